/*
 * Hosts a paged wallpaper grid with a category drawer and loads its data through LoaderService.
 * openCategory shows the progress overlay and starts the service with a category id and a page.
 * The service answers with a broadcast whose action ends in "ready", and the receiver registered
 * in onResume turns it into adapter content or an error toast. Drawer row 0 opens favorites, and
 * each later row maps to a category id shifted by one. onCreate ends by requesting category 0,
 * page 1.
 */
package com.albelio.backgrounds.hd.pixign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.albelio.backgrounds.hd.pixign.Adapter.GridPagerAdapter;
import com.albelio.backgrounds.hd.pixign.Adapter.SlidingMenuAdapter;
import com.albelio.backgrounds.hd.pixign.CustomViews.CustomViewPager;
import com.albelio.backgrounds.hd.pixign.CustomViews.RoundProgress;
import com.albelio.backgrounds.hd.pixign.Util.Util;
import com.albelio.backgrounds.hd.pixign.service.LoaderService;

public class GridActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    final String TAG = "GridActivity";
    int catIds[];
    GridPagerAdapter gridPagerAdapter;
    CustomViewPager viewPager;
    DrawerLayout drawerLayout;
    FrameLayout drawerPane;
    ListView lvNav;
    /**
     * Number of drawer rows ahead of the categories: row 0 is likes, so row n loads catIds[n - 1].
     */
    final int DRAWER_POSITION_OFFSET = 1;
    SlidingMenuAdapter rightMenuAdapter;
    BroadcastReceiver receiver;
    LinearLayout linearProgressLayout;
    RoundProgress progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.grid_actvity);
        viewPager = (CustomViewPager) findViewById(R.id.viewPager);

        gridPagerAdapter = new GridPagerAdapter(GridActivity.this);
        viewPager.setAdapter(gridPagerAdapter);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerPane = (FrameLayout) findViewById(R.id.drawer_pane);
        progressBar = (RoundProgress) findViewById(R.id.roundProgress);
        progressBar.setImageDrawable(getResources().getDrawable(R.drawable.iconprogressbar));

        Display display = getWindowManager().getDefaultDisplay();
        int screenHeight = Util.getScreenHeight(display);
        // Text size scales with screen height using integer division, so a phone 1920 pixels high
        // gets 1920 / 34 = 56 and a tablet of the same height gets 1920 / 55 = 34.
        progressBar.setTextSize(screenHeight / (Util.isTablet(GridActivity.this) ? 55 : 34));
        progressBar.setText("QHD");

        lvNav = (ListView) findViewById(R.id.nav_list);
        catIds = getResources().getIntArray(R.array.id_categories);
        linearProgressLayout = (LinearLayout) findViewById(R.id.linearProgressLayout);

        String[] arrayCatId = getResources().getStringArray(R.array.arrayCatId);
        String[] arrayNames = getResources().getStringArray(R.array.categories);

        TypedArray typedArrayDrawable = getResources().obtainTypedArray(R.array.typedArrayDrawable);
        TypedArray typedArraySelectDrawable = getResources().obtainTypedArray(R.array.typedArraySelectDrawable);
        rightMenuAdapter = new SlidingMenuAdapter(this, R.layout.sliding_menu_list_item, arrayNames,
                typedArrayDrawable, typedArraySelectDrawable, arrayCatId, DRAWER_POSITION_OFFSET,
                Util.isPremium(GridActivity.this));

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        lvNav.setAdapter(rightMenuAdapter);
        lvNav.setOnItemClickListener(this);

        // Initial load of category id 0, page 1; the grid fills only when the service broadcasts
        // request code 1.
        openCategory(0, 1);
    }

    public void openCategory(int catId, int page) {
        // The overlay stays visible until the receiver sees either one of the error codes or a
        // request code 1 result.
        setProgressVisibility(true);
        Intent intent = new Intent(this, LoaderService.class)
                .putExtra("category_id", catId)
                .putExtra("page", page);
        startService(intent);
    }

    public void setProgressVisibility(boolean visibility) {
        linearProgressLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is created on every resume and removed in onPause, so broadcasts are
        // handled only while the activity is in the foreground.
        receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "onReceive");
                int request_code = intent.getIntExtra("request_code", 0);
                Integer base_request_code = intent.getIntExtra("base_request_code", Util.CODE_RESPONSE_NULL);

                // Any of the three error codes hides the progress and shows the no-internet toast,
                // then returns before request_code is read, so a failed load leaves the grid
                // content as it was.
                if (base_request_code == LoaderService.ERROR_CODE_NO_INTERNET ||
                        base_request_code == LoaderService.ERROR_CODE_NO_RESPONSE
                        || base_request_code == Util.CODE_ERROR_PARSE) {
                    Log.d(TAG, "no connection, code " + base_request_code);
                    setProgressVisibility(false);
                    Toast.makeText(GridActivity.this, R.string.no_internet, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Request code 1 is a finished page load; category and page default to 0 and 1
                // when absent, matching the first request made in onCreate.
                if (request_code == 1) {
                    int catId = intent.getIntExtra("category_id", 0);
                    int page = intent.getIntExtra("page", 1);
                    Log.d(TAG, "data loaded category " + catId + " page " + page);
                    gridPagerAdapter.setAdaptersContent(catId, page, false);
                    setProgressVisibility(false);
                } else if (request_code == 2) {
                    if (base_request_code != Util.CODE_EMPTY_PAGE) {
                        Log.d("progress", "loadPage " + "setProgressVisibility: " + "false");
                    }
                }
            }
        };
        IntentFilter intFilt = new IntentFilter("com.albelio.backgrounds.hd.pixign.ready");
        registerReceiver(receiver, intFilt);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume; by the Activity lifecycle, onResume has run
        // before onPause, so receiver is set here.
        unregisterReceiver(receiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the row that is already selected only closes the drawer, so the same category is
        // not reloaded.
        if (position == rightMenuAdapter.getCurrentSelectedItem()) {
            drawerLayout.closeDrawers();
            return;
        }
        // Row 0 loads favorites straight into the adapter, without the service or the progress
        // overlay; other rows start a fresh load at page 1, so row 3 loads catIds[2].
        if (position == 0) {
            openLikes();
        } else {
            openCategory(catIds[position - DRAWER_POSITION_OFFSET], 1);
        }
        rightMenuAdapter.setCurrentSelectedItem(position);
        lvNav.setItemChecked(position, true);
        drawerLayout.closeDrawers();
    }
    void openLikes(){
        gridPagerAdapter.setAdaptersContent(Util.FAVORITES_CAT, 1, false);
    }
}
