/*
 * Robolectric tests that drive the logged-in app through its electronic cash screens. Each test
 * opens a function with menu(), fills in fields, presses confirm, and checks the dialog text, the
 * screen class and the screen's text. The preload tests read balances before and after a transfer
 * and compare the differences. All helpers find screens through the shared main group that logIn
 * sets.
 */
package com.gallalin.ui.electroncash;

import static hostapp.Screens.balance;
import static hostapp.Screens.text;
import static hostapp.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityMainGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import host.AppRunner;
import host.Servers;
import hostapp.Screens;
import hostapp.StartScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.math.BigDecimal;

/** Electronic cash of zhangsan's IC cards 6214801800000001 / …0002 (stubs/data/bank.json "eCash"). */
@RunWith(AppRunner.class)
public class ElectronicCashJobsTest {

	private static final String CARD1 = "6214801800000001", CARD2 = "6214801800000002", SALARY = "6222000000000001";

	/**
	 * Replaced before every test; shown() resolves each new foreground screen from it.
	 */
	private ActivityMainGroup main;

	@Before
	public void logIn() {
		main = StartScreen.start();
		StartScreen.logIn(main, "zhangsan", "abc123");
	}

	/** Preload from the designated account: over 1000 refused; the second card picked, over its balance refused, then loaded. */
	@Test
	public void preloadFromDesignatedAccount() {
		Activity entry = menu(0);
		assertEquals(CARD1, text(entry, R.id.sp_account));
		// 1200 is above the 1000 cap, so confirm raises a refusal dialog, which must be dismissed
		// before the next step.
		typeAndNext(entry, "1200");
		assertEquals("预圈存金额最大值为1000元！", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);

		// Row 1 switches the field to CARD2, whose available amount then reads 800.00.
		pick(entry, 1);
		assertEquals(CARD2 + " 800.00", text(entry, R.id.sp_account) + " " + text(entry, R.id.tv_available));
		// 900 is under the 1000 cap but above the 800.00 available, so the insufficient-balance
		// check is the one that fires.
		typeAndNext(entry, "900");
		assertTrue(Screens.message(), Screens.message().contains("余额不足"));
		Screens.press(DialogInterface.BUTTON_POSITIVE);

		// Taken just before the successful preload, so the asserts check changes and not fixed
		// amounts.
		BigDecimal account = balance(CARD2), cash = ecash(CARD2);
		typeAndNext(entry, "60");
		Screens.confirmBySms(shown(), "13800000001", "");
		Screens.settle();
		String done = Screens.dump(shown());
		assertTrue(done, shown() instanceof ActivityElectronicCashAppointPrestoreComplete && done.contains("指定账户预圈存完成！") && done.contains(CARD2));
		// The 60 leaves the account and arrives in the card's electronic cash, so both sides move
		// by the same amount.
		assertEquals(account.subtract(new BigDecimal("60")), balance(CARD2));
		assertEquals(cash.add(new BigDecimal("60")), ecash(CARD2));
	}

	/** Preload from a non-designated account: the receiving name is asked for; another paying account pays amount and fee. */
	@Test
	public void preloadFromNonDesignatedAccount() {
		Activity entry = menu(1);
		// The paying account is read back from the field rather than hard-coded.
		pick(entry, 1);
		String payer = text(entry, R.id.sp_account);
		type(entry, R.id.et_get_account, CARD1);
		type(entry, R.id.et_money, "100");
		// The receiving name is still empty, so this confirm is refused.
		entry.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请输入收款户名！", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);

		BigDecimal account = balance(payer), cash = ecash(CARD1);
		type(entry, R.id.et_get_account_name, "张三");
		entry.findViewById(R.id.btn_confirm).performClick();
		// Settled after confirm and again after the SMS step, since each step moves to another
		// screen.
		Screens.settle();
		Screens.confirmBySms(shown(), "13800000001", "");
		Screens.settle();
		String done = Screens.dump(shown());
		assertTrue(done, shown() instanceof ActivityElectronicCashAppointPrestoreNoComplete && done.contains("非指定账户预圈存成功！")
				&& done.contains(payer) && done.contains("1.00"));
		// 101 is the 100 preloaded plus the 1.00 fee that the completion screen shows.
		assertEquals(account.subtract(new BigDecimal("101")), balance(payer));
		assertEquals(cash.add(new BigDecimal("100")), ecash(CARD1));
	}

	/** Balance query: the first card's electronic cash, account balance, limits and expiry; then the second card picked. */
	@Test
	public void balanceQuery() {
		Activity remain = menu(2);
		// Expected amounts come from the stub data at run time; only the expiry date is fixed. The
		// first card is shown without any pick.
		assertEquals(ecash(CARD1).toPlainString() + " " + balance(CARD1).toPlainString() + " 2030-12-31",
				text(remain, R.id.tv_electronic_remain) + " " + text(remain, R.id.tv_login_account_remain) + " " + text(remain, R.id.tv_ic_valid));
		pick(remain, 1);
		assertEquals(CARD2 + " " + ecash(CARD2).toPlainString() + " 500.00 2029-06-30", text(remain, R.id.sp_account) + " "
				+ text(remain, R.id.tv_electronic_remain) + " " + text(remain, R.id.tv_one_deal_limit) + " " + text(remain, R.id.tv_ic_valid));
	}

	/** Transaction detail query: dates out of order refused; the card's preloads of November 2024 listed. */
	@Test
	public void detailQuery() {
		Activity detail = menu(3);
		// The end date comes before the start date, so the query is refused.
		dates(detail, "2024-11-30", "2024-11-01");
		assertEquals("日期选择有误！", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);

		dates(detail, "2024-11-01", "2024-11-30");
		assertTrue(shown() instanceof ActivityElectronicCashQueryRemainResult);
		String list = Screens.dump(shown());
		assertTrue(list, list.contains("2024-11-20") && list.contains("100.00") && list.contains("指定账户圈存") && list.contains("成功"));
	}

	/** Explanation: the static page of the menu's last item. */
	@Test
	public void explanation() {
		Activity explain = menu(4);
		assertTrue(Screens.dump(explain), explain instanceof ActivityElectronicCashExplain && Screens.dump(explain).contains("每次预圈存不超过1000元"));
	}

	/** 全部 / 电子现金 / the menu's item at position. */
	private Activity menu(int position) {
		((AdapterView<?>) shown().findViewById(R.id.gv_index)).performItemClick(null, 7, 7); // 全部
		Screens.settle();
		((AdapterView<?>) shown().findViewById(R.id.gv_shenghuo)).performItemClick(null, 4, 4); // 电子现金
		Screens.settle();
		((AdapterView<?>) shown().findViewById(R.id.lv_electronic_cash)).performItemClick(null, position, position);
		Screens.settle();
		return shown();
	}

	private Activity shown() {
		// Looked up on every call because the foreground screen changes after most steps.
		return Screens.shown(main);
	}

	/** Opens the screen's card list and taps the row at position. */
	private static void pick(Activity screen, int position) {
		screen.findViewById(R.id.sp_account).performClick();
		// The card list opens in a popup, so its list is reached through the application's latest
		// popup window.
		ListView l = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_accounts);
		// The row view built for the position is clicked directly.
		l.getAdapter().getView(position, null, l).performClick();
		Screens.settle();
	}

	private static void typeAndNext(Activity entry, String amount) {
		type(entry, R.id.et_money, amount);
		entry.findViewById(R.id.btn_confirm).performClick();
		Screens.settle();
	}

	private static void dates(Activity detail, String start, String end) {
		((TextView) detail.findViewById(R.id.tv_start_date)).setText(start);
		((TextView) detail.findViewById(R.id.tv_end_date)).setText(end);
		detail.findViewById(R.id.btn_check).performClick();
		Screens.settle();
	}

	private static BigDecimal ecash(String cardNo) {
		// A linear scan of the stub's eCash entries matches on cardNo.
		for (JsonElement e : Servers.bank.data.getAsJsonArray("eCash")) {
			JsonObject o = e.getAsJsonObject();
			if (cardNo.equals(o.get("cardNo").getAsString())) {
				// Parsing from the string keeps the exact decimal value for the BigDecimal
				// comparisons.
				return new BigDecimal(o.get("offlineBalance").getAsString());
			}
		}
		// Null for an unknown card, which makes the caller's add or toPlainString throw.
		return null;
	}
}
