/*
 * Wraps an icon widget from the jp.maru.mrd library as an ad unit that follows AdBase's load, show
 * and close steps. Loading builds the cell and its loader from the app code in args[0], then calls
 * notifyLoadSuccess. Showing starts the loader and clears the cell reference. Closing stops the
 * loader through the iconLoader field, which stays set after showing.
 */
package com.beldavan.ad;

import android.graphics.Color;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import jp.maru.mrd.IconCell;
import jp.maru.mrd.IconLoader;

/**
 * アスター アイコン
 */
public class AsterIcon extends AdBase
{
	/** アイコン ローダ **/
	private IconLoader<Integer> iconLoader = null;

	/** ビュー**/
	private IconCell view = null;

	@Override
	protected View loadExecute(int left, int top, int right, int bottom, String... args)
	{
		IconCell view = null;

		try
		{
			if(args != null && args.length > 0 && args[0] != null && args[0].length() 	> 0)
			{
				String appCode = args[0];

				if(UnityPlayer.currentActivity != null && appCode != null && appCode.length() > 0)
				{
					this.view = new IconCell(UnityPlayer.currentActivity, null);
					this.iconLoader = new IconLoader<Integer>(appCode, UnityPlayer.currentActivity);
					this.view.setTitleColor(Color.WHITE);
					this.view.setShouldDrawShadow(false);
					this.view.addToIconLoader(this.iconLoader);
					notifyLoadSuccess();
					view = this.view;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Any exception while building reports a load failure and returns null, but fields
			// assigned before the throw stay set.
			notifyLoadFailure();
		}

		return view;
	}

	@Override
	protected void showExecute()
	{
		if(this.view != null)
		{
			this.iconLoader.startLoading();
			notifyShow();
			// Clearing the cell makes any later show call do nothing until the next load.
			this.view = null;
		}
	}

	/**
	 * Stops loading, and notifies close only once a loader exists.
	 */
	@Override
	protected void closeExecute(View view)
	{
		if(this.iconLoader != null)
		{
			this.iconLoader.stopLoading();
			notifyClose();
		}
	}
}
