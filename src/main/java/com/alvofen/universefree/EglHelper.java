/*
 * Manages the EGL objects for one render target: start() obtains the EGL instance, initializes the
 * default display, chooses a config and creates a context, and createSurface() builds a window
 * surface from the holder and makes it current. Calls must follow start, createSurface, then swap
 * for each frame, then destroySurface and finish, because createSurface uses the display, config
 * and context that start fills in. The returned GL may pass through the optional wrapper.
 */
package com.alvofen.universefree;

import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

/**
 * An EGL helper class.
 */
class EglHelper {
	
	
	/**
	 * Initialize EGL using the configured config chooser.
	 */
	public void start() {
		// Each object is built only while its field is null, so calling start again after
		// destroySurface keeps the existing context; finish clears context and display, which the
		// next start then rebuilds, while egl and config are kept.
		if (egl == null) {
			egl = (EGL10) EGLContext.getEGL();
		}
		if (display == null) {
			display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
			// eglInitialize writes the major and minor EGL version into these two slots; they are
			// not read afterwards.
			int[] versions = new int[2];
			egl.eglInitialize(display, versions);
		}
		if (config == null) {
			config = configChooser.chooseConfig(egl, display);
		}
		if (context == null) {
				context = contextFactory.createContext(egl, display, config);
				if (context == null || context == EGL10.EGL_NO_CONTEXT) {
					throw new RuntimeException(errorMessages[0]);
				}
		}
		// start leaves no surface bound, so createSurface must be called before swap.
		surface = null;
	}

	public GL createSurface(SurfaceHolder holder) {
		// An existing surface is unbound from the context before it is destroyed, so this method
		// can be called again to replace the surface.
		if (surface != null && surface != EGL10.EGL_NO_SURFACE) {
			egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE,
					EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			windowSurfaceFactory.destroySurface(egl, display, surface);
		}
		surface = windowSurfaceFactory.createSurface(egl, display, config,
				holder);
		if (surface == null || surface == EGL10.EGL_NO_SURFACE) {
			throw new RuntimeException(errorMessages[2]);
		}
		
		// The same surface is bound for both drawing and reading.
		if (!egl.eglMakeCurrent(display, surface, surface, context)) {
			throw new RuntimeException(errorMessages[1]);
		}
		GL gl = context.getGL();
		if (glWrapper != null) {
			gl = glWrapper.wrap(gl);
		}
		return gl;
	}


	/**
	 * Display the current render surface.
	 * 
	 * @return false if the context has been lost.
	 */
	public boolean swap() {
		egl.eglSwapBuffers(display, surface);
		// Only a lost context makes this return false; any other EGL error still returns true.
		return egl.eglGetError() != EGL11.EGL_CONTEXT_LOST;
	}

	public void destroySurface() {
		// The null and no-surface check lets this be called repeatedly without effect.
		if (surface != null && surface != EGL10.EGL_NO_SURFACE) {
			egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE,
					EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			windowSurfaceFactory.destroySurface(egl, display, surface);
			surface = null;
		}
	}

	public void finish() {
		// The context is destroyed before eglTerminate releases the display it belongs to.
		if (context != null) {
			contextFactory.destroyContext(egl, display, context);
			context = null;
		}
		if (display != null) {
			egl.eglTerminate(display);
			display = null;
		}
	}

	public EglHelper(EGLConfigChooser configChooser,
			EGLContextFactory contextFactory,
			EGLWindowSurfaceFactory windowSurfaceFactory,
			GLWrapper wrapper) { 
		this.configChooser = configChooser;
		this.contextFactory = contextFactory;
		this.windowSurfaceFactory = windowSurfaceFactory;
		this.glWrapper = wrapper;
	}



	


	private static final String[] errorMessages = { "", "", "" };
	private EGL10 egl;
	private EGLDisplay display;
	private EGLSurface surface;
	EGLConfig config;
	private EGLContext context;
	private EGLWindowSurfaceFactory windowSurfaceFactory;
	private EGLConfigChooser configChooser;
	private EGLContextFactory contextFactory;
	private GLWrapper glWrapper;
}
