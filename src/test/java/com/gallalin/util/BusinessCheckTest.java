/*
 * Each test starts the app at its main group, may mark a transaction code closed in the bank
 * stub's shared "closed" map, then opens a screen. It checks either the server date landing in
 * UserInfo.sysDate, or the dialog carrying the closing message and which screen is shown after it
 * is confirmed. The map is shared server state, guarded by locking Servers.bank, and it is emptied
 * after every test so that a closure never reaches the next one.
 */
package com.gallalin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.TextView;

import bankserver.BankServer;

import com.gallalin.R;
import com.gallalin.info.UserInfo;
import com.gallalin.ui.ActivityBankAll;
import com.gallalin.ui.ActivityCalculatorFinancial;
import com.gallalin.ui.ActivityCalculatorOfEqual;
import com.gallalin.ui.ActivityMainGroup;

import host.AppRunner;
import host.Servers;
import hostapp.Screens;
import hostapp.StartScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The business-open check and the system date that Common builds, through screens that open with them. */
@RunWith(AppRunner.class)
public class BusinessCheckTest {

	@After
	public void reopen() {
		// Locks the same object as close, so clearing and adding entries never interleave.
		synchronized (Servers.bank) {
			Servers.bank.data.getAsJsonObject("closed").entrySet().clear();
		}
	}

	@Test
	public void anOpenBusinessGoesOnToTheServersDate() {
		ActivityMainGroup main = StartScreen.start();
		// Cleared so that the wait below can only succeed once this run's answer sets it again; a
		// date left by an earlier test would pass at once.
		UserInfo.sysDate = null;
		openLoanCalculator(main);
		// both requests went out 3DES-encrypted and the server read them: its own date came back
		assertTrue(Screens.waitFor(() -> UserInfo.sysDate != null));
		// Only the first eight characters, the day, are compared, because anything after them may
		// change between the server's answer and this check.
		assertEquals(BankServer.now("yyyyMMdd"), UserInfo.sysDate.substring(0, 8));
		Activity calculator = Screens.shown(main);
		assertTrue(calculator instanceof ActivityCalculatorOfEqual);
		assertEquals(DateUtil.getCurrentDateFormat(), ((TextView) calculator.findViewById(R.id.tv_give_out_date2)).getText().toString());
	}

	@Test
	public void aClosedBusinessShowsWhyAndGoesBack() {
		ActivityMainGroup main = StartScreen.start();
		// The closure must be in place before navigating, since the check runs as the calculator
		// opens.
		close("114", "贷款计算器暂停使用，请稍后再试");
		openLoanCalculator(main);
		confirm("贷款计算器暂停使用，请稍后再试");
		// Confirming makes the closed screen go back, so the calculator list before it is shown
		// again.
		assertTrue(Screens.waitFor(() -> Screens.shown(main) instanceof ActivityCalculatorFinancial));
	}

	@Test
	public void aClosedBusinessShowsWhyAndStaysWhenTheScreenDoesNotGoBack() {
		ActivityMainGroup main = StartScreen.start();
		main.findViewById(R.id.activity_group_radioButton1).performClick();
		Screens.settle();
		((AdapterView<?>) Screens.shown(main).findViewById(R.id.gv_licai)).performItemClick(null, 10, 10); // 全部
		Screens.settle();
		Activity all = Screens.shown(main);
		assertTrue(all instanceof ActivityBankAll);
		close("100016", "泰隆宝系统维护中，请稍后再试");
		((AdapterView<?>) all.findViewById(R.id.gv_shenghuo)).performItemClick(null, 13, 13); // 泰隆宝
		confirm("泰隆宝系统维护中，请稍后再试");
		Screens.settle();
		// The screen stays, and no activity was started for the tapped item.
		assertTrue(Screens.shown(main) == all);
		assertNull(Shadows.shadowOf(all).peekNextStartedActivity());
	}

	/** 我的 → 更多 → 计算器 → 贷款计算器 */
	private static void openLoanCalculator(ActivityMainGroup main) {
		main.findViewById(R.id.activity_group_radioButton4).performClick();
		Screens.settle();
		Screens.shown(main).findViewById(R.id.more).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_jisuanqi).performClick();
		((AdapterView<?>) Screens.shown(main).findViewById(R.id.lv_financial_calculator)).performItemClick(null, 1, 1);
	}

	private static void close(String trxCode, String em) {
		synchronized (Servers.bank) {
			// addProperty replaces any message already stored under the same code.
			Servers.bank.data.getAsJsonObject("closed").addProperty(trxCode, em);
		}
	}

	/** Waits for the dialog that says text and presses its button. */
	static void confirm(String text) {
		// getMessage gives a CharSequence, so String.valueOf turns it into text (a null message
		// becomes "null", which never matches).
		assertTrue("no dialog says " + text, Screens.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && text.equals(String.valueOf(Shadows.shadowOf(d).getMessage()));
		}));
		// The dialog is looked up again after the wait; it is the latest one, the same dialog the
		// wait matched.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}
}
