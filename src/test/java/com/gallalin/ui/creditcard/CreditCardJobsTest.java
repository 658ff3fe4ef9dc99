/*
 * Drives the credit-card jobs on the app's screens and checks each result twice: in the text the
 * screens show, and in the bank stub's JSON held by Servers.bank. Each test starts logged in,
 * opens the cards screen through cards() and picks a menu position. It then moves from screen to
 * screen with next(), which waits for the wanted activity and lets it settle. Expected figures are
 * worked out from the stub data (usable(), owed(), balance()) or captured before a job and
 * compared after it, so most checks hold whatever the stub's starting amounts are.
 */
package com.gallalin.ui.creditcard;

import static hostapp.Screens.messageClosed;
import static hostapp.Screens.pick;
import static hostapp.Screens.text;
import static hostapp.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gallalin.R;
import com.gallalin.ui.ActivityMainGroup;
import com.gallalin.ui.ActivityQueryAccountRemain;
import com.gallalin.ui.creditCardAutoPay.ActivityCreditCardAutoPayDelete;
import com.gallalin.ui.creditCardAutoPay.ActivityCreditCardAutoPayDeleteSuccess;
import com.gallalin.ui.creditCardAutoPay.ActivityCreditCardAutoPayDetail;
import com.gallalin.ui.creditCardAutoPay.ActivityCreditCardAutoPayIndex;
import com.gallalin.ui.creditCardAutoPay.ActivityCreditCardAutoPaySetting;
import com.gallalin.ui.creditCardAutoPay.ActivityCreditCardAutoPaySettingSuccess;
import com.gallalin.ui.creditCardElecBill.ActivityCreditCardElecBillDetail;
import com.gallalin.ui.creditCardElecBill.ActivityCreditCardElecBillEdit;
import com.gallalin.ui.creditCardElecBill.ActivityCreditCardElecBillEditSuccess;
import com.gallalin.ui.creditCardElecBill.ActivityCreditCardElecBillIndex;
import com.gallalin.util.Common;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import host.AppRunner;
import host.Servers;
import hostapp.Screens;
import hostapp.StartScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The credit-card jobs of zhangsan (cards 6259000000000001, and …0002 not yet activated) from the home tab's 信用卡. */
@RunWith(AppRunner.class)
public class CreditCardJobsTest {

	/**
	 * LISI_CARD is typed in as another customer's card, and lisiCard() reads that customer's first
	 * card, so the two must be the same card in the stub data.
	 */
	private static final String CARD = "6259000000000001", NEW_CARD = "6259000000000002", LISI_CARD = "6259000000000011";
	/**
	 * The paying-account pickers list PAY at position 0 and PAY2 at position 1. MOBILE is the
	 * number whose SMS code confirmBySms uses.
	 */
	private static final String PAY = "6222000000000001", PAY2 = "6222000000000002", MOBILE = "13800000001";
	/**
	 * LOST_CARD is the third card, picked at position 2. CERT_NO is the holder's ID number, which
	 * the activation, password and loss forms check.
	 */
	private static final String LOST_CARD = "6259000000000003", CERT_NO = "330103199001011230";

	private ActivityMainGroup main;

	@Before
	public void logIn() {
		// Every test starts from a new logged-in session. Tests read balances and passwords from
		// the stub before they act instead of assuming them.
		main = StartScreen.startLoggedIn("zhangsan", "abc123");
	}

	// overview, then bill summary and account detail
	@Test
	public void overviewBillAndDetail() {
		ActivityCreditCardBusiness cards = cards();
		// The gallery fills in only after the bank answers, so the test waits for the statement
		// day before it reads the limit.
		assertTrue(Screens.waitFor(() -> Screens.dump(cards).contains("账单日:05")));
		String gallery = Screens.dump(cards);
		// "1/3" is the gallery's position out of the customer's three cards. The remaining limit
		// goes through the same Common.amountFormat as the screen, so the two strings match.
		assertTrue(gallery, gallery.contains("剩余额度:" + Common.amountFormat(usable(CARD))) && gallery.contains("1/3"));

		((AdapterView<?>) cards.findViewById(R.id.gallery)).performItemClick(null, 0, 0);
		// Gallery item 0 is CARD, so its bill opens.
		ActivityCreditCardBill bill = next(ActivityCreditCardBill.class);
		Screens.waitFor(() -> text(bill, R.id.tv_bill_date).equals("05"));
		// Example: with paidAmt 500.00, owed() gives 3200.00 - 500.00 = 2700.00, which the screen
		// shows formatted after ￥.
		assertEquals("￥" + Common.amountFormat(owed(CARD)), text(bill, R.id.tv_not_back));
		assertEquals("3,200.00", text(bill, R.id.tv_bill_sumAmt));
		// 320.00 is a tenth of the 3,200.00 statement total.
		assertEquals("320.00", text(bill, R.id.tv_min_back));

		bill.findViewById(R.id.lin_credit_detial).performClick();
		ActivityCreditCardDetial detail = next(ActivityCreditCardDetial.class);
		Screens.waitFor(() -> !text(detail, R.id.tv_credit_limit).isEmpty());
		assertEquals("20,000.00", text(detail, R.id.tv_credit_limit));
		// The available limit must equal the limit plus the card's balance, as usable() computes
		// it.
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
		// 书店 is expected to fall outside the first page, so the stub must keep it older than the
		// ten newer unbilled rows.
		assertTrue(rows, rows.contains("肯德基") && rows.contains("药房") && !rows.contains("书店"));
	}

	// history bill: last month's header and its transactions
	@Test
	public void historyBill() {
		ActivityCreditCardBill bill = bill();
		bill.findViewById(R.id.rl_history_bill).performClick();
		ActivityCreditCardHistoryBill month = next(ActivityCreditCardHistoryBill.class);
		// The month picker is left as it is, so last month's bill is requested.
		month.findViewById(R.id.btn_next).performClick();
		ActivityCreditCardHistoryBillList list = next(ActivityCreditCardHistoryBillList.class);
		Screens.waitFor(() -> Screens.dump(list).contains("台州航空票务"));
		String rows = Screens.dump(list);
		// The list header repeats the statement total and the minimum, each with ￥.
		assertTrue(rows, rows.contains("￥3,200.00") && rows.contains("￥320.00") && rows.contains("台州航空票务"));
	}

	@Test
	public void repayOwnCard() {
		// Repays 500 from PAY to CARD. The card's balance is negative while money is owed, so a
		// repayment adds to it. Example: balance -3000.00 becomes -2500.00, and with a 20,000.00
		// limit usable() goes from 17000.00 to 17500.00.
		menu(cards(), 1); // 信用卡还款
		ActivityCreditCardBackLoan form = next(ActivityCreditCardBackLoan.class);
		// The form fills the paying account's balance after the bank answers; typing earlier could
		// be overwritten.
		Screens.waitFor(() -> !text(form, R.id.tv_available_remain).isEmpty());
		assertEquals(CARD, text(form, R.id.sp_back_account));
		// Both amounts are captured here so the later checks are differences, independent of
		// earlier tests' changes.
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
		Screens.waitFor(() -> !text(form, R.id.tv_available_remain).isEmpty());
		// The other-card tab uses its own fields (et_account_num, et_credit_card_name,
		// et_other_back_amount, cb_now2), not those of the own-card tab.
		form.findViewById(R.id.btn_right).performClick(); // 本行其他信用卡
		pick(form, R.id.ap_pay_account, 1);
		// The wait compares against toPlainString, so the screen must show the balance
		// unformatted, for example 5000.00 rather than 5,000.00.
		Screens.waitFor(() -> text(form, R.id.tv_available_remain1).equals(balance(PAY2).toPlainString()));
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
		// The other customer's card gains the 300 that PAY2 lost.
		assertEquals(card.add(new BigDecimal("300")), money(lisiCard(), "balance"));
	}

	// own card again after the other card's tab: the amount is checked against the own tab's paying account
	@Test
	public void repayOwnCardAfterTheOtherTab() {
		menu(cards(), 1);
		ActivityCreditCardBackLoan form = next(ActivityCreditCardBackLoan.class);
		Screens.waitFor(() -> !text(form, R.id.tv_available_remain).isEmpty());
		// Picking PAY2 on the other tab first is what this test depends on: the own tab must still
		// check against PAY.
		form.findViewById(R.id.btn_right).performClick();
		Screens.settle();
		pick(form, R.id.ap_pay_account, 1);
		Screens.waitFor(() -> text(form, R.id.tv_available_remain1).equals(balance(PAY2).toPlainString()));
		form.findViewById(R.id.btn_left).performClick();
		Screens.settle();
		// Needs PAY's balance to be at least PAY2's balance plus 1, or the form would refuse the
		// amount for PAY as well.
		type(form, R.id.et_back_amount, balance(PAY2).add(BigDecimal.ONE).toPlainString()); // within PAY's balance
		form.findViewById(R.id.cb_now).performClick();
		form.findViewById(R.id.btn_next).performClick();
		// Reaching the confirm screen is the whole check; a refusal message would leave the form
		// shown and make next() fail.
		next(ActivityCreditCardSelfBackLoanConfirm.class);
	}

	@Test
	public void transferOutOfTheCard() {
		menu(cards(), 0); // 信用卡转账
		ActivityCreditCardTransfer form = next(ActivityCreditCardTransfer.class);
		Screens.waitFor(() -> !text(form, R.id.spAccount).isEmpty());
		assertEquals(PAY, text(form, R.id.spAccount));
		// Transferring out of the card lowers its balance, so the usable amount falls by what is
		// sent. Example: 17000.00 becomes 16800.00 for 200.
		BigDecimal usable = new BigDecimal(usable(CARD)), receiving = balance(PAY);
		type(form, R.id.et_back_amount, "200");
		form.findViewById(R.id.cb_now).performClick();
		form.findViewById(R.id.btn_next).performClick();

		ActivityCreditCardTransferConfirm confirm = next(ActivityCreditCardTransferConfirm.class);
		// The card's password is read from the stub, so the test follows any change made by
		// changeCardPassword.
		type(confirm, R.id.et_PayPass, card(CARD).get("password").getAsString());
		Screens.confirmBySms(confirm, MOBILE, "");
		ActivityCreditCardTransferComplete done = next(ActivityCreditCardTransferComplete.class);
		assertEquals(PAY, text(done, R.id.tv_collection_account));
		assertEquals(usable.subtract(new BigDecimal("200")), new BigDecimal(usable(CARD)));
		assertEquals(receiving.add(new BigDecimal("200")), balance(PAY));
	}

	// to one's own account again after the other account's tab: the account's name still goes with it
	@Test
	public void transferOutAfterTheOtherTab() {
		menu(cards(), 0);
		ActivityCreditCardTransfer form = next(ActivityCreditCardTransfer.class);
		Screens.waitFor(() -> !text(form, R.id.spAccount).isEmpty());
		form.findViewById(R.id.btn_right).performClick();
		// Switching tabs and back without settling is deliberate; the confirm screen must still
		// open for the own account.
		form.findViewById(R.id.btn_left).performClick();
		type(form, R.id.et_back_amount, "200");
		form.findViewById(R.id.cb_now).performClick();
		form.findViewById(R.id.btn_next).performClick();
		next(ActivityCreditCardTransferConfirm.class);
	}

	@Test
	public void pointsQuery() {
		menu(cards(), 3); // 我的积分查询
		ActivityCreditCardScoreQuery query = next(ActivityCreditCardScoreQuery.class);
		Screens.waitFor(() -> !text(query, R.id.tv_total_score).isEmpty());
		// Total, available and new points are fixed values of the stub data for this card.
		assertEquals("12850", text(query, R.id.tv_total_score));
		assertEquals("10850", text(query, R.id.tv_available_score));
		assertEquals("968", text(query, R.id.tv_newadd_score)); // since the last statement
		query.findViewById(R.id.btn_check).performClick(); // yesterday to today
		ActivityCreditCardScoreQueryResult result = next(ActivityCreditCardScoreQueryResult.class);
		String rows = Screens.dump(result);
		// The default range is yesterday to today, so the 240 exchange shows up and a 600 row must
		// not.
		assertTrue(rows, rows.contains("积分兑换") && rows.contains("240") && !rows.contains("600"));
	}

	// activate card: the not yet activated card, the holder's ID number and the card's mobile
	@Test
	public void activateCard() {
		// manager() waits until the activate button has its listener, because the form attaches it
		// only after loading the cards.
		ActivityCreditCardManagerActivateInput form = manager(0, ActivityCreditCardManagerActivateInput.class, R.id.btn_activate);
		// Position 1 of the card picker is NEW_CARD, the card not yet activated.
		pick(form, R.id.et_credit_card_num, 1);
		type(form, R.id.et_card_num, CERT_NO);
		type(form, R.id.et_phone_num, MOBILE);
		form.findViewById(R.id.btn_activate).performClick();
		next(ActivityCreditCardManagerActivateConfirm.class).findViewById(R.id.btn_confirm).performClick();
		assertEquals("激活完成！", text(next(ActivityCreditCardManagerActivateComplete.class), R.id.tv_complete));
		// The stub marks the card "active" only after the confirm screen's button is pressed.
		assertEquals("active", card(NEW_CARD).get("state").getAsString());
	}

	@Test
	public void setPasswordForTheNewCard() {
		ActivityCreditCardNewPassword form = manager(1, ActivityCreditCardNewPassword.class, R.id.btn_next);
		type(form, R.id.et_credit_card_num, NEW_CARD);
		form.findViewById(R.id.btn_next).performClick();
		ActivityCreditCardNewPasswordInput input = next(ActivityCreditCardNewPasswordInput.class);
		type(input, R.id.et_card_num, CERT_NO);
		type(input, R.id.et_phone_num, MOBILE);
		type(input, R.id.et_check_code, "456");
		type(input, R.id.et_new_password, "135790");
		type(input, R.id.et_confirm_password, "135790");
		input.findViewById(R.id.btn_confirm).performClick();
		// The completion text is trimmed because the screen's text can carry whitespace around the
		// message.
		assertEquals("设立密码完成！", text(next(ActivityCreditCardNewPasswordComplete.class), R.id.tv_complete).trim());
		assertEquals("135790", card(NEW_CARD).get("password").getAsString());
	}

	@Test
	public void changeCardPassword() {
		ActivityCreditCardFixPassword form = manager(2, ActivityCreditCardFixPassword.class, R.id.btn_confirm);
		// The new password is whichever of two values differs from the current one. Example: old
		// "246810" gives "135791", and any other old value gives "246810", so the change is real
		// on every run.
		String old = card(CARD).get("password").getAsString(), changed = old.equals("246810") ? "135791" : "246810";
		type(form, R.id.et_beford_password, old);
		type(form, R.id.et_new_password, changed);
		type(form, R.id.et_confirm_password, changed);
		form.findViewById(R.id.btn_confirm).performClick();
		assertEquals("密码修改成功！", text(next(ActivityCreditCardFixPasswordComplete.class), R.id.tv_complete));
		assertEquals(changed, card(CARD).get("password").getAsString());
	}

	// verbal loss report of the third card; then the card's other jobs are refused
	@Test
	public void verbalLossReport() {
		ActivityCreditCardReportLoss form = manager(3, ActivityCreditCardReportLoss.class, R.id.btn_confirm);
		// Position 2 is LOST_CARD. The confirm screen then asks for the login password "abc123".
		pick(form, R.id.sp_credit_num, 2);
		type(form, R.id.et_card_num, CERT_NO);
		form.findViewById(R.id.btn_confirm).performClick();
		ActivityCreditCardReportLossConfirm confirm = next(ActivityCreditCardReportLossConfirm.class);
		type(confirm, R.id.et_password, "abc123");
		confirm.findViewById(R.id.btn_confirm).performClick();
		ActivityCreditCardReportLossComplete done = next(ActivityCreditCardReportLossComplete.class);
		assertEquals(LOST_CARD, text(done, R.id.tv_credit_num));
		assertEquals("lost", card(LOST_CARD).get("state").getAsString());

		done.findViewById(R.id.lin_title_left_button).performClick();
		((AdapterView<?>) next(ActivityCreditCardManager.class).findViewById(R.id.lv_credit_card_manager)).performItemClick(null, 2, 0);
		ActivityCreditCardFixPassword change = next(ActivityCreditCardFixPassword.class);
		// The screen loads its cards before it attaches the listener; clicking earlier would do
		// nothing.
		Screens.waitFor(() -> change.findViewById(R.id.btn_confirm).hasOnClickListeners());
		pick(change, R.id.sp_credit_num, 2);
		type(change, R.id.et_beford_password, "334455");
		type(change, R.id.et_new_password, "443322");
		type(change, R.id.et_confirm_password, "443322");
		change.findViewById(R.id.btn_confirm).performClick();
		// messageClosed returns the refusal text; the stub rejects any job on a card whose state
		// is "lost".
		assertEquals("账户" + LOST_CARD + "已挂失，不能办理该业务", messageClosed());
	}

	// bill delivery: from e-mail to paper, to an address picked by province and city
	@Test
	public void billDeliverySettings() {
		manager(4, ActivityCreditCardElecBillIndex.class, R.id.btn_next).findViewById(R.id.btn_next).performClick();
		ActivityCreditCardElecBillDetail detail = next(ActivityCreditCardElecBillDetail.class);
		assertEquals("电子账单", text(detail, R.id.tv_credit_dqjsfs));
		// Switching from e-mail (the current mode) to paper makes the edit screen ask for an
		// address.
		pick(detail, R.id.sp_credit_jsfssz, 1); // 纸质账单
		detail.findViewById(R.id.btn_next).performClick();
		ActivityCreditCardElecBillEdit edit = next(ActivityCreditCardElecBillEdit.class);
		// The province and city pickers default from the stub's data; the test waits for the city
		// before it types the street.
		Screens.waitFor(() -> text(edit, R.id.sp_credit_new_cs).equals("台州市"));
		type(edit, R.id.sp_credit_new_xx, "路桥区银座街8号");
		type(edit, R.id.sp_credit_new_yb, "318050");
		Screens.confirmBySms(edit, MOBILE, "");
		next(ActivityCreditCardElecBillEditSuccess.class);
		JsonObject delivery = card(CARD).getAsJsonObject("billDelivery");
		assertEquals("LT", delivery.get("SendMode").getAsString());
		// The stub stores province + city + street as one string, and SendMode "LT" for paper.
		assertEquals("浙江省台州市路桥区银座街8号", delivery.get("address").getAsString());
	}

	// auto-repay: query, then change to the minimum amount
	@Test
	public void autoRepayQueryAndChange() {
		manager(5, ActivityCreditCardAutoPayIndex.class, R.id.btn_next).findViewById(R.id.btn_next).performClick();
		ActivityCreditCardAutoPayDetail detail = next(ActivityCreditCardAutoPayDetail.class);
		assertEquals(PAY, text(detail, R.id.tv_credit_autopay_num));
		detail.findViewById(R.id.btn_edit).performClick();
		ActivityCreditCardAutoPaySetting setting = next(ActivityCreditCardAutoPaySetting.class);
		// Position 2 of the type picker is stored by the stub as autoPayType "M".
		pick(setting, R.id.sp_credit_autopay_type, 2); // 最低额还款
		Screens.confirmBySms(setting, MOBILE, "");
		next(ActivityCreditCardAutoPaySettingSuccess.class);
		assertEquals("M", card(CARD).getAsJsonObject("autoPay").get("autoPayType").getAsString());
	}

	// auto-repay: set up for the new card, then delete it
	@Test
	public void autoRepaySetUpThenDelete() {
		ActivityCreditCardAutoPayIndex index = manager(5, ActivityCreditCardAutoPayIndex.class, R.id.btn_next);
		// Position 1 of the card picker is NEW_CARD, which has no auto-repay yet, so the setting
		// button is used instead of next.
		pick(index, R.id.sp_credit_account, 1);
		index.findViewById(R.id.btn_setting).performClick();
		ActivityCreditCardAutoPaySetting setting = next(ActivityCreditCardAutoPaySetting.class);
		// Position 2 of this account picker is stored as PAY2.
		pick(setting, R.id.sp_credit_autopay_num, 2);
		pick(setting, R.id.sp_credit_autopay_type, 1); // 全额还款
		Screens.confirmBySms(setting, MOBILE, "");
		next(ActivityCreditCardAutoPaySettingSuccess.class).findViewById(R.id.lin_title_left_button).performClick();
		assertEquals(PAY2, card(NEW_CARD).getAsJsonObject("autoPay").get("autoPayAcc").getAsString());

		((AdapterView<?>) next(ActivityCreditCardManager.class).findViewById(R.id.lv_credit_card_manager)).performItemClick(null, 5, 0);
		ActivityCreditCardAutoPayIndex again = next(ActivityCreditCardAutoPayIndex.class);
		Screens.waitFor(() -> again.findViewById(R.id.btn_next).hasOnClickListeners());
		// The manager screen is opened again, so the old index screen is replaced by the new
		// instance.
		index = again;
		pick(index, R.id.sp_credit_account, 1);
		index.findViewById(R.id.btn_next).performClick();
		next(ActivityCreditCardAutoPayDetail.class).findViewById(R.id.btn_delete).performClick();
		Screens.confirmBySms(next(ActivityCreditCardAutoPayDelete.class), MOBILE, "");
		next(ActivityCreditCardAutoPayDeleteSuccess.class);
		// Deleting removes the whole autoPay object from the card, not only its fields.
		assertTrue(!card(NEW_CARD).has("autoPay"));
	}

	// change registered mobile: card details, then an SMS code sent to the new number
	@Test
	public void changeRegisteredMobile() {
		ActivityCreditCardFixPhone form = manager(6, ActivityCreditCardFixPhone.class, R.id.btn_next);
		type(form, R.id.et_card_num, CERT_NO);
		type(form, R.id.et_card_date, "1228");
		type(form, R.id.et_check_code, "123");
		form.findViewById(R.id.btn_next).performClick();
		ActivityCreditCardFixPhoneConfirm confirm = next(ActivityCreditCardFixPhoneConfirm.class);
		String phone = "13800000009";
		type(confirm, R.id.et_new_phone, phone);
		confirm.findViewById(R.id.btn_sms).performClick();
		// The code is sent to the new number, so the test waits until the stub holds a code for it
		// before typing it.
		Screens.waitFor(() -> Servers.bank.lastSmsCode(phone) != null);
		type(confirm, R.id.et_pass, Servers.bank.lastSmsCode(phone));
		confirm.findViewById(R.id.btn_confirm).performClick();
		assertEquals("手机号码修改成功！", text(next(ActivityCreditCardFixPhoneComplete.class), R.id.tv_complete));
		assertEquals(phone, card(CARD).get("mobile").getAsString());
	}

	// the old activation check by typed card number (nothing in the app starts it, so it is started as its own screen), on to the input for the checked card
	@Test
	public void activationCheckByTypedNumber() {
		// Started for a result with request code 11 from the current screen, so it stacks over the
		// home tab.
		shown().startActivityForResult(new Intent(shown(), ActivityCreditCardManagerActivate.class), 11);
		ActivityCreditCardManagerActivate check = next(ActivityCreditCardManagerActivate.class);
		Screens.waitFor(() -> check.findViewById(R.id.btn_confirm).hasOnClickListeners());
		type(check, R.id.et_credit_card_num, CARD);
		check.findViewById(R.id.btn_confirm).performClick();
		// CARD is already active, so the check refuses it and the form stays open for a second
		// number.
		assertEquals("该信用卡已激活", messageClosed());
		type(check, R.id.et_credit_card_num, NEW_CARD);
		check.findViewById(R.id.btn_confirm).performClick();
		ActivityCreditCardManagerActivateInput form = next(ActivityCreditCardManagerActivateInput.class);
		assertEquals(NEW_CARD, text(form, R.id.et_credit_card_num)); // the checked card, carried on
		type(form, R.id.et_card_num, CERT_NO);
		type(form, R.id.et_phone_num, MOBILE);
		form.findViewById(R.id.btn_activate).performClick();
		next(ActivityCreditCardManagerActivateConfirm.class); // the bank found it not yet activated
	}

	// tabbed card query from 账户查询 (nothing in the app starts that screen, so it is started as its own screen), another card picked on it
	@Test
	public void tabbedCardQuery() {
		shown().startActivityForResult(new Intent(shown(), ActivityQueryAccountRemain.class), 11);
		AdapterView<?> accounts = (AdapterView<?>) next(ActivityQueryAccountRemain.class).findViewById(R.id.lv_account_remain);
		Screens.waitFor(() -> accounts.getAdapter() != null && accounts.getAdapter().getCount() > 0);
		for (int i = 0; i < accounts.getAdapter().getCount(); i++) {
			// Rows are maps whose toString holds "accountNo=..."; the loop has no break, so every
			// matching row is clicked.
			if (accounts.getAdapter().getItem(i).toString().contains("accountNo=" + LOST_CARD)) {
				accounts.performItemClick(null, i, 0);
			}
		}
		ActivityCreditCardQuery query = next(ActivityCreditCardQuery.class);
		Screens.waitFor(() -> !text(query, R.id.tv_available_limit).isEmpty());
		// Picking position 0 switches the screen from LOST_CARD to CARD; the wait lasts until the
		// limit matches CARD's usable amount.
		pick(query, R.id.sp_credit_account, 0); // the screen's own picker: the first card
		Screens.waitFor(() -> text(query, R.id.tv_available_limit).equals(Common.amountFormat(usable(CARD))));
		assertEquals(Common.amountFormat(usable(CARD)), text(query, R.id.tv_available_limit));
		assertEquals(CARD, text(query, R.id.sp_credit_account));

		query.findViewById(R.id.btn_tab_middle).performClick(); // 未出账单查询
		Screens.waitFor(() -> Screens.dump(query).contains("肯德基"));
		assertTrue(Screens.dump(query).contains("肯德基"));

		query.findViewById(R.id.btn_tab_right).performClick(); // 历史账单查询, last month as shown
		query.findViewById(R.id.btn_next).performClick();
		ActivityCreditCardHistoryQuery history = next(ActivityCreditCardHistoryQuery.class);
		String rows = Screens.dump(history);
		assertTrue(rows, rows.contains("￥3,200.00") && rows.contains("台州航空票务"));
	}

	// history list's 加载更多 refused by the bank (a month it has no bill for): its message, and the button back for a retry
	@Test
	public void historyLoadMoreRefused() {
		// The screen is started with the extras it reads: a bill header, and ten rows of plain
		// string maps so they can be put in the Intent.
		HashMap<String, String> bill = new HashMap<String, String>(Map.of("billDate", "20240105", "dueDate", "20240125", "payAmt", "100.00", "leastPayAmt", "10.00", "pageFlag", "1"));
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < 10; i++) {
			rows.add(new HashMap<String, String>(Map.of("posDate", "20240101", "checkDate", "20240101", "tranAmtSign", "+", "tranAmt", "10.00", "remark1", "消费" + i, "posTime", "120000", "serialNo", "0000000" + i)));
		}
		// "2401" is the month sent with 加载更多; the stub has no bill for it and answers with a
		// refusal.
		shown().startActivityForResult(new Intent(shown(), ActivityCreditCardHistoryQuery.class).putExtra("accountNum", CARD)
				.putExtra("date", "2401").putExtra("map", bill).putExtra("listInfo", rows), 11);
		View more = next(ActivityCreditCardHistoryQuery.class).findViewById(R.id.bt_load);
		more.performClick();
		assertEquals("该月没有账单", messageClosed());
		// After the refusal the button must become visible again so the user can retry.
		assertTrue(Screens.waitFor(() -> more.getVisibility() == View.VISIBLE));
	}

	// repaying another's card: the holder's name must be the card's, and the amount within the paying account's balance
	@Test
	public void repaymentNeedsTheHoldersNameAndEnoughBalance() {
		menu(cards(), 1);
		ActivityCreditCardBackLoan form = next(ActivityCreditCardBackLoan.class);
		Screens.waitFor(() -> !text(form, R.id.tv_available_remain).isEmpty());
		form.findViewById(R.id.btn_right).performClick();
		Screens.settle();
		type(form, R.id.et_account_num, LISI_CARD);
		// 李斯 differs from the stub's holder name 李四, so the bank rejects the name first.
		type(form, R.id.et_credit_card_name, "李斯");
		type(form, R.id.et_other_back_amount, "300");
		form.findViewById(R.id.cb_now2).performClick();
		form.findViewById(R.id.btn_next).performClick();
		assertEquals("户名与账号不符", messageClosed());

		type(form, R.id.et_credit_card_name, "李四");
		// No account was picked, so PAY pays, and one more than its balance triggers the balance
		// check.
		type(form, R.id.et_other_back_amount, balance(PAY).add(BigDecimal.ONE).toPlainString());
		form.findViewById(R.id.btn_next).performClick();
		assertEquals("账户可用余额不足！", messageClosed());
	}

	// transfer out: the card's password, and no more than the usable (cash) limit
	@Test
	public void transferOutNeedsTheCardPasswordAndTheLimit() {
		menu(cards(), 0);
		ActivityCreditCardTransfer form = next(ActivityCreditCardTransfer.class);
		Screens.waitFor(() -> !text(form, R.id.spAccount).isEmpty());
		// 10000.01 is past the limit checked here, so with the right password the stub answers
		// with the limit message.
		type(form, R.id.et_back_amount, "10000.01");
		form.findViewById(R.id.cb_now).performClick();
		form.findViewById(R.id.btn_next).performClick();
		ActivityCreditCardTransferConfirm confirm = next(ActivityCreditCardTransferConfirm.class);
		BigDecimal usable = new BigDecimal(usable(CARD));

		// A wrong password is rejected before the limit is looked at; the second try shows the
		// limit message.
		type(confirm, R.id.et_PayPass, "000000");
		Screens.confirmBySms(confirm, MOBILE, "");
		assertEquals("信用卡密码错误", messageClosed());
		type(confirm, R.id.et_PayPass, card(CARD).get("password").getAsString());
		Screens.confirmBySms(confirm, MOBILE, "");
		assertEquals("信用卡可用额度不足", messageClosed());
		// Neither refusal may move the card's usable amount.
		assertEquals(usable, new BigDecimal(usable(CARD)));
	}

	// activation: the ID number is checked for 公民身份证, the mobile's form always
	@Test
	public void activationChecksTheIdNumberAndMobile() {
		ActivityCreditCardManagerActivateInput form = manager(0, ActivityCreditCardManagerActivateInput.class, R.id.btn_activate);
		// CERT_NO with its last digit changed, so the ID number check rejects it.
		type(form, R.id.et_card_num, "330103199001011231");
		type(form, R.id.et_phone_num, MOBILE);
		form.findViewById(R.id.btn_activate).performClick();
		assertEquals("您输入的证件号码有误！", messageClosed());
		type(form, R.id.et_card_num, CERT_NO);
		// Ten digits starting with 2 fail the mobile number's form.
		type(form, R.id.et_phone_num, "2380000000");
		form.findViewById(R.id.btn_activate).performClick();
		assertEquals("手机号码格式不正确，请输入以1开头的11位手机号码！", messageClosed());
	}

	/** 信用卡管理 on the cards screen, then the manager's item at position; once its button works. */
	private <T extends Activity> T manager(int position, Class<T> type, int button) {
		// Position 2 of the cards menu is 信用卡管理.
		menu(cards(), 2);
		((AdapterView<?>) next(ActivityCreditCardManager.class).findViewById(R.id.lv_credit_card_manager)).performItemClick(null, position, 0);
		T screen = next(type);
		// Waiting for the button's listener ensures the screen has loaded what it needs before the
		// test types.
		Screens.waitFor(() -> screen.findViewById(button).hasOnClickListeners());
		return screen;
	}

	/**
	 * Positions in the cards list: 0 transfer, 1 repayment, 2 management, 3 points.
	 */
	private void menu(ActivityCreditCardBusiness cards, int position) {
		((AdapterView<?>) cards.findViewById(R.id.lv_credit_card)).performItemClick(null, position, 0);
	}

	private ActivityCreditCardBusiness cards() {
		((AdapterView<?>) shown().findViewById(R.id.gv_index)).performItemClick(null, 4, 0); // 信用卡
		ActivityCreditCardBusiness cards = next(ActivityCreditCardBusiness.class);
		// The menu list gets its adapter only after loading, so menu() clicks need this wait.
		Screens.waitFor(() -> ((AdapterView<?>) cards.findViewById(R.id.lv_credit_card)).getAdapter() != null);
		return cards;
	}

	private ActivityCreditCardBill bill() {
		ActivityCreditCardBusiness cards = cards();
		((AdapterView<?>) cards.findViewById(R.id.gallery)).performItemClick(null, 0, 0);
		ActivityCreditCardBill bill = next(ActivityCreditCardBill.class);
		// The bill screen attaches its click listeners after it loads; the unbilled row's listener
		// shows it is ready.
		Screens.waitFor(() -> bill.findViewById(R.id.rl_not_bill).hasOnClickListeners());
		return bill;
	}

	/** The screen of that type once it is shown. */
	private <T extends Activity> T next(Class<T> type) {
		// On timeout the failure message is the dump of whatever screen is shown instead.
		assertTrue(Screens.dump(shown()), Screens.waitFor(() -> type.isInstance(shown())));
		Screens.settle(); // a result screen fills in once the prize draw's page has answered
		return type.cast(shown());
	}

	private Activity shown() {
		return Screens.shown(main);
	}

	private static JsonObject card(String no) {
		// Cards are read from the creditCards array of customer 100000001, the logged-in customer.
		for (JsonElement c : Servers.bank.data.getAsJsonObject("creditCards").getAsJsonArray("100000001")) {
			if (no.equals(c.getAsJsonObject().get("accountNo").getAsString())) {
				return c.getAsJsonObject();
			}
		}
		// An unknown card number fails the test with that number as the message.
		throw new AssertionError(no);
	}

	private static JsonObject lisiCard() {
		// The first card of customer 100000002 is the one repaid on the other-card tab.
		return Servers.bank.data.getAsJsonObject("creditCards").getAsJsonArray("100000002").get(0).getAsJsonObject();
	}

	private static BigDecimal balance(String account) {
		// Only the first customer's accounts are searched; PAY and PAY2 must belong to that
		// customer.
		for (JsonElement a : Servers.bank.data.getAsJsonArray("customers").get(0).getAsJsonObject().getAsJsonArray("accounts")) {
			if (account.equals(a.getAsJsonObject().get("accountNo").getAsString())) {
				return money(a.getAsJsonObject(), "balance");
			}
		}
		throw new AssertionError(account);
	}

	private static BigDecimal money(JsonObject o, String key) {
		// Reading the string keeps the stored scale, and assertEquals on BigDecimal compares scale
		// too. Example: "8000.00" minus 500 gives 7500.00, which equals a stored "7500.00".
		return new BigDecimal(o.get(key).getAsString());
	}

	private static String usable(String no) {
		// Usable amount = limit + balance. Example: limit 20000.00 and balance -2000.00 give
		// 18000.00.
		return money(card(no), "creditLimit").add(money(card(no), "balance")).toPlainString();
	}

	private static String owed(String no) {
		// Owed = the 3200.00 statement total minus what the card has repaid (paidAmt). Example:
		// paidAmt 0.00 gives 3200.00.
		return new BigDecimal("3200.00").subtract(money(card(no), "paidAmt")).toPlainString();
	}
}
