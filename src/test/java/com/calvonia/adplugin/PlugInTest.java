/*
 * Checks what setMainActivity sets up and how plug-in events reach the game on each call type:
 * Unity listener lines, only a log line with no call type, and printed native calls on Cocos2d-x.
 * pushAd adds a push ad for a package, initialises and shows it, then runs the host's due work.
 */
package com.calvonia.adplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvonia.adplugin.example.Host;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;

/** Start, the Unity route, the Cocos2d-x route. */
public class PlugInTest extends PlugInTestBase {
	private void pushAd() throws Exception {
		AdPlugIn.addPushAd("com.calvonia.puzzle", android.R.drawable.ic_dialog_info);
		AdPlugIn.initPushAd();
		AdPlugIn.showPushAd();
		host.report();
	}

	@Test
	public void startWiresEveryPart() throws Exception {
		// The Unity route is call type 1; start passed the game key, secret and build 1.0 to
		// GameAnalytics, and the billing stub answers 0 (OK) for version 3 in-app.
		assertEquals(1, AdPlugIn.getCallType());
		assertEquals("3.00", AdPlugIn.getAdPlugInVersion());
		assertEquals("Heyzap_10.0.10", AdPlugIn.getAdNameAndVersion());
		assertTrue(logged("GameAnalytics", "configureBuild 1.0"));
		assertTrue(logged("GameAnalytics", "initializeWithGameKey gamekey secret"));
		assertTrue(logged("IabHelper", "billing v3 support: 0:OK"));
		AdPlugIn.authenticateLocalPlayer();
		assertEquals(Collections.singletonList("com.google.android.gms.games.SignInActivity"), started());
	}

	@Test
	public void unityRouteRecordsSubscriptionsAndDeliversEvents() throws Exception {
		AdPlugIn.subscribeUnityCallBackFunctions(23, "FacebookManager", "OnLogin");
		// A second subscription with id 23 leaves the first in place, and id 23 maps to the
		// Facebook login success listener.
		AdPlugIn.subscribeUnityCallBackFunctions(23, "Other", "Other");
		UnitySubscribeInfo info = AdPlugIn.unitysubscribemap.get(23);
		assertEquals(SubscribeType.SUBSCRIBETYPE_onFacebookLoginSuccessListener, info.subscribe_type);
		assertEquals("FacebookManager", info.gameobject_name);
		assertEquals("OnLogin", info.mothold_name);
		pushAd();
		assertEquals(Arrays.asList("onPushAdStartListener()", "onPushAdStartListener(com.calvonia.puzzle)"), unity());
	}

	@Test
	public void withoutCallTypeEventsAreOnlyLogged() throws Exception {
		host = start(CallType.CALLTYPE_NOT_DEFINED);
		AdPlugIn.subscribeUnityCallBackFunctions(6, "Ads", "OnShow");
		assertEquals(null, AdPlugIn.unitysubscribemap);
		pushAd();
		assertEquals(Collections.emptyList(), unity());
		assertTrue(logged("AdplugIn", "NO CALL TYPE"));
	}

	@Test
	public void cocos2dxRouteCallsTheNativeMethods() throws Exception {
		// The native calls print to System.err here; it is captured only after start and restored
		// in finally even if a step throws.
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			host = start(CallType.CALLTYPE_CALLBYCOCOS2DX);
			System.setErr(new PrintStream(printed, true));
			pushAd();
		} finally {
			System.setErr(err);
		}
		assertEquals(2, AdPlugIn.getCallType());
		assertEquals(Collections.emptyList(), unity());
		assertEquals("cocos2dx nativePushAdStart()\ncocos2dx nativePushAdStartNameN(com.calvonia.puzzle)\n", printed.toString());
	}
}
