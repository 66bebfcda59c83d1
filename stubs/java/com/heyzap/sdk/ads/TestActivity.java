// Stand-in for the Heyzap SDK's test screen: tells whether the network is started.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class TestActivity extends Activity {
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		TextView text = new TextView(this);
		text.setText(HeyzapAds.started ? "Heyzap started" : "Heyzap not started");
		setContentView(text);
	}
}
