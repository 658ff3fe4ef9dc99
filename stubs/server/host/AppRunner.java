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
		// The name of no class, one per test: each test gets a sandbox of its own, so it runs the
		// app as a fresh process would, with none of the app's static state left by another test.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("host.").doNotAcquirePackage("bankserver.")
				.doNotAcquirePackage("walletserver.").doNotAcquirePackage("com.google.gson.")
				.doNotAcquireClass("fresh." + method.getDeclaringClass().getName() + "." + method.getName()).build();
	}
}
