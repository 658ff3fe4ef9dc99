/*
 * Host part, not the app: drives the app inside Robolectric as a person would. It runs the main
 * looper while the app's requests are answered, follows the screens the app starts, and prints
 * what a screen shows.
 */
package hostapp;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

public final class Screens {

	/** Runs the main looper, its clock going on as time passes, until the condition holds; false after about 20 s. */
	public static boolean waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 800; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** Starts an activity and brings it to the front, as the system does with an intent. */
	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}

	/** The activity that the given one started last, launched, or null when it started none. */
	public static Activity follow(Activity from) {
		Intent next = Shadows.shadowOf(from).getNextStartedActivity();
		if (next == null || next.getComponent() == null) {
			return null;
		}
		try {
			return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The activity a person sees: for an activity group, its current child. */
	public static Activity shown(Activity activity) {
		if (activity instanceof ActivityGroup) {
			Activity child = ((ActivityGroup) activity).getLocalActivityManager().getCurrentActivity();
			if (child != null) {
				return shown(child);
			}
		}
		return activity;
	}

	/** What the window shows: each visible text, with list and grid cells by position. */
	public static String dump(Activity activity) {
		StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
		dump(activity.getWindow().getDecorView(), out, "  ");
		return out.toString();
	}

	private static void dump(View view, StringBuilder out, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(indent).append(view.getClass().getSimpleName()).append(": ")
					.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				out.append(indent).append('[').append(i).append("]\n");
				dump(list.getAdapter().getView(i, null, list), out, indent + "  ");
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				dump(group.getChildAt(i), out, indent + "  ");
			}
		}
	}

	private Screens() {
	}
}
