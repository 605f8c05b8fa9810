// Stand-in for GameFeat's controller (ad SDK, not rebuilt here; no network): the icon ad's start
// and stop, with the refresh interval, are written to the Android log under the tag "GameFeat".
package jp.basicinc.gamefeat.android.sdk.controller;

import android.content.Context;
import android.util.Log;

public class GameFeatAppController {

	private int refreshInterval = 0;

	public void activateGF(Context context, boolean a, boolean b, boolean c) {
	}

	public void init(Context context) {
	}

	public void setRefreshInterval(int refreshInterval) {
		this.refreshInterval = refreshInterval;
	}

	public void startIconAd() {
		Log.i("GameFeat", "startIconAd(" + refreshInterval + ")");
	}

	public void stopIconAd() {
		Log.i("GameFeat", "stopIconAd()");
	}
}
