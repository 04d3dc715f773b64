package com.ralsaro.engine;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;

/**
 * The GL view the engine draws into. Key events arrive on the UI thread and are queued here; the
 * renderer hands them to the engine on the GL thread at its next frame.
 */
public class GameSurfaceView extends GLSurfaceView {
	private static final ArrayList<int[]> sKeyEvents = new ArrayList<int[]>();

	final GameRenderer mRenderer = new GameRenderer();

	public GameSurfaceView(Context context) {
		super(context);
		setEGLContextClientVersion(2);
		setPreserveEGLContextOnPause(EngineActivity.CanPreserveContext);
		setRenderer(mRenderer);
	}

	public static void addKeyEvent(int keyCode, boolean up) {
		synchronized (sKeyEvents) {
			sKeyEvents.add(new int[] { keyCode, up ? 1 : 0 });
		}
	}

	/**
	 * Takes every queued key event, oldest first, and empties the queue.
	 */
	static int[][] takeKeyEvents() {
		synchronized (sKeyEvents) {
			int[][] events = sKeyEvents.toArray(new int[sKeyEvents.size()][]);
			sKeyEvents.clear();
			return events;
		}
	}
}
