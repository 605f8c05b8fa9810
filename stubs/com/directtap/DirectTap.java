// Stand-in for DirectTap's SDK (ad SDK, not rebuilt here; no network): the starter's start and
// the icon's size are written to the Android log under the tag "DirectTap".
package com.directtap;

import android.content.Context;
import android.util.Log;

public class DirectTap {

	public static class Starter {

		private final String appCode;

		public Starter(Context context, String appCode) {
			this.appCode = appCode;
		}

		public void start() {
			Log.i("DirectTap", "start(" + appCode + ")");
		}
	}

	public static class Icon {

		private final Context context;
		private int iconSize = 0;

		public Icon(Context context) {
			this.context = context;
		}

		public void setIconSize(int iconSize) {
			this.iconSize = iconSize;
		}

		public void setLoadOnCreate(boolean loadOnCreate) {
		}

		public DirectTapIcon build() {
			Log.i("DirectTap", "build(" + iconSize + ")");
			return new DirectTapIcon(context);
		}
	}
}
