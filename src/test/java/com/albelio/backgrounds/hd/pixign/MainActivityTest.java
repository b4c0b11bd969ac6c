/*
 * Runs MainActivity end to end against the test server. It covers the first load of the all
 * category into three tabs, paging at the end of the grid, drawer categories, search, collections,
 * likes kept in step with the server's favorites, other-app lists, toolbar menu items, a start
 * intent that names a category, and the no-connection state. start builds the activity and waits
 * until the pager adapter exists and loading has stopped. clickDrawer and shownGrid wait for the
 * UI to settle, and api reads the server's JSON directly to see what the app sent. In these tests,
 * search results are stored under category 65535 and favorites under 65536.
 */
package com.albelio.backgrounds.hd.pixign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.albelio.backgrounds.hd.pixign.Fragments.FragmentBannerList;
import com.albelio.backgrounds.hd.pixign.Fragments.FragmentCollections;
import com.albelio.backgrounds.hd.pixign.Util.MyDatabaseHelper;
import com.albelio.backgrounds.hd.pixign.Util.Util;
import com.albelio.backgrounds.hd.pixign.WallChange.WallChangeSettingsActivity;
import com.albelio.backgrounds.hd.pixign.models.WallpaperItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivityTest extends WallpaperTestBase {

    /**
     * Kept so a test can send a new intent to the running activity.
     */
    ActivityController<MainActivity> controller;

    MainActivity start() {
        return start(new Intent(app, MainActivity.class));
    }

    MainActivity start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = controller.get();
        waitFor("the first page", () -> activity.viewPagerAdapter != null && !activity.isLoading());
        return activity;
    }

    static void clickDrawer(MainActivity activity, int position) {
        // Builds the drawer row from myAdapter, clicks it, then idles so the effects of the click
        // show.
        activity.lvNav.performItemClick(activity.myAdapter.getView(position, null, activity.lvNav), position, position);
        idle(100);
    }

    static RecyclerView shownGrid(MainActivity activity) {
        // The grid counts as shown once it exists and has laid out at least one card.
        waitFor("the grid", () -> activity.viewPagerAdapter.getGrids()[0] != null
                && activity.viewPagerAdapter.getGrids()[0].getChildCount() > 0);
        return activity.viewPagerAdapter.getGrids()[0];
    }

    String api(String path) {
        // A plain GET on the server's /api/ path, with the body read as UTF-8. The IOException is
        // rethrown unchecked so this can run inside waitFor lambdas.
        try (InputStream in = new URL("http://" + server.getHost() + "/api/" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static List<Long> ids(List<WallpaperItem> walls) {
        List<Long> ids = new ArrayList<>();
        for (WallpaperItem w : walls) {
            ids.add(w.getId());
        }
        return ids;
    }

    /** Scrolls the grid to its end and taps its last wallpaper: the list position the zoom pager would open. */
    int lastShownPosition(MainActivity activity, RecyclerView grid) {
        // Returns the zoom intent's position extra, which is a list position and not the adapter
        // position. For example, category 3 has 51 cards, and its last card (adapter index 50)
        // opens position 49.
        int last = grid.getAdapter().getItemCount() - 1;
        grid.scrollToPosition(last);
        idle(600);
        grid.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.grid_item_img).performClick();
        return shadowOf(activity).getNextStartedActivity().getIntExtra("position", -1);
    }

    @Test
    public void startShowsAllCategoryInThreeTabs() {
        MainActivity activity = start();
        // The drawer has 12 rows, and row 1 is selected at start.
        assertEquals(12, activity.myAdapter.getCount());
        assertEquals(1, activity.myAdapter.getCurrentSelectedItem());
        assertEquals(View.VISIBLE, activity.viewPager.getVisibility());
        assertEquals(View.GONE, activity.linearProgressLayout.getVisibility());
        // The first page gives tab 0 200 rows. The tabs start with ids 250, 142 and 155.
        assertEquals(200, MyDatabaseHelper.getWallpapers(app, 0, 0).size());
        assertEquals(250, MyDatabaseHelper.getWallpapers(app, 0, 0).get(0).getId());
        assertEquals(142, MyDatabaseHelper.getWallpapers(app, 0, 1).get(0).getId());
        assertEquals(155, MyDatabaseHelper.getWallpapers(app, 0, 2).get(0).getId());
        RecyclerView grid = shownGrid(activity);
        List<WallpaperItem> recent = MyDatabaseHelper.getWallpapers(app, 0, 0);
        assertEquals(51, recent.get(lastShownPosition(activity, grid)).getId()); // the last of page 1, past the ad slots
        // Reaching the end of the grid loads a second page, which brings the tab to 250 rows and
        // makes id 1 the last one.
        waitFor("the second page", () -> recent.size() == 250 && !activity.isLoading());
        assertEquals(1, recent.get(lastShownPosition(activity, grid)).getId());

        // The spinner and the pager follow each other in both directions.
        activity.spinner.setSelection(2);
        idle(100);
        assertEquals(2, activity.viewPager.getCurrentItem());
        activity.viewPager.setCurrentItem(1);
        idle(100);
        assertEquals(1, activity.spinner.getSelectedItemPosition());
    }

    @Test
    public void drawerCategoryShowsOnlyItsWallpapersInThreeTabs() {
        MainActivity activity = start();
        // Picking category 3 twice must still leave 50 rows per tab, not 100.
        for (int pick = 0; pick < 2; pick++) { // the second pick must not add to the first one's rows
            clickDrawer(activity, 4);
            waitFor("category 3", () -> !activity.isLoading());
        }
        assertEquals(4, activity.myAdapter.getCurrentSelectedItem());
        for (int tab = 0; tab < 3; tab++) {
            List<WallpaperItem> walls = MyDatabaseHelper.getWallpapers(app, 3, tab);
            assertEquals(50, walls.size());
            for (WallpaperItem w : walls) {
                // Every row's urlAll must end in the category 3 path.
                assertTrue(w.getUrlAll(), w.getUrlAll().endsWith("/wallpapers/3/"));
            }
        }
        RecyclerView grid = shownGrid(activity);
        assertEquals(51, grid.getAdapter().getItemCount());
        assertEquals(49, lastShownPosition(activity, grid));
        assertEquals(false, activity.isLoading()); // 50 is less than a page: no second one
    }

    @Test
    public void searchShowsResultsAndLoadsTheNextPageAtTheEnd() {
        // A search_tag extra selects drawer row 7 and stores 200 results under 65535.
        MainActivity activity = start(new Intent(app, MainActivity.class).putExtra("search_tag", "nature"));
        assertEquals(7, activity.myAdapter.getCurrentSelectedItem());
        assertEquals(200, MyDatabaseHelper.getWallpapers(app, 65535).size());
        RecyclerView grid = shownGrid(activity);
        // Scrolling near the end fetches the next page, bringing it to 209 rows and 215 cards.
        grid.scrollToPosition(205);
        waitFor("the second page", () -> MyDatabaseHelper.getWallpapers(app, 65535).size() == 209 && !activity.isLoading());
        waitFor("the grid to grow", () -> grid.getAdapter().getItemCount() == 215);

        // A new intent with a different tag replaces the results instead of adding to them: 21
        // rows, each tagged "sunset", and 21 cards.
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("search_tag", "sunset"));
        waitFor("the new search", () -> !activity.isLoading());
        List<WallpaperItem> found = MyDatabaseHelper.getWallpapers(app, 65535);
        assertEquals(21, found.size());
        for (WallpaperItem w : found) {
            assertTrue(w.getTagsStr().contains("\"sunset\""));
        }
        assertEquals(21, shownGrid(activity).getAdapter().getItemCount());
    }

    @Test
    public void collectionsShowServerTitlesAndATapOpensTheZoomPager() {
        MainActivity activity = start();
        clickDrawer(activity, activity.collectionsPosition);
        waitFor("collections", () -> activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof FragmentCollections);
        // Collections replace the pager with a fragment, so the pager is hidden.
        assertEquals(View.GONE, activity.viewPager.getVisibility());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvContent);
        String[] titles = {"Editor's choice", "Blue mood", "Night skies", "Sunsets"};
        assertEquals(titles.length, list.getAdapter().getItemCount());
        // Goes from last to first, scrolling each row into view before reading its title.
        for (int i = titles.length - 1; i >= 0; i--) {
            list.scrollToPosition(i);
            idle(100);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.tvCollectionTitle)).getText().toString());
        }
        GridView blueMood = (GridView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.gvCollection);
        // The third image of the second collection opens the zoom pager with cat_id 131073,
        // position 2 and pager_position 1.
        blueMood.getChildAt(2).performClick();
        Intent zoom = shadowOf(activity).getNextStartedActivity();
        assertEquals(PageZoomActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals(131073, zoom.getIntExtra("cat_id", 0));
        assertEquals(2, zoom.getIntExtra("position", -1));
        assertEquals(1, zoom.getIntExtra("pager_position", -1));
    }

    @Test
    public void gridStarLikesAndASecondTapUndoesIt() {
        MainActivity activity = start();
        View item = shownGrid(activity).getChildAt(0);
        TextView likes = (TextView) item.findViewById(R.id.tv_likes);
        ImageView star = (ImageView) item.findViewById(R.id.iv_star);
        int before = Integer.parseInt(likes.getText().toString());
        // The server's favorites path for the current user's email.
        String favorites = "favorites/" + Util.getUserEmail(app);
        for (final boolean like : new boolean[]{true, false}) {
            item.findViewById(R.id.bt_like).performClick();
            // The first pass likes and the second undoes it. Each pass checks the count (before+1,
            // then before), the star drawable, the server's favorites for id 250, and the local
            // favorites rows.
            idle(1500);
            assertEquals(before + (like ? 1 : 0), Integer.parseInt(likes.getText().toString()));
            // The drawables are compared by constant state because getDrawable can return a new
            // object each time.
            assertSame(app.getDrawable(like ? R.drawable.staryellow_l : R.drawable.starwhite_l).getConstantState(),
                    star.getDrawable().getConstantState());
            waitFor("the server's like", () -> api(favorites).contains("\"id\":250,") == like);
            assertEquals(like ? Arrays.asList(250L) : Arrays.asList(), ids(MyDatabaseHelper.getWallpapers(app, 65536)));
        }
    }

    @Test
    public void favoritesOfTheAccountComeFromTheServer() {
        // The account and its two server likes exist before start. The app must pick up this email
        // and load favorites 5 and 12 in that order.
        shadowOf(AccountManager.get(app)).addAccount(new Account("fan@mail.example", "com.google"));
        api("like/5/fan@mail.example");
        api("like/12/fan@mail.example");
        MainActivity activity = start();
        assertEquals("fan@mail.example", Util.getUserEmail(app));
        waitFor("the favorites", () -> MyDatabaseHelper.getWallpapers(app, 65536).size() == 2);
        assertEquals(Arrays.asList(5L, 12L), ids(MyDatabaseHelper.getWallpapers(app, 65536)));
        clickDrawer(activity, activity.likesPosition);
        RecyclerView grid = shownGrid(activity);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Both favorite cards are laid out, not just counted by the adapter.
        assertEquals(2, grid.getChildCount());
    }

    @Test
    public void otherAppsListsOpenTheirStorePages() {
        MainActivity activity = start();
        // Each entry holds the drawer row, the fragment's catId argument, the second app's name
        // and its package.
        Object[][] lists = {{9, 1048579, "Funny Dogs GIFs", "com.example.funnygifs.two"},
                {10, 65538, "Aquarium Wallpapers", "com.example.ourapps.two"},
                {11, 65537, "Fireflies Live Wallpaper", "com.example.livewallpaper.two"}};
        for (Object[] apps : lists) {
            clickDrawer(activity, (Integer) apps[0]);
            Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.fragment_container);
            assertTrue(fragment instanceof FragmentBannerList);
            assertEquals(apps[1], fragment.getArguments().getInt("catId"));
            ListView list = (ListView) fragment.getView().findViewById(R.id.card_list);
            waitFor("the apps", () -> list.getChildCount() == 3);
            // Row 1 is the second app in the list.
            View row = list.getChildAt(1);
            assertEquals(apps[2], ((TextView) row.findViewById(R.id.textName)).getText().toString());
            list.performItemClick(row, 1, 1);
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            // Tapping the row opens that package's Play Store page.
            assertEquals("https://play.google.com/store/apps/details?id=" + apps[3], store.getDataString());
        }
    }

    @Test
    public void toolbarMenuOpensDonateMailAndTheChanger() throws Exception {
        MainActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        shadow.clickMenuItem(R.id.action_donate);
        assertEquals(DonateActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        shadow.clickMenuItem(R.id.action_auto_change);
        assertEquals(WallChangeSettingsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // With no mail app installed, contact shows a toast and starts nothing.
        shadow.clickMenuItem(R.id.action_contact);
        assertEquals(app.getString(R.string.no_email_client), ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());
        // After a Gmail compose activity is registered for ACTION_SEND with message/rfc822,
        // contact targets that package and carries the support address.
        ComponentName gmail = new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gmail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("message/rfc822");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gmail, filter);
        shadow.clickMenuItem(R.id.action_contact);
        Intent mail = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("com.google.android.gm", mail.getPackage());
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void runCategoryOpensItAndTheStartArmsTheReminder() {
        // A run_category extra of 3 selects drawer row 4 and loads category 3, whose first row is
        // 248.
        MainActivity activity = start(new Intent(app, MainActivity.class).putExtra("run_category", 3));
        assertEquals(4, activity.myAdapter.getCurrentSelectedItem());
        assertEquals(248, MyDatabaseHelper.getWallpapers(app, 3, 0).get(0).getId());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(Util.NOTIFICATION_INTENT, shadowOf(alarm.operation).getSavedIntent().getAction());
        // Starting the app schedules a NOTIFICATION_INTENT alarm more than 9 days ahead.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis() + 9 * Util.ONE_DAY);
    }

    @Test
    public void serverDownShowsTheNoConnectionMessage() {
        // The server is stopped before the activity starts. The no-connection layout must show,
        // and both the pager and the progress layout must be hidden.
        server.stop();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the no-connection message", () -> activity.linearLayoutNoConnection.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.viewPager.getVisibility());
        assertEquals(View.GONE, activity.linearProgressLayout.getVisibility());
    }
}
