/*
 * JUnit tests that run under host.AppRunner and walk zhangsan through the 个人贷款 screens by tapping
 * grid rows, list rows and buttons. Each test then checks the effect in the bank stub's JSON
 * (Servers.bank.data): account balances, a loan's balance and overdue rows, and a contract's
 * available amount. Most tests read a value before acting and read it again afterwards, so the
 * assertions compare differences rather than fixed seed figures. The navigation helpers build on
 * one another (personal opens the menu that myLoans, payBack and borrow start from), and every
 * screen is reached through next(main, …) on the group created in logIn. The record lookups read
 * only the lists stored under the customer key "100000001".
 */
package com.gallalin.ui.personalload;

import static hostapp.Screens.balance;
import static hostapp.Screens.messageClosed;
import static hostapp.Screens.next;
import static hostapp.Screens.pick;
import static hostapp.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityMainGroup;
import com.gallalin.ui.directbank.ActivityDirectBank;
import com.gallalin.ui.directbank.ActivityDirectBankResult;
import com.gallalin.ui.stzf.ActivityLoanAnyELendTo;
import com.gallalin.ui.stzf.ActivityLoanAnyELendToNext;
import com.gallalin.ui.stzf.ActivityLoanAnyELendToResult;
import com.gallalin.ui.stzf.ActivityLoanLendTo;
import com.gallalin.ui.stzf.ActivityLoanOfAnyEComplete;
import com.gallalin.ui.stzf.ActivityLoanOfAnyEConfirm;
import com.gallalin.ui.stzf.ActivityLoanOfAnyEInput;
import com.gallalin.ui.stzf.ActivityLoanToInfoQuery;
import com.gallalin.ui.stzf.ActivityLoanlendResult;
import com.gallalin.ui.stzf.ActivityLoanlendtoNext;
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
import java.util.ArrayList;
import java.util.HashMap;

/** zhangsan's loans and loan contracts (bank.json "loans", "loanContracts") from the home tab's 个人贷款. */
@RunWith(host.AppRunner.class)
public class LoanJobsTest {

	/**
	 * MOBILE is the number whose SMS codes the confirm helpers read. PAY and PAY2 are zhangsan's
	 * accounts that get charged or credited, and LISI is the account that trustee payments are
	 * expected to credit.
	 */
	private static final String MOBILE = "13800000001", PAY = "6222000000000001", PAY2 = "6222000000000002", LISI = "6222000000000011";

	/**
	 * Set anew in logIn before each test. shown() and every next(main, …) call go through it, so
	 * nothing may navigate before it is set.
	 */
	private ActivityMainGroup main;

	@Before
	public void logIn() {
		// Each test starts from a freshly started group that is already logged in. The direct-bank
		// test, which needs no login, still begins here.
		main = StartScreen.startLoggedIn("zhangsan", "abc123");
	}

	// my loans: the list of loans not repaid, a loan's detail with its overdue interest, an installment loan's schedule
	@Test
	public void myLoansListAndDetail() {
		ActivityLoanOfMyself list = myLoans();
		String rows = Screens.dump(list);
		// Both loan numbers must appear in the list dump, along with the installment label and an
		// amount written with a thousands separator.
		assertTrue(rows, rows.contains("GR2024000101") && rows.contains("FQ2024000201") && rows.contains("分期贷款") && rows.contains("100,000.00"));
		row(list, R.id.lv_commen_loan, 0);
		ActivityLoanOfMyselfResult detail = next(main, ActivityLoanOfMyselfResult.class);
		// The repay-interest button becoming visible is what this test waits for before it reads
		// the detail's texts.
		Screens.waitFor(() -> detail.findViewById(R.id.btn_back_debit).getVisibility() == View.VISIBLE);
		// The grouping commas are removed before parsing, so "100,000.00" becomes 100000.00.
		// BigDecimal.equals also compares scale, so the screen and the stub must both use two
		// decimals.
		assertEquals(money(loan("GR2024000101"), "balance"), new BigDecimal(text(detail, R.id.tv_loan_remain).replace(",", "")));
		assertEquals("2026-10-21", text(detail, R.id.sp_debit_date));

		detail.findViewById(R.id.lin_title_left_button).performClick();
		// The title's back button returns to the list, and row 2 there is the installment loan.
		row(next(main, ActivityLoanOfMyself.class), R.id.lv_commen_loan, 2);
		ActivityLoanByStagesResult stages = next(main, ActivityLoanByStagesResult.class);
		stages.findViewById(R.id.btn_tab_right).performClick(); // 还款计划
		// waitFor's result is asserted here, so the test fails if the schedule never shows the
		// installment amount.
		assertTrue(Screens.waitFor(() -> Screens.dump(stages).contains("1,045.00")));
	}

	// 还息: part of the overdue interest, by login password; the account pays and the overdue rows shrink
	@Test
	public void repayOverdueInterest() {
		row(myLoans(), R.id.lv_commen_loan, 0);
		ActivityLoanOfMyselfResult detail = next(main, ActivityLoanOfMyselfResult.class);
		Screens.waitFor(() -> detail.findViewById(R.id.btn_back_debit).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.btn_back_debit).performClick();
		ActivityLoanAlsoOfInterest form = next(main, ActivityLoanAlsoOfInterest.class);
		Screens.waitFor(() -> !text(form, R.id.tv_loan_remain).isEmpty());
		// owed sums every overdue row's payAmt. The check below therefore only needs the total to
		// fall by 150, whichever rows absorb the payment.
		BigDecimal paying = balance(PAY), owed = owed("GR2024000101");
		type(form, R.id.et_back_interest_amount, "150");
		form.findViewById(R.id.btn_next).performClick();
		ActivityLoanAlsoOfInterestConfirm confirm = next(main, ActivityLoanAlsoOfInterestConfirm.class);
		// This repayment is authorised by the login password, not by an account's transaction
		// password.
		type(confirm, R.id.et_login_password, "abc123");
		confirm.findViewById(R.id.btn_next).performClick();
		next(main, ActivityLoanAlsoOfInterestComplete.class);
		assertEquals(paying.subtract(new BigDecimal("150")), balance(PAY));
		assertEquals(owed.subtract(new BigDecimal("150")), owed("GR2024000101"));
	}

	// 我要还款: principal and its interest from the loan's account, the loan's balance lowered
	@Test
	public void repayLoan() {
		ActivityLoanPayBack list = payBack();
		row(list, R.id.lv_loan_back, 1);
		ActivityLoanOfMyselfResult detail = next(main, ActivityLoanOfMyselfResult.class);
		Screens.waitFor(() -> detail.findViewById(R.id.btn_back_loan).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.btn_back_loan).performClick();
		ActivityLoanPayBackfNextIn form = next(main, ActivityLoanPayBackfNextIn.class);
		Screens.waitFor(() -> !text(form, R.id.tv_amount_remain).isEmpty());
		// Row 1 of the repay list is GR2024000102. PAY2 is the account the check below expects to
		// pay for it.
		BigDecimal paying = balance(PAY2), loan = money(loan("GR2024000102"), "balance");
		type(form, R.id.et_loan_back_amount, "1000");
		form.findViewById(R.id.btn_next).performClick();
		ActivityLoanPayBackConfirm confirm = next(main, ActivityLoanPayBackConfirm.class);
		Screens.waitFor(() -> !text(confirm, R.id.tv_loan_back_amount).isEmpty());
		// The total shown on the confirm screen is principal plus interest. The account must fall
		// by this total, while the loan falls only by the 1000 typed.
		BigDecimal total = new BigDecimal(text(confirm, R.id.tv_loan_back_amount).replace(",", ""));
		// This is the account's transaction password. repaymentLimitsAndPasswords shows that a
		// wrong one is refused.
		type(confirm, R.id.et_loan_password, "123456");
		confirm.findViewById(R.id.btn_next).performClick();
		ActivityLoanPayBackComplete done = next(main, ActivityLoanPayBackComplete.class);
		Screens.waitFor(() -> text(done, R.id.tv_complete).contains("还款成功"));
		assertEquals("GR2024000102", text(done, R.id.tv_loan_num));
		assertEquals(loan.subtract(new BigDecimal("1000")), money(loan("GR2024000102"), "balance"));
		assertEquals(paying.subtract(total), balance(PAY2));
		assertTrue(total.compareTo(new BigDecimal("1000")) > 0); // with the interest
	}

	// 分期还款: money from another account (an e-account, by its own pay password) into the loan's withholding account, by SMS
	@Test
	public void repayInstallmentLoan() {
		row(payBack(), R.id.lv_loan_back, 2);
		ActivityLoanPayBackByStages form = next(main, ActivityLoanPayBackByStages.class);
		Screens.waitFor(() -> !text(form, R.id.tv_check_remain).isEmpty());
		// The form defaults to PAY as the paying account. Picking position 2 switches to the
		// e-account, whose own pay password is then given to the SMS confirm.
		assertEquals(PAY, text(form, R.id.sp_payAccount));
		pick(form, R.id.sp_payAccount, 2);
		assertEquals("6222180000000001", text(form, R.id.sp_payAccount));
		BigDecimal paying = balance("6222180000000001"), withholding = balance(PAY2);
		type(form, R.id.et_loan_back_amount, "120");
		form.findViewById(R.id.btn_next).performClick();
		Screens.confirmBySms(next(main, ActivityLoanPayBackByStagesConfirm.class), MOBILE, "135135");
		ActivityLoanPayBackByStagesComplete done = next(main, ActivityLoanPayBackByStagesComplete.class);
		Screens.waitFor(() -> text(done, R.id.tv_complete).equals("还款成功"));
		assertEquals(paying.subtract(new BigDecimal("120")), balance("6222180000000001"));
		// The 120 moves from the e-account into PAY2, the loan's withholding account.
		assertEquals(withholding.add(new BigDecimal("120")), balance(PAY2));
	}

	// 我要借款 from an ordinary contract: the account receives the loan, the contract's available amount drops, the loan is listed
	@Test
	public void loanDrawdown() {
		ActivityLoanMyBorrow contracts = borrow(0);
		// The account balance and the contract's available amount are both read before drawing,
		// because each must move by the 5000 afterwards.
		BigDecimal account = balance(PAY), available = money(contract("HT2024000001"), "contractBalance");
		contracts.findViewById(R.id.btn_confirm).performClick();
		ActivityLoanMyBorrowInput form = next(main, ActivityLoanMyBorrowInput.class);
		type(form, R.id.et_loan_amount, "5000");
		// dueDate keeps the due date off a month's last day, which drawdownWithinTheContract shows
		// the form refuses.
		type(form, R.id.tv_end_date, dueDate(400));
		form.findViewById(R.id.btn_next).performClick();
		Screens.confirmBySms(next(main, ActivityLoanMyBorrowConfirm.class), MOBILE, "");
		ActivityLoanMyBorrowComplete done = next(main, ActivityLoanMyBorrowComplete.class);
		Screens.waitFor(() -> !text(done, R.id.tv_loan_num).isEmpty());
		String loanNo = text(done, R.id.tv_loan_num);
		assertEquals(account.add(new BigDecimal("5000")), balance(PAY));
		assertEquals(available.subtract(new BigDecimal("5000")), money(contract("HT2024000001"), "contractBalance"));
		// The new loan is found in the stub by the number shown on the result screen, and its
		// balance string must be "5000.00", scale included.
		assertEquals(new BigDecimal("5000.00"), money(loan(loanNo), "balance"));
	}

	// 信E贷 from its own list (一站式贷款): SMS code, the contract's account receives the loan
	@Test
	public void singleContractELoan() {
		row(personal(), R.id.lv_loan_of_personal, 3);
		ActivityLoanOfE contracts = next(main, ActivityLoanOfE.class);
		// The test waits until the contract spinner shows the named contract before going on.
		Screens.waitFor(() -> text(contracts, R.id.sp_hetong).equals("融e贷(2025)002号"));
		BigDecimal account = balance(PAY2);
		contracts.findViewById(R.id.btn_confirm).performClick();
		ActivityLoanOfEConfirm confirm = eLoanInput("3000", dueDate(200));
		smsCode(confirm, R.id.btn_sms_comm);
		confirm.findViewById(R.id.btn_confirm).performClick();
		ActivityLoanOfEComplete done = next(main, ActivityLoanOfEComplete.class);
		Screens.waitFor(() -> !text(done, R.id.tv_loan_num).isEmpty());
		assertEquals(account.add(new BigDecimal("3000")), balance(PAY2));
		// The loan created from this list is stored with type "4".
		assertEquals("4", loan(text(done, R.id.tv_loan_num)).get("type").getAsString());
	}

	// 融e贷 with trustee payment: the payee of this bank is paid, and the loan's trustee payment details list it
	@Test
	public void eLoanTrusteePaymentThenItsDetails() {
		// Position 2 of the contract spinner is the 融e贷 contract that uses trustee payment.
		ActivityLoanMyBorrow contracts = borrow(2);
		BigDecimal lisi = balance(LISI), account = balance(PAY);
		contracts.findViewById(R.id.btn_confirm).performClick();
		ActivityLoanOfEConfirm confirm = eLoanInput("2000", dueDate(300));
		confirm.findViewById(R.id.btn_confirm).performClick(); // 下一步
		ActivityLoanLendTo lendTo = next(main, ActivityLoanLendTo.class);
		// Payee group 0 is given the whole 2000, so nothing is left for the borrower.
		trustee(lendTo, 0, "2000");
		lendTo.findViewById(R.id.btn_exit).performClick();
		ActivityLoanlendtoNext submit = next(main, ActivityLoanlendtoNext.class);
		smsCode(submit, R.id.btn_sms_comm);
		submit.findViewById(R.id.btn_confirm).performClick();
		ActivityLoanlendResult done = next(main, ActivityLoanlendResult.class);
		Screens.waitFor(() -> !text(done, R.id.load_result_Serial).isEmpty());
		String loanNo = text(done, R.id.load_result_Serial);
		assertEquals(lisi.add(new BigDecimal("2000")), balance(LISI));
		// The borrower's own account stays unchanged, because the money went to the payee.
		assertEquals(account, balance(PAY));

		done.findViewById(R.id.lin_title_left_button).performClick(); // back to 个人贷款
		row(next(main, ActivityLoanOfPersonal.class), R.id.lv_loan_of_personal, 0);
		ActivityLoanOfMyself list = next(main, ActivityLoanOfMyself.class);
		Screens.waitFor(() -> ((AdapterView<?>) list.findViewById(R.id.lv_commen_loan)).getAdapter() != null);
		AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.lv_commen_loan);
		// The new loan is expected to be the list's last row.
		row(list, R.id.lv_commen_loan, rows.getAdapter().getCount() - 1);
		ActivityLoanOfMyselfResult detail = next(main, ActivityLoanOfMyselfResult.class);
		assertEquals(loanNo, text(detail, R.id.tv_loan_receipt));
		Screens.waitFor(() -> detail.findViewById(R.id.btn_loan_to).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.btn_loan_to).performClick();
		ActivityLoanToInfoQuery payments = next(main, ActivityLoanToInfoQuery.class);
		assertTrue(Screens.waitFor(() -> Screens.dump(payments).contains("李四") && Screens.dump(payments).contains("支付成功")));
	}

	// 随e贷 without trustee payment: flexible term, SMS code, the account receives the loan
	@Test
	public void revolvingELoan() {
		ActivityLoanMyBorrow contracts = borrow(3);
		BigDecimal account = balance(PAY2);
		contracts.findViewById(R.id.btn_confirm).performClick();
		ActivityLoanOfAnyEConfirm confirm = anyEInput("1500");
		smsCode(confirm, R.id.btn_sms_comm);
		confirm.findViewById(R.id.btn_confirm).performClick();
		ActivityLoanOfAnyEComplete done = next(main, ActivityLoanOfAnyEComplete.class);
		Screens.waitFor(() -> Screens.dump(done).contains("放款成功"));
		assertEquals(account.add(new BigDecimal("1500")), balance(PAY2));
	}

	// 随e贷 with trustee payment: the payee is paid, not the borrower's account
	@Test
	public void revolvingELoanWithTrusteePayment() {
		ActivityLoanMyBorrow contracts = borrow(4);
		BigDecimal lisi = balance(LISI), available = money(contract("HT2025000005"), "contractBalance");
		contracts.findViewById(R.id.btn_confirm).performClick();
		ActivityLoanOfAnyEConfirm confirm = anyEInput("2500");
		confirm.findViewById(R.id.btn_confirm).performClick(); // 下一步
		ActivityLoanAnyELendTo lendTo = next(main, ActivityLoanAnyELendTo.class);
		trustee(lendTo, 0, "2500");
		lendTo.findViewById(R.id.btn_exit).performClick();
		ActivityLoanAnyELendToNext submit = next(main, ActivityLoanAnyELendToNext.class);
		smsCode(submit, R.id.btn_sms_comm);
		submit.findViewById(R.id.btn_confirm).performClick();
		ActivityLoanAnyELendToResult done = next(main, ActivityLoanAnyELendToResult.class);
		Screens.waitFor(() -> Screens.dump(done).contains("放款成功"));
		assertEquals(lisi.add(new BigDecimal("2500")), balance(LISI));
		assertEquals(available.subtract(new BigDecimal("2500")), money(contract("HT2025000005"), "contractBalance"));
	}

	// 随e贷 form: fixed term 1年 picked, then flexible, then fixed again: the term shown is the one of its due date (3 months)
	@Test
	public void revolvingELoanFixedTermAgreesWithItsDueDate() {
		// Position 3 is the 随e贷 contract used without trustee payment, the same one revolvingELoan
		// uses.
		borrow(3).findViewById(R.id.btn_confirm).performClick();
		ActivityLoanOfAnyEInput form = next(main, ActivityLoanOfAnyEInput.class);
		pick(form, R.id.sp_TermType, 1);
		pick(form, R.id.sp_date, 2);
		pick(form, R.id.sp_TermType, 0);
		pick(form, R.id.sp_TermType, 1);
		// After the term type moves fixed → flexible → fixed, the period spinner must show the
		// term for the due date that was chosen, not a stale pick.
		assertEquals("3个月", text(form, R.id.sp_date));
	}

	// repaying: not over the account's balance; the account's password; overdue interest: not over what is owed
	@Test
	public void repaymentLimitsAndPasswords() {
		row(payBack(), R.id.lv_loan_back, 1);
		ActivityLoanOfMyselfResult detail = next(main, ActivityLoanOfMyselfResult.class);
		Screens.waitFor(() -> detail.findViewById(R.id.btn_back_loan).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.btn_back_loan).performClick();
		ActivityLoanPayBackfNextIn form = next(main, ActivityLoanPayBackfNextIn.class);
		Screens.waitFor(() -> !text(form, R.id.tv_amount_remain).isEmpty());
		// One unit more than PAY2's balance, so the limit is passed by the smallest whole amount.
		type(form, R.id.et_loan_back_amount, balance(PAY2).add(BigDecimal.ONE).toPlainString());
		form.findViewById(R.id.btn_next).performClick();
		assertEquals("输入的还款金额不能大于账户可用余额！", messageClosed());
		type(form, R.id.et_loan_back_amount, "100");
		form.findViewById(R.id.btn_next).performClick();
		ActivityLoanPayBackConfirm confirm = next(main, ActivityLoanPayBackConfirm.class);
		Screens.waitFor(() -> !text(confirm, R.id.tv_loan_back_amount).isEmpty());
		BigDecimal loan = money(loan("GR2024000102"), "balance");
		type(confirm, R.id.et_loan_password, "999999");
		confirm.findViewById(R.id.btn_next).performClick();
		assertEquals("交易密码错误", messageClosed());
		// After a wrong password the loan balance must be the same as before.
		assertEquals(loan, money(loan("GR2024000102"), "balance"));
	}

	// drawing: not over the contract's available amount, a due date not at a month's end
	@Test
	public void drawdownWithinTheContract() {
		borrow(0).findViewById(R.id.btn_confirm).performClick();
		ActivityLoanMyBorrowInput form = next(main, ActivityLoanMyBorrowInput.class);
		// The contract's available amount plus one is the smallest whole amount over the limit.
		type(form, R.id.et_loan_amount, money(contract("HT2024000001"), "contractBalance").add(BigDecimal.ONE).toPlainString());
		type(form, R.id.tv_end_date, dueDate(400));
		form.findViewById(R.id.btn_next).performClick();
		assertEquals("借款金额不能大于合同可用余额!", messageClosed());
		type(form, R.id.et_loan_amount, "100");
		// This is the last day of a leap-year February, so the amount passes and only the due-date
		// rule is left to refuse it.
		type(form, R.id.tv_end_date, "2028-02-29");
		form.findViewById(R.id.btn_next).performClick();
		assertEquals("到期时间不能为月末的最后一天，请重新选择到期日!", messageClosed());
	}

	// direct bank loan application (no login needed): a harmless mistake, then the application stored with its number
	@Test
	public void directBankLoanApplication() {
		// ll_daikuan is tapped on whatever screen the group shows, which here is the one left by
		// logIn.
		shown().findViewById(R.id.ll_daikuan).performClick();
		ActivityDirectBank form = next(main, ActivityDirectBank.class);
		Screens.waitFor(() -> text(form, R.id.sp_city).equals("台州市"));
		String phone = "13716000001";
		type(form, R.id.edit_phone, phone);
		form.findViewById(R.id.btn_sms).performClick();
		// The test waits until the stub has recorded a code for this phone number, and only then
		// reads the code.
		Screens.waitFor(() -> Servers.bank.lastSmsCode(phone) != null);
		Screens.settle();
		type(form, R.id.et_pass, Servers.bank.lastSmsCode(phone));
		form.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入姓名", messageClosed());
		type(form, R.id.edit_name, "王小明");
		form.findViewById(R.id.btn_submit).performClick();
		ActivityDirectBankResult done = next(main, ActivityDirectBankResult.class);
		// This takes entry 0, so loanApplications must hold no earlier entry when the test starts.
		JsonObject stored = Servers.bank.data.getAsJsonArray("loanApplications").get(0).getAsJsonObject();
		assertEquals("王小明", stored.get("CustName").getAsString());
		assertEquals("330000", stored.get("provinceCode").getAsString());
		assertTrue(text(done, R.id.tv_direct_result).contains(stored.get("applyNo").getAsString()));
		assertEquals("台州市", text(done, R.id.tv_city));
	}

	// the leftover list screens (nothing starts them): started with the loans the bank lists as their "loanMapList";
	// a row of 未结清 leads to the loan's detail with its overdue interest, a row of the repay list to the repayment form,
	// a row of the installment list (its own rows) to the installment detail
	@Test
	public void leftoverLoanListScreens() {
		ArrayList<HashMap<String, String>> loans = new ArrayList<HashMap<String, String>>();
		// Each of customer 100000001's loans is copied into a HashMap of its primitive fields
		// only. Nested values such as the overdue array are dropped, and the serializable list is
		// passed as the "loanMapList" extra.
		for (JsonElement e : Servers.bank.data.getAsJsonObject("loans").getAsJsonArray("100000001")) {
			HashMap<String, String> m = new HashMap<String, String>();
			e.getAsJsonObject().entrySet().stream().filter(f -> f.getValue().isJsonPrimitive())
					.forEach(f -> m.put(f.getKey(), f.getValue().getAsString()));
			loans.add(m);
		}
		// The screen is started with a request code (11) from the screen currently shown, because
		// nothing in the app opens it.
		shown().startActivityForResult(new Intent(shown(), ActivityLoanOfMyselfNext.class).putExtra("loanMapList", loans), 11);
		ActivityLoanOfMyselfNext open = next(main, ActivityLoanOfMyselfNext.class);
		assertTrue(Screens.dump(open).contains("GR2024000102"));
		row(open, R.id.lv_loan_of_mine, 0);
		ActivityLoanOfMyselfResult detail = next(main, ActivityLoanOfMyselfResult.class);
		assertTrue(Screens.waitFor(() -> text(detail, R.id.sp_debit_date).equals("2026-10-21")));

		shown().startActivityForResult(new Intent(shown(), ActivityLoanPayBackNext.class).putExtra("loanMapList", loans), 11);
		row(next(main, ActivityLoanPayBackNext.class), R.id.lv_loan_pay_back, 1);
		ActivityLoanPayBackfNextIn form = next(main, ActivityLoanPayBackfNextIn.class);
		// The remaining amount shown must match PAY2's balance written plainly, with no grouping
		// commas.
		assertTrue(Screens.waitFor(() -> text(form, R.id.tv_amount_remain).equals(balance(PAY2).toPlainString())));

		// No extra is passed here. Opening row 0's detail is expected to fail with the stub's "no
		// such loan" message.
		shown().startActivityForResult(new Intent(shown(), ActivityLoanByStages.class), 11); // its demo rows: the row's contract asked for
		row(next(main, ActivityLoanByStages.class), R.id.lv_loan_by_stages, 0);
		next(main, ActivityLoanByStagesResult.class);
		assertEquals("没有该笔贷款：00000001", messageClosed());
	}

	/** 个人贷款 on the home tab. */
	private ActivityLoanOfPersonal personal() {
		// Position 6 of the home grid is 个人贷款.
		row(shown(), R.id.gv_index, 6);
		return next(main, ActivityLoanOfPersonal.class);
	}

	private ActivityLoanOfMyself myLoans() {
		row(personal(), R.id.lv_loan_of_personal, 0);
		ActivityLoanOfMyself list = next(main, ActivityLoanOfMyself.class);
		// A null adapter means the list has not been filled yet, so callers receive the list only
		// once it has rows to tap.
		Screens.waitFor(() -> ((AdapterView<?>) list.findViewById(R.id.lv_commen_loan)).getAdapter() != null);
		return list;
	}

	private ActivityLoanPayBack payBack() {
		row(personal(), R.id.lv_loan_of_personal, 1);
		ActivityLoanPayBack list = next(main, ActivityLoanPayBack.class);
		Screens.waitFor(() -> ((AdapterView<?>) list.findViewById(R.id.lv_loan_back)).getAdapter() != null);
		return list;
	}

	/** 我要借款 with the contract at position picked. */
	private ActivityLoanMyBorrow borrow(int position) {
		row(personal(), R.id.lv_loan_of_personal, 2);
		ActivityLoanMyBorrow contracts = next(main, ActivityLoanMyBorrow.class);
		// The contract spinner gaining a click listener is used as the sign that the contracts
		// have loaded. Calling pick before that point would act on an empty spinner.
		Screens.waitFor(() -> contracts.findViewById(R.id.sp_hetong).hasOnClickListeners());
		// Position 0 leaves the default contract in place and picks nothing.
		if (position > 0) {
			pick(contracts, R.id.sp_hetong, position);
		}
		return contracts;
	}

	/** The 融e贷 form filled in, on to its confirm screen. */
	private ActivityLoanOfEConfirm eLoanInput(String amount, String due) {
		ActivityLoanOfEInput form = next(main, ActivityLoanOfEInput.class);
		type(form, R.id.et_loan_amount, amount);
		type(form, R.id.tv_end_date, due);
		form.findViewById(R.id.btn_next).performClick();
		return next(main, ActivityLoanOfEConfirm.class);
	}

	/** The 随e贷 form with a flexible term of 30-odd days, on to its confirm screen. */
	private ActivityLoanOfAnyEConfirm anyEInput(String amount) {
		ActivityLoanOfAnyEInput form = next(main, ActivityLoanOfAnyEInput.class);
		type(form, R.id.et_loan_amount, amount);
		type(form, R.id.tv_end_date, dueDate(30));
		form.findViewById(R.id.btn_next).performClick();
		return next(main, ActivityLoanOfAnyEConfirm.class);
	}

	/** The trustee payee at group ticked with amount, paid today. */
	private static void trustee(Activity lendTo, int group, String amount) {
		ExpandableListView list = (ExpandableListView) lendTo.findViewById(R.id.lv_query_result);
		Screens.waitFor(() -> list.getExpandableListAdapter() != null);
		// The group is expanded first, and then getChildView is asked to build child 0 without a
		// recycled view. The amount is set on that view, and its edit button is tapped.
		list.expandGroup(group);
		View child = list.getExpandableListAdapter().getChildView(group, 0, true, null, list);
		((EditText) child.findViewById(R.id.load_valueMoney)).setText(amount);
		child.findViewById(R.id.edit).performClick();
	}

	/** 获取验证码, then the code the bank sent typed into et_pass_comm. */
	private static void smsCode(Activity screen, int button) {
		// The last message is remembered first, so the wait below passes only on a new SMS and
		// never types a stale code from an earlier step.
		String before = Servers.bank.lastSms(MOBILE);
		screen.findViewById(button).performClick();
		Screens.waitFor(() -> Servers.bank.lastSms(MOBILE) != null && !Servers.bank.lastSms(MOBILE).equals(before));
		// The code is typed only after the wait and a settle, so the screen has handled the send
		// before the field is filled.
		Screens.settle();
		type(screen, R.id.et_pass_comm, Servers.bank.lastSmsCode(MOBILE));
	}

	/** A due date about days ahead, not at a month's end (yyyy-MM-dd). */
	private static String dueDate(int days) {
		LocalDate d = LocalDate.now().plusDays(days);
		// If now plus days lands on a month's last day, the day before is used instead, so a 31st
		// in a 31-day month becomes the 30th. LocalDate.toString gives the yyyy-MM-dd form.
		return (d.getDayOfMonth() == d.lengthOfMonth() ? d.minusDays(1) : d).toString();
	}

	/**
	 * This sets the text directly, so no key events or input filters run, and validation happens
	 * only when a button is tapped.
	 */
	private static void type(Activity screen, int field, String text) {
		((TextView) screen.findViewById(field)).setText(text);
	}

	/**
	 * The text is trimmed, because some views pad their values with spaces.
	 */
	private static String text(Activity screen, int view) {
		return ((TextView) screen.findViewById(view)).getText().toString().trim();
	}

	private Activity shown() {
		return Screens.shown(main);
	}

	/**
	 * Loans are matched on their contractNo field, so loan numbers such as GR2024000101 are looked
	 * up through that field.
	 */
	private static JsonObject loan(String contractNo) {
		return record("loans", "contractNo", contractNo);
	}

	private static JsonObject contract(String contractNo) {
		return record("loanContracts", "contractNo", contractNo);
	}

	/**
	 * This searches the named list for customer 100000001 only. If no record has the value, it
	 * throws an AssertionError naming that value, so the test fails at once instead of later on a
	 * null.
	 */
	private static JsonObject record(String list, String key, String value) {
		for (JsonElement e : Servers.bank.data.getAsJsonObject(list).getAsJsonArray("100000001")) {
			if (value.equals(e.getAsJsonObject().get(key).getAsString())) {
				return e.getAsJsonObject();
			}
		}
		throw new AssertionError(value);
	}

	private static BigDecimal owed(String contractNo) {
		// The sum starts at zero, so a loan with an empty overdue array counts as owing nothing.
		BigDecimal owed = BigDecimal.ZERO;
		for (JsonElement o : loan(contractNo).getAsJsonArray("overdue")) {
			owed = owed.add(money(o.getAsJsonObject(), "payAmt"));
		}
		return owed;
	}

	private static BigDecimal money(JsonObject o, String key) {
		// Amounts are stored as strings in the stub. Parsing them keeps their scale, which the
		// equals checks in the tests depend on.
		return new BigDecimal(o.get(key).getAsString());
	}
}
