/*
 * Receives the repeating alarm broadcast set by WallChangeService and hands it to
 * AutoChangerService as wakeful work.
 */
package com.albelio.backgrounds.hd.pixign.WallChange;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WallChangeReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {

        Intent background = new Intent(context, AutoChangerService.class);
        WakefulIntentService.sendWakefulWork(context, background);
    }
}
