/*
 * Host part, not the app: the start command. Starts the server replacements on 127.0.0.1 and
 * runs the app from its launcher inside Robolectric, printing what the screen shows.
 */
package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

public final class Start {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(hostapp.StartScreen.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private Start() {
	}
}
