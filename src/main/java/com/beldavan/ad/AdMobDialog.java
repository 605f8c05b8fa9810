/*
 * Loads a Google Mobile Ads banner and hands it to the dialog container of AlertDialogBase once
 * content arrives. params[0] is the ad unit id and params[1] a size code from Size. loadExecute
 * starts the request and returns null, so the view reaches the dialog only through onAdLoaded
 * calling setViewInDialog. A failed load empties the container and sends LoadFailure to Unity.
 */
package com.beldavan.ad;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.unity3d.player.UnityPlayer;

public class AdMobDialog extends AlertDialogBase {
	
	/**
	 * Codes read from params[1]; any other number keeps BANNER, while text that is not a number
	 * selects MEDIUM_RECTANGLE in the catch below.
	 */
	public static class Size {
		public static final int BANNER          = 0;
		public static final int MEDIUM_RECTANGLE= 1;
		public static final int FULL_BANNER     = 2;
		public static final int LEADERBOARD     = 3;
		public static final int SMART_BANNER    = 4;
	}
	
	// View.
	private AdView view = null;
	
	@Override
	protected View loadExecute(int left, int top, int right, int bottom, final String... params) {
		// Needs at least two fields: "unitId_1" splits to ["unitId", "1"] and selects
		// MEDIUM_RECTANGLE; an empty ad unit id skips the request.
		if (params == null || params.length < 2 || UnityPlayer.currentActivity == null) return null;

		// AdUnitId.
		final String adUnitId = params[0];
		// AdSize.
		AdSize adSize = AdSize.BANNER;
		
		// View.
		if (adUnitId != null && adUnitId.length() > 0) {
			try {
				// AdSize.
				final int type = Integer.parseInt(params[1]);
				switch (type) {
					case Size.BANNER:
						adSize = AdSize.BANNER;
						break;
					case Size.MEDIUM_RECTANGLE:
						adSize = AdSize.MEDIUM_RECTANGLE;
						break;
					case Size.FULL_BANNER:
						adSize = AdSize.FULL_BANNER;
						break;
					case Size.LEADERBOARD:
						adSize = AdSize.LEADERBOARD;
						break;
					case Size.SMART_BANNER:
						adSize = AdSize.SMART_BANNER;
						break;
					default:
						// None
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				adSize = AdSize.MEDIUM_RECTANGLE;
			}
			
			view = null;
			try {
				// Create.
				view = new AdView(UnityPlayer.currentActivity);
				
				// AdListener
				view.setAdListener(new AdListener() {
					
					@Override
					public void onAdOpened() {
						notifyShow();
					}
					
					@Override
					public void onAdLoaded() {
						// Runs when the ads library delivers content, possibly while the dialog is
						// already showing; the banner is then added to the container in place.
						setViewInDialog(AdMobDialog.this.view);
					}
					
					@Override
					public void onAdLeftApplication() {
						// None
					}
					
					@Override
					public void onAdFailedToLoad(int errorCode) {
						// Remove
						removeAd();
						
						notifyLoadFailure();
						Log.i("com.beldavan.ad.AdMobDialog.loadExecute.view.setAdListener.onAdFailedToLoad", "errorCode : " + errorCode);	
					}
					
					@Override
					public void onAdClosed() {
						// None
					}
				});
				
				// AdUnitId.
				view.setAdUnitId(adUnitId);
				
				// AdSize.
				view.setAdSize(adSize);
				
				// LayoutParams
				view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				view.setBackgroundColor(Color.BLACK);
				
				// Request.
				AdRequest adrequest = new AdRequest.Builder().build();
				view.loadAd(adrequest);
				
				// setBackgroundColor
				view.setBackgroundColor(Color.TRANSPARENT);
				// LoadSuccess is sent once the request is issued, before either onAdLoaded or
				// onAdFailedToLoad runs, so a later failure still follows it with LoadFailure.
				notifyLoadSuccess();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// The null return leaves AlertDialogBase's held view empty until onAdLoaded supplies the
		// banner.
		return null;
	}

	/**
	 * The dialog itself is displayed by AlertDialogBase.show; nothing extra happens here.
	 */
	@Override
	protected void showExecute() {
		// None
	}

	@Override
	protected void closeExecute(View view) {
		// None
	}
}
