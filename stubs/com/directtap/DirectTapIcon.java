// Stand-in for DirectTap's icon view (ad SDK, not rebuilt here; no drawing).
package com.directtap;

import android.content.Context;
import android.widget.LinearLayout;

public class DirectTapIcon extends LinearLayout {

	public DirectTapIcon(Context context) {
		super(context);
	}
}
