package com.alvofen.universefree;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, but leaving javax.microedition.khronos.opengles.GL to the test class path as
 * it does the rest of javax: the stand-in EGLContext of stubs/ hands its GL to the app's EglHelper,
 * and both must see the one GL type.
 */
public class GpuStandInRunner extends RobolectricTestRunner {

	public GpuStandInRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		InstrumentationConfiguration.Builder config = new InstrumentationConfiguration.Builder(
				super.createClassLoaderConfig(method));
		// Copies every setting of the default config and changes only which classes Robolectric's
		// loader acquires.
		return new InstrumentationConfiguration(config.classNameTranslations, config.interceptedMethods,
				config.instrumentedPackages, config.instrumentedClasses, config.classesToNotAcquire,
				config.packagesToNotAcquire, config.classesToNotInstrument, config.packagesToNotInstrument,
				config.classesToNotInstrumentRegex) {
			@Override
			public boolean shouldAcquire(String name) {
				// Left to the test class path, the stub's GL and the app's GL are one type, so
				// casts between them hold.
				return !name.equals("javax.microedition.khronos.opengles.GL") && super.shouldAcquire(name);
			}
		};
	}
}
