/*
 * Static helpers that fetch JSON from the server on AsyncTasks, pass the text to Util parsers, and
 * report the outcome by broadcasting an Intent with action READY. Each broadcast carries a
 * REQUEST_CODE telling the kind of call (1 for base pages, 2 for searches, REQUEST_CODE_COLLECTION
 * for collections) and a BASE_REQUEST_CODE holding either an error code or the parser's result.
 * Other helpers set a decoded file or a bundled drawable as the system wallpaper, manage an album
 * folder under the public Pictures directory, and send a like to the server while toggling the id
 * in default shared preferences. Every call reaches the app through MineApplication.getInstance(),
 * so MineApplication.onCreate must have run first.
 */
package com.albelio.backgrounds.hd.pixign;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.albelio.backgrounds.hd.pixign.Util.BitmapLoadingAsyncTask;
import com.albelio.backgrounds.hd.pixign.Util.MyDatabaseHelper;
import com.albelio.backgrounds.hd.pixign.Util.Util;
import com.albelio.backgrounds.hd.pixign.Util.Utilities;
import com.albelio.backgrounds.hd.pixign.WallChange.WallChangeService;
import com.albelio.backgrounds.hd.pixign.models.LiveWallpaper;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequests {
    private static final String TAG = "HttpRequests";

    /**
     * extras for response broadcast intents
     */
    public static final String REQUEST_CODE = "request_code";
    /**
     * Extra key whose int value is the outcome: ERROR_CODE_NO_INTERNET, ERROR_CODE_NO_RESPONSE,
     * Util.CODE_EMPTY_PAGE or a parser's return value.
     */
    public static final String BASE_REQUEST_CODE =  "base_request_code";
    /**
     * Action of every response broadcast built by getResponseIntent.
     */
    public static final String READY = "com.albelio.backgrounds.hd.pixign.ready";

    /**
     * keys for extras .getIntExtra or .putExtra
     */
    public static final String INT_TAG = "int_tag";
    public static final String CATEGORY = "category";
    public static final String SEARCH_STRING = "search_string";

    /**
     * Request code for collection broadcasts; base and search requests pass the literals 1 and 2
     * instead.
     */
    public static final int REQUEST_CODE_COLLECTION = 4;

    public static final String SPEC_TAG = "spec_tag"; //tag for setWallpapers actions Logs
    public static final String LOG = "minelog";
    public static final String SP_TAG = "sp_tag";

    public static final String SPECIAL_TAG = "special_tag";

    /**
     * ERROR_CODE_NO_RESPONSE is therefore 1048577, one above this value.
     */
    public static final int ERROR_CODE_NO_INTERNET = 1 << 20; // 1048576 for 2^20
    public static final int ERROR_CODE_NO_RESPONSE = ERROR_CODE_NO_INTERNET + 1;

    private static MyDatabaseHelper helper;
    /**
     * Holds the bitmap decoded in changeWallpapers from decode until it is recycled.
     */
    private static Bitmap bitmapCrop;


    /**
     * base request, parse to JsonArrays and save to database
     * @param request - url to get
     * @param category - category of wallpapers
     * @param page page number
     */
    public static void getBaseRequest(final String request, final int category, final int page){



        new AsyncTask<String, Void, Integer>(){

            @Override
            protected void onPreExecute() {
                // Checked on the main thread before any network work. Cancelling here means
                // doInBackground and onPostExecute are skipped, so this is the only broadcast sent
                // for the call.
                if(!Util.isConnected(MineApplication.getInstance().getApplicationContext())) {
                    sendResponseIntent(MineApplication.getInstance(), 1, ERROR_CODE_NO_INTERNET);
                    this.cancel(true);
                }
                Log.d(TAG, "getBaseRequest connection" + Util.isConnected(MineApplication.getInstance().getApplicationContext()));
            }

            @Override
            protected Integer doInBackground(String... args) {
                Log.d("request get data base", args[0]);
                String result = Util.getResponse(MineApplication.getInstance(), args[0]);
                // A null response is classified by rechecking connectivity: online means the
                // server failed, offline means the network dropped after onPreExecute.
                if(result == null){
                    if(Util.isConnected(MineApplication.getInstance())) {
                        return ERROR_CODE_NO_RESPONSE; // if no response from server
                    } else{
                        return ERROR_CODE_NO_INTERNET; // if no connection
                    }

                } else {
                    // The parser's return value becomes the broadcast code unchanged.
                    return new Util().parseToJsonArrays(result, MineApplication.getInstance().getApplicationContext(), category, page);
                }
            }

            @Override
            protected void onPostExecute(Integer value) {
                sendResponseIntent(MineApplication.getInstance(), 1, value);
            }


        }.execute(request);



    }

    /**
     * get wallpaper based on url request of category
     * @param request
     * @param category
     */
    public static void getBaseRequestForSettingWalls(String request, String category){

        helper = MyDatabaseHelper.getInstance();
        // Throws NumberFormatException for a non-numeric category before any task is started.
        final int categoryId = Integer.valueOf(category);
        new AsyncTask<String, Void, Boolean>(){

            // Fields of the task instance, filled in doInBackground; count is the number of
            // wallpapers stored.
            int count = 0;
            String responce;
            @Override
            protected Boolean doInBackground(String... args) {
                if (!Util.isConnected(MineApplication.getInstance())) {
                    return false;
                }
                SharedPreferences sp = MineApplication.getInstance().getSharedPreferences("live_wall_shared", Context.MODE_PRIVATE);
                // Favorites need no download: liked walls are copied into the live wallpaper
                // store. When none exist, WallChangeService is started with isStart false and the
                // running flag is cleared, so rotation stops.
                if(categoryId == Util.FAVORITES_CAT) {
                    count = MyDatabaseHelper.likedToLiveWallpapers(MineApplication.getInstance());
                    if(count==0){
                        Context context = MineApplication.getInstance();
                        Intent i = new Intent(context, WallChangeService.class);
                        i.putExtra(WallChangeService.isStart, false);
                        context.startService(i);
                        Util.setWallpaperRunning(false);
                        return false;
                    }
                        // The stored count is capped at 10, for example 25 stored walls saves 10
                        // and 7 saves 7.
                        if(count < 10){
                            sp.edit().putInt("count_live_wallpapers", count).commit();
                        }
                        else{
                            sp.edit().putInt("count_live_wallpapers", 10).commit();
                        }

                    return true;
                } else {
                    responce = Util.getResponse(MineApplication.getInstance(), args[0]);
                }
                if(responce == null) {
                    return false;
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(responce);
                        // The response is an object keyed by subcategory name; a missing key
                        // throws JSONException and the task reports failure.
                        JSONArray jsArray = jsonObj.getJSONArray(Util.getSubCatByNumber(categoryId));
                        count = Util.parseToLiveWallPapers(jsArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return false;
                    }
                    if(count < 10){
                        sp.edit().putInt("count_live_wallpapers", count).commit();
                    }
                    else{
                        sp.edit().putInt("count_live_wallpapers", 10).commit();
                    }
                    return true;
                }
            }

            @Override
            protected void onPostExecute(Boolean success) {
                // Failure only logs; the current wallpaper is left as it is.
                if(!success){
                    Log.d(SPECIAL_TAG, "loading new livawallpapers category failed");
                } else {
                    // On success a random stored wallpaper with zero installs is picked and handed
                    // to BitmapLoadingAsyncTask for loading.
                    LiveWallpaper wallpaper = MyDatabaseHelper.getRandomLiveWallpaperWithZeroInstalls(MineApplication.getInstance());
                    BitmapLoadingAsyncTask loadingAsyncTask = new BitmapLoadingAsyncTask(true, wallpaper, true);
                    loadingAsyncTask.execute();
                }

            }
        }.execute(request);
    }

    /**remove all images from directory, except .nomedia
     * @param albumName
     * @return number of deleted files
     */
    public static int removeAllImagesFromDirectory(String albumName){
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
        // listFiles returns null when the folder does not exist or is not a directory, which the
        // null branch treats as nothing to delete.
        File[] list = directory.listFiles();
        int counter = 0;
        if(list == null){
            // nothing to delete
        } else {
            for (File myfile : list) {
                // .nomedia is kept; counter counts only files whose delete returned true.
                if (!myfile.getName().equals(".nomedia") && myfile.delete()) {
                    counter++;
                }
            }
            Log.d(LOG, "count deleted from directory files = " + counter);
        }

        return counter;
    }

    /**
     * remove image from dir
     * @param fileName
     */
    public static void removeImageFromDirectory(String fileName){
        Log.d(TAG, "removeImageFromDirectory");
        // Always looks in the LiveWallpapersHD album, whatever album other callers use.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "LiveWallpapersHD");
        File outputFile = new File(file,fileName);
        // Existence is read before deleting only so the log can show both results.
        boolean ifExists = outputFile.exists();
        boolean ifDeleted = outputFile.delete();
        Log.d(SPEC_TAG, "delete from disk: " + outputFile.toString() + " ifExists: " + ifExists + " ifDeleted: " + ifDeleted);
    }

    /**
     * decodes file at path to bitmap and sets it as wallpaper
     * @param fullPath
     * @return true if wallpaper was set
     */
    public static boolean changeWallpapers(String fullPath){
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(MineApplication.getInstance().getApplicationContext());
        boolean isSuccess = false;

        // decodeFile returns null for a missing or undecodable file, which leaves isSuccess false.
        bitmapCrop = BitmapFactory.decodeFile(fullPath);

        try{
            if(bitmapCrop == null){
                Log.e(SPEC_TAG, "HttpRequests changeWallpapers bitmap null from path: " + fullPath);
            } else {
                wallpaperManager.setBitmap(bitmapCrop);
                Log.d(SPEC_TAG, "HttpRequests changeWallpapers bitmap from path: " + fullPath);
                // Recycled right after setBitmap, so bitmapCrop must not be drawn afterwards.
                bitmapCrop.recycle();
                isSuccess = true;
            }

        } catch (IOException e) {
            // If setting the bitmap fails, the bundled default wallpaper is applied instead and
            // false is still returned.
            changeToDefaultWallpaper();
            e.printStackTrace();
        }
        return isSuccess;
    }










    public static void changeToDefaultWallpaper() {
        Context context = MineApplication.getInstance().getApplicationContext();
        // Shows the wifi_disabled message before switching to the bundled default image.
        Toast.makeText(context, R.string.wifi_disabled, Toast.LENGTH_SHORT).show();
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(MineApplication.getInstance().getApplicationContext());
        try{
            wallpaperManager.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.hd_wallpaper_default));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static File getAlbumStorageDir(String name) {

        // Get the directory for the user's public pictures directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), name);
        // mkdirs also returns false when the folder already exists, so this log appears for
        // existing folders too.
        if (!file.mkdirs()) {
            Log.d("mylog", "Directory not created");
        }

        File fileNoMedia = new File(file, ".nomedia");

        try {
            // createNewFile leaves an existing .nomedia alone; the empty file tells the Android
            // media scanner to skip this folder.
            fileNoMedia.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Variant without category or search text, used by base and collection requests.
     */
    public static void sendResponseIntent(Context context, int requestCode, int code) {
        Intent intentBaseRequest = getResponseIntent(requestCode, code);
        context.sendBroadcast(intentBaseRequest);
    }

    public static void sendResponseIntent(Context context, int requestCode, int code, int category, String request) {
        Intent intentBaseRequest = getResponseIntent(requestCode, code, category, request);
        context.sendBroadcast(intentBaseRequest);
    }

    /**
     * prepares intent for receiving with broadcast receiver
     * @param requestCode
     * @param code
     * @param category
     * @param request
     * @return
     */
    public static Intent getResponseIntent(int requestCode, int code, int category, String request) {
        // Builds on the two-argument version, adding the category and the search text so receivers
        // can match the reply to their query.
        Intent intentBaseRequest = getResponseIntent(requestCode, code);
        intentBaseRequest.putExtra(CATEGORY, category);
        intentBaseRequest.putExtra(SEARCH_STRING, request);
        return intentBaseRequest;
    }

    /**
     * prepares intent for receiving with broadcast receiver
     * @param requestCode
     * @param code
     * @return
     */
    public static Intent getResponseIntent(int requestCode, int code){
        Intent intentBaseRequest = new Intent(HttpRequests.READY);
        intentBaseRequest.putExtra(REQUEST_CODE, requestCode);
        intentBaseRequest.putExtra(HttpRequests.BASE_REQUEST_CODE, code);
        return intentBaseRequest;
    }

    /**
     * request with searching key word tag
     * parse JsonArray to database
     * @param tag
     * @param category
     * @param nextPage
     */
    public static void getSearchRequest(final String tag, final int category, final int nextPage){
        Log.d("s_tag","loadSearchPage getSearchRequest");
        // The URL is built from the tag and the page number by the server configuration.
        String url = MineApplication.getInstance().getServerConfig().getSearchByTagUrl(tag, nextPage);

        new AsyncTask<String, Void, Integer>(){
            @Override
            protected void onPreExecute() {
                if(!Util.isConnected(MineApplication.getInstance().getApplicationContext())) {
                    sendResponseIntent(MineApplication.getInstance(), 1, ERROR_CODE_NO_INTERNET);
                    this.cancel(true);
                }
            }

            @Override
            protected Integer doInBackground(String... args) {
                Log.d("request get data base", args[0]);
                String result = Util.getResponse(MineApplication.getInstance(), args[0]);
                if(result == null){
                    if(!Util.isConnected(MineApplication.getInstance())) {
                        return ERROR_CODE_NO_INTERNET; // if no connection
                    } else{
                        return ERROR_CODE_NO_RESPONSE; // if no response from server
                    }
                } else if(result.equals("[]")){
                    return Util.CODE_EMPTY_PAGE;
                }else {
                    return new Util().parseToSearchJsonArray(result, MineApplication.getInstance().getApplicationContext(), category, nextPage);
                }

            }

            @Override
            protected void onPostExecute(Integer code) {
                // Request code 2, with category and tag, so a receiver can ignore replies to an
                // older search.
                sendResponseIntent(MineApplication.getInstance(), 2, code, category, tag);
            }
        }.execute(url);
    }

    /**
     * loads wallpaper collections
     * @param category
     */
    public static void getCollectionRequest(final int category){
            Log.d("s_tag","getCollectionRequest");
            String url = MineApplication.getInstance().getServerConfig().getCollectionsUrl();
            new AsyncTask<String, Void, Integer>(){
                @Override
                protected void onPreExecute() {
                    if(!Util.isConnected(MineApplication.getInstance().getApplicationContext())) {
                        sendResponseIntent(MineApplication.getInstance(), REQUEST_CODE_COLLECTION, ERROR_CODE_NO_INTERNET);
                        this.cancel(true);
                    }

                }

                @Override
                protected Integer doInBackground(String... args) {
                    Log.d("request get data base", args[0]);
                    String result = Util.getResponse(MineApplication.getInstance(), args[0]);
                    if(result == null){
                        if(!Util.isConnected(MineApplication.getInstance())) {
                            return ERROR_CODE_NO_INTERNET; // if no connection
                        } else{
                            return ERROR_CODE_NO_RESPONSE; // if no response from server
                        }
                    } else if(result.equals("[]")){
                        return Util.CODE_EMPTY_PAGE;
                    } else {
                        // The collection parser's return value is broadcast as the code.
                        return Util.parseWallpaperCollections(result, category);
                    }

                }

                @Override
                protected void onPostExecute(Integer code) {
                    sendResponseIntent(MineApplication.getInstance(), REQUEST_CODE_COLLECTION, code);
                }
            }.execute(url);
    }

    /**
     * sends like of wallpaper to server and toggles it in local liked list
     * @param id
     */
    public static void launchAsyncLike(Long id) {
        new AsyncLike(MineApplication.getInstance().getApplicationContext(), id).execute();
    }

    /**
     * The id comes from the constructor, so the task is run with execute() and no parameters.
     */
    public static class AsyncLike extends AsyncTask<Long, Void, Void> {

        private Context mContext;
        private Long id;

        public AsyncLike(Context context, Long mId) {
            mContext = context;
            id = mId;
        }

        @Override
        protected Void doInBackground(Long... params) {

            String email;
            // The account email is obtained differently on API 23 and above.
            if(Build.VERSION.SDK_INT >= 23){
                email = Util.getUserEmail(mContext);
            } else {
                email = Utilities.getAccountEmail(mContext);
            }

            try {
                // Any failure of the server call is caught, so the local toggle below runs whether
                // or not the like reached the server.
                String response = Utilities.safeHttpGet(MineApplication.getInstance().getServerConfig().getLikeUrl() + Long.toString(id) + "/" + email, mContext);
                Log.d(TAG, "set like response " + response);
            } catch (Exception e) {
                e.getStackTrace();
            }

            // toggle id in the comma separated list of liked walls
            SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(mContext);
            // Toggles id in a comma-separated list: with "3,5,8", id 5 gives "3,8" and id 9 gives
            // "3,5,8,9"; an empty list gives just the id.
            String str = sPref.getString(MainActivity.KEY_WALLS_LIKED, "");
            String str2 = "";
            if (str.equals("")) {
                str2 = str2 + id;
            } else {
                String [] mStrings = str.split(",");
                boolean likedItAlready = false;
                for (String s : mStrings) {
                    if (id == Integer.parseInt(s)) {
                        likedItAlready = true;
                    } else {
                        // Rebuilds the list without the id, adding commas only between entries.
                        str2 = str2 + (str2.length() == 0 ? "" : ",") + s;
                    }
                }
                if (!likedItAlready) {
                    // When the id was absent, the rebuilt list is discarded and the id is appended
                    // to the original.
                    str2 = str + "," + id;
                }
            }
            sPref.edit().putString(MainActivity.KEY_WALLS_LIKED, str2).apply();

            return null;
        }
    }

    /**
     * Blocking OkHttp call, so it must run off the main thread; returns null on network error or a
     * non-success status.
     */
    public static String httpGetRequest(String url){
        String response = null;
        try {
            Log.d(TAG, "url " + url);
            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(url).build();
            Response responseOK = client.newCall(request).execute();
             // The body is read before the status check, so error pages are logged but then
             // replaced by null.
             response = responseOK.body().string();
            Log.d("httpGetRequest", "response " + response);

            if (!responseOK.isSuccessful()) {
                response = null;
            }
        } catch (IOException ex) {
            response = null;
            Log.e("httpGetRequest", ex.toString());
        }
        return response;
    }


}
