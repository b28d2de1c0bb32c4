package com.alvofen.universefree;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.microedition.khronos.egl.EGLContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: does the host's part for the live wallpaper under Robolectric and prints what
 * the stand-in GPU drew. Run it with: mvn -q test -Dtest=WallpaperExample
 */
@RunWith(GpuStandInRunner.class)
@Config(instrumentedPackages = "com.alvofen.universefree")
public class WallpaperExample {

	/** As the host does: creates the service and its engine, hands it a 480x800 surface and shows it. */
	static UniverseWallpaperEngine start() {
		// CALLS is static and shared by every test, so it is emptied before each start.
		EGLContext.CALLS.clear();
		UniverseService service = Robolectric.setupService(UniverseService.class);
		// The calls come in the host's order: create, surface, size, then visible.
		UniverseWallpaperEngine engine = (UniverseWallpaperEngine) service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 480, 800);
		engine.onVisibilityChanged(true);
		return engine;
	}

	static void idle(long millis) {
		// Frames are posted on the main looper, so only idling it draws them; 400 ms gives 10
		// frames.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** As the host does, a touch reaches the engine only when it has asked for touches. */
	static void tap(UniverseWallpaperEngine engine, float x, float y) {
		// Read by reflection, because the engine clears FLAG_NOT_TOUCHABLE only when it enables
		// touch events.
		int windowFlags = ReflectionHelpers.getField(engine, "mWindowFlags");
		if ((windowFlags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0)
			engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Each frame drawn since the last call (a frame starts at glClear): draws by the texture bound. */
	static List<Map<Integer, Integer>> frames() {
		List<Map<Integer, Integer>> frames = new ArrayList<Map<Integer, Integer>>();
		int texture = 0;
		for (String call : EGLContext.CALLS) {
			if (call.startsWith("glClear "))
				frames.add(new TreeMap<Integer, Integer>());
			else if (call.startsWith("glBindTexture "))
				texture = Integer.parseInt(call.replaceAll(".*, |]", ""));
			else if (call.startsWith("glDrawArrays ") && !frames.isEmpty())
				frames.get(frames.size() - 1).merge(texture, 1, Integer::sum);
		}
		// Cleared so that the next call sees only newer frames.
		EGLContext.CALLS.clear();
		return frames;
	}

	static void print(String title, List<Map<Integer, Integer>> frames) {
		Map<Integer, Integer> total = new TreeMap<Integer, Integer>();
		for (Map<Integer, Integer> frame : frames)
			frame.forEach((texture, draws) -> total.merge(texture, draws, Integer::sum));
		System.out.println(title + ": " + frames.size() + " frames; draws by bound texture "
				+ "(3 star, 4 overlay, 6-8 themes): " + total + "; overlay draws: " + total.getOrDefault(4, 0));
		System.out.println("  first frame: " + (frames.isEmpty() ? "none" : frames.get(0)));
	}

	@Test
	public void run() {
		UniverseWallpaperEngine engine = start();
		idle(1000);
		print("Shown for 1 s", frames());
		tap(engine, 240, 200);
		idle(2000);
		print("Tapped, then 2 s", frames());
	}
}
