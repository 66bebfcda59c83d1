// Stand-in for Play Games services' Achievements: keeps each achievement's unlocked state and steps.
package com.google.android.gms.games.achievement;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public class Achievements {
	private final TreeSet<String> unlocked = new TreeSet<String>();
	private final Map<String, Integer> steps = new HashMap<String, Integer>();

	public void unlock(GoogleApiClient client, String id) {
		unlocked.add(id);
		Log.i("PlayGames", "unlock " + id);
	}

	/**
	 * Steps grow without limit and never unlock the achievement, unlike Play Games, which unlocks
	 * it on reaching its total.
	 */
	public void increment(GoogleApiClient client, String id, int numSteps) {
		Integer old = steps.get(id);
		steps.put(id, (old == null ? 0 : old) + numSteps);
		Log.i("PlayGames", "increment " + id + " by " + numSteps + ", steps " + steps.get(id));
	}

	public Intent getAchievementsIntent(GoogleApiClient client) {
		return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS")
				.putExtra("unlocked", unlocked.toString()).putExtra("steps", steps.toString());
	}
}
