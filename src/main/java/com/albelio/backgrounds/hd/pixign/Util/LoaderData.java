/*
 * Fetches one page of listing data in the background and reports the outcome by broadcast.
 * loadToBase starts an AsyncTask that builds the request URL from UrlConfig, downloads the
 * response, and passes it to Util.parseToJsonArrays. Back on the main thread, it sends an
 * invalidate_content Intent carrying the success flag and the parsed count.
 */
package com.albelio.backgrounds.hd.pixign.Util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.albelio.backgrounds.hd.pixign.HttpRequests;

public class LoaderData {
    public static final String INTENT_INVALIDATE_CONTENT = "invalidate_content";
    public static final String INTENT_COUNT = "count_intent";
    public static final String INTENT_SUCCESS = "is_success";

    public static String[] wallsTables = {"myWalls1", "myWalls2", "myWalls3", "myWallsSearch"};

    Context context;
    final String TAG = "LoaderData";


    public LoaderData(Context context) {
        this.context = context;
    }

    /**
     * Category 0 selects the all-categories URL, and any other value selects that single category;
     * each call starts a new task.
     */
    public void loadToBase(final int category, final int page) {

        new AsyncTask<Integer, Void, Boolean>() {
            int count = 0;

            @Override
            protected Boolean doInBackground(Integer... params) {
                Log.d(TAG, "loading in progress");

                // With no connection or a null response the task returns false before parsing, so
                // the broadcast reports a count of 0.
                if (!Util.isConnected(context)) return false;

                int category = params[0];
                int page = params[1];
                String s;

                if (category == 0)
                    s = UrlConfig.getInstance(context).getAllCategoriesUrl(page);
                else
                    s = UrlConfig.getInstance(context).getOneCategoryUrl(category, page);

                String response = HttpRequests.httpGetRequest(s);


                if (response == null) return false;

                count = new Util().parseToJsonArrays(response, context, category, page);
                return true;
            }

            @Override
            protected void onPostExecute(Boolean isSuccess) {
                Log.d(TAG, "loading complete " + isSuccess);
                // This runs on the main thread after doInBackground, so listeners get a broadcast
                // after both success and failure.
                sendInvalidateContentIntent(isSuccess, count);
            }
        }.execute(category, page);

    }

    private void sendInvalidateContentIntent(boolean success, int count) {
        Intent intent = new Intent(INTENT_INVALIDATE_CONTENT);
        intent.putExtra(INTENT_SUCCESS, success);
        intent.putExtra(INTENT_COUNT, count);
        context.sendBroadcast(intent);
    }
}
