// Stand-in for the AppLovin SDK's AppLovinIncentivizedInterstitial (rewarded video).
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

import standin.AdDialog;

public class AppLovinIncentivizedInterstitial {
	// The stand-in's video lasts 30 seconds; Back before the end gives the share watched.
	private static final long VIDEO_MILLIS = 30000;
	private final Handler main = new Handler(Looper.getMainLooper());
	private AppLovinAd ad = null;

	/**
	 * This stub ignores the context; the SDK's create uses it to get its SDK instance.
	 */
	public static AppLovinIncentivizedInterstitial create(Context context) {
		return new AppLovinIncentivizedInterstitial();
	}

	public void preload(AppLovinAdLoadListener listener) {
		main.post(() -> {
			if (AppLovinSdk.initialized) {
				ad = new AppLovinAd();
				listener.adReceived(ad);
			} else {
				listener.failedToReceiveAd(-1);
			}
		});
	}

	public boolean isAdReadyToDisplay() {
		return ad != null;
	}

	public void show(Activity activity, AppLovinAdRewardListener reward, AppLovinAdVideoPlaybackListener playback,
			AppLovinAdDisplayListener display) {
		AppLovinAd shown = ad;
		if (shown == null)
			return;
		ad = null;
		long began = SystemClock.uptimeMillis();
		AdDialog.show(activity, "AppLovin rewarded video", null, () -> {
			playback.videoPlaybackEnded(shown, 100, true);
			reward.userRewardVerified(shown, new HashMap<String, String>());
			display.adHidden(shown);
		}, () -> {
			playback.videoPlaybackEnded(shown, Math.min(99, (SystemClock.uptimeMillis() - began) * 100.0 / VIDEO_MILLIS), false);
			display.adHidden(shown);
		});
		display.adDisplayed(shown);
		playback.videoPlaybackBegan(shown);
	}
}
