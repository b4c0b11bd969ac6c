/*
 * Stores one wallpaper's data as a Realm object, with plain accessors over private fields and a
 * public no-argument constructor that Realm needs to create instances. Tags are kept together in
 * one string rather than as a list.
 */
package com.albelio.backgrounds.hd.pixign.models;

import io.realm.RealmObject;

public class WallpaperItem extends RealmObject {
    private long id;

    private String urlAll;

    private String filename;

    private String tagsStr;

    private String author;

    private int likes;

    private boolean liked = false;

    /**
     * Written through setPage, but this class has no getter for it.
     */
    private int page;

    private int subCatNumber;

    private String subCatName;

    private int license;

    private int category;

    /**
     * Required by Realm, which creates instances without arguments before filling in their fields.
     */
    public WallpaperItem() {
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

    public void setUrlAll(String urlAll) {
        this.urlAll = urlAll;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getTagsStr() {
        return tagsStr;
    }

    public void setTagsStr(String tagsStr) {
        this.tagsStr = tagsStr;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSubCatNumber() {
        return subCatNumber;
    }

    public void setSubCatNumber(int subCatNumber) {
        this.subCatNumber = subCatNumber;
    }

    public String getSubCatName() {
        return subCatName;
    }

    public void setSubCatName(String subCatName) {
        this.subCatName = subCatName;
    }

    public int getLicense() {
        return license;
    }

    public void setLicense(int license) {
        this.license = license;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }
}
