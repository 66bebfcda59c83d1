// Stand-in for the Heyzap SDK's BannerAdView: a view labelled as a banner.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.widget.TextView;

public class BannerAdView extends TextView {
	private HeyzapAds.BannerListener listener;

	public BannerAdView(Activity activity) {
		super(activity);
		setText("Heyzap banner");
	}

	public void setBannerListener(HeyzapAds.BannerListener listener) {
		this.listener = listener;
	}

	public void load() {
		// Fails only before HeyzapAds.start, while the real SDK can also fail when no ad is
		// available.
		boolean started = HeyzapAds.started;
		HeyzapAds.main.post(() -> {
			if (listener != null && started)
				listener.onAdLoaded(this);
			else if (listener != null)
				listener.onAdError(this, new HeyzapAds.BannerError());
		});
	}

	public void destroy() {
		listener = null;
		setText(null);
	}
}
