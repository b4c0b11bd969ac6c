/*
 * Lists app banners for a category taken from the "catId" argument and opens a market search for
 * the tapped one. onCreateView picks three parallel string arrays (images, titles, app ids), turns
 * the images into banner URLs, and passes images and titles to BannerAdapter, while the ids stay
 * in appsUrl for the click listener.
 */
package com.albelio.backgrounds.hd.pixign.Fragments;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albelio.backgrounds.hd.pixign.Adapter.BannerAdapter;
import com.albelio.backgrounds.hd.pixign.R;
import com.albelio.backgrounds.hd.pixign.Util.UrlConfig;
import com.albelio.backgrounds.hd.pixign.Util.Util;

public class FragmentBannerList extends Fragment {
	final String TAG = "FragmentBannerList";

	/**
	 * App ids for the shown category, indexed by list row; set in onCreateView before any click
	 * can arrive.
	 */
	String appsUrl[];
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		Log.d(TAG,"onCreateView");
		View view = inflater.inflate(R.layout.banner_list_fragment, container, false);
		Bundle args = getArguments();
		int catId = 0;
		// category ids: 65537 live wallpapers, 1048579 funny gifs, anything else our apps
		if (args != null) {
			catId = args.getInt("catId", Util.OUR_APPS);
		}else{
			catId = Util.LIVE_WALLPAPER_APPS;
		}
		String[] imgs = null;
		String[] titles = null;
		switch(catId){
		case Util.LIVE_WALLPAPER_APPS:
			imgs = getResources().getStringArray(R.array.banner_live_wallpapers_image_array);
			titles = getResources().getStringArray(R.array.titles_banner_live_wallpaper_apps);
			appsUrl = getResources().getStringArray(R.array.app_live_wallpapers_ids);
			break;
		
		// Any id other than the two labelled cases lands here; its place among the cases does not
		// matter because each branch breaks.
		default:
			imgs = getResources().getStringArray(R.array.banner_our_apps_image_array);
			titles = getResources().getStringArray(R.array.titles_banner_our_app_apps);
			appsUrl = getResources().getStringArray(R.array.app_our_apps_ids);
			break;
		
		case Util.FUNNY_GIFS:
			imgs = getResources().getStringArray(R.array.banner_funny_gifs_image_array);
			titles = getResources().getStringArray(R.array.titles_banner_funny_gifs_apps);
			appsUrl = getResources().getStringArray(R.array.app_funny_gifs_ids);
			break;
		}

		ListView listView = (ListView) view.findViewById(R.id.card_list);
		// Rewrites imgs in place, so BannerAdapter receives URLs rather than the raw resource
		// entries.
		prepareUrls(imgs);
		final BannerAdapter adapter = 
	    		new BannerAdapter(getActivity(),R.layout.banner_item, titles, imgs);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Relies on appsUrl having the same order and length as titles and imgs.
				String url = UrlConfig.getSearchInMarketUrl(appsUrl[position]);
				openMarketChooser(url);
			}
		});

		return view;
	}
	
	void prepareUrls(String[] urls){
		for (int i=0; i<urls.length; i++ ){
			urls[i] = UrlConfig.getInstance(getActivity()).getBannerImageUrl(urls[i]);
		}
	}
	
	void openMarketChooser( String url ){
		Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(myIntent);
	}
}
