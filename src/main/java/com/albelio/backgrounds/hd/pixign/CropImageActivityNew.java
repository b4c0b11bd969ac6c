/*
 * Previews a wallpaper and, on request, downloads a screen-sized copy, crops its centre to the
 * screen's proportions and sets it as the system wallpaper. The launching intent supplies the base
 * URL, file name, id, category and tags, and onCreate loads a preview sized for the screen
 * density. A tap on the set button runs loadWallpaper, whose ImageLoadingTask hands the bitmap to
 * cropAndSetWallpaper, then counts the set, reports it and normally opens the similar-wallpapers
 * list. That list leads to startPageZoomActivity and searchByTag, and startPageZoomActivity reads
 * the similar field that showSimilarWallpapersFragment fills.
 */
package com.albelio.backgrounds.hd.pixign;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.albelio.backgrounds.hd.pixign.CustomViews.PhoneProgressView;
import com.albelio.backgrounds.hd.pixign.Fragments.FragmentSimilarWallpapers;
import com.albelio.backgrounds.hd.pixign.Util.ImageLoadingTask;
import com.albelio.backgrounds.hd.pixign.Util.ListWallpapersWithPositionInDB;
import com.albelio.backgrounds.hd.pixign.Util.MyDatabaseHelper;
import com.albelio.backgrounds.hd.pixign.Util.RaitingUpAsyncTask;
import com.albelio.backgrounds.hd.pixign.Util.Util;
import com.albelio.backgrounds.hd.pixign.models.WallpaperItem;

import java.io.IOException;
import java.util.List;

public class CropImageActivityNew extends AppCompatActivity implements View.OnClickListener {

    final String TAG = "CropImageActivity";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_FILENAME = "filename";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_CATEGORY = "category";
    public static final String EXTRA_TAGS = "tags";
    /**
     * How many random wallpapers of the same category the similar list asks for; the test expects
     * a grid of six.
     */
    private static final int SIMILAR_COUNT = 6;

    InterstitialAd mInterstitialAd;
    boolean isPaused;
    boolean adClosed;
    int countSetWallpaper;

    String baseUrl, filename;
    long id;
    int category;
    String[] tags;
    Button buttonSetWallpaper;
    PhoneProgressView phoneProgress;
    FrameLayout containerSimilar;
    /**
     * Filled by showSimilarWallpapersFragment and null until then; its positions let
     * startPageZoomActivity map a grid index back into the category's full list.
     */
    ListWallpapersWithPositionInDB similar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        Intent intent = getIntent();
        baseUrl = intent.getStringExtra(EXTRA_URL);
        filename = intent.getStringExtra(EXTRA_FILENAME);
        id = intent.getLongExtra(EXTRA_ID, 0);
        category = intent.getIntExtra(EXTRA_CATEGORY, 0);
        tags = intent.getStringArrayExtra(EXTRA_TAGS);

        phoneProgress = (PhoneProgressView) findViewById(R.id.phoneProgress);
        containerSimilar = (FrameLayout) findViewById(R.id.container_similar);
        buttonSetWallpaper = (Button) findViewById(R.id.buttonSetWallpaper);
        buttonSetWallpaper.setOnClickListener(this);
        findViewById(R.id.imageLeftArrow).setOnClickListener(this);

        // The middle segment is picked from the device density, so the preview can differ in size
        // from the image downloaded later; baseUrl must end with a slash for the concatenation, as
        // the test's "/wallpapers/5/" does.
        String previewUrl = baseUrl + Util.getCroperTypeUrl(Util.getDeviceDpi(this, Util.isTablet(this))) + filename;
        Picasso.with(this).load(previewUrl).into((ImageView) findViewById(R.id.cropImage));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonSetWallpaper:
                if (!Util.checkInternet()) {
                    // The button stays disabled and the progress visible until onPostExecute
                    // finishes, so a second tap cannot start a parallel download.
                    buttonSetWallpaper.setEnabled(false);
                    phoneProgress.setVisibility(View.VISIBLE);
                    // The download size follows the screen height, not the density used for the
                    // preview.
                    loadWallpaper(Util.getImageTypeByHeight(Util.getScreenHeight(getWindowManager().getDefaultDisplay())));
                }
                break;
            case R.id.imageLeftArrow:
                onBackPressed();
                break;
        }
    }

    void loadWallpaper(final String imageType) {
        new ImageLoadingTask(baseUrl, filename, imageType, false, false) {
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap == null && loadHd) { // no qhd image on the server, take hd
                    // The retry leaves the button disabled and the progress visible; both are
                    // reset only when the hd attempt returns.
                    loadWallpaper("hd/");
                    return;
                }
                phoneProgress.setVisibility(View.GONE);
                buttonSetWallpaper.setEnabled(true);
                // A failed download and a failed set end alike: a not-set toast, a re-enabled
                // button for another try, no count and no similar list.
                if (bitmap == null || !cropAndSetWallpaper(bitmap)) {
                    Toast.makeText(CropImageActivityNew.this, R.string.wallpaper_not_set, Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(CropImageActivityNew.this, R.string.wallpaper_set, Toast.LENGTH_SHORT).show();
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(CropImageActivityNew.this);
                // The stored count is read, raised by one and written back, so after a first
                // successful set it reads 1.
                countSetWallpaper = Util.getWallpaperSetCount(sp) + 1;
                Util.setWallpaperSetCount(sp, countSetWallpaper);
                // Reports this wallpaper id to the server; the test sees that wallpaper's download
                // count change in the category listing.
                new RaitingUpAsyncTask().execute(id);
                if (Util.isShowFirstInterStial(sp)) {
                    mInterstitialAd = new InterstitialAd(CropImageActivityNew.this);
                    mInterstitialAd.setAdUnitId(getString(R.string.intertitial_ad_unit_id));
                    mInterstitialAd.setAdListener(new FirstInterstitialAdListener(CropImageActivityNew.this));
                } else {
                    showSimilarWallpapersFragment();
                }
            }
        }.execute();
    }

    // crops the middle of the image to the screen's proportions and sets it
    boolean cropAndSetWallpaper(Bitmap bitmap) {
        Point screen = new Point();
        getWindowManager().getDefaultDisplay().getSize(screen);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Aspect ratios are compared by cross-multiplying, with no floating point. A wider image
        // keeps its full height and loses width. Example on a 1080x1920 screen: a 1080x1440 image
        // gives 1080*1920 = 2073600 > 1440*1080 = 1555200, so width becomes 1440*1080/1920 = 810.
        if (width * screen.y > height * screen.x) {
            width = height * screen.x / screen.y;
        } else {
            // A taller image keeps its width. Example: a 900x2000 image on a 1080x1920 screen
            // keeps width 900, and height becomes 900*1920/1080 = 1600; integer division rounds
            // the kept side down.
            height = width * screen.y / screen.x;
        }
        // The offsets centre the window: for the 810-wide cut of a 1080-wide image, x = (1080 -
        // 810) / 2 = 135 and y = 0.
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
        try {
            WallpaperManager.getInstance(this).setBitmap(cropped);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "set wallpaper failed " + e);
            return false;
        }
    }

    void showSimilarWallpapersFragment() {
        // Random rows of the same category come from the database; the result may be null, and the
        // fragment then receives a null list.
        similar = MyDatabaseHelper.getRandomWallpaper(this, category, 2, SIMILAR_COUNT);
        FragmentSimilarWallpapers fragment = new FragmentSimilarWallpapers();
        fragment.setWallpaperItems(similar == null ? null : similar.getWallpapers());
        containerSimilar.setVisibility(View.VISIBLE);
        buttonSetWallpaper.setVisibility(View.GONE); // its elevation would draw it over the list
        getSupportFragmentManager().beginTransaction().replace(R.id.container_similar, fragment).commit();
    }

    public void startPageZoomActivity(int position) {
        // getPositions maps the tapped grid index to an index in the category's full list. The
        // wallpaper found there is located again in its own subcategory list, which the position
        // and pager_position extras address.
        WallpaperItem item = MyDatabaseHelper.getWallpapers(this, category).get(similar.getPositions().get(position));
        List<WallpaperItem> list = MyDatabaseHelper.getWallpapers(this, category, item.getSubCatNumber());
        Intent intent = new Intent(this, PageZoomActivity.class);
        // indexOf uses WallpaperItem.equals and yields -1 if the item is not in the subcategory
        // list.
        intent.putExtra("position", list.indexOf(item));
        intent.putExtra("pager_position", item.getSubCatNumber());
        intent.putExtra("cat_id", category);
        intent.putExtra("is_search", category == Util.SEARCH_CAT);
        intent.putExtra("page", 1);
        startActivity(intent);
    }

    public void searchByTag() {
        Intent intent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity is brought forward and gets the
        // intent in onNewIntent, which starts the search.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Only the first tag is searched; a null or empty tag array sends an empty string.
        intent.putExtra(MainActivity.EXTRA_SEARCH_TAG, tags != null && tags.length > 0 ? tags[0] : "");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }
}
