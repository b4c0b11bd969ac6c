/*
 * Drives PageZoomActivity under Robolectric with the same intent the grid uses, after the @Before
 * step has parsed the server's first page of category 0 into the database. Small helpers read back
 * what the current pager page shows (author, tag chips, star drawable) and what the server stores
 * as favorites, so each test can tap a control and then check screen, database and server
 * together. Background work is awaited with waitFor and idle from WallpaperTestBase. Every test
 * must call open first, because all view helpers read the activity field that it sets.
 */
package com.albelio.backgrounds.hd.pixign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albelio.backgrounds.hd.pixign.Adapter.RecyclerViewAdapter;
import com.albelio.backgrounds.hd.pixign.CustomViews.RoundProgress;
import com.albelio.backgrounds.hd.pixign.Fragments.FragmentPagerZoom;
import com.albelio.backgrounds.hd.pixign.Fragments.FragmentZoomedImage;
import com.albelio.backgrounds.hd.pixign.Util.MyDatabaseHelper;
import com.albelio.backgrounds.hd.pixign.Util.Util;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import javax.imageio.ImageIO;

/**
 * NATIVE graphics makes Canvas drawing actually fill bitmaps, which ringTextPixels needs when it
 * reads pixels back.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageZoomActivityTest extends WallpaperTestBase {

    /**
     * Set by open and read by every view helper; it stays null until a test opens the activity.
     */
    PageZoomActivity activity;

    @Before
    public void loadAll() {
        // Fetches category 0, page 1 from the configured server and stores it, so the pager has
        // wallpapers before any activity starts.
        new Util().parseToJsonArrays(Util.getResponse(app, app.getServerConfig().getCategoryUrl(0, 1)), app, 0, 1);
    }

    // the intent RecyclerViewAdapter.ZoomOnClickListener starts
    PageZoomActivity open(int catId, int position) {
        // GRID_POSITION picks the starting wallpaper; pager position 0, page 1 and is_search false
        // match a tap in the first grid of a category.
        Intent intent = new Intent(app, PageZoomActivity.class)
                .putExtra(RecyclerViewAdapter.GRID_POSITION, position)
                .putExtra(RecyclerViewAdapter.PAGER_POSITION, 0)
                .putExtra("is_search", false)
                .putExtra(RecyclerViewAdapter.CAT_ID, catId)
                .putExtra(RecyclerViewAdapter.PAGE, 1);
        // setup() runs create, start, resume and visible, so views exist when the helpers look
        // them up.
        activity = Robolectric.buildActivity(PageZoomActivity.class, intent).setup().get();
        return activity;
    }

    <T extends View> T view(int id) {
        // The generic return lets callers assign to the view type they need without a cast; a
        // wrong type fails at that assignment with ClassCastException.
        return activity.findViewById(id);
    }

    ViewPager pager() {
        return view(R.id.viewPagerZoom);
    }

    void swipe(int position) {
        pager().setCurrentItem(position);
        // Lets the page-change callbacks run before author() or tags() read the newly shown page.
        idle(100);
    }

    String author() {
        return ((TextView) view(R.id.textAuthor)).getText().toString();
    }

    String[] tags() {
        LinearLayout tags = view(R.id.linLayoutTags);
        // One entry per child in layout order, so the arrays compare against the expected tag
        // order.
        String[] result = new String[tags.getChildCount()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((TextView) tags.getChildAt(i)).getText().toString();
        }
        return result;
    }

    int star() {
        // Reports the drawable resource the star image was created from, so tests compare it with
        // R.drawable ids.
        return shadowOf(((ImageView) view(R.id.imageStar)).getDrawable()).getCreatedFromResId();
    }

    String serverFavorites() {
        // The server keys favorites by the saved user email appended to the URL; callers search
        // the raw JSON text for ids.
        return Util.getResponse(app, app.getServerConfig().getFavoritesUrl() + Util.getUserEmail(app));
    }

    /** Lays the screen out and draws the progress ring as a frame would; counts the pixels its text draws outside the circle. */
    int ringTextPixels() {
        View decor = activity.getWindow().getDecorView();
        // Forces a measure and layout pass, as a frame would, so the ring has its current size and
        // arc rectangle before it is drawn.
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        RoundProgress ring = activity.roundProgress;
        // The bitmap is the ring's own size, so pixel coordinates match the ring's local
        // coordinates used by its arc rectangle.
        Bitmap bitmap = Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(bitmap));
        // Works on a copy so the ring's own rectangle is not changed; a negative inset grows it,
        // for example an arc from 10 to 90 with thickness 4 becomes 6 to 94, so the stroke itself
        // counts as inside.
        RectF circle = new RectF(ring.getRectFarc());
        circle.inset(-ring.getProgressLineThickness(), -ring.getProgressLineThickness());
        int pixels = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // RectF.contains tests the square around the arc, not the round shape, so only
                // opaque pixels beyond that square are counted.
                if (Color.alpha(bitmap.getPixel(x, y)) != 0 && !circle.contains(x, y)) {
                    pixels++;
                }
            }
        }
        return pixels;
    }

    @Test
    public void pagerShowsWallpaperSwipesAndLoadsNextPageNearTheEnd() {
        open(0, 0);
        // The first wallpaper of the parsed page; its author and tags come from the server's data.
        assertEquals("Mia Svensson", author());
        assertArrayEquals(new String[]{"abstract", "gradient", "nature"}, tags());
        swipe(1);
        assertEquals("Emma Wilson", author());
        assertArrayEquals(new String[]{"space", "planet", "nature", "green"}, tags());

        // Index 190 lies near the end of the 200 wallpapers that page 1 gives, so the activity
        // asks for page 2 right away and shows the ring.
        pager().setCurrentItem(190);
        assertEquals(View.VISIBLE, activity.roundProgress.getVisibility());
        // Checked at once, while the ring is still showing its text.
        assertTrue(ringTextPixels() > 0);
        waitFor("page 2", () -> activity.roundProgress.getVisibility() == View.GONE);
        // 200 from page 1 plus 50 from page 2; isHasMore false means no further page will be
        // requested.
        assertEquals(250, pager().getAdapter().getCount());
        assertFalse(activity.fragmentPagerZoom.isHasMore());
        swipe(249);
        assertEquals("Olga Petrova", author()); // id 1
    }

    @Test
    public void starLikesAndUnlikesAndOnFavoritesUnlikeRemovesFromPager() {
        open(0, 0);
        // The first tap likes wallpaper 250: the star turns yellow, its row in category 0 is
        // marked liked, and a row with the same id appears in category 65536.
        view(R.id.imageStar).performClick();
        assertEquals(R.drawable.staryellow_l, star());
        assertTrue(MyDatabaseHelper.getWallpapers(app, 0, 0).get(0).isLiked());
        assertEquals(250, MyDatabaseHelper.getWallpapers(app, 65536).get(0).getId());
        // The server update runs in the background, so the test polls the favorites JSON instead
        // of asserting at once.
        waitFor("server like", () -> serverFavorites().contains("\"id\":250"));
        view(R.id.imageStar).performClick();
        assertEquals(R.drawable.starblack, star());
        assertFalse(MyDatabaseHelper.getWallpapers(app, 0, 0).get(0).isLiked());
        assertEquals(0, MyDatabaseHelper.getWallpapers(app, 65536).size());
        waitFor("server unlike", () -> serverFavorites().equals("[]"));

        // Likes the first two wallpapers again so category 65536 holds two of them when the
        // activity is reopened.
        view(R.id.imageStar).performClick();
        swipe(1);
        view(R.id.imageStar).performClick();
        waitFor("server likes", () -> serverFavorites().contains("\"id\":249"));
        activity.finish();

        // Opening the pager on category 65536 lists only those two liked wallpapers.
        open(65536, 0);
        assertEquals(2, pager().getAdapter().getCount());
        assertEquals("Mia Svensson", author());
        // Unliking in this list removes the page: the count drops to 1 and the next wallpaper
        // takes its place, still with a yellow star.
        view(R.id.imageStar).performClick();
        assertEquals(1, pager().getAdapter().getCount());
        assertEquals("Emma Wilson", author());
        assertArrayEquals(new String[]{"space", "planet", "nature", "green"}, tags());
        assertEquals(R.drawable.staryellow_l, star());
        assertEquals(1, MyDatabaseHelper.getWallpapers(app, 65536).size());
        waitFor("server unlike", () -> !serverFavorites().contains("\"id\":250"));
        // Unliking the last remaining page leaves nothing to show, and the activity finishes.
        view(R.id.imageStar).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void authorTapShowsImageInfo() {
        open(0, 0);
        view(R.id.textAuthor).performClick();
        // The info dialog is shown after background work, so the test polls for it instead of
        // reading it right away.
        waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Quiet gradient", text(dialog, R.id.image_name));
        assertEquals("Mia Svensson", text(dialog, R.id.author));
        assertEquals("http://photos.example/mia-svensson/250", text(dialog, R.id.link).trim());
        // For wallpaper 250 the category line shows the name Util gives category 5; trim on the
        // link and license allows surrounding whitespace.
        assertEquals(Util.getCategoryById(app, 5), text(dialog, R.id.category));
        assertEquals("Abstract", text(dialog, R.id.category));
        assertEquals(app.getString(R.string.attribution_2_0_generic), text(dialog, R.id.license).trim());
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void downloadAsksPermissionThenSavesQhdOrHdAndScansIt() throws Exception {
        open(0, 0);
        File dir = new File(Environment.getExternalStorageDirectory(), "WallpapersQHD");
        view(R.id.imageDownload).performClick();
        // Robolectric shows no permission dialog, so the test grants the permission on the shadow
        // app and replies through onRequestPermissionsResult with the last request code, as the
        // system would.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ringTextPixels() > 0); // 0%
        File qhd = new File(dir, "gradient_250.jpg");
        // The saved path reaching the media scanner marks the end of the save, so the file can be
        // read after this wait.
        waitFor("qhd scanned", () -> ShadowMediaScannerConnection.getSavedPaths().contains(qhd.getAbsolutePath()));
        // 1080 by 1440 is the QHD image of wallpaper 250.
        assertEquals(1080, ImageIO.read(qhd).getWidth());
        assertEquals(1440, ImageIO.read(qhd).getHeight());
        assertEquals(View.GONE, activity.roundProgress.getVisibility());

        swipe(5); // id 245 has no qhd
        view(R.id.imageDownload).performClick();
        // The HD fallback is saved in the same WallpapersQHD folder, under the wallpaper's own
        // file name.
        File hd = new File(dir, "geometry_245.jpg");
        waitFor("hd scanned", () -> ShadowMediaScannerConnection.getSavedPaths().contains(hd.getAbsolutePath()));
        // 720 by 960 is the HD size this fallback gives.
        assertEquals(720, ImageIO.read(hd).getWidth());
        assertEquals(960, ImageIO.read(hd).getHeight());
        assertEquals(View.GONE, activity.roundProgress.getVisibility());
    }

    @Test
    public void shareWritesImageAndStartsChooser() {
        open(0, 0);
        view(R.id.imageShare).performClick();
        // The button is disabled while the image is written and is enabled again once the chooser
        // has been started, as the final checks show.
        assertFalse(view(R.id.imageShare).isEnabled());
        waitFor("the chooser", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the SEND intent; the path of its stream URI names the file the
        // activity wrote.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("gradient_250.jpg", file.getName());
        assertTrue(file.length() > 0);
        assertTrue(view(R.id.imageShare).isEnabled());
        assertEquals(View.GONE, activity.roundProgress.getVisibility());
    }

    @Test
    public void fullViewShowsBigImageAndBackReturnsToPager() {
        open(0, 0);
        swipe(1);
        view(R.id.imageFullView).performClick();
        // Full view swaps the pager fragment in container_zoom for the zoomed-image fragment.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_zoom) instanceof FragmentZoomedImage);
        SubsamplingScaleImageView image = view(R.id.imageTouch);
        // The large image loads asynchronously; a source size of 360 by 480 shows that the full
        // image for this wallpaper has been decoded.
        waitFor("the big image", () -> image.getSWidth() == 360);
        assertEquals(480, image.getSHeight());
        assertEquals(View.GONE, activity.roundProgress.getVisibility());

        // The left arrow restores the pager at the same index, 1, with that wallpaper's author.
        view(R.id.imageLeftArrow).performClick();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_zoom) instanceof FragmentPagerZoom);
        assertEquals(1, pager().getCurrentItem());
        assertEquals("Emma Wilson", author());

        view(R.id.imageFullView).performClick();
        // Back from full view also returns to the pager instead of finishing the activity.
        activity.onBackPressed();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_zoom) instanceof FragmentPagerZoom);
        assertEquals("Emma Wilson", author());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tagTapSearchesByTag() {
        open(0, 0);
        ((LinearLayout) view(R.id.linLayoutTags)).getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("gradient", intent.getStringExtra(MainActivity.EXTRA_SEARCH_TAG));
        // After starting the search in MainActivity, the zoom activity finishes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void setWallpaperStartsCropActivity() {
        open(0, 0);
        view(R.id.buttonSetWallpaper).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImageActivityNew.class.getName(), intent.getComponent().getClassName());
        // The URL is category 5's folder on the test server with no quality sub-folder; the file
        // name travels in its own extra.
        assertEquals("http://" + server.getHost() + "/wallpapers/5/", intent.getStringExtra(CropImageActivityNew.EXTRA_URL));
        assertEquals("gradient_250.jpg", intent.getStringExtra(CropImageActivityNew.EXTRA_FILENAME));
        assertEquals(250L, intent.getLongExtra(CropImageActivityNew.EXTRA_ID, 0));
        // The category extra is 0, the category the pager was opened with, not the folder number 5
        // in the URL.
        assertEquals(0, intent.getIntExtra(CropImageActivityNew.EXTRA_CATEGORY, -1));
        assertArrayEquals(new String[]{"abstract", "gradient", "nature"}, intent.getStringArrayExtra(CropImageActivityNew.EXTRA_TAGS));
    }

    @Test
    public void withoutConnectionActionsOnlyToast() {
        open(0, 0);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow connectivity manager now reports a disconnected Wi-Fi network as the active
        // one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        // With the permission granted first, the download tap goes straight to the connection
        // check instead of asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (int id : new int[]{R.id.imageShare, R.id.imageDownload, R.id.imageFullView, R.id.buttonSetWallpaper}) {
            // Resetting before each tap means every assertion sees only the toast from that tap.
            ShadowToast.reset();
            view(id).performClick();
            assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        }
        // Gives any stray background work time to run before checking that nothing was started,
        // saved or left showing.
        idle(500);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_zoom) instanceof FragmentPagerZoom);
        assertEquals(View.GONE, activity.roundProgress.getVisibility());
        assertTrue(view(R.id.imageShare).isEnabled());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        swipe(1);
        // Swiping while offline shows the no-connection layout on the new page instead of a
        // wallpaper.
        assertEquals(View.VISIBLE, view(R.id.linearLayoutNoConnection).getVisibility());
    }
}
