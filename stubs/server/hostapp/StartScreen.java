/*
 * Host part, not the app: the start. Opens the launcher ActivityLogo the way the system does,
 * follows the screens the app starts until its main group, and prints what it shows.
 */
package hostapp;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.gallalin.R;
import com.gallalin.ui.ActivityGuide;

import com.gallalin.ui.ActivityLogo;
import com.gallalin.ui.ActivityMainGroup;

import host.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;

@RunWith(AppRunner.class)
public class StartScreen {

	/** Starts the app and returns its main group once the start-up requests have been answered. */
	public static ActivityMainGroup start() {
		Activity[] current = { Screens.launch(ActivityLogo.class, null) };
		Screens.waitFor(() -> {
			Activity next = Screens.follow(current[0]);
			if (next != null) {
				current[0] = next;
				if (next instanceof ActivityGuide) {
					swipeThrough((ActivityGuide) next);
				}
			}
			return current[0] instanceof ActivityMainGroup;
		});
		if (!(current[0] instanceof ActivityMainGroup)) {
			throw new IllegalStateException("the app stopped at " + Screens.dump(current[0]));
		}
		Screens.settle();
		return (ActivityMainGroup) current[0];
	}

	/** On the first run's guide: swipes to its last page and taps it. */
	private static void swipeThrough(ActivityGuide guide) {
		ViewPager pager = (ViewPager) guide.findViewById(R.id.contentPager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				pager.getChildAt(i).performClick();
			}
		}
	}

	@Test
	public void show() {
		System.out.println(Screens.dump(Screens.shown(start())));
	}
}
