package com.gallalin.ui.eletronic;

import static hostapp.Screens.text;
import static hostapp.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallalin.R;
import com.gallalin.ui.ActivityMainGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import host.AppRunner;
import host.Servers;
import hostapp.Screens;
import hostapp.StartScreen;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.math.BigDecimal;

/**
 * The electronic account jobs from its hub ActivityEletronicAcIndex (which no screen starts: opened in
 * the app's group), zhangsan's accounts 6222000000000002 (B, card …0001 bound), 6222180000000001 and
 * …0002 (C); lisi has none (stubs/data/bank.json "eAccounts").
 */
@RunWith(AppRunner.class)
public class ElectronicAccountJobsTest {

	private ActivityMainGroup main;

	/** Overview and detail: the hub shows the selected account; 账户总览 lists the customer's open accounts; a row's detail its balance. */
	@Test
	public void overviewAndDetail() {
		Activity hub = hub("zhangsan", "abc123");
		assertTrue(Screens.dump(hub), Screens.dump(hub).contains("6222****0002") && Screens.dump(hub).contains(String.format("%,.2f", balance(E2))));
		grid(hub, 0);
		String list = Screens.dump(shown());
		assertTrue(list, shown() instanceof ActivityEletroincAcList && list.contains(E2) && list.contains(C1) && list.contains(C2));
		((AdapterView<?>) shown().findViewById(R.id.lv_add_account)).performItemClick(null, 1, 1);
		Screens.settle();
		String detail = Screens.dump(shown());
		assertTrue(detail, shown() instanceof ActivityEletronicAcDetail && detail.contains(C1) && detail.contains(str(account(C1), "balance")));
	}

	/** The hub's account panel opens the selected account's detail: 6222…0002 with its bound card. */
	@Test
	public void hubPanelDetailShowsTheBinding() {
		hub("zhangsan", "abc123").findViewById(R.id.ll_accounts).performClick();
		Screens.settle();
		assertTrue(Screens.dump(shown()), shown() instanceof ActivityEletronicAcDetail && Screens.dump(shown()).contains(E2));
		assertEquals("已绑定", text(shown(), R.id.tv_account_type));
	}

	/** Recharge: an empty amount refused; money from the bound card into the account, the account's pay password asked. */
	@Test
	public void recharge() {
		grid(hub("zhangsan", "abc123"), 2);
		Activity entry = shown();
		assertEquals(SALARY, text(entry, R.id.tv_pay_account));
		entry.findViewById(R.id.btn_next).performClick();
		assertEquals("请输入转账金额", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);

		BigDecimal card = balance(SALARY), account = balance(E2);
		type(entry, R.id.edit_transferSum, "250");
		entry.findViewById(R.id.btn_next).performClick();
		Screens.settle();
		Screens.confirmBySms(shown(), MOBILE, str(account(E2), "password"));
		Screens.settle();
		String done = Screens.dump(shown());
		assertTrue(done, shown() instanceof com.gallalin.ui.eletronic.cashpostal.ActivityEletronicAcCashPostalResult && done.contains("￥ 250.00"));
		assertEquals(card.subtract(new BigDecimal("250")), balance(SALARY));
		assertEquals(account.add(new BigDecimal("250")), balance(E2));
	}

	/** Withdraw: more than the balance refused; then back to the bound card. */
	@Test
	public void withdraw() {
		grid(hub("zhangsan", "abc123"), 3);
		Activity entry = shown();
		BigDecimal card = balance(SALARY), account = balance(E2);
		type(entry, R.id.edit_translate_amount, account.add(BigDecimal.ONE).toPlainString());
		entry.findViewById(R.id.btn_next).performClick();
		assertEquals("提现金额不能大于可用余额", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);

		type(entry, R.id.edit_translate_amount, "120");
		entry.findViewById(R.id.btn_next).performClick();
		Screens.settle();
		Screens.confirmBySms(shown(), MOBILE, str(account(E2), "password"));
		Screens.settle();
		String done = Screens.dump(shown());
		assertTrue(done, shown() instanceof com.gallalin.ui.eletronic.transfer.ActivityTransferResult && done.contains("120.00"));
		assertEquals(card.add(new BigDecimal("120")), balance(SALARY));
		assertEquals(account.subtract(new BigDecimal("120")), balance(E2));
	}

	/**
	 * Withdraw from the C account on the other-bank tab after one begun from the B account (its
	 * recipient of this bank): the other-bank form shown is the one checked, not the own-bank form.
	 */
	@Test
	public void withdrawOnTheOtherBankTabAfterTheBoundAccounts() {
		grid(hub("zhangsan", "abc123"), 3);
		Activity entry = shown();
		android.widget.Spinner payer = (android.widget.Spinner) entry.findViewById(R.id.sp_acount);
		payer.setSelection(1);
		Screens.settle();
		type(entry, R.id.edit_translateAmount, "7");
		((android.widget.RadioGroup) entry.findViewById(R.id.tab_group)).getChildAt(1).performClick();
		payer.setSelection(0);
		Screens.settle();
		type(entry, R.id.edit_translate_amount, "5");
		entry.findViewById(R.id.btn_next).performClick();
		Screens.settle();
		shown().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		Screens.settle();
		payer.setSelection(1);
		Screens.settle();
		View other = ((ViewGroup) entry.findViewById(R.id.fl_content)).getChildAt(1);
		((android.widget.EditText) other.findViewById(R.id.edit_accpetAccount)).setText("6228480000000001");
		((android.widget.EditText) other.findViewById(R.id.edit_translateAmount)).setText("8");
		entry.findViewById(R.id.btn_next).performClick();
		Screens.settle();
		assertEquals(Screens.dump(shown()), entry, shown());
		assertEquals("请输入收款行", Screens.message());
	}

	/**
	 * Change pay password of the second account: the bank refuses a wrong old one, the app two different
	 * new ones; then recharge and withdraw refuse the old password.
	 */
	@Test
	public void changePayPassword() {
		String old = str(account(C1), "password");
		Activity hub = hub("zhangsan", "abc123");
		select(hub, 1);
		grid(hub, 5);
		((AdapterView<?>) shown().findViewById(R.id.lv_ps_manger)).performItemClick(null, 1, 1); // 修改支付密码
		Screens.settle();
		Activity change = shown();
		passwords(change, "000000", "357357", "357357");
		assertEquals("原支付密码错误", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		passwords(change, old, "357357", "357358");
		assertEquals("两次输入的密码不一致", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		passwords(change, old, "357357", "357357");
		assertTrue(Screens.dump(shown()), shown() instanceof com.gallalin.ui.eletronic.passmanager.ActivityEletronicAcModifyResult);
		assertEquals("357357", str(account(C1), "password"));

		BigDecimal balance = balance(C1);
		hub = hub(null, null);
		select(hub, 1);
		grid(hub, 2); // 充值
		type(shown(), R.id.edit_transferSum, "10");
		shown().findViewById(R.id.btn_next).performClick();
		Screens.settle();
		Screens.confirmBySms(shown(), MOBILE, old);
		Screens.settle();
		assertEquals("交易密码错误", Screens.message());
		hub = hub(null, null);
		select(hub, 1);
		grid(hub, 3); // 提现
		type(shown(), R.id.edit_translateAmount, "10");
		shown().findViewById(R.id.btn_next).performClick();
		Screens.settle();
		Screens.confirmBySms(shown(), MOBILE, old);
		Screens.settle();
		assertEquals("交易密码错误", Screens.message());
		assertEquals(balance, balance(C1));
	}

	/** Close the third account: a wrong pay password refused; its balance then goes to the receiving account and it is closed. */
	@Test
	public void closeAccount() {
		Activity hub = hub("zhangsan", "abc123");
		select(hub, 2);
		grid(hub, 4);
		BigDecimal moved = balance(C2), salary = balance(SALARY);
		shown().findViewById(R.id.btn_account_cancel).performClick();
		Screens.settle();
		Activity confirm = shown();
		assertTrue(Screens.dump(confirm), confirm instanceof com.gallalin.ui.eletronic.cancel.ActivityAcCancelConfirm);
		Screens.confirmBySms(confirm, MOBILE, "000000");
		Screens.settle();
		assertEquals("交易密码错误", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);

		Screens.confirmBySms(confirm, MOBILE, str(account(C2), "password"));
		Screens.settle();
		String done = Screens.dump(shown());
		assertTrue(done, shown() instanceof com.gallalin.ui.eletronic.cancel.ActivityAcCancelResult && done.contains(C2) && done.contains(SALARY));
		assertEquals("closed", str(account(C2), "state"));
		assertEquals(salary.add(moved), balance(SALARY));
		assertEquals(BigDecimal.ZERO.setScale(2), balance(C2));
	}

	/** Close the C account on the other-bank tab after the B account was picked: the other-bank form is checked. */
	@Test
	public void closeOnTheOtherBankTabAfterTheBoundAccount() {
		grid(hub("zhangsan", "abc123"), 4);
		Activity entry = shown();
		android.widget.Spinner account = (android.widget.Spinner) entry.findViewById(R.id.sp_acount);
		account.setSelection(1);
		Screens.settle();
		((android.widget.RadioGroup) entry.findViewById(R.id.tab_groups)).getChildAt(1).performClick();
		account.setSelection(0);
		Screens.settle();
		account.setSelection(1);
		Screens.settle();
		entry.findViewById(R.id.btn_account_cancel).performClick();
		Screens.settle();
		assertEquals("请输入收款账号", Screens.message());
	}

	/** Close zhaoliu's account (put in the data) by his U-key after a recharge of 260.00 by it: the balance goes to his current account. */
	@Test
	public void closeAccountByUKey() {
		Servers.bank.data.getAsJsonArray("eAccounts").add(JsonParser.parseString("{cstNo:'100000004',accountNo:'" + EZ + "',accountType:'C'}"));
		customer("zhaoliu").getAsJsonArray("accounts").add(JsonParser.parseString("{accountNo:'" + EZ + "',accountName:'赵六',accountType:'4',balance:'0.00',electronic:true}"));
		grid(hub("zhaoliu", "zl1357"), 2);
		type(shown(), R.id.edit_transferSum, "260");
		shown().findViewById(R.id.btn_next).performClick();
		Screens.settle();
		Screens.confirmByUKey(shown(), "135790");
		Screens.settle();
		BigDecimal current = balance(ZHAOLIU);
		grid(hub(null, null), 4);
		shown().findViewById(R.id.btn_account_cancel).performClick();
		Screens.settle();
		Screens.confirmByUKey(shown(), "135790");
		Screens.settle();
		assertTrue(Screens.dump(shown()), shown() instanceof com.gallalin.ui.eletronic.cancel.ActivityAcCancelResult);
		assertEquals("closed", str(account(EZ), "state"));
		assertEquals(current.add(new BigDecimal("260.00")), balance(ZHAOLIU));
	}

	/**
	 * Bind a bank card, then unbind it, then the bound-card log: the only card may not be unbound; a
	 * current account bound through the own-bank tab, unbound again, both in the log.
	 */
	@Test
	public void bindUnbindAndLog() {
		Activity cards = cards(hub("zhangsan", "abc123"));
		card(cards, 0);
		shown().findViewById(R.id.btn_bind).performClick();
		assertEquals("只有一个绑定账户时，不允许解绑", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);

		cards = cards(hub(null, null));
		cards.findViewById(R.id.rl_add_bank).performClick();
		Screens.settle();
		Activity bind = shown();
		((android.widget.Spinner) bind.findViewById(R.id.sp_bind_account)).setSelection(1);
		Screens.settle();
		bind.findViewById(R.id.btn_bind_card).performClick();
		Screens.settle();
		Screens.confirmBySms(shown(), MOBILE, str(account(E2), "password"));
		Screens.settle();
		assertTrue(Screens.dump(shown()), shown() instanceof com.gallalin.ui.eletronic.bindcard.ActivityBindCardResult);
		assertEquals(OLD_BOOK, bound(E2));

		cards = cards(hub(null, null));
		card(cards, 1);
		shown().findViewById(R.id.btn_bind).performClick();
		Screens.settle();
		Screens.confirmBySms(shown(), MOBILE, str(account(E2), "password"));
		Screens.settle();
		assertTrue(Screens.dump(shown()), shown() instanceof com.gallalin.ui.eletronic.unbind.ActivityUnbindAccountResult);
		assertEquals("", bound(E2));

		cards(hub(null, null)).findViewById(R.id.bnt_bank_info).performClick();
		Screens.settle();
		String log = Screens.dump(shown());
		assertTrue(log, shown() instanceof ActivityEletronicBankCardStatus && log.matches("(?s).*\\[0].*解绑.*\\[1].*绑定.*") && log.contains(OLD_BOOK));
	}

	/**
	 * Open an electronic account (lisi, who has none), which then shows in the overview; then Reset a
	 * forgotten pay password by the security answer set at opening (a wrong answer refused first).
	 */
	@Test
	public void openThenResetForgottenPassword() {
		JsonObject lisi = customer("lisi");
		lisi.remove("devices"); // this device taken as lisi's bound one, the user names unified
		lisi.addProperty("unified", true);
		hub("lisi", "lisi1234");
		assertEquals("您还没有电子账户，是否立即开通？", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		Screens.settle();
		Activity open = shown();
		assertTrue(Screens.dump(open), open instanceof com.gallalin.ui.eletronic.open.ActivityElectronicAccountOpening);
		((android.widget.Spinner) open.findViewById(R.id.sp_job)).setSelection(1);
		type(open, R.id.edit_employee_num, "0002001");
		((android.widget.CheckBox) open.findViewById(R.id.cb_confirm)).setChecked(true);
		Screens.settle();
		open.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请输入居住址", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		type(open, R.id.edit_address, "东海路8号");
		open.findViewById(R.id.btn_confirm).performClick();
		Screens.settle();

		Activity confirm = shown();
		((android.widget.Spinner) confirm.findViewById(R.id.mb_question)).setSelection(1);
		type(confirm, R.id.mb_answer, "城西小学");
		type(confirm, R.id.edit_paypass, "808080");
		type(confirm, R.id.edit_repaypass, "808080");
		confirm.findViewById(R.id.btn_sms_comm).performClick();
		Screens.waitFor(() -> Servers.bank.lastSmsCode("13900000002") != null);
		type(confirm, R.id.et_pass_comm, Servers.bank.lastSmsCode("13900000002"));
		confirm.findViewById(R.id.btn_confirm).performClick();
		Screens.settle();
		String created = text(shown(), R.id.tv_account);
		assertTrue(Screens.dump(shown()), shown() instanceof com.gallalin.ui.eletronic.open.ActivityAccountOpeningResult && created.startsWith("622218"));
		assertEquals("808080", str(account(created), "password"));
		Activity hub = hub(null, null);
		grid(hub, 0);
		assertTrue(Screens.dump(shown()), Screens.dump(shown()).contains(created));

		grid(hub(null, null), 5);
		((AdapterView<?>) shown().findViewById(R.id.lv_ps_manger)).performItemClick(null, 0, 0); // 忘记支付密码
		Screens.settle();
		Activity input = shown();
		assertTrue(Screens.dump(input), Screens.dump(input).contains("您就读的小学校名是？"));
		type(input, R.id.edit_mibao, "城东小学");
		input.findViewById(R.id.btn_next_step).performClick();
		Screens.settle();
		assertEquals("密保答案错误", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		type(input, R.id.edit_mibao, "城西小学");
		input.findViewById(R.id.btn_next_step).performClick();
		Screens.settle();
		Activity reset = shown();
		type(reset, R.id.edit_pay_passwd, "191919");
		type(reset, R.id.edit_repay_passwd, "191919");
		Screens.confirmBySms(reset, "13900000002", "");
		Screens.settle();
		assertTrue(Screens.dump(shown()), shown() instanceof com.gallalin.ui.eletronic.passmanager.ActivityEletronicForgetPsResult);
		assertEquals("191919", str(account(created), "password"));
	}

	private static final String E2 = "6222000000000002", C1 = "6222180000000001", C2 = "6222180000000002", SALARY = "6222000000000001", OLD_BOOK = "6222000000000005",
			MOBILE = "13800000001", EZ = "6222180000000004", ZHAOLIU = "6222000000000031";

	/** Logs in (when user is given) and opens the electronic account hub in the app's group. */
	private Activity hub(String user, String password) {
		if (user != null) {
			main = StartScreen.start();
			StartScreen.logIn(main, user, password);
		}
		main.launchNewActivity(new Intent(main, ActivityEletronicAcIndex.class));
		Screens.waitFor(() -> shown().findViewById(R.id.ll_content).getVisibility() == View.VISIBLE || Screens.dialog() != null);
		Screens.settle();
		return shown();
	}

	/** Picks the hub's account at position (its account line, then the row). */
	private void select(Activity hub, int position) {
		hub.findViewById(R.id.ll_account_notice).performClick();
		Screens.settle();
		((AdapterView<?>) shown().findViewById(R.id.lv_add_account)).performItemClick(null, position, position);
		Screens.settle();
	}

	/** Types the old, new and confirmed pay password and confirms by SMS. */
	private static void passwords(Activity change, String old, String changed, String again) {
		Screens.settle();
		type(change, R.id.edit_before_pay_pw, old);
		type(change, R.id.edit_new_pay_pw, changed);
		type(change, R.id.edit_re_new_pay_pw, again);
		Screens.confirmBySms(change, MOBILE, "");
		Screens.settle();
	}

	/** The hub's bank cards of the selected account. */
	private Activity cards(Activity hub) {
		hub.findViewById(R.id.ll_bank).performClick();
		Screens.settle();
		assertTrue(Screens.dump(shown()), shown() instanceof ActivityEletronicAcBankList);
		return shown();
	}

	/** Taps the bank card at position in the account's card list. */
	private static void card(Activity cards, int position) {
		ListView l = (ListView) cards.findViewById(R.id.lv_bank);
		click(l.getAdapter().getView(position, null, l));
		Screens.settle();
	}

	/** The cards bound to the electronic account besides the first, joined. */
	private static String bound(String accountNo) {
		StringBuilder b = new StringBuilder();
		for (JsonElement e : Servers.bank.data.getAsJsonArray("eAccounts")) {
			if (accountNo.equals(str(e.getAsJsonObject(), "accountNo"))) {
				JsonArray cards = e.getAsJsonObject().getAsJsonArray("cards");
				for (int i = 1; i < cards.size(); i++) {
					b.append(b.length() == 0 ? "" : ",").append(str(cards.get(i).getAsJsonObject(), "bindAccount"));
				}
			}
		}
		return b.toString();
	}

	/** Taps the hub's grid item at position (账户总览, 开户, 充值, 提现, 销户, 密码管理). */
	private void grid(Activity hub, int position) {
		AdapterView<?> g = (AdapterView<?>) hub.findViewById(R.id.gv_items);
		click(g.getAdapter().getView(position, null, (ViewGroup) g));
		Screens.settle();
	}

	/** Clicks the view, or the first of its descendants that listens for clicks. */
	private static boolean click(View v) {
		if (v.hasOnClickListeners()) {
			return v.performClick();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (click(((ViewGroup) v).getChildAt(i))) {
				return true;
			}
		}
		return false;
	}

	private Activity shown() {
		return Screens.shown(main);
	}

	private static JsonObject customer(String alias) {
		for (JsonElement c : Servers.bank.data.getAsJsonArray("customers")) {
			if (alias.equals(str(c.getAsJsonObject(), "customerAlias"))) {
				return c.getAsJsonObject();
			}
		}
		return null;
	}

	/** The account of that number in the bank's data. */
	private static JsonObject account(String accountNo) {
		for (JsonElement c : Servers.bank.data.getAsJsonArray("customers")) {
			for (JsonElement a : c.getAsJsonObject().getAsJsonArray("accounts")) {
				if (accountNo.equals(str(a.getAsJsonObject(), "accountNo"))) {
					return a.getAsJsonObject();
				}
			}
		}
		return null;
	}

	private static BigDecimal balance(String accountNo) {
		return new BigDecimal(str(account(accountNo), "balance"));
	}

	private static String str(JsonObject o, String k) {
		return o == null || !o.has(k) ? "" : o.get(k).getAsString();
	}
}
