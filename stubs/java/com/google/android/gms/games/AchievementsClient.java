// Stand-in for Play Games Services v2 (com.google.android.gms.games), which no registry here serves:
// the local player's achievements, their steps (never lowered) and unlocks kept in memory.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AchievementsClient {
	public static final Map<String, Integer> steps = new HashMap<String, Integer>();
	public static final Set<String> unlocked = new HashSet<String>();

	public void setSteps(String id, int numSteps) {
		if (!steps.containsKey(id) || steps.get(id) < numSteps) steps.put(id, numSteps);
	}

	public void unlock(String id) {
		unlocked.add(id);
	}

	public Task<Intent> getAchievementsIntent() {
		return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"));
	}
}
