/*
 * Host part, not the app: the start. Opens the launcher ActivityLogo the way the system does,
 * follows the screens the app starts until its main group, and prints what it shows.
 */
package hostapp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.gallalin.R;
import com.gallalin.info.UserInfo;
import com.gallalin.ui.ActivityGuide;

import com.gallalin.ui.ActivityLogo;
import com.gallalin.ui.ActivityMainGroup;
import com.gallalin.util.LoginUtilUpdate;
import com.gallalin.util.StringUtil;

import host.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.locks.LockSupport;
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

	/**
	 * From the home tab: 登录, the user name and password typed, 登录 pressed; once logged in, 暂不 on
	 * the gesture question. Returns the screen shown then.
	 */
	public static Activity logIn(ActivityMainGroup main, String userName, String password) {
		Screens.shown(main).findViewById(R.id.login).performClick();
		Activity login = Screens.shown(main);
		((EditText) login.findViewById(R.id.et_account)).setText(userName);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		LockSupport.parkNanos(800_000_000L); // typing takes longer than the app's double-click guard, which outlives a test here
		login.findViewById(R.id.btn_login).performClick();
		Screens.waitFor(() -> StringUtil.isNotBlank(UserInfo.SSID));
		if (Screens.dialog() != null) {
			Screens.press(DialogInterface.BUTTON_NEGATIVE); // once per user: 是否开启手势密码？ 暂不
		}
		return Screens.shown(main);
	}

	/** Starts the app with no saved login; returns the main group. */
	public static ActivityMainGroup startLoggedOut() {
		LoginUtilUpdate.mCleanLoginData();
		return start();
	}

	/** The app started again, logged out, its start-up state set afresh as a new process's application does. */
	public static ActivityMainGroup restart(Context context) {
		LoginUtilUpdate.mCleanLoginData();
		new UserInfo().init(context);
		return start();
	}

	/** Starts the app with no saved login and logs the user in; returns the main group. */
	public static ActivityMainGroup startLoggedIn(String userName, String password) {
		ActivityMainGroup main = startLoggedOut();
		logIn(main, userName, password);
		return main;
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
