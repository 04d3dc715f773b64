package com.ralsaro.engine;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Runs the engine on the GL thread. Flags set from other threads are picked up at the next frame.
 */
public class GameRenderer implements GLSurfaceView.Renderer {
	/**
	 * Set by introFinished; the next frame asks the activity to start its services.
	 */
	public static volatile boolean callInitServices = false;
	/**
	 * Set by PlayerAuthorized; the next frame tells the engine.
	 */
	public static volatile boolean authorizePlayer = false;

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		nativeSurfaceCreated();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		nativeSurfaceChanged(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		for (int[] key : GameSurfaceView.takeKeyEvents()) {
			nativeKeyEvent(key[0], key[1] != 0);
		}
		nativeDrawFrame();

		if (callInitServices) {
			callInitServices = false;
			final EngineActivity activity = EngineActivity.getInstance();
			activity.getJobHandler().post(new Runnable() {
				public void run() {
					activity.initServices();
				}
			});
		}
		if (authorizePlayer) {
			authorizePlayer = false;
			EngineActivity.nativePlayerAuthorized();
		}
	}

	private static native void nativeSurfaceCreated();
	private static native void nativeSurfaceChanged(int width, int height);
	private static native void nativeDrawFrame();
	private static native void nativeKeyEvent(int keyCode, boolean up);
}
