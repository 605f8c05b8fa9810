// Stand-in for Aster's icon cell (ad SDK, not rebuilt here; no drawing).
package jp.maru.mrd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class IconCell extends View {

	public IconCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTitleColor(int color) {
	}

	public void setShouldDrawShadow(boolean shadow) {
	}

	public void addToIconLoader(IconLoader<?> iconLoader) {
	}
}
