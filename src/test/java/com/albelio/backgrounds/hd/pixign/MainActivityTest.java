package com.albelio.backgrounds.hd.pixign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.albelio.backgrounds.hd.pixign.Util.MyDatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends WallpaperTestBase {

    MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the first page", () -> activity.viewPagerAdapter != null && !activity.isLoading());
        return activity;
    }

    @Test
    public void startShowsAllCategoryInThreeTabs() {
        MainActivity activity = start();
        assertEquals(12, activity.myAdapter.getCount());
        assertEquals(1, activity.myAdapter.getCurrentSelectedItem());
        assertEquals(View.VISIBLE, activity.viewPager.getVisibility());
        assertEquals(View.GONE, activity.linearProgressLayout.getVisibility());
        assertEquals(200, MyDatabaseHelper.getWallpapers(app, 0, 0).size());
        assertEquals(250, MyDatabaseHelper.getWallpapers(app, 0, 0).get(0).getId());
        assertEquals(142, MyDatabaseHelper.getWallpapers(app, 0, 1).get(0).getId());
        assertEquals(155, MyDatabaseHelper.getWallpapers(app, 0, 2).get(0).getId());
        waitFor("the grid", () -> activity.viewPagerAdapter.getGrids()[0] != null
                && activity.viewPagerAdapter.getGrids()[0].getChildCount() > 0);

        activity.spinner.setSelection(2);
        idle(100);
        assertEquals(2, activity.viewPager.getCurrentItem());
        activity.viewPager.setCurrentItem(1);
        idle(100);
        assertEquals(1, activity.spinner.getSelectedItemPosition());
    }
}
