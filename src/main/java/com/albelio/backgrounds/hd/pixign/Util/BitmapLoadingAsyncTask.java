/*
 * Downloads one live wallpaper image on a background thread and stores it as a PNG in the
 * "LiveWallpapersHD" album directory. On the main thread, a successful save marks the wallpaper as
 * saved in the database. It may then delete one installed wallpaper once installs exceed a limit,
 * and may start another task for a least-installed wallpaper. When asked to, it also applies the
 * new file as the wallpaper. The limit comes from SharedPreferences and is fixed per task at
 * construction.
 */
package com.albelio.backgrounds.hd.pixign.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.albelio.backgrounds.hd.pixign.HttpRequests;
import com.albelio.backgrounds.hd.pixign.MineApplication;
import com.albelio.backgrounds.hd.pixign.models.LiveWallpaper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapLoadingAsyncTask extends AsyncTask<String, Void, String> {

    String TAG = "BitmapLoadingAsyncTask";
    protected LiveWallpaper wallpaper;
    private MyDatabaseHelper helper;
    String properUrl;
    int countForSave;
    boolean isConnected;
    private boolean isChangeWallpaper;

    protected String filename;

    /**
     * Holds the last task whose constructor got past the null check, and each new one overwrites
     * it; it stays null until one does.
     */
    private static BitmapLoadingAsyncTask task;


    public BitmapLoadingAsyncTask(
            Boolean isChangeWallpaper, LiveWallpaper wallpaper, boolean isConnected){

        // A null wallpaper cancels the task before any field is set, and a cancelled AsyncTask
        // calls onCancelled rather than onPostExecute, so no database work or chaining follows.
        if(wallpaper == null){
            Log.e(TAG, "wallpaper null, task cancelled");
            this.cancel(true);
            return;
        }

        // Defaults to 10 when the preference is missing; the same value caps installs and sets the
        // target number of saved wallpapers.
        countForSave = MineApplication.getInstance().getSharedPreferences("live_wall_shared", Context.MODE_PRIVATE)
                .getInt("count_live_wallpapers", 10);

        this.isConnected = isConnected;
        // Only the id, filename and urlAll are copied into a fresh object, so every later use of
        // wallpaper sees just these three values.
        this.wallpaper = new LiveWallpaper();
        this.wallpaper.setId(wallpaper.getId());
        this.wallpaper.setFilename(wallpaper.getFilename());
        this.wallpaper.setUrlAll(wallpaper.getUrlAll());

        this.isChangeWallpaper = isChangeWallpaper;
        helper = MyDatabaseHelper.getInstance();
        task = this;

        this.filename = wallpaper.getFilename();

        // The download URL depends on the device dpi and whether it is a tablet, and is fixed here
        // before execution.
        properUrl =  Util.getProperUrl(wallpaper, Util.getDeviceDpi
            (MineApplication.getInstance(), Util.isTablet(MineApplication.getInstance())));

        Log.d(TAG, "url " + properUrl);
    }


    public static BitmapLoadingAsyncTask getInstance(){
        return task;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... args) {

        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(properUrl).openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // decodeStream returns null for undecodable data; compress then throws inside
            // saveImageToDirectory, which catches it and returns null.
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();

            File path = HttpRequests.getAlbumStorageDir("LiveWallpapersHD");
            String savedPath = saveImageToDirectory(myBitmap, path, filename);

            Log.d("special_tag", "BitmapLoadingAsyncTask doInBackground success");

            return savedPath;
        } catch (Exception e) {

            Log.d("special_tag", "BitmapLoadingAsyncTask doInBackground failed");
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        //SET WALLPAPER SAVED (not after a failed download or save, which starts no next task either)
        if (result == null) {
            return;
        }
        MyDatabaseHelper.setSavedWallpaper(MineApplication.getInstance(), wallpaper.getId(), true);
        Log.e("spec_tag", "BitmapLoadingAsyncTask onPostExecute setSavedWallpaper: " + wallpaper.getFilename());

        //CHECK COUNT OF INSTALLS AND DELETE IF > MAX_VALUE
        if (MyDatabaseHelper.getCountInstalled(MineApplication.getInstance()) > countForSave) {
            Log.d(TAG, "count installs > " + 10);

            LiveWallpaper w = MyDatabaseHelper.getRandomLivewallpaperWithMaxCountInstalls(MineApplication.getInstance());

            HttpRequests.removeImageFromDirectory(w.getFilename());

            int size1 = MyDatabaseHelper.getAllCountLiveWallpaper(MineApplication.getInstance());
            MyDatabaseHelper.removeFromRealm(w);
            int size2 = MyDatabaseHelper.getAllCountLiveWallpaper(MineApplication.getInstance());
            Log.d(TAG, "image deleted" + " size before delete " + size1 + " after delete " + size2);
        }

        //START TASK IF COUNT OF SAVED LESS THAN MAX_VALUE
        if( MyDatabaseHelper.getCountSaved(MineApplication.getInstance()) < countForSave){
            Log.d(TAG, "count saved < " + 10);
            new BitmapLoadingAsyncTask(
                    false,
                    MyDatabaseHelper.getRandomLiveWallpaperWithMinInstalls(MineApplication.getInstance()),
                    Util.isConnected(MineApplication.getInstance()))
                    .execute();
        }


        //SET NEWLY LOADED WALLPAPER
        if(isChangeWallpaper)
            if(result != null) {
                // The install count grows only when changeWallpapers reports success; result is
                // already non-null because of the early return.
                if(HttpRequests.changeWallpapers(result)){
                    MyDatabaseHelper.incrementLiveWallpaperCountInstalls(MineApplication.getInstance(), wallpaper.getId());
                }
            }
    }

    /**
     * Returns the absolute path of the written file, or null on any failure, including a name that
     * escapes the directory.
     */
    private String saveImageToDirectory(Bitmap mybitmap, File path, String imagename){

        File file = new File (path, imagename);

        FileOutputStream fot = null;
        try {
            // Rejects names such as "../x.png" whose canonical path leaves the target directory,
            // before any file is opened.
            if (!isInsideDirectory(path, file)) {
                throw new IOException("Invalid file name: " + imagename);
            }
            fot = new FileOutputStream(file);
            mybitmap.compress(Bitmap.CompressFormat.PNG, 90, fot);
            fot.close();

            Log.d("spec_tag", "HttpRequests saveImageToDirectory success: " + file.getAbsolutePath());
            return file.getAbsolutePath();
        }
        catch (Exception e) {

            Log.d("spec_tag", "HttpRequests saveImageToDirectory exception: " + e.toString());

            e.printStackTrace();
            // On failure the stream is closed quietly so the exception from close does not replace
            // the logged one.
            if (fot != null) {
                try {
                    fot.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    private static boolean isInsideDirectory(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        // The trailing separator stops "/a/b" from matching a sibling such as "/a/bc/x.png" by
        // plain prefix comparison.
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }
}
