/*
 * Drives GridActivity through its loading path. The activity asks for a LoaderService start, the
 * test builds and runs that service itself, and then waits until the progress layout is hidden.
 * The visible tab is found by matching each grid's left edge against the pager's scroll position,
 * and its first card's like count is compared with the database. The tests cover switching
 * category from the drawer, opening the zoom screen with the category and tab, the favorites list,
 * and an offline load with the receiver registration across pause and resume.
 */
package com.albelio.backgrounds.hd.pixign;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.albelio.backgrounds.hd.pixign.Adapter.RecyclerViewAdapter;
import com.albelio.backgrounds.hd.pixign.Util.MyDatabaseHelper;
import com.albelio.backgrounds.hd.pixign.service.LoaderService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class GridActivityTest extends WallpaperTestBase {

    GridActivity activity;

    /** Runs the LoaderService start the activity asked for, as the system would, until its answer is shown. */
    private void load(int catId) {
        // Takes the next service start the app requested. It must target LoaderService and carry
        // the expected category.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LoaderService.class.getName(), started.getComponent().getClassName());
        assertEquals(catId, started.getIntExtra(LoaderService.CAT_ID, -1));
        // The service is created and started by hand with flags 0 and start id 1, standing in for
        // the system.
        Robolectric.buildService(LoaderService.class, started).create().startCommand(0, 1);
        waitFor("category " + catId, () -> activity.linearProgressLayout.getVisibility() == View.GONE);
    }

    /** Swipes to the tab and returns the first card of the grid on screen, checking the grid's size. */
    private View showTab(int tab, int count) {
        activity.viewPager.setCurrentItem(tab, false);
        idle(100);
        for (int i = 0; i < activity.viewPager.getChildCount(); i++) {
            RecyclerView grid = (RecyclerView) activity.viewPager.getChildAt(i);
            // The pager keeps neighbouring pages as children. The child whose left edge equals the
            // pager's scrollX is the one on screen.
            if (grid.getLeft() == activity.viewPager.getScrollX()) {
                assertEquals(count, grid.getAdapter().getItemCount());
                waitFor("the cards", () -> grid.getChildCount() > 0);
                return grid.getChildAt(0);
            }
        }
        throw new AssertionError("no grid at tab " + tab);
    }

    /** The tab shows the category's list for that tab, first wallpaper first. */
    private void assertShows(int tab, int catId, int count) {
        // The tab number is used as the subcategory index, so tab 2 compares with row 0 of
        // getWallpapers(app, catId, 2).
        String likes = String.valueOf(MyDatabaseHelper.getWallpapers(app, catId, tab).get(0).getLikes());
        assertEquals(likes, ((TextView) showTab(tab, count).findViewById(R.id.tv_likes)).getText().toString());
    }

    private void tapDrawerItem(int position) {
        // Builds the drawer row view from the adapter so performItemClick has a view to pass.
        activity.lvNav.performItemClick(activity.lvNav.getAdapter().getView(position, null, activity.lvNav), position, position);
    }

    @Test
    public void gridShowsAllThenADrawerCategoryThenTheFavorites() {
        activity = Robolectric.buildActivity(GridActivity.class).setup().get();
        load(0);
        for (int tab = 0; tab < 3; tab++) {
            // Every tab of category 0 holds 206 cards.
            assertShows(tab, 0, 206);
        }
        // Likes the first card of tab 1. The end of the test looks for it among the favorites.
        showTab(1, 206).findViewById(R.id.bt_like).performClick();

        showTab(2, 206);
        // Drawer row 4 loads category 3, which load(3) checks.
        tapDrawerItem(4);
        load(3);
        assertShows(2, 3, 51);
        // Tapping the image opens PageZoomActivity with the category (3) and the current tab (2).
        showTab(2, 51).findViewById(R.id.grid_item_img).performClick();
        Intent zoom = shadowOf(app).getNextStartedActivity();
        assertEquals(PageZoomActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals(3, zoom.getIntExtra(RecyclerViewAdapter.CAT_ID, -1));
        assertEquals(2, zoom.getIntExtra(RecyclerViewAdapter.PAGER_POSITION, -1));
        assertShows(1, 3, 51);

        tapDrawerItem(0);
        // In the favorites view, tab 1 holds one card with its like count hidden. Its row is the
        // wallpaper 142 liked above, stored under category 65536.
        assertEquals(View.GONE, showTab(1, 1).findViewById(R.id.tv_likes).getVisibility());
        assertEquals(142, MyDatabaseHelper.getWallpapers(app, 65536, 1).get(0).getId());
    }

    @Test
    public void offlineLoadHidesTheProgressAndPausesLetTheReceiverGo() {
        ActivityController<GridActivity> controller = Robolectric.buildActivity(GridActivity.class).setup();
        // Two pause/resume cycles must still leave exactly one READY receiver, so each pause lets
        // go of the receiver that resume registers.
        activity = controller.pause().resume().pause().resume().get();
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(LoaderService.READY)).size());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        // Even offline, load must end with the progress hidden and a no-internet toast shown.
        load(0);
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }
}
