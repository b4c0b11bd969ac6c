/*
 * Shows the stored wallpaper collections as a vertical list. onCreateView only inflates the
 * layout. onViewCreated then loads the collections from MyDatabaseHelper, takes the shared ad view
 * list from the hosting MainActivity, and passes both, with the item layout and the ad flag, to a
 * CollectionsAdapter set on the RecyclerView.
 */
package com.albelio.backgrounds.hd.pixign.Fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.NativeExpressAdView;
import com.albelio.backgrounds.hd.pixign.Adapter.CollectionsAdapter;
import com.albelio.backgrounds.hd.pixign.MainActivity;
import com.albelio.backgrounds.hd.pixign.R;
import com.albelio.backgrounds.hd.pixign.Util.MyDatabaseHelper;
import com.albelio.backgrounds.hd.pixign.Util.Util;
import com.albelio.backgrounds.hd.pixign.models.WallpaperItem;

import java.util.List;

public class FragmentCollections extends Fragment{
	
	RecyclerView rvContent;
	
	final String TAG = "FragmentCollections";
	
	List<NativeExpressAdView> adViewList;
	
	boolean showAd = false;
	boolean loadedAds;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState){
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_collections, container, false);
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		
		List<List<WallpaperItem>> collections = MyDatabaseHelper.getCollections(getActivity());
		// With no collections, the RecyclerView gets no adapter or layout manager and stays empty.
		if(collections == null)return;
		
		showAd = !Util.isPremium(getActivity());
		showAd = false;
		
		// The cast requires this fragment to be hosted by MainActivity. Any other host throws a
		// ClassCastException here.
		adViewList = ((MainActivity)getActivity()).getAdViewList();
		
		rvContent = (RecyclerView) view.findViewById(R.id.rvContent);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
		RecyclerView.Adapter adapter = new CollectionsAdapter(getActivity(), collections, adViewList, R.layout.collection_item, showAd);
		
		rvContent.setLayoutManager(layoutManager);
		rvContent.setAdapter(adapter);

	}

}
