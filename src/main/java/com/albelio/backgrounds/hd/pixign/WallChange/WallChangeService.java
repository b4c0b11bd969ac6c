/*
 * Starts or stops the repeating alarm that drives automatic wallpaper changes. onStartCommand
 * passes the intent extras to changeWalls. changeWalls copies the live interval into
 * "originalInterval" through Util, then schedules or unschedules. Both paths first delete every
 * stored LiveWallpaper and the LiveWallpapersHD files, so each change of schedule starts with an
 * empty pool that AutoChangerService refills. onDestroy also cancels the alarm.
 */
package com.albelio.backgrounds.hd.pixign.WallChange;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.albelio.backgrounds.hd.pixign.HttpRequests;
import com.albelio.backgrounds.hd.pixign.MineApplication;
import com.albelio.backgrounds.hd.pixign.Util.MyDatabaseHelper;
import com.albelio.backgrounds.hd.pixign.Util.Util;
import com.albelio.backgrounds.hd.pixign.models.LiveWallpaper;

public class WallChangeService extends Service {
    public static final String LOG = "wall_log";
    /**
     * This is the extra key; its value is "isRestart", so senders must use this constant and not
     * the field name.
     */
    public static String isStart = "isRestart";
    /**
     * Scheduling and cancelling must build matching PendingIntents: the same receiver, the same
     * category and this request code. Otherwise cancel finds no alarm.
     */
    private static int REQUEST_CODE_ALARM=102030405;
    final String TAG="WallChangeService";
    private SharedPreferences sp;
    private MyDatabaseHelper helper;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(LOG, "service started");
    }

    public static WallChangeService getInstance(){
        return new WallChangeService();
    }

    @SuppressWarnings("deprecation")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(LOG, "WallChangeService: onStartCommand");

        // A null intent arrives when the system restarts this sticky service; the alarm is left as
        // it was.
        if (intent == null) {
            return START_STICKY_COMPATIBILITY;
        }

        Bundle bundle = intent.getExtras();
        // An intent without extras leaves the schedule untouched.
        if (bundle != null) {
            changeWalls(bundle);
        }

        return START_STICKY;
    }

    private void changeWalls(Bundle bundle) {
        Log.d(LOG, "WallChangeService: start tracking time");

        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        //set live Interval from live Walls
        Util.setOriginalIntervalFromLive();

        boolean start = bundle.getBoolean(isStart, false);
        // The interval is in minutes, for example "15" becomes 15*60*1000 = 900000 ms below; a
        // non-numeric value throws.
        int timeDelay= Integer.parseInt(sp.getString("originalInterval", "0"));
        // A zero interval, or a missing or false isRestart flag, cancels the alarm.
        if(timeDelay != 0 && start) {
            scheduleChangeWalls(timeDelay);
        }
        else{
            unscheduleChangeWalls();
        }
    }


    private void unscheduleChangeWalls(){
        Log.d("special_tag", "WallChangeService: unscheduleChangeWalls");

        Context context= getApplicationContext();

        MyDatabaseHelper.removeAllLiveWallpapers(MineApplication.getInstance(), LiveWallpaper.class);

        HttpRequests.removeAllImagesFromDirectory("LiveWallpapersHD");

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        Intent i = new Intent(context, WallChangeReceiver.class);
        i.addCategory(WallChangeService.class.getSimpleName());
        PendingIntent pi = PendingIntent.getBroadcast(context, REQUEST_CODE_ALARM, i, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pi);
    }

    private void scheduleChangeWalls(int timeDelay){
        Log.d("special_tag", "WallChangeService: scheduleChangeWalls");
        helper = MyDatabaseHelper.getInstance();

        MyDatabaseHelper.removeAllLiveWallpapers(MineApplication.getInstance(), LiveWallpaper.class);

        HttpRequests.removeAllImagesFromDirectory("LiveWallpapersHD");

        Context context= getApplicationContext();

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        Intent i = new Intent(context, WallChangeReceiver.class);
        i.addCategory(WallChangeService.class.getSimpleName());
        PendingIntent pi = PendingIntent.getBroadcast(context, REQUEST_CODE_ALARM, i,PendingIntent.FLAG_CANCEL_CURRENT);
        long execDelay = System.currentTimeMillis();

        Boolean test = false;
        // Because test is false, the factor is 60 and minutes become milliseconds in int
        // arithmetic, which overflows above 35791 minutes. The first trigger is now, so one change
        // fires at once.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, execDelay, (test ? 1:60)*timeDelay*1000, pi);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Stopping the service cancels the alarm and wipes the pool and its files.
        unscheduleChangeWalls();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
