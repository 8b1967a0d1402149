// Stand-in for Google Mobile Ads' banner AdView: an empty view that the layout inflates; there is
// no ad network here, so loadAd completes at once and only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest adRequest) {
		Log.i("AdView", "banner ad loaded");
	}
}
