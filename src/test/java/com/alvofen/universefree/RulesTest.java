/*
 * Checks config choice against the test EGL's two configs and restarting EGL after finish. It also
 * checks how meteors, particles and the theme rotator move and time out. Each test builds its own
 * objects, and only SpaceObject's statics are shared.
 */
package com.alvofen.universefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import org.junit.Before;
import org.junit.Test;

/** The rules that the wallpaper's drawing, timing and EGL set-up rest on. */
public class RulesTest {

	/**
	 * SpaceObject's bounds and timing are static and outlive each test, so they are set again
	 * before every test.
	 */
	@Before
	public void portraitScreen() {
		SpaceObject.boundsWidth = 480;
		SpaceObject.boundsHeight = 800;
		SpaceObject.timeScale = 0.04;
		SpaceObject.dampingFactor = 1;
	}

	@Test
	public void configChooserTakesClosestColoursThatMeetDepthAndFailsWhenNoneFits() {
		EGL10 egl = (EGL10) EGLContext.getEGL();
		EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		int[] red = new int[1];

		EGLConfig config = new RgbaConfigChooser(5, 6, 5, 0, 0, 0).chooseConfig(egl, display);
		egl.eglGetConfigAttrib(display, config, EGL10.EGL_RED_SIZE, red);
		assertEquals(5, red[0]);

		// Only the RGBA 8888 config has a 16-bit depth buffer, so this request must give red 8
		// instead of 5.
		config = new RgbaConfigChooser(5, 6, 5, 0, 16, 0).chooseConfig(egl, display);
		egl.eglGetConfigAttrib(display, config, EGL10.EGL_RED_SIZE, red);
		assertEquals(8, red[0]);

		// Alpha 8 with depth 24 exceeds both configs, so nothing fits and the chooser must throw.
		assertThrows(IllegalArgumentException.class,
				() -> new RgbaConfigChooser(8, 8, 8, 8, 24, 0).chooseConfig(egl, display));
	}

	@Test
	public void eglStartsAgainAfterFinish() {
		EglHelper egl = new EglHelper(new RgbaConfigChooser(5, 6, 5, 0, 0, 0),
				new DefaultEglContextFactory(), new DefaultWindowSurfaceFactory(), null);
		egl.start();
		// The test EGL makes a context only while its display is initialized, so the second
		// start() must initialize it again for createSurface to give a non-null result.
		egl.finish();
		egl.start();
		assertNotNull(egl.createSurface(null));
	}

	@Test
	public void meteorBouncesAtTheCentreAndLeavesOnTheOtherSide() {
		Meteor meteor = new Meteor(5);
		meteor.launch(0, 0, -200);
		int updates = 0;
		while (meteor.update() && updates < 1000) {
			updates++;
			if (meteor.getPosY() > 0)
				assertEquals(Math.PI / 2, meteor.getAngle(), 1e-9);
		}
		assertEquals(30, updates);
		assertTrue(meteor.getPosY() > 400);
	}

	@Test
	public void particleMovesOutAndResetsNearTheCentreWhenItLeavesTheScreen() {
		Particle.resetX = 100;
		Particle.resetY = 100;
		Particle particle = new Particle();
		particle.placeRandomly(100, 100);
		double distance = particle.getDistance();
		assertTrue(particle.update());
		assertTrue(particle.getDistance() > distance);

		// A distance of 1000 lies outside the 480x800 bounds, so update() reports false and the
		// particle is placed again within 50 of the centre.
		particle.setDistance(1000);
		assertFalse(particle.update());
		assertTrue(Math.abs(particle.getPosX()) <= 50 && Math.abs(particle.getPosY()) <= 50);
	}

	@Test
	public void rotatorSwitchesAfterItsIntervalAndNeverShowsTheLastThemeAgain() {
		ImageRotator rotator = new ImageRotator();
		int frames = 1;
		while (!rotator.tick(0.04))
			frames++;
		// A tick of 0.04 is a 40 ms frame, so an interval of 8000 takes about 200 ticks. The
		// allowed error is 1% of that count.
		assertEquals(rotator.getInterval() / 40.0, frames, rotator.getInterval() / 4000.0);

		for (int i = 0; i < 100; i++) {
			String last = rotator.getCurrent();
			rotator.chooseNext();
			assertNotEquals(last, rotator.getCurrent());
		}
	}
}
