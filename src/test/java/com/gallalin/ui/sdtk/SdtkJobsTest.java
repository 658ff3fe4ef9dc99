/*
 * Drives the loan-card screens for one logged-in customer and checks each result against the bank
 * stub's JSON in Servers.bank.data. Expected amounts are read through card, owed and usable rather
 * than fixed, so they follow whatever the shared data holds when the test runs. Screens are
 * reached through cards(), which opens the card menu from the home grid, then through that menu's
 * rows or the admin menu's rows; next waits for a screen of the given class in the main group.
 * Some tests write to the shared data: activateCard removes its closed service code again, and
 * changeCardPassword always chooses a password different from the current one.
 */
package com.gallalin.ui.sdtk;

import static hostapp.Screens.balance;
import static hostapp.Screens.messageClosed;
import static hostapp.Screens.next;
import static hostapp.Screens.pick;
import static hostapp.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityIndex;
import com.gallalin.ui.ActivityMainGroup;
import com.gallalin.ui.ActivityQueryAccountRemain;
import com.gallalin.ui.sdtk.admin.ActivitySdtkActivateConfirm;
import com.gallalin.ui.sdtk.admin.ActivitySdtkActivateInput;
import com.gallalin.ui.sdtk.admin.ActivitySdtkActivateResult;
import com.gallalin.ui.sdtk.admin.ActivitySdtkAdminIndex;
import com.gallalin.ui.sdtk.admin.ActivitySdtkHangingSolutionInput;
import com.gallalin.ui.sdtk.admin.ActivitySdtkHangingSolutionResult;
import com.gallalin.ui.sdtk.admin.ActivitySdtkPwdModifyInput;
import com.gallalin.ui.sdtk.admin.ActivitySdtkPwdModifyResult;
import com.gallalin.ui.sdtk.admin.ActivitySdtkReportLossInput;
import com.gallalin.ui.sdtk.admin.ActivitySdtkReportLossResult;
import com.gallalin.ui.sdtk.paybank.ActivitySdtkPayBankConfirm;
import com.gallalin.ui.sdtk.paybank.ActivitySdtkPayBankInput;
import com.gallalin.ui.sdtk.paybank.ActivitySdtkPayBankResult;
import com.gallalin.ui.sdtk.query.ActivitySdtkCardInfoQuery;
import com.gallalin.ui.sdtk.query.ActivitySdtkCreditInfoQuery;
import com.gallalin.ui.sdtk.query.ActivitySdtkLoanDetailedQList;
import com.gallalin.ui.sdtk.query.ActivitySdtkLoanDetailedQuery;
import com.gallalin.ui.sdtk.query.ActivitySdtkPaybackDetailedQList;
import com.gallalin.ui.sdtk.query.ActivitySdtkPaybackDetailedQuery;
import com.gallalin.ui.sdtk.query.ActivitySdtkTransDetailedQList;
import com.gallalin.ui.sdtk.query.ActivitySdtkTransDetailedQuery;
import com.gallalin.ui.sdtk.transfer.ActivitySdtkTransferConfirm;
import com.gallalin.ui.sdtk.transfer.ActivitySdtkTransferInput;
import com.gallalin.ui.sdtk.transfer.ActivitySdtkTransferResult;
import com.gallalin.ui.transfer.ActivityTransferAccountBankOfDeposit;
import com.gallalin.util.Common;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import host.Servers;
import hostapp.Screens;
import hostapp.StartScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.math.BigDecimal;
import java.time.LocalDate;

/** zhangsan's 随贷通卡 (bank.json "sdtkCards": 6222160000000001, and …0002 not yet activated) from the home tab. */
@RunWith(host.AppRunner.class)
public class SdtkJobsTest {

	/**
	 * CARD is the activated card and NEW_CARD the one activateCard activates; both are looked up
	 * by accountNo in the stub data.
	 */
	private static final String CARD = "6222160000000001", NEW_CARD = "6222160000000002", PAY = "6222000000000001";
	/**
	 * LISI is a same-bank payee whose balance is checked after transfers, MOBILE receives the SMS
	 * codes, and CERT_NO is the certificate number the admin forms must match.
	 */
	private static final String LISI = "6222000000000011", MOBILE = "13800000001", CERT_NO = "330103199001011230";

	private ActivityMainGroup main;

	@Before
	public void logIn() {
		main = StartScreen.startLoggedIn("zhangsan", "abc123");
	}

	// the cards with their real balance, then a card's detail: usable balance, owed, its actions
	@Test
	public void cardListAndDetail() {
		ActivitySdtkIndex index = cards();
		// The raw balance is formatted with Common.amountFormat so it can be compared with the
		// text the gallery shows.
		String real = Common.amountFormat(str(card(CARD), "balance"));
		Screens.waitFor(() -> Screens.dump(index).contains(real));
		String gallery = Screens.dump(index);
		// "1/2" is the gallery's position indicator for the first of the customer's two cards.
		assertTrue(gallery, gallery.contains("1/2") && gallery.contains(real));
		((AdapterView<?>) index.findViewById(R.id.gallery)).performItemClick(null, 0, 0);
		ActivitySdtkCardInfoQuery detail = next(main, ActivitySdtkCardInfoQuery.class);
		// The wait covers both the balance and the back-loan button, since both appear only once
		// the server has answered.
		assertTrue(Screens.waitFor(() -> !text(detail, R.id.tv_balance).isEmpty() && detail.findViewById(R.id.btn_back_loan).isShown()));
		// Usable balance is balance plus creditLimit minus the sum of loan balances; for example
		// 1000 + 50000 − 8000 gives 43000, which is then formatted.
		assertEquals(Common.amountFormat(usable(CARD).toPlainString()), text(detail, R.id.tv_balance));
		assertEquals(Common.amountFormat(owed(CARD).toPlainString()), text(detail, R.id.tv_bill_account));
		// On this screen tv_available_limit holds the card's status text, not an amount.
		assertEquals("已发卡", text(detail, R.id.tv_available_limit));
	}

	// the card's row in 账户查询 (its list started as its own screen, as nothing in the app starts it) opens the same detail
	@Test
	public void cardDetailFromTheAccountList() {
		shown().startActivityForResult(new Intent(shown(), ActivityQueryAccountRemain.class), 11);
		AdapterView<?> accounts = (AdapterView<?>) next(main, ActivityQueryAccountRemain.class).findViewById(R.id.lv_account_remain);
		Screens.waitFor(() -> accounts.getAdapter() != null && accounts.getAdapter().getCount() > 0);
		for (int i = 0; i < accounts.getAdapter().getCount(); i++) {
			// Rows are matched by the item's toString containing accountNo=, so the test does not
			// depend on list order; every matching row is clicked.
			if (accounts.getAdapter().getItem(i).toString().contains("accountNo=" + CARD)) {
				accounts.performItemClick(null, i, 0);
			}
		}
		ActivitySdtkCardInfoQuery detail = next(main, ActivitySdtkCardInfoQuery.class);
		assertTrue(Screens.waitFor(() -> !text(detail, R.id.tv_balance).isEmpty()));
		assertEquals(Common.amountFormat(usable(CARD).toPlainString()), text(detail, R.id.tv_balance));
	}

	@Test
	public void creditLineQuery() {
		row(cards(), R.id.lv_sdtk_index, 2);
		ActivitySdtkCreditInfoQuery query = next(main, ActivitySdtkCreditInfoQuery.class);
		Screens.waitFor(() -> !text(query, R.id.tv_available_limit).isEmpty());
		assertEquals("签约", text(query, R.id.tv_money_type));
		// The expected available limit is a fixed 50000 minus what is owed, not the data's
		// creditLimit; with 8000 owed it is 42000, formatted by amountFormat.
		assertEquals(Common.amountFormat(new BigDecimal("50000").subtract(owed(CARD)).toPlainString()), text(query, R.id.tv_available_limit));
	}

	// loan detail over the last three months: both of the card's loans
	@Test
	public void loanDetailQuery() {
		cardButton(R.id.sdtk_dkmx);
		ActivitySdtkLoanDetailedQuery query = next(main, ActivitySdtkLoanDetailedQuery.class);
		// The right tab selects the three-month range; the transaction and repayment tests use the
		// middle (one month) and left (one week) tabs.
		query.findViewById(R.id.btn_tab_right).performClick();
		query.findViewById(R.id.btn_check).performClick();
		ActivitySdtkLoanDetailedQList list = next(main, ActivitySdtkLoanDetailedQList.class);
		assertTrue(Screens.waitFor(() -> Screens.dump(list).contains("SD2026000101")));
		String rows = Screens.dump(list);
		assertTrue(rows, rows.contains("SD2026000102") && rows.contains("8,000.00"));
	}

	// transaction detail over the last month: the purchase 3 days ago, not the transfer 40 days ago
	@Test
	public void transactionDetailQuery() {
		cardButton(R.id.sdk_jymx);
		ActivitySdtkTransDetailedQuery query = next(main, ActivitySdtkTransDetailedQuery.class);
		query.findViewById(R.id.btn_tab_middle).performClick();
		query.findViewById(R.id.btn_check).performClick();
		ActivitySdtkTransDetailedQList list = next(main, ActivitySdtkTransDetailedQList.class);
		assertTrue(Screens.waitFor(() -> Screens.dump(list).contains("银泰百货")));
		// The older transfer lies outside the one-month range, so its payee must not appear.
		assertFalse(Screens.dump(list).contains("李四"));
	}

	// repayment detail over the last week: yesterday's repayment, not the one 20 days ago
	@Test
	public void repaymentDetailQuery() {
		cardButton(R.id.sdk_hkmx);
		ActivitySdtkPaybackDetailedQuery query = next(main, ActivitySdtkPaybackDetailedQuery.class);
		query.findViewById(R.id.btn_tab_left).performClick();
		query.findViewById(R.id.btn_check).performClick();
		ActivitySdtkPaybackDetailedQList list = next(main, ActivitySdtkPaybackDetailedQList.class);
		assertTrue(Screens.waitFor(() -> Screens.dump(list).contains("SD2026000102")));
		String rows = Screens.dump(list);
		// Dates are compared as LocalDate.toString text (yyyy-MM-dd), relative to today, so the
		// stub's dates must also be written relative to the run date.
		assertTrue(rows, rows.contains(LocalDate.now().minusDays(1).toString()) && !rows.contains(LocalDate.now().minusDays(20).toString()));
	}

	// refused while 012008 is closed (the bank's message, the form stays), then activated
	@Test
	public void activateCard() {
		ActivitySdtkActivateInput form = admin(0, ActivitySdtkActivateInput.class, R.id.btn_next);
		// Index 1 of the account spinner is expected to be NEW_CARD, because NEW_CARD's password
		// is typed next.
		pick(form, R.id.sp_account, 1);
		form.findViewById(R.id.btn_next).performClick();
		ActivitySdtkActivateConfirm confirm = next(main, ActivitySdtkActivateConfirm.class);
		type(confirm, R.id.et_card_num, CERT_NO);
		type(confirm, R.id.et_pwd, str(card(NEW_CARD), "password"));
		// An entry in the stub's closed map makes the bank refuse that service code with the given
		// text. It is removed as soon as the dialog appears and before any assertion, so a failing
		// check cannot leave the service closed.
		Servers.bank.data.getAsJsonObject("closed").addProperty("012008", "随贷通卡激活暂停服务");
		confirm.findViewById(R.id.btn_confirm).performClick();
		Screens.waitFor(() -> Screens.dialog() != null);
		Servers.bank.data.getAsJsonObject("closed").remove("012008");
		assertTrue(shown() instanceof ActivitySdtkActivateConfirm);
		assertEquals("随贷通卡激活暂停服务", messageClosed());
		// The refusal must leave the card's activation state unchanged.
		assertFalse("0".equals(str(card(NEW_CARD), "AcctRelStat")));
		// The password is typed again so the second attempt does not depend on what the form kept
		// after the refusal.
		type(confirm, R.id.et_pwd, str(card(NEW_CARD), "password"));
		confirm.findViewById(R.id.btn_confirm).performClick();
		assertEquals("随贷通卡已成功激活", text(next(main, ActivitySdtkActivateResult.class), R.id.tv_complete));
		// After activation the stub marks the card with AcctRelStat "0".
		assertEquals("0", str(card(NEW_CARD), "AcctRelStat"));
	}

	// verbal loss report, then its cancelling by the card's password
	@Test
	public void reportLossThenCancelIt() {
		ActivitySdtkReportLossInput loss = admin(1, ActivitySdtkReportLossInput.class, R.id.btn_confirm);
		// This certificate number does not match the card, so the bank refuses it with a mismatch
		// message and the form stays open for a second try.
		type(loss, R.id.et_card_num, "331002198506152017"); // lisi's
		loss.findViewById(R.id.btn_confirm).performClick();
		assertEquals("证件号码与开卡资料不符", messageClosed());
		type(loss, R.id.et_card_num, CERT_NO);
		loss.findViewById(R.id.btn_confirm).performClick();
		assertEquals("随贷通卡口头挂失成功", text(next(main, ActivitySdtkReportLossResult.class), R.id.tv_complete));
		// The loss report writes a state key into the card's JSON; cancelling the loss removes the
		// key, as checked at the end.
		assertEquals("lost", str(card(CARD), "state"));

		shown().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null); // back to the cards
		row(next(main, ActivitySdtkIndex.class), R.id.lv_sdtk_index, 3);
		// adminItem is called directly because the admin menu was just opened by row; calling
		// admin would open the card menu again.
		ActivitySdtkHangingSolutionInput unlock = adminItem(next(main, ActivitySdtkAdminIndex.class), 2, ActivitySdtkHangingSolutionInput.class, R.id.btn_confirm);
		type(unlock, R.id.et_card_num, CERT_NO);
		type(unlock, R.id.et_pwd, str(card(CARD), "password"));
		unlock.findViewById(R.id.btn_confirm).performClick();
		assertEquals("随贷通卡口头解挂成功", text(next(main, ActivitySdtkHangingSolutionResult.class), R.id.tv_complete));
		assertFalse(card(CARD).has("state"));
	}

	@Test
	public void changeCardPassword() {
		ActivitySdtkPwdModifyInput form = admin(3, ActivitySdtkPwdModifyInput.class, R.id.btn_confirm);
		// The new password is whichever of two values differs from the current one, so repeated
		// runs on the same data still make a change: a current 135790 becomes 112233, and anything
		// else becomes 135790.
		String old = str(card(CARD), "password"), changed = old.equals("135790") ? "112233" : "135790";
		type(form, R.id.et_old_pwd, old);
		type(form, R.id.et_new_pwd, changed);
		type(form, R.id.et_new_pwd_confirm, changed);
		form.findViewById(R.id.btn_confirm).performClick();
		assertEquals("随贷通卡密码修改成功", text(next(main, ActivitySdtkPwdModifyResult.class), R.id.tv_complete));
		assertEquals(changed, str(card(CARD), "password"));
	}

	// repaying the card from a debit account: what it owes goes down first; 随贷通卡 opened again lists the card
	@Test
	public void repayCard() {
		row(cards(), R.id.lv_sdtk_index, 0);
		ActivitySdtkPayBankInput form = next(main, ActivitySdtkPayBankInput.class);
		Screens.waitFor(() -> !text(form, R.id.tv_available_remain).isEmpty());
		// The repayment form comes with the card to repay already chosen.
		assertEquals(CARD, text(form, R.id.sp_sdtk_account_self));
		String payer = text(form, R.id.sp_account);
		// Both balances are captured before paying, so the checks below measure only this
		// repayment.
		BigDecimal paying = balance(payer), owed = owed(CARD);
		type(form, R.id.et_back_amount, "1000");
		form.findViewById(R.id.cb_now).performClick();
		form.findViewById(R.id.btn_next).performClick();
		Screens.confirmBySms(next(main, ActivitySdtkPayBankConfirm.class), MOBILE, "123456");
		ActivitySdtkPayBankResult done = next(main, ActivitySdtkPayBankResult.class);
		assertTrue(Screens.waitFor(() -> Screens.dump(done).contains("随贷通卡还款成功")));
		assertEquals(paying.subtract(new BigDecimal("1000")), balance(payer));
		// The payer and the debt each move by exactly 1000, so this repayment carries no fee.
		assertEquals(owed.subtract(new BigDecimal("1000")), owed(CARD));

		done.findViewById(R.id.title_right_button).performClick(); // 首页, then 随贷通卡 again
		next(main, ActivityIndex.class);
		ActivitySdtkIndex index = cards();
		// The balance is read again after the repayment because the card list must show the
		// current value.
		String real = Common.amountFormat(str(card(CARD), "balance"));
		assertTrue(Screens.dump(index), Screens.waitFor(() -> Screens.dump(index).contains(real)));
	}

	// transfer out to an account of this bank, by SMS and the card's password
	@Test
	public void transferOutSameBank() {
		ActivitySdtkTransferInput form = transferForm();
		// For a same-bank transfer, usable balance falls by exactly the amount and the payee rises
		// by the same amount, with no fee.
		BigDecimal usable = usable(CARD), lisi = balance(LISI);
		type(form, R.id.et_get_account_no_own, LISI);
		type(form, R.id.et_get_account_name_own, "李四");
		type(form, R.id.et_payout_amount_self, "1200");
		form.findViewById(R.id.cb_now2).performClick();
		form.findViewById(R.id.btn_next).performClick();
		Screens.confirmBySms(next(main, ActivitySdtkTransferConfirm.class), MOBILE, str(card(CARD), "password"));
		ActivitySdtkTransferResult done = next(main, ActivitySdtkTransferResult.class);
		assertTrue(Screens.waitFor(() -> Screens.dump(done).contains("随贷通卡转出成功")));
		assertEquals(usable.subtract(new BigDecimal("1200")), usable(CARD));
		assertEquals(lisi.add(new BigDecimal("1200")), balance(LISI));
	}

	// transfer out to another bank's account, picked with the bank picker; the fee on top
	@Test
	public void transferOutOtherBank() {
		ActivitySdtkTransferInput form = transferForm();
		((RadioGroup) form.findViewById(R.id.tab_groups)).check(1); // 他行账户
		Screens.waitFor(() -> form.findViewById(R.id.et_get_account_no_other).isShown());
		Screens.settle();
		form.findViewById(R.id.rl_collection_bank_list).performClick();
		Activity bank = next(main, ActivityTransferAccountBankOfDeposit.class);
		// The picker is ready once its query button has a listener; clicking it earlier would do
		// nothing.
		Screens.waitFor(() -> bank.findViewById(R.id.btn_check).hasOnClickListeners());
		bank.findViewById(R.id.btn_check).performClick(); // 中国工商银行, 杭州市, any name
		Screens.settle();
		((ListView) bank.findViewById(R.id.lv_open_bank)).performItemClick(null, 1, 1);
		// Choosing a branch closes the picker and returns to the same form instance.
		Screens.waitFor(() -> shown() == form);
		BigDecimal usable = usable(CARD);
		type(form, R.id.et_get_account_no_other, "6212260000000088");
		type(form, R.id.et_get_account_name_other, "王小二");
		type(form, R.id.et_payout_amount_other, "2000");
		form.findViewById(R.id.cb_now).performClick();
		form.findViewById(R.id.btn_next).performClick();
		ActivitySdtkTransferConfirm confirm = next(main, ActivitySdtkTransferConfirm.class);
		Screens.waitFor(() -> !text(confirm, R.id.tv_get_sxf).isEmpty());
		// A 2000 transfer to another bank shows a 2.00 fee, so usable falls by 2002.00.
		assertEquals("2.00", text(confirm, R.id.tv_get_sxf));
		Screens.confirmBySms(confirm, MOBILE, str(card(CARD), "password"));
		ActivitySdtkTransferResult done = next(main, ActivitySdtkTransferResult.class);
		assertTrue(Screens.waitFor(() -> Screens.dump(done).contains("随贷通卡转出成功")));
		assertEquals(usable.subtract(new BigDecimal("2002.00")), usable(CARD));
	}

	// transfer out: at least 1000 (the app), the card's password (the bank)
	@Test
	public void transferOutRules() {
		ActivitySdtkTransferInput form = transferForm();
		type(form, R.id.et_get_account_no_own, LISI);
		type(form, R.id.et_get_account_name_own, "李四");
		type(form, R.id.et_payout_amount_self, "999");
		form.findViewById(R.id.cb_now2).performClick();
		form.findViewById(R.id.btn_next).performClick();
		// 999 is refused by the app before any request; 1000 passes this check and reaches the
		// bank.
		assertEquals("单笔转账不小于1000元！", messageClosed());
		BigDecimal usable = usable(CARD);
		type(form, R.id.et_payout_amount_self, "1000");
		form.findViewById(R.id.btn_next).performClick();
		// "000000" is sent as the card password; the bank refuses it and usable balance is
		// unchanged.
		Screens.confirmBySms(next(main, ActivitySdtkTransferConfirm.class), MOBILE, "000000");
		assertEquals("交易密码错误", messageClosed());
		assertEquals(usable, usable(CARD));
	}

	private ActivitySdtkIndex cards() {
		// Grid item 5 opens the card menu; the wait below covers its list adapter.
		row(shown(), R.id.gv_index, 5); // 随贷通卡
		ActivitySdtkIndex index = next(main, ActivitySdtkIndex.class);
		Screens.waitFor(() -> ((AdapterView<?>) index.findViewById(R.id.lv_sdtk_index)).getAdapter() != null);
		return index;
	}

	/** A button of the first card's row in the cards' gallery. */
	private void cardButton(int button) {
		Gallery gallery = (Gallery) cards().findViewById(R.id.gallery);
		// getView(0, null, gallery) builds a fresh view for the first card through the adapter, so
		// the click reaches whatever listener the adapter sets there.
		gallery.getAdapter().getView(0, null, gallery).findViewById(button).performClick();
	}

	private ActivitySdtkTransferInput transferForm() {
		row(cards(), R.id.lv_sdtk_index, 1);
		ActivitySdtkTransferInput form = next(main, ActivitySdtkTransferInput.class);
		// The form is returned only after the server has filled in the available balance and
		// pending work has settled.
		Screens.waitFor(() -> !text(form, R.id.tv_available_remain).isEmpty());
		Screens.settle();
		return form;
	}

	/** 随贷通卡管理, then its item at position; once its button works. */
	private <T extends Activity> T admin(int position, Class<T> type, int button) {
		// Row 3 of the card menu opens the admin menu.
		row(cards(), R.id.lv_sdtk_index, 3);
		return adminItem(next(main, ActivitySdtkAdminIndex.class), position, type, button);
	}

	private <T extends Activity> T adminItem(ActivitySdtkAdminIndex index, int position, Class<T> type, int button) {
		row(index, R.id.lv_sdtk_admin_index, position);
		T screen = next(main, type);
		// The screen is returned only once its button has a click listener, so callers can press
		// it straight away.
		Screens.waitFor(() -> screen.findViewById(button).hasOnClickListeners());
		return screen;
	}

	private static void type(Activity screen, int field, String text) {
		((TextView) screen.findViewById(field)).setText(text);
	}

	private static String text(Activity screen, int view) {
		// The text is trimmed so that padded values compare equal to expected strings.
		return ((TextView) screen.findViewById(view)).getText().toString().trim();
	}

	private Activity shown() {
		return Screens.shown(main);
	}

	private static JsonObject card(String no) {
		// Only the "100000001" array under sdtkCards is searched; a number not found there fails
		// the test with an AssertionError naming it.
		for (JsonElement c : Servers.bank.data.getAsJsonObject("sdtkCards").getAsJsonArray("100000001")) {
			if (no.equals(str(c.getAsJsonObject(), "accountNo"))) {
				return c.getAsJsonObject();
			}
		}
		throw new AssertionError(no);
	}

	private static BigDecimal owed(String no) {
		BigDecimal owed = BigDecimal.ZERO;
		// Sums LoanBal over all of the card's loans, so a card with no loans owes zero; loans of
		// 5000 and 3000 give 8000.
		for (JsonElement l : card(no).getAsJsonArray("loans")) {
			owed = owed.add(new BigDecimal(str(l.getAsJsonObject(), "LoanBal")));
		}
		return owed;
	}

	private static BigDecimal usable(String no) {
		JsonObject card = card(no);
		// With balance 1000, creditLimit 50000 and 8000 owed, usable is 43000.
		return new BigDecimal(str(card, "balance")).add(new BigDecimal(str(card, "creditLimit"))).subtract(owed(no));
	}

	private static String str(JsonObject o, String key) {
		// A missing key reads as an empty string, which lets reportLossThenCancelIt tell a removed
		// state from any value; amount keys must be present, because the callers parse them with
		// BigDecimal.
		return o.has(key) ? o.get(key).getAsString() : "";
	}
}
