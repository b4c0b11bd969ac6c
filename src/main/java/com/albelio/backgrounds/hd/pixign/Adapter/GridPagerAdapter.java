/*
 * Supplies a three-page ViewPager in which each page is a two-column RecyclerView of wallpapers
 * for one position in the current category. Pages created by instantiateItem are kept in gridList
 * by index and cleared in destroyItem. Once setAdaptersContent has stored a category, page and
 * search flag, it fills any page that already exists, and pages created later build their own
 * adapters from the stored values. The page-change callbacks only log.
 */
package com.albelio.backgrounds.hd.pixign.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albelio.backgrounds.hd.pixign.R;
import com.albelio.backgrounds.hd.pixign.Util.MyDatabaseHelper;
import com.albelio.backgrounds.hd.pixign.models.WallpaperItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GridPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private final String LOG = "mikelog";
    private Context context;
    private MyDatabaseHelper helper = MyDatabaseHelper.getInstance();
    /**
     * Fixed page count; gridList is sized to match it.
     */
    private int count = 3;
    private LayoutInflater inflater;
    boolean isSearch = false;
    private int catId;
    private int page;

    final String TAG = "GridPagerAdapter";

    public GridPagerAdapter(Context context) {
        Log.d(LOG, "ViewPagerAdapter created");

        this.context = context;

        inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity comparison is enough.
        return view == object;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Log.d(LOG, "onPageScrolled");
            }

    @Override
    public void onPageSelected(int position) {
        Log.d(LOG, "onPageSelected");
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object the_view) {
        Log.d(LOG, "destroyItem");
        container.removeView((View) the_view);
        // Clearing the slot means getRecyclerView returns null for a destroyed page, and
        // getRecyclerViewAdapter and the int overload of setRecyclerViewAdapter need the page to
        // be instantiated.
        gridList.set(position, null);
    }

    boolean hasData = false;
    /**
     * Three null slots, one per page, so set(index) works before any page exists.
     */
    List<RecyclerView> gridList = new ArrayList<>(Arrays.asList(new RecyclerView[3]));

    @Override
    public Object instantiateItem(ViewGroup container, int pagerPosition) {
        Log.d(LOG, "instantiateItem");
        ViewGroup vw = (ViewGroup) inflater.inflate(R.layout.list_grid, null);

        // Until setAdaptersContent has run, new pages stay empty and are filled later by its loop
        // over gridList.
        if(hasData) {
            List<WallpaperItem> data = MyDatabaseHelper.getWallpapers(context, catId, pagerPosition);
            RecyclerViewAdapter adapter = new RecyclerViewAdapter(context, data, pagerPosition, catId, page, isSearch);
            setRecyclerViewAdapter(adapter, (RecyclerView)vw);
        }
        // The layout's root view is the RecyclerView itself, so it is stored directly as this
        // page's slot.
        gridList.set(pagerPosition, (RecyclerView)vw);
        container.addView(vw, 0);

        return vw;
    }



    public void setRecyclerViewAdapter(RecyclerViewAdapter adapter, int position){
        RecyclerView recyclerView = gridList.get(position);
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 2);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setVerticalScrollBarEnabled(true);
    }

    public void setRecyclerViewAdapter(RecyclerViewAdapter adapter, RecyclerView recyclerView){
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setVerticalScrollBarEnabled(true);
    }

    public void setAdaptersContent(int categoryId, int page, boolean isSearch){
        catId = categoryId;
        this.page = page;
        this.isSearch = isSearch;
        hasData = true;
        // For a search, only the parameters are stored and existing pages keep their adapters, so
        // only pages instantiated afterwards get search-flagged adapters.
        if(!isSearch) {
            // Each page index i is used as the wallpaper query position, so page 1 shows
            // MyDatabaseHelper.getWallpapers(context, categoryId, 1).
            for (int i = 0; i < gridList.size(); i++) {
                List<WallpaperItem> data = MyDatabaseHelper.getWallpapers(context, categoryId, i);
                Log.d(TAG, "setAdaptersContent count data " + data.size());
                RecyclerView recyclerView = gridList.get(i);
                // Pages not yet instantiated are skipped and get their data in instantiateItem.
                if (recyclerView != null) {
                    setRecyclerViewAdapter(new RecyclerViewAdapter(context, data, i, categoryId, page, isSearch), recyclerView);
                }
            }

            notifyDataSetChanged();
        }
    }

    public RecyclerViewAdapter getRecyclerViewAdapter(int position){
        return (RecyclerViewAdapter)gridList.get(position).getAdapter();
    }

    public RecyclerView getRecyclerView(int position){
        return gridList.get(position);
    }

}
