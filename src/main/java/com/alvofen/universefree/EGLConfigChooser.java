package com.alvofen.universefree;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/** Picks the EGL config that EglHelper renders with. */
interface EGLConfigChooser {
	/**
	 * RgbaConfigChooser throws IllegalArgumentException when no config meets the asked sizes.
	 */
	EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);
}
