/*
 * Host part, not the app: the Robolectric runner of the tests and the start. It starts the server
 * replacements before the app's classes load and shares them with the sandbox.
 */
package host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class AppRunner extends RobolectricTestRunner {

	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		Servers.start();
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("host.").doNotAcquirePackage("bankserver.")
				.doNotAcquirePackage("walletserver.").doNotAcquirePackage("com.google.gson.").build();
	}
}
