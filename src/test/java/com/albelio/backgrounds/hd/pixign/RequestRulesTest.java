/*
 * Tests two request rules against the test server: AsyncLike toggling an id both in the liked-ids
 * preference and in the server's favorites, and ImageLoadingTask choosing a quality folder and
 * keeping saved files inside the album folder. The Load subclass copies the task's protected
 * results in onPostExecute, so tests can read them once waitFor sees it finish.
 */
package com.albelio.backgrounds.hd.pixign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.albelio.backgrounds.hd.pixign.Util.ImageLoadingTask;
import com.albelio.backgrounds.hd.pixign.Util.UrlConfig;
import com.albelio.backgrounds.hd.pixign.Util.Util;
import com.albelio.backgrounds.hd.pixign.Util.Utilities;

import org.json.JSONArray;
import org.junit.Test;

import java.io.File;

public class RequestRulesTest extends WallpaperTestBase {

    static final String EMAIL = "ann@mail.example";

    /**
     * Runs one like task to completion and returns the comma-separated liked ids kept in the
     * default preferences.
     */
    String likeToggled(long id) {
        HttpRequests.AsyncLike task = new HttpRequests.AsyncLike(app, id);
        task.execute();
        waitFor("the like", () -> task.getStatus() == AsyncTask.Status.FINISHED);
        return PreferenceManager.getDefaultSharedPreferences(app).getString(MainActivity.KEY_WALLS_LIKED, null);
    }

    String serverFavorites() throws Exception {
        JSONArray favorites = new JSONArray(Util.getResponse(app, UrlConfig.getInstance(app).getFavoritesUrl() + EMAIL));
        String ids = "";
        for (int i = 0; i < favorites.length(); i++) {
            // Joins the ids in server order with commas, so the result compares directly with the
            // preference string.
            ids += (i == 0 ? "" : ",") + favorites.getJSONObject(i).getLong("id");
        }
        return ids;
    }

    @Test
    public void likeTaskTogglesTheIdInLikedListAndOnServer() throws Exception {
        Util.saveUserEmail(app, EMAIL);
        // Each call toggles one id: 5 gives "5", 12 gives "5,12", 5 again removes it to leave
        // "12", 1 appends to make "12,1", and 12 again leaves "1".
        assertEquals("5", likeToggled(5));
        assertEquals("5,12", likeToggled(12));
        assertEquals("5,12", serverFavorites());
        assertEquals("12", likeToggled(5));
        assertEquals("12,1", likeToggled(1));
        assertEquals("1", likeToggled(12));
        assertEquals("1", serverFavorites());
        // Nothing listens on port 1 of localhost, so the connection fails and safeHttpGet returns
        // an empty string rather than throwing.
        assertEquals("", Utilities.safeHttpGet("http://127.0.0.1:1/api/like/1/" + EMAIL, app));
    }

    class Load extends ImageLoadingTask {
        boolean done, hd, saved;
        Bitmap bitmap;
        File file;

        Load(String file, String quality, boolean toDisk) {
            // Every load reads from category 2's folder on the test server; the quality argument
            // is the sub-folder tried.
            super("http://" + server.getHost() + "/wallpapers/2/", file, quality, toDisk, false);
        }

        Load run(String... link) {
            execute(link);
            waitFor("the image", () -> done);
            return this;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Copies the results before setting done, so when waitFor sees done the other fields
            // are already set.
            bitmap = result;
            hd = loadHd;
            saved = loadSuccess;
            file = outFile;
            done = true;
        }
    }

    @Test
    public void missingQhdAsksForHdAndFileNamesStayInTheFolder() {
        Load qhd = new Load("dog_7.jpg", "qhd/", false).run();
        // No QHD file exists for dog_7, so the result is null with loadHd set, telling the caller
        // to retry with HD.
        assertTrue(qhd.bitmap == null && qhd.hd);
        Load hd = new Load("dog_7.jpg", "hd/", false).run();
        assertEquals(720, hd.bitmap.getWidth());
        // Id 1000 is missing in HD as well, so the result is null and no retry is requested.
        Load missing = new Load("dog_1000.jpg", "hd/", false).run();
        assertTrue(missing.bitmap == null && !missing.hd);

        String link = "http://" + server.getHost() + "/wallpapers/2/hd/dog_7.jpg";
        File outside = new File(Environment.getExternalStorageDirectory(), "dog_7.jpg");
        // A file name containing "../" is refused: nothing is saved and nothing appears one folder
        // up.
        Load escaping = new Load("../dog_7.jpg", "hd/", true).run(link);
        assertFalse(escaping.saved);
        assertFalse(outside.exists());
        Load inside = new Load("dog_7.jpg", "hd/", true).run(link);
        assertTrue(inside.saved);
        // A plain name is saved directly inside the album folder that Util returns.
        assertEquals(new File(Util.getExternalStorageDir(Util.ALBUM_NAME), "dog_7.jpg").getAbsolutePath(), inside.file.getAbsolutePath());
        assertTrue(inside.file.length() > 1000);
        assertFalse(outside.exists());
    }
}
