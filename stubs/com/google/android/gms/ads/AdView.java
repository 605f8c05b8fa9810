// Stand-in for AdMob's AdView (ad SDK, not rebuilt here; no network, no drawing). loadAd answers
// later on the main looper: onAdLoaded for an ad unit id of AdMob's form, else onAdFailedToLoad(1),
// an invalid request. A click on the view opens the ad: onAdOpened.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {

	private AdListener adListener = null;
	private String adUnitId = null;

	public AdView(Context context) {
		super(context);
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (adListener != null) adListener.onAdOpened();
			}
		});
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/**
	 * The size is ignored here. AdMob's AdView needs one before loadAd and throws without it.
	 */
	public void setAdSize(AdSize adSize) {
	}

	public void loadAd(AdRequest adRequest) {
		final boolean valid = adUnitId != null && adUnitId.matches("ca-app-pub-\\d+/\\d+");
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (adListener == null) return;
				if (valid) {
					adListener.onAdLoaded();
				} else {
					adListener.onAdFailedToLoad(1);
				}
			}
		});
	}
}
