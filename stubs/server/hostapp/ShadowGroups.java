/*
 * Host part, not the app: Robolectric's activity shadows answer getParent() and an ActivityGroup's
 * getCurrentActivity() only from what a test told them, so the screens that an ActivityGroup starts
 * (LocalActivityManager) would have no parent and the group no current screen. These give what the
 * platform itself set.
 */
package hostapp;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.util.ReflectionHelpers;

public final class ShadowGroups {

	@Implements(Activity.class)
	public static class Child extends ShadowActivity {

		@Implementation
		@Override
		protected Activity getParent() {
			Activity parent = super.getParent();
			return parent != null ? parent : ReflectionHelpers.<Activity>getField(realActivity, "mParent");
		}
	}

	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivityGroup {

		@Implementation
		@Override
		protected Activity getCurrentActivity() {
			return ((ActivityGroup) realActivity).getLocalActivityManager().getCurrentActivity();
		}
	}

	private ShadowGroups() {
	}
}
