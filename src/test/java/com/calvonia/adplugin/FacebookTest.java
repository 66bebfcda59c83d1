/*
 * Checks Facebook login, logout, share and invite as the Unity route reports them: results come
 * back as listener lines from unity() and as started Facebook screens. Each test begins logged
 * out, and cancelTheScreen answers the next screen opened for a result with RESULT_CANCELED and no
 * data, which drives the failure listeners.
 */
package com.calvonia.adplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;

/** Facebook login, share and invite. */
public class FacebookTest extends PlugInTestBase {
	@Before
	public void loggedOut() {
		// JUnit runs the base class's @Before first, so host already exists here.
		AdPlugIn.initFacebook(host.activity);
		AdPlugIn.logoutFacebook();
	}

	private void cancelTheScreen() throws Exception {
		// Settling first lets the pending screen start so it can be fetched.
		host.settle();
		ShadowActivity.IntentForResult screen = shadowOf(host.activity).getNextStartedActivityForResult();
		host.activity.onActivityResult(screen.requestCode, Activity.RESULT_CANCELED, null);
	}

	@Test
	public void loginAndLogout() throws Exception {
		assertEquals(0, AdPlugIn.isFacebookAlreadyLogin());
		AdPlugIn.loginFacebook();
		assertEquals(Collections.singletonList("onFacebookLoginSuccessListener()"), unity());
		assertEquals(1, AdPlugIn.isFacebookAlreadyLogin());
		AdPlugIn.logoutFacebook();
		assertEquals(0, AdPlugIn.isFacebookAlreadyLogin());
	}

	@Test
	public void shareAndInvite() throws Exception {
		AdPlugIn.shareFacebook("https://example.com/game", "Game", "A game");
		AdPlugIn.inviteFacebook("https://example.com/applink", "https://example.com/preview.png");
		assertEquals(Arrays.asList("onFacebookShareSuccessListener()", "onFacebookInviteSuccessListener()"), unity());
		assertEquals(Arrays.asList("com.facebook.FacebookActivity, description=A game, link=https://example.com/game, title=Game",
				"com.facebook.FacebookActivity, applink=https://example.com/applink, preview=https://example.com/preview.png"), started());
	}

	@Test
	public void loginWhileLoggedInDoesNothing() throws Exception {
		// The first login succeeds; out is cleared so the checks below see only the second call,
		// which starts no screen and logs the already-login error.
		AdPlugIn.loginFacebook();
		host.report();
		out.clear();
		AdPlugIn.loginFacebook();
		assertEquals(Collections.emptyList(), started());
		assertTrue(logged("AdPluginError", "loginFacebook: already login"));
	}

	@Test
	public void cancelledLoginOrShareFails() throws Exception {
		AdPlugIn.loginFacebook();
		cancelTheScreen();
		AdPlugIn.shareFacebook("https://example.com/game", "Game", "A game");
		cancelTheScreen();
		assertEquals(Arrays.asList("onFacebookLoginFailedListener()", "onFacebookShareFailedListener()"), unity());
		assertEquals(0, AdPlugIn.isFacebookAlreadyLogin());
	}
}
