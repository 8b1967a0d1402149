// Stand-in for Google Mobile Ads' rewarded video: there is no ad network here, so loadAd
// completes at once and show() only logs.
package com.google.android.gms.ads.reward;

import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

	private String adUnitId;

	public void loadAd(String adUnitId, AdRequest adRequest) {
		this.adUnitId = adUnitId;
	}

	public boolean isLoaded() {
		return adUnitId != null;
	}

	public void show() {
		Log.i("RewardedVideoAd", "rewarded video shown: " + adUnitId);
	}
}
