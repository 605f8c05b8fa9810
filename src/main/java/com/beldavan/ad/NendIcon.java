/*
 * Wraps a nend icon layout built from a numeric spot ID in args[0] and an API key in args[1].
 * Loading only constructs the layout and reports success. The ad request itself is made in
 * showExecute, which runs once per load because it clears the view reference.
 */
package com.beldavan.ad;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import net.nend.android.NendAdIconLayout;

/**
 * nend アイコン
 */
public class NendIcon extends AdBase
{
	/** ビュー **/
	private NendAdIconLayout view = null;

	@Override
	protected View loadExecute(int left, int top, int right, int bottom, String... args)
	{
		NendAdIconLayout view = null;
		if(args != null && args.length >= 2)
		{
			String apiKey = args[1];
			if(apiKey != null && apiKey.length() > 0)
			{
				int spotId;
				try
				{
					// A non-numeric spot ID returns null without any load notification.
					spotId = Integer.parseInt(args[0]);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return view;
				}

				this.view = new NendAdIconLayout(UnityPlayer.currentActivity, spotId, apiKey, 1);
				this.view.setTitleVisible(false);
				this.view.setIconSpaceEnabled(false);
				this.view.setGravity(Gravity.CENTER);
				notifyLoadSuccess();
				view = this.view;
			}
		}

		return view;
	}

	@Override
	protected void showExecute()
	{
		if(this.view != null)
		{
			this.view.setBackgroundColor(Color.BLACK);
			this.view.loadAd();
			this.view.setBackgroundColor(Color.TRANSPARENT);

			notifyShow();
			this.view = null;
		}
	}

	@Override
	protected void closeExecute(View view)
	{
		notifyClose();
	}
}
