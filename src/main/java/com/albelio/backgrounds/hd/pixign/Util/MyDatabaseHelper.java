/*
 * Keeps wallpaper records in a Realm database through static methods, each of which opens a Realm
 * from one shared configuration that is built on first use. WallpaperItem rows are grouped by a
 * category and a sub-category number. A like copies an item into the favorites category and
 * records its id in LikeKeys, and a dislike removes both. Favorites can be copied into
 * LiveWallpaper rows, which carry an install counter and a saved-to-disk flag; the random pickers
 * choose among those rows by fewest, most or zero installs. Every write runs between
 * beginTransaction and commitTransaction, which Realm requires before a stored object can be
 * changed or deleted.
 */
package com.albelio.backgrounds.hd.pixign.Util;

import android.content.Context;
import android.util.Log;

import com.albelio.backgrounds.hd.pixign.MineApplication;
import com.albelio.backgrounds.hd.pixign.models.LiveWallpaper;
import com.albelio.backgrounds.hd.pixign.models.WallpaperItem;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class MyDatabaseHelper {
    public static final String TAG = "MyDatabaseHelper";
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static MyDatabaseHelper helper;
    public static final String URL_MED = "url_med";
    /**
     * Built once and shared by all methods, so every Realm they open uses the same settings and
     * database.
     */
    private static RealmConfiguration realmConfiguration;
    private static final String CATEGORY = "category";
    private static final String SUB_CAT_NUMBER = "subCatNumber";
    private ArrayList<Long> wallPapersLiked;

    public static MyDatabaseHelper getInstance() {
        if (helper == null) {
            helper = new MyDatabaseHelper();
        }
        return helper;
    }

    private MyDatabaseHelper() {
    }

    public static RealmConfiguration getRealmConfiguration(Context context) {

        if (realmConfiguration == null) {
            // The application context keeps the cached configuration from holding an activity.
            // With deleteRealmIfMigrationNeeded, a stored schema that no longer matches the model
            // classes wipes and recreates the database instead of migrating it, so stored
            // favorites and install counts are lost in that case.
            realmConfiguration = new RealmConfiguration.Builder(context.getApplicationContext()).deleteRealmIfMigrationNeeded().build();
        }
        return realmConfiguration;
    }

    /**
     * Updates the passed item's liked flag and like count, then sets the liked flag on every
     * stored row that shares its id, such as its favorites copy.
     */
    public static void updateLike(Context context, final WallpaperItem wallpaperItem, final boolean isLiked) {
        Realm realm = Realm.getInstance(getRealmConfiguration(context));
        // The id is captured in a final local so the anonymous transaction below can query by it.
        final long id = wallpaperItem.getId();
        realm.beginTransaction();
        wallpaperItem.setLiked(isLiked);
        // The count never drops below zero: at 0 an unlike leaves 0 and a like gives 1; at 5 a
        // like gives 6 and an unlike gives 4.
        if (wallpaperItem.getLikes() != 0) {
            wallpaperItem.setLikes(wallpaperItem.getLikes() + (isLiked ? 1 : -1));
        } else {
            wallpaperItem.setLikes(wallpaperItem.getLikes() + (isLiked ? 1 : 0));
        }
        realm.commitTransaction();
        // Matching by id across all categories keeps each copy of the same wallpaper in step with
        // the passed item.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<WallpaperItem> results = realm.where(WallpaperItem.class)
                        .equalTo("id", id).findAll();
                for (int i = 0; i < results.size(); i++) {
                    WallpaperItem wallpaper = results.get(i);
                    wallpaper.setLiked(isLiked);
                }
            }
        });
        realm.close();
    }

    /**
     * Any RealmObject subclass can be passed; every stored row of that class is deleted.
     */
    public static void removeAllLiveWallpapers(Context context, Class<? extends RealmObject> clazz) {
        Realm realm = Realm.getInstance(getRealmConfiguration(context));
        RealmResults<? extends RealmObject> results = realm.where(clazz).findAll();
        realm.beginTransaction();
        // Inside a transaction, clear deletes the matched rows from the database, not just from
        // the result list.
        results.clear();
        realm.commitTransaction();
        realm.close();
    }

    public static void removeFromRealm(RealmObject object) {
        // A null object is ignored.
        if (object != null) {
            Realm realm = Realm.getInstance(getRealmConfiguration(MineApplication.getInstance()));
            realm.beginTransaction();
            object.removeFromRealm();
            realm.commitTransaction();
        }
    }
    /**
     * Deletes every LiveWallpaper row with this id, and opens no transaction when none match.
     */
    public static void removeLiveWallpaperById(long id) {
        Realm realm = Realm.getInstance(getRealmConfiguration(MineApplication.getInstance()));
        RealmResults<LiveWallpaper> results = realm.where(LiveWallpaper.class).equalTo("id",id).findAll();
        if (results.size()!=0){
            realm.beginTransaction();
            results.clear();
            realm.commitTransaction();
        }
    }
    /**
     * Deletes all WallpaperItem rows of one category.
     */
    public static void removeCatIdData(Context context, int  categoryId) {
        Realm realm = Realm.getInstance(getRealmConfiguration(context));
        RealmResults<WallpaperItem> results = realm.where(WallpaperItem.class).equalTo("category", categoryId)
                .findAll();
        realm.beginTransaction();
        results.clear();
        realm.commitTransaction();
    }

    /**
     * Keeps only the given category; rows in every other category are deleted, favorites included.
     */
    public static void removeWithoutCatIdData(Context context, int  categories) {
        Realm realm = Realm.getInstance(getRealmConfiguration(context));
        RealmResults<WallpaperItem> results = realm.where(WallpaperItem.class).
                notEqualTo("category", categories).
                findAll();
        realm.beginTransaction();
        results.clear();
        realm.commitTransaction();
    }

    /**
     * Like removeWithoutCatIdData but also keeps favorites: with categories 3, rows in 3 and in
     * FAVORITES_CAT stay, and rows in 1 or 7 are deleted.
     */
    public static void removeWithoutCatIdAndFavoritesData(Context context, int  categories) {
        Realm realm = Realm.getInstance(getRealmConfiguration(context));
        RealmResults<WallpaperItem> results = realm.where(WallpaperItem.class).
                notEqualTo("category", categories).
                notEqualTo("category", Util.FAVORITES_CAT).
                findAll();
        realm.beginTransaction();
        results.clear();
        realm.commitTransaction();
    }



    /**
     * Replaces all LiveWallpaper rows with one row per favorite, copying id, filename and urlAll,
     * and returns how many were copied. The counter and saved flag of the new rows are not set
     * here.
     */
    public static int likedToLiveWallpapers(Context context) {
        List<WallpaperItem> results = getWallpapers(context, Util.FAVORITES_CAT);
        Log.d(TAG, "total likes "+results.size());

        // With no favorites the method returns 0 before clearing, so the existing live wallpapers
        // stay in place.
        if (results.size()==0) {
            return 0;
        }
        removeAllLiveWallpapers(context, LiveWallpaper.class);

        Realm realm = Realm.getInstance(getRealmConfiguration(context));
        realm.beginTransaction();
        for (WallpaperItem item:results){
            LiveWallpaper liveWallpaper = realm.createObject(LiveWallpaper.class);
            liveWallpaper.setId(item.getId());
            liveWallpaper.setFilename(item.getFilename());
            liveWallpaper.setUrlAll(item.getUrlAll());
        }
        realm.commitTransaction();
        realm.close();
        return results.size();
    }

    /**
     * Picks uniformly among the rows whose counter equals countInstalls exactly, and returns null
     * when no row has that count.
     */
    public static LiveWallpaper getRandomLiveWallpaperByCountInstalls(Context context, int countInstalls) {
        Realm realm = Realm.getInstance(getRealmConfiguration(context));
        RealmResults<LiveWallpaper> results = realm.where(LiveWallpaper.class).
                equalTo("countInstalls", countInstalls).
                 findAll();
        int size = results.size();
        if (size == 0) {
            return null;
        }
        Random random = new Random();
        int randomIndex = random.nextInt(size);
        return results.get(randomIndex);
    }

    public static LiveWallpaper getRandomLiveWallpaperWithMinInstalls(Context context) {
        Realm realm = Realm.getInstance(getRealmConfiguration(context));
        // min is null on an empty table; the fallback of 0 then finds no rows, so the caller gets
        // null.
        Number min = realm.where(LiveWallpaper.class).min("countInstalls");
        return getRandomLiveWallpaperByCountInstalls(context,  min == null ? 0: min.intValue());
    }

    public static LiveWallpaper getRandomLivewallpaperWithMaxCountInstalls(Context context) {
        Realm realm = Realm.getInstance(getRealmConfiguration(context));
        // Same fallback as the minimum: with no rows, max is null, 0 is used and the lookup
        // returns null.
        Number max = realm.where(LiveWallpaper.class).max("countInstalls");
        return getRandomLiveWallpaperByCountInstalls(context, max == null ? 0 : max.intValue());

    }

    public static LiveWallpaper getRandomLiveWallpaperWithZeroInstalls(Context context) {
        return getRandomLiveWallpaperByCountInstalls(context, 0);
    }

    /**
     * Only the first row with the id is incremented; the return value tells whether any row had
     * that id.
     */
    public static boolean incrementLiveWallpaperCountInstalls(Context context, long id) {
        Realm realm = Realm.getInstance(getRealmConfiguration(context));
        RealmResults<LiveWallpaper> results = realm.where(LiveWallpaper.class).
                equalTo("id", id).
                findAll();
        if (results.size()==0) {
            realm.close();
            return false;
        }
        LiveWallpaper wallpaper = results.get(0);
        realm.beginTransaction();
        wallpaper.setCountInstalls(wallpaper.getCountInstalls()+1);
        realm.commitTransaction();
        realm.close();
        return true;
    }

    /**
     * Counts rows installed at least once.
     */
    public static int getCountInstalled(Context context) {
        Realm realm = Realm.getInstance(getRealmConfiguration(context));
        RealmResults<LiveWallpaper> results = realm.where(LiveWallpaper.class).
                greaterThan("countInstalls", 0).
                findAll();
        int count = results.size();
        realm.close();
        return count;
    }

    /**
     * Counts rows whose saved-to-disk flag is true.
     */
    public static int getCountSaved(Context context) {
        Realm realm = Realm.getInstance(getRealmConfiguration(context));
        RealmResults<LiveWallpaper> results = realm.where(LiveWallpaper.class).
                equalTo("savedToDisk", true).
                findAll();
        return results.size();
    }



    /**
     * Sets the saved flag of the first row with this id to isPermission, and returns false without
     * a transaction when no row has the id.
     */
    public static boolean setSavedWallpaper(Context context, long id, boolean isPermission) {
        Realm realm = Realm.getInstance(getRealmConfiguration(context));
        RealmResults<LiveWallpaper> results = realm.where(LiveWallpaper.class).
                equalTo("id", id).
                findAll();
        Log.d("sp_tag", "setSavedWallpaper  first results.size() = "+results.size());
        if (results.size()==0) {
            return false;
        }
        realm.beginTransaction();
        Log.d("sp_tag", "setSavedWallpaper  second results.size() = "+results.size());
        LiveWallpaper wallpaper = results.get(0);
        wallpaper.setSavedToDisk(isPermission);
        realm.commitTransaction();
        return true;
    }

    /**
     * Counts rows that are saved to disk but have never been installed.
     */
    public static int getCountSavedAndNoInstalls(Context context) {
        Realm realm = Realm.getInstance(getRealmConfiguration(context));
        RealmResults<LiveWallpaper> results = realm.where(LiveWallpaper.class).
                equalTo("savedToDisk", true).equalTo("countInstalls",0).
                findAll();
        return results.size();
    }

    /**
     * Deletes every row whose saved flag is false; with none, it returns before opening a
     * transaction.
     */
    public static void removeAllWallpapersWithoutSaved(Context context) {
        Realm realm = Realm.getInstance(getRealmConfiguration(context));
        RealmResults<LiveWallpaper> results = realm.where(LiveWallpaper.class).
                equalTo("savedToDisk", false).
                findAll();
        if (results.size()==0) {
            return;
        }
        realm.beginTransaction();
        results.clear();
        realm.commitTransaction();
    }

    /**
     * The minimum is taken over saved rows only. With saved counts 2, 2 and 5 and an unsaved row
     * at 0, min is 2 and one of the two rows at 2 is returned. With no saved rows, min falls back
     * to 0, the query finds nothing and the result is null.
     */
    public static LiveWallpaper getRandomMinCountInstallsSavedLiveWallpaper(Context context) {
        Realm realm = Realm.getInstance(getRealmConfiguration(context));
        Number minValue = realm.where(LiveWallpaper.class).equalTo("savedToDisk", true).min("countInstalls");
        int min = minValue == null ? 0 : minValue.intValue();
        RealmResults<LiveWallpaper> results = realm.where(LiveWallpaper.class).
                equalTo("countInstalls", min).
                equalTo("savedToDisk", true).
                findAll();
        if (results.size()==0) {
            return null;
        }
        Random random = new Random();
        int randomIndex = random.nextInt(results.size());
        return results.get(randomIndex);
    }

    /**
     * Random pick among saved rows with zero installs, or null when there are none.
     */
    public static LiveWallpaper getRandomLiveWallpperSavedAndNoInstalls(Context context) {
        Realm realm = Realm.getInstance(getRealmConfiguration(context));
        RealmResults<LiveWallpaper> results = realm.where(LiveWallpaper.class).
                equalTo("savedToDisk", true).
                equalTo("countInstalls", 0).
                findAll();
        if (results.size()==0) {
            return null;
        }
        Random random = new Random();
        int randomIndex = random.nextInt(results.size());
        return results.get(randomIndex);
    }
    /**
     * Counts all LiveWallpaper rows, whatever their counter or flag.
     */
    public static int getAllCountLiveWallpaper(Context context) {
        Realm realm = Realm.getInstance(getRealmConfiguration(context));
        RealmResults<LiveWallpaper> results = realm.where(LiveWallpaper.class).
                findAll();
        return results.size();
    }

    /**
     * Groups rows of the collections category by sub-category number: list i holds the rows whose
     * subCatNumber is i, from 0 up to the highest number. Missing numbers give empty lists;
     * sub-categories 0 and 2 give three lists with an empty middle one. Returns null when the
     * category has no rows.
     */
    public static List<List<WallpaperItem>> getCollections(Context context) {
        Realm realm = Realm.getInstance(getRealmConfiguration(context));
        RealmResults<WallpaperItem> wallpapers = realm.where(WallpaperItem.class).
                equalTo(CATEGORY, Util.COLLECTIONS_CATEGORY).
                findAll();
        if (wallpapers.size()==0) {
            return null;
        }
        // max cannot be null here because the emptiness check above guarantees at least one row.
        int maxSubCat = wallpapers.where().max(SUB_CAT_NUMBER).intValue();
        List<List<WallpaperItem>> result = new ArrayList<>();
        for (int i=0; i<=maxSubCat; i++) {
            List<WallpaperItem> wallpaperItems = wallpapers.where()
                    .equalTo(SUB_CAT_NUMBER, i).
                            findAll();
            result.add(wallpaperItems);
        }
        return result;
    }

    /**
     * Returns live query results tied to the Realm opened here.
     */
    public static RealmResults<WallpaperItem> getWallpapers(Context context, int category, int subCatNumber) {
        Log.d(TAG, "getWallpapers");
        Realm realm = Realm.getInstance(getRealmConfiguration(context));
        // categories 65535 and 65536 are always looked up in sub-category 0
        RealmResults<WallpaperItem> wallpapers = realm.where(WallpaperItem.class).
                equalTo(CATEGORY, category).
                equalTo(SUB_CAT_NUMBER, (category==Util.SEARCH_CAT || category ==Util.FAVORITES_CAT ? 0 : subCatNumber)).
                findAll();
        Log.d(TAG, "getWallpapers, size is "+wallpapers.size());
        return  wallpapers;
    }
    /**
     * Returns every row of the category, whatever its sub-category number.
     */
    public static RealmResults<WallpaperItem> getWallpapers(Context context, int category) {
        Log.d(TAG, "getWallpapers");
        Realm realm = Realm.getInstance(getRealmConfiguration(context));
        RealmResults<WallpaperItem> wallpapers = realm.where(WallpaperItem.class).
                equalTo(CATEGORY, category).
                findAll();
        Log.d(TAG, "getWallpapers, size is "+wallpapers.size());
        return  wallpapers;
    }

    /**
     * Returns up to showCount distinct random items of a category together with their indices in
     * the query result, or null when the category has fewer than noNeedToLoadCount rows. With 10
     * rows, showCount 4 and noNeedToLoadCount 3, the indices 0 to 9 are shuffled and the first
     * four are used.
     */
    public static ListWallpapersWithPositionInDB getRandomWallpaper(Context context, int category, int noNeedToLoadCount, int showCount) {
        Realm realm = Realm.getInstance(getRealmConfiguration(context));
        ListWallpapersWithPositionInDB data;
        List<WallpaperItem> wallpapers = realm.where(WallpaperItem.class)
                .equalTo("category", category)
                .findAll();
        if (wallpapers==null || wallpapers.size() < noNeedToLoadCount) {
            return null;
        }
        // Capping showCount at the row count keeps the loop below inside the shuffled index list.
        if (wallpapers.size()<showCount) {
            showCount = wallpapers.size();
        }
        data = new ListWallpapersWithPositionInDB();
        List<Integer> randNumbers = new ArrayList<>();
        for (int i=0; i<wallpapers.size(); i++) {
            randNumbers.add(i);
        }
        // Shuffling every index and taking a prefix gives picks that never repeat.
        Collections.shuffle(randNumbers);
        Log.d("getRandomWallpaper", Arrays.toString(randNumbers.toArray()));
        List<WallpaperItem> randomItems = new ArrayList<>();
        for (int i=0; i<showCount; i++) {
            randomItems.add(wallpapers.get(randNumbers.get(i)));
        }
        data.setWallpapers(randomItems);
        // positions[i] is the index in the query result of wallpapers[i]; subList is a view backed
        // by randNumbers.
        data.setPositions(randNumbers.subList(0, showCount));
        return data;
    }





    /**
     * Sends a like to setLike and an unlike to setDislike.
     */
    public static void proceedLikeLocally(Context context, WallpaperItem wallpaper,  boolean like) {
        Log.d(TAG, "proceedLikeLocally "+like);
        if (like) {
            setLike(context, wallpaper);
        } else {
            setDislike(context, wallpaper);
        }
    }
    /**
     * The LikeKeys id set stops a second favorites copy of the same wallpaper from being written.
     * The copy takes over the fields set below, with its category set to FAVORITES_CAT.
     */
    public static void setLike(Context context, WallpaperItem wallpaper) {
        LikeKeys likeKeys = LikeKeys.getInstance();
        Realm realm = Realm.getInstance(getRealmConfiguration(context));
        boolean isAlreadyAdded = likeKeys.containsLike(wallpaper.getId());
        if (!isAlreadyAdded) {
            // The id is recorded before the row is written, so a repeated like with the same id is
            // skipped.
            likeKeys.addLike(wallpaper.getId());
            realm.beginTransaction();
            WallpaperItem likedWallpaper = realm.createObject(WallpaperItem.class);

            likedWallpaper.setUrlAll(wallpaper.getUrlAll());
            likedWallpaper.setFilename(wallpaper.getFilename());
            likedWallpaper.setLicense(wallpaper.getLicense());
            likedWallpaper.setId(wallpaper.getId());
            likedWallpaper.setAuthor(wallpaper.getAuthor());
            likedWallpaper.setCategory(Util.FAVORITES_CAT);
            likedWallpaper.setTagsStr(wallpaper.getTagsStr());
            realm.commitTransaction();
        }
    }

    /**
     * Removes the id from LikeKeys and deletes only the favorites copies with this id; rows of the
     * same wallpaper in other categories stay.
     */
    public static void setDislike(Context context, WallpaperItem wallpaper) {
        LikeKeys.getInstance().remove(wallpaper.getId());
        Realm realm = Realm.getInstance(getRealmConfiguration(context));
        realm.beginTransaction();
        RealmResults<WallpaperItem> realmResults = realm.where(WallpaperItem.class)
                .equalTo("id", wallpaper.getId())
                .equalTo("category", Util.FAVORITES_CAT)
                .findAll();
        realmResults.clear();
        realm.commitTransaction();
    }
}
