package com.calrenor.wuling.host;

import com.calrenor.wuling.stubserver.StubServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with the backend stand-in: the server starts on 127.0.0.1 before the app's classes
 * load, the settings point the app at it, and tests share the one server with the app.
 */
public class AppRunner extends RobolectricTestRunner {
	public static final String SERVER = StubServer.start();

	static {
		System.setProperty("wuling.server", SERVER);
		System.setProperty("wuling.config", SERVER);
		System.setProperty("wuling.attributes", SERVER + "/customer_attributes.json");
	}

	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("com.calrenor.wuling.stubserver").build();
	}
}
