/*
 * Singleton that runs banner, interstitial and rewarded-video ads through the Heyzap SDK and
 * reports ad events back to the game engine. It can also use an AppLovin incentivized interstitial
 * as the preferred reward source. setMainActivity has to come first, because loadAD,
 * initBannerAndInterstitial, initWfIncentivizeSDK and every display call use the stored activity.
 * The SDK listeners set up in loadAD, initBannerAndInterstitial and showIncentivizedVideo all pass
 * their events to six private callback methods, which choose a native call or the Unity callback
 * interface from AdPlugIn.call_type. The requested banner visibility is kept in ifhide, so a show
 * or hide asked for before the banner exists is applied once it loads.
 */
package com.calvonia.adplugin;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.heyzap.sdk.ads.BannerAdView;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.heyzap.sdk.ads.InterstitialAd;
import com.calvonia.adplugincore.AdPlugInCore;

import java.util.Map;

public class AdvertiseClass {
	
	/**
	 * Created lazily by getInstance and then shared by every caller.
	 */
	private static AdvertiseClass instance = null;
	private Activity currentactivity = null;
	private BannerAdView banneadview = null;
	private AppLovinIncentivizedInterstitial myIncent;
	/**
	 * Last visibility asked for through showBanner or hideBanner; hideOrShowBanner applies it
	 * again each time a banner load succeeds.
	 */
	private Boolean ifhide = false;
	/**
	 * Set once a reward has been reported for the current Heyzap rewarded showing, so onClick and
	 * onComplete together call finishRewardCallback at most once; onShow, onFailedToShow and
	 * onIncomplete clear it.
	 */
	private Boolean ifrewardcallbck = false;
	/**
	 * When true, the reward fetch, check and show paths also use myIncent, which exists only after
	 * initWfIncentivizeSDK has run.
	 */
	private boolean isUseWfIncentivize = false;
	/**
	 * Placement tag passed to every Heyzap interstitial fetch, display and availability check;
	 * TAG_Reward_Video plays the same role for rewarded videos.
	 */
	private final String TAG_Normal_Video = "HeyzapNormalVideo";
	private final String TAG_Reward_Video = "HeyzapRewardVideo";

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	static public AdvertiseClass getInstance() {
		if (instance == null) {
			instance = new AdvertiseClass();
		}

		return instance;
	}

	public void setIsUseWfIncentivize(boolean isUse) {
		isUseWfIncentivize = isUse;
	}

	/**
	 * Queues a visibility change on the UI thread to match ifhide. Example: hideBanner called
	 * before initBannerAndInterstitial only sets ifhide to true, and onAdLoaded later calls this
	 * method, which hides the new banner.
	 */
	private void hideOrShowBanner() {
		if (!ifhide) {
			currentactivity.runOnUiThread(new Runnable() {
				public void run() {
					if (banneadview != null) {
						banneadview.setVisibility(View.VISIBLE);
					}
				}
			});
		} else {
			currentactivity.runOnUiThread(new Runnable() {
				public void run() {
					if (banneadview != null) {
						banneadview.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	/**
	 * Starts Heyzap with the given id against the stored activity, requests the first rewarded
	 * video and installs both reward listeners. If the activity is not yet set, it only prints a
	 * message and nothing starts.
	 */
	public void loadAD(String advertiseid) {
		if (currentactivity == null) {
			System.out.println("loadAD currentactivity == null ??\n");
		} else {
			HeyzapAds.start(advertiseid, currentactivity);
			IncentivizedAd.fetch(TAG_Reward_Video);
			IncentivizedAd.setOnStatusListener(new HeyzapAds.OnStatusListener() {
				// A new showing begins, so the once-only reward flag is reset.
				public void onShow(String tag) {
					ifrewardcallbck = false;
					showAdCallback();
				}

				// A click counts as earning the reward; whichever of onClick or onComplete arrives
				// first sends it and blocks the other.
				public void onClick(String tag) {
					if (!ifrewardcallbck) {
						finishRewardCallback(tag);
						ifrewardcallbck = true;
					}
				}

				public void onHide(String tag) {
					hideAdCallback();
				}

				public void onFailedToShow(String tag) {
					notFinishRewardCallback(tag);
					ifrewardcallbck = false;
				}

				public void onAvailable(String tag) {
					System.out.println(" ======= onAvailable ========= \n");
				}

				// Each failed fetch starts a new rewarded-video fetch right away.
				public void onFailedToFetch(String tag) {
					System.out.println(" ========== onFailedToFetch ========= \n");
					IncentivizedAd.fetch(TAG_Reward_Video);
				}

				// Audio start and finish events go straight to the engine callbacks.
				public void onAudioStarted() {
					startAudioCallback();
				}

				public void onAudioFinished() {
					finishAudioCallback();
				}
			});
			IncentivizedAd.setOnIncentiveResultListener(new HeyzapAds.OnIncentiveResultListener() {
				public void onComplete(String tag) {
					if (!ifrewardcallbck) {
						finishRewardCallback(tag);
						ifrewardcallbck = true;
					}
				}

				public void onIncomplete(String tag) {
					notFinishRewardCallback(tag);
					ifrewardcallbck = false;
				}
			});
		}
	}

	/**
	 * Turns on the AppLovin path, initializes that SDK and creates myIncent from the stored
	 * activity, so setMainActivity must already have been called.
	 */
	public void initWfIncentivizeSDK () {
		isUseWfIncentivize = true;

		AppLovinSdk.initializeSdk(currentactivity);
		myIncent = AppLovinIncentivizedInterstitial
				.create(currentactivity);
	}

	/**
	 * Adds a full-screen RelativeLayout with the banner on top of the activity's content, loads
	 * the banner and prefetches the interstitial. It does nothing if no activity is set.
	 */
	public void initBannerAndInterstitial() {
		if (currentactivity != null) {
			RelativeLayout parentlayput = new RelativeLayout(
					currentactivity.getApplicationContext());
			RelativeLayout.LayoutParams parentLayputParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			banneadview = new BannerAdView(currentactivity);
			RelativeLayout.LayoutParams layoutParamsBOTTOM = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Pins the banner to the bottom of a full-screen overlay layout.
			layoutParamsBOTTOM.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			parentlayput.addView(banneadview, layoutParamsBOTTOM);
			// addContentView adds the overlay on top of the existing content view rather than
			// replacing it.
			currentactivity.addContentView(parentlayput, parentLayputParams);
			// Raises the banner above its siblings and makes it focusable and clickable so it
			// receives touches through the overlay.
			banneadview.bringToFront();
			banneadview.setFocusable(true);
			banneadview.setClickable(true);
			banneadview
					.setBannerListener(new HeyzapAds.BannerListener() {
						public void onAdClicked(BannerAdView b) {
						}

						public void onAdLoaded(BannerAdView b) {
							System.out
									.println("AdvertiseClass load ad success");
							Log.e("AdvertiseClass", "load ad success");
							// Applies any show or hide request made before the load finished.
							hideOrShowBanner();
						}

						public void onAdError(
								BannerAdView banner,
								HeyzapAds.BannerError error) {
							System.out
									.println("AdvertiseClass load ad failed");
							Log.e("AdvertiseClass", "load ad failed");
						}
					});

			banneadview.load();

			InterstitialAd.fetch(TAG_Normal_Video);

			// Of the interstitial events, only onShow and onHide reach the engine; the other
			// events are only logged.
			InterstitialAd.setOnStatusListener(new HeyzapAds.OnStatusListener() {

				public void onShow(String tag) {
					Log.d("--------debug------", "InterstitialAd onShow");
					showAdCallback();
				}

				public void onClick(String tag) {
					Log.d("--------debug------", "InterstitialAd onClick");
				}

				public void onHide(String tag) {
					Log.d("--------debug------", "InterstitialAd onHide");
					hideAdCallback();
				}

				public void onFailedToShow(String tag) {
					Log.d("--------debug------", "InterstitialAd onFailedToShow:" + tag);
				}

				public void onAvailable(String tag) {
					Log.d("--------debug------", "InterstitialAd onAvailable");
				}

				public void onFailedToFetch(String tag) {
					Log.d("--------debug------", "InterstitialAd onFailedToFetch:" + tag);
				}

				public void onAudioStarted() {
					Log.d("--------debug------", "InterstitialAd onAudioStarted");
				}

				public void onAudioFinished() {
					Log.d("--------debug------", "InterstitialAd onAudioFinished");
				}

			});
		}
	}

	public void setMainActivity(Activity activity) {
		currentactivity = activity;
	}

	/**
	 * Records the request even when no banner exists yet, so a later load honours it.
	 */
	public void showBanner() {
		ifhide = false;
		if (banneadview != null && currentactivity != null) {
			currentactivity.runOnUiThread(new Runnable() {
				public void run() {
					if (banneadview != null) {
						banneadview.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	/**
	 * As in showBanner, ifhide is updated first so a banner that loads later starts hidden.
	 */
	public void hideBanner() {
		ifhide = true;
		if (banneadview != null && currentactivity != null) {
			currentactivity.runOnUiThread(new Runnable() {
				public void run() {
					if (banneadview != null) {
						banneadview.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	/**
	 * On the UI thread, detaches the banner from its overlay, destroys it and clears the field.
	 * After that, showBanner and hideBanner only record ifhide.
	 */
	public void removeBanner() {
		if (banneadview != null && currentactivity != null) {
			currentactivity.runOnUiThread(new Runnable() {
				public void run() {
					// Checked again because the field can change between posting the runnable and
					// running it.
					if (banneadview != null) {
						ViewGroup parent = (ViewGroup) banneadview.getParent();
						parent.removeView(banneadview);
						banneadview.destroy();
						banneadview = null;
					}
				}
			});
		}
	}

	/**
	 * Posts the Heyzap interstitial display to AdPlugInCore.handle; callers can check
	 * isBigAdAvailable first.
	 */
	public void showBigAd() {
		AdPlugInCore.handle.post(new Runnable() {
			public void run() {
				com.heyzap.sdk.ads.InterstitialAd
						.display(currentactivity, TAG_Normal_Video);
			}
		});
	}

	public void hideBigAd() {
	}

	public Boolean isBigAdAvailable() {
		return com.heyzap.sdk.ads.InterstitialAd
				.isAvailable(TAG_Normal_Video);
	}

	public void fetchBigAd() {
		InterstitialAd.fetch(TAG_Normal_Video);
	}

	/**
	 * With AppLovin enabled, it preloads an AppLovin video and also fetches a Heyzap one, so
	 * either source can serve the next showIncentivizedVideo.
	 */
	public void fetchIncentivizedVideo() {
		if (isUseWfIncentivize) {
			myIncent.preload(new AppLovinAdLoadListener() {
				public void adReceived(AppLovinAd appLovinAd) {
					// A rewarded video was successfully preloaded.
				}

				public void failedToReceiveAd(int errorCode) {
					// A rewarded video failed to preload.
				}
			});

			IncentivizedAd.fetch(TAG_Reward_Video);
		} else {
			IncentivizedAd.fetch(TAG_Reward_Video);
		}
	}

	/**
	 * Returns true when either source has a video ready. Example: with AppLovin enabled, AppLovin
	 * not ready and the Heyzap reward tag available, the result is true.
	 */
	public Boolean ifSucFetchIncentivizedVideo() {
		if (isUseWfIncentivize) {
			if (myIncent.isAdReadyToDisplay()) {
				return true;
			} else {
				if (IncentivizedAd.isAvailable(TAG_Reward_Video)) {
					return true;
				} else {
					return false;
				}
			}
		} else {
			return IncentivizedAd.isAvailable(TAG_Reward_Video);
		}
	}

	/**
	 * Prefers AppLovin when it is enabled and ready, falls back to a Heyzap rewarded video if one
	 * is available, and otherwise logs. Without AppLovin, it displays the Heyzap tag directly.
	 */
	public void showIncentivizedVideo() {
		AdPlugInCore.handle.post(new Runnable() {
			public void run() {
				if (isUseWfIncentivize) {
					if (myIncent.isAdReadyToDisplay()) {
						myIncent.show(currentactivity,
								new AppLovinAdRewardListener() {
									public void userRewardVerified(AppLovinAd appLovinAd,
																   Map map) {
										// The reward is reported by videoPlaybackEnded.
									}

									// Over-quota, rejected, failed-validation and declined
									// outcomes each report the reward as not earned, with an empty
									// tag.
									public void userOverQuota(AppLovinAd appLovinAd,
															  Map map) {
										notFinishRewardCallback("");
									}

									public void userRewardRejected(AppLovinAd appLovinAd,
																  Map map) {
										notFinishRewardCallback("");
									}

									public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {
										notFinishRewardCallback("");
									}

									public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
										notFinishRewardCallback("");
									}
								}, new AppLovinAdVideoPlaybackListener() {
									public void videoPlaybackBegan(AppLovinAd appLovinAd) {
									}

									// The reward is granted only when the video was watched to the end
									public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
										if (fullyWatched) {
											finishRewardCallback("");
										} else {
											notFinishRewardCallback("");
										}
									}
						}, new AppLovinAdDisplayListener() {
							// AppLovin display events are forwarded as the same show and hide
							// callbacks the Heyzap listeners use.
							public void adDisplayed(AppLovinAd appLovinAd) {
								showAdCallback();
							}

							public void adHidden(AppLovinAd appLovinAd) {
								hideAdCallback();
							}
						});
					} else {
						if (IncentivizedAd.isAvailable(TAG_Reward_Video)) {
							IncentivizedAd.display(currentactivity, TAG_Reward_Video);
						} else {
							Log.e("AdvertiseClas", "showIncentivizedVideo no video can show");
						}
					}
				} else {
					IncentivizedAd.display(currentactivity, TAG_Reward_Video);
				}
			}
		});
	}

	public void fetchNormalVideo() {
	}

	public Boolean ifSucFetchNormalVideo() {
		return false;
	}

	public void showNormalVideo() {
	}

	public void showTestActivity() {
		HeyzapAds.startTestActivity(currentactivity);
	}

	/**
	 * Each callback method follows the same dispatch: a native call for the Cocos2d-x call type,
	 * the registered Unity interface for the Unity call type (only logged if none is registered),
	 * and a log line for any other value.
	 */
	private void startAudioCallback() {
		if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) 
		{
			AdPlugIn.nativeStartAudio();
		} 
		else if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYUNITY) 
		{
			if( AdPlugIn.callbackinterfaceforunity != null )
			{
				AdPlugIn.callbackinterfaceforunity.onStartAudioListener();
			}
			else 
			{
				Log.e("AdvertiseClass unity", "AdPlugIn.callbackinterfaceforunity == null" );
			}
		}
		else
		{
			Log.e("AdvertiseClass", "NO CALL TYPE" );
		}
	}

	private void finishAudioCallback() {
		if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) 
		{
			AdPlugIn.nativeFinishAudio();
		} 
		else if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYUNITY) 
		{
			if( AdPlugIn.callbackinterfaceforunity != null )
			{
				AdPlugIn.callbackinterfaceforunity.onFinishAudioListener();
			}
			else 
			{
				Log.e("AdvertiseClass unity", "AdPlugIn.callbackinterfaceforunity == null" );
			}
		}
		else
		{
			Log.e("AdvertiseClass", "NO CALL TYPE" );
		}
	}

	private void showAdCallback() {
		if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) 
		{
			AdPlugIn.nativeShowAd();
		} 
		else if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYUNITY) 
		{
			if( AdPlugIn.callbackinterfaceforunity != null )
			{
				AdPlugIn.callbackinterfaceforunity.onShowAdListener();
			}
			else 
			{
				Log.e("AdvertiseClass unity", "AdPlugIn.callbackinterfaceforunity == null" );
			}
		}
		else
		{
			Log.e("AdvertiseClass", "NO CALL TYPE" );
		}
	}

	private void hideAdCallback() {
		if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) 
		{
			AdPlugIn.nativeHideAd();
		} 
		else if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYUNITY) 
		{
			if( AdPlugIn.callbackinterfaceforunity != null )
			{
				AdPlugIn.callbackinterfaceforunity.onHideAdListener();
			}
			else 
			{
				Log.e("AdvertiseClass unity", "AdPlugIn.callbackinterfaceforunity == null" );
			}
		}
		else
		{
			Log.e("AdvertiseClass", "NO CALL TYPE" );
		}
	}

	/**
	 * adtag is the Heyzap placement tag for Heyzap rewards and an empty string for AppLovin
	 * rewards.
	 */
	private void finishRewardCallback(String adtag) {
		if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) 
		{
			AdPlugIn.nativeFinishReward(adtag);
		} 
		else if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYUNITY) 
		{
			if( AdPlugIn.callbackinterfaceforunity != null )
			{
				AdPlugIn.callbackinterfaceforunity.onFinishRewardListener(adtag);
			}
			else 
			{
				Log.e("AdvertiseClass unity", "AdPlugIn.callbackinterfaceforunity == null" );
			}
		}
		else
		{
			Log.e("AdvertiseClass", "NO CALL TYPE" );
		}
	}

	/**
	 * Called for incomplete, failed or declined rewarded views from both ad sources.
	 */
	private void notFinishRewardCallback(String adtag) {
		if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) 
		{
			AdPlugIn.nativeNotFinishReward(adtag);
		} 
		else if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYUNITY) 
		{
			if( AdPlugIn.callbackinterfaceforunity != null )
			{
				AdPlugIn.callbackinterfaceforunity.onNotFinishRewardListener(adtag);
			}
			else 
			{
				Log.e("AdvertiseClass unity", "AdPlugIn.callbackinterfaceforunity == null" );
			}
		}
		else
		{
			Log.e("AdvertiseClass", "NO CALL TYPE" );
		}
	}
}
