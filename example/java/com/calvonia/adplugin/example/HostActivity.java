package com.calvonia.adplugin.example;

import android.app.Activity;
import android.content.Intent;

import com.calvonia.adplugin.AdPlugIn;

/**
 * The game engine's activity: it hands its activity results and its start and stop to the plug-in.
 */
public class HostActivity extends Activity {
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AdPlugIn.onIAPActivityResult(requestCode, resultCode, data);
		AdPlugIn.onGameCenterActivityResult(requestCode, resultCode, data);
		AdPlugIn.onFacebookActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AdPlugIn.onGameCenterStart();
	}

	@Override
	protected void onStop() {
		AdPlugIn.onGameCenterStop();
		super.onStop();
	}
}
