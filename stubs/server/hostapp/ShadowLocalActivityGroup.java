/*
 * Host part, not the app: Robolectric's ShadowActivityGroup answers getCurrentActivity() from a
 * field of its own that only its tests set; this answers the group's own current child, the one
 * its LocalActivityManager started last (as ActivityGroup does).
 */
package hostapp;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

@Implements(ActivityGroup.class)
public class ShadowLocalActivityGroup extends ShadowActivityGroup {

	@Implementation
	@Override
	protected Activity getCurrentActivity() {
		Activity current = super.getCurrentActivity();
		return current != null ? current : ((ActivityGroup) realActivity).getLocalActivityManager().getCurrentActivity();
	}
}
