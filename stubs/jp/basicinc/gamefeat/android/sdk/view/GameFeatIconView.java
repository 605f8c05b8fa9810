// Stand-in for GameFeat's icon view (ad SDK, not rebuilt here; no drawing).
package jp.basicinc.gamefeat.android.sdk.view;

import android.content.Context;
import android.widget.LinearLayout;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;

public class GameFeatIconView extends LinearLayout {

	public GameFeatIconView(Context context) {
		super(context);
	}

	public void addLoader(GameFeatAppController controller) {
	}
}
