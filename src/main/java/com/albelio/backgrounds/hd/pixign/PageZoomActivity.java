/*
 * Hosts a full-screen wallpaper pager in a FragmentPagerZoom, handing it the category, page, pager
 * and grid positions and search flag this activity was started with. A round progress indicator
 * sits over the pager and is shown, filled or spun through the public setters. When LoaderData
 * broadcasts INTENT_INVALIDATE_CONTENT, the receiver clears the fragment's loading state, decides
 * whether more pages exist, refreshes the pager and hides the progress. The activity can also
 * return to MainActivity to search by a tag, or open CropImageActivityNew to set a wallpaper.
 */
package com.albelio.backgrounds.hd.pixign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.albelio.backgrounds.hd.pixign.Adapter.RecyclerViewAdapter;
import com.albelio.backgrounds.hd.pixign.CustomViews.RoundProgress;
import com.albelio.backgrounds.hd.pixign.Fragments.FragmentPagerZoom;
import com.albelio.backgrounds.hd.pixign.Util.LoaderData;
import com.albelio.backgrounds.hd.pixign.Util.Util;

public class PageZoomActivity extends AppCompatActivity {

    final String TAG = "PageZoomActivity";
    public RoundProgress roundProgress;
    public boolean isTablet;
    LinearLayout linearProgressLayout;
    FragmentPagerZoom fragmentPagerZoom;
    BroadcastReceiver receiver;
    private int gridPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_zoom);
        isTablet = Util.isTablet(this);
        linearProgressLayout = (LinearLayout) findViewById(R.id.linearProgressLayout);
        roundProgress = (RoundProgress) findViewById(R.id.roundProgress);
        roundProgress.setImageDrawable(getResources().getDrawable(R.drawable.iconprogressbar));
        // Text size is the screen height over 34 on phones or 55 on tablets: a 1920-pixel-high
        // phone gives about 56, the same height on a tablet about 34.
        roundProgress.setTextSize(Util.getScreenHeight(getWindowManager().getDefaultDisplay()) / (isTablet ? 55 : 34));
        roundProgress.setText("QHD");

        Intent intent = getIntent();
        gridPosition = intent.getIntExtra(RecyclerViewAdapter.GRID_POSITION, 0);
        // Missing extras fall back to 0, except page, which defaults to 1, and is_search, which
        // defaults to false.
        Bundle bundle = new Bundle();
        bundle.putInt("pagerPosition", intent.getIntExtra(RecyclerViewAdapter.PAGER_POSITION, 0));
        bundle.putInt("category", intent.getIntExtra(RecyclerViewAdapter.CAT_ID, 0));
        bundle.putInt("page", intent.getIntExtra(RecyclerViewAdapter.PAGE, 1));
        bundle.putBoolean("is_search", intent.getBooleanExtra("is_search", false));
        bundle.putInt("gridPosition", gridPosition);
        fragmentPagerZoom = new FragmentPagerZoom();
        fragmentPagerZoom.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.container_zoom, fragmentPagerZoom).commit();

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int count = intent.getIntExtra(LoaderData.INTENT_COUNT, 0);
                Log.d(TAG, "content loaded " + count);
                fragmentPagerZoom.setLoadingProgress(false);
                // More pages are assumed only when the load succeeded and brought a non-zero
                // multiple of 200: a count of 400 sets true, while 350 or 0 sets false.
                fragmentPagerZoom.setIsHasMore(intent.getBooleanExtra(LoaderData.INTENT_SUCCESS, false) && count > 0 && count % 200 == 0);
                fragmentPagerZoom.updateContent();
                setProgressVisibility(false);
            }
        };
        // Registered here and unregistered in onDestroy, so broadcasts reach the pager for the
        // whole life of the activity, even while it is stopped in the background.
        registerReceiver(receiver, new IntentFilter(LoaderData.INTENT_INVALIDATE_CONTENT));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    public void setProgressVisibility(boolean visibility) {
        linearProgressLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
        roundProgress.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setPercentageProgress(int percentage) {
        roundProgress.setProgressPercentage(percentage);
    }

    public void setRotateProgressBar(boolean rotate) {
        roundProgress.setRotate(rotate);
    }

    /**
     * Starts as the GRID_POSITION extra and changes only through setGridPosition; the fragment got
     * the starting int in its bundle, so later changes here do not reach that copy.
     */
    public int getGridPosition() {
        return gridPosition;
    }

    public void setGridPosition(int gridPosition) {
        this.gridPosition = gridPosition;
    }

    public void searchByTag(String tag) {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity in the task to the front,
        // closes the activities above it and delivers the tag through onNewIntent instead of
        // creating a second MainActivity; finish then closes this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(MainActivity.EXTRA_SEARCH_TAG, tag);
        startActivity(intent);
        finish();
    }

    public void setWallpaper(String baseUrl, String filename, long id, int category, String[] tags) {
        // Opens the crop screen with the image's base URL, file name, id, category and tags,
        // leaving this activity open underneath it.
        Intent intent = new Intent(this, CropImageActivityNew.class);
        intent.putExtra(CropImageActivityNew.EXTRA_URL, baseUrl);
        intent.putExtra(CropImageActivityNew.EXTRA_FILENAME, filename);
        intent.putExtra(CropImageActivityNew.EXTRA_ID, id);
        intent.putExtra(CropImageActivityNew.EXTRA_CATEGORY, category);
        intent.putExtra(CropImageActivityNew.EXTRA_TAGS, tags);
        startActivity(intent);
    }
}
