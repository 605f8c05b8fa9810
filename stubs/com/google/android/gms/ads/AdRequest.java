// Stand-in for AdMob's AdRequest (ad SDK, not rebuilt here): a request with nothing in it.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
