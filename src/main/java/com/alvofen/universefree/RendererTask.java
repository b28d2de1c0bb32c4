package com.alvofen.universefree;

class RendererTask implements Runnable {
	
	@Override
	public void run() {
		UniverseWallpaperEngine s = UniverseRenderer.getEngine(renderer);
		s.showStatus();
	}

	RendererTask(UniverseRenderer r) {
		this.renderer = r;
	}

	final UniverseRenderer renderer;
}
