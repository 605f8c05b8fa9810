// Stand-in for nend's icon layout (ad SDK, not rebuilt here; no network, no drawing): loadAd is
// written to the Android log under the tag "nend".
package net.nend.android;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

public class NendAdIconLayout extends LinearLayout {

	private final int spotId;

	public NendAdIconLayout(Context context, int spotId, String apiKey, int iconCount) {
		super(context);
		this.spotId = spotId;
	}

	public void setTitleVisible(boolean visible) {
	}

	public void setIconSpaceEnabled(boolean enabled) {
	}

	public void loadAd() {
		Log.i("nend", "loadAd(" + spotId + ")");
	}
}
