/*
 * Runnable that makes the renderer's engine show its status.
 */
package com.alvofen.universefree;

class RendererTask implements Runnable {
	
	@Override
	public void run() {
		UniverseRenderer.getEngine(renderer).showStatus();
	}

	RendererTask(UniverseRenderer r) {
		this.renderer = r;
	}

	final UniverseRenderer renderer;
}
