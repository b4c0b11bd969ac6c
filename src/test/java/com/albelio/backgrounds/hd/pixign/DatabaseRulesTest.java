/*
 * Checks the database helper's rules on category pages loaded through the app's own parser: like
 * counts and one favorite row per wallpaper, writes that still work after a failed parse,
 * live-wallpaper picks by install count and saved flag, random picks of similar wallpapers, and
 * favorites read back after Realm's cached instances are dropped. Each test loads its own category
 * with loadCategory, then calls MyDatabaseHelper directly and reads the rows back through
 * getWallpapers. The like and favorites helpers wrap the two-step like call and the favorites
 * query.
 */
package com.albelio.backgrounds.hd.pixign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.AsyncTask;

import com.albelio.backgrounds.hd.pixign.Util.LikeKeys;
import com.albelio.backgrounds.hd.pixign.Util.LikesLoader;
import com.albelio.backgrounds.hd.pixign.Util.ListWallpapersWithPositionInDB;
import com.albelio.backgrounds.hd.pixign.Util.MyDatabaseHelper;
import com.albelio.backgrounds.hd.pixign.Util.UrlConfig;
import com.albelio.backgrounds.hd.pixign.Util.Util;
import com.albelio.backgrounds.hd.pixign.models.LiveWallpaper;
import com.albelio.backgrounds.hd.pixign.models.WallpaperItem;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class DatabaseRulesTest extends WallpaperTestBase {

    /**
     * Parses page 1 of the category and expects 50 rows. It then queues a marker task on
     * AsyncTask.SERIAL_EXECUTOR and waits until that task has run. That executor runs tasks one at
     * a time in order, so any task the parser queued earlier has also finished.
     */
    void loadCategory(int category) {
        String answer = Util.getResponse(app, UrlConfig.getInstance(app).getCategoryUrl(category, 1));
        assertEquals(50, new Util().parseToJsonArrays(answer, app, category, 1));
        boolean[] drained = {false};
        // A one-element array lets the lambda set a flag that waitFor can read.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> drained[0] = true);
        waitFor("the parser's task", () -> drained[0]);
    }

    List<WallpaperItem> favorites() {
        return MyDatabaseHelper.getWallpapers(app, Util.FAVORITES_CAT);
    }

    /**
     * Applies updateLike and then proceedLikeLocally, the same pair the app runs for one tap, so
     * the asserts see the combined result.
     */
    void like(WallpaperItem item, boolean like) {
        MyDatabaseHelper.updateLike(app, item, like);
        MyDatabaseHelper.proceedLikeLocally(app, item, like);
    }

    @Test
    public void likesKeepCountsAndOneFavoritePerWallpaper() {
        loadCategory(2);
        WallpaperItem item = MyDatabaseHelper.getWallpapers(app, 2, 1).get(0);
        assertEquals(142, item.getId());
        // Liking once and then calling setLike again leaves the count at 499, one more than the
        // 498 left after the unlike below. The repeated setLike adds neither a like nor a second
        // favorite row.
        like(item, true);
        MyDatabaseHelper.setLike(app, item);
        assertEquals(499, item.getLikes());
        assertEquals(1, favorites().size());
        assertEquals(item.getFilename(), favorites().get(0).getFilename());
        // Goes through every tab of category 2. Each row with id 142 must be liked and every other
        // row must not, so the like reaches all copies of that wallpaper and nothing else.
        for (WallpaperItem row : MyDatabaseHelper.getWallpapers(app, 2)) {
            assertEquals(row.getId() == 142, row.isLiked());
        }
        like(item, false);
        assertEquals(498, item.getLikes());
        assertTrue(favorites().isEmpty());
        assertFalse(LikeKeys.getInstance().containsLike(142));
        assertFalse(MyDatabaseHelper.getWallpapers(app, 2, 0).get(0).isLiked());

        // A wallpaper from a collection starts at 0 likes. One like gives 1, and two unlikes give
        // 0, not -1.
        Util.parseWallpaperCollections(Util.getResponse(app, UrlConfig.getInstance(app).getCollectionsUrl()), Util.COLLECTIONS_CATEGORY);
        WallpaperItem collected = MyDatabaseHelper.getCollections(app).get(0).get(0);
        like(collected, true);
        assertEquals(1, collected.getLikes());
        like(collected, false);
        like(collected, false);
        assertEquals(0, collected.getLikes());
        assertTrue(favorites().isEmpty());
    }

    @Test
    public void anItemMissingAFieldLeavesNoOpenTransaction() throws Exception {
        // parseLikes is private, so it is reached by reflection. An item without the expected
        // fields gives 0 parsed likes.
        Method parseLikes = LikesLoader.class.getDeclaredMethod("parseLikes", String.class);
        parseLikes.setAccessible(true);
        assertEquals(0, parseLikes.invoke(new LikesLoader(), "[{\"id\":5,\"author\":\"Ann\"}]"));
        try {
            Util.parseToLiveWallPapers(new JSONArray("[{\"id\":1}]"));
            fail();
        } catch (JSONException expected) {
        }
        // A write after both failures must still go through. One favorite row and zero live
        // wallpapers also show that the failed live-wallpaper parse stored nothing.
        WallpaperItem item = new WallpaperItem();
        item.setId(7);
        MyDatabaseHelper.setLike(app, item);
        assertEquals(1, favorites().size());
        assertEquals(0, MyDatabaseHelper.getAllCountLiveWallpaper(app));
    }

    @Test
    public void liveWallpaperChoicesPickFromTheRightRows() {
        // With no live-wallpaper rows, both picks return null.
        assertNull(MyDatabaseHelper.getRandomLiveWallpaperWithMinInstalls(app));
        assertNull(MyDatabaseHelper.getRandomLivewallpaperWithMaxCountInstalls(app));
        loadCategory(3);
        List<WallpaperItem> walls = MyDatabaseHelper.getWallpapers(app, 3, 0);
        for (int i = 0; i < 4; i++) {
            MyDatabaseHelper.setLike(app, walls.get(i));
        }
        // The four favorites become four live-wallpaper rows, as the return value shows.
        assertEquals(4, MyDatabaseHelper.likedToLiveWallpapers(app));
        long a = walls.get(0).getId(), b = walls.get(1).getId(), c = walls.get(2).getId(), d = walls.get(3).getId();
        // Installs are a=2, b=1, c=0 and d=0, and b and c are marked saved.
        MyDatabaseHelper.incrementLiveWallpaperCountInstalls(app, a);
        MyDatabaseHelper.incrementLiveWallpaperCountInstalls(app, a);
        MyDatabaseHelper.incrementLiveWallpaperCountInstalls(app, b);
        MyDatabaseHelper.setSavedWallpaper(app, b, true);
        MyDatabaseHelper.setSavedWallpaper(app, c, true);

        assertEquals(a, MyDatabaseHelper.getRandomLivewallpaperWithMaxCountInstalls(app).getId());
        // The min-install and zero-install picks are random between c and d, which are tied at 0.
        // Repeating them 8 times makes a wrong pick likely to show up.
        for (int i = 0; i < 8; i++) {
            long min = MyDatabaseHelper.getRandomLiveWallpaperWithMinInstalls(app).getId();
            long zero = MyDatabaseHelper.getRandomLiveWallpaperWithZeroInstalls(app).getId();
            assertTrue(min + " " + zero, (min == c || min == d) && (zero == c || zero == d));
        }
        assertEquals(2, MyDatabaseHelper.getCountSaved(app));
        // Among the saved rows b (1 install) and c (0 installs), c is both the least installed and
        // the only one with no installs.
        assertEquals(c, MyDatabaseHelper.getRandomMinCountInstallsSavedLiveWallpaper(app).getId());
        assertEquals(c, MyDatabaseHelper.getRandomLiveWallpperSavedAndNoInstalls(app).getId());

        // c goes to 2 installs. No saved row has zero installs now, the saved minimum moves to b
        // (1), and the overall minimum is d (0).
        MyDatabaseHelper.incrementLiveWallpaperCountInstalls(app, c);
        MyDatabaseHelper.incrementLiveWallpaperCountInstalls(app, c);
        assertNull(MyDatabaseHelper.getRandomLiveWallpperSavedAndNoInstalls(app));
        assertEquals(b, MyDatabaseHelper.getRandomMinCountInstallsSavedLiveWallpaper(app).getId());
        assertEquals(d, MyDatabaseHelper.getRandomLiveWallpaperWithMinInstalls(app).getId());

        // Only the saved rows b and c remain. No row has zero installs, c (2) is the maximum, and
        // b (1) is the minimum. b still carries the filename of the wallpaper it was made from.
        MyDatabaseHelper.removeAllWallpapersWithoutSaved(app);
        assertEquals(2, MyDatabaseHelper.getAllCountLiveWallpaper(app));
        assertNull(MyDatabaseHelper.getRandomLiveWallpaperWithZeroInstalls(app));
        assertEquals(c, MyDatabaseHelper.getRandomLivewallpaperWithMaxCountInstalls(app).getId());
        LiveWallpaper least = MyDatabaseHelper.getRandomLiveWallpaperWithMinInstalls(app);
        assertEquals(b, least.getId());
        assertEquals(walls.get(1).getFilename(), least.getFilename());
    }

    @Test
    public void randomWallpapersNeedEnoughRowsAndPointAtThemselves() {
        // An unloaded category gives null.
        assertNull(MyDatabaseHelper.getRandomWallpaper(app, 4, 2, 6));
        loadCategory(4);
        MyDatabaseHelper.setLike(app, MyDatabaseHelper.getWallpapers(app, 4, 0).get(0));
        // With these arguments, one favorite gives null and two favorites give a result of both.
        assertNull(MyDatabaseHelper.getRandomWallpaper(app, Util.FAVORITES_CAT, 2, 6));
        MyDatabaseHelper.setLike(app, MyDatabaseHelper.getWallpapers(app, 4, 0).get(1));
        assertEquals(2, MyDatabaseHelper.getRandomWallpaper(app, Util.FAVORITES_CAT, 2, 6).getWallpapers().size());

        ListWallpapersWithPositionInDB similar = MyDatabaseHelper.getRandomWallpaper(app, 4, 2, 6);
        assertEquals(6, similar.getWallpapers().size());
        assertEquals(6, new HashSet<>(similar.getPositions()).size());
        // Each returned position indexes the category's full list and yields the very same object.
        // The item also appears in the list for its own subcategory.
        for (int i = 0; i < 6; i++) {
            WallpaperItem item = MyDatabaseHelper.getWallpapers(app, 4).get(similar.getPositions().get(i));
            assertSame(similar.getWallpapers().get(i), item);
            assertTrue(MyDatabaseHelper.getWallpapers(app, 4, item.getSubCatNumber()).indexOf(item) >= 0);
        }
    }

    @Test
    public void favoritesSurviveARestart() throws Exception {
        loadCategory(5);
        List<WallpaperItem> walls = MyDatabaseHelper.getWallpapers(app, 5, 0);
        // walls[0] is liked and then disliked, so walls[1] is the only favorite left.
        MyDatabaseHelper.setLike(app, walls.get(0));
        MyDatabaseHelper.setLike(app, walls.get(1));
        MyDatabaseHelper.setDislike(app, walls.get(0));
        WallpaperItem kept = walls.get(1);
        WallpaperItem stored = favorites().get(0);

        // Clearing Realm's static realms map makes the next query open a fresh instance instead of
        // reusing the cached one, so the favorite below has to be rebuilt from storage as a
        // different object with the same fields.
        Field realms = Realm.class.getDeclaredField("realms");
        realms.setAccessible(true);
        ((Map<?, ?>) realms.get(null)).clear();
        List<WallpaperItem> restored = favorites();
        assertEquals(1, restored.size());
        WallpaperItem favorite = restored.get(0);
        assertTrue(favorite != stored && favorite.getId() == kept.getId());
        assertEquals(kept.getFilename(), favorite.getFilename());
        assertEquals(kept.getUrlAll(), favorite.getUrlAll());
        assertEquals(kept.getAuthor(), favorite.getAuthor());
        assertEquals(kept.getTagsStr(), favorite.getTagsStr());
        assertEquals(kept.getLicense(), favorite.getLicense());
        // All 150 rows of category 5 are still there after the reset.
        assertEquals(150, MyDatabaseHelper.getWallpapers(app, 5).size());
    }
}
