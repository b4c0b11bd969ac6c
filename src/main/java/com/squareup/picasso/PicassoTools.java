package com.squareup.picasso;

/**
 * Lives in Picasso's package to reach its package-private memory cache.
 */
public class PicassoTools {

    public static void clearCache(Picasso p) {
        // Drops every cached bitmap of this Picasso instance, so later loads fetch again.
        p.cache.clear();
    }
}
