package com.alvofen.universefree;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A wallpaper service whose engines draw with OpenGL ES through EglHelper.
 * An engine draws on the thread that calls it: a frame when the surface comes,
 * when it becomes visible, and on each update() that its renderer posts.
 */
public abstract class GLWallpaperService extends WallpaperService {

	static boolean debugToggle;

	public interface Renderer {
		void onSurfaceCreated(GL10 gl, EGLConfig config);

		void onSurfaceChanged(GL10 gl, int width, int height);

		void onDrawFrame(GL10 gl);
	}

	public class GLEngine extends Engine {

		/**
		 * Asks for RGB 565 with no alpha, depth or stencil buffer.
		 */
		private final EglHelper eglHelper = new EglHelper(new RgbaConfigChooser(5, 6, 5, 0, 0, 0),
				new DefaultEglContextFactory(), new DefaultWindowSurfaceFactory(), null);
		private Renderer renderer;
		private GL10 gl;

		public void setRenderer(Renderer renderer) {
			this.renderer = renderer;
		}

		/** Frames are drawn only when asked for (update()), so every mode draws the same. */
		public void setRenderMode(int renderMode) {
		}

		/** Draws one frame, or nothing while there is no surface. */
		public void update() {
			// Null before the first surface and from onSurfaceDestroyed until the next
			// onSurfaceCreated.
			if (gl == null)
				return;
			renderer.onDrawFrame(gl);
			eglHelper.swap();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			// start() must come before createSurface; after finish() it can start again, as
			// RulesTest checks.
			eglHelper.start();
			gl = (GL10) eglHelper.createSurface(holder);
			// The renderer must be set before the surface arrives, since nothing here checks it
			// for null.
			renderer.onSurfaceCreated(gl, eglHelper.config);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			renderer.onSurfaceChanged(gl, width, height);
			update();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			if (visible)
				update();
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			gl = null;
			eglHelper.destroySurface();
		}

		@Override
		public void onDestroy() {
			eglHelper.finish();
		}
	}
}
