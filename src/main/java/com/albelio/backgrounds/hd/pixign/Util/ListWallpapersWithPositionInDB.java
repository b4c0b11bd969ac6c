/*
 * Holds two lists that are set and read through plain accessors: wallpaper items and integer
 * positions. Both start null, and nothing here keeps them the same length or in step, so callers
 * pairing them by index must fill them together.
 */
package com.albelio.backgrounds.hd.pixign.Util;

import com.albelio.backgrounds.hd.pixign.models.WallpaperItem;

import java.util.List;

/**
 * Wallpapers picked from the database together with their positions in the category's list.
 */
public class ListWallpapersWithPositionInDB {
    private List<WallpaperItem> wallpapers;
    private List<Integer> positions;

    public List<WallpaperItem> getWallpapers() {
        return wallpapers;
    }

    public void setWallpapers(List<WallpaperItem> wallpapers) {
        this.wallpapers = wallpapers;
    }

    public List<Integer> getPositions() {
        return positions;
    }

    public void setPositions(List<Integer> positions) {
        this.positions = positions;
    }
}
