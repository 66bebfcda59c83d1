// Stand-in for the GameAnalytics SDK: each call writes a log line (tag GameAnalytics) with its arguments.
package com.gameanalytics.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Unlike the SDK, nothing is validated or sent, and events are logged even before
 * initializeWithGameKey.
 */
public class GameAnalytics {
	public static void configureBuild(String build) {
		Log.i("GameAnalytics", "configureBuild " + build);
	}

	public static void initializeWithGameKey(Activity activity, String gameKey, String secretKey) {
		Log.i("GameAnalytics", "initializeWithGameKey " + gameKey + " " + secretKey);
	}

	public static void addBusinessEventWithCurrency(String currency, int amount, String itemType, String itemId,
			String cartType, String receipt, String store, String signature) {
		Log.i("GameAnalytics", "addBusinessEventWithCurrency " + currency + " " + amount + " " + itemType + " " + itemId
				+ " " + cartType + " " + receipt + " " + store + " " + signature);
	}

	public static void addDesignEventWithEventId(String eventId, double value) {
		Log.i("GameAnalytics", "addDesignEventWithEventId " + eventId + " " + value);
	}

	public static void addProgressionEventWithProgressionStatus(GAProgressionStatus status, String progression01) {
		Log.i("GameAnalytics", "addProgressionEventWithProgressionStatus " + status + " " + progression01);
	}
}
