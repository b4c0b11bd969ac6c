/*
 * Backs a three-page ViewPager in which every page is a two-column RecyclerView of wallpapers for
 * the category chosen in the activity's drawer, and also listens to the pager's own page changes.
 * instantiateItem inflates a page and hands it to popTabData. popTabData reads Realm results for
 * that category and page index, builds the grid adapter, and attaches a scroll listener that
 * requests further pages in the search category. The gv and gvpa arrays are indexed by page
 * position. pageToLoad is one counter shared by all pages, so a load on one page advances it for
 * the others.
 */
package com.albelio.backgrounds.hd.pixign.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albelio.backgrounds.hd.pixign.MainActivity;
import com.albelio.backgrounds.hd.pixign.MineApplication;
import com.albelio.backgrounds.hd.pixign.R;
import com.albelio.backgrounds.hd.pixign.Util.MyDatabaseHelper;
import com.albelio.backgrounds.hd.pixign.Util.Util;
import com.albelio.backgrounds.hd.pixign.models.WallpaperItem;

import io.realm.RealmResults;

public class ViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener{

    private LayoutInflater inflater;

    private final String LOG = "mikelog";
    /**
     * Item count of one full page; the grid asks for more only once it holds at least this many
     * items.
     */
    private static int COUNT_ITEMS_PAGE =  200;
    private MainActivity activity;
    /**
     * Per-page grid adapters; destroyItem nulls an entry, which makes onPageSelected skip that
     * page until it is instantiated again.
     */
    public RecyclerViewAdapter gvpa[] = new RecyclerViewAdapter[3];
    private  MyDatabaseHelper helper = MyDatabaseHelper.getInstance();
    private int count = 3;
    private RecyclerView gv[] = new RecyclerView[3];
    /**
     * Next page number to request; it starts at 1 and is incremented before each load, so the
     * first extra request asks for page 2.
     */
    private int pageToLoad = 1;
    private boolean isHasMore = true;

    public ViewPagerAdapter(MainActivity activity) {
        Log.d(LOG, "ViewPagerAdapter created");
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object the_view) {
        Log.d(LOG, "destroyItem");
        container.removeView((View)the_view);
        // Only the adapter is cleared; the RecyclerView reference in gv stays until the page is
        // rebuilt, which is why onPageSelected checks both.
        gvpa[position] = null;
    }

    @Override
     public Object instantiateItem(ViewGroup container, int pagerPosition) {
        Log.d(LOG, "instantiateItem");
        if ( count == 1 ){
            pagerPosition = 0;
        }
        inflater = (LayoutInflater) container.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent so that the container can add it itself below.
        ViewGroup vw = (ViewGroup)inflater.inflate(R.layout.list_grid, null);
        // The page index also picks the table name from MainActivity.wallsTables, so that array
        // needs an entry for each page.
        popTabData(pagerPosition, vw, MainActivity.wallsTables[pagerPosition]);
        container.addView(vw, 0);
        return vw;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Log.d(LOG,"onPageScrolled");
        // The drawer can only be swiped open while the first page is fully at rest; on other pages
        // or mid-swipe it is locked closed, so horizontal drags go to the pager.
        if ( position == 0 && positionOffset == 0.0d  ){
            activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Override
    public void onPageSelected(int pos) {
        Log.d(LOG, "onPageSelected");
        // A page that was never instantiated or has been destroyed has nothing to refresh, so the
        // spinner is left unchanged as well.
        if (gv[pos] == null || gvpa[pos] == null){
            return;
        } else {

            activity.spinner.setSelection(pos);
            gv[pos].getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private ViewGroup popTabData(final int pagerPosition, ViewGroup vw, String tableName) {
        Log.d("progress", "popTabData setProgressVisibility: false");
        int catId;
        // Favorites, collections and the last drawer entry map to fixed ids; any other entry
        // indexes arrayCatId after subtracting the drawer offset, e.g. selection 5 with offset 2
        // reads arrayCatId[3].
        if (activity.myAdapter.getCurrentSelectedItem() == activity.likesPosition) {
            catId = Util.FAVORITES_CAT;

        } else if (activity.myAdapter.getCurrentSelectedItem() == activity.collectionsPosition) {
            catId = Util.COLLECTIONS_CATEGORY;

        } else if (activity.myAdapter.getCurrentSelectedItem() == activity.myAdapter.getCount() - 1) {
            catId = Util.LIVE_WALLPAPER_APPS;

        } else {
            // Integer.parseInt throws NumberFormatException if the stored id is not a decimal
            // number.
            catId = Integer.parseInt(activity.myAdapter.arrayCatId[activity.myAdapter.getCurrentSelectedItem() - activity.getDrawerOffset()]);

        }
        final RealmResults<WallpaperItem> results = MyDatabaseHelper.getWallpapers(MineApplication.getInstance(), catId, pagerPosition);
        Log.d(LOG, "RealmResults results size: " + results.size());
        // The adapter receives the current shared pageToLoad and a flag that is true only for the
        // search category.
        gvpa[pagerPosition] = new RecyclerViewAdapter(activity, results, pagerPosition, catId, pageToLoad, catId == Util.SEARCH_CAT);
        final GridLayoutManager mLayoutManager = new GridLayoutManager(activity, 2);
        // With two spans, a span size of 2 makes an item fill the whole row and 1 puts it in one
        // of two columns.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getItemTypeByPosition(position);
            }
        });
        gv[pagerPosition] = (RecyclerView) vw.findViewById(R.id.the_grid);
        gv[pagerPosition].setLayoutManager(mLayoutManager);
        gv[pagerPosition].setAdapter(gvpa[pagerPosition]);
        gv[pagerPosition].setVerticalScrollBarEnabled(true);
        gv[pagerPosition].addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView mRecyclerView, int newState) {
                super.onScrollStateChanged(mRecyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView mRecyclerView, int dx, int dy) {
                super.onScrolled(mRecyclerView, dx, dy);
                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                // Selecting the first drawer entry turns off further paging in the activity, so
                // the load check below fails there.
                if (activity.myAdapter.getCurrentSelectedItem() == 0) {
                    activity.setIsHasMore(false);
                }
                // The end is reached when the first visible position plus the visible child count
                // covers the item count, e.g. first visible 190, 10 children, 200 items; loading
                // is flagged before the request so later scroll events don't fire a second one.
                if (activity.getSearchCategory() == Util.SEARCH_CAT && activity.isHasMore() && !activity.isLoading() && visibleItemCount + pastVisiblesItems >= totalItemCount) {
                    // Requires at least one full page, so a result list shorter than
                    // COUNT_ITEMS_PAGE never asks for more.
                    if (totalItemCount >= COUNT_ITEMS_PAGE) {
                        Log.d(LOG, "load next page");
                        activity.setIsLoading(true);
                        pageToLoad++;
                        loadNextPage(pageToLoad, pagerPosition, pastVisiblesItems);

                    }
                }
                // A mismatch between the layout manager's item count and the adapter's triggers a
                // full refresh so newly stored rows appear.
                if (gvpa != null && gvpa[pagerPosition] != null) {
                    if (totalItemCount != gvpa[pagerPosition].getItemCount()) {
                        Log.d(LOG, "adapter notify");
                        gvpa[pagerPosition].notifyDataSetChanged();
                    }
                }
            }
        });

        return vw;
    }

    private void loadNextPage(int pageToLoad, int pagerPosition, int verticalScrollPosition) {
        // A search loads through loadSearchPage with the current tag; anything else loads the
        // selected drawer category.
        activity.setProgressVisibility(true);
        if (activity.isSearch()) {
            activity.loadSearchPage(activity.getTag(), pageToLoad, activity.getSearchCategory(), true);
        } else {
            activity.loadPage(activity.myAdapter.getCurrentSelectedItem(), pageToLoad);
        }
        Log.d("progress", "loadNextPage setProgressVisibility: true");
        // Returns to the first item that was visible when the load started, keeping the reader's
        // place.
        gv[pagerPosition].scrollToPosition(verticalScrollPosition);
    }

    // Every 30th item (shifted by the ads already placed) spans the full row
    private int getItemTypeByPosition(int position) {
        // With N = COUNT_ITEMS_ON_ADS, positions below N take one span; position N gives N - 0 and
        // position 2N + 1 gives 2N + 1 - 1 = 2N, both divisible by N, so full rows fall at N, 2N +
        // 1, 3N + 2 and so on.
        int itemsOnAds = RecyclerViewAdapter.COUNT_ITEMS_ON_ADS;
        return (position >= itemsOnAds && (position - (position / itemsOnAds - 1)) % itemsOnAds == 0) ? 2 : 1;
    }

    /**
     * Used before a fresh listing so that the next scroll-triggered load again asks for page 2.
     */
    public void resetPageCounter(){
        pageToLoad = 1;
    }

    public int getPageToLoad() {
        return pageToLoad;
    }

    public void setPageToLoad(int page) {
        pageToLoad = page;
    }

    /**
     * Returns the live array, so callers see grids as pages are created.
     */
    public RecyclerView[] getGrids(){
        return gv;
    }
    public RecyclerView[] getRecViews(){
        return gv;
    }

    public boolean isHasMore() {
        return isHasMore;
    }

    public void setIsHasMore(boolean isHasMore) {
        this.isHasMore = isHasMore;
    }
}
