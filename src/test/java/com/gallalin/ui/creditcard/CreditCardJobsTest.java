package com.gallalin.ui.creditcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityMainGroup;
import com.gallalin.util.Common;
import com.gallalin.util.LoginUtilUpdate;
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

/** The credit-card jobs of zhangsan (cards 6259000000000001, and …0002 not yet activated) from the home tab's 信用卡. */
@RunWith(AppRunner.class)
public class CreditCardJobsTest {

	private static final String CARD = "6259000000000001", NEW_CARD = "6259000000000002", LISI_CARD = "6259000000000011";
	private static final String PAY = "6222000000000001", PAY2 = "6222000000000002", MOBILE = "13800000001";

	private ActivityMainGroup main;

	@Before
	public void logIn() {
		LoginUtilUpdate.mCleanLoginData();
		main = StartScreen.start();
		StartScreen.logIn(main, "zhangsan", "abc123");
	}

	// overview, then bill summary and account detail
	@Test
	public void overviewBillAndDetail() {
		ActivityCreditCardBusiness cards = cards();
		assertTrue(Screens.waitFor(() -> Screens.dump(cards).contains("账单日:05")));
		String gallery = Screens.dump(cards);
		assertTrue(gallery, gallery.contains("剩余额度:" + Common.amountFormat(usable(CARD))) && gallery.contains("1/2"));

		((AdapterView<?>) cards.findViewById(R.id.gallery)).performItemClick(null, 0, 0);
		ActivityCreditCardBill bill = next(ActivityCreditCardBill.class);
		Screens.waitFor(() -> text(bill, R.id.tv_bill_date).equals("05"));
		assertEquals("￥" + Common.amountFormat(owed(CARD)), text(bill, R.id.tv_not_back));
		assertEquals("3,200.00", text(bill, R.id.tv_bill_sumAmt));
		assertEquals("320.00", text(bill, R.id.tv_min_back));

		bill.findViewById(R.id.lin_credit_detial).performClick();
		ActivityCreditCardDetial detail = next(ActivityCreditCardDetial.class);
		Screens.waitFor(() -> !text(detail, R.id.tv_credit_limit).isEmpty());
		assertEquals("20,000.00", text(detail, R.id.tv_credit_limit));
		assertEquals(Common.amountFormat(usable(CARD)), text(detail, R.id.tv_available_limit));
	}

	// unbilled transactions: the first page of ten, newest first
	@Test
	public void unbilledTransactions() {
		ActivityCreditCardBill bill = bill();
		bill.findViewById(R.id.rl_not_bill).performClick();
		ActivityCreditCardNotBill list = next(ActivityCreditCardNotBill.class);
		Screens.waitFor(() -> Screens.dump(list).contains("肯德基"));
		String rows = Screens.dump(list);
		assertTrue(rows, rows.contains("肯德基") && rows.contains("药房") && !rows.contains("书店"));
	}

	// history bill: last month's header and its transactions
	@Test
	public void historyBill() {
		ActivityCreditCardBill bill = bill();
		bill.findViewById(R.id.rl_history_bill).performClick();
		ActivityCreditCardHistoryBill month = next(ActivityCreditCardHistoryBill.class);
		month.findViewById(R.id.btn_next).performClick();
		ActivityCreditCardHistoryBillList list = next(ActivityCreditCardHistoryBillList.class);
		Screens.waitFor(() -> Screens.dump(list).contains("台州航空票务"));
		String rows = Screens.dump(list);
		assertTrue(rows, rows.contains("￥3,200.00") && rows.contains("￥320.00") && rows.contains("台州航空票务"));
	}

	@Test
	public void repayOwnCard() {
		menu(cards(), 1); // 信用卡还款
		ActivityCreditCardBackLoan form = next(ActivityCreditCardBackLoan.class);
		Screens.waitFor(() -> !text(form, R.id.tv_available_remain).isEmpty());
		assertEquals(CARD, text(form, R.id.sp_back_account));
		BigDecimal paying = balance(PAY), card = money(card(CARD), "balance");
		type(form, R.id.et_back_amount, "500");
		form.findViewById(R.id.cb_now).performClick(); // 立即
		form.findViewById(R.id.btn_next).performClick();

		Screens.confirmBySms(next(ActivityCreditCardSelfBackLoanConfirm.class), MOBILE, "123456");
		ActivityCreditCardSelfBackLoanComplete done = next(ActivityCreditCardSelfBackLoanComplete.class);
		assertEquals(CARD, text(done, R.id.tv_credit_card_num));
		assertEquals(paying.subtract(new BigDecimal("500")), balance(PAY));
		assertEquals(card.add(new BigDecimal("500")), money(card(CARD), "balance"));
	}

	@Test
	public void repayAnotherPersonsCard() {
		menu(cards(), 1);
		ActivityCreditCardBackLoan form = next(ActivityCreditCardBackLoan.class);
		Screens.settle();
		form.findViewById(R.id.btn_right).performClick(); // 本行其他信用卡
		pick(form, R.id.ap_pay_account, 1);
		Screens.settle();
		assertEquals(PAY2, text(form, R.id.ap_pay_account));
		BigDecimal paying = balance(PAY2), card = money(lisiCard(), "balance");
		type(form, R.id.et_account_num, LISI_CARD);
		type(form, R.id.et_credit_card_name, "李四");
		type(form, R.id.et_other_back_amount, "300");
		form.findViewById(R.id.cb_now2).performClick();
		form.findViewById(R.id.btn_next).performClick();

		Screens.confirmBySms(next(ActivityCreditCardOtherBackLoanConfirm.class), MOBILE, "123456");
		ActivityCreditCardOtherBackLoanComplete done = next(ActivityCreditCardOtherBackLoanComplete.class);
		assertEquals("李四", text(done, R.id.tv_credit_card_name));
		assertEquals(paying.subtract(new BigDecimal("300")), balance(PAY2));
		assertEquals(card.add(new BigDecimal("300")), money(lisiCard(), "balance"));
	}

	@Test
	public void transferOutOfTheCard() {
		menu(cards(), 0); // 信用卡转账
		ActivityCreditCardTransfer form = next(ActivityCreditCardTransfer.class);
		Screens.settle();
		assertEquals(PAY, text(form, R.id.spAccount));
		BigDecimal usable = new BigDecimal(usable(CARD)), receiving = balance(PAY);
		type(form, R.id.et_back_amount, "200");
		form.findViewById(R.id.cb_now).performClick();
		form.findViewById(R.id.btn_next).performClick();

		ActivityCreditCardTransferConfirm confirm = next(ActivityCreditCardTransferConfirm.class);
		type(confirm, R.id.et_PayPass, card(CARD).get("password").getAsString());
		Screens.confirmBySms(confirm, MOBILE, "");
		ActivityCreditCardTransferComplete done = next(ActivityCreditCardTransferComplete.class);
		assertEquals(PAY, text(done, R.id.tv_collection_account));
		assertEquals(usable.subtract(new BigDecimal("200")), new BigDecimal(usable(CARD)));
		assertEquals(receiving.add(new BigDecimal("200")), balance(PAY));
	}

	private void menu(ActivityCreditCardBusiness cards, int position) {
		((AdapterView<?>) cards.findViewById(R.id.lv_credit_card)).performItemClick(null, position, 0);
	}

	private ActivityCreditCardBusiness cards() {
		((AdapterView<?>) shown().findViewById(R.id.gv_index)).performItemClick(null, 4, 0); // 信用卡
		ActivityCreditCardBusiness cards = next(ActivityCreditCardBusiness.class);
		Screens.settle();
		return cards;
	}

	private ActivityCreditCardBill bill() {
		ActivityCreditCardBusiness cards = cards();
		((AdapterView<?>) cards.findViewById(R.id.gallery)).performItemClick(null, 0, 0);
		ActivityCreditCardBill bill = next(ActivityCreditCardBill.class);
		Screens.settle();
		return bill;
	}

	/** The screen of that type once it is shown. */
	private <T extends Activity> T next(Class<T> type) {
		assertTrue(Screens.dump(shown()), Screens.waitFor(() -> type.isInstance(shown())));
		return type.cast(shown());
	}

	/** Picks row position of the list that tapping the view opens. */
	private static void pick(Activity screen, int view, int position) {
		screen.findViewById(view).performClick();
		ListView rows = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_accounts);
		rows.getAdapter().getView(position, null, rows).performClick();
	}

	private static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	private static String text(Activity screen, int view) {
		return ((TextView) screen.findViewById(view)).getText().toString();
	}

	private Activity shown() {
		return Screens.shown(main);
	}

	private static JsonObject card(String no) {
		for (com.google.gson.JsonElement c : Servers.bank.data.getAsJsonObject("creditCards").getAsJsonArray("100000001")) {
			if (no.equals(c.getAsJsonObject().get("accountNo").getAsString())) {
				return c.getAsJsonObject();
			}
		}
		throw new AssertionError(no);
	}

	private static JsonObject lisiCard() {
		return Servers.bank.data.getAsJsonObject("creditCards").getAsJsonArray("100000002").get(0).getAsJsonObject();
	}

	private static BigDecimal balance(String account) {
		for (com.google.gson.JsonElement a : Servers.bank.data.getAsJsonArray("customers").get(0).getAsJsonObject().getAsJsonArray("accounts")) {
			if (account.equals(a.getAsJsonObject().get("accountNo").getAsString())) {
				return money(a.getAsJsonObject(), "balance");
			}
		}
		throw new AssertionError(account);
	}

	private static BigDecimal money(JsonObject o, String key) {
		return new BigDecimal(o.get(key).getAsString());
	}

	private static String usable(String no) {
		return money(card(no), "creditLimit").add(money(card(no), "balance")).toPlainString();
	}

	private static String owed(String no) {
		return new BigDecimal("3200.00").subtract(money(card(no), "paidAmt")).toPlainString();
	}
}
