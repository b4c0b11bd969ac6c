/*
 * Shows the first interstitial as soon as it loads, recording in default shared preferences that
 * it has been shown. When the ad closes, it opens the crop activity's similar-wallpapers fragment.
 */
package com.albelio.backgrounds.hd.pixign;

import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.albelio.backgrounds.hd.pixign.Util.Util;

class FirstInterstitialAdListener extends AdListener
{
	final CropImageActivityNew cropActivity;
	FirstInterstitialAdListener(CropImageActivityNew cropActivity)
	{
		this.cropActivity = cropActivity;
	}

	@Override
	public void onAdLoaded()
	{
		Util.setShowFirstInterStial(PreferenceManager
				.getDefaultSharedPreferences(cropActivity), true);
		cropActivity.mInterstitialAd.show();
	}

	@Override
	public void onAdClosed()
	{
		Log.d("CropImageActivity", "onAdClosed");
		if (cropActivity.isPaused)
		{
			// Records that the ad closed while the activity was paused; the fragment is requested
			// below in either case.
			cropActivity.adClosed = true;
		}
		cropActivity.showSimilarWallpapersFragment();

	}
}
