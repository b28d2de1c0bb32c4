/*
 * Stand-in, under Robolectric, for the device's EGL and GPU (javax.microedition.khronos.egl.EGLContext).
 * getEGL() hands out an EGL10 with two configs, RGBA 8888 with a 16-bit depth buffer and RGB 565
 * without one, that chooses among them as EGL does (each asked size is a minimum). As in EGL, a context
 * is made only while its one display is initialized (eglInitialize, until eglTerminate). Each context's
 * getGL() is a GL10 that hands out texture ids and records every call in CALLS, so that a test or
 * the example can read what was drawn. Nothing is drawn for real.
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public abstract class EGLContext {

	/** Every GL call made, as its name and arguments, e.g. "glBindTexture [3553, 4]". */
	public static final List<String> CALLS = new ArrayList<String>();

	private static final int[][] CONFIGS = {
			{ EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
					EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_STENCIL_SIZE, 0 },
			{ EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5,
					EGL10.EGL_ALPHA_SIZE, 0, EGL10.EGL_DEPTH_SIZE, 0, EGL10.EGL_STENCIL_SIZE, 0 } };

	private static class Config extends EGLConfig {
		final int[] attribs;

		Config(int[] attribs) {
			this.attribs = attribs;
		}

		int get(int attribute) {
			for (int i = 0; i < attribs.length; i += 2)
				if (attribs[i] == attribute)
					return attribs[i + 1];
			return -1;
		}
	}

	/**
	 * Each call here builds a new EGL with its own display and state, while Android's getEGL
	 * always returns one shared instance.
	 */
	public static EGL getEGL() {
		EGLDisplay display = new EGLDisplay() {
		};
		boolean[] initialized = { false };
		return (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
				new Class<?>[] { EGL10.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "eglGetDisplay":
						return display;
					case "eglInitialize":
						initialized[0] = true;
						return true;
					case "eglTerminate":
						initialized[0] = false;
						return true;
					case "eglChooseConfig":
						return chooseConfig((int[]) args[1], (EGLConfig[]) args[2], (int) args[3], (int[]) args[4]);
					case "eglGetConfigAttrib":
						int value = ((Config) args[1]).get((int) args[2]);
						((int[]) args[3])[0] = value;
						return value >= 0;
					case "eglCreateContext":
						if (!initialized[0])
							return EGL10.EGL_NO_CONTEXT;
						GL gl = newGL();
						return new EGLContext() {
							@Override
							public GL getGL() {
								return gl;
							}
						};
					case "eglCreateWindowSurface":
						return new EGLSurface() {
						};
					case "eglGetError":
						// This is always success here, unlike EGL, which reports the last failure.
						return EGL10.EGL_SUCCESS;
					default:
						return plain(proxy, method, args);
					}
				});
	}

	private static boolean chooseConfig(int[] wanted, EGLConfig[] configs, int size, int[] count) {
		count[0] = 0;
		for (int[] attribs : CONFIGS) {
			Config config = new Config(attribs);
			boolean fits = true;
			for (int i = 0; wanted[i] != EGL10.EGL_NONE; i += 2)
				fits &= config.get(wanted[i]) >= wanted[i + 1];
			if (!fits)
				continue;
			if (configs != null && count[0] < size)
				configs[count[0]] = config;
			count[0]++;
		}
		return true;
	}

	private static GL newGL() {
		int[] lastTexture = { 0 };
		return (GL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
				new Class<?>[] { GL10.class }, (proxy, method, args) -> {
					if (method.getName().equals("glGenTextures"))
						for (int i = 0; i < (int) args[0]; i++)
							((int[]) args[1])[(int) args[2] + i] = ++lastTexture[0];
					if (method.getDeclaringClass() != Object.class)
						CALLS.add(method.getName() + " " + (args == null ? "[]" : Arrays.toString(args)));
					return plain(proxy, method, args);
				});
	}

	/** What a call answers that needs no GPU: success, or nothing. */
	private static Object plain(Object proxy, Method method, Object[] args) {
		switch (method.getName()) {
		case "equals":
			return proxy == args[0];
		case "hashCode":
			return System.identityHashCode(proxy);
		case "toString":
			return "stand-in " + method.getDeclaringClass().getSimpleName();
		}
		Class<?> type = method.getReturnType();
		return type == boolean.class ? Boolean.TRUE : type == int.class ? Integer.valueOf(0) : null;
	}

	public abstract GL getGL();
}
