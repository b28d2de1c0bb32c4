/*
 * Ties a GL renderer to the live wallpaper lifecycle. The constructor builds a handler and an
 * update task, hands both to the renderer, and draws only on request, with touch input enabled. On
 * becoming visible, the engine resets rotation and checks the reminder. On hiding or surface loss,
 * it removes the queued render task. Touches go to the renderer, and destroy pauses and releases
 * it.
 */
package com.alvofen.universefree;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.Toast;

public class UniverseWallpaperEngine extends GLWallpaperService.GLEngine {
	
	private Handler handler;
	private Runnable renderRunnable;
	
	private SharedPreferences prefs;
	UniverseRenderer renderer;
	
	final UniverseService service;



	private static final String prefsName;
	static {
		char[] temp = "".toCharArray();
		for (int index = 0; index < temp.length; index++) {
			temp[index]^=(index%5==0?29:index%5==1?34:index%5==2?55:index%5==3?108:109);
		}
		prefsName = new String(temp).intern();
	}
	
	private ReminderNotifier reminderNotifier;
	
	
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// renderer.pause() runs unguarded, so this needs the renderer still set.
		renderer.pause();
		if (handler!=null)
			//destroy handler
			handler.removeCallbacks(renderRunnable);
			
			//destroy renderer
			if (renderer!=null)
				renderer.release();
			
		handler = null;
		renderer = null;
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		if (visible) {
			renderer.resetRotation();
			
			// The reminder check runs each time the wallpaper becomes visible.
			reminderNotifier.notifyIfDue();
		} else {
			if (handler!=null) {
				renderer.resetRotation();
				// Drops any render task still queued on the handler while the wallpaper is hidden.
				handler.removeCallbacks(renderRunnable);
	    		System.gc();
			}
		}
		super.onVisibilityChanged(visible); //call the engine's
	}
	
	private ImageRotator rotator;
	
	public UniverseWallpaperEngine(UniverseService service) {
		// GLEngine is an inner class, so its outer service instance must be given to the
		// superclass constructor this way.
		service.super();
		
		renderRunnable = new UpdateTask(this);
		
		this.handler = new Handler();
		
		this.service = service;
		
		prefs = service.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		renderer =  new UniverseRenderer(handler, renderRunnable, service.getResources(), prefs, this, service.getContentResolver(), service.getApplicationContext(), service.getPackageName());
		
		
		setRenderer(renderer);
		// Frames are drawn only on explicit render requests, not continuously.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		setTouchEventsEnabled(true);
		
		reminderNotifier = new ReminderNotifier(service.getApplicationContext());
	}
	   @Override
	    public void onTouchEvent(MotionEvent event) {
	        renderer.onTouch(event);
	        super.onTouchEvent(event);
	    }
	
	@Override
	public void onOffsetsChanged(float xOffset, float yOffset,
                             float xOffsetStep, float yOffsetStep,
                             int xPixelOffset, int yPixelOffset) {
		
		// Scrolling between home screens resets the rotation instead of shifting the scene.
		renderer.resetRotation();
	}
	
	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder) {
		// The queued render task is removed before the surface is torn down.
		handler.removeCallbacks(renderRunnable);
		super.onSurfaceDestroyed(holder);
	}
	
	public void showStatus() {
		renderer.getStartTime();
	    // The toast shows the renderer's current key name.
	    Toast.makeText (service.getApplicationContext(), renderer.getKeyName(),Toast.LENGTH_SHORT).show();
	}
	
	public UniverseRenderer getRenderer() {
		return renderer;
	}

}
