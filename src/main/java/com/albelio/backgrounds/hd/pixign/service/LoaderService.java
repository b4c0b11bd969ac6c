/*
 * Started service that loads one page of a wallpaper category and reports the outcome by
 * broadcast. Each start command with extras cancels any load still running, fetches the category
 * URL for CAT_ID and PAGE in an AsyncTask, parses the response through Util, then broadcasts READY
 * with a result code and stops itself. A missing CAT_ID defaults to 0 and a missing PAGE to 1.
 * Binding is not supported.
 */
package com.albelio.backgrounds.hd.pixign.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.albelio.backgrounds.hd.pixign.MineApplication;
import com.albelio.backgrounds.hd.pixign.Util.UrlConfig;
import com.albelio.backgrounds.hd.pixign.Util.Util;

public class LoaderService extends Service {

    final String TAG = "LoaderService";
    private LoaderDataTask task;

    public static final String READY = "com.albelio.backgrounds.hd.pixign.ready";

    public static final String REQUEST_CODE = "request_code";
    public static final String BASE_REQUEST_CODE = "base_request_code";

    public static final String CAT_ID = "category_id";
    public static final String PAGE = "page";

    /**
     * Result codes sent as BASE_REQUEST_CODE; any other value comes from parseToJsonArrays.
     */
    public final static int ERROR_CODE_NO_INTERNET = 1048576;
    public final static int ERROR_CODE_NO_RESPONSE = 1048577;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        // A restarted sticky service can receive a null intent, which is ignored here.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            int catToLoad = bundle.getInt(CAT_ID, 0);
            int page = bundle.getInt(PAGE, 1);

            // A cancelled AsyncTask does not reach onPostExecute, so the older load neither
            // broadcasts nor stops the service.
            if (task != null) {
                if (task.getStatus() != AsyncTask.Status.FINISHED) {
                    task.cancel(true);
                }
            }
            task = new LoaderDataTask();
            // Parameters travel as Objects: the URL string, then the boxed category and page,
            // which doInBackground casts back.
            task.execute(UrlConfig.getInstance(LoaderService.this).getCategoryUrl(catToLoad, page),
                    catToLoad, page);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Callers in this class always pass 1 as the request code.
     */
    public static void sendResponseIntent(Context c, int request, int baseRequest, int catId, int page) {
        Intent intentBaseRequest = new Intent(READY);
        intentBaseRequest.putExtra(REQUEST_CODE, request);
        intentBaseRequest.putExtra(BASE_REQUEST_CODE, baseRequest);
        intentBaseRequest.putExtra(CAT_ID, catId);
        intentBaseRequest.putExtra(PAGE, page);
        c.sendBroadcast(intentBaseRequest);
    }

    class LoaderDataTask extends AsyncTask<Object, Void, Integer> {
        int catId, page;

        @Override
        protected void onPreExecute() {
            // With no connection, a NO_INTERNET broadcast with category and page 0 is sent and the
            // task is cancelled before doInBackground, so onPostExecute does not follow.
            if (!Util.isConnected(MineApplication.getInstance().getApplicationContext())) {
                sendResponseIntent(MineApplication.getInstance(), 1, ERROR_CODE_NO_INTERNET, 0, 0);
                this.cancel(true);
            }

            Log.d(TAG, "getBaseRequest connection" +
                    Util.isConnected(MineApplication.getInstance().getApplicationContext()));

        }

        @Override
        protected Integer doInBackground(Object... params) {
            Log.d(TAG, "new request " + params[0]);
            String response = Util.getResponse(MineApplication.getInstance(), (String) params[0]);
            int baseRequestCode;
            // A null response is told apart by checking the connection again: still connected
            // means the server gave no answer.
            if (response == null) {
                if (Util.isConnected(MineApplication.getInstance())) {
                    baseRequestCode = ERROR_CODE_NO_RESPONSE;
                } else {
                    baseRequestCode = ERROR_CODE_NO_INTERNET;
                }
            } else {
                // The fields are set only on success, so error broadcasts carry their default 0
                // for category and page.
                catId = (int) params[1];
                page = (int) params[2];

                baseRequestCode = new Util().parseToJsonArrays(response, MineApplication.getInstance().
                        getApplicationContext(), catId, page);
            }
            return baseRequestCode;
        }

        @Override
        protected void onPostExecute(Integer baseRequestCode) {
            sendResponseIntent(MineApplication.getInstance(), 1, baseRequestCode, catId, page);
            // The service stops after every load that was not cancelled.
            stopSelf();
        }
    }
}
