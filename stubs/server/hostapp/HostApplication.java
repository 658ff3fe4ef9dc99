/*
 * Host part, not the app: installs the app's package with its signing certificate
 * (stubs/data/app.cer), as an installer would, then starts the app's own TLApplication, its
 * AsyncTasks counted (Screens.settle waits for them).
 */
package hostapp;

import android.content.pm.Signature;

import com.gallalin.application.TLApplication;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Files;
import java.nio.file.Paths;

public class HostApplication extends TLApplication {

	@Override
	public void onCreate() {
		try {
			Shadows.shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
					new Signature[] { new Signature(Files.readAllBytes(Paths.get("stubs/data/app.cer"))) };
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		ShadowPausedAsyncTask.overrideExecutor(Screens.COUNTED);
		super.onCreate();
	}
}
