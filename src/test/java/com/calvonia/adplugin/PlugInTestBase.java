/*
 * Gives each test a plug-in started the way the host example starts it, and helpers to read its
 * effects. start clears the plug-in's singletons and Unity state, builds a Host that writes its
 * output lines into out, and calls setMainActivity with the public key of KEYS as the billing key;
 * lines, unity and started then filter out by prefix, and logged searches ShadowLog.
 */
package com.calvonia.adplugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Base64;

import com.calvonia.adplugin.example.Host;
import com.calvonia.adplugincore.AdPlugInCore;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Each test starts the plug-in as the host example does: a fresh host activity, the plug-in's
 * singletons anew, setMainActivity on the Unity route with this test's own billing key.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlugInTestBase {
	/**
	 * One 1024-bit RSA pair shared by every test; its public key goes to setMainActivity, so the
	 * billing stub's setPaid can sign purchases with the matching private key.
	 */
	static final KeyPair KEYS = newKeys();
	protected final List<String> out = new ArrayList<String>();
	protected Host host;

	static KeyPair newKeys() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			return generator.generateKeyPair();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Before
	public void startPlugIn() throws Exception {
		host = start(CallType.CALLTYPE_CALLBYUNITY);
	}

	protected Host start(CallType callType) throws Exception {
		// Each class needs a static field named instance; nulling it lets the plug-in build its
		// singletons anew, and a missing field fails the test with NoSuchFieldException.
		for (Class<?> c : new Class<?>[] {AdvertiseClass.class, IAPClass.class, GameCenterClass.class, GameAnalyticsClass.class, AdPlugInCore.class}) {
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		AdPlugIn.unitysubscribemap = null;
		AdPlugIn.callbackinterfaceforunity = null;
		Host started = new Host(callType, out::add);
		AdPlugIn.setMainActivity(started.activity, callType, Base64.encodeToString(KEYS.getPublic().getEncoded(), Base64.NO_WRAP), "gamekey", "secret", "1.0");
		AdPlugIn.setUnityListener(started.listener());
		// Start-up output is run and then cleared, so a test sees only lines from its own calls.
		started.report();
		out.clear();
		return started;
	}

	/** The host's output lines that begin with prefix, without it, after running what is due. */
	protected List<String> lines(String prefix) throws Exception {
		host.report();
		// For example, with prefix "unity " the line "unity onPushAdStartListener()" becomes
		// "onPushAdStartListener()".
		return out.stream().filter(l -> l.startsWith(prefix)).map(l -> l.substring(prefix.length())).collect(Collectors.toList());
	}

	protected List<String> unity() throws Exception {
		return lines("unity ");
	}

	protected List<String> started() throws Exception {
		return lines("activity started: ");
	}

	protected static boolean logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
	}

	/** A device without the apps: only url opens, in a browser. */
	protected static void onlyBrowserFor(String url) {
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "Browser";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
		// With activity checks on, starting an intent that nothing resolves throws instead of
		// being recorded.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
	}
}
