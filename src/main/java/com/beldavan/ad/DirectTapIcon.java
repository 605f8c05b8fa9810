/*
 * Builds a DirectTap icon view sized from the requested rectangle and keeps it hidden until it is
 * shown. Loading starts the shared DirectTapManager starter only when it is still null, so one
 * starter serves all instances. It then builds the icon and reports success. Showing only makes
 * the view visible, and closing does nothing.
 */
package com.beldavan.ad;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.directtap.DirectTap;
import com.unity3d.player.UnityPlayer;

/**
 * DirectTapアイコン
 */
public class DirectTapIcon extends AdBase
{
	/** アイコン **/
	private DirectTap.Icon icon = null;

	/** ビュー **/
	private com.directtap.DirectTapIcon view = null;

	@Override
	protected View loadExecute(int left, int top, int right, int bottom, String... args)
	{
		Log.i("IIIIIIIIII : DirectTap", "IIIIIIIIII : DirectTap : 1");

		com.directtap.DirectTapIcon view = null;

		if(args != null && args.length >= 1 && args[0] != null && args[0].length() > 0	&& UnityPlayer.currentActivity != null)
		{
			String appCode = args[0];

			if(DirectTapManager.starter == null)
			{
				DirectTapManager.starter = new DirectTap.Starter(UnityPlayer.currentActivity, appCode);
				DirectTapManager.starter.start();
			}

			this.icon = new DirectTap.Icon(UnityPlayer.currentActivity);
			// The icon size is the larger side of the rectangle in dp, capped at 124. For example,
			// a 300 by 200 pixel box at density 2 gives 300 px, then 150 dp, then 124.
			int tWidth = Math.abs(right - left);
			int tHeight = Math.abs(bottom - top);
			int tIconSize = tWidth > tHeight ? tWidth : tHeight;
			tIconSize = convertPixelToDp(tIconSize, UnityPlayer.currentActivity);
			tIconSize = tIconSize > 124 ? 124 : tIconSize;
			this.icon.setIconSize(tIconSize);
			this.icon.setLoadOnCreate(true);
			this.view = this.icon.build();
			this.view.setVisibility(View.INVISIBLE);
			this.view.setGravity(Gravity.CENTER);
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
			this.view.setVisibility(View.VISIBLE);
			notifyShow();
		}
	}

	@Override
	protected void closeExecute(View view)
	{
	}

	public int convertPixelToDp(int pixcel, Context context)
	{
		final float density = context.getResources().getDisplayMetrics().density;

		// A zero density would divide to infinity, so 0 is returned instead.
		if(density == 0)
		{
			return 0;
		}

		return (int)(pixcel / density + 0.5f);
	}
}
