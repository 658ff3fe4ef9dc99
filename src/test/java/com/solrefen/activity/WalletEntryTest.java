/*
 * Drives the bank app under Robolectric into the wallet and checks three ways in: already logged
 * into the bank, logging into the wallet by phone and password, and retrying that login after the
 * network was offline. Each test starts from StartScreen.start() and reaches the wallet through
 * openWallet. That method taps grid cells by their Model title, then follows the welcome screen to
 * the screen after it. Tests that reach the wallet home end with assertHome, and conditions on
 * screens that change later are awaited through Screens.waitFor.
 */
package com.solrefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.been.Model;
import com.gallalin.ui.ActivityBankAll;
import com.gallalin.ui.ActivityIndex;

import host.AppRunner;
import hostapp.Screens;
import hostapp.StartScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The wallet 泰隆宝, entered from the bank app's 全部 → 泰隆宝. */
@RunWith(AppRunner.class)
public class WalletEntryTest {

	@Test
	public void loggedInToTheBankEntersWithoutPassword() {
		Activity group = StartScreen.start();
		Screens.shown(group).findViewById(R.id.login).performClick();
		Activity login = Screens.shown(group);
		((EditText) login.findViewById(R.id.et_account)).setText("zhangsan");
		((EditText) login.findViewById(R.id.et_password)).setText("abc123");
		// The bank login changes which screen the group shows, so the test waits for ActivityIndex
		// there before opening the wallet.
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(Screens.waitFor(() -> Screens.shown(group) instanceof ActivityIndex));

		// After the bank login, the wallet opens straight on Tlb_MainActivity with no wallet login
		// screen in between.
		Activity wallet = openWallet(group);
		assertTrue(Screens.dump(wallet), wallet instanceof Tlb_MainActivity);
		assertHome(wallet, "12588.00元", "LV2");
	}

	@Test
	public void walletLoginByPhoneAndPassword() {
		Activity login = openWallet(StartScreen.start());
		assertTrue(Screens.dump(login), login instanceof Tlb_LoginActivity);
		((EditText) login.findViewById(R.id.login_Tel)).setText("13900000002");
		((EditText) login.findViewById(R.id.login_Pwd)).setText("ls2467");
		login.findViewById(R.id.login_Button).performClick();
		// Waiting for any toast first, then comparing its text, separates a timeout from a wrong
		// message.
		assertTrue(Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
		assertEquals("登录密码错误", ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.login_Pwd)).setText("ls2468");
		login.findViewById(R.id.login_Button).performClick();
		Activity main = next(login);
		assertTrue(Screens.dump(main), main instanceof Tlb_MainActivity);
		assertHome(main, "500.00元", "LV1");
	}

	/** Wallet login while the phone is offline: the login button comes back, and the login goes through once online. */
	@Test
	public void walletLoginAgainAfterBeingOffline() {
		Activity login = openWallet(StartScreen.start());
		ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The online network info is saved before it is cleared, so the second attempt can restore
		// it.
		NetworkInfo online = cm.getActiveNetworkInfo();
		((EditText) login.findViewById(R.id.login_Tel)).setText("13900000002");
		((EditText) login.findViewById(R.id.login_Pwd)).setText("ls2468");
		Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		login.findViewById(R.id.login_Button).performClick();
		// With no active network the login cannot succeed; the test only checks that the button is
		// enabled again so it can be pressed once more.
		assertTrue(Screens.waitFor(() -> login.findViewById(R.id.login_Button).isEnabled()));

		Shadows.shadowOf(cm).setActiveNetworkInfo(online);
		login.findViewById(R.id.login_Button).performClick();
		Activity main = next(login);
		assertTrue(Screens.dump(main), main instanceof Tlb_MainActivity);
	}

	/** 全部 on the bank's home tab, then its 泰隆宝 cell; returns the wallet screen it settles on. */
	static Activity openWallet(Activity group) {
		click(Screens.shown(group), R.id.gv_index, "全部");
		assertTrue(Screens.waitFor(() -> Screens.shown(group) instanceof ActivityBankAll));
		Activity all = Screens.shown(group);
		click(all, R.id.gv_shenghuo, "泰隆宝");
		Activity welcome = next(all);
		assertTrue(welcome instanceof Tlb_WelcomeActivity);
		return next(welcome);
	}

	/** The screen that the given one starts next, once the app has started it. */
	static Activity next(Activity from) {
		// A one-element array lets the lambda keep the screen that follow found, since a lambda
		// cannot assign a local variable.
		Activity[] next = { null };
		Screens.waitFor(() -> (next[0] = Screens.follow(from)) != null);
		// Stays null if waitFor stops before follow returns a screen.
		return next[0];
	}

	private static void click(Activity activity, int grid, String title) {
		AdapterView<?> cells = (AdapterView<?>) activity.findViewById(grid);
		// The first cell whose Model title equals the text is clicked, with its index passed as
		// both position and id. A title that matches no cell fails with a dump of the screen.
		for (int i = 0; i < cells.getAdapter().getCount(); i++) {
			if (((Model) cells.getAdapter().getItem(i)).getTitle().equals(title)) {
				cells.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(title + " not on " + Screens.dump(activity));
	}

	/** The wallet home: the level, and the balance once the user taps 查询余额. */
	private static void assertHome(Activity main, String balance, String level) {
		TextView lv = (TextView) main.findViewById(R.id.lV);
		assertTrue(Screens.waitFor(() -> level.contentEquals(lv.getText())));
		main.findViewById(R.id.check_Balance).performClick();
		// Unlike the level, the balance is read right after the click, without waiting.
		assertEquals(balance, ((TextView) main.findViewById(R.id.tv_balance)).getText().toString());
	}
}
