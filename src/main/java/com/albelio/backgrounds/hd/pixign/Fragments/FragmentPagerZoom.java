/*
 * Shows a swipeable full-screen pager of wallpaper items read from the local database for one
 * category or search result, with actions to like, share, download, set as wallpaper, open a
 * zoomed view and show image info. onCreateView reads the fragment arguments, loads the item list
 * through MyDatabaseHelper and calls initPagerZoom, which binds the views and a
 * ViewPagerZoomAdapter. onPageSelected then refreshes the author, star and tags from the adapter's
 * position map, and asks LoaderData for another page when the user nears the end. The host must be
 * a PageZoomActivity, since its progress display, grid position, search and wallpaper methods are
 * cast to and called throughout. Network actions run only when Util.checkInternet() returns false,
 * and the toolbar download goes through a storage-permission check on API 23 and later.
 */
package com.albelio.backgrounds.hd.pixign.Fragments;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;
import com.albelio.backgrounds.hd.pixign.Adapter.DownloadImageForSharingAsyncTask;
import com.albelio.backgrounds.hd.pixign.Adapter.ReadyForSharing;
import com.albelio.backgrounds.hd.pixign.Adapter.ViewPagerZoomAdapter;
import com.albelio.backgrounds.hd.pixign.Dialogs.ImageInfoDialog;
import com.albelio.backgrounds.hd.pixign.HttpRequests;
import com.albelio.backgrounds.hd.pixign.MineApplication;
import com.albelio.backgrounds.hd.pixign.PageZoomActivity;
import com.albelio.backgrounds.hd.pixign.R;
import com.albelio.backgrounds.hd.pixign.Util.ImageLoadingTask;
import com.albelio.backgrounds.hd.pixign.Util.LoaderData;
import com.albelio.backgrounds.hd.pixign.Util.MyDatabaseHelper;
import com.albelio.backgrounds.hd.pixign.Util.Util;
import com.albelio.backgrounds.hd.pixign.models.WallpaperItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces itself, so a single onClick switch serves every button and
 * the pager reports page changes to this object.
 */
public class FragmentPagerZoom extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener{
    /**
     * Request code passed to requestPermissions in downloadImage() and matched again in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_WRITE_STORAGE = 112;
    BroadcastReceiver br;
    final String TAG = "FragmentPagerZoom";
    private View view;
    private TextView textAurhor;
    private LinearLayout linearLayoutNoConnection;
    private ImageView imageShare, imageStar, imageDownload, buttonSetWallpaper,imageMenu;
    private LinearLayout layoutTags;
    private ViewPagerZoomAdapter pagerZoomAdapter;
    Toolbar toolbar_pager_zoom;
    private Bitmap _bitmap;
    private ViewPager pagerZoom;
    /**
     * catId selects the database category and decides in showImageInfo whether the category is
     * parsed from the URL; pagerPosition is passed straight to MyDatabaseHelper.getWallpapers.
     */
    private int catId, pagerPosition;
    /**
     * Loaded once in onCreateView; the action methods index it by the pager's current item, while
     * onPageSelected and the star handler read the adapter's map instead.
     */
    private List<WallpaperItem> objects;
    private File outputFile;
    final String CURRENT_TAG = "current_tag";
    /**
     * isHasMore and loadingProgress together gate page loads: a request sets loadingProgress to
     * true, and only setLoadingProgress or setIsHasMore from outside can reopen or close the gate.
     */
    private boolean isSearchResult = false,isHasMore = true, loadingProgress = false;
    private String PERMISSION_INTENT = "permission intent";
    /**
     * Last page number requested; it is pre-incremented before each LoaderData call, so with the
     * default argument of 1 the first extra request asks for page 2.
     */
    private int page;
    FrameLayout frameLayout;
    ImageView imageFullView;
    /**
     * True when browsing favorites outside a search; the star then always shows yellow and a tap
     * removes the item instead of toggling it.
     */
    boolean isLiked;
    /**
     * Set from the current item when the author is tapped, then read by showImageInfo.
     */
    int licenseId;
    /**
     * Filled by the background task in getImageInfo; left as they were if the response is empty or
     * not valid JSON, so the dialog can show values from an earlier request.
     */
    String imageName, imageAliasUrl;
    /**
     * May be null if the layout has no ad view, so every use below checks it first.
     */
    NativeExpressAdView adView;


    public FragmentPagerZoom() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the Picasso cache each time the fragment stops, so images are fetched or decoded
        // again when it returns.
        PicassoTools.clearCache(Picasso.with(MineApplication.getInstance()));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pagerZoom != null) {
            // Read back in onCreateView to restore the page after recreation; skipped when the
            // pager was never bound, which happens when an empty favorites list made initPagerZoom
            // navigate back.
            outState.putInt("position", pagerZoom.getCurrentItem());
        }

        Log.d("fragments", "FragmentPagerZoom onSaveInstanceState outState: " + outState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("pager_current", "bundle " + ((savedInstanceState == null) ? "null" : savedInstanceState.toString()));
        view = inflater.inflate(R.layout.fragment_pager_zoom, container, false);

        //get from bundle
        Bundle bundle = getArguments();
        // getArguments() must return a bundle; there is no fallback, so a missing bundle throws
        // here.
        pagerPosition = bundle.getInt("pagerPosition", 0);
        catId = bundle.getInt("category", 0);
        page = bundle.getInt("page", 1);
        isSearchResult = bundle.getBoolean("is_search", false);

        // Favorites mode applies only to the favorites category when it is not a search result.
        isLiked = (catId == Util.FAVORITES_CAT && !isSearchResult);

        initToolbar();

        //check if images were got from search
        if (isSearchResult){
            // A search whose catId lies in the temporary category range reads that category
            // directly; any other search reads Util.SEARCH_CAT.
            int searchCategory = (catId >= Util.TEMPORARY_CATEGORY_START_VALUE && catId <= Util.TEMPORARY_CATEGORY_END_VALUE) ? catId : Util.SEARCH_CAT;
            objects = MyDatabaseHelper.getWallpapers(MineApplication.getInstance(), searchCategory, pagerPosition);
        } else {

            objects = MyDatabaseHelper.getWallpapers(MineApplication.getInstance(), catId, pagerPosition);
        }

        Log.d(TAG, "grid position from bundle " + bundle.getInt("gridPosition", 0));

        if (savedInstanceState != null)  {
            // The saved position wins; the activity's grid position is the default when the key is
            // missing and is used outright on a fresh start.
            initPagerZoom(savedInstanceState.getInt("position", ((PageZoomActivity)getActivity()).getGridPosition()));
        } else {
            initPagerZoom(((PageZoomActivity)getActivity()).getGridPosition());
        }

        ((PageZoomActivity)getActivity()).setProgressVisibility(false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adView = (NativeExpressAdView) view.findViewById(R.id.adView);

        //Ad start from this date
        Calendar calendar = Calendar.getInstance();
        calendar.set(2016, Calendar.JULY, 20, 0, 0);

        boolean showAd = System.currentTimeMillis() - calendar.getTimeInMillis() > 0 && !Util.isPremium(getActivity());

        // ads are switched off
        showAd = false;
        // The field keeps the final decision; since it is false here, the ad view is hidden just
        // below.
        this.showAd = showAd;

        if (adView != null && !showAd) {
            adView.setVisibility(View.GONE);
        }
    }

    boolean showAd = false;

    void loadAd(){
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            // Forwards the fragment lifecycle to the ad view so it resumes and pauses with the
            // screen.
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    private void initToolbar() {
        toolbar_pager_zoom = (Toolbar) view.findViewById(R.id.toolbar_pager_zoom);
        ((PageZoomActivity)getActivity()).setSupportActionBar(toolbar_pager_zoom);
        // The title is blanked so only the custom arrow and menu icons of the toolbar are seen.
        getActivity().setTitle("");
        ImageView imageLeftArrow = (ImageView) toolbar_pager_zoom.findViewById(R.id.imageLeftArrow);
        imageLeftArrow.setOnClickListener(this);
        imageMenu = (ImageView) toolbar_pager_zoom.findViewById(R.id.imageMenu);
        imageMenu.setOnClickListener(this);
    }

    private void initPagerZoom(int gridPosition) {
        // With an empty favorites list the fragment leaves through back navigation and binds
        // nothing, so pagerZoom and the other views stay null.
        if (objects.size() == 0 && isLiked) {
            getActivity().onBackPressed();
        }
        else {

            linearLayoutNoConnection = (LinearLayout) view.findViewById(R.id.linearLayoutNoConnection);
            frameLayout = (FrameLayout) view.findViewById(R.id.frameLayout);
            imageFullView = (ImageView) view.findViewById(R.id.imageFullView);
            imageFullView.setOnClickListener(this);
            textAurhor = (TextView) view.findViewById(R.id.textAuthor);
            layoutTags = (LinearLayout) view.findViewById(R.id.linLayoutTags);
            imageShare = (ImageView) view.findViewById(R.id.imageShare);
            imageShare.setOnClickListener(this);
            imageStar = (ImageView) view.findViewById(R.id.imageStar);
            imageStar.setOnClickListener(this);
            imageDownload = (ImageView) view.findViewById(R.id.imageDownload);
            imageDownload.setOnClickListener(this);
            buttonSetWallpaper = (ImageView) view.findViewById(R.id.buttonSetWallpaper);
            buttonSetWallpaper.setOnClickListener(this);
            pagerZoom = (ViewPager) view.findViewById(R.id.viewPagerZoom);

            // A list size that is not a whole multiple of 200 stops further loading: 200 items
            // keep isHasMore true, 150 items set it false, and so does an empty list.
            if ((objects.size() == 0) || (objects.size() % 200 != 0)) {
                isHasMore = false;
            }


            // The adapter receives the author, tags and star views so it can update them itself.
            pagerZoomAdapter = new ViewPagerZoomAdapter(objects, getActivity().getApplicationContext(), textAurhor, layoutTags, imageStar);
            pagerZoom.setAdapter(pagerZoomAdapter);

            // The listener is attached after the initial position is set, so the header for the
            // first page is filled here directly rather than by onPageSelected.
            pagerZoom.setCurrentItem(gridPosition);
            pagerZoom.setOnPageChangeListener(this);
            // gridPosition must index into objects; an out-of-range value throws here.
            WallpaperItem item = objects.get(gridPosition);

            // Old tag views are removed first because setTags only appends.
            layoutTags.removeAllViews();
            setTags(item.getTagsStr());
            textAurhor.setText(item.getAuthor());
            textAurhor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
            textAurhor.setOnClickListener(this);

            // The star is yellow when the item is liked or when the whole list is favorites.
            imageStar.setImageResource(item.isLiked() || isLiked ? R.drawable.staryellow_l : R.drawable.starblack);
        }
    }

    /**
     * Fetches the image's name and alias URL on a background thread, storing them in fields, then
     * shows the info dialog on the UI thread if the fragment is still attached.
     */
    public void getImageInfo(long id, final String url) {
        new AsyncTask<Long, Void, Void>(){

            @Override
            protected Void doInBackground(Long... params) {
                String response = Util.getResponse(MineApplication.getInstance(), MineApplication.getInstance().getServerConfig().getImageInfoUrl(params[0]));
                // A null or empty response skips parsing, leaving imageName and imageAliasUrl
                // unchanged.
                if (response != null && !response.equals("")) {
                    try {
                        JSONObject json = new JSONObject(response);
                        imageName = json.getString("name");
                        imageAliasUrl = json.getString("url");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // getActivity() is null once the fragment is detached, so the dialog is not shown
                // then.
                if (getActivity() != null) {
                    showImageInfo(url);
                }
            }
        }.execute(id);
    }

    public void showImageInfo(String url){
        int category;
        if (catId == 0 || catId == Util.SEARCH_CAT || catId == Util.FAVORITES_CAT){
            // For the default, search and favorites categories the id comes from the URL: a URL
            // containing "/wallpapers/12/abc" splits to "12/abc" and then "12", giving 12; a URL
            // without that marker or with a non-numeric part throws.
            category = Integer.parseInt(url.split("/wallpapers/")[1].split("/")[0]);
        } else {
            category = catId;
        }

        // The author text shown on screen is passed, not the item's stored author.
        ImageInfoDialog infoDialog = new ImageInfoDialog(getContext(), imageName, textAurhor.getText().toString(), category , licenseId, imageAliasUrl);
        infoDialog.show();
        Window window = infoDialog.getWindow();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Existing window attributes are copied so only width and height change.
        lp.copyFrom(window.getAttributes());
        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Parses a JSON array of strings and appends one clickable TextView per tag, black in portrait
     * and white otherwise; a tap runs the activity's tag search with the trimmed text. Null input
     * adds nothing, invalid JSON adds nothing, and a bad element stops the loop keeping the tags
     * already added.
     */
    public void setTags(String jsonTags) {
        if (jsonTags != null) {
            try {
                JSONArray tags = new JSONArray(jsonTags);
                for (int i = 0; i < tags.length(); i++) {
                    TextView textView = new TextView(getContext());
                    textView.setTextColor(
                            getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ?
                                    Color.BLACK : Color.WHITE
                    );
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                    textView.setText(tags.getString(i));
                    LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);

                    int textMargin = (int) getResources().getDimension(R.dimen.text_tags_padding);
                    textLayoutParams.setMargins(textMargin, textMargin, textMargin, textMargin);
                    textView.setLayoutParams(textLayoutParams);
                    textView.setSingleLine(true);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((PageZoomActivity) getActivity()).searchByTag(((TextView)v).getText().toString().trim());
                        }
                    });
                    layoutTags.addView(textView);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the tags back from the displayed views, so the result matches whatever setTags last
     * added for the current page.
     */
    String[] getTags() {
        String[] tags = new String[layoutTags.getChildCount()];
        for (int i = 0; i < layoutTags.getChildCount(); i++) {
            tags[i] = ((TextView) layoutTags.getChildAt(i)).getText().toString();
        }
        return tags;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Log.d("pager_zoom", "FragmentPagerZoom onPageScrolled on position: " + position + " of " + pagerZoomAdapter.getCount());
        // The connection check runs on every scroll callback, switching the no-connection banner,
        // the menu icon and the toolbar colour together.
        if (!Util.isConnected(getContext())) {
            linearLayoutNoConnection.setVisibility(View.VISIBLE);
            imageMenu.setVisibility(View.INVISIBLE);
            toolbar_pager_zoom.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
        } else {
            linearLayoutNoConnection.setVisibility(View.GONE);
            imageMenu.setVisibility(View.VISIBLE);
            toolbar_pager_zoom.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
    }

    @Override
    public void onPageSelected(int pos) {
        // Same connection handling as onPageScrolled, repeated when a page settles.
        if (!Util.isConnected(getContext())) {
            linearLayoutNoConnection.setVisibility(View.VISIBLE);
            imageMenu.setVisibility(View.INVISIBLE);
            toolbar_pager_zoom.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
        } else {
            linearLayoutNoConnection.setVisibility(View.GONE);
            imageMenu.setVisibility(View.VISIBLE);
            toolbar_pager_zoom.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }

        Log.d("pager_zoom", "FragmentPagerZoom onPageSelected");
        // The adapter's map is keyed by pager position and may have no entry for pos, in which
        // case the header below is left unchanged.
        HashMap<Integer,WallpaperItem> map = pagerZoomAdapter.getMap();
        WallpaperItem wallpaper = map.get(pos);

        // Loads the next page when ten or fewer items remain: with 200 objects, selecting position
        // 190 triggers a load while 189 does not. Only one request is made until loadingProgress
        // is cleared, and never in favorites mode.
        if ((objects.size() - pos <= 10) && (!loadingProgress && isHasMore && !isLiked)) {
            new LoaderData(MineApplication.getInstance()).loadToBase(catId, ++page);
            loadingProgress = true;
            ((PageZoomActivity)getActivity()).setProgressVisibility(true);
        }

        if (wallpaper != null){
            textAurhor.setText(wallpaper.getAuthor());
            textAurhor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);

            imageStar.setImageResource(wallpaper.isLiked() || isLiked ? R.drawable.staryellow_l : R.drawable.starblack);
            layoutTags.removeAllViews();
            setTags(wallpaper.getTagsStr());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Log.d("pager_zoom","FragmentPagerZoom onPageScrollStateChanged state: " + state);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageShare:
                openShareApp();

                break;
            case R.id.imageStar:
                // The current item comes from the adapter's map rather than objects, since the map
                // holds the like state the adapter shows.
                HashMap<Integer,WallpaperItem> map = pagerZoomAdapter.getMap();
                WallpaperItem wallpaper = map.get(pagerZoom.getCurrentItem());

                // The like is sent to the server on every tap; outside favorites the local like
                // state is then flipped in both database helpers.
                HttpRequests.launchAsyncLike(wallpaper.getId());
                if (!isLiked) {
                    boolean isLike = wallpaper.isLiked();
                    MyDatabaseHelper.updateLike(MineApplication.getInstance(), wallpaper, !isLike);
                    MyDatabaseHelper.proceedLikeLocally(getContext(), wallpaper, !isLike);
                }
                imageStar.setImageResource(isLiked || wallpaper.isLiked() ? R.drawable.staryellow_l : R.drawable.starblack);
                // In favorites mode the item is unliked and dropped from the map, then the pager
                // is rebuilt. When the removed index equals the new count, i.e. it was the last
                // page, one is subtracted so the rebuilt pager stays in range; initPagerZoom
                // leaves the screen if objects is empty.
                if (isLiked) {
                    int currentItem = pagerZoom.getCurrentItem();
                    MyDatabaseHelper.setDislike(getContext(), wallpaper);
                    ((ViewPagerZoomAdapter) pagerZoom.getAdapter()).getMap().remove(currentItem);
                    pagerZoom.getAdapter().notifyDataSetChanged();
                    pagerZoom.invalidate();
                    initPagerZoom(pagerZoom.getCurrentItem() + (currentItem == pagerZoomAdapter.getCount() ? -1 : 0));
                } else {
                    // Outside favorites the item is written back to the map at the current
                    // position so the adapter reflects its new like state.
                    pagerZoomAdapter.getMap().put(pagerZoom.getCurrentItem(),wallpaper);
                }

                break;
            case R.id.imageDownload:
                Log.d("mylog", "button clicked to download image");
                downloadImage();
                break;
            case R.id.buttonSetWallpaper:
                setWallpaper();
                break;

            case R.id.textAuthor:
                // Author taps read from objects, remembering the license id for the dialog before
                // the info request.
                WallpaperItem item = objects.get(pagerZoom.getCurrentItem());
                licenseId = item.getLicense();
                getImageInfo(item.getId(), item.getUrlAll());
                break;
            case R.id.imageFullView:
                ((PageZoomActivity)getActivity()).setGridPosition(pagerZoom.getCurrentItem());
                setImageFullView();
                break;
            case R.id.imageLeftArrow:
                getActivity().onBackPressed();
                break;
            case R.id.imageMenu:
                imageMenuPressed();
                break;
        }
    }

    public int getPagerPosition() {
        return pagerZoom.getCurrentItem();
    }

    /**
     * The popup's download entry calls downloadImage(true) directly, while the toolbar button goes
     * through the permission check first.
     */
    private void imageMenuPressed() {

        PopupMenu popup = new PopupMenu(getActivity(), imageMenu);
        popup.getMenuInflater().inflate(R.menu.menu_pager_zoom, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {

                    case R.id.set_wallpaper:
                        setWallpaper();
                        break;
                    case R.id.download:
                        Log.d("mylog", "button clicked to download image");
                        downloadImage(true);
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
    /**
     * Used by openShareApp to scale the progress text to the screen.
     */
    public int getScreenHeight() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        return Util.getScreenHeight(display);
    }
    private void openShareApp() {

        // Downloads the large image, saves it as a JPEG in the WallpapersQHD directory and opens a
        // share chooser; the share button stays disabled until startIntent re-enables it.
        if (!Util.checkInternet()) {
            int pagerPos = pagerZoom.getCurrentItem();
            WallpaperItem item = objects.get(pagerPos);

            ReadyForSharing ready = new ReadyForSharing() {
                @Override
                public void imageForSharingDownloaded(Bitmap bitmap) {
                    File outputFile = getFileFromBitmap(bitmap);
                    startIntent(outputFile);
                }
            };
            imageShare.setEnabled(false);

            ((PageZoomActivity)getActivity()).roundProgress.setTextSize(getScreenHeight() / (( (PageZoomActivity)getActivity()).isTablet ? 55 : 34));

            ((PageZoomActivity)getActivity()).roundProgress.setText("QHD");
            ((PageZoomActivity)getActivity()).setProgressVisibility(true);

            DownloadImageForSharingAsyncTask task = new DownloadImageForSharingAsyncTask(ready);
            // The download URL is the item's base URL plus "big/" and its filename.
            task.execute(item.getUrlAll() + "big/" + item.getFilename());
        }
    }

    /**
     * Called from outside once a page load finishes, so onPageSelected may request the next page
     * again.
     */
    public void setLoadingProgress(boolean isLoading) {
        loadingProgress = isLoading;
    }

   @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE:
                // Only the first result is checked because only one permission is requested; a
                // grant starts the high-resolution download.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadImage(true);
                } else {
                    Toast.makeText(getActivity(), "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    private void downloadImage() {
        // From API 23 storage access is a runtime permission; if missing, the download waits for
        // onRequestPermissionsResult, while older versions download straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasPermission = (ContextCompat.checkSelfPermission(getActivity().getBaseContext(),
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED);

            if (!hasPermission) {
                requestPermissions(new String[]{
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_WRITE_STORAGE);
            } else {
                downloadImage(true);
            }
        } else {
            downloadImage(true);
        }
    }

    public File getAlbumStorageDir(String albumName) {
        Log.d(TAG,"albumname " + albumName);
        File file = new File(Environment.getExternalStorageDirectory(), albumName);
        // mkdirs returns false both when the directory already exists and when creation fails;
        // both cases log the same message and the File is returned either way.
        boolean created = file.mkdirs();
        if (!created) {
            Log.d("mylog", "Directory already created");
        }
        return file;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Compares name with each entry's full path as given by File.toString, so name must be a full
     * path to match; a null listing, such as for a missing directory, returns false.
     */
    private boolean alreadyDownloaded(File directory, String name){
        File[] list = directory.listFiles();
        if (directory.listFiles() != null) {
            Log.e(CURRENT_TAG, String.valueOf(list.length));
            for (File currentFile : list) {
                if (name.equals(currentFile.toString())) {
                    Log.d(CURRENT_TAG, "image already downloaded earlier");
                    return true;
                }
            }
            Log.d(CURRENT_TAG, "image no downloaded earlier");
            return false;
        }
        return false;
    }

    @NonNull
    private File getFileFromBitmap(Bitmap bitmap) {
        File filePath;
        File outputFile;
        int pagerPos = pagerZoom.getCurrentItem();
        WallpaperItem item = objects.get(pagerPos);
        filePath = getAlbumStorageDir("WallpapersQHD");
        outputFile = new File(filePath, item.getFilename());

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
        byte[] bitmapdata = bos.toByteArray();

        try {
            FileOutputStream fos = new FileOutputStream(outputFile);
            try {
                fos.write(bitmapdata);
                fos.flush();
            } finally {
                // Closing in finally releases the stream even if write or flush throws.
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return outputFile;
    }

    private void startIntent(File outputFile) {
        // Skipped when detached, in which case the share button and progress indicator are not
        // restored.
        if (getActivity() != null) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("image/jpeg");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text));
            // The saved file is attached as a file URI built with Uri.fromFile.
            sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(outputFile));
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.new_sharing_text_subject));
            startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_using)));
            imageShare.setEnabled(true);
            ((PageZoomActivity)getActivity()).setProgressVisibility(false);
        }
    }

    /**
     * Opens FragmentZoomedImage for the current page, passing its URL parts, id, position,
     * category and displayed tags. It replaces container_zoom and is added to the back stack, so
     * back navigation recreates this fragment through onCreateView.
     */
    private void setImageFullView() {
        if (!Util.checkInternet()) {

            WallpaperItem item = objects.get(pagerZoom.getCurrentItem());

            Bundle bundle = new Bundle();
            bundle.putString("url_full_image_base", item.getUrlAll());
            bundle.putString("url_full_image_filename", item.getFilename());
            bundle.putLong("id", item.getId());
            bundle.putInt("current_pager_item", pagerZoom.getCurrentItem());
            bundle.putInt("category_id", item.getCategory());
            bundle.putStringArray("tags", getTags());

            FragmentZoomedImage fragmentZoomedImage = new FragmentZoomedImage();
            fragmentZoomedImage.setArguments(bundle);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_zoom, fragmentZoomedImage);
            fragmentTransaction.addToBackStack("fragment_pager_zoom");
            fragmentTransaction.commit();
        }
    }

    /**
     * Hands the current item's URL, filename, id, category and displayed tags to the activity,
     * which does the wallpaper work.
     */
    private void setWallpaper() {

        if (!Util.checkInternet()) {

            WallpaperItem item = objects.get(pagerZoom.getCurrentItem());
            String[] tags = getTags();
            Log.d(TAG, "tags " + Arrays.toString(tags));
            ((PageZoomActivity) getActivity()).setWallpaper(item.getUrlAll(), item.getFilename(), item.getId(), item.getCategory(), tags);
        }
    }

    /**
     * Downloads the current item under the "qhd/" path when qhd is true or "hd/" otherwise,
     * showing a percentage progress that starts at 0 without rotation. When the task finishes it
     * either retries at HD or, if a file was written, builds a NewSingleMediaScanner over it.
     */
    private void downloadImage(final boolean qhd) {
        if (!Util.checkInternet()) {
            pagerZoom.setOnClickListener(this);
            final WallpaperItem itemToDownload = objects.get(pagerZoom.getCurrentItem());

            if (getActivity() != null) {
                ((PageZoomActivity)getActivity()).setProgressVisibility(true);
                ((PageZoomActivity)getActivity()).setPercentageProgress(0);
                ((PageZoomActivity)getActivity()).setRotateProgressBar(false);
            }

            // The activity is checked for null before each progress update because the task can
            // outlive the fragment's attachment.
            ImageLoadingTask task = new ImageLoadingTask(itemToDownload.getUrlAll(), itemToDownload.getFilename(), qhd ? "qhd/" : "hd/", true, false) {
                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    if (getActivity() != null) {
                        ((PageZoomActivity)getActivity()).setProgressVisibility(false);
                    }
                    if (!loadSuccess && loadHd) { // if qhd not loaded and hd image existed, then get hd
                        downloadImage(false);
                    } else {
                        if (outFile != null) {
                            // Constructed with the saved file for its own work; the instance is
                            // not kept.
                            NewSingleMediaScanner msc = new NewSingleMediaScanner(MineApplication.getInstance(), outFile);
                        }
                    }
                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    // Each progress value is forwarded to the activity's percentage display while
                    // attached.
                    Log.d(TAG, "progress " + values[0]);
                    if (getActivity() != null) {
                        ((PageZoomActivity) getActivity()).setPercentageProgress(values[0]);
                    }
                }
            };
            task.execute();
        }
    }

    /**
     * Asks the adapter to reload its content; initPagerZoom must have run first, or
     * pagerZoomAdapter is still null.
     */
    public void updateContent() {
        pagerZoomAdapter.update();
    }

    /**
     * Lets callers read whether further pages may be requested.
     */
    public boolean isHasMore() {
        return isHasMore;
    }

    /**
     * Lets callers stop or allow further page loads, for example after a page returns no more
     * items.
     */
    public void setIsHasMore(boolean isHasMore) {
        this.isHasMore = isHasMore;
    }

}
