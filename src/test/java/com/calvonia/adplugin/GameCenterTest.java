/*
 * Checks Play Games sign-in and the leaderboard and achievement calls that need it. Signed-in
 * calls show up as PlayGames log lines and started screens; signed-out calls are dropped with a
 * GameCenterClass log line. signIn runs the sign-in to completion and clears the output so later
 * checks see only what follows.
 */
package com.calvonia.adplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

/** Play Games sign-in, leaderboards and achievements. */
public class GameCenterTest extends PlugInTestBase {
	private void signIn() throws Exception {
		AdPlugIn.authenticateLocalPlayer();
		host.report();
		out.clear();
	}

	@Test
	public void signInOnceThenReconnectOnStart() throws Exception {
		AdPlugIn.authenticateLocalPlayer();
		// -1 is Activity.RESULT_OK: the sign-in screen answered success once.
		assertEquals(Collections.singletonList("SignInActivity answered -1"), lines("screen "));
		assertTrue(logged("GameCenterClass", "signed in"));
		// After stop, a score is dropped as signed out; start reconnects without a second sign-in
		// screen, as the single screen line below shows, and the next score is submitted.
		AdPlugIn.onGameCenterStop();
		AdPlugIn.submitScoreToCatagory(10, "lb_stop");
		AdPlugIn.onGameCenterStart();
		host.report();
		AdPlugIn.submitScoreToCatagory(20, "lb_stop");
		assertTrue(logged("GameCenterClass", "submitScoreToCatagory: not signed in, dropped"));
		assertTrue(logged("PlayGames", "submitScore lb_stop 20, best 20"));
		assertEquals(Collections.singletonList("SignInActivity answered -1"), lines("screen "));
	}

	@Test
	public void leaderboardsKeepTheBestScore() throws Exception {
		signIn();
		// The logged best stays 500 after a lower 300, and the leaderboard screen shows best=500.
		AdPlugIn.submitScoreToCatagory(500, "lb_best");
		AdPlugIn.submitScoreToCatagory(300, "lb_best");
		AdPlugIn.showLeaderboard("lb_best");
		AdPlugIn.showGameCenter();
		assertTrue(logged("PlayGames", "submitScore lb_best 300, best 500"));
		List<String> screens = started();
		assertEquals("com.google.android.gms.games.SHOW_LEADERBOARD, best=500, leaderboardId=lb_best", screens.get(0));
		assertTrue(screens.get(1).startsWith("com.google.android.gms.games.SHOW_LEADERBOARDS, best={"));
	}

	@Test
	public void achievementsUnlockAndIncrement() throws Exception {
		signIn();
		AdPlugIn.reportAchievement("ach_win");
		// Increments add up: 2 then 3 gives 5 steps.
		AdPlugIn.reportAchievementIncrement("ach_steps", 2);
		AdPlugIn.reportAchievementIncrement("ach_steps", 3);
		AdPlugIn.showAchievements();
		assertTrue(logged("PlayGames", "unlock ach_win"));
		assertTrue(logged("PlayGames", "increment ach_steps by 3, steps 5"));
		assertTrue(started().get(0).startsWith("com.google.android.gms.games.SHOW_ACHIEVEMENTS, steps={"));
	}

	@Test
	public void signedOutCallsAreDropped() throws Exception {
		// None of the six calls reaches Play Games; each writes one GameCenterClass log line, six
		// in all.
		AdPlugIn.submitScoreToCatagory(1, "lb_out");
		AdPlugIn.showLeaderboard("lb_out");
		AdPlugIn.showGameCenter();
		AdPlugIn.reportAchievement("ach_out");
		AdPlugIn.reportAchievementIncrement("ach_out", 1);
		AdPlugIn.showAchievements();
		assertEquals(Collections.emptyList(), started());
		assertEquals(Collections.emptyList(), ShadowLog.getLogsForTag("PlayGames"));
		assertEquals(6, ShadowLog.getLogsForTag("GameCenterClass").size());
	}

	@Test
	public void cancelledSignInLeavesThePlayerSignedOut() throws Exception {
		AdPlugIn.authenticateLocalPlayer();
		host.settle();
		ShadowActivity.IntentForResult signIn = shadowOf(host.activity).getNextStartedActivityForResult();
		// RESULT_CANCELED is 0, which the plug-in logs as a sign-in not completed.
		host.activity.onActivityResult(signIn.requestCode, Activity.RESULT_CANCELED, null);
		AdPlugIn.submitScoreToCatagory(1, "lb_cancel");
		assertTrue(logged("GameCenterClass", "sign-in not completed, result 0"));
		assertTrue(logged("GameCenterClass", "submitScoreToCatagory: not signed in, dropped"));
	}
}
