/*
 * Realm-stored record of a liked wallpaper holding an int id, the URL string and a filename. Realm
 * needs the public no-argument constructor to build rows.
 */
package com.albelio.backgrounds.hd.pixign.models;

import io.realm.RealmObject;

public class LikedWallpaper extends RealmObject {
    private int id;

    private String urlAll;

    private String filename;

    public LikedWallpaper() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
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

}
