/*
 * Exercises the automatic wallpaper changer through its settings screen, alarm and services,
 * running each service intent by hand with Robolectric after the app asks for it. Tests check the
 * alarm schedule, the wallpaper set, the saved files and counts, cleanup when the changer stops, a
 * failed download, an empty source, and the wake lock after a refused service start. The @Before
 * step opens the settings activity and grabs the shadow alarm and wallpaper managers that the
 * helpers share.
 */
package com.albelio.backgrounds.hd.pixign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.widget.ListView;

import com.albelio.backgrounds.hd.pixign.Util.BitmapLoadingAsyncTask;
import com.albelio.backgrounds.hd.pixign.Util.MyDatabaseHelper;
import com.albelio.backgrounds.hd.pixign.Util.Util;
import com.albelio.backgrounds.hd.pixign.WallChange.AutoChangerService;
import com.albelio.backgrounds.hd.pixign.WallChange.WakefulIntentService;
import com.albelio.backgrounds.hd.pixign.WallChange.WallChangeReceiver;
import com.albelio.backgrounds.hd.pixign.WallChange.WallChangeService;
import com.albelio.backgrounds.hd.pixign.WallChange.WallChangeSettingsActivity;
import com.albelio.backgrounds.hd.pixign.models.WallpaperItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.lang.reflect.Field;

public class WallChangeTest extends WallpaperTestBase {

    WallChangeSettingsActivity settings;
    ShadowAlarmManager alarms;
    WallpaperManager wallpaperManager;

    @Before
    public void openSettings() {
        settings = Robolectric.buildActivity(WallChangeSettingsActivity.class).setup().get();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        wallpaperManager = WallpaperManager.getInstance(app);
    }

    /** Taps the on/off item of the settings screen and runs the service start it asks for. */
    private void tapSwitch(boolean expectOn) {
        ListView list = settings.getListView();
        // Builds row 0's view and clicks position 0, the on/off item, just as a tap on the list
        // would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        runWallChangeService(expectOn);
    }

    private void runWallChangeService(boolean expectStart) {
        // The started service is only recorded by the shadow, so it is pulled out and run here by
        // hand.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WallChangeService.class.getName(), started.getComponent().getClassName());
        // The default is the opposite of the expected value, so a missing isStart extra fails the
        // check.
        assertEquals(expectStart, started.getBooleanExtra(WallChangeService.isStart, !expectStart));
        Robolectric.buildService(WallChangeService.class, started).create().startCommand(0, 1);
    }

    /** Fires the changer's alarm and runs the AutoChangerService its receiver starts. */
    private void fireAlarm() {
        // Firing the next scheduled alarm delivers the broadcast; idle lets the receiver start
        // AutoChangerService.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle(100);
        Intent work = shadowOf(app).getNextStartedService();
        assertEquals(AutoChangerService.class.getName(), work.getComponent().getClassName());
        Robolectric.buildService(AutoChangerService.class, work).create().startCommand(0, 1);
    }

    @Test
    public void changerSetsServerWallpapersAtItsInterval() {
        ((ListPreference) settings.findPreference("liveInterval")).setValue("30");
        tapSwitch(true);
        assertTrue(Util.isLiveWallsRunning());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(30 * 60 * 1000L, alarm.interval);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);

        fireAlarm();
        // The shadow wallpaper manager keeps the bitmap that was set; 360 is its width.
        waitFor("the wallpaper", () -> shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        assertEquals(360, shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        waitFor("ten saved wallpapers", () -> MyDatabaseHelper.getCountSaved(app) == 10);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "LiveWallpapersHD");
        // Eleven entries are the ten saved wallpapers plus the .nomedia file that remains after
        // stopping.
        assertEquals(11, dir.list().length);

        // Turning the changer off cancels the alarm, empties the live-wallpaper table and deletes
        // every saved image except .nomedia.
        tapSwitch(false);
        assertFalse(Util.isLiveWallsRunning());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, MyDatabaseHelper.getAllCountLiveWallpaper(app));
        assertArrayEquals(new String[]{".nomedia"}, dir.list());
    }

    @Test
    public void failedDownloadIsNotCountedAsSaved() {
        // The stored save count starts at 1, and the wallpaper to load has no file on the server.
        app.getSharedPreferences(AutoChangerService.LIVE_WALLPAPER_SHARED, 0).edit()
                .putInt(AutoChangerService.COUNT_SAVE_LIVE_WALLPAPERS, 1).commit();
        WallpaperItem missing = new WallpaperItem();
        missing.setUrlAll("http://" + server.getHost() + "/wallpapers/2/");
        missing.setFilename("dog_1000.jpg");
        MyDatabaseHelper.setLike(app, missing);
        assertEquals(1, MyDatabaseHelper.likedToLiveWallpapers(app));
        // The random pick is the one liked row, whose download fails.
        BitmapLoadingAsyncTask task = new BitmapLoadingAsyncTask(true, MyDatabaseHelper.getRandomLiveWallpaperWithZeroInstalls(app), true);
        task.execute();
        waitFor("the download", () -> task.getStatus() == AsyncTask.Status.FINISHED);
        // The failed download leaves the saved count at 0.
        assertEquals(0, MyDatabaseHelper.getCountSaved(app));
    }

    @Test
    public void favoritesSourceWithoutFavoritesStopsTheChanger() {
        ((ListPreference) settings.findPreference("liveCategory")).setValue("65536");
        tapSwitch(true);
        fireAlarm();
        // The changer stops itself on the first alarm, then asks WallChangeService to stop, and
        // that request is run by hand.
        waitFor("the changer stopping", () -> !Util.isLiveWallsRunning());
        runWallChangeService(false);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        idle(200);
        // After idle, the settings checkbox reflects the stop, and no wallpaper was ever set.
        assertFalse(((CheckBoxPreference) settings.findPreference("isRunning")).isChecked());
        assertNull(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void refusedChangerStartReleasesItsWakeLock() throws Exception {
        // startService throws the same exception the platform raises for background starts.
        Context background = new ContextWrapper(app) {
            @Override
            public ComponentName startService(Intent service) {
                throw new IllegalStateException("Not allowed to start service: app is in background");
            }
        };
        // The exception is tolerated whether or not it escapes onReceive.
        try {
            new WallChangeReceiver().onReceive(background, new Intent());
        } catch (IllegalStateException expected) {
        }
        // Reads the private static wake lock by reflection; it must exist and must no longer be
        // held after the refused start.
        Field lock = WakefulIntentService.class.getDeclaredField("lockStatic");
        lock.setAccessible(true);
        assertFalse(((PowerManager.WakeLock) lock.get(null)).isHeld());
    }
}
