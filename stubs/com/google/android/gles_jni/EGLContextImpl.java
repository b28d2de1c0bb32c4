/*
 * Stand-in, under Robolectric, for the framework's EGL context handle
 * (com.google.android.gles_jni.EGLContextImpl), whose native set-up can't run off a device.
 * EGL10 builds its EGL_NO_CONTEXT from it, and nothing else uses it.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {

	public EGLContextImpl(long handle) {
	}

	@Override
	public GL getGL() {
		// This stub gives null, while the framework's class returns a GL.
		return null;
	}
}
