// Stand-in for the Facebook SDK's AppEventsLogger.
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public class AppEventsLogger {
	public static void activateApp(Application application) {
		Log.i("Facebook", "activateApp " + application.getPackageName());
	}
}
