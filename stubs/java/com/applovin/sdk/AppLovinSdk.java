// Stand-in for the AppLovin SDK's AppLovinSdk: initializes the network.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk {
	public static boolean initialized = false;

	public static void initializeSdk(Context context) {
		initialized = true;
		Log.i("AppLovin", "initializeSdk " + context.getPackageName());
	}
}
