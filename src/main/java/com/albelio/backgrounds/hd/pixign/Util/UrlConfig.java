/*
 * Builds backend request URLs by formatting string-resource templates with the current host and
 * the caller's parameters, and adds static helpers for store links and a connectivity check. One
 * shared instance is created through getInstance; its constructor sets the host to MainHost and
 * saves it to preferences. Each public get*Url method passes a template id to one of four getUrl
 * overloads, chosen by the argument types, which put the host into the template first.
 */
package com.albelio.backgrounds.hd.pixign.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.albelio.backgrounds.hd.pixign.R;

import java.util.Locale;

public final class UrlConfig {
	public static final class Constants{
		public static final String BANNERS_URL = "http://promo-banners.example/bannerinmenu/";
		public static final String BANNER_CONFIG_FILE = BANNERS_URL+"bannerinmenu.json";
		public static final String G_PLAY_URL = "https://play.google.com/store/apps/details?id=com.com.wallpapers.backgrounds.hd.pixign.premiumwallpapers";
		public static final String AQUARIUM_APP_PAGE_URL = "https://play.google.com/store/apps/details?id=com.com.wallpapers.backgrounds.hd.pixign.fishes.wallpaper";
	}
	public static final String MainHost = "api.backend.example";
	public static final String SecondaryHost = "api2.backend.example";
	private static final String APP_PREFS = "app_prefs";
	private static final String SERVER_PREF = "server_pref";
	/**
	 * Host placed into every built URL; the constructor sets it to MainHost, and only
	 * setCurrentServer changes it afterwards.
	 */
	private String server;
	public static final String PROMO_BASE_URL = "http://promo.example/images/";
	public static final String SEARCH_IN_MARKET_URL = "https://play.google.com/store/apps/details?id=";
	private Context context;
	private static UrlConfig instance;
	public String getAllCategoriesUrl(int page) {
		return getUrl(R.string.url_allCat, page);
	}
	public String getCollectionsUrl() {
		return getUrl(R.string.url_collections);
	}
	public String getOneCategoryUrl(int catId, int page) {

		return getUrl(R.string.url_oneCat, catId, page);
	}


	/**
	 * A catId of 0 selects the all-categories template: getCategoryUrl(0, 2) formats url_allCat
	 * with the host and page 2, while getCategoryUrl(5, 2) formats url_oneCat with the host, 5 and
	 * 2.
	 */
	public String getCategoryUrl(int catId, int page) {
		String url;
		if (catId==0) {
			url = getAllCategoriesUrl(page);
		} else {
			url = getOneCategoryUrl(catId, page);
		}
		return url;
	}
	public String getLikeUrl() {
		return getUrl(R.string.url_like);
	}
	public String getFavoritesUrl() {
		return getUrl(R.string.url_favorites);
	}
	public String getWallpaperUrl() {
		return getUrl(R.string.url_wallById);
	}
	public String getSearchByTagUrl(String tag, int page) {
		return getUrl(R.string.url_search, tag,page);
	}
	public String getAddTagsUrl(long id) {
		return getUrl(R.string.url_add_tags, id);
	}
	public String getRemoveTagUrl(long id) {
		return getUrl(R.string.url_remove_tag, id);
	}
	public String getWidgetUrl() {
		return getUrl(R.string.url_widget);
	}
	public String getImageInfoUrl(long id) {
		return getUrl(R.string.url_image_info, id);
	}
	public String getRatingUpUrl(long id) {
		return getUrl(R.string.url_rating_up, id);
	}

	/**
	 * Creates the single instance lazily under the class lock; the context from the first call is
	 * kept, and later context arguments are ignored.
	 */
	public static synchronized UrlConfig getInstance(Context context) {
		if (instance == null){
			instance = new UrlConfig(context);
		}
		return instance;
	}
	private UrlConfig(Context context){
		this.context = context;
		this.instance = this;
		server = "";
		// server is blank at this point, so the check always passes and every construction writes
		// MainHost into both the preferences and the field.
		if (TextUtils.isEmpty(server)) {
			setCurrentServer(MainHost);
		}
	}
	public void setCurrentServer(String serverNew) {
		SharedPreferences prefs = context.getSharedPreferences(APP_PREFS, 0);
		// commit writes synchronously; nothing in this class reads SERVER_PREF back, so the field
		// alone decides the host used in URLs.
		prefs.edit().putString(SERVER_PREF, serverNew).commit();
		server = serverNew;
	}

	public String getCurrentServer() {
		return server;
	}

	public String getBannerImageUrl(String partUrl) {
		// Does not depend on the host: the banner base from resources with the given path
		// appended.
		return context.getString(R.string.url_base_banner_images) + partUrl;
	}
	public static String getSearchInMarketUrl(String  id) {
		return SEARCH_IN_MARKET_URL+id;
	}

	/**
	 * Each getUrl overload formats a resource template whose first placeholder is the host,
	 * falling back to MainHost when server is empty; Locale.ENGLISH keeps numbers in ASCII digits
	 * whatever the device locale.
	 */
	private String getUrl(int urlTyped) {
		String categoryUrl;
		if (TextUtils.isEmpty(server)) {
			categoryUrl = String.format(Locale.ENGLISH,context.getString(urlTyped), MainHost);
		} else {
			// In this branch getString fills in the host itself, and the outer format call
			// receives no further arguments.
			categoryUrl = String.format(Locale.ENGLISH,context.getString(urlTyped, server));
		}
		return categoryUrl;
	}

	/**
	 * Arguments go in as host, tag, page, so url_search must declare its placeholders in that
	 * order.
	 */
	private String getUrl(int urlTyped, String tagToSearch, int page) {
		String categoryUrl;
		if (TextUtils.isEmpty(server)) {
			categoryUrl = String.format(Locale.ENGLISH,context.getString(urlTyped), MainHost, tagToSearch, page);
		} else {
			categoryUrl = String.format(Locale.ENGLISH,context.getString(urlTyped), server, tagToSearch, page);
		}
		return categoryUrl;
	}

	/**
	 * Serves the id-based endpoints such as tag editing, image info and rating-up; the id is
	 * formatted as a long.
	 */
	private String getUrl(int urlTyped, long id) {
		String categoryUrl;
		if (TextUtils.isEmpty(server)) {
			categoryUrl = String.format(Locale.ENGLISH,context.getString(urlTyped), MainHost, id);
		} else {
			categoryUrl = String.format(Locale.ENGLISH,context.getString(urlTyped), server, id);
		}
		return categoryUrl;
	}

	private String getUrl(int urlTyped, int catId, int page) {
		String categoryUrl;
		if (TextUtils.isEmpty(server)) {
			categoryUrl = String.format(Locale.ENGLISH,context.getString(urlTyped), MainHost, catId, page);
		} else {
			categoryUrl = String.format(Locale.ENGLISH,context.getString(urlTyped), server, catId, page);
		}
		return categoryUrl;
	}
	public static String getProperWallpaperUrl(Resources res, int category) {

		String url = "";
		int densityDpi = res.getDisplayMetrics().densityDpi;
		switch(densityDpi){
			default:
				break;
		}
		return url;
	}

	public static boolean isOnline(Context c) {
		return isOnline(c, false);
	}

	/**
	 * Returns false for a null context and shows nothing; the toast appears only when displayError
	 * is true and no active network is connected.
	 */
	public static boolean isOnline(Context c, boolean displayError) {
		boolean isOnline = false;
		if (c != null) {
		    ConnectivityManager cm = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
	
	        // getActiveNetworkInfo returns null when no network is active, which the next check
	        // handles as offline.
	        NetworkInfo netInfo = cm.getActiveNetworkInfo();

	        if (netInfo != null && netInfo.isConnected())
	        {
	            isOnline = true;
	        } else if (displayError) {
				displayNoConnectionError(c);
			}
		}
		return isOnline;
	}

	public static void displayNoConnectionError(Context c) {
		Toast.makeText(c,R.string.noNetMessage, Toast.LENGTH_SHORT).show();
	}
}
