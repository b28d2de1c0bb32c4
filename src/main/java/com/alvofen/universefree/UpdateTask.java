/*
 * Runnable that calls update() on the stored wallpaper engine.
 */
package com.alvofen.universefree;

class UpdateTask implements Runnable {

	@Override
	public void run() {
		engine.update();
		
	}
	UpdateTask(UniverseWallpaperEngine engine) {
		this.engine = engine;
	}
		 
	 final UniverseWallpaperEngine engine;
}
