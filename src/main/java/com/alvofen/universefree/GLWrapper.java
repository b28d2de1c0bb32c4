package com.alvofen.universefree;

import javax.microedition.khronos.opengles.GL;

/** Wraps the GL that EglHelper hands out, e.g. to check or log its calls. */
interface GLWrapper {
	/**
	 * Engines and tests here pass null as EglHelper's GLWrapper.
	 */
	GL wrap(GL gl);
}
