/*
 * Draws an animated OpenGL ES 1.x wallpaper scene: a themed background texture, a field of moving
 * star sprites, and an overlay that spins after a touch. The host calls onSurfaceCreated to upload
 * textures, onSurfaceChanged to size the geometry, stars and projection, and onDrawFrame for each
 * frame. Each frame reposts the host callback, advances the timers, derives a time step, updates
 * the stars, spin and theme rotator, and then draws. The surface size is also written into static
 * fields of Particle and SpaceObject, which all their instances share.
 */
package com.alvofen.universefree;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLUtils;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class UniverseRenderer implements GLWallpaperService.Renderer {

	private static final double updatesPerFrame = 1.0;
	private static final double baseSpeed = 1.0;
	private final static int starCount = 50;
	private final static boolean smoothing = true;
	private static final boolean debugMode = false;
	
	/**
	 * refreshTheme compares the rotator's current name with these three entries to pick texture
	 * slot 5, 6 or 7.
	 */
	private static final String[] themeNames;

	private static final float texWidth = 512f;
	private static final float texHeight = 1024f;
	
	private FloatBuffer shadowVertices;
	private FloatBuffer quadVertices;
	private FloatBuffer stripVertices;
	private FloatBuffer texCoords;
	private FloatBuffer flippedTexCoords;
	private FloatBuffer spriteVertices;

	private int currentTexture;
	/**
	 * Texture pixels per screen pixel, set by fitToScreen; geometry sizes are divided by it and
	 * star positions are multiplied by it.
	 */
	private float scale;
	private float aspectRatio;
	private long startTime = System.currentTimeMillis();
	private long lastUpdateMillis;
	private Particle[] stars;
	private Meteor spin;
	private Matrix rotationMatrix;

	private UniverseWallpaperEngine engine;
	private Runnable frameCallback;
	private Handler handler;
	private ImageRotator rotator;

	private boolean
			paused = false, spinning = false, landscape, firstFrame = true;
	private int screenWidth, screenHeight;
	private long currentNanos = -1, previousNanos;
	private long elapsedNanos;
	private double elapsedSeconds, frameRate;
	private double frameTime;

	private int[] textureIds;

	private Runnable statusTask = new RendererTask(this);

	private GL10 gl;

	private Resources resources;

	private Matrix flipMatrix;

	private SharedPreferences prefs;

	HashMap<String, Bitmap> bitmapCache;

	private String keyName;

	// Decodes the obfuscated theme names with a rotating five-value XOR key
	static {
		String[] target = new String[3];
		String encoded = "";
		int stage = -1;
		String[] result = target;
		int index = 0;
		// Stages run -1, 0, 1 and store into indices 0, 1, 2; themeNames is assigned only at stage
		// 1, after all three entries are filled.
		outer: while (true) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos;
			int checkEnd;
			if (length == 1) {
				pos = 0;
				checkEnd = 0;
			} else {
				pos = 0;
				checkEnd = 1;
			}
			while (true) {
				if (checkEnd == 0) {
					int keyIndex = pos;
					char[] buffer = chars;
					while (true) {
						char ch = buffer[pos];
						int key;
						switch (keyIndex % 5) {
							case 0:
								key = 52;
								break;
							case 1:
								key = 42;
								break;
							case 2:
								key = 78;
								break;
							case 3:
								key = 92;
								break;
							default:
								key = 43;
								break;
						}
						buffer[pos] = (char) (key ^ ch);
						pos = keyIndex + 1;
						if (length != 0) {
							break;
						}
						buffer = chars;
						keyIndex = pos;
						pos = length;
					}
					checkEnd = 1;
					continue;
				}
				if (length <= pos) {
					String value = new String(chars).intern();
					switch (stage) {
						case 0:
							target[index] = value;
							index = 2;
							target = result;
							encoded = "";
							stage = 1;
							continue outer;
						case 1:
							target[index] = value;
							themeNames = result;
							break outer;
						default:
							target[index] = value;
							encoded = "";
							index = 1;
							target = result;
							stage = 0;
							continue outer;
					}
				}
				checkEnd = 0;
			}
		}
	}

	/**
	 * The Particle statics are set first, so every star created here sees the current bounds;
	 * onSurfaceChanged calls this on each resize and replaces the whole array.
	 */
	private void initStars() {
		Particle.dampingFactor = 1;
		Particle.resetX = 100;
		Particle.resetY = 100;
		Particle.boundsWidth = screenWidth;
		Particle.boundsHeight = screenHeight;

		stars = new Particle[starCount];

		for (int s = 0; s < starCount; s++) {
			stars[s] = new Particle();
			stars[s].placeRandomly(screenWidth, screenHeight);
		}
	}

	/**
	 * Needs a current GL context, so it runs from onSurfaceCreated. Eight texture names are
	 * generated, and slots 2, 3, 5, 6 and 7 receive images.
	 */
	private void initTextures(GL10 gl) {
		// The order follows the quad vertex order, so each corner of the texture lands on the
		// matching corner of the quad.
		float[] texCoordsArray = { 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f,
				0.0f };
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(texCoordsArray.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		texCoords = byteBuffer.asFloatBuffer();
		texCoords.put(texCoordsArray);
		texCoords.position(0);

		// Pairs with the rotated quad: the texture's s axis runs along the quad's vertical axis,
		// which lays the 512x1024 image a quarter turn across it.
		float[] flippedTexCoordsArray = { 1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f,
				0.0f, 0.0f };
		byteBuffer = ByteBuffer
				.allocateDirect(flippedTexCoordsArray.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		flippedTexCoords = byteBuffer.asFloatBuffer();
		flippedTexCoords.put(flippedTexCoordsArray);
		flippedTexCoords.position(0);

		flipMatrix = new Matrix();
		flipMatrix.postScale(-1, 1);

		textureIds = new int[8];
		gl.glGenTextures(8, textureIds, 0);
		loadTexture(R.drawable.environment, textureIds[2], gl);
		loadTexture(R.drawable.hud, textureIds[3], gl);
		loadTexture(R.drawable.theme_first, textureIds[5], gl);
		loadTexture(R.drawable.theme_second, textureIds[6], gl);
		loadTexture(R.drawable.theme_third, textureIds[7], gl);

		currentTexture = 5;

		System.gc();
	}

	/**
	 * Picks the smaller of the two ratios, so the texture exactly covers one screen axis and
	 * overflows the other. Example: a 1080x1920 surface counts as landscape here, so x = 512/1080
	 * ≈ 0.474 and y = 1024/1920 ≈ 0.533. That gives scale ≈ 0.474, and the quad spans 512/0.474 ≈
	 * 1080 by 1024/0.474 ≈ 2160, filling the width and overflowing the height.
	 */
	private void fitToScreen(int width, int height, boolean landscape) {
		float x;
		float y;
		float scale;

		if (landscape) {
			x = texWidth / width;
			y = texHeight / height;
			if (debugMode) {
				x = texHeight / width;
				y = texWidth / height;
			}
		} else {
			// On a wider-than-tall surface the texture is drawn turned, so its 1024 side is
			// measured against the width.
			x = texHeight / width;
			y = texWidth / height;
		}

		if (x < y) {
			scale = x;
			if (debugMode) {
				scale = y;
			}
		} else {
			scale = y;
		}

		this.scale = scale;

		float[] quadVertexArray = new float[] { -texWidth / (scale * 2),
				texHeight / (scale * 2), -texWidth / (scale * 2),
				-texHeight / (scale * 2), texWidth / (scale * 2),
				texHeight / (scale * 2), texWidth / (scale * 2),
				-texHeight / (scale * 2) };
		float[] rotatedQuadVertexArray = new float[] {
				-texHeight / (scale * 2), texWidth / (scale * 2),
				-texHeight / (scale * 2), -texWidth / (scale * 2),
				texHeight / (scale * 2), texWidth / (scale * 2),
				texHeight / (scale * 2), -texWidth / (scale * 2) };
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(quadVertexArray.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		quadVertices = byteBuffer.asFloatBuffer();
		if (landscape) {
			quadVertices.put(quadVertexArray);
			if (debugMode)
				quadVertices.put(rotatedQuadVertexArray);
		} else {
			quadVertices.put(rotatedQuadVertexArray);
		}
		quadVertices.position(0);

		// A square 32/scale units wide, centred on the origin; drawStars then scales each star by
		// its own size.
		float[] spriteVertexArray = new float[] {
				-32f / (scale * 2), 32f / (scale * 2),
				-32f / (scale * 2),
				-32f / (scale * 2),
				32f / (scale * 2), 32f / (scale * 2),
				32f / (scale * 2),
				-32f / (scale * 2) };
		byteBuffer = ByteBuffer.allocateDirect(spriteVertexArray.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		spriteVertices = byteBuffer.asFloatBuffer();
		spriteVertices.put(spriteVertexArray);
		spriteVertices.position(0);

		float overlayHeight = 64f;

		// Full texture width and 64/scale tall; drawOverlay draws with it, and shadowVertices
		// receives a copy of the same coordinates.
		float[] stripVertexArray = new float[] {
				-texWidth / (scale * 2), -overlayHeight / (scale * 2),
				-texWidth / (scale * 2), overlayHeight / (scale * 2),
				texWidth / (scale * 2), -overlayHeight / (scale * 2),
				texWidth / (scale * 2), overlayHeight / (scale * 2) };
		byteBuffer = ByteBuffer.allocateDirect(stripVertexArray.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		stripVertices = byteBuffer.asFloatBuffer();
		stripVertices.put(stripVertexArray);
		stripVertices.position(0);

		byteBuffer = ByteBuffer.allocateDirect(stripVertexArray.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		shadowVertices = byteBuffer.asFloatBuffer();
		shadowVertices.put(stripVertexArray);
		shadowVertices.position(0);
	}

	UniverseRenderer(Handler handler, Runnable frameCallback,
			Resources resources, SharedPreferences prefs, UniverseWallpaperEngine engine,
			ContentResolver resolver, Context context, String keyName) {
		this.engine = engine;
		this.prefs = prefs;
		this.keyName = keyName;
		this.resources = resources;
		this.handler = handler;
		this.frameCallback = frameCallback;
		rotator = new ImageRotator();
		spin = new Meteor(5);
		rotationMatrix = new Matrix();
		refreshTheme();
	}

	static UniverseWallpaperEngine getEngine(UniverseRenderer renderer) {
		return renderer.engine;
	}

	/**
	 * Relies on the client arrays that drawCenter enabled earlier in the same frame. The vertices
	 * are scaled by 1/scale, rotated by the spin angle and then moved to the spin position.
	 */
	private void drawOverlay(GL10 gl) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[3]);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, stripVertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
		gl.glPushMatrix();
		if (landscape) {
			gl.glTranslatef((float) spin.getPosX(),
					(float) spin.getPosY(), 0);
			if (debugMode)
				gl.glTranslatef((float) spin.getPosX(),
						(float) spin.getPosY(), 0);
		} else {
			gl.glTranslatef((float) spin.getPosX(),
					(float) spin.getPosY(), 0);
		}
		gl.glRotatef((float) spin.getAngleDegrees(), 0, 0, 1);
		gl.glScalef(1.0f / scale, 1.0f / scale, 1);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();
	}

	private void drawCenter(GL10 gl) {

		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[currentTexture]);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, quadVertices);
		if (landscape) {
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
			if (debugMode)
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, flippedTexCoords);
		} else {
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, flippedTexCoords);
		}

		float themeZoom = (float) rotator.getElapsed();

		// The zoom sits inside a push/pop pair, so it doesn't carry over to the stars drawn next.
		if (rotator.isEnabled()) {
			gl.glPushMatrix();
			gl.glScalef(themeZoom, themeZoom, 1);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
			gl.glPopMatrix();
			if (debugMode)
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		} else {
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		}
	}

	/**
	 * Each star's size is read before updateKind runs. The star is moved to its position times
	 * scale and sized by size*3 divided by the screen height (taller-than-wide) or the screen
	 * width.
	 */
	private void drawStars(GL10 gl) {
		if (paused)
			return;

		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[2]);

		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, spriteVertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);

		for (int i = 0; i < starCount; i++) {
			double size = stars[i].getScale();
			stars[i].updateKind();

			gl.glPushMatrix();
			gl.glTranslatef((float) stars[i].getPosX() * scale,
					(float) stars[i].getPosY() * scale, 0);

			if (landscape) {
				gl.glScalef((float) size * 3 / screenHeight, (float) size * 3
						/ screenHeight, 1);
				if (debugMode)
					gl.glScalef((float) size * 3 / screenWidth, (float) size
							* 3 / screenWidth, 1);
			} else {
				gl.glScalef((float) size * 3 / screenWidth, (float) size * 3
						/ screenWidth, 1);
			}

			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
			gl.glPopMatrix();
		}
	}

	/**
	 * Starts from an identity modelview, then layers the background, the stars and, only while
	 * spinning and visible, the overlay.
	 */
	private void drawFrame(GL10 gl) {
		if (paused)
			return;

		gl.glClearColor(0.5f, 0.5f, 0.5f, 1);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		drawCenter(gl);
		drawStars(gl);
		if (spinning && spin.isVisible()) {
			drawOverlay(gl);
		}
	}

	/**
	 * A rotator tick that returns true switches the theme. Every star moves. After launch, the
	 * spin advances until its update returns false, which ends spinning.
	 */
	private void updateFrame(double timeDelta) {
		if (rotator.tick(timeDelta))
			refreshTheme();

		for (int i = 0; i < starCount; i++)
			stars[i].update();

		if (spinning && !spin.isActive()) {
			spinning = spin.update();
		}
	}

	/**
	 * Without rotator animation, the theme changes once more than rotator.getInterval() ms have
	 * passed since the last refresh. A launched spin becomes spinning after Meteor.FRAME_DELAY_MS,
	 * and clearing active stops this branch from firing again.
	 */
	private void updateTimers() {
		if (!rotator.isEnabled()) {
			if (System.currentTimeMillis() - lastUpdateMillis > rotator.getInterval()) {
				refreshTheme();
			}
		}
		if (spin.isActive() && System.currentTimeMillis() - spin.getStartTime() > Meteor.FRAME_DELAY_MS) {
			spinning = true;
			spin.setActive(false);
		}
	}

	/**
	 * Returns the frame time in seconds divided by baseSpeed. On the first frame previousNanos
	 * isn't a real timestamp, so a fixed 1000 ns (1e-6 s) is used instead. Otherwise a gap of
	 * 16,666,667 ns gives about 0.0167 s.
	 */
	private double computeDelta() {
		if (firstFrame) {
			elapsedNanos = 1000;
			elapsedSeconds = elapsedNanos / 1000000000.0;
			frameRate = 1.0 / elapsedSeconds * baseSpeed;
			if (debugMode) {
				elapsedNanos = (currentNanos - previousNanos);
				elapsedSeconds = elapsedNanos / 1000000000.0;
				frameRate = 1.0 / elapsedSeconds * baseSpeed;
			}
		} else {
			elapsedNanos = (currentNanos - previousNanos);
			elapsedSeconds = elapsedNanos / 1000000000.0;
			frameRate = 1.0 / elapsedSeconds * baseSpeed;
		}

		return 1.0 / frameRate;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (paused)
			return;

		previousNanos = currentNanos;
		currentNanos = System.nanoTime();

		// Removing any pending copy before reposting keeps repeated frames from stacking callbacks
		// in the handler queue.
		handler.removeCallbacks(frameCallback);
		handler.postDelayed(frameCallback, 40);

		updateTimers();

		frameTime = computeDelta();
		// Set before updateFrame, so the star updates use this frame's step; updatesPerFrame of
		// 1.0 runs the loop once.
		Particle.timeScale = frameTime;

		for (double t = 0; t < updatesPerFrame; t++) {
			updateFrame(frameTime);
		}

		drawFrame(gl);

		firstFrame = false;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// An aspect ratio below 1 means taller than wide. The bounds are set before initStars so
		// new stars get the new size.
		aspectRatio = (float) width / height;
		if (aspectRatio < 1) {
			landscape = true;
			if (debugMode) {
				landscape = false;
				GLWallpaperService.debugToggle = !GLWallpaperService.debugToggle;
			}
		} else {
			landscape = false;
		}

		screenWidth = width;
		screenHeight = height;

		gl.glViewport(0, 0, width, height);

		SpaceObject.boundsWidth = screenWidth;
		SpaceObject.boundsHeight = screenHeight;
		SpaceObject.aspectRatio = aspectRatio;

		initStars();
		firstFrame = true;

		fitToScreen(screenWidth, screenHeight, landscape);

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Bottom is +height/2 and top is -height/2, so y grows downward like touch coordinates,
		// with the origin at the screen centre.
		gl.glOrthof(-width / 2f, width / 2f, height / 2f, -height / 2f, 0, 1);

		resetRotation();
		refreshTheme();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Textures are uploaded only when a different GL object arrives, so a repeated call with
		// the same one keeps the existing names.
		if (this.gl != gl) {
			initTextures(gl);
			this.gl = gl;
		}

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glFrontFace(GL10.GL_CW);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_BLEND);
		// This blend function expects colours that are premultiplied by alpha.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}

	/**
	 * A failure on close is ignored because the bitmap is already decoded. The bitmap is recycled
	 * after texImage2D, since GL holds its own copy by then.
	 */
	private void loadTexture(int resource, int texture, GL10 gl) {
		InputStream inputStream = resources.openRawResource(resource);
		Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
		try {
			inputStream.close();
		} catch (IOException e) {
			// Swallow an IOException on close
		}

		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,
				GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,
				GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		bitmap.recycle();
	}

	/**
	 * Clears the spin and restarts timing, so the gap since the last frame doesn't become one huge
	 * step.
	 */
	public void onSurfaceReady(SurfaceHolder surfaceHolder) {
		firstFrame = true;
		resetRotation();
	}

	/**
	 * Afterwards the buffers, handler and rotator are gone, so no frame or theme refresh may run
	 * on this renderer.
	 */
	public void release() {
		quadVertices = null;
		spriteVertices = null;
		stripVertices = null;
		shadowVertices = null;
		handler = null;
		rotator = null;
		resources = null;
	}

	/**
	 * If the rotator's name matches none of the three themes, currentTexture keeps its value. The
	 * time is recorded so updateTimers measures the next interval from now.
	 */
	public boolean refreshTheme() {
		rotator.chooseNext();
		String bg = rotator.getCurrent();

		if (bg.equals(themeNames[2]))
			currentTexture = 5;
		if (bg.equals(themeNames[0]))
			currentTexture = 6;
		if (bg.equals(themeNames[1]))
			currentTexture = 7;

		lastUpdateMillis = System.currentTimeMillis();
		return true;
	}

	public String getKeyName() {
		return keyName;
	}

	public void onTouch(MotionEvent event) {

		// Launches only on a finger lift, and only when the spin is visible and idle and the touch
		// lies more than 100 px from the bottom edge (taller-than-wide) or the right edge. The
		// point is passed relative to the screen centre to match the projection.
		if (event.getAction() == MotionEvent.ACTION_UP)
			if (spin.isVisible() && !(spinning || spin.isActive()) && (landscape
					? screenHeight - event.getY() > 100
					: screenWidth - event.getX() > 100)) {
				spin.launch(System.currentTimeMillis(),
						event.getX() - (float) screenWidth / 2,
						event.getY() - (float) screenHeight / 2);
				rotationMatrix.setRotate((float) spin.getAngleDegrees());
			}

	}

	public long getStartTime() {
		return startTime;
	}

	public void deleteTextures() {
		gl.glDeleteTextures(textureIds.length, textureIds, 0);
	}

	public SharedPreferences getPreferences() {
		return prefs;
	}

	/**
	 * Hands the same key to Meteor and Particle, so the spin and the stars change speed together.
	 */
	public boolean applyPreference(String key) {
		Meteor.setSpeedMode(key);
		Particle.setSpeedMode(key);
		return true;
	}

	public ImageRotator getRotator() {
		return rotator;
	}

	public void resetRotation() {
		spin.setActive(false);
		spinning = false;
	}

	/**
	 * Once this is set, onDrawFrame, drawFrame and drawStars all return early.
	 */
	public boolean pause() {
		paused = true;
		return true;
	}

}
