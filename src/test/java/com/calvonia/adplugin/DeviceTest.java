/*
 * Drives AdPlugIn's static helpers for links, sharing, mail, analytics, device queries, asset
 * copying, the microphone permission and the toast, each on a plug-in that PlugInTestBase starts
 * on the Unity route. Effects are read back through the recorded "activity started" lines,
 * ShadowLog messages and Robolectric shadows.
 */
package com.calvonia.adplugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Social links, share, mail, analytics events and device helpers. */
public class DeviceTest extends PlugInTestBase {
	/**
	 * Each started-activity line begins with the action and a comma, so an expected VIEW entry is
	 * this prefix plus the data URI.
	 */
	private static final String VIEW = "android.intent.action.VIEW, ";

	@Test
	public void socialLinksOpenTheAppOrTheWebPage() throws Exception {
		AdPlugIn.faceBook("calvonia", "123");
		AdPlugIn.instagram("calvonia");
		AdPlugIn.twitter("calvonia");
		AdPlugIn.dianZan();
		onlyBrowserFor("https://www.facebook.com/calvonia");
		AdPlugIn.faceBook("calvonia", "123");
		assertEquals(Arrays.asList(VIEW + "fb://page/123", VIEW + "instagram://user?username=calvonia",
				VIEW + "twitter://user?screen_name=calvonia", VIEW + "fb://page/100000000000000",
				VIEW + "https://www.facebook.com/calvonia"), started());
	}

	@Test
	public void testFunctionVerbs() throws Exception {
		// Each argument is a verb and a value split by ';'. Five calls start three activities:
		// download opens the market page of its package, and two of the other four open the same
		// Facebook page.
		AdPlugIn.setTestFunc2("download;com.calvonia.puzzle");
		AdPlugIn.setTestFunc2("follow;calvonia");
		AdPlugIn.setTestFunc2("follow;ketchapp");
		AdPlugIn.setTestFunc2("goto;instagram");
		AdPlugIn.setTestFunc2("other;calvonia");
		assertEquals(Arrays.asList(VIEW + "market://details?id=com.calvonia.puzzle", VIEW + "fb://page/100000000000000",
				VIEW + "fb://page/100000000000000"), started());
	}

	@Test
	public void shareThroughTheChooserOrTheNamedApp() throws Exception {
		// A real 4x4 PNG gives shareApp an image to copy when its path is not empty.
		File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shot.png");
		try (FileOutputStream png = new FileOutputStream(image)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		// Registers a Facebook package for an image/png send; the chooser from shareAppFacebook
		// names com.facebook.katana as its target.
		ResolveInfo facebook = new ResolveInfo();
		facebook.activityInfo = new ActivityInfo();
		facebook.activityInfo.packageName = "com.facebook.katana";
		facebook.activityInfo.name = "com.facebook.composer.ShareActivity";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/png"), facebook);
		// An empty image path shares text/plain; with a path, the image is copied to external
		// storage as screenshoot/<last argument>.png and sent as the STREAM extra. Each share is
		// wrapped in a chooser titled Share.
		AdPlugIn.shareApp("Try ", "", "com.calvonia.puzzle", "s1");
		AdPlugIn.shareApp("Try ", image.getPath(), "com.calvonia.puzzle", "s2");
		AdPlugIn.shareAppFacebook("Try ", "", "com.calvonia.puzzle", "s3");
		AdPlugIn.shareAppTwitter("Try ", "", "com.calvonia.puzzle", "s4");
		// The shared text is the first argument followed by the Play Store details URL of the
		// package.
		String text = "android.intent.extra.TEXT=Try https://play.google.com/store/apps/details?id=com.calvonia.puzzle";
		String chooser = "android.intent.action.CHOOSER, android.intent.extra.INTENT=[android.intent.action.SEND, ";
		File copy = new File(android.os.Environment.getExternalStorageDirectory(), "screenshoot/s2.png");
		assertEquals(Arrays.asList(chooser + "text/plain, " + text + "], android.intent.extra.TITLE=Share",
				chooser + "image/png, android.intent.extra.STREAM=file://" + copy.getPath() + ", " + text + "], android.intent.extra.TITLE=Share",
				chooser + "text/plain, com.facebook.katana, " + text + "], android.intent.extra.TITLE=Share",
				chooser + "text/plain, " + text + "], android.intent.extra.TITLE=Share"), started());
		assertTrue(copy.isFile());
	}

	@Test
	public void mailGoesToAMailApp() throws Exception {
		AdPlugIn.sendMailUrl("support@example.com", "cc@example.com", "Feedback", "Hello");
		assertEquals(Collections.singletonList("android.intent.action.SENDTO, mailto:support@example.com, "
				+ "android.intent.extra.SUBJECT=Feedback, android.intent.extra.TEXT="), started());
	}

	@Test
	public void gameAnalyticsEvents() {
		// Missions log as ProgressionStatus Start, Complete or Fail; events as EventId with value
		// 1.0. EventData joins its parts with ':', and EventData_2 logs two events:
		// shop:item:shield and shop:color:red.
		AdPlugIn.gameAnalyticsMissionBegin("level1");
		AdPlugIn.gameAnalyticsMissionComplete("level1");
		AdPlugIn.gameAnalyticsMissionFailed("level2", "timeout");
		AdPlugIn.gameAnalyticsEvent("shop_opened");
		AdPlugIn.gameAnalyticsEventData("shop", "item", "sword");
		AdPlugIn.gameAnalyticsEventData_2("shop", "item", "shield", "color", "red");
		for (String event : new String[] {"ProgressionStatus Start level1", "ProgressionStatus Complete level1",
				"ProgressionStatus Fail level2", "EventId shop_opened 1.0", "EventId shop:item:sword 1.0",
				"EventId shop:item:shield 1.0", "EventId shop:color:red 1.0"})
			assertTrue(event, logged("GameAnalytics", event));
	}

	@Test
	public void appsFlyerEvents() {
		// The AppsFlyer stub logs trackEvent with the name and value map; missions carry their
		// level as af_level.
		AdPlugIn.appsFlyerEvent("shop_opened");
		AdPlugIn.appsFlyerChargeSuccess("coins", "USD", 0.99f);
		AdPlugIn.appsFlyerMissionBegin("1");
		AdPlugIn.appsFlyerMissionComplete("1");
		AdPlugIn.appsFlyerMissionFailed("2");
		for (String event : new String[] {"trackEvent shop_opened {}", "af_revenue=0.99", "trackEvent af_mission_begin {af_level=1}",
				"trackEvent af_mission_complete {af_level=1}", "trackEvent af_mission_failed {af_level=2}"})
			assertTrue(event, logged("AppsFlyer", event));
	}

	@Test
	public void deviceInfo() throws Exception {
		// ifInstallSoftware answers 1 for an installed package and 0 otherwise; getVersion reads
		// the host package's versionCode, set to 7 here.
		PackageInfo puzzle = new PackageInfo();
		puzzle.packageName = "com.calvonia.puzzle";
		shadowOf(host.activity.getPackageManager()).installPackage(puzzle);
		shadowOf(host.activity.getPackageManager()).getInternalMutablePackageInfo(host.activity.getPackageName()).versionCode = 7;
		// availMem is 1500 MiB in bytes, and getAvailMemory reports megabytes: 1500 * 1024 * 1024
		// / 1024 / 1024 = 1500.
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 1500L * 1024 * 1024;
		shadowOf((ActivityManager) host.activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		assertEquals(1, AdPlugIn.ifInstallSoftware("com.calvonia.puzzle"));
		assertEquals(0, AdPlugIn.ifInstallSoftware("com.calvonia.none"));
		assertEquals(false, AdPlugIn.isZh());
		assertTrue(AdPlugIn.getTotaoMemory() > 0);
		assertEquals(1500, AdPlugIn.getAvailMemory());
		assertEquals(7, AdPlugIn.getVersion());
		assertEquals("886517c4e0d203987fe47d4776e0c1c8", AdPlugIn.getSignatureMd5());
		// isZh is checked again on a host restarted after switching the qualifiers to zh.
		RuntimeEnvironment.setQualifiers("zh");
		host = start(CallType.CALLTYPE_CALLBYUNITY);
		assertEquals(true, AdPlugIn.isZh());
	}

	@Test
	public void assetIsCopiedOrOverwritten() throws Exception {
		// One byte is written over the first copy and a second copy must restore the full asset,
		// so an existing file is replaced, not kept.
		File copy = new File(RuntimeEnvironment.getApplication().getFilesDir(), "README.md");
		byte[] asset = host.activity.getAssets().open("geoid_map/README.md").readAllBytes();
		AdPlugIn.copyFileFromAssetsToSDCard("geoid_map/README.md", copy.getPath());
		assertArrayEquals(asset, Files.readAllBytes(copy.toPath()));
		Files.write(copy.toPath(), new byte[] {1});
		AdPlugIn.copyFileFromAssetsToSDCard("geoid_map/README.md", copy.getPath());
		host.report();
		assertArrayEquals(asset, Files.readAllBytes(copy.toPath()));
	}

	@Test
	public void microphonePermissionIsAskedUntilGranted() throws Exception {
		// Before the grant, requestMicrophone starts the RECORD_AUDIO request screen; after it,
		// nothing new starts, since started() still equals that list, and isHaveMicrophone turns
		// from 0 to 1.
		assertEquals(0, AdPlugIn.isHaveMicrophone());
		AdPlugIn.requestMicrophone();
		List<String> asked = started();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		AdPlugIn.requestMicrophone();
		assertEquals(1, AdPlugIn.isHaveMicrophone());
		assertEquals(asked, started());
		assertTrue(asked.get(0).startsWith("android.content.pm.action.REQUEST_PERMISSIONS"));
		assertTrue(asked.get(0).contains("REQUEST_PERMISSIONS_NAMES=[android.permission.RECORD_AUDIO]"));
	}

	@Test
	public void debugToastShows() throws Exception {
		AdPlugIn.showDebugToast("Hello from the plug-in");
		host.report();
		assertEquals("Hello from the plug-in", ShadowToast.getTextOfLatestToast());
	}
}
