// Stand-in for the Heyzap SDK's HeyzapAds: starts the network and declares its listener types.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class HeyzapAds {
	static final Handler main = new Handler(Looper.getMainLooper());
	static boolean started = false;

	public interface OnStatusListener {
		void onShow(String tag);
		void onClick(String tag);
		void onHide(String tag);
		void onFailedToShow(String tag);
		void onAvailable(String tag);
		void onFailedToFetch(String tag);
		void onAudioStarted();
		void onAudioFinished();
	}

	public interface OnIncentiveResultListener {
		void onComplete(String tag);
		void onIncomplete(String tag);
	}

	public interface BannerListener {
		void onAdClicked(BannerAdView banner);
		void onAdLoaded(BannerAdView banner);
		void onAdError(BannerAdView banner, BannerError error);
	}

	public static class BannerError {
	}

	/**
	 * Starting (again) begins with no ad fetched.
	 */
	public static void start(String publisherId, Activity activity) {
		// Here start only sets a flag, empties the fetched-ad sets and logs, while the Heyzap
		// SDK's start initializes its ad networks.
		started = true;
		InterstitialAd.ads.available.clear();
		IncentivizedAd.ads.available.clear();
		Log.i("Heyzap", "start " + publisherId);
	}

	public static void startTestActivity(Activity activity) {
		activity.startActivity(new Intent(activity, TestActivity.class));
	}
}
