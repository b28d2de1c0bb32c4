/*
 * Lets EglHelper create its window surface for a native window from the chosen config, and destroy
 * it later, through a factory it is given.
 */
package com.alvofen.universefree;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/** Creates and destroys EglHelper's window surface. */
interface EGLWindowSurfaceFactory {
	EGLSurface createSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow);

	void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface);
}
