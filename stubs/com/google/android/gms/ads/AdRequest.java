// Stand-in for the ad service's AdRequest: no ad service is reached here.
package com.google.android.gms.ads;

public class AdRequest {

	/**
	 * Only build() here; the library's Builder also takes options such as test devices.
	 */
	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
