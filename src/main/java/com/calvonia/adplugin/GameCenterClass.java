/*
 * Drives the Play Games client through its connection callbacks: a failed connect that has a
 * resolution opens the sign-in screen under RC_SIGN_IN, an OK result from it connects again, and
 * onConnected marks the player signed in so that later starts reconnect. Every leaderboard and
 * achievement call passes through isConnected, which logs and drops the call while the client is
 * not connected.
 */
package com.calvonia.adplugin;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Singleton over Google Play Games services: sign-in, leaderboards and achievements. init must run
 * first. The client connects on authenticateLocalPlayer and, for a player who signed in before,
 * on onGameCenterStart; onGameCenterStop disconnects it.
 */
public class GameCenterClass implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	private static GameCenterClass instance = null;
	/**
	 * onActivityResult acts only on results with this request code, so results of other screens
	 * pass through untouched.
	 */
	private static final int RC_SIGN_IN = 9001;
	/**
	 * Leaderboard and achievement screens are started with this code, and their results are
	 * therefore ignored.
	 */
	private static final int RC_UNUSED = 5001;
	private Activity currentactivity = null;
	private GoogleApiClient apiclient = null;
	/**
	 * Set only by onConnected and never cleared in this class, so after one sign-in every
	 * onGameCenterStart reconnects, even after a disconnect.
	 */
	private boolean signedin = false;

	static public GameCenterClass getInstance() {
		if (instance == null) {
			instance = new GameCenterClass();
		}
		return instance;
	}

	/**
	 * Prepares the client; it does not sign in.
	 */
	public void init(Activity ca) {
		// Kept for launching the sign-in, leaderboard and achievement screens.
		currentactivity = ca;
		apiclient = new GoogleApiClient.Builder(ca)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Games.API)
				.build();
	}

	public void authenticateLocalPlayer() {
		// Needs init first, since apiclient is still null before it.
		apiclient.connect();
	}

	public void onGameCenterStart() {
		// Before init, or for a player who never signed in, a start does nothing.
		if (signedin && apiclient != null)
			apiclient.connect();
	}

	public void onGameCenterStop() {
		if (apiclient != null)
			apiclient.disconnect();
	}

	/**
	 * The sign-in screen's result: OK connects again, anything else leaves the player signed out.
	 */
	public void onActivityResult(int request, int response, Intent data) {
		// The host activity hands every result here, billing and others included, so foreign
		// request codes must be skipped.
		if (request != RC_SIGN_IN)
			return;
		if (response == Activity.RESULT_OK)
			apiclient.connect();
		else
			Log.e("GameCenterClass", "sign-in not completed, result " + response);
	}

	public void onConnected(Bundle connectionHint) {
		signedin = true;
		Log.d("GameCenterClass", "signed in");
	}

	public void onConnectionSuspended(int cause) {
		// Reconnects at once, after which the client reports onConnected or onConnectionFailed
		// again.
		apiclient.connect();
	}

	/**
	 * A player who has not consented yet gets the sign-in screen.
	 */
	public void onConnectionFailed(ConnectionResult result) {
		if (result.hasResolution()) {
			try {
				// The screen's result returns to onActivityResult as RC_SIGN_IN.
				result.startResolutionForResult(currentactivity, RC_SIGN_IN);
			} catch (IntentSender.SendIntentException e) {
				// When the resolution cannot be launched, the connection is retried instead.
				apiclient.connect();
			}
		} else {
			Log.e("GameCenterClass", "sign-in failed: " + result.getErrorCode());
		}
	}

	public void submitScoreToCatagory(int score, String chcat) {
		if (isConnected("submitScoreToCatagory"))
			Games.Leaderboards.submitScore(apiclient, chcat, score);
	}

	public void showLeaderboard(String chcat) {
		if (isConnected("showLeaderboard"))
			currentactivity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(apiclient, chcat), RC_UNUSED);
	}

	public void showGameCenter() {
		if (isConnected("showGameCenter"))
			currentactivity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(apiclient), RC_UNUSED);
	}

	public void reportAchievement(String identifier) {
		if (isConnected("reportAchievement"))
			Games.Achievements.unlock(apiclient, identifier);
	}

	public void reportAchievementIncrement(String identifier, int step) {
		if (isConnected("reportAchievementIncrement"))
			Games.Achievements.increment(apiclient, identifier, step);
	}

	public void showAchievements() {
		if (isConnected("showAchievements"))
			currentactivity.startActivityForResult(Games.Achievements.getAchievementsIntent(apiclient), RC_UNUSED);
	}

	private boolean isConnected(String call) {
		// Checks the live connection rather than signedin, so calls made between a stop and the
		// next connect are dropped as well.
		if (apiclient != null && apiclient.isConnected())
			return true;
		Log.e("GameCenterClass", call + ": not signed in, dropped");
		return false;
	}
}
