/*
 * Downloads one image over HTTP GET on a background thread, either streaming it to a file or
 * decoding it into a Bitmap in memory. doInBackground picks the URL, opens the connection and
 * copies the body in 4096-byte chunks while publishing percentage progress. The branch taken
 * decides whether the returned Bitmap or the outFile and loadSuccess fields carry the result. The
 * streams and connection are released in a finally block on each exit from the try.
 */
package com.albelio.backgrounds.hd.pixign.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.albelio.backgrounds.hd.pixign.HttpRequests;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoadingTask extends AsyncTask<String, Integer, Bitmap> {
    InputStream input = null;
    protected OutputStream output = null;
    HttpURLConnection connection = null;
    protected File outFile;
    private String baseUrl;
    private String filename;
    /**
     * Set true only when the server answers 404 and the quality is "qhd/"; any other non-OK
     * response clears it.
     */
    protected boolean loadHd = false;
    private String imageQuality;
    boolean saveOnDisk;
    boolean saveTemporary;
    String TAG = "ImageLoadingTask";
    /**
     * Becomes true only after a complete write to disk; the in-memory branch leaves it false even
     * when decoding succeeds.
     */
    protected boolean loadSuccess = false;
    String url;

    public ImageLoadingTask(String baseUrl, String filename, String imageQuality, boolean saveOnDisk, boolean saveTemporary) {
        this.saveTemporary = saveTemporary;
        this.baseUrl = baseUrl;
        this.filename = filename;
        this.imageQuality = imageQuality;
        this.saveOnDisk = saveOnDisk;
        // Plain concatenation with no separator added, so a base ending in "/" plus "qhd/" plus
        // "a.jpg" gives base + "qhd/a.jpg".
        url = baseUrl + imageQuality + filename;
    }

    @Override
    protected Bitmap doInBackground(String... link) {

        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = false;
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inDither = true;


            URL urlBitmap;
            // A URL passed to execute overrides the one built in the constructor; any further
            // arguments are ignored.
            if (link.length == 0)
                urlBitmap = new URL(url);
            else
                urlBitmap = new URL(link[0]);

            Log.d(TAG, "start download " + urlBitmap.toString());

            connection = (HttpURLConnection) urlBitmap.openConnection();

            connection.setRequestMethod("GET");
            connection.connect();
            // Any non-200 status ends the task with a null result, and the finally block still
            // disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND &&
                        imageQuality != null && imageQuality.equals("qhd/")) {
                    loadHd = true;
                } else {
                    loadHd = false;
                }
                return null;
            }

            int fileLength = connection.getContentLength();
            byte data[] = new byte[4096];
            long total = 0;
            int count;

            input = connection.getInputStream();

            // On this branch the method returns null, so callers read outFile and loadSuccess
            // instead of the Bitmap.
            if (saveOnDisk) {

                String name;
                if (this.saveTemporary) {
                    // Temporary downloads always write to the same fixed name and ignore filename.
                    name = HttpRequests.getAlbumStorageDir("LiveWallpapersHD") + "/" + "temp_wall";
                } else {
                    String dir = String.valueOf(Util.getExternalStorageDir("WallpapersQHD"));
                    name = dir + "/" + filename;
                    // Canonical paths resolve ".." segments, so a filename such as "../x.jpg"
                    // falls outside dir, throws here and is caught below, giving a null result.
                    if (!isInsideDirectory(new File(dir), new File(name))) {
                        throw new IOException("Invalid file name: " + filename);
                    }
                }
                Log.d(TAG, "set wallpaper " + name);
                File outputDirectory = new File(name);
                if (outputDirectory.exists()) {
                    outputDirectory.delete();
                }
                output = new FileOutputStream(name);
                while ((count = input.read(data)) != -1) {
                    // Cancellation stops mid-stream, leaving a partial file and loadSuccess false.
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;

                    // total is a long, so total * 100 cannot overflow; 2048 of 4096 bytes
                    // publishes 50, and an unknown length of -1 skips progress.
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
                loadSuccess = true;
                outFile = outputDirectory;
            } else {
                output = new ByteArrayOutputStream();
                while ((count = input.read(data)) != -1) {
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;

                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }

                byte[] bytes = ((ByteArrayOutputStream) output).toByteArray();
                // The whole body is buffered first; decodeByteArray returns null for bytes it
                // cannot decode.
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }


        } catch (IOException e) {
            // IO failures are only logged and reach the caller as a null Bitmap with loadSuccess
            // false.
            e.printStackTrace();
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();

        }

        input = null;
        output = null;
        return bitmap;
    }

    private static boolean isInsideDirectory(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        // The trailing separator stops a sibling such as "WallpapersQHD2" from matching the prefix
        // of "WallpapersQHD".
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }
}
