/*
 * Asks the media scanner to index one file by its absolute path as soon as the object is built;
 * the null type list lets the scanner infer the type from the file extension, and the result is
 * only logged.
 */
package com.albelio.backgrounds.hd.pixign.Fragments;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import java.io.File;

/**
 * Adds a downloaded file to the gallery.
 */
public class NewSingleMediaScanner implements MediaScannerConnection.OnScanCompletedListener {
    private static final String TAG = "NewSingleMediaScanner";
    public NewSingleMediaScanner(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, this);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Log.d(TAG, "scanned " + path + " -> " + uri);
    }
}
