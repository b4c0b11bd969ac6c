/*
 * Shows a grid of similar wallpapers and lets the user open one in the zoom pager or start a tag
 * search. Items can arrive through setImages before or after the view exists; they are always
 * stored, and onViewCreated replays the stored list once the views are bound. Grid taps and the
 * search controls call back into the host activity, which must be a CropImageActivityNew.
 */
package com.albelio.backgrounds.hd.pixign.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Picasso;
import com.albelio.backgrounds.hd.pixign.CropImageActivityNew;
import com.albelio.backgrounds.hd.pixign.R;
import com.albelio.backgrounds.hd.pixign.Util.Util;
import com.albelio.backgrounds.hd.pixign.models.WallpaperItem;

import java.util.List;

public class FragmentSimilarWallpapers extends Fragment implements View.OnClickListener{
	
	final String TAG = "FragmentSetWallpapers";
	
	GridView gvSimilar;
	ImageView ivFindSimilar;
	TextView tvTrySimilar;
	ImageView ivBanner;
	
	NativeExpressAdView adView;
	
	/**
	 * Last list passed to setImages, kept so onViewCreated can show items that arrived before the
	 * view did.
	 */
	List<WallpaperItem> wallpaperItems;
	boolean showAd = false;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState){
		return inflater.inflate(R.layout.fragment_similar_wallpapers, container, false);
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		ivFindSimilar = (ImageView) view.findViewById(R.id.ivFindSimilar);
		gvSimilar = (GridView) view.findViewById(R.id.gvSimilar);
		tvTrySimilar = (TextView) view.findViewById(R.id.tvTrySimilar);
		ivFindSimilar.setOnClickListener(this);
		// Both search controls stay hidden until setImages gets at least two items to show.
		ivFindSimilar.setVisibility(View.GONE);
		tvTrySimilar.setVisibility(View.GONE);
		ImageView ivLeftArrow = (ImageView) view.findViewById(R.id.imageLeftArrow);
		ivLeftArrow.setOnClickListener(this);
		ivBanner = (ImageView) view.findViewById(R.id.ivBanner);
		adView = (NativeExpressAdView) view.findViewById(R.id.adView);
		showAd = !Util.isPremium(getActivity());
		showAd = false;
		setImages(wallpaperItems);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ivFindSimilar:
		// The icon and the text trigger the same tag search; the text only gets this listener once
		// a grid is shown.
		case R.id.tvTrySimilar:
			findWallpapers();
			break;
		case R.id.imageLeftArrow:
			getActivity().onBackPressed();
			break;
		}
	}

	void findWallpapers(){
		((CropImageActivityNew)getActivity()).searchByTag();
	}
	
	public void setWallpaperItems(List<WallpaperItem> wallpaperItems){
		this.wallpaperItems = wallpaperItems;
	}
	
	public void setImages(List<WallpaperItem> items){
		Log.d(TAG,"setImages");
		setWallpaperItems(items);
		// gvSimilar is null until onViewCreated runs, so at that point the items are only stored.
		if(gvSimilar == null) {
			Log.d(TAG,"ui not ready");
		}else{
			// Null, empty and single-item lists all take this branch: grid and text are hidden and
			// the placeholder is shown, while ivFindSimilar keeps its earlier visibility.
			if(items == null || items.size() < 2){
				View v = getView();
				if(v != null){
					gvSimilar.setVisibility(View.GONE);
					tvTrySimilar.setVisibility(View.GONE);
					v.findViewById(R.id.ivLionKid).setVisibility(View.VISIBLE);
				}
				
				return;
			}
			ImageAdapter adapter = new ImageAdapter(getActivity(), R.layout.grid_view_item, items);
			gvSimilar.setAdapter(adapter);
			gvSimilar.setVisibility(View.VISIBLE);
			getView().findViewById(R.id.ivLionKid).setVisibility(View.GONE);
			// The position is passed through unchanged, so it indexes the same list that was
			// handed to the adapter.
			gvSimilar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					((CropImageActivityNew)getActivity()).startPageZoomActivity(position);
				}
			});
			ivFindSimilar.setVisibility(View.VISIBLE);
			tvTrySimilar.setVisibility(View.VISIBLE);
			tvTrySimilar.setText(Html.fromHtml(getString(R.string.try_similar_wallpapers)));
			tvTrySimilar.setOnClickListener(this);
		}
	}
	
	class ImageAdapter extends ArrayAdapter<WallpaperItem>{
		LayoutInflater inflater;
		int layoutRes; 
		Picasso picasso;
		int bgItemColor;
		
		public ImageAdapter(Context context, int resource, List<WallpaperItem> objects) {
			super(context, resource, objects);
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layoutRes = resource;
			picasso = Picasso.with(context);
			bgItemColor = context.getResources().getColor(android.R.color.white);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows are inflated and painted white once; recycled rows keep that background and
			// only get a new image.
			if(convertView == null){
				convertView = inflater.inflate(layoutRes, parent, false);
				convertView.setBackgroundColor(bgItemColor);
			}
			ImageView ivSimilar = (ImageView) convertView.findViewById(R.id.grid_item_img);
			picasso.load(getThumbsUrl(getItem(position))).into(ivSimilar);
			return convertView;
		}
		
	}
	
	/**
	 * Inserts "thumbs/" between the base and the file name without adding a separator, so urlAll
	 * must end with "/": base "w/" and "a.jpg" give "w/thumbs/a.jpg".
	 */
	private String getThumbsUrl(WallpaperItem item){
		return item.getUrlAll()+"thumbs/"+item.getFilename();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// adView is null before onViewCreated or if the layout has no adView, hence the null
		// checks here and in onPause.
		if(adView != null)adView.resume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(adView != null)adView.pause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	void loadAd(){
	}
	
}
