/*
 * Main screen: a drawer of categories, a ViewPager of grids switched by a toolbar spinner, a
 * container for collection and banner-list fragments, and no-connection and progress layouts.
 * loadPage, loadSearchPage and the collections branch of onItemClick send requests through
 * HttpRequests. Results come back as a READY broadcast, and onResponse then rebuilds the grids,
 * refreshes them in place, shows a fragment or shows the no-connection view. Drawer positions are
 * arrayCatId indexes shifted by DRAWER_OFFSET. The search tag, search category, page in flight and
 * the loading and has-more flags live here and are read back through the public getters.
 */
package com.albelio.backgrounds.hd.pixign;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.ads.NativeExpressAdView;
import com.albelio.backgrounds.hd.pixign.Adapter.SlidingMenuAdapter;
import com.albelio.backgrounds.hd.pixign.Adapter.SpinnerAdapter;
import com.albelio.backgrounds.hd.pixign.Adapter.ViewPagerAdapter;
import com.albelio.backgrounds.hd.pixign.CustomViews.RoundProgress;
import com.albelio.backgrounds.hd.pixign.Fragments.FragmentBannerList;
import com.albelio.backgrounds.hd.pixign.Fragments.FragmentCollections;
import com.albelio.backgrounds.hd.pixign.Util.LikesLoader;
import com.albelio.backgrounds.hd.pixign.Util.LoaderData;
import com.albelio.backgrounds.hd.pixign.Util.MyDatabaseHelper;
import com.albelio.backgrounds.hd.pixign.Util.Util;
import com.albelio.backgrounds.hd.pixign.WallChange.WallChangeSettingsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    final String TAG = "MainActivity";
    public static final String KEY_WALLS_LIKED = "walls_liked";
    public static final String[] wallsTables = LoaderData.wallsTables;
    public static final String EXTRA_SEARCH_TAG = "search_tag";
    public static final String EXTRA_RUN_CATEGORY = "run_category";
    /**
     * Drawer rows sit one below their arrayCatId index, so drawer position p maps to arrayCatId[p
     * - 1]; row 0 is the likes entry.
     */
    private static final int DRAWER_OFFSET = 1;

    public DrawerLayout drawerLayout;
    public Spinner spinner;
    public SlidingMenuAdapter myAdapter;
    public int likesPosition = 0;
    public int collectionsPosition;
    int searchPosition;

    ViewPager viewPager;
    ViewPagerAdapter viewPagerAdapter;
    ListView lvNav;
    FrameLayout fragmentContainer;
    LinearLayout linearLayoutNoConnection, linearProgressLayout;
    RoundProgress roundProgress;
    BroadcastReceiver receiver;
    List<String> catIds;

    private String tag;
    private int searchCategory = Util.SEARCH_CAT;
    /**
     * Page of the request in flight; onResponse rebuilds the grids for page 1 and only refreshes
     * them for later pages.
     */
    private int pageLoading = 1;
    /**
     * isLoading is raised before each page or search request and cleared by onResponse; isHasMore
     * is recomputed from each response code.
     */
    private boolean isSearch = false, isLoading = false, isHasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        toolbar.setNavigationIcon(android.R.drawable.ic_menu_sort_by_size);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
        linearLayoutNoConnection = (LinearLayout) findViewById(R.id.linearLayoutNoConnection);
        linearProgressLayout = (LinearLayout) findViewById(R.id.linearProgressLayout);
        roundProgress = (RoundProgress) findViewById(R.id.roundProgress);
        roundProgress.setImageDrawable(getResources().getDrawable(R.drawable.iconprogressbar));
        // Text size scales with screen height: a 1920-pixel phone screen gives 1920 / 34 = 56 in
        // integer division, and a tablet divides by 55.
        roundProgress.setTextSize(Util.getScreenHeight(getWindowManager().getDefaultDisplay()) / (Util.isTablet(this) ? 55 : 34));
        roundProgress.setText("QHD");

        String[] arrayCatId = getResources().getStringArray(R.array.arrayCatId);
        catIds = Arrays.asList(arrayCatId);
        // Same offset rule: an id at array index 4 sits at drawer row 5.
        collectionsPosition = catIds.indexOf(String.valueOf(Util.COLLECTIONS_CATEGORY)) + DRAWER_OFFSET;
        searchPosition = catIds.indexOf(String.valueOf(Util.SEARCH_CAT)) + DRAWER_OFFSET;
        TypedArray typedArrayDrawable = getResources().obtainTypedArray(R.array.typedArrayDrawable);
        TypedArray typedArraySelectDrawable = getResources().obtainTypedArray(R.array.typedArraySelectDrawable);
        myAdapter = new SlidingMenuAdapter(this, R.layout.sliding_menu_list_item, getResources().getStringArray(R.array.categories),
                typedArrayDrawable, typedArraySelectDrawable, arrayCatId, DRAWER_OFFSET, Util.isPremium(this));
        lvNav = (ListView) findViewById(R.id.nav_list);
        lvNav.setAdapter(myAdapter);
        lvNav.setOnItemClickListener(this);

        spinner = (Spinner) findViewById(R.id.spinner);
        spinner.setAdapter(new SpinnerAdapter(this, R.layout.spinner_item, getResources().getStringArray(R.array.tabs)));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The pager only moves when it is not already on the chosen tab, so reselecting
                // the current tab does nothing.
                if (viewPager.getCurrentItem() != position) {
                    viewPager.setCurrentItem(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the codes reads as request 0 with CODE_RESPONSE_NULL, which
                // onResponse treats as an error and answers with the no-connection view.
                onResponse(intent.getIntExtra(HttpRequests.REQUEST_CODE, 0), intent.getIntExtra(HttpRequests.BASE_REQUEST_CODE, Util.CODE_RESPONSE_NULL));
            }
        };
        // Registered here and unregistered in onDestroy, so responses reach the activity for its
        // whole lifetime, even while it is paused.
        registerReceiver(receiver, new IntentFilter(HttpRequests.READY));

        String email = Util.getEmail(this);
        if (email != null) {
            Util.saveUserEmail(this, email);
        }
        // Likes load for the stored email, which may come from an earlier run when none is found
        // now.
        new LikesLoader().load(Util.getUserEmail(this));
        // Re-arms the return reminder; the alarm test shows this call arming it ten days ahead at
        // 20:xx.
        Util.setAlarmNotificationLastUse();

        // Later intents, such as a tag search from the crop screen, come through onNewIntent and
        // take the same path.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    void handleIntent(Intent intent) {
        String searchTag = intent.getStringExtra(EXTRA_SEARCH_TAG);
        // The extra's category id is looked up in catIds, and an id not found gives -1, which
        // Math.max turns into the first category. Example: an id at index 2 loads drawer row 3.
        int runCategory = catIds.indexOf(String.valueOf(intent.getIntExtra(EXTRA_RUN_CATEGORY, 0)));
        if (searchTag != null) {
            loadSearchPage(searchTag, 1, Util.SEARCH_CAT, false);
        } else {
            loadPage(Math.max(runCategory, 0) + DRAWER_OFFSET, 1);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    void onResponse(int requestCode, int code) {
        Log.d(TAG, "response request " + requestCode + " code " + code);
        // Request code 3 only redraws the grids when the likes row is selected, and it leaves
        // isLoading and the progress views unchanged.
        if (requestCode == 3) {
            if (myAdapter.getCurrentSelectedItem() == likesPosition) {
                showGrid();
            }
            return;
        }
        isLoading = false;
        setProgressVisibility(false);
        // These four codes share one outcome: both content views are hidden and the no-connection
        // layout is shown.
        if (code == HttpRequests.ERROR_CODE_NO_INTERNET || code == HttpRequests.ERROR_CODE_NO_RESPONSE
                || code == Util.CODE_ERROR_PARSE || code == Util.CODE_RESPONSE_NULL) {
            viewPager.setVisibility(View.GONE);
            fragmentContainer.setVisibility(View.GONE);
            linearLayoutNoConnection.setVisibility(View.VISIBLE);
            return;
        }
        if (requestCode == HttpRequests.REQUEST_CODE_COLLECTION) {
            showFragment(new FragmentCollections());
            return;
        }
        // Example: 200 or 400 gives true; 0, a negative code or 250 gives false.
        isHasMore = code > 0 && code % 200 == 0;
        // The first page, or a missing adapter, rebuilds everything; later pages only notify the
        // existing grid adapters, skipping slots that are still null.
        if (pageLoading == 1 || viewPagerAdapter == null) {
            showGrid();
        } else {
            for (int i = 0; i < viewPagerAdapter.gvpa.length; i++) {
                if (viewPagerAdapter.gvpa[i] != null) {
                    viewPagerAdapter.gvpa[i].notifyDataSetChanged();
                }
            }
        }
    }

    void showGrid() {
        linearLayoutNoConnection.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        spinner.setVisibility(View.VISIBLE);
        // A new adapter is made on every call, discarding the old grids, and it also listens for
        // page changes.
        viewPagerAdapter = new ViewPagerAdapter(this);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOnPageChangeListener(viewPagerAdapter);
        // The spinner returns to the first tab to match the new adapter's first page.
        spinner.setSelection(0);
    }

    void showFragment(Fragment fragment) {
        linearLayoutNoConnection.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        spinner.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.VISIBLE);
        // This is the platform FragmentManager, so fragments passed here must be
        // android.app.Fragment.
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    void selectDrawerItem(int position) {
        myAdapter.setCurrentSelectedItem(position);
        myAdapter.notifyDataSetChanged();
        drawerLayout.closeDrawers();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Likes and search only rebuild the grids from what is already stored and send no request.
        if (position == likesPosition || position == searchPosition) {
            isSearch = position == searchPosition;
            selectDrawerItem(position);
            showGrid();
        } else if (position == collectionsPosition) {
            selectDrawerItem(position);
            // Stored collection data is cleared first; the response then opens FragmentCollections
            // through onResponse.
            MyDatabaseHelper.removeCatIdData(this, Util.COLLECTIONS_CATEGORY);
            setProgressVisibility(true);
            HttpRequests.getCollectionRequest(Util.COLLECTIONS_CATEGORY);
        } else {
            int catId = Integer.parseInt(myAdapter.arrayCatId[position - DRAWER_OFFSET]);
            // These three ids show a banner list instead of a grid and send no request.
            if (catId == Util.LIVE_WALLPAPER_APPS || catId == Util.OUR_APPS || catId == Util.FUNNY_GIFS) {
                selectDrawerItem(position);
                Bundle args = new Bundle();
                args.putInt("catId", catId);
                FragmentBannerList fragment = new FragmentBannerList();
                fragment.setArguments(args);
                showFragment(fragment);
            } else {
                loadPage(position, 1);
            }
        }
    }

    public void loadPage(int position, int page) {
        int catId = Integer.parseInt(myAdapter.arrayCatId[position - DRAWER_OFFSET]);
        // Page 1 starts a category afresh; later pages keep the selection, the visibility and the
        // stored rows and only send a request.
        if (page == 1) {
            selectDrawerItem(position);
            viewPager.setVisibility(View.GONE); // its grids must not lay out rows being replaced
            MyDatabaseHelper.removeCatIdData(this, catId);
            isSearch = false;
        }
        pageLoading = page;
        isLoading = true;
        setProgressVisibility(true);
        HttpRequests.getBaseRequest(MineApplication.getInstance().getServerConfig().getCategoryUrl(catId, page), catId, page);
    }

    public void loadSearchPage(String tag, int page, int category, boolean nextPage) {
        this.tag = tag;
        isSearch = true;
        searchCategory = category;
        // A new search selects the search row, hides the pager and clears stored rows for the
        // category; later pages skip all of this.
        if (!nextPage) {
            selectDrawerItem(searchPosition);
            viewPager.setVisibility(View.GONE);
            MyDatabaseHelper.removeCatIdData(this, category);
        }
        pageLoading = page;
        isLoading = true;
        setProgressVisibility(true);
        HttpRequests.getSearchRequest(tag, category, page);
    }

    public void setProgressVisibility(boolean visibility) {
        linearProgressLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
        roundProgress.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_auto_change:
                startActivity(new Intent(this, WallChangeSettingsActivity.class));
                return true;
            case R.id.action_donate:
                startActivity(new Intent(this, DonateActivity.class));
                return true;
            case R.id.action_contact:
                Util.initEmailIntent(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is closed.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    public int getDrawerOffset() {
        return DRAWER_OFFSET;
    }

    public List<NativeExpressAdView> getAdViewList() {
        // A fresh empty list is returned on every call, so callers never find ad views.
        return new ArrayList<>();
    }

    public String getTag() {
        return tag;
    }

    public int getSearchCategory() {
        return searchCategory;
    }

    public boolean isSearch() {
        return isSearch;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public boolean isHasMore() {
        return isHasMore;
    }

    public void setIsHasMore(boolean isHasMore) {
        this.isHasMore = isHasMore;
    }
}
