/*
 * A process-wide singleton holding one GLSurfaceView: onSetGLSurfaceView replaces it, and
 * getGLSurfaceView returns the last view set, or null before any set.
 */
package com.tortetro.anysdksub;

import android.opengl.GLSurfaceView;

/** Holds the game's GL surface view for the channel. */
public class AndroidJavaBridge {
	private static final AndroidJavaBridge instance = new AndroidJavaBridge();
	private GLSurfaceView glSurfaceView;

	public static AndroidJavaBridge getInstance() {
		return instance;
	}

	public void onSetGLSurfaceView(GLSurfaceView view) {
		glSurfaceView = view;
	}

	public GLSurfaceView getGLSurfaceView() {
		return glSurfaceView;
	}
}
