package com.alvofen.universefree;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

class DefaultWindowSurfaceFactory implements
		EGLWindowSurfaceFactory {

	@Override
	public EGLSurface createSurface(EGL10 egl, EGLDisplay display,
			EGLConfig config, Object nativeWindow) {
		EGLSurface result = null;
		// Keep retrying until a window surface can be created
		while (result == null) {
			try {
				try {
					result = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
				} catch (Throwable t) {
					// failure is retried below
				}
				if (result == null) {
					Thread.sleep(10);
				}
			} catch (InterruptedException e) {
				// stop waiting: keep the interrupt for the caller, which fails on no surface
				Thread.currentThread().interrupt();
				return null;
			}
		}
		return result;
	}

	@Override
	public void destroySurface(EGL10 egl, EGLDisplay display,
			EGLSurface surface) {
		egl.eglDestroySurface(display, surface);
	}
}
