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
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game")) calls.add(item.msg);
		return calls;
	}
}
