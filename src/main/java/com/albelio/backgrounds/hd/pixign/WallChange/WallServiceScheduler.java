/*
 * Declares a service whose only behaviour is returning null from onBind, so it cannot be bound.
 */
package com.albelio.backgrounds.hd.pixign.WallChange;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class WallServiceScheduler extends Service {
    public WallServiceScheduler() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
