// Stand-in for Aster's icon loader (ad SDK, not rebuilt here; no network): startLoading and
// stopLoading are written to the Android log under the tag "Aster".
package jp.maru.mrd;

import android.content.Context;
import android.util.Log;

public class IconLoader<T> {

	private final String appCode;

	public IconLoader(String appCode, Context context) {
		this.appCode = appCode;
	}

	public void startLoading() {
		Log.i("Aster", "startLoading(" + appCode + ")");
	}

	public void stopLoading() {
		Log.i("Aster", "stopLoading(" + appCode + ")");
	}
}
