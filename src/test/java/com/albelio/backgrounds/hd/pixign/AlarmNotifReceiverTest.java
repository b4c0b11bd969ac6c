/*
 * Checks the return reminder end to end under Robolectric. AlarmNotifReceiver is called directly
 * with the intent an alarm or a boot would deliver, and then the shadow alarm and notification
 * managers are inspected. Setup likes two wallpapers of category 3 and one of category 5, so
 * category 3 has the most likes. The cases cover a fired reminder, a server that is down, and boot
 * with a coming reminder and with a missed one.
 */
package com.albelio.backgrounds.hd.pixign;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.albelio.backgrounds.hd.pixign.Util.MyDatabaseHelper;
import com.albelio.backgrounds.hd.pixign.Util.Util;
import com.albelio.backgrounds.hd.pixign.service.AlarmNotifReceiver;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;

public class AlarmNotifReceiverTest extends WallpaperTestBase {

    ShadowAlarmManager alarms;
    ShadowNotificationManager notifications;

    @Before
    public void likeCityAndAbstractWallpapers() {
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        like(3, 2);
        like(5, 1);
    }

    private void like(int category, int count) {
        // Parses the category's first page from the test server so there are rows to like; count
        // must not exceed the wallpapers in subcategory 0.
        new Util().parseToJsonArrays(Util.getResponse(app, app.getServerConfig().getCategoryUrl(category, 1)), app, category, 1);
        for (int i = 0; i < count; i++) {
            MyDatabaseHelper.setLike(app, MyDatabaseHelper.getWallpapers(app, category, 0).get(i));
        }
    }

    /** Delivers the broadcast as the system does: to a new receiver, made after the application. */
    private void receive(Intent intent) {
        new AlarmNotifReceiver().onReceive(app, intent);
    }

    /** The next alarm falls on the day that many days on, at 20:xx. */
    private void assertArmedAt20h(long days) {
        Calendar at = Calendar.getInstance();
        // peek leaves the alarm scheduled, unlike getNextScheduledAlarm, which removes it.
        at.setTimeInMillis(alarms.peekNextScheduledAlarm().triggerAtTime);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(System.currentTimeMillis() + days * Util.ONE_DAY);
        // Only day of year and hour are compared, so the minute may vary.
        assertEquals(day.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void reminderShowsTheFavoriteCategoryAndComesBackInTwoWeeks() {
        PackageManager pm = app.getPackageManager();
        // Both actions must resolve to AlarmNotifReceiver through the manifest, or a real alarm or
        // boot would never reach it.
        for (String action : new String[]{Util.NOTIFICATION_INTENT, Intent.ACTION_BOOT_COMPLETED}) {
            assertEquals(AlarmNotifReceiver.class.getName(),
                    pm.queryBroadcastReceivers(new Intent(action), 0).get(0).activityInfo.name);
        }
        Util.setAlarmNotificationLastUse();
        assertArmedAt20h(10);

        // Taking the alarm off the schedule here lets the test later assert that the receiver arms
        // exactly one new alarm.
        Intent fired = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(Util.NOTIFICATION_INTENT, fired.getAction());
        receive(fired);
        waitFor("the notification", () -> notifications.size() == 1);
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.check_new_wallpapers), notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(2 * 90, ((Bitmap) notification.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // The notification opens MainActivity on category 3, the category with two likes against
        // one.
        assertEquals(3, open.getIntExtra("run_category", 0));
        assertEquals(1, Util.getNotificationCount(app));
        assertEquals(1, alarms.getScheduledAlarms().size());
        // After a shown reminder the next one is 14 days away, not 10.
        assertArmedAt20h(14);
    }

    @Test
    public void serverDownRemindsTheNextDay() {
        // With the server stopped, no notification appears, the count stays 0 and the next
        // reminder is set one day ahead.
        server.stop();
        receive(new Intent(Util.NOTIFICATION_INTENT));
        waitFor("the next reminder", () -> !alarms.getScheduledAlarms().isEmpty());
        assertArmedAt20h(1);
        assertEquals(0, notifications.size());
        assertEquals(0, Util.getNotificationCount(app));
    }

    @Test
    public void bootReArmsAComingReminderAndShowsAMissedOne() {
        Util.setAlarmOn20HoursInDay(app, 3 * Util.ONE_DAY);
        // getNextScheduledAlarm also removes the alarm, so the boot below must arm it again.
        long saved = alarms.getNextScheduledAlarm().triggerAtTime; // a reboot clears the alarms
        receive(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Gives the receiver's work time to run before checking that nothing was shown.
        idle(100);
        assertEquals(saved, alarms.getNextScheduledAlarm().triggerAtTime);
        assertEquals(0, notifications.size());

        // A reminder time three days in the past is one missed while the device was off; the boot
        // then shows it and arms the next one 14 days ahead.
        Util.setAlarmOn20HoursInDay(app, -3 * Util.ONE_DAY);
        // Called only to remove the alarm, as a reboot would.
        alarms.getNextScheduledAlarm();
        receive(new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitFor("the missed reminder", () -> notifications.size() == 1 && !alarms.getScheduledAlarms().isEmpty());
        assertEquals(1, Util.getNotificationCount(app));
        assertArmedAt20h(14);
    }
}
