package com.beldavan.ad;

import com.directtap.DirectTap;

/**
 * Holds the DirectTap starter shared by every DirectTapIcon, so that it starts once.
 */
public class DirectTapManager
{
	/**
	 * Only the first icon's app code starts; later icons reuse this.
	 */
	public static DirectTap.Starter starter = null;
}
