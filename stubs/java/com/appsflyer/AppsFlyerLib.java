// Stand-in for the AppsFlyer SDK's AppsFlyerLib: each call writes a log line (tag AppsFlyer) with its arguments.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
	private static final AppsFlyerLib instance = new AppsFlyerLib();

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		Log.i("AppsFlyer", "trackEvent " + eventName + " " + eventValues);
	}

	public void validateAndTrackInAppPurchase(Context context, String publicKey, String signature, String purchaseData,
			String price, String currency, Map<String, String> additionalParameters) {
		Log.i("AppsFlyer", "validateAndTrackInAppPurchase " + publicKey + " " + signature + " " + purchaseData + " "
				+ price + " " + currency + " " + additionalParameters);
	}
}
