/*
 * Shows a "new wallpapers" notification built from two random thumbnails of a category chosen from
 * the user's favorites, either when the alarm broadcast arrives or after boot. showNotification()
 * fetches page 1 of that category in the background, stores the parsed items and reads them back
 * to pick two thumbnail URLs. The nested showNotification(url0, url1) downloads both bitmaps one
 * after the other, joins them into one big-picture image and posts a notification that opens
 * MainActivity. If the response is empty, fewer than two wallpapers are stored, or the joined
 * image is null, Util.remindOneDayLater() is called; on success the sent count rises and
 * setTwoWeekNotification() is called.
 */
package com.albelio.backgrounds.hd.pixign.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.albelio.backgrounds.hd.pixign.MainActivity;
import com.albelio.backgrounds.hd.pixign.MineApplication;
import com.albelio.backgrounds.hd.pixign.R;
import com.albelio.backgrounds.hd.pixign.Util.MyDatabaseHelper;
import com.albelio.backgrounds.hd.pixign.Util.UrlConfig;
import com.albelio.backgrounds.hd.pixign.Util.Util;
import com.albelio.backgrounds.hd.pixign.models.WallpaperItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AlarmNotifReceiver extends BroadcastReceiver {
    /**
     * Every call uses the application singleton, and the context passed to onReceive is not used;
     * this context is still valid when the async callbacks run after onReceive returns.
     */
    Context appContext = MineApplication.getInstance();

    String TAG = "AlarmNotifReceiver";

    /**
     * Set by showNotification() before the tasks start, read by the background fetch and again
     * when the notification intent is built, so both refer to the same category.
     */
    int favoriteCategory = 0;

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d(TAG, "onReceive");

        // On boot, the stored time is handed back to Util.setAlarmNotificationTime if it is still
        // in the future; otherwise the notification is shown at once.
        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
            Log.d(TAG, "boot complete");

            long time = Util.getNotficationTime(appContext);

            // Once two notifications have been counted, boot does nothing, so no further
            // notification is shown from this path.
            if (Util.getNotificationCount(appContext) < 2) {
                if (time > System.currentTimeMillis()) {
                    Util.setAlarmNotificationTime(time);
                } else {
                    showNotification();
                }
            }
        } else {
            // Any other action shows the notification without checking the count.
            showNotification();
        }
    }

    private void showNotification() {
        // The favorites list decides the category, and its first page is the one fetched.
        List<WallpaperItem> likeWall = MyDatabaseHelper.getWallpapers(appContext, Util.FAVORITES_CAT);
        favoriteCategory = Util.getFavoritesCategory(likeWall, appContext);
        String CatURL = UrlConfig.getInstance(MineApplication.getInstance()).getCategoryUrl(favoriteCategory, 1);

        new AsyncTask<String, Void, List<String>>() {

            @Override
            protected List<String> doInBackground(String... params) {

                String response = Util.getResponse(appContext, params[0]);

                List<String> randomWallpapersUrls = new ArrayList<>();

                if (response != null && !response.equals("")) {

                    Random r = new Random();

                    // The return value is ignored; the items are then read back through
                    // MyDatabaseHelper instead of from the parse result.
                    new Util().parseToJsonArrays(response, appContext, favoriteCategory, 1);

                    List<WallpaperItem> wallpapers = MyDatabaseHelper.getWallpapers(appContext, favoriteCategory, 0);

                    // Two picks need at least two items; returning null sends onPostExecute to the
                    // one-day reminder. The picks are independent, so both URLs can name the same
                    // item.
                    if (wallpapers.size() < 2) {
                        return null;
                    }

                    randomWallpapersUrls.add(getRandomThumbnailUrl(wallpapers, r));
                    randomWallpapersUrls.add(getRandomThumbnailUrl(wallpapers, r));
                } else {

                    return null;
                }

                return randomWallpapersUrls;

            }

            @Override
            protected void onPostExecute(List<String> result) {

                // Covers both the null results from doInBackground and any list shorter than two.
                if (result == null || result.size() < 2) {
                    Util.remindOneDayLater();
                } else {
                    String url0 = result.get(0);
                    String url1 = result.get(1);
                    Log.d(TAG, "url_image_0 " + url0);
                    Log.d(TAG, "url_image_1 " + url1);
                    showNotification(url0, url1);
                }
            }
        }.execute(CatURL);
    }

    /**
     * No separator is added: with getUrlAll() "base/" and filename "a.jpg" the result is
     * "base/thumbs/a.jpg", so the base needs its trailing slash.
     */
    private String getRandomThumbnailUrl(List<WallpaperItem> wallpapers, Random r) {
        WallpaperItem wallpaperItem = wallpapers.get(r.nextInt(wallpapers.size()));
        return wallpaperItem.getUrlAll() + "thumbs/" + wallpaperItem.getFilename();
    }

    private void showNotification(String url0, String url1) {
        Log.d(TAG, "send notification,  url0 " + url0 + " url1 " + url1);

        // The second download starts only in the first task's onPostExecute, so the downloads run
        // one after the other and result0 is ready when both images are joined.
        new AsyncTask<String, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(String... params) {
                return getBitmapFromUrl(params[0]);
            }

            @Override
            protected void onPostExecute(Bitmap result0) {

                new AsyncTask<String, Void, Bitmap>() {

                    @Override
                    protected Bitmap doInBackground(String... params) {
                        return getBitmapFromUrl(params[0]);
                    }

                    @Override
                    protected void onPostExecute(Bitmap result1) {

                        // Either bitmap may be null if its download failed; a null joined image
                        // leads to the one-day reminder instead of a notification.
                        Bitmap image = Util.joinImages(result0, result1);

                        if (image == null) {
                            Util.remindOneDayLater();
                        } else {

                            NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

                            String title = appContext.getString(R.string.app_name);
                            String text = appContext.getString(R.string.check_new_wallpapers);

                            NotificationCompat.Builder mBuilder =
                                    new NotificationCompat.Builder(appContext)
                                            .setContentTitle(title)
                                            .setAutoCancel(true)
                                            .setContentText(text);

                            // Lollipop and later use the separate drawable; older versions use the
                            // launcher mipmap.
                            mBuilder.setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                                    ? R.drawable.bw_ic_launcher : R.mipmap.ic_launcher);

                            NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();
                            bigPicStyle.setBigContentTitle(title);
                            bigPicStyle.setSummaryText(text);
                            bigPicStyle.bigPicture(image);

                            mBuilder.setStyle(bigPicStyle);

                            Intent notificationIntent = new Intent(appContext, MainActivity.class);

                            // The extras tell MainActivity which category to open and that the
                            // launch came from this notification.
                            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            notificationIntent.putExtra("run_category", favoriteCategory);
                            notificationIntent.putExtra("is_from_notification", true);

                            // With request code 0 and FLAG_UPDATE_CURRENT, each notification
                            // reuses the same PendingIntent and replaces its extras with the
                            // current category.
                            PendingIntent startApp = PendingIntent.getActivity(appContext, 0, notificationIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                            mBuilder.setContentIntent(startApp);

                            // The fixed id 10 makes a new notification replace one still showing.
                            nm.notify(10, mBuilder.build());

                            // The count only rises after a notification is actually posted; the
                            // boot path checks it against 2.
                            Util.setNotificationCount(appContext, Util.getNotificationCount(appContext) + 1);
                            Log.d(TAG, "count " + Util.getNotificationCount(appContext));
                            setNextTimeNotification();
                        }
                    }
                }.execute(url1);
            }
        }.execute(url0);
    }

    private void setNextTimeNotification() {
        Log.d(TAG, "nextTime notification");
        Util.setTwoWeekNotification();
    }

    /**
     * Returns null on any exception, such as a malformed URL or a network error, and when the data
     * cannot be decoded; the stream is closed in every case.
     */
    private Bitmap getBitmapFromUrl(String imageurl) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = new URL(imageurl).openStream();
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

}
