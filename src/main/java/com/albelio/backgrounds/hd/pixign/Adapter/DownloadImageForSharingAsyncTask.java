/*
 * Downloads one image over HTTP on a background thread, decodes it into a Bitmap and passes it to
 * a ReadyForSharing callback on the main thread. The URL comes as the first argument to execute.
 * onPostExecute forwards only non-null bitmaps, so an I/O error, a non-200 response or a body that
 * is not an image leaves the callback uncalled.
 */
package com.albelio.backgrounds.hd.pixign.Adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImageForSharingAsyncTask extends AsyncTask<String, Void, Bitmap> {
    private static final String TAG = "DownloadImageForSharing";
    private ReadyForSharing ready;

    public DownloadImageForSharingAsyncTask(ReadyForSharing ready) {
        this.ready = ready;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(params[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            // Any status other than 200 gives null, so an error page is never decoded as if it
            // were the image.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "response " + connection.getResponseCode() + " for " + params[0]);
                return null;
            }
            InputStream input = connection.getInputStream();
            try {
                // decodeStream returns null when the bytes are not a decodable image, and
                // onPostExecute then drops that null.
                return BitmapFactory.decodeStream(input);
            } finally {
                input.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "download failed " + params[0], e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            ready.imageForSharingDownloaded(bitmap);
        }
    }
}
