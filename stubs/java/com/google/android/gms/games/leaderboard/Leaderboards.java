// Stand-in for Play Games services' Leaderboards: keeps each leaderboard's best score.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class Leaderboards {
	private final Map<String, Long> best = new HashMap<String, Long>();

	public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		Long old = best.get(leaderboardId);
		// A higher score always counts as better here, whereas a Play Games leaderboard can be set
		// to rank lower scores first.
		if (old == null || score > old)
			best.put(leaderboardId, score);
		Log.i("PlayGames", "submitScore " + leaderboardId + " " + score + ", best " + best.get(leaderboardId));
	}

	public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
		return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD")
				.putExtra("leaderboardId", leaderboardId).putExtra("best", best.get(leaderboardId));
	}

	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS").putExtra("best", best.toString());
	}
}
