/*
 * Drives UniverseWallpaperEngine as the host would and checks what the test GPU was asked to draw.
 * What was drawn is read through frames(), which counts draws per bound texture and clears the
 * record. Timing rests on idling the main looper and, for longer waits, on moving the system
 * clock.
 */
package com.alvofen.universefree;

import static com.alvofen.universefree.WallpaperExample.frames;
import static com.alvofen.universefree.WallpaperExample.idle;
import static com.alvofen.universefree.WallpaperExample.start;
import static com.alvofen.universefree.WallpaperExample.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The wallpaper, through the service's engine as the host drives it. Textures: 3 star, 4 overlay, 6 first theme. */
@RunWith(GpuStandInRunner.class)
@Config(instrumentedPackages = "com.alvofen.universefree")
public class WallpaperTest {

	@Test
	public void drawsThemeAndFiftyStarsEvery40msWhileVisible() {
		UniverseWallpaperEngine engine = start();
		// Discards the frames drawn by start(), so only the timed ones are counted.
		frames();
		idle(400);
		List<Map<Integer, Integer>> frames = frames();
		// 400 ms at a frame every 40 ms gives 10 frames, each drawing the theme once and 50 stars.
		assertEquals(10, frames.size());
		for (Map<Integer, Integer> frame : frames)
			assertEquals(Map.of(3, 50, 6, 1), frame);

		engine.onVisibilityChanged(false);
		idle(400);
		assertEquals(0, frames().size());
		engine.onVisibilityChanged(true);
		idle(400);
		// Eleven frames: the ten timed ones and one more drawn when it becomes visible again.
		assertEquals(11, frames().size());
	}

	@Test
	public void zoomsBackgroundAndPicksNextThemeOnItsInterval() {
		UniverseWallpaperEngine engine = start();
		ImageRotator rotator = engine.getRenderer().getRotator();
		String shown = rotator.getCurrent();
		idle(400);
		float zoom = (float) rotator.getElapsed();
		assertTrue(zoom > 1);
		// Arguments are recorded as Arrays.toString prints them, so the zoom is cast to float to
		// match the text of the glScalef call.
		assertTrue(EGLContext.CALLS.contains("glScalef [" + zoom + ", " + zoom + ", 1.0]"));
		assertEquals(shown, rotator.getCurrent());

		ShadowSystemClock.advanceBy(Duration.ofMillis(2 * rotator.getInterval()));
		idle(40);
		assertNotEquals(shown, rotator.getCurrent());
	}

	@Test
	public void tapFlingsTheOverlayAfter100msUntilItLeaves() {
		UniverseWallpaperEngine engine = start();
		tap(engine, 240, 750);
		idle(400);
		assertFalse(frames().stream().anyMatch(frame -> frame.containsKey(4)));

		tap(engine, 240, 200);
		idle(80);
		assertFalse(frames().stream().anyMatch(frame -> frame.containsKey(4)));
		idle(500);
		tap(engine, 240, 200);
		idle(1000);
		// The last read came before the 500 ms wait, so these frames cover 1.5 s. Of them, 30
		// frames, 1.2 s at 40 ms each, draw the overlay.
		assertEquals(30, frames().stream().filter(frame -> frame.containsKey(4)).count());
		idle(400);
		assertFalse(frames().stream().anyMatch(frame -> frame.containsKey(4)));
	}

	@Test
	public void statusToastShowsTheKeyName() {
		UniverseWallpaperEngine engine = start();
		new RendererTask(engine.getRenderer()).run();
		assertEquals("com.alvofen.universefree", ShadowToast.getTextOfLatestToast());
	}
}
