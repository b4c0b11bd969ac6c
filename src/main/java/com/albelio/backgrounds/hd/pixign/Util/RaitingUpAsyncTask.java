/*
 * Sends, off the main thread, one HTTP GET to the rating-up URL built for the first id passed to
 * execute; only arrId[0] is used and the response is discarded.
 */
package com.albelio.backgrounds.hd.pixign.Util;

import android.os.AsyncTask;
import android.util.Log;

import com.albelio.backgrounds.hd.pixign.HttpRequests;
import com.albelio.backgrounds.hd.pixign.MineApplication;

public class RaitingUpAsyncTask extends AsyncTask<Long, Void, Void> {
    @Override
    protected Void doInBackground(Long... arrId) {
        Log.d("RaitingUpAsyncTask", "id "+arrId[0]);
        HttpRequests.httpGetRequest(UrlConfig.getInstance(MineApplication.getInstance())
                .getRatingUpUrl(arrId[0]));
        return null;
    }
}
