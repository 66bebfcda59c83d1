// Stand-in for the Heyzap SDK's full-screen placements: the shared work of InterstitialAd and IncentivizedAd.
package com.heyzap.sdk.ads;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

import standin.AdDialog;

class FullScreenAd {
	final Set<String> available = new HashSet<String>();
	private final String kind;
	private final boolean rewarded;
	HeyzapAds.OnStatusListener status;
	HeyzapAds.OnIncentiveResultListener result;

	FullScreenAd(String kind, boolean rewarded) {
		this.kind = kind;
		this.rewarded = rewarded;
	}

	/**
	 * A fetch before start fails after a second, as a network answers, so that a listener that
	 * fetches again on each failure does not spin.
	 */
	void fetch(String tag) {
		if (HeyzapAds.started) {
			HeyzapAds.main.post(() -> {
				available.add(tag);
				if (status != null)
					status.onAvailable(tag);
			});
		} else {
			HeyzapAds.main.postDelayed(() -> {
				if (status != null)
					status.onFailedToFetch(tag);
			}, 1000);
		}
	}

	void display(Activity activity, String tag) {
		if (!available.remove(tag)) {
			if (status != null)
				status.onFailedToShow(tag);
			return;
		}
		AdDialog.show(activity, kind + " ad " + tag, () -> {
			if (status != null)
				status.onClick(tag);
		}, () -> end(tag, true), () -> end(tag, false));
		if (status != null) {
			status.onShow(tag);
			if (rewarded)
				status.onAudioStarted();
		}
	}

	private void end(String tag, boolean complete) {
		if (rewarded) {
			if (status != null)
				status.onAudioFinished();
			if (result != null && complete)
				result.onComplete(tag);
			else if (result != null)
				result.onIncomplete(tag);
		}
		if (status != null)
			status.onHide(tag);
	}
}
