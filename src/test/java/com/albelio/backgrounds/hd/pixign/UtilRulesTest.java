/*
 * Checks Util and HttpRequests rules through the broadcasts that requests send and the rows left
 * in MyDatabaseHelper: parse error codes, search and collection storage, which loads clear which
 * categories, and mappings from density, image height and ids to folders and names. The answer
 * helper turns any asynchronous request into the result code of its first new broadcast.
 */
package com.albelio.backgrounds.hd.pixign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;

import com.albelio.backgrounds.hd.pixign.Util.LikeKeys;
import com.albelio.backgrounds.hd.pixign.Util.MyDatabaseHelper;
import com.albelio.backgrounds.hd.pixign.Util.UrlConfig;
import com.albelio.backgrounds.hd.pixign.Util.Util;
import com.albelio.backgrounds.hd.pixign.models.WallpaperItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

public class UtilRulesTest extends WallpaperTestBase {

    /**
     * Counts broadcasts before the request, then waits for the list to grow and reads the code
     * from the first new one; waitFor polls the same list object, so it relies on that list
     * reflecting later broadcasts.
     */
    int answer(Runnable request) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        int before = sent.size();
        request.run();
        waitFor("the answer", () -> sent.size() > before);
        return sent.get(before).getIntExtra(HttpRequests.BASE_REQUEST_CODE, 0);
    }

    int page(int category, int page) {
        return answer(() -> HttpRequests.getBaseRequest(UrlConfig.getInstance(app).getCategoryUrl(category, page), category, page));
    }

    int liked(int category) {
        int count = 0;
        for (WallpaperItem item : MyDatabaseHelper.getWallpapers(app, category)) {
            // Counts only rows whose liked flag is set, across all sub-lists of the category.
            count += item.isLiked() ? 1 : 0;
        }
        return count;
    }

    @Test
    public void badAnswersGiveErrorCodesAndSearchAndCollectionsAreStored() {
        Util util = new Util();
        // Null input gives CODE_RESPONSE_NULL, an empty object or array gives CODE_EMPTY_PAGE, and
        // HTML or truncated JSON gives CODE_ERROR_PARSE.
        assertEquals(Util.CODE_RESPONSE_NULL, util.parseToJsonArrays(null, app, 2, 1));
        assertEquals(Util.CODE_EMPTY_PAGE, util.parseToJsonArrays("{}", app, 2, 1));
        assertEquals(Util.CODE_ERROR_PARSE, util.parseToJsonArrays("<html>Bad gateway</html>", app, 2, 1));
        assertEquals(Util.CODE_RESPONSE_NULL, util.parseToSearchJsonArray(null, app, Util.SEARCH_CAT, 1));
        assertEquals(Util.CODE_EMPTY_PAGE, util.parseToSearchJsonArray("[]", app, Util.SEARCH_CAT, 1));
        assertEquals(Util.CODE_ERROR_PARSE, util.parseToSearchJsonArray("[{\"id\":1,\"likes\"", app, Util.SEARCH_CAT, 1));
        assertEquals(Util.CODE_ERROR_PARSE, Util.parseWallpaperCollections("<html>Bad gateway</html>", Util.COLLECTIONS_CATEGORY));
        // None of the failed parses stored a row.
        assertEquals(0, MyDatabaseHelper.getWallpapers(app, 2).size() + MyDatabaseHelper.getWallpapers(app, Util.SEARCH_CAT).size());
        // Page 3 of the "nature" search returns no results, so the broadcast carries the
        // empty-page code.
        assertEquals(Util.CODE_EMPTY_PAGE, answer(() -> HttpRequests.getSearchRequest("nature", Util.SEARCH_CAT, 3)));

        // Id 27 is marked liked before the search, so the stored search row for 27 comes back
        // liked.
        LikeKeys.getInstance().addLike(27);
        // The broadcast code equals the number of results stored, 21.
        assertEquals(21, answer(() -> HttpRequests.getSearchRequest("sunset", Util.SEARCH_CAT, 1)));
        List<WallpaperItem> found = MyDatabaseHelper.getWallpapers(app, Util.SEARCH_CAT, 0);
        assertEquals(21, found.size());
        assertEquals(243, found.get(0).getId());
        assertEquals(1, liked(Util.SEARCH_CAT));
        assertTrue(found.get(18).getId() == 27 && found.get(18).isLiked());

        assertNull(MyDatabaseHelper.getCollections(app));
        // The collection request's broadcast code is 15, and only now does getCollections stop
        // returning null.
        assertEquals(15, answer(() -> HttpRequests.getCollectionRequest(Util.COLLECTIONS_CATEGORY)));
        List<List<WallpaperItem>> collections = MyDatabaseHelper.getCollections(app);
        assertEquals(4, collections.size());
        int[] sizes = {12, 15, 12, 15};
        long[] first = {5, 12, 4, 3};
        String[] titles = {"Editor's choice", "Blue mood", "Night skies", "Sunsets"};
        // Index 11 exists in each collection because the smallest holds 12; getSubCatName carries
        // the collection's title.
        for (int i = 0; i < 4; i++) {
            assertEquals(sizes[i], collections.get(i).size());
            assertEquals(first[i], collections.get(i).get(0).getId());
            assertEquals(titles[i], collections.get(i).get(11).getSubCatName());
        }
    }

    @Test
    public void pageOneOfACategoryClearsTheOthersButKeepsFavorites() {
        // Page 1 of category 0 answers 200, and sub-list 2 of that category also holds 200 rows.
        assertEquals(200, page(0, 1));
        assertEquals(200, MyDatabaseHelper.getWallpapers(app, 0, 2).size());
        assertEquals(0, liked(0));
        WallpaperItem mostLiked = MyDatabaseHelper.getWallpapers(app, 0, 1).get(0);
        // Likes the first wallpaper of sub-list 1, so a copy is kept in FAVORITES_CAT.
        MyDatabaseHelper.setLike(app, mostLiked);

        assertEquals(50, page(2, 1));
        // Loading page 1 of another category removes category 0's rows in the background, hence
        // the wait.
        waitFor("the other categories removed", () -> MyDatabaseHelper.getWallpapers(app, 0).isEmpty());
        for (int sub = 0; sub < 3; sub++) {
            assertEquals(50, MyDatabaseHelper.getWallpapers(app, 2, sub).size());
        }
        assertEquals(3, liked(2));
        // The favorite, id 142, survives the clearing of category 0.
        assertEquals(142, MyDatabaseHelper.getWallpapers(app, Util.FAVORITES_CAT).get(0).getId());

        assertEquals(50, page(0, 2));
        boolean[] drained = {false};
        // Page 2's parsing runs on AsyncTask's serial executor; since that executor runs tasks in
        // order, a marker task finishing proves the parser's earlier task has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> drained[0] = true);
        waitFor("the parser's task", () -> drained[0]);
        // A page other than 1 clears nothing: category 2 keeps its 150 rows, category 0 gains 150,
        // and the single favorite stays.
        assertEquals(150, MyDatabaseHelper.getWallpapers(app, 2).size());
        assertEquals(150, MyDatabaseHelper.getWallpapers(app, 0).size());
        assertEquals(1, MyDatabaseHelper.getWallpapers(app, Util.FAVORITES_CAT).size());
    }

    @Test
    public void mappingsForImageUrlsAndDrawer() {
        WallpaperItem item = new WallpaperItem();
        item.setUrlAll("http://" + server.getHost() + "/wallpapers/3/");
        item.setFilename("street_8.jpg");
        // Phone density to folder: up to 180 dpi gives med/, 240 to 480 gives big/, and 481 and
        // above gives hd/; the dpi string is used as the failure message.
        String[][] phone = {{"140dpi", "med/"}, {"160dpi", "med/"}, {"180dpi", "med/"}, {"240dpi", "big/"}, {"320dpi", "big/"}, {"480dpi", "big/"},
                {"481dpi", "hd/"}, {"640dpi", "hd/"}};
        for (String[] dpi : phone) {
            RuntimeEnvironment.setQualifiers("+" + dpi[0]);
            assertEquals(dpi[0], item.getUrlAll() + dpi[1] + "street_8.jpg",
                    Util.getProperUrl(item, Util.getDeviceDpi(app, Util.isTablet(app))));
        }
        RuntimeEnvironment.setQualifiers("+160dpi");
        // With the tablet flag set, 160 dpi maps to XHDPI and 200 dpi to HDPI.
        assertEquals(ScreenDensity.XHDPI, Util.getDeviceDpi(app, true));
        RuntimeEnvironment.setQualifiers("+200dpi");
        assertEquals(ScreenDensity.HDPI, Util.getDeviceDpi(app, true));

        String[] byHeight = new String[7];
        // The boundaries are: below 600 gives med/, 600 to 1199 gives big/, 1200 to 1599 gives
        // hd/, and 1600 or more gives qhd/.
        int[] heights = {599, 600, 1199, 1200, 1599, 1600, 2560};
        for (int i = 0; i < heights.length; i++) {
            byHeight[i] = Util.getImageTypeByHeight(heights[i]);
        }
        assertEquals(Arrays.asList("med/", "big/", "big/", "hd/", "hd/", "qhd/", "qhd/"), Arrays.asList(byHeight));
        // Sub-categories 0, 1 and 2 have their own names, and FAVORITES_CAT falls back to
        // "recent".
        assertEquals(Arrays.asList("recent", "mostliked", "mostdownloaded", "recent"), Arrays.asList(Util.getSubCatByNumber(0),
                Util.getSubCatByNumber(1), Util.getSubCatByNumber(2), Util.getSubCatByNumber(Util.FAVORITES_CAT)));
        // Id 6 has no name and returns an empty string.
        assertEquals(Arrays.asList("Landscape", "Abstract", "Search", "Collections", "Live wallpapers", ""),
                Arrays.asList(Util.getCategoryById(app, 1), Util.getCategoryById(app, 5), Util.getCategoryById(app, Util.SEARCH_CAT),
                        Util.getCategoryById(app, Util.COLLECTIONS_CATEGORY), Util.getCategoryById(app, Util.LIVE_WALLPAPER_APPS),
                        Util.getCategoryById(app, 6)));

        // The category is the folder number in the URL, here 3.
        assertEquals(3, Util.getCategoryFromUrl(item.getUrlAll()));
        // With no favorites stored, the result is -1.
        assertEquals(-1, Util.getFavoritesCategory(MyDatabaseHelper.getWallpapers(app, Util.FAVORITES_CAT), app));
        long[] ids = {8, 5, 13};
        for (long id : ids) {
            item.setId(id);
            // The folder is (id - 1) % 5 + 1: id 8 gives 3, id 5 gives 5, and id 13 gives 3.
            item.setUrlAll("http://" + server.getHost() + "/wallpapers/" + ((id - 1) % 5 + 1) + "/");
            MyDatabaseHelper.setLike(app, item);
        }
        // Two of the three favorites are in folder 3, so 3 is the category returned.
        assertEquals(3, Util.getFavoritesCategory(MyDatabaseHelper.getWallpapers(app, Util.FAVORITES_CAT), app));
    }
}
