// Stand-in for the Play Games sign-in screen: the player consents, once, and the screen answers OK.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class SignInActivity extends Activity {
	private static final String PREFERENCES = "play-games-stand-in";

	public static boolean hasConsent(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean("consent", false);
	}

	protected void onCreate(Bundle state) {
		super.onCreate(state);
		getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean("consent", true).commit();
		setResult(RESULT_OK);
		finish();
	}
}
