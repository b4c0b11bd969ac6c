/*
 * Shows one wallpaper full screen with pinch zoom, plus a toolbar popup offering set-as-wallpaper,
 * download and share. onCreateView reads the image's base URL, file name, id and category from the
 * fragment arguments, shows the host's progress indicator and loads the "big/" variant through
 * Picasso into the zoom view. The menu actions reuse those stored URL parts. Sharing fetches the
 * bitmap, writes it as a JPEG into a "WallpapersQHD" folder on external storage and opens a
 * chooser. Downloading first checks the write permission on Android M and newer, then starts a
 * loading task for the "qhd/" variant that can fall back to "hd/". The host must be a
 * PageZoomActivity, because every progress and wallpaper call casts getActivity() to it.
 */
package com.albelio.backgrounds.hd.pixign.Fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.albelio.backgrounds.hd.pixign.Adapter.DownloadImageForSharingAsyncTask;
import com.albelio.backgrounds.hd.pixign.Adapter.ReadyForSharing;
import com.albelio.backgrounds.hd.pixign.MineApplication;
import com.albelio.backgrounds.hd.pixign.PageZoomActivity;
import com.albelio.backgrounds.hd.pixign.R;
import com.albelio.backgrounds.hd.pixign.Util.ImageLoadingTask;
import com.albelio.backgrounds.hd.pixign.Util.MyDatabaseHelper;
import com.albelio.backgrounds.hd.pixign.Util.RaitingUpAsyncTask;
import com.albelio.backgrounds.hd.pixign.Util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FragmentZoomedImage   extends Fragment implements View.OnClickListener {

    /**
     * Request code sent with requestPermissions and matched in onRequestPermissionsResult, so that
     * a grant resumes the download.
     */
    private final static int REQUEST_WRITE_STORAGE = 112;


    private MyDatabaseHelper helper = MyDatabaseHelper.getInstance();
    private final String LOG = "image_log";

    final String CURRENT_TAG = "current_tag";
    Toolbar toolbar_zoomed_image;
    ImageView imageMenu;
    private View view;

    String imageBaseUrl;
    String imageFilenameUrl;
    Long imageId;
    private int currentItem;

    int categoryId;

    SubsamplingScaleImageView itZoom;

    /**
     * Becomes true on the first touch of the zoom view, so the minimum scale type is switched only
     * once.
     */
    boolean isChangedScaleType = false;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Records whether the host's round progress is showing, so that a recreated fragment
        // restores that state instead of always showing it again.
        outState.putBoolean("progressVisibility",((PageZoomActivity)getActivity()).roundProgress.getVisibility() == View.VISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_zoomed_image, container, false);
        initToolbar();
        initViews();

        Bundle bundle = getArguments();
        imageBaseUrl = bundle.getString("url_full_image_base");
        imageFilenameUrl = bundle.getString("url_full_image_filename");
        imageId = bundle.getLong("id");
        currentItem = bundle.getInt("current_pager_item");
        categoryId = bundle.getInt("category_id");
        // On first creation the spinner is shown and stays until Picasso delivers the bitmap;
        // after recreation the saved visibility is used instead.
        if(savedInstanceState != null){
            ((PageZoomActivity)getActivity()).setProgressVisibility(savedInstanceState.getBoolean("progressVisibility"));
        }
        else {
            ((PageZoomActivity)getActivity()).setProgressVisibility(true);
        }

        // The viewer always shows the "big/" variant, while the download uses the "qhd/" or "hd/"
        // folder segment.
        loadImageUrl(imageBaseUrl+"big/"+imageFilenameUrl);

        return view;
    }

    private void initViews() {
        itZoom = (SubsamplingScaleImageView) view.findViewById(R.id.imageTouch);
        // Kept disabled until onBitmapLoaded enables it, so touches do nothing on the empty view.
        itZoom.setEnabled(false);
    }

    private void loadImageUrl(String url) {
        Target targetImage = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The callback can arrive after the fragment has detached, when getActivity()
                // returns null.
                if(getActivity() != null)
                ((PageZoomActivity)getActivity()).setProgressVisibility(false);
                itZoom.setImage(ImageSource.bitmap(bitmap));
                itZoom.setEnabled(true);
                itZoom.setZoomEnabled(true);
                itZoom.setPanEnabled(true);
                // The image opens center-cropped at scale 1, centered horizontally on its top
                // edge; for a source 2000 pixels wide, the center point is (1000, 0).
                itZoom.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                itZoom.setScaleAndCenter(1f,new PointF(itZoom.getSWidth()/2,0));
                itZoom.setMaxScale(3f);
                itZoom.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The first touch relaxes the minimum scale to center-inside, so the user
                        // can zoom out to see the whole image. Returning false lets the view still
                        // handle the gesture itself.
                        if(!isChangedScaleType){
                            itZoom.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
                            isChangedScaleType = true;
                        }
                        return false;
                    }
                });

                Log.d(LOG, "onBitmapLoaded");
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                Log.d(LOG, "onBitmapFailed");
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                Log.d(LOG, "onPrepareLoad");

            }
        };

        Picasso.with(getActivity().getApplicationContext()) //
                .load(url) //
                .into(targetImage);

        // Picasso keeps only a weak reference to a Target, so storing it as the view's tag holds
        // it in memory until the callback fires.
        itZoom.setTag(targetImage);

    }

    private void initToolbar() {
        toolbar_zoomed_image = (Toolbar) view.findViewById(R.id.toolbar_zoomed_image);
        ((PageZoomActivity)getActivity()).setSupportActionBar(toolbar_zoomed_image);
        // An empty title leaves only the toolbar's own arrow and menu icons visible.
        getActivity().setTitle("");
        ImageView imageLeftArrow = (ImageView) toolbar_zoomed_image.findViewById(R.id.imageLeftArrow);
        imageLeftArrow.setOnClickListener(this);
        imageMenu = (ImageView) toolbar_zoomed_image.findViewById(R.id.imageMenu);
        imageMenu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imageLeftArrow:
                // The back arrow pops this fragment from the back stack rather than finishing the
                // activity.
                getFragmentManager().popBackStack();
                break;
            case R.id.imageMenu:
                imageMenuPressed();
                break;
        }
    }

    private void imageMenuPressed() {
        PopupMenu popup = new PopupMenu(getActivity(), imageMenu);
        popup.getMenuInflater().inflate(R.menu.menu_pager_zoom, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            // Returns true for every item, which marks each click as consumed.
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.set_wallpaper:
                        setWallpaper();
                        break;
                    case R.id.download:
                        // The no-argument downloadImage handles the permission check before any
                        // download starts.
                        Log.d("mylog", "button clicked to download image");
                        downloadImage();
                        break;
                    case R.id.share:
                        openShareApp();
                        break;
                }
                return true;
            }
        });
        popup.show();

    }

    private void openShareApp() {
        // Runs when DownloadImageForSharingAsyncTask delivers the bitmap; the file is written
        // first because the share intent points to it.
        ReadyForSharing ready = new ReadyForSharing() {
            @Override
            public void imageForSharingDownloaded(Bitmap bitmap) {
                File outputFile = getFileFromBitmap(bitmap);
                startIntent(outputFile);
            }
        };
        DownloadImageForSharingAsyncTask task = new DownloadImageForSharingAsyncTask(ready);
        task.execute(imageBaseUrl+"big/"+imageFilenameUrl);
    }

    private void setWallpaper() {
        // The tags come from the fragment arguments and are passed on with the URL parts and ids;
        // the activity performs the actual wallpaper change.
        String[] tags = getArguments().getStringArray("tags");
        ((PageZoomActivity)getActivity()).setWallpaper(imageBaseUrl, imageFilenameUrl, imageId, categoryId, tags);
    }


    /**
     * qhd selects the "qhd/" or "hd/" folder segment. The host's progress switches to a
     * non-rotating percentage display that starts at 0.
     */
    private void downloadImage(boolean qhd) {
        if(!Util.checkInternet()){
            if(getActivity() != null) {
                ((PageZoomActivity) getActivity()).setProgressVisibility(true);
                ((PageZoomActivity) getActivity()).setPercentageProgress(0);
                ((PageZoomActivity) getActivity()).setRotateProgressBar(false);
            }
                // The task gets the base URL, the file name, the chosen quality segment and two
                // boolean flags defined by ImageLoadingTask.
                ImageLoadingTask task = new ImageLoadingTask(imageBaseUrl, imageFilenameUrl, qhd?"qhd/":"hd/", true, false){
                    @Override
                    protected void onPostExecute(Bitmap bitmap) {
                        super.onPostExecute(bitmap);
                        if(getActivity() != null) {
                            ((PageZoomActivity) getActivity()).setProgressVisibility(false);
                        }
                        // If the task reports no success and loadHd is set, the method calls
                        // itself with qhd false, retrying with the "hd/" segment. Otherwise, any
                        // written file is handed to NewSingleMediaScanner.
                        if(!loadSuccess && loadHd){
                            downloadImage(false);
                        }
                        else if(outFile != null){
                            new NewSingleMediaScanner(MineApplication.getInstance(), outFile);
                        }
                    }

                    @Override
                    protected void onProgressUpdate(Integer... values) {
                        // The first progress value is forwarded as the percentage shown by the
                        // host.
                        if(getActivity() != null) {
                            ((PageZoomActivity) getActivity()).setPercentageProgress(values[0]);
                        }
                    }
                };
                task.execute();
        }
    }

    /**
     * Writes the bitmap as a PNG on a background thread; the quality value 90 has no effect for
     * PNG. The bitmap is recycled afterwards, so the caller must not use it again. The returned
     * path is null when writing throws, and the toast shows the result.
     */
    private void saveImageLocally(Bitmap bitmap, final File outputFile) {
        new AsyncTask<Bitmap, Void, String>(){

            @Override
            protected String doInBackground(Bitmap... params) {
                String path = null;
                try {
                    FileOutputStream out = new FileOutputStream(outputFile);
                    params[0].compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.close();
                    params[0].recycle();
                    path = outputFile.getAbsolutePath();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return path;
            }

            @Override
            protected void onPostExecute(String path) {
                super.onPostExecute(path);
                Toast.makeText(MineApplication.getInstance(), path, Toast.LENGTH_LONG).show();
            }
        }.execute(bitmap);
    }


    /**
     * mkdirs also returns false when the folder already exists, so the log line appears on every
     * call after the first. The File is returned either way.
     */
    public File getAlbumStorageDir(String albumName) {
        // Directory with the given name in the root of external storage.
        File file = new File(Environment.getExternalStorageDirectory(), albumName);
        if (!file.mkdirs()) {
            Log.d("mylog", "Directory not created");
        }
        return file;
    }

    @NonNull
    private File getFileFromBitmap(Bitmap bitmap) {
        // The output name comes from the image's URL file name, so sharing the same image again
        // overwrites the same file.
        File filePath = getAlbumStorageDir("WallpapersQHD");
        File outputFile = new File(filePath, imageFilenameUrl);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // JPEG at quality 90 matches the "image/jpeg" type declared in startIntent.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
        byte[] bitmapdata = bos.toByteArray();
        // An IOException is only printed, and the File is still returned to the caller.
        try {
            FileOutputStream fos = new FileOutputStream(outputFile);
            try {
                fos.write(bitmapdata);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return outputFile;
    }

    private void startIntent(File outputFile) {
        // getString and startActivity need an attached fragment, so a share that finishes after
        // detaching is dropped.
        if(getActivity() != null) {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("image/jpeg");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.share_app_text));
            sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(outputFile));
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.new_sharing_text_subject));
            startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_using)));
        }
    }

    private void downloadImage() {
        // On M and newer, storage writes need a runtime grant; older versions grant it at install,
        // so the download starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasPermission = (ContextCompat.checkSelfPermission(getActivity().getBaseContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED);
            if (!hasPermission) {
                // The fragment's own requestPermissions is used so that the result arrives in this
                // fragment's onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_WRITE_STORAGE);
            }
            else {
                downloadImage(true);
            }
        }
        else{
            downloadImage(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for this request code continues the download; a denial or an empty result
        // does nothing.
        if (requestCode == REQUEST_WRITE_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            downloadImage(true);
        }
    }

/*
 проверка на повторное скачивание с помощью пути
 */
    private boolean alreadyDownloaded(File directory, String fullFileName) {
        // Matches full path strings: a directory listing returns children as parent path plus "/"
        // plus name, for example ".../WallpapersQHD/a.jpg", which is the form the caller builds.
        File imageFiles[] = directory.listFiles();
        Log.e(CURRENT_TAG, String.valueOf(imageFiles.length));

        for(File file:imageFiles){
            if(fullFileName.equals(file.toString())){
                Log.d(CURRENT_TAG, "image already downloaded earlier");
                return true;
            }
        }
        Log.d(CURRENT_TAG, "image no downloaded earlier");
        return false;
    }






    /**
     * Given an image URL, derives the file name and stops if that file already exists in
     * WallpapersQHD. Otherwise it starts the rating task and decodes the image from the network.
     * onPostExecute saves the bitmap or falls back to downloadImage(false).
     */
    class BitmapLoadingAsyncTask extends AsyncTask<String, Void, Bitmap>{

        /**
         * Default name, used only until doInBackground replaces it with the name taken from the
         * URL.
         */
        String fileName = "deafult_filenane.jpg";

        @Override
        protected Bitmap doInBackground(final String... params) {
            Bitmap bitmap = null;
            try {
                    fileName = getFileName(params[0]);
                    File filePath = getAlbumStorageDir("WallpapersQHD");
                    final String fullFileName = filePath.toString()+"/"+fileName;

                    // doInBackground runs off the main thread, so the toast and the progress
                    // change are posted with runOnUiThread. cancel(true) means AsyncTask skips
                    // onPostExecute, so no fallback download follows.
                    if(alreadyDownloaded(filePath, fullFileName)){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(),getResources().getString(R.string.already_downloaded),Toast.LENGTH_SHORT).show();
                                ((PageZoomActivity) getActivity()).setProgressVisibility(false);
                            }
                        });
                    this.cancel(true);
                    }
                    else{
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The rating AsyncTask is started from the main thread via
                                // runOnUiThread rather than from this worker thread.
                                new RaitingUpAsyncTask().execute(imageId);
                            }
                        });
                        URL url = new URL(params[0]);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setDoInput(true);
                        connection.setRequestMethod("GET");
                        connection.connect();
                        InputStream input = connection.getInputStream();
                        // decodeStream returns null for data it cannot decode, and onPostExecute
                        // then takes the fallback path.
                        bitmap = BitmapFactory.decodeStream(input);
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if(getActivity() != null)
                ((PageZoomActivity)getActivity()).setProgressVisibility(false);
                if(bitmap != null) {
                    File filePath = getAlbumStorageDir("WallpapersQHD");
                    File outputFile = new File(filePath, fileName);

                    saveImageLocally(bitmap, outputFile);
                }
                else{
                    // A null bitmap from a failed load retries through downloadImage(false) with
                    // the "hd/" segment, but only while attached.
                    if(getActivity() != null)
                    downloadImage(false);
                }

        }


        private String getFileName(String param) {
            String nameFile = null;
            String[] url = param.split("/");
            if(url.length > 1) {
                nameFile = url[url.length - 1];
            }
            return  nameFile;
        }
    }

}
