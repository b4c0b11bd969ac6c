/*
 * Plain in-memory wallpaper model with public fields, not a Realm object. Only some fields have
 * setters, so tagsStr, proper_url and category are set directly. liked is a primitive flag that
 * defaults to false.
 */
package com.albelio.backgrounds.hd.pixign.models;

public class Wallpaper {

    public String url_all;

    public String filename;

    public String tagsStr;

    public String proper_url;

    public long id;

    public String[] tags;

    public String author;

    public int likes;

    public int page;

    public int category;

    public int license;

    private boolean liked=false;

    /**
     * Stays null until setTempLiked runs, so unboxing isTempLiked() into a boolean before then
     * throws NullPointerException.
     */
    private Boolean tempLiked;

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setUrlAll(String url_all) {
        this.url_all = url_all;
    }

    /**
     * Writes the filename field, though the method name uses a capital N unlike the setters in the
     * Realm models.
     */
    public void setFileName(String filename) {
        this.filename = filename;
    }

    public void setLicense(int license) {
        this.license = license;
    }

    public boolean isLiked() {
        return liked;
    }

    public Boolean isTempLiked() {
        return tempLiked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setTempLiked(boolean tmpLiked) {
        this.tempLiked=tmpLiked;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
