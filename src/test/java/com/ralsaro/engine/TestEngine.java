package com.ralsaro.engine;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Starts the activity as Android does and reads what reached the engine stand-in (log tag "game"). */
final class TestEngine {
	static ActivityController<EngineActivity> launch() {
		return Robolectric.buildActivity(EngineActivity.class).setup();
	}

	static List<String> calls() {
		return calls("");
	}

	/** The engine's calls whose names start with one of the prefixes, in order. */
	static List<String> calls(String... prefixes) {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game")) {
			for (String prefix : prefixes) {
				if (item.msg.startsWith(prefix)) {
					calls.add(item.msg);
					break;
				}
			}
		}
		return calls;
	}
}
