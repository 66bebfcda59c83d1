// Stand-in for the Heyzap SDK's InterstitialAd.
package com.heyzap.sdk.ads;

import android.app.Activity;

public class InterstitialAd {
	static final FullScreenAd ads = new FullScreenAd("Interstitial", false);

	public static void fetch(String tag) {
		ads.fetch(tag);
	}

	public static void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
		ads.status = listener;
	}

	public static void display(Activity activity, String tag) {
		// Shown as a labelled dialog, not a real ad.
		ads.display(activity, tag);
	}

	public static boolean isAvailable(String tag) {
		return ads.available.contains(tag);
	}
}
