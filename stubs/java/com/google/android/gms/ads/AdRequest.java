/*
 * Stand-in for the mobile ads SDK's AdRequest (ad services are not rebuilt here).
 */
package com.google.android.gms.ads;

public class AdRequest {
	/** The code a stand-in ad fails with: there is no ad network here. */
	public static final int ERROR_CODE_NETWORK_ERROR = 2;

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
