/*
 * Shows the automatic wallpaper change settings from auto_change_preferences and reacts when the
 * isRunning preference changes. While the screen is in the foreground it listens to shared
 * preference changes. A change to isRunning syncs the checkbox, starts WallChangeService with the
 * new state in the isStart extra, and records that state through Util.setWallpaperRunning.
 */
package com.albelio.backgrounds.hd.pixign.WallChange;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

import com.albelio.backgrounds.hd.pixign.R;
import com.albelio.backgrounds.hd.pixign.Util.Util;

public class WallChangeSettingsActivity extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    final String TAG = "WallChangeSettings";
    public static final String KEY_RUNNING = "isRunning";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With false, defaults from the XML are written only the first time, so values the user
        // has already chosen are kept.
        PreferenceManager.setDefaultValues(this, R.xml.auto_change_preferences, false);
        addPreferencesFromResource(R.xml.auto_change_preferences);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listening only between onResume and onPause means an isRunning change made while this
        // screen is hidden neither starts nor stops the service from here.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
        if (KEY_RUNNING.equals(key)) {
            boolean running = sp.getBoolean(KEY_RUNNING, false);
            ((CheckBoxPreference) findPreference(KEY_RUNNING)).setChecked(running);
            Log.d(TAG, "wallpaper changer " + running);
            Intent intent = new Intent(this, WallChangeService.class);
            intent.putExtra(WallChangeService.isStart, running);
            // The service is started for both states; the isStart extra carries whether to run or
            // stop.
            startService(intent);
            Util.setWallpaperRunning(running);
        }
    }
}
