/*
 * Drives CropImageActivityNew under Robolectric against the test server. Each test opens the
 * screen for one wallpaper, taps the set button and waits for the progress view to hide. It then
 * reads the system wallpaper from the shadow WallpaperManager, the latest toast and the stored set
 * count. Cases cover a normal set with the similar list and its taps, an image with only an hd
 * size, a missing file and a progress view with no size.
 */
package com.albelio.backgrounds.hd.pixign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.albelio.backgrounds.hd.pixign.CustomViews.PhoneProgressView;
import com.albelio.backgrounds.hd.pixign.Fragments.FragmentSimilarWallpapers;
import com.albelio.backgrounds.hd.pixign.Util.MyDatabaseHelper;
import com.albelio.backgrounds.hd.pixign.Util.Util;
import com.albelio.backgrounds.hd.pixign.models.WallpaperItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CropImageActivityNewTest extends WallpaperTestBase {

    CropImageActivityNew activity;

    @Before
    public void loadAll() {
        // Parses category 0's first page so the database holds the rows the similar grid and the
        // zoom lookup read.
        new Util().parseToJsonArrays(Util.getResponse(app, app.getServerConfig().getCategoryUrl(0, 1)), app, 0, 1);
    }

    // the intent PageZoomActivity.setWallpaper starts for a wallpaper of the "All" list
    CropImageActivityNew open(int cat, String file, long id) {
        Intent intent = new Intent(app, CropImageActivityNew.class)
                .putExtra(CropImageActivityNew.EXTRA_URL, "http://" + server.getHost() + "/wallpapers/" + cat + "/")
                .putExtra(CropImageActivityNew.EXTRA_FILENAME, file)
                .putExtra(CropImageActivityNew.EXTRA_ID, id)
                .putExtra(CropImageActivityNew.EXTRA_CATEGORY, 0)
                .putExtra(CropImageActivityNew.EXTRA_TAGS, new String[]{"abstract", "gradient", "nature"});
        // setup() takes the activity through create, start and resume, so onCreate has already
        // read the extras.
        activity = Robolectric.buildActivity(CropImageActivityNew.class, intent).setup().get();
        return activity;
    }

    Bitmap wallpaper() {
        // Null until something has been set as the system wallpaper.
        return shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    int setCount() {
        return Util.getWallpaperSetCount(PreferenceManager.getDefaultSharedPreferences(app));
    }

    void setAndWait() {
        activity.findViewById(R.id.buttonSetWallpaper).performClick();
        // The progress shows at once on click and stays up through the hd retry, so waiting for it
        // to hide covers both attempts.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.phoneProgress).getVisibility());
        waitFor("the end of the setting", () -> activity.findViewById(R.id.phoneProgress).getVisibility() == View.GONE);
    }

    @Test
    public void setsWallpaperCountsItAndShowsSimilar() {
        open(5, "gradient_250.jpg", 250);
        setAndWait();
        Bitmap bitmap = wallpaper();
        assertEquals(810, bitmap.getWidth()); // qhd 1080x1440 cut to 9:16
        assertEquals(1440, bitmap.getHeight());
        assertEquals(app.getString(R.string.wallpaper_set), ShadowToast.getTextOfLatestToast());
        assertEquals(1, setCount());
        // The rating task's effect is checked on the server, in the category 5 listing entry for
        // id 250.
        waitFor("the download counted", () -> Util.getResponse(app, app.getServerConfig().getCategoryUrl(5, 1))
                .contains("\"id\":250,\"likes\":250,\"downloads\":1261,"));

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_similar) instanceof FragmentSimilarWallpapers);
        assertFalse(activity.findViewById(R.id.buttonSetWallpaper).isShown());
        GridView grid = activity.findViewById(R.id.gvSimilar);
        // SIMILAR_COUNT wallpapers fill the grid.
        assertEquals(6, grid.getAdapter().getCount());
        // The likes label of a similar item is left empty.
        assertEquals("", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_likes)).getText().toString());
        FragmentSimilarWallpapers similar = (FragmentSimilarWallpapers) activity.getSupportFragmentManager().findFragmentById(R.id.container_similar);
        similar.setImages(null); // too few hides the grid, a full list shows it again
        similar.setImages(activity.similar.getWallpapers());
        assertTrue(grid.isShown());
        // With a full list the ivLionKid view stays hidden.
        assertFalse(activity.findViewById(R.id.ivLionKid).isShown());
        WallpaperItem tapped = (WallpaperItem) grid.getAdapter().getItem(2);
        // The click goes through startPageZoomActivity, and the extras must resolve back to the
        // same wallpaper in the database.
        grid.performItemClick(null, 2, 0);
        Intent zoom = shadowOf(activity).getNextStartedActivity();
        assertEquals(PageZoomActivity.class.getName(), zoom.getComponent().getClassName());
        WallpaperItem shown = MyDatabaseHelper.getWallpapers(app, zoom.getIntExtra("cat_id", -1), zoom.getIntExtra("pager_position", -1))
                .get(zoom.getIntExtra("position", -1));
        assertEquals(tapped.getId(), shown.getId());

        // The try-similar label triggers searchByTag, which sends the first tag and finishes the
        // screen.
        activity.findViewById(R.id.tvTrySimilar).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("abstract", search.getStringExtra(MainActivity.EXTRA_SEARCH_TAG));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void progressViewWithoutHeightDraws() {
        open(5, "gradient_250.jpg", 250);
        // The test passes if drawing does not throw: the view is added as GONE, so it never gets a
        // size.
        PhoneProgressView empty = new PhoneProgressView(activity);
        empty.setVisibility(View.GONE);
        ((ViewGroup) activity.findViewById(R.id.container_similar)).addView(empty);
        idle(100); // its posted init runs on a view of no size
        empty.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void withoutQhdSetsTheHdImage() {
        // The hd fallback is used for this file, as the 720x960 result below shows.
        open(5, "geometry_245.jpg", 245);
        setAndWait();
        assertEquals(540, wallpaper().getWidth()); // hd 720x960 cut to 9:16
        assertEquals(960, wallpaper().getHeight());
        assertEquals(1, setCount());
    }

    @Test
    public void failedDownloadSetsNothing() {
        // No bitmap arrives for a file absent from the server.
        open(5, "missing_999.jpg", 999);
        setAndWait();
        assertNull(wallpaper());
        assertEquals(app.getString(R.string.wallpaper_not_set), ShadowToast.getTextOfLatestToast());
        // The button is enabled again for another try, nothing is counted, no similar list opens
        // and the screen stays open.
        assertTrue(activity.findViewById(R.id.buttonSetWallpaper).isEnabled());
        assertEquals(0, setCount());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.container_similar));
        assertFalse(activity.isFinishing());
    }
}
