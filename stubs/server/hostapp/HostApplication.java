/*
 * Host part, not the app: installs the app's package with its signing certificate
 * (stubs/data/app.cer), as an installer would, then starts the app's own TLApplication.
 * Robolectric answers Activity.getParent() and ActivityGroup.getCurrentActivity() from shadows
 * that only a controller fills: an activity group's child (LocalActivityManager) gets its group
 * there as it is created, and the group its child as that comes to the front.
 */
package hostapp;

import android.app.Activity;
import android.content.pm.Signature;
import android.os.Bundle;

import com.gallalin.application.TLApplication;

import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.util.ReflectionHelpers;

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
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityPreCreated(Activity activity, Bundle state) {
				Activity group = ReflectionHelpers.getField(activity, "mParent");
				if (group != null) {
					Shadows.shadowOf(activity).setParent(group);
				}
			}

			public void onActivityCreated(Activity activity, Bundle state) {
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
				if (activity.getParent() != null) {
					((ShadowActivityGroup) Shadow.extract(activity.getParent())).setCurrentActivity(activity);
				}
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		});
		super.onCreate();
	}
}
