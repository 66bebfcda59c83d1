/*
 * Drives AdPlugIn's ad calls and checks their effects through the view tree, the recorded dialogs,
 * the strings collected by unity(), the log and the started activities. Many steps call
 * host.report() between a request and its check, and several tests show that state changes only
 * after that call. Each test starts from a fresh AdPlugIn call sequence and asserts on the whole
 * recorded list, so the order of calls within a test matters.
 */
package com.calvonia.adplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.heyzap.sdk.ads.BannerAdView;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The ad network, banner, interstitial, rewarded and normal video, test screen, native banner. */
public class AdsTest extends PlugInTestBase {
	/**
	 * The expected call order when a rewarded video is tapped and then closed, with the reward
	 * reported between the audio start and finish.
	 */
	private static final List<String> REWARDED = Arrays.asList("onShowAdListener()", "onStartAudioListener()",
			"onFinishRewardListener(HeyzapRewardVideo)", "onFinishAudioListener()", "onHideAdListener()");

	/**
	 * Depth-first search of the view tree that returns the first view of the given type, or null
	 * when there is none.
	 */
	private <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	private List<String> dialogs() throws Exception {
		return lines("dialog: ");
	}

	@Test
	public void loadAdStartsTheNetworkOnTheCallingOrTheUiThread() throws Exception {
		// With flag 0 the start is logged at once on the calling thread.
		AdPlugIn.loadAD("publisher-1", 0);
		assertTrue(logged("Heyzap", "start publisher-1"));
		Thread engine = new Thread(() -> AdPlugIn.loadAD("publisher-2", 1));
		engine.start();
		engine.join();
		// With flag 1 from another thread nothing is logged until host.report(), so the start is
		// deferred rather than run on that thread.
		assertTrue(!logged("Heyzap", "start publisher-2"));
		host.report();
		assertTrue(logged("Heyzap", "start publisher-2"));
		assertEquals(1, AdPlugIn.ifSucFetchIncentivizedVideo());
	}

	@Test
	public void bannerThatLoadsLateKeepsTheLastRequestedVisibility() throws Exception {
		AdPlugIn.loadAD("publisher", 0);
		AdPlugIn.initBannerAndInterstitial(0);
		// The hide is requested before host.report() lets the banner load, and the loaded banner
		// still comes up GONE.
		AdPlugIn.hideBanner();
		host.report();
		BannerAdView banner = find(host.activity.getWindow().getDecorView(), BannerAdView.class);
		assertEquals(View.GONE, banner.getVisibility());
		AdPlugIn.showBanner();
		host.report();
		assertEquals(View.VISIBLE, banner.getVisibility());
		AdPlugIn.removeBanner();
		host.report();
		assertNull(banner.getParent());
	}

	@Test
	public void bannerCallsFromTheEngineThreadAfterRemoveDoNothing() throws Exception {
		AdPlugIn.loadAD("publisher", 0);
		AdPlugIn.initBannerAndInterstitial(0);
		host.report();
		Thread engine = new Thread(() -> {
			// Remove, show, hide and remove from a non-UI thread must leave no BannerAdView
			// anywhere in the window.
			AdPlugIn.removeBanner();
			AdPlugIn.showBanner();
			AdPlugIn.hideBanner();
			AdPlugIn.removeBanner();
		});
		engine.start();
		engine.join();
		host.report();
		assertNull(find(host.activity.getWindow().getDecorView(), BannerAdView.class));
	}

	@Test
	public void interstitialShowsAndHides() throws Exception {
		AdPlugIn.loadAD("publisher", 0);
		AdPlugIn.initBannerAndInterstitial(1);
		AdPlugIn.fetchBigAd();
		host.report();
		assertEquals(1, AdPlugIn.isBigAdAvailable());
		AdPlugIn.showBigAd();
		// One dialog with the ad and a Close button; closing it reports show then hide, after
		// which the interstitial is no longer available.
		assertEquals(Collections.singletonList("[Interstitial ad HeyzapNormalVideo, Close]"), dialogs());
		host.tap("Close");
		assertEquals(Arrays.asList("onShowAdListener()", "onHideAdListener()"), unity());
		assertEquals(0, AdPlugIn.isBigAdAvailable());
	}

	@Test
	public void rewardedVideoRewardsOnceForTapThenClose() throws Exception {
		AdPlugIn.loadAD("publisher", 0);
		host.report();
		AdPlugIn.showIncentivizedVideo();
		host.report();
		host.tap("Rewarded video ad HeyzapRewardVideo");
		host.tap("Close");
		assertEquals(REWARDED, unity());
	}

	@Test
	public void rewardedVideoLeftWithBackIsNotFinished() throws Exception {
		AdPlugIn.loadAD("publisher", 0);
		host.report();
		AdPlugIn.showIncentivizedVideo();
		host.report();
		// Leaving with back reports the audio finish and then onNotFinishRewardListener instead of
		// the reward.
		host.back();
		assertEquals(Arrays.asList("onShowAdListener()", "onStartAudioListener()", "onFinishAudioListener()",
				"onNotFinishRewardListener(HeyzapRewardVideo)", "onHideAdListener()"), unity());
	}

	@Test
	public void rewardedVideoBeforeAFetchDoesNothing() throws Exception {
		AdPlugIn.loadAD("publisher", 0);
		// Without host.report() after loadAD no video is ready, so the show opens no dialog and
		// reports nothing.
		AdPlugIn.showIncentivizedVideo();
		assertEquals(Collections.emptyList(), dialogs());
		assertEquals(Collections.emptyList(), unity());
	}

	@Test
	public void appLovinRewardsAFullyWatchedVideoOnce() throws Exception {
		AdPlugIn.initWfIncentivizeSDK();
		AdPlugIn.setIsUseWfIncentivize(true);
		AdPlugIn.fetchIncentivizedVideo();
		host.report();
		assertEquals(1, AdPlugIn.ifSucFetchIncentivizedVideo());
		AdPlugIn.showIncentivizedVideo();
		host.report();
		host.tap("Close");
		// The AppLovin path reports the reward with no argument, unlike the Heyzap one.
		assertEquals(Arrays.asList("onShowAdListener()", "onFinishRewardListener()", "onHideAdListener()"), unity());
	}

	@Test
	public void appLovinComesFirstAndHeyzapIsTheFallback() throws Exception {
		AdPlugIn.loadAD("publisher", 0);
		AdPlugIn.initWfIncentivizeSDK();
		AdPlugIn.fetchIncentivizedVideo();
		host.report();
		AdPlugIn.showIncentivizedVideo();
		host.report();
		host.back();
		AdPlugIn.showIncentivizedVideo();
		host.report();
		host.back();
		AdPlugIn.fetchIncentivizedVideo();
		host.report();
		AdPlugIn.setIsUseWfIncentivize(false);
		AdPlugIn.showIncentivizedVideo();
		// The first show uses AppLovin, the next uses Heyzap because the AppLovin video was used,
		// and after setIsUseWfIncentivize(false) Heyzap is used again despite the refetch.
		assertEquals(Arrays.asList("[AppLovin rewarded video, Close]", "[Rewarded video ad HeyzapRewardVideo, Close]",
				"[Rewarded video ad HeyzapRewardVideo, Close]"), dialogs());
		assertEquals("onNotFinishRewardListener()", unity().get(1));
	}

	@Test
	public void normalVideoIsNeverAvailable() throws Exception {
		AdPlugIn.loadAD("publisher", 0);
		AdPlugIn.fetchNormalVideo();
		host.report();
		// After a fetch the normal video still reports 0 and showing it opens no dialog.
		assertEquals(0, AdPlugIn.ifSucFetchNormalVideo());
		AdPlugIn.showNormalVideo();
		assertEquals(Collections.emptyList(), dialogs());
	}

	@Test
	public void testScreenStarts() throws Exception {
		AdPlugIn.startTestActivity();
		assertEquals(Collections.singletonList("com.heyzap.sdk.ads.TestActivity"), started());
	}

	@Test
	public void nativeBannerShowsOnceLoaded() throws Exception {
		AdPlugIn.initNativeBanner("ca-app-pub-unit");
		AdView banner = find(host.activity.getWindow().getDecorView(), AdView.class);
		AdPlugIn.showNativeBanner();
		host.report();
		// Unlike the Heyzap banner, a show requested before the native banner loads is not kept,
		// so it stays GONE until shown again.
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals(1, AdPlugIn.ifSucFetchNativeBanner());
		AdPlugIn.showNativeBanner();
		host.report();
		assertEquals(View.VISIBLE, banner.getVisibility());
		AdPlugIn.hideNativeBanner();
		host.report();
		assertEquals(View.GONE, banner.getVisibility());
	}
}
