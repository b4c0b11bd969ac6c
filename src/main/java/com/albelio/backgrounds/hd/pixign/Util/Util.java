/*
 * Parses wallpaper listings from server JSON into Realm objects, fetches HTTP responses with a
 * retry on an alternate host, and keeps the app's preference-backed counters, flags and purchase
 * lists. Category listings go through parseToJsonArrays, which runs parseSubcategory once per
 * subcategory on three threads, and each of those calls parseToCollections to write WallpaperItem
 * rows in one Realm transaction. Search and collection responses reach parseToCollections
 * directly, while live wallpapers go through parseToLiveWallPapers. The notification helpers
 * compute a firing time near 20:00, schedule one broadcast alarm and record that time and a tap
 * counter in the notif_pref preferences. Most other methods are small getters and setters over
 * default or named SharedPreferences, sharing keys such as isRunning and numbers_purchses between
 * their read and write sides.
 */
package com.albelio.backgrounds.hd.pixign.Util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.albelio.backgrounds.hd.pixign.DonateActivity;
import com.github.kevinsawicki.http.HttpRequest;
import com.albelio.backgrounds.hd.pixign.MainActivity;
import com.albelio.backgrounds.hd.pixign.MineApplication;
import com.albelio.backgrounds.hd.pixign.R;
import com.albelio.backgrounds.hd.pixign.ScreenDensity;
import com.albelio.backgrounds.hd.pixign.models.LiveWallpaper;
import com.albelio.backgrounds.hd.pixign.models.Wallpaper;
import com.albelio.backgrounds.hd.pixign.models.WallpaperItem;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds static helpers plus a little instance state; the parse methods that use the fields j,
 * j_array and dHelper need an instance, and each call overwrites those fields.
 */
public class Util {

    // number of subcategories
    public static final int SUB_CAT_RECENT = 0;
    /**
     * The numbers 0, 1 and 2 map to the subcategory strings in getSubCatByNumber and are stored as
     * the subcategory number of each parsed wallpaper.
     */
    public static final int SUB_CAT_LIKED = 1;
    public static final int SUB_CAT_DOWNLOADED = 2;
    // constants for catId
    public static final int SEARCH_CAT = 65535;
    public static final int FAVORITES_CAT = 65536;
    public static final int LIVE_WALLPAPER_APPS = 65537;
    public static final int OUR_APPS = 65538;
    public static final int COLLECTIONS_CATEGORY = 131073;
    public static final int TEMPORARY_CATEGORY_START_VALUE = 268435456;
    public static final int TEMPORARY_CATEGORY_END_VALUE = 268500991;
    public static final int FUNNY_GIFS = 1048579;
    // strings for subcategories
    public static final String SUB_CAT_STRING_RECENT = "recent"; // recent
    public static final String SUB_CAT_STRING_DOWNLOADED = "mostdownloaded"; // downloaded
    public static final String SUB_CAT_STRING_LIKED = "mostliked"; // liked
    public static final String HTTP_PREFIX = "http://";
    public static final String G_PLAY_URL = "https://play.google.com/store/apps/details?id=com.albelio.backgrounds.hd.pixign";
    private static final String intervalRetry = "10";
    /**
     * Durations are in milliseconds: ONE_HOUR is 3,600,000, so TEN_DAYS is 864,000,000 and
     * TWO_WEEKS is 1,209,600,000; they are compared with System.currentTimeMillis and added to
     * Calendar times.
     */
    public static final long ONE_HOUR = 60 * 60 * 1000;
    public static final long TWO_WEEKS = 2 * 7 * 24 * ONE_HOUR;
    public static final long ONE_DAY = ONE_HOUR * 24;
    public static final long FOUR_DAY = ONE_DAY * 4;
    public static final long TEN_DAYS = ONE_DAY * 10;
    public final static long THREE_WEEKS = ONE_DAY * 7 * 3;
    public static final long FIVE_DAYS = ONE_DAY * 5;

    private static final String NOTIFICATION_PREF = "notif_pref";
    private static final String NOTIFICATION_TIME = "notif_time";
    private static final String NOTIFICATION_COUNT = "tap_notif_count";

    public static final String NOTIFICATION_INTENT = "com.albelio.backgrounds.hd.pixign.Notif";
    private static final String LOG = "log";
    private static final String WALLPAPERS = "wallpapers";
    private static final String TITLE_COLLECTIONS = "title";
    public static final String CATEGORY_PREFERENCES = "category_pref";
    private static final String KEY_SET_WALLPAPERS_COUNT_RATE_DIALOG = "set_wallpaper_count_rate_dialog_shown";
    public static final int PLUS_ONE_REQUEST_CODE = 0;
    public static final String ALBUM_NAME = "WallpapersQHD";
    public static final String ALBUM_NAME_LIVE_WALLPAPERS = "LiveWallpapersHD";
    public static final String BANNER_CONFIG_FILE = "http://banners.example/bannerinmenu/bannerinmenu.json";
    public static final String BANNERS_URL = "http://banners.example/bannerinmenu/";
    public static final String KEY_NUM_TIMES_RATING_DIALOG_OPEN = "pref_nums_rating_dialog_open";
    public static final String KEY_NUM_TIMES_APP_OPEN = "nto";
    public static final String KEY_IMAGE_INFO_NAME = "name";
    public static final String KEY_IMAGE_INFO_URL = "url";
    public static final String KEY_NEVER_SHOW = "kns";
    //UI
    public static final String THUMBS = "thumbs/";
    public static final String TIME_TO_WAIT = "pref_time_to_wait";
    public static final String LAST_DIALOG_SHOWED_TIME = "pref_last_dialog_showed_time";
    public static final String USER_PREF = "user_pref";
    public static final String USER_EMAIL = "user_email";

    public static final String KEY_INITIAL_OPEN_DATE = "iod";
    public static final String LAST_TEMP_CATEGORY = "last_category";
    public static final String IMAGES_FOLDER = "/wallpapers/";
    public static final String KEY_SET_WALLPAPERS_COUNT = "set_wallpaper_count";
    public static final String KEY_NUMBER_OF_SET_WALPAPER_SHOW_INTERSTITIAL = "key_n_o_set_wall_s_wall";
    public static final String KEY_SHOW_INTERSTIAL_AFTER_2_SET = "key_show_interst_after_2_set";
    public static final String KEY_SHOW_MEM_GAMES_DIALOG = "key_show_mwm_games_dialog";
    //Errors codes
    public static final int CODE_SUCCESS = 0;
    /**
     * Error codes are negative so callers can tell them apart from the item counts of zero or more
     * that the parse methods return on success.
     */
    public static final int CODE_ERROR_PARSE = -1;
    public static final int CODE_RESPONSE_NULL = -2;
    public static final int CODE_EMPTY_PAGE = -3;
    public  static final int CODE_UNKNOWN_CAT = -4;
    /**
     * Static, so the interstitial built by initGoogleAdMobInterstitial is shared by every caller,
     * and each new call replaces it.
     */
    private static InterstitialAd mInterstitialAd;


    /**
     * j holds the parsed category response; the three worker threads in parseToJsonArrays read it
     * together, and none of them write to it.
     */
    JSONObject j, jObj;
    JSONArray j_array;
    ArrayList<Wallpaper> walls;

    private MyDatabaseHelper dHelper;

    String TABLE_SEARCH = "myWallsSearch";

    final String PARSER_TAG = "Parser";
    /**
     * Returns CODE_RESPONSE_NULL, CODE_EMPTY_PAGE or CODE_ERROR_PARSE on failure, otherwise the
     * largest item count among the three subcategories, for example 20 when recent, liked and
     * downloaded hold 20, 18 and 0 entries.
     */
    public int parseToJsonArrays(String responce, final Context context, final int catId,
                                 final int page) {
        // Responses shorter than 10 characters are treated as an empty page and never reach the
        // JSON parser.
        if (responce == null) {
            return CODE_RESPONSE_NULL;
        } else if (responce.length() < 10) {
            return CODE_EMPTY_PAGE;
        }

        long time = System.currentTimeMillis();
        final long entryPointTime = time;
        long currentTime;
        Log.d(PARSER_TAG, "start parser");
        // A one-element array so that the anonymous Runnables can update a shared maximum;
        // parseSubcategory guards it with synchronized.
        final int[] maxCount = {0};
        try {
            Log.d("mylog", "parseToJsonArrays responce: " + responce);
            // If the JSON here is malformed, the exception skips all the worker threads and the
            // method returns CODE_ERROR_PARSE without touching the database.
            j = new JSONObject(responce);
            dHelper = MyDatabaseHelper.getInstance();
            currentTime = System.currentTimeMillis();
            Log.d(PARSER_TAG, "init jason " + (currentTime - time));
            time = currentTime;

            currentTime = System.currentTimeMillis();
            Log.d(PARSER_TAG, "remove from base " + (currentTime - time));

            // the three subcategories are parsed in parallel
            ExecutorService es = Executors.newFixedThreadPool(3);
            // Each of the three tasks parses one subcategory key and writes its own Realm
            // transaction through parseToCollections, so the subcategories can finish in any
            // order.
            final long starting = System.currentTimeMillis();

            es.execute(new Runnable() {
                @Override
                public void run() {
                    Log.d(PARSER_TAG, "recent parse start " + System.currentTimeMillis());
                    parseSubcategory(j, SUB_CAT_STRING_RECENT, catId, page, SUB_CAT_RECENT, maxCount);
                    Log.d(PARSER_TAG, "recent loaded " + (System.currentTimeMillis() - starting));
                }
            });

            es.execute(new Runnable() {
                @Override
                public void run() {
                    Log.d(PARSER_TAG, "mostliked parse start " + System.currentTimeMillis());
                    parseSubcategory(j, SUB_CAT_STRING_LIKED, catId, page, SUB_CAT_LIKED, maxCount);
                    Log.d(PARSER_TAG, "mostliked loaded " + (System.currentTimeMillis() - starting));
                }
            });

            es.execute(new Runnable() {
                @Override
                public void run() {
                    Log.d(PARSER_TAG, "mostdownloaded parse start " + System.currentTimeMillis());
                    parseSubcategory(j, SUB_CAT_STRING_DOWNLOADED, catId, page, SUB_CAT_DOWNLOADED, maxCount);
                    Log.d(PARSER_TAG, "mostdownloaded loaded " + (System.currentTimeMillis() - starting));
                }
            });

            // shutdown lets the queued tasks finish but accepts no new ones; awaitTermination
            // below can only return true after this call.
            es.shutdown();

            // Blocks the calling thread until all three tasks end, re-checking every minute, so
            // maxCount is final when it is returned.
            while (!es.awaitTermination(1, TimeUnit.MINUTES)) {
                Log.d(PARSER_TAG, "all threads finished");
            }

            // Starts only after the parsing threads have finished, so the removal for page 1 sees
            // the newly written items; this method does not wait for the removal to complete.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // Only the first page triggers the cleanup; later pages add to what page 1
                    // left in place.
                    if (page == 1)
                        MyDatabaseHelper.removeWithoutCatIdAndFavoritesData(context, catId);
                    return null;
                }
            }.execute();

            time = System.currentTimeMillis();

            currentTime = System.currentTimeMillis();
            Log.d(PARSER_TAG, "update likes " + (currentTime - time));

            Log.d(PARSER_TAG, "total time parse " + (currentTime - entryPointTime));
            Log.d("mylog", "after creating json arrays");
        } catch (JSONException e) {
            Log.d("mylog", "json exception: " + e.toString());
            e.printStackTrace();
            return CODE_ERROR_PARSE;
        } catch (InterruptedException e) {
            Log.e(PARSER_TAG, "thread interrupted");
            e.printStackTrace();
        }
        // On InterruptedException execution also reaches here, so the value may reflect only the
        // subcategories finished so far.
        return maxCount[0];
    }

    /**
     * Returns 0 when the key is missing, JSON null or not an array; otherwise it returns the array
     * length, after raising maxCount[0] if that length is larger.
     */
    public int parseSubcategory(JSONObject json, String subcat, int catId, int page, int subCat, int[] maxCount) {
        int count = 0;
        try {
            if (!json.isNull(subcat)) {
                JSONArray array = json.getJSONArray(subcat);

                count = parseToCollections(array, catId, page, subCat, null);
                // Three threads call this method at once, so the compare and update of the shared
                // maximum must happen inside one lock.
                synchronized (maxCount) {
                    if (count > maxCount[0]) {
                        maxCount[0] = count;
                    }
                }
                Log.d(PARSER_TAG, subcat + " count " + count);
            }
        } catch (JSONException e) {
            Log.e(PARSER_TAG, "error parse subcategory " + subcat);
            return 0;
        }


        return count;
    }

    /**
     * Expects a top-level array of objects, each with a title and a wallpapers array; the object's
     * index becomes its subcategory number and its title the subcategory name, all stored as page
     * 0.
     */
    public static int parseWallpaperCollections(String response, int catId) {
        Log.d("parseWallCollections", "response " + response);
        int maxCount = 0;
        try {
            JSONArray jsonArray = new JSONArray(response);
            // Any missing title or wallpapers key aborts the loop with CODE_ERROR_PARSE, but
            // collections already parsed stay committed in Realm.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String title = jsonObject.getString(TITLE_COLLECTIONS);
                int count = parseToCollections(jsonObject.getJSONArray(WALLPAPERS), catId, 0, i, title);
                if (count > maxCount) {
                    maxCount = count;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return CODE_ERROR_PARSE;
        }
        return maxCount;
    }

    /**
     * Turns a subcategory number back into its server key; any number other than 0, 1 or 2 falls
     * back to the recent key.
     */
    public static String getSubCatByNumber(int id) {
        switch (id) {
            case SUB_CAT_RECENT:
                return SUB_CAT_STRING_RECENT;
            case SUB_CAT_LIKED:
                return SUB_CAT_STRING_LIKED;
            case SUB_CAT_DOWNLOADED:
                return SUB_CAT_STRING_DOWNLOADED;
        }
        return SUB_CAT_STRING_RECENT;
    }


    /**
     * Search results arrive as a bare JSON array rather than an object keyed by subcategory, so
     * they are stored as subcategory 0 with no name.
     */
    public int parseToSearchJsonArray(String responce, final Context context, int catId, int page) {
        dHelper = MyDatabaseHelper.getInstance();
        if (responce == null) {
            return CODE_RESPONSE_NULL;
        } else if (responce.length() < 10) {
            return CODE_EMPTY_PAGE;
        }
        try {
            j_array = new JSONArray(responce);

            // With a null subcategory name, parseToCollections also reads each entry's likes
            // count.
            return parseToCollections(j_array, catId, page, 0, null);
        } catch (JSONException e) {
            e.printStackTrace();
            return CODE_ERROR_PARSE;
        }
    }

    /**
     * Creates one WallpaperItem per array entry inside a single Realm transaction and returns the
     * array length, which also counts entries that failed to parse and were removed.
     */
    public static int parseToCollections(JSONArray jsonArray, int catId, int page, int subCatId, String subCatName) {
        Realm realm = Realm.getInstance(MyDatabaseHelper.getRealmConfiguration(MineApplication.getInstance()));
        LikeKeys likeKeys = LikeKeys.getInstance();

        // All rows are written in one transaction, so readers never see a half-written page of
        // this array.
        realm.beginTransaction();
        // Named collections carry a subcategory name and no likes field; unnamed listings such as
        // search and category pages carry likes instead.
        boolean hasSubCat = subCatName != null;
        for (int i = 0; i < jsonArray.length(); i++) {
            // The object is created before its fields are read, so the catch below has to remove
            // it again when an entry is malformed.
            WallpaperItem wallpaper = realm.createObject(WallpaperItem.class);
            try {
                JSONObject jObj = jsonArray.getJSONObject(i);
                int id = jObj.getInt("id");

                wallpaper.setPage(page);
                wallpaper.setSubCatNumber(subCatId);
                wallpaper.setId(id);

                if (hasSubCat) {
                    wallpaper.setSubCatName(subCatName);
                } else {
                    wallpaper.setLikes(jObj.getInt("likes"));
                }

                wallpaper.setTagsStr(jObj.getJSONArray("tags").toString());

                // Marks the item liked when its id is among the likes already held by LikeKeys, so
                // stored rows agree with the user's likes.
                wallpaper.setLiked(likeKeys.containsLike(id));
                wallpaper.setAuthor(jObj.getString("author"));
                wallpaper.setUrlAll(HTTP_PREFIX + jObj.getString("url"));
                wallpaper.setFilename(jObj.getString("file"));
                wallpaper.setLicense(jObj.getInt("license"));
                wallpaper.setCategory(catId);
            } catch (JSONException e) {
                e.printStackTrace();
                // Drops only the failing entry; the other entries in the same transaction are
                // still committed.
                wallpaper.removeFromRealm();
            }
        }
        realm.commitTransaction();
        realm.close();

        // Counts every array entry, including any removed in the catch above.
        return jsonArray.length();
    }

    /*live wallpapers category*/
    public static int parseToLiveWallPapers(JSONArray jsonArray) throws JSONException {
        // Unlike parseToCollections this is all or nothing: one malformed entry cancels the whole
        // transaction and the JSONException reaches the caller.
        Log.d("parseToLiveWallPapers","json array is " + jsonArray.toString());
            Realm realm = Realm.getInstance(MyDatabaseHelper.getRealmConfiguration(MineApplication.getInstance()));
            realm.beginTransaction();
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject wallpaper = jsonArray.getJSONObject(i);
                    LiveWallpaper liveWallpaperItem = realm.createObject(LiveWallpaper.class);
                    liveWallpaperItem.setFilename(wallpaper.getString("file"));
                    liveWallpaperItem.setId(wallpaper.getInt("id"));
                    liveWallpaperItem.setUrlAll(HTTP_PREFIX + wallpaper.getString("url"));
                }
            } catch (JSONException e) {
                // The transaction is cancelled and Realm closed before rethrowing, so the instance
                // is not left inside an open transaction.
                realm.cancelTransaction();
                realm.close();
                throw e;
            }
            realm.commitTransaction();
            realm.close();
            // Returns the number of live wallpapers written, which equals the array length when no
            // exception was thrown.
            return jsonArray.length();
    }

    /**
     * Loads the user's liked wallpapers from the server and stores their ids
     * as a comma separated list in the preferences.
     *
     * @return count of liked wallpapers, or null if nothing was received
     */
    public static Integer setNewLikedWallsFromNet(Context context) throws JSONException {
        // Stays null when the request throws, and the method then returns null instead of a count.
        String jsonString = null;
        try {
            final String url = MineApplication.getInstance().getServerConfig().getFavoritesUrl();
            // The account email from Utilities is appended directly to the favorites URL from the
            // server config.
            jsonString = HttpRequest.get(url + Utilities.getAccountEmail(context)).body();
        } catch (HttpRequest.HttpRequestException ignored) {
        }
        // Both a null and an empty body skip parsing; a body that is not a JSON array of objects
        // with an id throws JSONException to the caller.
        if (jsonString != null && jsonString.length() != 0) {
            JSONArray ja_likes = new JSONArray(jsonString);
            ArrayList<Long> wallPapersLiked = new ArrayList<>();
            String liked_string = "";
            for (int i = 0; i < ja_likes.length(); i++) {
                Long id = ja_likes.getJSONObject(i).getLong("id");
                wallPapersLiked.add(id);
                // Builds the ids with commas between them and none at the end, for example ids 5
                // and 9 give "5,9".
                liked_string += (id + (i == ja_likes.length() - 1 ? "" : ","));
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Replaces the whole stored liked list rather than merging with it.
            prefs.edit().putString(MainActivity.KEY_WALLS_LIKED, liked_string).apply();
            return wallPapersLiked.size();
        }
        // null means nothing was received, which callers can tell apart from a successful zero.
        return null;
    }

    /**
     * get email from android accounts
     */
    public static String getEmail(Context context) {
        String email = null;
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(context).getAccounts();
        for (Account account : accounts) {
            // Takes the first device account whose name matches the email pattern and returns null
            // when none does.
            if (emailPattern.matcher(account.name).matches()) {
                email = account.name;
                break;
            }
        }
        return email;
    }

    /*
    * get response from url, with additional feature : if resource can't accessed by api.wallpapers.example
    * try the same url with server api2.wallpapers.example
    * */
    public static String getResponse(Context context, String url) {
        Log.d("getResponse", "url " + url);
        // A new OkHttpClient is built on every call, including the retry.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        String response = null;
        try {
            Response serverResponse = client.newCall(request).execute();
            // Only 2xx codes count as success; other codes fall into the same catch as network
            // errors.
            if (serverResponse.isSuccessful() && serverResponse.code() < 300 && serverResponse.code() >= 200) {
                response = serverResponse.body().string();

            } else {
                // The unread body is closed before throwing so the connection is released.
                serverResponse.body().close();
                throw new IOException();
            }
        } catch (IOException e) {
            // Retries once with the alternate host, and only when a network is up; the rewritten
            // URL no longer contains the primary host, so the recursion stops after one retry.
            if (url.contains("api.wallpapers.example") && isConnected(context)) {
                return getResponse(context, url.replace("api.wallpapers.example", "api2.wallpapers.example"));
            }
        }
        // null when the request failed and no retry applied, or when the retry also failed.
        return response;
    }

    /**
     * check net connection
     */
    public static boolean checkInternet() {
        Context context = MineApplication.getInstance().getApplicationContext();
        // Returns true when there is no connection, after showing the no-internet toast, and false
        // when connected.
        if (!Util.isConnected(context)) {
            Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Reads the liveIsWiFi user setting, which is false until it is set.
     */
    public static boolean isDownloadOnlyByWifi() {
        Context context = MineApplication.getInstance().getApplicationContext();
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("liveIsWiFi", false);
    }

    public static boolean isWiFiEnabled() {
        ConnectivityManager connManager = (ConnectivityManager) MineApplication.getInstance().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // True only when the Wi-Fi network reports itself connected, not merely switched on.
        return mWifi.isConnected();
    }

    /**
     * Requires an active network that reports both connected and available; a null active network
     * counts as offline.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo i = connectivityManager.getActiveNetworkInfo();
        if (i == null)
            return false;
        if (!i.isConnected())
            return false;
        if (!i.isAvailable())
            return false;
        return true;
    }

    /**
     * Writes the isRunning flag that isLiveWallsRunning reads back.
     */
    public static void setWallpaperRunning(boolean b) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MineApplication.getInstance().
                getApplicationContext());
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean("isRunning", b);
        ed.apply();
    }

    public static void setOriginalIntervalFromLive() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MineApplication.getInstance());
        SharedPreferences.Editor ed = sp.edit();
        // Copies the current liveInterval string, or "0" if unset, into originalInterval.
        ed.putString("originalInterval", sp.getString("liveInterval", "0"));
        ed.apply();
    }

    public static void setOriginalIntervalFromRetry() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MineApplication.getInstance());
        SharedPreferences.Editor ed = sp.edit();
        // Writes the fixed retry interval string "10" in place of the live interval.
        ed.putString("originalInterval", intervalRetry);
        ed.apply();
    }

    public static void initGoogleAdMobInterstitial(Context context) {
        Log.d("spec_tag", "initGoogleAdMobInterstitial:");
        // Builds the ad with the passed Context and keeps it in the static field, replacing any
        // earlier instance.
        mInterstitialAd = new InterstitialAd(context);// Create the interstitial.
        mInterstitialAd.setAdUnitId(MineApplication.getInstance().getResources().getString(R.string.intertitial_ad_unit_id));
        // The listener does nothing when the ad is closed.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }
        });

    }


    /**
     * counts swipes, returns true on every 50th one
     */
    public static boolean setCountSwipes() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MineApplication.getInstance());
        SharedPreferences.Editor ed = sp.edit();
        // Stores the old count plus one; if that sum is a multiple of 50, the later put of 0 on
        // the same editor wins, so stored 49 becomes 0 and the method returns true.
        ed.putInt("countSwipes", sp.getInt("countSwipes", 0) + 1);
        // Reads the value from before this call, because the editor above has not been applied
        // yet.
        if ((sp.getInt("countSwipes", 0) + 1) % 50 == 0) {
            Log.d("spec_tag", "setCountSwipes: " + (sp.getInt("countSwipes", 0) + 1));
            ed.putInt("countSwipes", 0);
            ed.apply();
            return true;
        } else {
            Log.d("spec_tag", "setCountSwipes: " + (sp.getInt("countSwipes", 0) + 1));
            ed.apply();
        }
        return false;
    }


    /**
     * counts set and downloaded wallpapers, returns true on every 7th one
     */
    public static boolean setCountSetWallpapersAndDownloads() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MineApplication.getInstance());
        SharedPreferences.Editor ed = sp.edit();
        // Works like setCountSwipes with a cycle of 7: stored 6 leads to true and a reset to 0,
        // while stored 3 becomes 4 and returns false.
        ed.putInt("countSetWallpapersAndDownloads", sp.getInt("countSetWallpapersAndDownloads", 0) + 1);
        if ((sp.getInt("countSetWallpapersAndDownloads", 0) + 1) % 7 == 0) {
            Log.d("spec_tag", "setCountSetWallpapersAndDownloads: " + (sp.getInt("countSetWallpapersAndDownloads", 0) + 1));
            ed.putInt("countSetWallpapersAndDownloads", 0);
            ed.apply();
            return true;
        } else {
            Log.d("spec_tag", "setCountSetWallpapersAndDownloads: " + (sp.getInt("countSetWallpapersAndDownloads", 0) + 1));
            ed.apply();
        }
        return false;
    }


    public static boolean isLiveWallsRunning() {
        return PreferenceManager.getDefaultSharedPreferences(MineApplication.getInstance().
                getApplicationContext()).getBoolean("isRunning", false);
    }

    public static void showGoogleAdMobInterstitial() {
    }

    public static void startGoogleAdMobInterstitial() {
    }


    public static String getProperUrl(WallpaperItem wallpaperItem, ScreenDensity density) {

        return wallpaperItem.getUrlAll() + getImageTypeByDensity(density) + wallpaperItem.getFilename();
    }

    public static String getProperUrl(LiveWallpaper wallpaperItem, ScreenDensity density) {

        return wallpaperItem.getUrlAll() + getImageTypeByDensity(density) + wallpaperItem.getFilename();
    }

    public static String getProperUrl(String baseUrl, String filename, ScreenDensity density) {

        return baseUrl + getImageTypeByDensity(density) + filename;
    }

    public static String getProperUrl(String med_url, ScreenDensity density) {
        // The URL must contain "med/" or "big/"; the part before and after that folder is kept and
        // the folder replaced, so "x/med/a.jpg" with XXHDPI becomes "x/hd/a.jpg".
        if (med_url.contains("med/")) {
            return med_url.split("med/")[0] + getImageTypeByDensity(density) + med_url.split("med/")[1];
        } else {
            return med_url.split("big/")[0] + getImageTypeByDensity(density) + med_url.split("big/")[1];
        }
    }


    /**
     * opens a gmail client to send an email;
     * if no gmail client is found, a toast is shown instead
     */
    public static void initEmailIntent(Context c) {
        String gmail = "gmail";
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        // Lists every activity able to handle a message/rfc822 send intent before searching for a
        // Gmail one.
        List<ResolveInfo> matches = c.getPackageManager().queryIntentActivities(emailIntent, 0);
        if (!matches.isEmpty()) {
            boolean hasGmail = false;
            // Picks the first match whose package or activity name contains "gmail" in lower case,
            // then fills in the recipient and subject.
            for (ResolveInfo info : matches)
                if (info.activityInfo.packageName.toLowerCase().contains(gmail) ||
                        info.activityInfo.name.toLowerCase().contains(gmail)) {
                    hasGmail = true;
                    emailIntent.setType("message/rfc822");
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{
                            "support@mail.example"});
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, c.getString(R.string.email_subject));
                    // Fixing the package makes the intent open that app directly rather than
                    // showing a chooser.
                    emailIntent.setPackage(info.activityInfo.packageName);
                    break;
                }
            // Other email apps are not used; without a Gmail match the user sees the same toast as
            // when no email app exists.
            if (!hasGmail) {
                Toast.makeText(c, R.string.no_email_client, Toast.LENGTH_LONG).show();
                return;
            }
            c.startActivity(emailIntent);

        } else {
            Toast.makeText(c, R.string.no_email_client, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Maps a pixel height to a size folder: below 600 gives med/, 600 to 1199 big/, 1200 to 1599
     * hd/, and 1600 or more qhd/, so 1280 gives hd/.
     */
    public static String getImageTypeByHeight(int screenHeight) {
        if (screenHeight < 600) {
            return "med/";
        } else if (screenHeight >= 600 && screenHeight < 1200) {
            return "big/";
        } else if (screenHeight >= 1200 && screenHeight < 1600) {
            return "hd/";
        } else {
            return "qhd/";
        }
    }

    /**
     * Pairs of densities share a folder: LDPI and MDPI give med/, HDPI and XHDPI give big/, XXHDPI
     * and XXXHDPI give hd/.
     */
    public static String getImageTypeByDensity(ScreenDensity density) {
        switch (density) {
            case LDPI:
            case MDPI:
                return "med/";
            case HDPI:
            case XHDPI:
                return "big/";
            case XXHDPI:
            case XXXHDPI:
                return "hd/";
        }
        return null;
    }

    /**
     * Points into the shared Pictures directory; mkdirs also returns false when the folder already
     * exists, so the File is returned either way.
     */
    public static File getAlbumStorageDir(String albumName) {
        // Get the directory for the user's public pictures directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
        if (!file.mkdirs()) {
            Log.d("mylog", "Directory not created");
        }
        return file;
    }

    /**
     * Same as getAlbumStorageDir, but under the external storage root instead of Pictures.
     */
    public static File getExternalStorageDir(String albumName) {
        File file = new File(Environment.getExternalStorageDirectory(), albumName);
        if (!file.mkdirs()) {
            Log.d("mylog", "Directory already created");
        }
        return file;
    }

    /**
     * Only XXXHDPI and XXXXHDPI map to big/; every other density, including null, gives med/.
     */
    public static String getCroperTypeUrl(ScreenDensity density) {
        Log.d("util", "density " + density);
        if (density == ScreenDensity.XXXHDPI || density ==ScreenDensity.XXXXHDPI)
            return "big/";
        return "med/";
    }

    public static String getCategoryById(Context c, int id) {
        Log.d("getCategoryById", "category id " + id);
        String[] cats = c.getResources().getStringArray(R.array.categories);
        int[] idCategories = c.getResources().getIntArray(R.array.id_categories);
        // Starts at index 1 and returns the name at i + 1, so a match on the id at index i reads
        // the next position in the names array; an unmatched id returns an empty string.
        for (int i = 1; i < idCategories.length; i++) {
            if (idCategories[i] == id)
                return cats[i + 1];
        }
        return "";
    }

    /**
     * Records the index in SKU_PRODUCTS of each product the inventory holds, saves those indexes
     * and returns true, or returns false and leaves the stored list untouched when none is held.
     */
    public static boolean updateDonate(Context context, Inventory inventory) {
        String[] products = DonateActivity.SKU_PRODUCTS;
        List<Integer> purchases = new ArrayList<>();
        for (int i = 0; i < products.length; i++) {
            if (inventory.hasPurchase(products[i])) {
                purchases.add(i);
            }
        }
        // Checked first because saveListNumberOfPurchases needs a non-empty list.
        if (purchases.size() > 0) {
            saveListNumberOfPurchases(context, purchases);
            return true;
        } else {
            return false;
        }
    }

    public static void setPremium(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Uses commit, which writes synchronously, unlike the apply calls used elsewhere.
        sp.edit().putString("wallpaper_type", "wallpaper_cool").commit();
    }

    /**
     * Stores indexes as a comma-separated string, for example [0, 2] becomes "0,2".
     */
    public static void saveListNumberOfPurchases(Context context, List<Integer> purchases) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        StringBuilder sb = new StringBuilder();
        for (Integer purchaseNumber : purchases) {
            sb.append(purchaseNumber);
            sb.append(",");
        }
        // Removes the trailing comma; with an empty list the builder is empty and this call
        // throws, so callers must pass at least one entry.
        sb.deleteCharAt(sb.length() - 1);
        sp.edit().putString("numbers_purchses", sb.toString()).apply();
    }

    public static List<Integer> loadListNumberOfPurchases(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String numbersOfPurchases = sp.getString("numbers_purchses", "");
        // With nothing saved the empty string splits into one empty piece, which the check below
        // skips, giving an empty list.
        String[] numbersArray = numbersOfPurchases.split(",");
        List<Integer> numberList = new ArrayList<>();
        for (String number : numbersArray) {
            if (!number.equals("")) {
                numberList.add(Integer.parseInt(number));
            }
        }
        return numberList;
    }


    /**
     * Reads the load_purchases flag, which is false until setLoadPurchases stores true.
     */
    public static boolean isLoadPurchases(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean("load_purchases", false);
    }

    public static void setLoadPurchases(Context context, boolean loadPurchases) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean("load_purchases", loadPurchases).apply();
    }

    /**
     * Returns the display height in pixels as reported by Display.getSize.
     */
    public static int getScreenHeight(Display display) {
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    public static boolean isPremium(Context context) {
        return true;
    }

    /**
     * Maps densityDpi to a ScreenDensity bucket; phones and tablets use the same ranges except
     * that only phones have an LDPI band.
     */
    public static ScreenDensity getDeviceDpi(Context context, Boolean tablet) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int dpi = metrics.densityDpi;

        // Phone example: 160 dpi gives LDPI, 240 gives HDPI, 480 gives XHDPI; 120 or less falls to
        // the final else and gives XHDPI.
        if (!tablet) {
            if (120 < dpi && dpi <= 160)
                return ScreenDensity.LDPI;
            else if (160 < dpi && dpi < 200)
                return ScreenDensity.MDPI;
            else if (200 <= dpi && dpi <= 320)
                return ScreenDensity.HDPI;
            else if (320 < dpi && dpi <= 480)
                return ScreenDensity.XHDPI;
            else if (480 < dpi && dpi < 640)
                return ScreenDensity.XXHDPI;
            else if (640 <= dpi)
                return ScreenDensity.XXXHDPI;
            else
                return ScreenDensity.XHDPI;
        } else {
            // Tablets have no LDPI band, so 120 to 160 dpi, like anything at or below 160, falls
            // through to XHDPI.
            if (160 < dpi && dpi < 200)
                return ScreenDensity.MDPI;
            else if (200 <= dpi && dpi <= 320)
                return ScreenDensity.HDPI;
            else if (320 < dpi && dpi <= 480)
                return ScreenDensity.XHDPI;
            else if (480 < dpi && dpi < 640)
                return ScreenDensity.XXHDPI;
            else if (640 <= dpi)
                return ScreenDensity.XXXHDPI;
            else
                return ScreenDensity.XHDPI;
        }
    }

    public static int getCategoryFromUrl(String url) {
        String[] urlPatrts = url.split("/");
        // Takes the last path segment as the category, for example ".../wallpapers/12" gives 12; a
        // trailing slash is fine because split drops trailing empty strings, but a non-numeric
        // segment throws NumberFormatException.
        return Integer.parseInt(urlPatrts[urlPatrts.length - 1]);
    }

    /**
     * True for large and xlarge screen layouts only; normal and small count as phones.
     */
    public static boolean isTablet(Context ctx) {
        boolean xlarge = ((ctx.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((ctx.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);

    }

    /**
     * Counts wallpapers per category number parsed from each URL and returns the most frequent
     * one; ties keep the lower number and an empty list returns -1.
     */
    public static int getFavoritesCategory(List<WallpaperItem> wallpapers, Context c) {
        // The counter array is twice as long as arrayCatId, and every category number found in a
        // URL must be smaller than that length.
        int[] countCategory = new int[c.getResources().getIntArray(R.array.arrayCatId).length * 2];
        int maxCount = 0;
        int category = -1;
        for (int i = 0; i < countCategory.length; i++)
            countCategory[i] = 0;
        for (WallpaperItem wall : wallpapers) {
            countCategory[getCategoryFromUrl(wall.getUrlAll())]++;
        }
        for (int i = 0; i < countCategory.length; i++) {
            // Strictly greater, so the first category reaching the top count wins a tie.
            if (countCategory[i] > maxCount) {
                maxCount = countCategory[i];
                category = i;
            }
        }
        return category;
    }


    /**
     * Reschedules only when more than an hour has passed since MineApplication.lastUsage or when
     * lastUsage lies in the future, for example after the clock was moved back; otherwise it does
     * nothing.
     */
    public static void setAlarmNotificationLastUse() {
        long time = System.currentTimeMillis();
        if (time - MineApplication.lastUsage > ONE_HOUR
                || MineApplication.lastUsage > time) {
            // Schedules the reminder ten days ahead and resets the tap counter through the reset
            // helper.
            setAlarmOn20HoursResetCounter(TEN_DAYS);
        }
    }

    public static void setTwoWeekNotification() {
        // Stops scheduling the two-week reminder once the stored notification count reaches 2.
        if (getNotificationCount(MineApplication.getInstance()) < 2) {
            setAlarmOn20HoursInDay(MineApplication.getInstance(), TWO_WEEKS);
        }
    }

    /**
     * Adds the offset to now and then forces the time to 20:xx:00 on that day with a random
     * minute, so 09:15 plus ONE_DAY gives the next day at 20:00 to 20:59.
     */
    public static void setAlarmOn20HoursInDay(Context c, long timeFromCurrent) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(calendar.getTimeInMillis() + timeFromCurrent);
        // The hour is set after the offset is added, so an offset that lands after 21:00 still
        // moves back to 20:xx on the same day; milliseconds are not cleared.
        calendar.set(Calendar.HOUR_OF_DAY, 20);
        calendar.set(Calendar.SECOND, 0);
        Random r = new Random();
        calendar.set(Calendar.MINUTE, r.nextInt(60)); // random minute within the hour
        long timeNotification = calendar.getTimeInMillis();
        setAlarmNotificationTime(timeNotification);

        // Saves the same instant that was given to the alarm, so getNotficationTime reports the
        // scheduled time.
        c.getSharedPreferences(NOTIFICATION_PREF, Context.MODE_PRIVATE).
                edit().putLong(NOTIFICATION_TIME, calendar.getTimeInMillis()).apply();

    }

    /**
     * Stores the email in the separate user_pref file; getUserEmail returns an empty string until
     * this has been called.
     */
    public static void saveUserEmail(Context context, String email){
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_PREF, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(USER_EMAIL,email).apply();
    }

    public static String getUserEmail(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_PREF, Context.MODE_PRIVATE);
        return sharedPreferences.getString(USER_EMAIL,"");
    }

    /**
     * Schedules the reminder first, then marks now as the last usage, so
     * setAlarmNotificationLastUse will not reschedule again within the next hour.
     */
    public static void setAlarmOn20HoursResetCounter(long timeFromCurrent) {
        setAlarmOn20HoursInDay(MineApplication.getInstance(), timeFromCurrent);
        MineApplication.lastUsage = Calendar.getInstance().getTimeInMillis();
        // Writes only when the count is non-zero, which avoids a needless preference write.
        if (getNotificationCount(MineApplication.getInstance()) > 0) {
            setNotificationCount(MineApplication.getInstance(), 0);
        }
    }


    /**
     * The tap counter is read by setTwoWeekNotification and reset by
     * setAlarmOn20HoursResetCounter.
     */
    public static void setNotificationCount(Context c, int count) {
        c.getSharedPreferences(NOTIFICATION_PREF, Context.MODE_PRIVATE).
                edit().putInt(NOTIFICATION_COUNT, count).apply();
    }

    public static int getNotificationCount(Context c) {
        return c.getSharedPreferences(NOTIFICATION_PREF, Context.MODE_PRIVATE).
                getInt(NOTIFICATION_COUNT, 0);
    }

    /**
     * Keeps at most one reminder alarm, because every call builds the same broadcast intent with
     * request code 0 and cancels the previous one first.
     */
    public static void setAlarmNotificationTime(Long time) {


        AlarmManager amn = (AlarmManager) MineApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(NOTIFICATION_INTENT);
        // FLAG_CANCEL_CURRENT discards any existing matching PendingIntent before a new one is
        // made.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(MineApplication.getInstance(), 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // cancel followed by set replaces an earlier reminder instead of adding a second one.
        amn.cancel(pendingIntent);
        amn.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);

        Log.d("notification time ", time + " current time" + System.currentTimeMillis());

    }

    /**
     * Schedules the reminder for 20:xx tomorrow without touching the counter or lastUsage.
     */
    public static void remindOneDayLater() {
        setAlarmOn20HoursInDay(MineApplication.getInstance(), ONE_DAY);
    }


    /**
     * Returns 0 when no reminder has ever been scheduled.
     */
    public static long getNotficationTime(Context c) {
        return c.getSharedPreferences(NOTIFICATION_PREF, Context.MODE_PRIVATE).
                getLong(NOTIFICATION_TIME, 0);
    }

    /**
     * Places bmp2 to the right of bmp1 on a new bitmap, or returns null if either input is null.
     */
    public static Bitmap joinImages(Bitmap bmp1, Bitmap bmp2) {

        if (bmp1 == null || bmp2 == null) {
            return null;
        }
        // The canvas takes the taller height and the combined width, for example 100x200 and
        // 50x300 give 150x300.
        int height = bmp1.getHeight();
        if (height < bmp2.getHeight()) {
            height = bmp2.getHeight();
        }
        // Uses the first bitmap's pixel config for the result.
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth() + bmp2.getWidth(),
                height,
                bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, 0, 0, null);
        // bmp2 starts at x equal to bmp1's width, and both images are aligned to the top edge.
        canvas.drawBitmap(bmp2, bmp1.getWidth(), 0, null);

        return bmOverlay;
    }

    /**
     * Returns TEMPORARY_CATEGORY_START_VALUE until a temporary category has been stored, and again
     * after clearCategoryPreferences.
     */
    public static int getTemporaryCategory(Context context) {
        return context.getSharedPreferences(CATEGORY_PREFERENCES, Context.MODE_PRIVATE).
                getInt(LAST_TEMP_CATEGORY, TEMPORARY_CATEGORY_START_VALUE);
    }

    public static void setTemporaryCategory(Context context, int category) {
        context.getSharedPreferences(CATEGORY_PREFERENCES, Context.MODE_PRIVATE).
                edit().putInt(LAST_TEMP_CATEGORY, category).apply();
    }

    /**
     * Clears every key in category_pref, which includes the last temporary category.
     */
    public static void clearCategoryPreferences(Context context) {
        context.getSharedPreferences(CATEGORY_PREFERENCES, Context.MODE_PRIVATE).
                edit().clear().apply();
    }

    /**
     * 0 means the initial open date has not been recorded yet.
     */
    public static long getInitialDate(SharedPreferences sp) {
        return sp.getLong(KEY_INITIAL_OPEN_DATE, 0);
    }

    public static int getWallpaperSetCount(SharedPreferences sp) {
        return sp.getInt(KEY_SET_WALLPAPERS_COUNT, 0);
    }

    public static void setWallpaperSetCount(SharedPreferences sp, int count) {
        sp.edit().putInt(KEY_SET_WALLPAPERS_COUNT, count).apply();
    }

    /**
     * Returns 0 when the rate dialog has never recorded a wallpaper count.
     */
    public static int getLastWallpaperCountRateDialog(SharedPreferences sp) {
        return sp.getInt(KEY_SET_WALLPAPERS_COUNT_RATE_DIALOG,0);
    }

    public static void setLastWallpaperCountRateDialog(SharedPreferences sp,int count){
        sp.edit().putInt(KEY_SET_WALLPAPERS_COUNT_RATE_DIALOG,count).apply();
    }


    public static boolean isShowFirstInterStial(SharedPreferences sp) {
        return false;
    }

    public static void setShowFirstInterStial(SharedPreferences sp, boolean isShow) {
        sp.edit().putBoolean(KEY_SHOW_INTERSTIAL_AFTER_2_SET, isShow).apply();
    }

    /**
     * Stores the set-wallpaper count at which the second interstitial should appear; the getter
     * returns 0 when it has not been stored.
     */
    public static void setShowSecondInterstitialOnNumberOfSetWallpaper(SharedPreferences sp, int count) {
        sp.edit().putInt(KEY_NUMBER_OF_SET_WALPAPER_SHOW_INTERSTITIAL, count).apply();
    }

    public static int getShowSecondInterstitialOnNumberOfSetWallpaper(SharedPreferences sp) {
        return sp.getInt(KEY_NUMBER_OF_SET_WALPAPER_SHOW_INTERSTITIAL, 0);
    }

    /**
     * Defaults to true, so the dialog counts as needed until setNeedToShowMemGamesDialog stores
     * false.
     */
    public static boolean getNeedToShowMemoryGamesDialog(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_SHOW_MEM_GAMES_DIALOG, true);
    }

    public static void setNeedToShowMemGamesDialog(Context context, boolean isNeedToShow) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean(KEY_SHOW_MEM_GAMES_DIALOG, isNeedToShow).apply();
    }


}
