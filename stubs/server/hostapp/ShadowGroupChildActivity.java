/*
 * Host part, not the app: Robolectric's ShadowActivity answers getParent() from a field of its own
 * that only its tests set, so the children that an ActivityGroup starts (LocalActivityManager)
 * would see no parent. This answers the parent that ActivityThread attached them to.
 */
package hostapp;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@Implements(Activity.class)
public class ShadowGroupChildActivity extends ShadowActivity {

	@Implementation
	@Override
	protected Activity getParent() {
		Activity parent = super.getParent();
		return parent != null ? parent : ReflectionHelpers.<Activity>getField(realActivity, "mParent");
	}
}
