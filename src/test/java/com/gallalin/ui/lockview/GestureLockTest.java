package com.gallalin.ui.lockview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityLogin;
import com.gallalin.ui.ActivityMainGroup;
import com.gallalin.util.LoginUtilUpdate;
import com.gallalin.view.LockPatternView;

import com.google.gson.JsonObject;

import host.AppRunner;
import host.Servers;
import hostapp.Screens;
import hostapp.StartScreen;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.locks.LockSupport;

/** Gesture lock settings and the gesture unlock screen (customer zhangsan of stubs/data/bank.json). */
@RunWith(AppRunner.class)
public class GestureLockTest {

	private ActivityMainGroup main;

	/**
	 * Gesture lock settings, then Gesture unlock screen: a pattern set (too short a one and a
	 * different second drawing refused) unlocks the app after it was in the background longer than
	 * the bank's gestureUseTime; a wrong pattern is refused; 忘记手势密码 leads to login.
	 */
	@Test
	public void setGestureThenUnlockAfterBackground() {
		JsonObject app = Servers.bank.data.getAsJsonObject("app");
		String useTime = app.get("gestureUseTime").getAsString();
		app.addProperty("gestureUseTime", "1"); // seconds in the background before the lock screen
		try {
			LoginUtilUpdate.mCleanLoginData();
			main = StartScreen.start();
			StartScreen.logIn(main, "zhangsan", "abc123");
			main.findViewById(R.id.activity_group_radioButton4).performClick();
			Screens.settle();
			shown().findViewById(R.id.tv_setup).performClick();
			Screens.settle();
			((ListView) shown().findViewById(R.id.lv_user_setup)).performItemClick(null, 2, 2); // 手势密码管理
			Screens.settle();
			Activity settings = shown();
			settings.findViewById(R.id.ck_openlock).performClick();
			Screens.settle();
			Activity setup = shown();
			assertTrue(Screens.dump(setup), setup instanceof LockSetupActivity);
			draw(setup, "123");
			assertEquals("至少连接5个点，请重试", text(setup));
			draw(setup, "14789");
			assertEquals("再次绘制图案进行确认", text(setup));
			draw(setup, "12357");
			assertEquals("两次手势图案不一致，请重试", text(setup));
			draw(setup, "14789");
			Screens.settle();
			assertEquals("设置成功", Screens.message());
			Screens.press(DialogInterface.BUTTON_POSITIVE);
			Screens.settle();

			Activity lock = toBackgroundAndBack();
			assertTrue(Screens.dump(lock), lock instanceof LockActivity);
			draw(lock, "36987");
			Screens.settle();
			assertTrue(Screens.message(), Screens.message().startsWith("登录密码错误"));
			Screens.press(DialogInterface.BUTTON_POSITIVE);
			draw(lock, "14789");
			Screens.settle();
			assertTrue(Screens.dump(shown()), shown() instanceof ActivitySettingLockIndex);

			toBackgroundAndBack().findViewById(R.id.forgetpassword).performClick(); // 忘记手势密码
			Screens.settle();
			assertTrue(Screens.dump(shown()), shown() instanceof ActivityLogin);
		} finally {
			app.addProperty("gestureUseTime", useTime);
		}
	}

	private Activity shown() {
		return Screens.shown(main);
	}

	/** The app goes to the background for longer than a second and comes back; the screen shown then. */
	private Activity toBackgroundAndBack() {
		Instrumentation system = InstrumentationRegistry.getInstrumentation();
		system.callActivityOnPause(main);
		system.callActivityOnStop(main);
		LockSupport.parkNanos(2_100_000_000L);
		system.callActivityOnRestart(main);
		system.callActivityOnStart(main);
		system.callActivityOnResume(main);
		Screens.settle();
		return shown();
	}

	/** A finger drawing through the cells (digits 1-9, row by row) of the screen's pattern pad. */
	private static void draw(Activity screen, String cells) {
		LockPatternView pad = (LockPatternView) screen.findViewById(R.id.lock_pattern);
		float w = pad.getWidth() - pad.getPaddingLeft() - pad.getPaddingRight();
		float h = pad.getHeight() - pad.getPaddingTop() - pad.getPaddingBottom();
		float size = Math.min(w, h) / 3;
		for (int i = 0; i < cells.length(); i++) {
			int cell = cells.charAt(i) - '1';
			float x = pad.getPaddingLeft() + (w - 3 * size) / 2 + size * (cell % 3) + size / 2;
			float y = pad.getPaddingTop() + (h - 3 * size) / 2 + size * (cell / 3) + size / 2;
			pad.dispatchTouchEvent(MotionEvent.obtain(0, i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
			if (i == cells.length() - 1) {
				pad.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
	}

	private static String text(Activity screen) {
		return ((TextView) screen.findViewById(R.id.text)).getText().toString();
	}
}
