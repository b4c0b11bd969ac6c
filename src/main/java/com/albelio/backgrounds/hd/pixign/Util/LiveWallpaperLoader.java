/*
 * Declares an empty public class with no fields or methods.
 */
package com.albelio.backgrounds.hd.pixign.Util;

public class LiveWallpaperLoader {
}
