package com.calvonia.adplugin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/** Push ads, the app wall, the local video and the store pages. */
public class CoreTest extends PlugInTestBase {
	private void addTwoApps() {
		AdPlugIn.addPushAd("com.calvonia.puzzle", android.R.drawable.ic_dialog_info);
		AdPlugIn.addPushAd("com.calvonia.racing", android.R.drawable.ic_delete);
	}

	@Test
	public void pushAdTapOpensTheStoreAndIsUsedUp() throws Exception {
		addTwoApps();
		AdPlugIn.initPushAd();
		// Showing uses up the fetched push ad, so availability drops from 1 to 0 before the dialog
		// is even tapped.
		assertEquals(1, AdPlugIn.ifSucFetchPushAd());
		AdPlugIn.showPushAd();
		assertEquals(0, AdPlugIn.ifSucFetchPushAd());
		host.report();
		host.tap("com.calvonia.puzzle");
		assertEquals(Arrays.asList("onPushAdStartListener()", "onPushAdStartListener(com.calvonia.puzzle)",
				"onPushAdClickListener()", "onPushAdClickListener(com.calvonia.puzzle)"), unity());
		// The tap reports start and click twice each, once without and once with the package name,
		// and opens the app's market page.
		assertEquals(Collections.singletonList("android.intent.action.VIEW, market://details?id=com.calvonia.puzzle"), started());
	}

	@Test
	public void pushAdsComeInTurnAndShowOnlyWhenFetched() throws Exception {
		addTwoApps();
		AdPlugIn.initPushAd();
		AdPlugIn.showPushAd();
		host.report();
		host.tap("Close");
		// This show comes without a new fetch and opens nothing, so five shows give only three
		// dialogs.
		AdPlugIn.showPushAd();
		AdPlugIn.initPushAd();
		AdPlugIn.showPushAd();
		host.report();
		host.back();
		AdPlugIn.initPushAd();
		AdPlugIn.showPushAd();
		// The pictures take turns and wrap around, puzzle, racing, then puzzle again; both Close
		// and back report onPushAdCloseListener.
		assertEquals(Arrays.asList("[com.calvonia.puzzle, Close]", "[com.calvonia.racing, Close]", "[com.calvonia.puzzle, Close]"), lines("dialog: "));
		assertEquals("onPushAdCloseListener()", unity().get(2));
		assertEquals("onPushAdCloseListener()", unity().get(5));
	}

	@Test
	public void pushAdWithoutItsPictureIsNotFetched() throws Exception {
		AdPlugIn.fetchPushAd("com.calvonia.missing", 0);
		// A push ad for an app with no registered picture is not fetched.
		assertEquals(0, AdPlugIn.ifSucFetchPushAd());
	}

	@Test
	public void appWallTapOpensTheStoreAndCloseCloses() throws Exception {
		AdPlugIn.initAppWall(0);
		// With no apps added the wall is not available; after addTwoApps it lists both apps and a
		// Close button.
		assertEquals(0, AdPlugIn.isSucFetchAppWall());
		addTwoApps();
		AdPlugIn.initAppWall(1);
		assertEquals(1, AdPlugIn.isSucFetchAppWall());
		AdPlugIn.showAppWall();
		host.report();
		host.tap("com.calvonia.racing");
		host.tap("Close");
		assertEquals(Arrays.asList("onAppWallClick(com.calvonia.racing)", "onAppWallClose()"), unity());
		assertEquals(Collections.singletonList("[com.calvonia.puzzle, com.calvonia.racing, Close]"), lines("dialog: "));
		assertEquals(Collections.singletonList("android.intent.action.VIEW, market://details?id=com.calvonia.racing"), started());
	}

	@Test
	public void exitAppWallOffersExit() throws Exception {
		addTwoApps();
		AdPlugIn.initAppWall(0);
		AdPlugIn.showExitAppWall();
		host.report();
		host.tap("Exit");
		// The exit wall adds an Exit button after Close, and tapping it reports only
		// onAppWallExitApplication.
		assertEquals(Collections.singletonList("[com.calvonia.puzzle, com.calvonia.racing, Close, Exit]"), lines("dialog: "));
		assertEquals(Collections.singletonList("onAppWallExitApplication()"), unity());
	}

	@Test
	public void localVideoPlaysWhenItsFileExists() throws Exception {
		File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "intro.mp4");
		AdPlugIn.initLocalVideo(video.getPath(), 640, 360);
		// Not available while the file is absent; creating it and initialising again makes it
		// available.
		assertEquals(0, AdPlugIn.ifSucFetchLocalVideo());
		video.createNewFile();
		AdPlugIn.initLocalVideo(video.getPath(), 640, 360);
		assertEquals(1, AdPlugIn.ifSucFetchLocalVideo());
		AdPlugIn.showLocalVideo();
		host.report();
		host.back();
		assertEquals(Collections.singletonList("[intro.mp4]"), lines("dialog: "));
		assertEquals(Collections.singletonList("onLocalVideoCloseListener()"), unity());
	}

	@Test
	public void storePagesOpenInTheStoreOrOnTheWeb() throws Exception {
		AdPlugIn.openStore();
		AdPlugIn.showRateApp("com.calvonia.puzzle", "1001");
		onlyBrowserFor("https://play.google.com/store/apps/details?id=com.calvonia.racing");
		AdPlugIn.showRateApp("com.calvonia.racing", "1002");
		assertEquals(Arrays.asList("android.intent.action.VIEW, market://details?id=" + host.activity.getPackageName(),
				"android.intent.action.VIEW, market://details?id=com.calvonia.puzzle",
				"android.intent.action.VIEW, https://play.google.com/store/apps/details?id=com.calvonia.racing"), started());
	}
}
