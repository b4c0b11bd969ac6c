/*
 * Ad listener that only logs under the "FragmentPagerZoom" tag: a debug line when an ad loads and
 * an error line, without the code, when loading fails.
 */
package com.albelio.backgrounds.hd.pixign.Fragments;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

class FragmentPagerZoomAdListener extends AdListener{
	
	final FragmentPagerZoom fragment;
	
	FragmentPagerZoomAdListener(FragmentPagerZoom fragment){
		this.fragment = fragment;
	}
	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		Log.d("FragmentPagerZoom","onAdLoaded");
	}
	@Override
	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
		Log.e("FragmentPagerZoom","loading ad failed");		
	}
}
