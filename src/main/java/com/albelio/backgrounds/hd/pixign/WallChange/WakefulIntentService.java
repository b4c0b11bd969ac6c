/*
 * Holds a partial wake lock from the moment work is handed to an IntentService until that work
 * ends. sendWakefulWork takes one count on a shared, reference-counted lock before starting the
 * service, and onHandleIntent runs doWakefulWork on the service's worker thread, then gives one
 * count back, even when the work throws.
 */
package com.albelio.backgrounds.hd.pixign.WallChange;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * IntentService that holds a partial wake lock from sendWakefulWork until its work is done.
 */
public abstract class WakefulIntentService extends IntentService {
    private static final String LOCK_NAME = "com.albelio.backgrounds.hd.pixign:WakefulIntentService";
    /**
     * Static so the sender and the later service instance share one lock; getLock creates it once,
     * under the class lock.
     */
    private static PowerManager.WakeLock lockStatic = null;

    protected abstract void doWakefulWork(Intent intent);

    public WakefulIntentService(String name) {
        super(name);
    }

    private static synchronized PowerManager.WakeLock getLock(Context context) {
        if (lockStatic == null) {
            // The application context is used because the static lock outlives the caller.
            PowerManager mgr = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            lockStatic = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOCK_NAME);
            lockStatic.setReferenceCounted(true);
        }
        return lockStatic;
    }

    public static void sendWakefulWork(Context ctxt, Intent i) {
        PowerManager.WakeLock lock = getLock(ctxt);
        lock.acquire();
        ComponentName started = null;
        try {
            started = ctxt.startService(i);
        } finally {
            // If startService returns null or throws, no service will give the count back, so it
            // is released here.
            if (started == null) {
                lock.release();
            }
        }
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        try {
            doWakefulWork(intent);
        } finally {
            PowerManager.WakeLock lock = getLock(this);
            // isHeld prevents releasing a lock with no count left, which throws for a
            // reference-counted lock.
            if (lock.isHeld()) {
                lock.release();
            }
        }
    }
}
