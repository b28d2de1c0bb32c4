package com.alvofen.universefree;

class UpdateTask implements Runnable {

	@Override
	public void run() {
		scene.update();
		
	}
	UpdateTask(UniverseWallpaperEngine scene) {
		this.scene = scene;
	}
		 
	 final UniverseWallpaperEngine scene;
}
