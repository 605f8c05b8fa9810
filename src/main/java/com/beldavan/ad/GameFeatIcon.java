/*
 * Sets up a GameFeat icon ad view whose controller refreshes at an interval taken from args[1].
 * Loading creates and initialises the controller, attaches it to a centred icon view and reports
 * success. Showing starts the icon ad and clears the view reference, so it runs once per load.
 * Closing stops the ad through the controller, which stays set after showing.
 */
package com.beldavan.ad;

import android.view.Gravity;
import android.view.View;

import com.unity3d.player.UnityPlayer;

/**
 * ゲームフィート アイコン
 */
public class GameFeatIcon extends AdBase
{
	/** ゲームフィート アプリコントローラ **/
	private jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController gfAppController = null;

	/** ビュー**/
	private jp.basicinc.gamefeat.android.sdk.view.GameFeatIconView view = null;

	@Override
	protected View loadExecute(int left, int top, int right, int bottom, String... args)
	{
		jp.basicinc.gamefeat.android.sdk.view.GameFeatIconView view = null;
		if(UnityPlayer.currentActivity != null && args != null 	&& args.length > 0)
		{
			// The interval defaults to 60 and is replaced only by a positive integer in args[1].
			// Inputs such as "0", "-5" or "abc" keep 60.
			int tInterval = 60;
			if(args != null && args.length > 1 && args[1] != null && args[1].length() > 0)
			{
				try
				{
					int tParsedInterval = Integer.parseInt(args[1]);
					tInterval = tParsedInterval > 0 ? tParsedInterval : tInterval;
				}
				catch(Exception e) {}
			}

			this.gfAppController = new jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController();
			this.gfAppController.activateGF(UnityPlayer.currentActivity, false, true, false);
			this.gfAppController.init(UnityPlayer.currentActivity);
			this.gfAppController.setRefreshInterval(tInterval);
			this.view = new jp.basicinc.gamefeat.android.sdk.view.GameFeatIconView(UnityPlayer.currentActivity);
			this.view.setGravity(Gravity.CENTER);
			this.view.addLoader(this.gfAppController);
			notifyLoadSuccess();
			view = this.view;
		}

		return view;
	}

	@Override
	protected void showExecute()
	{
		if(this.view != null)
		{
			this.gfAppController.startIconAd();
			notifyShow();
			this.view = null;
		}
	}

	@Override
	protected void closeExecute(View view)
	{
		if(this.gfAppController != null)
		{
			this.gfAppController.stopIconAd();
			notifyClose();
		}
	}
}
