/*
 * Creates a Google Mobile Ads banner view for the ad unit ID in args[0] and forwards its listener
 * events to AdBase notifications. The view starts loading as soon as it is built. Load success or
 * failure is therefore reported later from the listener callbacks, not before loadExecute returns.
 * showExecute and closeExecute do nothing, so show is reported only from the listener.
 */
package com.beldavan.ad;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.unity3d.player.UnityPlayer;

public class MediationManager extends AdBase
{
	@Override
	protected View loadExecute(int left, int top, int right, int bottom,
			String... args)
	{
		AdView adView = null;
		if (args != null && args.length >= 1 && args[0] != null 	&& args[0].length() > 0	&& UnityPlayer.currentActivity != null)
		{
			final AdSize adSize = AdSize.BANNER;
			final String unitID = args[0];
			AdRequest adRequest = new AdRequest.Builder().build();

			adView = new AdView(UnityPlayer.currentActivity);
			adView.setAdListener(new AdListener()
			{
				@Override
				public void onAdLoaded()
				{
					notifyLoadSuccess();
				}

				@Override
				public void onAdFailedToLoad(int errorCode)
				{
					notifyLoadFailure();
					Log.i("com.beldavan.ad.MediationManager.loadExecute.view.setAdListener.onAdFailedToLoad", "errorCode : " + errorCode);
				}

				@Override
				public void onAdOpened()
				{
					// Show is reported when the ad opens an overlay, which for a banner follows a
					// user tap rather than the banner appearing.
					notifyShow();
				}

				@Override
				public void onAdClosed()
				{
				}

				@Override
				public void onAdLeftApplication()
				{
				}
			});
			adView.setAdUnitId(unitID);
			adView.setAdSize(adSize);
			adView.setBackgroundColor(Color.BLACK);
			adView.loadAd(adRequest);
			adView.setBackgroundColor(Color.TRANSPARENT);
		}

		return adView;
	}

	@Override
	protected void showExecute()
	{
	}

	@Override
	protected void closeExecute(View view)
	{
	}

	/**
	 * Converts pixels to dp by rounding to the nearest integer, and returns 0 when density is 0 to
	 * avoid dividing by zero.
	 */
	public int convertPixelToDp(int pixcel, Context context)
	{
		final float density = context.getResources().getDisplayMetrics().density;

		if(density == 0)
		{
			return 0;
		}

		return (int)(pixcel / density + 0.5f);
	}
}
