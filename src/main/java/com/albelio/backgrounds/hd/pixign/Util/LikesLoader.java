/*
 * Fetches a user's liked wallpapers from the favorites URL on a background thread and rebuilds the
 * favorites category in Realm from the JSON array. Each liked id is also registered in LikeKeys.
 * The result is announced by a broadcast with request_code 3 and base_request_code 0 when the
 * response is null and stored favorites are reused, 1 on success, and 2 on a JSON error. Each
 * instance owns one AsyncTask, so load can run only once per LikesLoader.
 */
package com.albelio.backgrounds.hd.pixign.Util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.albelio.backgrounds.hd.pixign.MineApplication;
import com.albelio.backgrounds.hd.pixign.models.WallpaperItem;

import io.realm.Realm;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikesLoader {

    final String TAG = "LikesLoader";

    private AsyncTask<String, Void, Void> loaderTask;
    Context context = MineApplication.getInstance();

    /**
     * Returns the number of likes parsed, or 0 when the response is null or the JSON fails.
     */
    private int parseLikes(String response){

        Log.d(TAG, "response is " + response);

        LikeKeys likeKeys = LikeKeys.getInstance();

        Intent intent = new Intent("com.albelio.backgrounds.hd.pixign.ready");
        intent.putExtra("request_code", 3);

        int catId = Util.FAVORITES_CAT;
        Realm realm = null;
        try {
            // With no response, the database is left untouched and LikeKeys is filled from the
            // favorites already stored.
            if(response == null){
                List<WallpaperItem> likes = MyDatabaseHelper.getWallpapers(context, catId);
                for(WallpaperItem wallpaperItem : likes){
                    likeKeys.addLike(wallpaperItem.getId());
                }
                intent.putExtra("base_request_code", 0);
                context.sendBroadcast(intent);
                return 0;
            }
            JSONArray jsonArray = new JSONArray(response);


            // Removal happens before the transaction begins, so cancelTransaction after a JSON
            // error does not restore the removed rows.
            MyDatabaseHelper.removeCatIdData(context, catId);
            realm = Realm.getInstance(MyDatabaseHelper.getRealmConfiguration(MineApplication.getInstance()));

            realm.beginTransaction();

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jObj = jsonArray.getJSONObject(i);

                // getInt and getString throw JSONException on a missing key, which aborts the
                // whole batch; only "tags" is optional.
                int id = jObj.getInt("id");
                likeKeys.addLike(id);
                WallpaperItem wallpaper = realm.createObject(WallpaperItem.class);
                wallpaper.setCategory(catId);

                if(jObj.has("tags")) {
                    JSONArray tags = jObj.getJSONArray("tags");
                    wallpaper.setTagsStr(tags.toString());
                }

                wallpaper.setId(id);
                wallpaper.setAuthor(jObj.getString("author"));
                // The scheme is prepended here, so the "url" field is read without one.
                wallpaper.setUrlAll("http://" + jObj.getString("url"));
                wallpaper.setFilename(jObj.getString("file"));
                wallpaper.setLicense(jObj.getInt("license"));

            }

            intent.putExtra("base_request_code", 1);
            SharedPreferences sp = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("likes_updated", true).apply();

            // Commit comes before the broadcast so receivers reading the favorites see the new
            // rows.
            realm.commitTransaction();
            context.sendBroadcast(intent);


            return jsonArray.length();


        }catch (JSONException e){
            e.printStackTrace();
            if (realm != null) {
                realm.cancelTransaction();
            }
            intent.putExtra("base_request_code", 2);
            context.sendBroadcast(intent);

        } finally {
            // Runs on every path; realm is still null when the response was null or the array
            // failed to parse.
            if (realm != null) {
                realm.close();
            }
        }


        return 0;
    }

    public LikesLoader(){
        loaderTask = new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... strings) {
                Log.d(TAG, "load likes");
                // The email passed to load is appended as is to the favorites URL.
                String url = UrlConfig.getInstance(context).getFavoritesUrl() + strings[0];

                String response = Util.getResponse(context, url);

                parseLikes(response);

                return null;
            }
        };
    }

    public void load(String email){
        // A second call on the same instance makes AsyncTask throw IllegalStateException; create a
        // new LikesLoader for each load.
        loaderTask.execute(email);
    }

}
