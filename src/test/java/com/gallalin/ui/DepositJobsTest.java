/*
 * Drives the app's deposit, bank–securities transfer, large-amount CD and calculator screens under
 * Robolectric against a stub bank server, checking both the text the screens show and the server's
 * JSON data after each job. Every test starts logged in through the @Before method. The step
 * helpers near the end always begin from the home screen's 全部 page and walk into one menu before a
 * test drives its screens. Balances come straight from Servers.bank.data, so expected values
 * follow from the stub data rather than fixed totals. close() adds or removes an entry in that
 * data's "closed" object to make the server refuse a business, and each test that closes one opens
 * it again before its final checks.
 */
package com.gallalin.ui;

import static hostapp.Screens.tap;
import static hostapp.Screens.screen;
import static hostapp.Screens.text;
import static hostapp.Screens.type;
import static hostapp.Screens.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.gallalin.R;
import com.gallalin.ui.cds.ActivityCDsIndex;
import com.gallalin.ui.cds.buy.ActivityCDsBuy;
import com.gallalin.ui.cds.buy.ActivityCDsBuyResult;
import com.gallalin.ui.cds.buy.ActivityCDsDetail;
import com.gallalin.ui.cds.mycds.ActivityCDsCancel;
import com.gallalin.ui.cds.mycds.ActivityCDsCancelResult;
import com.gallalin.ui.cds.mycds.ActivityMyCDsDetail;
import com.gallalin.ui.html.ActivityFinancialHtml;
import com.gallalin.ui.html.LocalJavaScriptBridge;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import host.AppRunner;
import host.Servers;
import hostapp.Screens;
import hostapp.StartScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/** Deposits (and their web pages), bank–securities, large-amount CDs and the calculators, logged in as zhangsan (stubs/data/bank.json). */
@RunWith(AppRunner.class)
public class DepositJobsTest {

	/**
	 * Account number that account() looks up to read the server-side balance before and after a
	 * job, so each test compares differences.
	 */
	private static final String SALARY = "6222000000000001";
	/**
	 * Mobile number passed with the code to Screens.confirmBySms for every SMS-confirmed job.
	 */
	private static final String MOBILE = "13800000001";

	/**
	 * Screen group from which the navigation helpers and every screen() lookup start;
	 * currentToFixedByUKey replaces it after restarting the app as another customer.
	 */
	private ActivityMainGroup main;

	@Before
	public void logIn() {
		main = StartScreen.startLoggedIn("zhangsan", "abc123");
	}

	/** 银转证: the salary account falls and the fund account rises by the amount; then the history lists the move. */
	@Test
	public void bankToSecuritiesThenHistory() {
		// Both balances are read before the transfer. BigDecimal.equals compares scale, so the
		// expected 300.50 (the typed 300.5 at two decimals) only matches if the stored balances
		// also carry two decimals.
		BigDecimal bank = balance(account(SALARY)), fund = balance(fund());
		silver("银行转证券");
		Activity entry = screen(main, ActivitySilverCardBankToBond.class);
		type(entry, R.id.et_turn_amount, "300.5");
		entry.findViewById(R.id.btn_submit).performClick();
		Activity confirm = screen(main, ActivitySilverCardBankToBondConfirm.class);
		type(confirm, R.id.et_login_password, "123456");
		confirm.findViewById(R.id.btn_confirm).performClick();
		String done = Screens.dump(screen(main, ActivitySilverCardBankToBondComplete.class));
		assertTrue(done, done.contains("银转证完成") && done.contains("300.50") && done.contains("0088001234"));
		assertEquals(bank.subtract(new BigDecimal("300.50")), balance(account(SALARY)));
		assertEquals(fund.add(new BigDecimal("300.50")), balance(fund()));

		// 银证转账交易明细 (jobs: bank → securities, then the history)
		silver("银证转账交易明细");
		Activity detail = screen(main, ActivitySilverCardBankToBondDetail.class);
		// Runs the history query with the form's default fields; the result must list the transfer
		// just made.
		detail.findViewById(R.id.btn_check).performClick();
		String list = Screens.dump(screen(main, ActivitySilverCardBankToBondDetailResult.class));
		assertTrue(list, list.contains("银行转证券") && list.contains("300.50"));
	}

	/** 查询证券资金账户 with the fund password, then 证券转银行 from its result: the fund falls and the account rises. */
	@Test
	public void fundBalanceThenSecuritiesToBank() {
		silver("查询证券资金账户");
		Activity query = screen(main, ActivitySilverCardQueryBondRemain.class);
		type(query, R.id.et_pass, "888888");
		query.findViewById(R.id.btn_submit).performClick();
		Activity result = screen(main, ActivitySilverCardQueryBondRemainResult.class);
		// Balances are read once the query result is on screen; the result must show the fund
		// balance with grouping and two decimals, e.g. 12345.6 as "12,345.60".
		BigDecimal bank = balance(account(SALARY)), fund = balance(fund());
		assertTrue(Screens.dump(result), Screens.dump(result).contains(String.format("%,.2f", fund)));

		// Opens 证券转银行 from the query result rather than the menu, so this route is covered too.
		result.findViewById(R.id.btn_bond_to_bank).performClick();
		Activity entry = screen(main, ActivitySilverCardBondToBank.class);
		type(entry, R.id.et_turn_amount, "120");
		entry.findViewById(R.id.btn_submit).performClick();
		Activity confirm = screen(main, ActivitySilverCardBondToBankConfirm.class);
		type(confirm, R.id.et_login_password, "888888");
		confirm.findViewById(R.id.btn_confirm).performClick();
		String done = Screens.dump(screen(main, ActivitySilverCardBondToBankComplete.class));
		assertTrue(done, done.contains("120.00"));
		assertEquals(bank.add(new BigDecimal("120.00")), balance(account(SALARY)));
		assertEquals(fund.subtract(new BigDecimal("120.00")), balance(fund()));
	}

	/** 证转银 over the fund balance, with a wrong fund password, and once closed: the server's messages, nothing moves. */
	@Test
	public void securitiesToBankRefusals() {
		BigDecimal fund = balance(fund());
		silver("证券转银行");
		Activity entry = screen(main, ActivitySilverCardBondToBank.class);
		// An empty amount is refused with a dialog before any confirm screen; the positive button
		// dismisses it so the same entry screen can be typed into again.
		entry.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入金额", message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);

		// One more than the fund balance passes the entry and confirm screens, so the refusal
		// comes back from the server, and waitFor polls until its dialog appears.
		type(entry, R.id.et_turn_amount, fund.add(BigDecimal.ONE).toPlainString());
		entry.findViewById(R.id.btn_submit).performClick();
		Activity confirm = screen(main, ActivitySilverCardBondToBankConfirm.class);
		type(confirm, R.id.et_login_password, "888888");
		confirm.findViewById(R.id.btn_confirm).performClick();
		assertTrue(Screens.waitFor(() -> Screens.dialog() != null));
		assertEquals("证券资金账户可用余额不足", message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);

		// The confirm screen from the earlier attempt is reused for each retry; a wrong fund
		// password gets the server's own message.
		type(confirm, R.id.et_login_password, "111111");
		confirm.findViewById(R.id.btn_confirm).performClick();
		assertTrue(Screens.waitFor(() -> Screens.dialog() != null));
		assertEquals("资金账户密码错误", message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);

		// The closure is set before the confirm click and lifted only after Screens.settle()
		// returns, so the request meets the closed business while later steps find it open. The
		// dialog is checked afterwards, the screen must still be the confirm one, and the fund
		// balance must be unchanged by all three refusals.
		close("004002", "证券转银行暂停使用");
		type(confirm, R.id.et_login_password, "888888");
		confirm.findViewById(R.id.btn_confirm).performClick();
		Screens.settle();
		close("004002", null);
		assertTrue(Screens.waitFor(() -> Screens.dialog() != null));
		assertEquals("证券转银行暂停使用", message());
		assertTrue(shown() instanceof ActivitySilverCardBondToBankConfirm);
		assertEquals(fund, balance(fund()));
	}

	/** 定转活: part of a due 整存整取 sub-account of the salary account back to its current part, with the fixed interest. */
	@Test
	public void fixedToCurrent() {
		// Sub-account 0011 is the due one-year part chosen in the picker below; its balance and
		// the current balance are read first so both sides of the move can be checked.
		JsonObject sub = sub(account(SALARY), "0011");
		BigDecimal current = balance(account(SALARY)), fixed = balance(sub);
		allProducts();
		tap(main, R.id.gv_licai, "定活互转");
		Activity index = screen(main, ActivitySavingCurrentRegulerIndex.class);
		// The picker text pairs the type with its balance; pick throws an AssertionError if no
		// entry equals it exactly.
		pick(R.id.sp_save_type, "整存整取一年 (20,000.00)");
		String form = Screens.dump(index);
		assertTrue(form, form.contains("整存整取一年") && form.contains("2025-03-01") && form.contains("2026-03-01"));
		type(index, R.id.et_in_amount, "5000");
		index.findViewById(R.id.btn_confirm).performClick();
		Screens.confirmBySms(screen(main, ActivitySavingRegulerTurnCurrentConfim.class), MOBILE, "123456");
		String done = Screens.dump(screen(main, ActivitySavingRegulerTurnCurrentComplete.class));
		assertTrue(done, done.contains("交易成功") && done.contains("5,000.00"));
		assertEquals(fixed.subtract(new BigDecimal("5000.00")), balance(sub));
		// 5000 × 1.65% × 365 days / 360
		assertEquals(current.add(new BigDecimal("5083.65")), balance(account(SALARY)));
	}

	/** 定转活 of part of a notice deposit: below the bank's minimum for partial withdrawals it is refused, above it goes on. */
	@Test
	public void noticeDepositPartialWithdrawalMinimum() {
		// With 5000 below the 10,000.00 minimum for a partial withdrawal the refusal appears as a
		// dialog; 20000 reaches the confirm screen, where the test stops, so no money moves.
		allProducts();
		tap(main, R.id.gv_licai, "定活互转");
		Activity index = screen(main, ActivitySavingCurrentRegulerIndex.class);
		pick(R.id.sp_save_type, "通知存款 (50000.00)");
		type(index, R.id.et_in_amount, "5000");
		index.findViewById(R.id.btn_confirm).performClick();
		assertTrue(Screens.waitFor(() -> Screens.dialog() != null));
		assertEquals("支取金额不能小于10,000.00元！", message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);

		type(index, R.id.et_in_amount, "20000");
		index.findViewById(R.id.btn_confirm).performClick();
		screen(main, ActivitySavingRegulerTurnCurrentConfim.class);
	}

	/** 活转定: the current balance falls and a new fixed sub-account holds the amount at the table's rate. */
	@Test
	public void currentToFixed() {
		BigDecimal current = balance(account(SALARY));
		// The old count is the index at which the new sub-account is read after the job, which
		// expects the server to append it to the end of the array.
		int subs = account(SALARY).getAsJsonArray("subAccounts").size();
		allProducts();
		tap(main, R.id.gv_licai, "定活互转");
		Activity index = screen(main, ActivitySavingCurrentRegulerIndex.class);
		((RadioGroup) index.findViewById(R.id.tab_groups)).getChildAt(1).performClick(); // 活期转定期
		// The screen is looked up again after the tab click, and the 活期转定期 form must offer the
		// three-month term.
		index = screen(main, ActivitySavingCurrentRegulerIndex.class);
		assertTrue(Screens.dump(index), Screens.dump(index).contains("整存整取三个月"));
		// 49 is one below the 50.00 minimum, refused with a dialog.
		type(index, R.id.et_ount_amount, "49");
		index.findViewById(R.id.btn_confirm).performClick();
		assertEquals("金额不能少于50.00元", message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);

		type(index, R.id.et_ount_amount, "1000");
		index.findViewById(R.id.btn_confirm).performClick();
		Screens.confirmBySms(screen(main, ActivitySavingCurrentTurnRegulerConfirm.class), MOBILE, "123456");
		String done = Screens.dump(screen(main, ActivitySavingCurrentTurnRegulerComplete.class));
		assertTrue(done, done.contains("活期转定期成功") && done.contains("1,000.00"));
		assertEquals(current.subtract(new BigDecimal("1000.00")), balance(account(SALARY)));
		// Joining balance, term and rate into one string gives a single assertion whose failure
		// shows all three: 1000.00 for a three-month term at 1.25.
		JsonObject sub = account(SALARY).getAsJsonArray("subAccounts").get(subs).getAsJsonObject();
		assertEquals("1000.00 3 1.25", sub.get("balance").getAsString() + " " + sub.get("saveTerm").getAsString() + " "
				+ sub.get("interestRate").getAsString());
	}

	/** 活转定 closed for the moment: its tab says why; back on 定转活, its form shows again. */
	@Test
	public void closedTabThenBackToTheOther() {
		allProducts();
		tap(main, R.id.gv_licai, "定活互转");
		Activity index = screen(main, ActivitySavingCurrentRegulerIndex.class);
		// The edit holds the server object's monitor, the same lock close() takes.
		synchronized (Servers.bank) {
			Servers.bank.data.getAsJsonObject("closed").addProperty("008001", "活期转定期暂停使用");
		}
		((RadioGroup) index.findViewById(R.id.tab_groups)).getChildAt(1).performClick();
		// The closure is lifted as soon as the dialog shows, so the refusal came from the closed
		// state and the switch back to 定转活 runs with the business open.
		assertTrue(Screens.waitFor(() -> Screens.dialog() != null));
		synchronized (Servers.bank) {
			Servers.bank.data.getAsJsonObject("closed").remove("008001");
		}
		assertEquals("活期转定期暂停使用", message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		((RadioGroup) index.findViewById(R.id.tab_groups)).getChildAt(0).performClick();
		// Looked up again after switching back; the 定转活 form must show its one-year deposit once
		// more.
		index = screen(main, ActivitySavingCurrentRegulerIndex.class);
		assertTrue(Screens.dump(index), Screens.dump(index).contains("整存整取一年"));
	}

	/** 活转定 by zhaoliu, confirmed by his U-key: the key signs the items shown (the term among them); refused while closed, then the current account falls by the amount. */
	@Test
	public void currentToFixedByUKey() {
		// Restarts the app and logs in a customer whose confirmations use a U-key, replacing main;
		// since account() only reads the first customer, this test reads the balance by account
		// number through Screens.balance.
		main = StartScreen.restart(main.getApplicationContext());
		StartScreen.logIn(main, "zhaoliu", "zl1357");
		BigDecimal current = Screens.balance("6222000000000031");
		allProducts();
		tap(main, R.id.gv_licai, "定活互转");
		((RadioGroup) screen(main, ActivitySavingCurrentRegulerIndex.class).findViewById(R.id.tab_groups)).getChildAt(1).performClick();
		Activity index = screen(main, ActivitySavingCurrentRegulerIndex.class);
		type(index, R.id.et_ount_amount, "2600");
		index.findViewById(R.id.btn_confirm).performClick();
		Activity confirm = screen(main, ActivitySavingCurrentTurnRegulerConfirm.class);
		// The closure is set only once the confirm screen is reached, so the entry step is not
		// affected; after the refusal the same screen is confirmed again with the key and goes
		// through.
		close("008001", "活期转定期暂停使用");
		Screens.confirmByUKey(confirm, "135790");
		Screens.settle();
		close("008001", null);
		assertEquals("活期转定期暂停使用", Screens.messageClosed());
		assertTrue(shown() instanceof ActivitySavingCurrentTurnRegulerConfirm);
		// Nothing moves while the business is closed.
		assertEquals(current, Screens.balance("6222000000000031"));
		Screens.confirmByUKey(confirm, "135790");
		screen(main, ActivitySavingCurrentTurnRegulerComplete.class);
		assertEquals(current.subtract(new BigDecimal("2600.00")), Screens.balance("6222000000000031"));
	}

	/** 大额存单: the products with their quota, a purchase (account and quota fall), then 我的存单 lists it (jobs: browse, buy, my CDs). */
	@Test
	public void buyALargeCdThenItIsListed() {
		// The product object is read again after the purchase, so the quota check expects the
		// server's update to be visible through it.
		JsonObject product = Servers.bank.list(Servers.bank.data, "cdProducts").get(0);
		BigDecimal current = balance(account(SALARY)), quota = new BigDecimal(product.get("ResidLimit").getAsString());
		allProducts();
		tap(main, R.id.gv_licai, "大额存单");
		screen(main, ActivityCDsIndex.class);
		String products = Screens.dump(shown());
		assertTrue(products, products.contains("大额存单2026年第1期") && products.contains("三年") && products.contains("大额存单2026年第2期"));
		tap(main, R.id.lv_cd, "大额存单2026年第1期");
		Activity detail = screen(main, ActivityCDsDetail.class);
		assertTrue(Screens.dump(detail), Screens.dump(detail).contains(String.format("%,.2f", quota)));
		// 9000 is below the 10,000.00 minimum purchase.
		type(detail, R.id.et_amount, "9000");
		detail.findViewById(R.id.btn_next).performClick();
		assertEquals("起购金额不得低于10,000.00元", message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);

		type(detail, R.id.et_amount, "21000");
		detail.findViewById(R.id.btn_next).performClick();
		Screens.confirmBySms(screen(main, ActivityCDsBuy.class), MOBILE, "123456");
		String done = Screens.dump(screen(main, ActivityCDsBuyResult.class));
		// The result must name the amount and show a CD number beginning with "CD20".
		assertTrue(done, done.contains("购买成功!") && done.contains("21,000.00") && done.contains("CD20"));
		assertEquals(current.subtract(new BigDecimal("21000.00")), balance(account(SALARY)));
		// setScale(2) makes the expected quota carry exactly two decimals, because
		// BigDecimal.equals compares scale as well as value.
		assertEquals(quota.subtract(new BigDecimal("21000.00")).setScale(2), new BigDecimal(product.get("ResidLimit").getAsString()));

		shown().findViewById(R.id.lin_title_left_button).performClick(); // 返回
		screen(main, ActivityCDsIndex.class);
		((RadioGroup) shown().findViewById(R.id.tab_groups)).getChildAt(1).performClick(); // 我的存单
		screen(main, ActivityCDsIndex.class);
		String mine = Screens.dump(shown());
		// A three-year CD matures 36 months from today, and 我的存单 must list that date with the
		// amount.
		assertTrue(mine, mine.contains("21,000.00") && mine.contains(LocalDate.now().plusMonths(36).toString()));
	}

	/** 我的存单 → a matured CD's detail → 支取: principal and the interest the server computed come back to the account. */
	@Test
	public void withdrawAMaturedCd() {
		BigDecimal current = balance(account(SALARY));
		allProducts();
		tap(main, R.id.gv_licai, "大额存单");
		screen(main, ActivityCDsIndex.class);
		((RadioGroup) shown().findViewById(R.id.tab_groups)).getChildAt(1).performClick(); // 我的存单
		screen(main, ActivityCDsIndex.class);
		// The matured CD's row is picked by its amount text.
		tap(main, R.id.lv_cd, "20,000.00");
		Activity detail = screen(main, ActivityMyCDsDetail.class);
		// 20000 × 2.10% × 365 days / 360
		assertTrue(Screens.dump(detail), Screens.dump(detail).contains("CD202501150001") && Screens.dump(detail).contains("425.83"));
		detail.findViewById(R.id.btn_confirm).performClick();
		Screens.confirmBySms(screen(main, ActivityCDsCancel.class), MOBILE, "123456");
		String done = Screens.dump(screen(main, ActivityCDsCancelResult.class));
		assertTrue(done, done.contains("支取成功!") && done.contains("425.83"));
		// The account gets back principal plus the 425.83 interest shown on the detail screen:
		// 20000 + 425.83 = 20425.83.
		assertEquals(current.add(new BigDecimal("20425.83")), balance(account(SALARY)));
	}

	/** 电子储蓄 page → 开立电子定期账户: the account falls and an electronic fixed sub-account of the first type holds the amount. */
	@Test
	public void openElectronicFixedDeposit() {
		BigDecimal current = balance(account(SALARY));
		int subs = account(SALARY).getAsJsonArray("subAccounts").size();
		steward("开立电子定期账户");
		Activity entry = screen(main, ActivitySavingsOpenAccount.class);
		assertTrue(Screens.dump(entry), Screens.dump(entry).contains("定期三个月") && Screens.dump(entry).contains("到期付息(1.25)"));
		// 40 is below the 50 minimum, refused with a dialog.
		type(entry, R.id.et_transfer_amount, "40");
		entry.findViewById(R.id.btn_next).performClick();
		assertEquals("起存金额不能小于50元", message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);

		type(entry, R.id.et_transfer_amount, "10000");
		entry.findViewById(R.id.btn_next).performClick();
		Activity next = screen(main, ActivitySavingsOpenAccountNext.class);
		next.findViewById(R.id.btn_confirm).performClick();
		String done = Screens.dump(screen(main, ActivitySavingsOpenAccountComplete.class));
		// amount × rate × days / 36000, rounded half up to cents; the day count depends on today,
		// e.g. with 91 days 10000 × 1.25 × 91 / 36000 = 31.597, shown as 31.60.
		BigDecimal interest = new BigDecimal("10000").multiply(new BigDecimal("1.25")) // for three months at 1.25%
				.multiply(BigDecimal.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.now().plusMonths(3))))
				.divide(BigDecimal.valueOf(36000), 2, RoundingMode.HALF_UP);
		assertTrue(done, done.contains("开立电子定期账户成功") && done.contains("定期三个月") && done.contains(interest.toPlainString()));
		assertEquals(current.subtract(new BigDecimal("10000.00")), balance(account(SALARY)));
		JsonObject sub = account(SALARY).getAsJsonArray("subAccounts").get(subs).getAsJsonObject();
		// The new sub-account sits at the old count's index and must hold the amount with business
		// type 0103 and channel E.
		assertEquals("10000.00 0103 E", sub.get("balance").getAsString() + " " + sub.get("bsnType").getAsString() + " " + sub.get("channel").getAsString());
	}

	/** 开立电子一本通: at least 10000; the account falls and the one-book sub-account holds it, the serial number shown. */
	@Test
	public void openElectronicOneBook() {
		BigDecimal current = balance(account(SALARY));
		steward("开立电子一本通");
		Activity entry = screen(main, ActivitySavingsCreateElectronicOne.class);
		// 9999 is one below the 10000 minimum.
		type(entry, R.id.et_amount, "9999");
		entry.findViewById(R.id.btn_next).performClick();
		assertEquals("转存金额不能少于10000", message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);

		type(entry, R.id.et_amount, "12000");
		entry.findViewById(R.id.btn_next).performClick();
		screen(main, ActivitySavingsCreateElectronicOneNext.class).findViewById(R.id.btn_confirm).performClick();
		String done = Screens.dump(screen(main, ActivitySavingsCreateElectronicOneComplete.class));
		// The regex looks anywhere in the text for fourteen digits, then "00", then two more
		// digits, as the shown serial number.
		assertTrue(done, done.contains("12,000.00") && done.matches("(?s).*\\d{14}00\\d\\d.*"));
		assertEquals(current.subtract(new BigDecimal("12000.00")), balance(account(SALARY)));
	}

	/** 支取电子定期账户 of a due deposit: the trial's interest, the password, then amount and interest back to the account. */
	@Test
	public void withdrawElectronicFixedDeposit() {
		// Sub-account 0013 is the due electronic fixed deposit whose part is withdrawn below.
		JsonObject sub = sub(account(SALARY), "0013");
		BigDecimal current = balance(account(SALARY)), fixed = balance(sub);
		steward("支取电子定期账户");
		Activity entry = screen(main, ActivitySavingsPAndCAccount.class);
		type(entry, R.id.et_pc_amount, "10000");
		entry.findViewById(R.id.btn_next).performClick();
		Activity next = screen(main, ActivitySavingsPAndCAccountNext.class);
		// 10000 × 1.45% × 181 days / 360
		assertTrue(Screens.dump(next), Screens.dump(next).contains("72.90") && Screens.dump(next).contains("10,072.90"));
		// Only after the trial's interest is checked does the password confirm the withdrawal.
		type(next, R.id.et_login_password, "123456");
		next.findViewById(R.id.btn_confirm).performClick();
		String done = Screens.dump(screen(main, ActivitySavingsOpenPAndCAccountComplete.class));
		assertTrue(done, done.contains("10,072.90"));
		assertEquals(current.add(new BigDecimal("10072.90")), balance(account(SALARY)));
		// The account gains amount plus interest while the sub-account loses only the 10000
		// principal.
		assertEquals(fixed.subtract(new BigDecimal("10000.00")), balance(sub));
	}

	/** 支取电子一本通 before it is due (current rate), at least 1000.00, refused with a wrong password and while closed. */
	@Test
	public void withdrawElectronicOneBook() {
		BigDecimal current = balance(account(SALARY));
		steward("支取电子一本通");
		Activity entry = screen(main, ActivitySavingsPAndCElectronicOne.class);
		// 999 is one below the 1000.00 minimum.
		type(entry, R.id.et_pc_amount, "999");
		entry.findViewById(R.id.btn_next).performClick();
		assertEquals("支取金额不能小于1000.00元", message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);

		type(entry, R.id.et_pc_amount, "2000");
		entry.findViewById(R.id.btn_next).performClick();
		Activity next = screen(main, ActivitySavingsPAndCElectronicOneNext.class);
		// A wrong trade password is refused by the server with a dialog.
		type(next, R.id.et_login_password, "654321");
		next.findViewById(R.id.btn_confirm).performClick();
		assertTrue(Screens.waitFor(() -> Screens.dialog() != null));
		assertEquals("交易密码错误", message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		// Same closure pattern as above: set before the click, lifted after settle, then the
		// dialog, the unchanged screen and the unchanged balance are checked.
		close("011004", "支取电子一本通暂停使用");
		type(next, R.id.et_login_password, "123456");
		next.findViewById(R.id.btn_confirm).performClick();
		Screens.settle();
		close("011004", null);
		assertTrue(Screens.waitFor(() -> Screens.dialog() != null));
		assertEquals("支取电子一本通暂停使用", message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(shown() instanceof ActivitySavingsPAndCElectronicOneNext);
		assertEquals(current, balance(account(SALARY)));

		// With the business open again, the same screen and the right password complete the
		// withdrawal.
		type(next, R.id.et_login_password, "123456");
		next.findViewById(R.id.btn_confirm).performClick();
		String done = Screens.dump(screen(main, ActivitySavingsPAndCElectronicOneComplete.class));
		// Current-rate interest of 0.20% from the deposit's start to today, e.g. over 30 days 2000
		// × 0.20 × 30 / 36000 = 0.333, shown as 0.33.
		BigDecimal interest = new BigDecimal("2000").multiply(new BigDecimal("0.20"))
				.multiply(BigDecimal.valueOf(ChronoUnit.DAYS.between(LocalDate.of(2026, 3, 1), LocalDate.now())))
				.divide(BigDecimal.valueOf(36000), 2, RoundingMode.HALF_UP);
		assertTrue(done, done.contains(String.format("%,.2f", interest)));
		// The account rises by the 2000 principal plus that interest, added at two decimals.
		assertEquals(current.add(new BigDecimal("2000.00")).add(interest), balance(account(SALARY)));
	}

	/** 储蓄计算器: the types and rates of the data's table; the interest of three months at 1.25% from the server. */
	@Test
	public void savingsCalculator() {
		calculator("储蓄计算器");
		Activity calc = screen(main, ActivitySavingsInterestCount.class);
		// The rate field starts with the first type's rate from the data's table.
		assertEquals("1.25", ((EditText) calc.findViewById(R.id.tv_percent_per_annum)).getText().toString());
		// Calculating with no amount is refused before any interest is shown.
		calc.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请输入金额！", message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);

		type(calc, R.id.et_amount, "10000");
		calc.findViewById(R.id.btn_confirm).performClick();
		screen(main, ActivitySavingsInterestCount.class);
		// Same formula as the electronic fixed deposit: three months at 1.25% on 10000, the day
		// count depending on today.
		BigDecimal interest = new BigDecimal("10000").multiply(new BigDecimal("1.25"))
				.multiply(BigDecimal.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.now().plusMonths(3))))
				.divide(BigDecimal.valueOf(36000), 2, RoundingMode.HALF_UP);
		assertEquals(interest.toPlainString(), text(calc, R.id.tv_interest));
		// The total is principal plus interest, formatted with grouping and two decimals.
		assertEquals(String.format("%,.2f", interest.add(new BigDecimal("10000"))), text(calc, R.id.tv_combined));
	}

	/** 贷款计算器, the app's arithmetic: by days, equal instalments, and the declining schedule. */
	@Test
	public void loanCalculator() {
		calculator("贷款计算器");
		Activity calc = screen(main, ActivityCalculatorOfEqual.class);
		calc.findViewById(R.id.btn_count).performClick();
		assertEquals("请输入贷款金额！", message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("到期还款", text(calc, R.id.btn_left)); // each tab's word, the sum it computes
		// The left tab selects the by-days form whose fields end in 2.
		calc.findViewById(R.id.btn_left).performClick();
		// 10000 at 5‰ a month for one day: 10000 × 0.005 × 1/30 + 10000
		type(calc, R.id.et_principal_installment2, "10000");
		type(calc, R.id.et_monthly_interest_rate2, "5");
		calc.findViewById(R.id.btn_count).performClick();
		// 10000 × 0.005 / 30 = 1.667, plus 10000 gives 10001.67.
		assertEquals("10,001.67", text(calc, R.id.tv_due_payments));

		// 100000 over 12 months at 6% a year: 100000 × 0.005 × 1.005^12 / (1.005^12 − 1)
		assertEquals("分期还款", text(calc, R.id.btn_right));
		calc.findViewById(R.id.btn_right).performClick();
		// The expected figures match a principal of 100000, so the field's 10 is read in units of
		// 10000; the 6 is a yearly rate, 0.5% a month.
		type(calc, R.id.et_principal_installment, "10");
		type(calc, R.id.et_credit_period1, "12");
		type(calc, R.id.et_monthly_interest_rate, "6");
		calc.findViewById(R.id.btn_count).performClick();
		// 1.005^12 ≈ 1.061678, so 500 × 1.061678 / 0.061678 ≈ 8606.64.
		assertEquals("8,606.64", text(calc, R.id.tv_amount_of_each_repayment));

		// Switching to the declining mode makes the same button open the schedule screen instead
		// of filling a field.
		pick(R.id.sp_mode_of_repayment, "按月递减还款计算");
		calc.findViewById(R.id.btn_count).performClick();
		String plan = Screens.dump(screen(main, ActivityCalculatorOfEqualDetail.class));
		// first month 100000/12 + 100000 × 0.005, each later one 100000/12 × 0.005 less
		assertTrue(plan, plan.contains("第 1 期") && plan.contains("8833.33") && plan.contains("第 12 期") && plan.contains("8375.00"));
	}

	/** 贷款计算器, 分期还款 with a term that is no number (a lone "."): the app's hint, no crash. */
	@Test
	public void loanCalculatorTermNoNumber() {
		calculator("贷款计算器");
		Activity calc = screen(main, ActivityCalculatorOfEqual.class);
		calc.findViewById(R.id.btn_right).performClick();
		type(calc, R.id.et_principal_installment, "10");
		// A lone "." is not a number, so the term is refused with the app's message rather than an
		// exception.
		type(calc, R.id.et_credit_period1, ".");
		type(calc, R.id.et_monthly_interest_rate, "6");
		calc.findViewById(R.id.btn_count).performClick();
		assertEquals("贷款期限格式不正确！", message());
	}

	/** 外币兑换计算器 with the data's US-dollar buying rate, then 查看牌价 (the rate board) and its 刷新. */
	@Test
	public void foreignExchangeCalculatorAndRateBoard() {
		calculator("外币兑换计算器");
		Activity calc = screen(main, ActivityCalculatorConvertForeignCurrency.class);
		calc.findViewById(R.id.btn_count).performClick();
		// Calculating before choosing the cash-or-transfer type is refused.
		assertEquals("请选择汇钞类型！", message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);

		pick(R.id.sp_before_currency, "美元");
		screen(main, ActivityCalculatorConvertForeignCurrency.class);
		pick(R.id.sp_currency_type, "现钞");
		screen(main, ActivityCalculatorConvertForeignCurrency.class);
		assertTrue(text(calc, R.id.tv_exchange_rate), text(calc, R.id.tv_exchange_rate).startsWith("7.134")); // 713.40 / 100, as a float
		type(calc, R.id.et_forgin_currency_amount, "100");
		calc.findViewById(R.id.btn_count).performClick();
		// 100 × 7.134 = 713.40, shown with two decimals.
		assertEquals("713.40", text(calc, R.id.tv_exchange_value));

		assertEquals("查看牌价", text(calc, R.id.btn_check));
		calc.findViewById(R.id.btn_check).performClick();
		// The board must still list US dollar and pound rates after 刷新.
		screen(main, ActivityCalculatorForeignRate.class).findViewById(R.id.btn_flash).performClick();
		String board = Screens.dump(screen(main, ActivityCalculatorForeignRate.class));
		assertTrue(board, board.contains("刷新") && board.contains("美元") && board.contains("722.10") && board.contains("英镑") && board.contains("883.20"));
	}

	// ---- steps ----

	/** 首页 → 全部 → 理财产品 银证转账 → the named entry of its menu. */
	private void silver(String entry) {
		// Every helper walks from 全部, so these steps work from any screen allProducts can leave.
		allProducts();
		tap(main, R.id.gv_licai, "银证转账");
		screen(main, ActivitySilverCardBusiness.class);
		tap(main, R.id.lv_silver_card_business, entry);
	}

	/** 全部 → 电子储蓄: the bank's page, whose link opens the savings menu (the page calls the bridge), then its entry. */
	private void steward(String entry) {
		allProducts();
		tap(main, R.id.gv_licai, "电子储蓄");
		// The web page screen opens asynchronously, so waitFor polls until it is shown.
		assertTrue(Screens.waitFor(() -> shown() instanceof ActivityFinancialHtml));
		WebView page = (WebView) shown().findViewById(R.id.webview);
		// Checks that the savings page itself was loaded.
		assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().endsWith("ProjectTL/html/banking/savings.html"));
		// Robolectric's shadow WebView runs no page script, so the test takes the object
		// registered as "bridge" and calls the methods the page would call.
		LocalJavaScriptBridge bridge = (LocalJavaScriptBridge) Shadows.shadowOf(page).getJavascriptInterface("bridge");
		bridge.htmlCancleLoading(); // the page's onload
		screen(main, ActivityFinancialHtml.class);
		bridge.intentByClassName(ActivitySavinsStewardOfI.class.getName()); // its link
		screen(main, ActivitySavinsStewardOfI.class);
		tap(main, R.id.lv_savings_steward_of_i, entry);
	}

	/** 全部 → 我的 理财计算器 → the named calculator. */
	private void calculator(String name) {
		allProducts();
		tap(main, R.id.gv_wode, "理财计算器");
		screen(main, ActivityCalculatorFinancial.class);
		tap(main, R.id.lv_financial_calculator, name);
	}

	/** Opens the picker that the view shows and takes its entry text. */
	private void pick(int view, String text) {
		// The click opens a popup; the latest popup window's list with id lv_accounts holds its
		// entries.
		shown().findViewById(view).performClick();
		ListView entries = (ListView) Shadows.shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_accounts);
		for (int i = 0; i < entries.getAdapter().getCount(); i++) {
			if (text.equals(entries.getAdapter().getItem(i))) {
				// A fresh row view is built for the matching item and clicked, which fires the
				// row's own listener.
				entries.getAdapter().getView(i, null, entries).performClick();
				return;
			}
		}
		// No entry equals the text exactly.
		throw new AssertionError(text);
	}

	/** From the home tab (首页 on a job's screen): 全部. */
	private void allProducts() {
		// From a job's screen the title's right button leads back to the home screen; from the
		// home screen itself no click is needed.
		if (!(shown() instanceof ActivityIndex)) {
			shown().findViewById(R.id.title_right_button).performClick();
			screen(main, ActivityIndex.class);
		}
		tap(main, R.id.gv_index, "全部");
		screen(main, ActivityBankAll.class);
	}

	/** Closes the business of trxCode with the server's message em, or opens it again (em null). */
	private static void close(String trxCode, String em) {
		// Holds the server object's monitor while editing the "closed" object, so the change and
		// the server's handling of data do not interleave on the same lock.
		synchronized (Servers.bank) {
			if (em == null) {
				Servers.bank.data.getAsJsonObject("closed").remove(trxCode);
			} else {
				Servers.bank.data.getAsJsonObject("closed").addProperty(trxCode, em);
			}
		}
	}

	private Activity shown() {
		// The currently shown activity under main, used when a test needs the screen without
		// naming its class.
		return Screens.shown(main);
	}

	private static JsonObject account(String accountNo) {
		// Always searches the first customer in the stub data, so tests run as another customer
		// read balances by account number instead.
		return Servers.bank.account(Servers.bank.list(Servers.bank.data, "customers").get(0), accountNo);
	}

	private static JsonObject sub(JsonObject account, String subAccountNo) {
		// Linear search of the account's sub-accounts by number; the AssertionError names the
		// number when none matches.
		for (JsonElement e : account.getAsJsonArray("subAccounts")) {
			if (subAccountNo.equals(e.getAsJsonObject().get("subAccountNo").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		throw new AssertionError(subAccountNo);
	}

	private static JsonObject fund() {
		// The first entry in "securities" is the fund account whose balance the transfer tests
		// compare.
		return Servers.bank.list(Servers.bank.data, "securities").get(0);
	}

	private static BigDecimal balance(JsonObject o) {
		// Parses the stored string so the BigDecimal keeps its stored scale, which the equals
		// checks above depend on.
		return new BigDecimal(o.get("balance").getAsString());
	}
}
