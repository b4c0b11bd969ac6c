package com.albelio.backgrounds.hd.pixign.Fragments;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

class FragmentSimilarWallpapersClosure2 extends AdListener{
	
	final FragmentSimilarWallpapers fragment;
	
	FragmentSimilarWallpapersClosure2(FragmentSimilarWallpapers fragment){
		this.fragment = fragment;
	}
	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		Log.d("FragmentSetWallpapers","onAdLoaded");
	}
	@Override
	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
		Log.e("FragmentSetWallpapers","loading ad failed");		
	}
}
