// Stand-in for the Facebook login, share and invite screens: the player accepts, and the screen answers OK with what it was given.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FacebookActivity extends Activity {
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		setResult(RESULT_OK, new Intent().putExtras(getIntent()));
		finish();
	}
}
