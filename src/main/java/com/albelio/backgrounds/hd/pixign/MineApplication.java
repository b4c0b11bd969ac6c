/*
 * Application subclass that publishes itself as a process-wide singleton in onCreate, starts
 * Crashlytics, exposes resources statically, lazily creates one analytics Tracker, keeps pager and
 * zoom UI state, and clears the Picasso cache when memory is low or the app terminates.
 */
package com.albelio.backgrounds.hd.pixign;

import android.app.Application;
import android.content.res.Resources;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;
import com.albelio.backgrounds.hd.pixign.Util.UrlConfig;

import io.fabric.sdk.android.Fabric;

public class MineApplication extends Application {
    public static final String MINE_TAG = "mine_tag";
    public static long lastUsage = 0;
    private Tracker mTracker;
    private boolean isFromZoom = false;
    private int lastAdNumber = 0;
    private int pagerPosition = 0;

    public static Resources Res;

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());
        Res = this.getResources();
        // Set in onCreate, so getInstance returns null for code that runs before the application
        // is created.
        instance = this;
        Log.d(MINE_TAG, "MineApplication onCreate");

    }

    /**
     * Synchronized so concurrent first calls create only one Tracker.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.app_tracker);
        }
        return mTracker;
    }

    public static MineApplication getInstance() {
        return instance;
    }



    private static MineApplication instance;

    public int getPagerPosition() {
        return pagerPosition;
    }

    public void setPagerPosition(int pagerPosition) {
        this.pagerPosition = pagerPosition;
    }

    public boolean isFromZoom(){
        return isFromZoom;
    }
    public void setIsFromZoom(boolean isFromZoom){
        this.isFromZoom = isFromZoom;
    }

    /**
     * Each call asks UrlConfig for its instance with this application as context.
     */
    public UrlConfig getServerConfig() {
        return UrlConfig.getInstance(this);
    }

    @Override
    public void onTerminate() {
        PicassoTools.clearCache(Picasso.with(this));
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        PicassoTools.clearCache(Picasso.with(this));
        super.onLowMemory();
    }
}
