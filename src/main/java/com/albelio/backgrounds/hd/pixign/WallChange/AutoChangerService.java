/*
 * Applies one automatic wallpaper change each time the wake work runs, or fetches more candidates
 * when the local pool is short. doWakefulWork calls proceedWallpaper. That method reads the
 * category and subcategory from the default preferences and the pool target from the
 * LIVE_WALLPAPER_SHARED preferences. It then branches on how many live wallpapers the database
 * holds. changeWallpaper builds the file path in the LiveWallpapersHD album directory and applies
 * the image. It counts an install only when the change succeeds.
 */
package com.albelio.backgrounds.hd.pixign.WallChange;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.albelio.backgrounds.hd.pixign.HttpRequests;
import com.albelio.backgrounds.hd.pixign.MineApplication;
import com.albelio.backgrounds.hd.pixign.R;
import com.albelio.backgrounds.hd.pixign.Util.MyDatabaseHelper;
import com.albelio.backgrounds.hd.pixign.Util.Util;
import com.albelio.backgrounds.hd.pixign.models.LiveWallpaper;

public class AutoChangerService extends WakefulIntentService {

    public static final String LIVE_WALLPAPER_SHARED = "live_wall_shared";
    String TAG = "AutoChangerService";
    SharedPreferences sp;
    public static final String COUNT_SAVE_LIVE_WALLPAPERS="count_live_wallpapers";

    public AutoChangerService() {
        super("AutoChangerService");
    }

    @Override
    protected void doWakefulWork(Intent intent) {
        proceedWallpaper();
    }


    void proceedWallpaper(){
        // When wifi-only is on and wifi is off, the run shows a toast and ends without touching
        // the database, so nothing changes until the next alarm.
        if(Util.isDownloadOnlyByWifi() && !Util.isWiFiEnabled()) {
            Toast.makeText(getApplicationContext(), R.string.no_wifi, Toast.LENGTH_SHORT).show();
            return;
        }

        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        String category=sp.getString("liveCategory", "myWalls1");
        // The subcategory is stored as a string, so parseInt throws NumberFormatException on a
        // non-numeric value; a missing key gives 0.
        int subCategory= Integer.parseInt(sp.getString("liveSubCategory", "0"));


        SharedPreferences shLiveWallSaved = getSharedPreferences(LIVE_WALLPAPER_SHARED, 0);
        // This is the pool size target; if the key was never written it defaults to 10.
        int countSaveLiveWallpWapers = shLiveWallSaved.getInt(COUNT_SAVE_LIVE_WALLPAPERS, 10);
        Context context = MineApplication.getInstance();
        LiveWallpaper wallpaper = null;


        long countLiveWallpapersAll = MyDatabaseHelper.getAllCountLiveWallpaper(context);
        // With the default target of 10 and 4 stored rows, this branch requests page 1 of the
        // category and sets no wallpaper on this run.
        if(countLiveWallpapersAll < countSaveLiveWallpWapers) {
            Log.d(TAG, "AutoChangerService: getBaseRequestForSettingWalls");

            HttpRequests.getBaseRequestForSettingWalls(MineApplication.getInstance().getServerConfig().
                            getCategoryUrl(subCategory,1), category);

        }else{
            //get random
            wallpaper = MyDatabaseHelper.getRandomLiveWallpperSavedAndNoInstalls(context);

            if(wallpaper != null) {
                changeWallpaper(wallpaper.getId(), wallpaper.getFilename());
            }else{
                // Online, the rows that removeAllWallpapersWithoutSaved targets are dropped and
                // page 1 is fetched again. Offline, the fallback is the saved wallpaper with the
                // lowest install count, and the run does nothing if there is none.
                if(Util.isConnected(MineApplication.getInstance())) {
                    Log.d(TAG, "getRandomLiveWallpperSavedAndNoInstalls wallpaper null");
                    MyDatabaseHelper.removeAllWallpapersWithoutSaved(context);
                    HttpRequests.getBaseRequestForSettingWalls(MineApplication.getInstance().getServerConfig().
                            getCategoryUrl(subCategory, 1), category);
                }else{
                    wallpaper = MyDatabaseHelper.getRandomMinCountInstallsSavedLiveWallpaper(context);
                    if(wallpaper != null) {
                        changeWallpaper(wallpaper.getId(), wallpaper.getFilename());
                    }
                }
            }

        }

    }

    private void changeWallpaper(long id,String filename){
        // The directory name must match the one WallChangeService clears with
        // removeAllImagesFromDirectory, or old files would outlive a reschedule.
        String pathToFile = HttpRequests.getAlbumStorageDir("LiveWallpapersHD")+"/"+filename;
        Log.d(TAG, "path to set wallpaper "+pathToFile);
        // count the install only when the wallpaper was set
        if (HttpRequests.changeWallpapers(pathToFile)) {
            MyDatabaseHelper.incrementLiveWallpaperCountInstalls(MineApplication.getInstance(), id);
        }


    }
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
