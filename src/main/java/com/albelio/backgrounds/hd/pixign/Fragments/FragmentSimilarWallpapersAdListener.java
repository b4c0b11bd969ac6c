/*
 * Ad listener that only logs a debug line on load and an error line, without the code, on failure,
 * under the same tag FragmentSimilarWallpapers uses.
 */
package com.albelio.backgrounds.hd.pixign.Fragments;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

class FragmentSimilarWallpapersAdListener extends AdListener{
	
	final FragmentSimilarWallpapers fragment;
	
	FragmentSimilarWallpapersAdListener(FragmentSimilarWallpapers fragment){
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
