/*
 * Realm-stored entry in the auto-change pool, holding a long id, a source URL and the filename
 * under which the image sits on disk. countInstalls starts at 0 and savedToDisk starts at false.
 */
package com.albelio.backgrounds.hd.pixign.models;

import io.realm.RealmObject;

public class LiveWallpaper extends RealmObject {
    private long id;

    private String urlAll;

    private String filename;

    /**
     * Raised by one each time AutoChangerService applies this wallpaper successfully; the offline
     * fallback picks the lowest count.
     */
    private int countInstalls = 0;

    private boolean savedToDisk = false;

    public LiveWallpaper() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUrlAll() {
        return urlAll;
    }

    public void setUrlAll(String url_all) {
        this.urlAll = url_all;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }


    public int getCountInstalls() {
        return countInstalls;
    }

    public void setCountInstalls(int countInstalls) {
        this.countInstalls = countInstalls;
    }

    public boolean isSavedToDisk() {
        return savedToDisk;
    }

    public void setSavedToDisk(boolean savedToDisk) {
        this.savedToDisk = savedToDisk;
    }
}
