package com.gallalin.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.acccountManager.ActivityAccountManager;

import host.AppRunner;
import hostapp.Screens;
import hostapp.StartScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.locks.LockSupport;

/**
 * The way in from the start on a phone of 360 by 740 dp, by touch as a person goes (sign-in, the tabs, a
 * menu cell and back, the home tab's popup): each screen's controls and texts have a size and lie on the
 * screen (or in a view that scrolls them in), and each touch reaches the control under it.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class PhoneScreenTest {

	@Test
	public void walkFromTheStartByTouch() {
		ActivityMainGroup main = StartScreen.startLoggedOut();
		View window = main.getWindow().getDecorView();
		touch(window, Screens.shown(main).findViewById(R.id.login));
		Activity login = Screens.next(main, ActivityLogin.class);
		touch(window, login.findViewById(R.id.et_account));
		((EditText) login.findViewById(R.id.et_account)).setText("wangwu");
		((EditText) login.findViewById(R.id.et_password)).setText("ww2468");
		LockSupport.parkNanos(800_000_000L); // typing takes longer than the app's double-click guard
		touch(window, login.findViewById(R.id.btn_login));
		Screens.waitFor(() -> Screens.dialog() != null);
		Dialog gesture = Screens.dialog(); // 是否开启手势密码？
		touch(gesture.getWindow().getDecorView(), gesture.findViewById(android.R.id.button2));
		ActivityIndex home = Screens.next(main, ActivityIndex.class);

		int[] tabs = { R.id.activity_group_radioButton1, R.id.activity_group_radioButton2,
				R.id.activity_group_radioButton3, R.id.activity_group_radioButton4, R.id.activity_group_radioButton0 };
		Class<?>[] screens = { ActivityMyFavorite.class, ActivityFinancial.class, ActivityFinanceAssistant.class,
				ActivityMore.class, ActivityIndex.class };
		for (int i = 0; i < tabs.length; i++) {
			touch(window, main.findViewById(tabs[i]));
			Screens.screen(main, screens[i].asSubclass(Activity.class));
		}
		touch(window, ((GridView) home.findViewById(R.id.gv_index)).getChildAt(0)); // 我的账户
		Activity accounts = Screens.screen(main, ActivityAccountManager.class);
		touch(window, accounts.findViewById(R.id.lin_title_left_button)); // 返回
		Screens.next(main, ActivityIndex.class);
		touch(window, home.findViewById(R.id.more));
		Dialog popup = ShadowDialog.getLatestDialog();
		touch(popup.getWindow().getDecorView(), popup.findViewById(R.id.tv_exit));
		touch(Screens.dialog().getWindow().getDecorView(), Screens.dialog().getButton(DialogInterface.BUTTON_POSITIVE));
		Screens.next(main, ActivityLogin.class);
	}

	/** Checks the window's controls, then taps the view's middle through the window as a finger does; the view must get the touch. */
	private static void touch(View window, View view) {
		Screens.settle();
		onScreen(window, window);
		onScreen(window, view);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		boolean[] reached = { false };
		view.setOnTouchListener((v, e) -> {
			reached[0] = true;
			return false;
		});
		long now = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		view.setOnTouchListener(null);
		assertTrue(name(view) + " not reached by a touch at " + x + "," + y, reached[0]);
		Screens.settle();
	}

	/** Each shown control or text under root has a size and lies on the window, or in a scrolling view's room. */
	private static void onScreen(View window, View root) {
		if (root.getVisibility() != View.VISIBLE) {
			return;
		}
		if (root.isClickable() || root instanceof TextView && ((TextView) root).getText().length() > 0) {
			int[] at = new int[2];
			root.getLocationInWindow(at);
			assertTrue(name(root) + " is " + root.getWidth() + "x" + root.getHeight() + " px", root.getWidth() > 0 && root.getHeight() > 0);
			boolean scrolls = false;
			for (View p = root; p.getParent() instanceof View; p = (View) p.getParent()) {
				scrolls |= p.getParent() instanceof ScrollView || p.getParent() instanceof HorizontalScrollView
						|| p.getParent() instanceof AbsListView || p.getParent() instanceof ViewPager;
			}
			assertTrue(name(root) + " at " + at[0] + "," + at[1] + " is off the screen", scrolls || at[0] >= 0 && at[1] >= 0
					&& at[0] + root.getWidth() <= window.getWidth() && at[1] + root.getHeight() <= window.getHeight());
		}
		if (root instanceof ViewGroup && !(root instanceof AbsListView)) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				onScreen(window, ((ViewGroup) root).getChildAt(i));
			}
		}
	}

	private static String name(View view) {
		String id = view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : view.getClass().getSimpleName();
		return id + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "");
	}
}
