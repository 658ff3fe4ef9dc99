package com.gallalin.ui;

import static hostapp.Screens.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.gallalin.R;
import com.gallalin.been.Model;
import com.gallalin.ui.cds.ActivityCDsIndex;
import com.gallalin.ui.cds.buy.ActivityCDsBuy;
import com.gallalin.ui.cds.buy.ActivityCDsBuyResult;
import com.gallalin.ui.cds.buy.ActivityCDsDetail;
import com.gallalin.ui.cds.mycds.ActivityCDsCancel;
import com.gallalin.ui.cds.mycds.ActivityCDsCancelResult;
import com.gallalin.ui.cds.mycds.ActivityMyCDsDetail;
import com.gallalin.util.Common;
import com.gallalin.util.LoginUtilUpdate;
import com.gallalin.view.pagelist.PullToRefreshListView;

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

/** Deposits, bank–securities and large-amount CDs, logged in as zhangsan (stubs/data/bank.json). */
@RunWith(AppRunner.class)
public class DepositJobsTest {

	private static final String SALARY = "6222000000000001";
	private static final String MOBILE = "13800000001";

	private ActivityMainGroup main;

	@Before
	public void logIn() {
		System.setProperty("bank.log", "true");
		LoginUtilUpdate.mCleanLoginData();
		main = StartScreen.start();
		StartScreen.logIn(main, "zhangsan", "abc123");
	}

	/** 银转证: the salary account falls and the fund account rises by the amount; then the history lists the move. */
	@Test
	public void bankToSecuritiesThenHistory() {
		BigDecimal bank = balance(account(SALARY)), fund = balance(fund());
		silver("银行转证券");
		Activity entry = screen(ActivitySilverCardBankToBond.class);
		type(entry, R.id.et_turn_amount, "300.5");
		entry.findViewById(R.id.btn_submit).performClick();
		Activity confirm = screen(ActivitySilverCardBankToBondConfirm.class);
		type(confirm, R.id.et_login_password, "123456");
		confirm.findViewById(R.id.btn_confirm).performClick();
		String done = Screens.dump(screen(ActivitySilverCardBankToBondComplete.class));
		assertTrue(done, done.contains("银转证完成") && done.contains("300.50") && done.contains("0088001234"));
		assertEquals(bank.subtract(new BigDecimal("300.50")), balance(account(SALARY)));
		assertEquals(fund.add(new BigDecimal("300.50")), balance(fund()));

		// 银证转账交易明细 (jobs: bank → securities, then the history)
		silver("银证转账交易明细");
		Activity detail = screen(ActivitySilverCardBankToBondDetail.class);
		detail.findViewById(R.id.btn_check).performClick();
		String list = Screens.dump(screen(ActivitySilverCardBankToBondDetailResult.class));
		assertTrue(list, list.contains("银行转证券") && list.contains("300.50"));
	}

	/** 查询证券资金账户 with the fund password, then 证券转银行 from its result: the fund falls and the account rises. */
	@Test
	public void fundBalanceThenSecuritiesToBank() {
		silver("查询证券资金账户");
		Activity query = screen(ActivitySilverCardQueryBondRemain.class);
		type(query, R.id.et_pass, "888888");
		query.findViewById(R.id.btn_submit).performClick();
		Activity result = screen(ActivitySilverCardQueryBondRemainResult.class);
		BigDecimal bank = balance(account(SALARY)), fund = balance(fund());
		assertTrue(Screens.dump(result), Screens.dump(result).contains(String.format("%,.2f", fund)));

		result.findViewById(R.id.btn_bond_to_bank).performClick();
		Activity entry = screen(ActivitySilverCardBondToBank.class);
		type(entry, R.id.et_turn_amount, "120");
		entry.findViewById(R.id.btn_submit).performClick();
		Activity confirm = screen(ActivitySilverCardBondToBankConfirm.class);
		type(confirm, R.id.et_login_password, "888888");
		confirm.findViewById(R.id.btn_confirm).performClick();
		String done = Screens.dump(screen(ActivitySilverCardBondToBankComplete.class));
		assertTrue(done, done.contains("120.00"));
		assertEquals(bank.add(new BigDecimal("120.00")), balance(account(SALARY)));
		assertEquals(fund.subtract(new BigDecimal("120.00")), balance(fund()));
	}

	/** 证转银 over the fund balance, and with a wrong fund password: the server's messages, nothing moves. */
	@Test
	public void securitiesToBankRefusals() {
		BigDecimal fund = balance(fund());
		silver("证券转银行");
		Activity entry = screen(ActivitySilverCardBondToBank.class);
		entry.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入金额", message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);

		type(entry, R.id.et_turn_amount, fund.add(BigDecimal.ONE).toPlainString());
		entry.findViewById(R.id.btn_submit).performClick();
		Activity confirm = screen(ActivitySilverCardBondToBankConfirm.class);
		type(confirm, R.id.et_login_password, "888888");
		confirm.findViewById(R.id.btn_confirm).performClick();
		assertTrue(Screens.waitFor(() -> Screens.dialog() != null));
		assertEquals("证券资金账户可用余额不足", message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);

		type(confirm, R.id.et_login_password, "111111");
		confirm.findViewById(R.id.btn_confirm).performClick();
		assertTrue(Screens.waitFor(() -> Screens.dialog() != null));
		assertEquals("资金账户密码错误", message());
		assertEquals(fund, balance(fund()));
	}

	/** 定转活: part of a due 整存整取 sub-account of the salary account back to its current part, with the fixed interest. */
	@Test
	public void fixedToCurrent() {
		JsonObject sub = sub(account(SALARY), "0002");
		BigDecimal current = balance(account(SALARY)), fixed = balance(sub);
		allProducts();
		tap(R.id.gv_licai, "定活互转");
		Activity index = screen(ActivitySavingCurrentRegulerIndex.class);
		String form = Screens.dump(index);
		assertTrue(form, form.contains("整存整取一年") && form.contains("2025-03-01") && form.contains("2026-03-01"));
		type(index, R.id.et_in_amount, "5000");
		index.findViewById(R.id.btn_confirm).performClick();
		Screens.confirmBySms(screen(ActivitySavingRegulerTurnCurrentConfim.class), MOBILE, "123456");
		String done = Screens.dump(screen(ActivitySavingRegulerTurnCurrentComplete.class));
		assertTrue(done, done.contains("交易成功") && done.contains("5,000.00"));
		assertEquals(fixed.subtract(new BigDecimal("5000.00")), balance(sub));
		// 5000 × 1.65% × 365 days / 360
		assertEquals(current.add(new BigDecimal("5083.65")), balance(account(SALARY)));
	}

	/** 活转定: the current balance falls and a new fixed sub-account holds the amount at the table's rate. */
	@Test
	public void currentToFixed() {
		BigDecimal current = balance(account(SALARY));
		int subs = account(SALARY).getAsJsonArray("subAccounts").size();
		allProducts();
		tap(R.id.gv_licai, "定活互转");
		Activity index = screen(ActivitySavingCurrentRegulerIndex.class);
		((RadioGroup) index.findViewById(R.id.tab_groups)).getChildAt(1).performClick(); // 活期转定期
		index = screen(ActivitySavingCurrentRegulerIndex.class);
		assertTrue(Screens.dump(index), Screens.dump(index).contains("整存整取三个月"));
		type(index, R.id.et_ount_amount, "49");
		index.findViewById(R.id.btn_confirm).performClick();
		assertEquals("金额不能少于50.00元", message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);

		type(index, R.id.et_ount_amount, "1000");
		index.findViewById(R.id.btn_confirm).performClick();
		Screens.confirmBySms(screen(ActivitySavingCurrentTurnRegulerConfirm.class), MOBILE, "123456");
		String done = Screens.dump(screen(ActivitySavingCurrentTurnRegulerComplete.class));
		assertTrue(done, done.contains("活期转定期成功") && done.contains("1,000.00"));
		assertEquals(current.subtract(new BigDecimal("1000.00")), balance(account(SALARY)));
		JsonObject sub = account(SALARY).getAsJsonArray("subAccounts").get(subs).getAsJsonObject();
		assertEquals("1000.00 3 1.25", sub.get("balance").getAsString() + " " + sub.get("saveTerm").getAsString() + " "
				+ sub.get("interestRate").getAsString());
	}

	/** 大额存单: the products with their quota, a purchase (account and quota fall), then 我的存单 lists it (jobs: browse, buy, my CDs). */
	@Test
	public void buyALargeCdThenItIsListed() {
		JsonObject product = Servers.bank.list(Servers.bank.data, "cdProducts").get(0);
		BigDecimal current = balance(account(SALARY)), quota = new BigDecimal(product.get("ResidLimit").getAsString());
		allProducts();
		tap(R.id.gv_licai, "大额存单");
		screen(ActivityCDsIndex.class);
		String products = Screens.dump(shown());
		assertTrue(products, products.contains("大额存单2026年第1期") && products.contains("三年") && products.contains("大额存单2026年第2期"));
		tap(R.id.lv_cd, "大额存单2026年第1期");
		Activity detail = screen(ActivityCDsDetail.class);
		assertTrue(Screens.dump(detail), Screens.dump(detail).contains(String.format("%,.2f", quota)));
		type(detail, R.id.et_amount, "9000");
		detail.findViewById(R.id.btn_next).performClick();
		assertEquals("起购金额不得低于10,000.00元", message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);

		type(detail, R.id.et_amount, "21000");
		detail.findViewById(R.id.btn_next).performClick();
		Screens.confirmBySms(screen(ActivityCDsBuy.class), MOBILE, "123456");
		String done = Screens.dump(screen(ActivityCDsBuyResult.class));
		assertTrue(done, done.contains("购买成功!") && done.contains("21,000.00") && done.contains("CD20"));
		assertEquals(current.subtract(new BigDecimal("21000.00")), balance(account(SALARY)));
		assertEquals(quota.subtract(new BigDecimal("21000.00")).setScale(2), new BigDecimal(product.get("ResidLimit").getAsString()));

		shown().findViewById(R.id.lin_title_left_button).performClick(); // 返回
		screen(ActivityCDsIndex.class);
		((RadioGroup) shown().findViewById(R.id.tab_groups)).getChildAt(1).performClick(); // 我的存单
		screen(ActivityCDsIndex.class);
		String mine = Screens.dump(shown());
		assertTrue(mine, mine.contains("21,000.00") && mine.contains("20,000.00"));
	}

	/** 我的存单 → a matured CD's detail → 支取: principal and the interest the server computed come back to the account. */
	@Test
	public void withdrawAMaturedCd() {
		BigDecimal current = balance(account(SALARY));
		allProducts();
		tap(R.id.gv_licai, "大额存单");
		screen(ActivityCDsIndex.class);
		((RadioGroup) shown().findViewById(R.id.tab_groups)).getChildAt(1).performClick(); // 我的存单
		screen(ActivityCDsIndex.class);
		tap(R.id.lv_cd, "20,000.00");
		Activity detail = screen(ActivityMyCDsDetail.class);
		// 20000 × 2.10% × 365 days / 360
		assertTrue(Screens.dump(detail), Screens.dump(detail).contains("CD202501150001") && Screens.dump(detail).contains("425.83"));
		detail.findViewById(R.id.btn_confirm).performClick();
		Screens.confirmBySms(screen(ActivityCDsCancel.class), MOBILE, "123456");
		String done = Screens.dump(screen(ActivityCDsCancelResult.class));
		assertTrue(done, done.contains("支取成功!") && done.contains("425.83"));
		assertEquals(current.add(new BigDecimal("20425.83")), balance(account(SALARY)));
	}

	// ---- steps ----

	/** 首页 → 全部 → 理财产品 银证转账 → the named entry of its menu. */
	private void silver(String entry) {
		allProducts();
		tap(R.id.gv_licai, "银证转账");
		screen(ActivitySilverCardBusiness.class);
		tap(R.id.lv_silver_card_business, entry);
	}

	/** From the home tab (首页 on a job's screen): 全部. */
	private void allProducts() {
		if (!(shown() instanceof ActivityIndex)) {
			shown().findViewById(R.id.title_right_button).performClick();
			screen(ActivityIndex.class);
		}
		tap(R.id.gv_index, "全部");
		screen(ActivityBankAll.class);
	}

	/** Taps the cell of the shown screen's list titled title, or the row that shows text. */
	private void tap(int list, String text) {
		View view = shown().findViewById(list);
		AdapterView<?> cells = view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView() : (AdapterView<?>) view;
		for (int i = 0; i < cells.getAdapter().getCount(); i++) {
			Object item = cells.getAdapter().getItem(i);
			if (item instanceof Model ? text.equals(((Model) item).getTitle()) : String.valueOf(item).contains(text)) {
				cells.performItemClick(cells.getAdapter().getView(i, null, cells), i, i);
				return;
			}
		}
		throw new AssertionError(text + " not on " + Screens.dump(shown()));
	}

	/** The screen shown once it is of type and its requests are answered (the loading dialog gone). */
	private Activity screen(Class<? extends Activity> type) {
		assertTrue(Screens.dump(shown()), Screens.waitFor(() -> type.isInstance(shown())
				&& (Common.dialogLoading == null || !Common.dialogLoading.isShowing())));
		Screens.settle();
		return shown();
	}

	private static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	private Activity shown() {
		return Screens.shown(main);
	}

	private static JsonObject account(String accountNo) {
		return Servers.bank.account(Servers.bank.list(Servers.bank.data, "customers").get(0), accountNo);
	}

	private static JsonObject sub(JsonObject account, String subAccountNo) {
		for (JsonElement e : account.getAsJsonArray("subAccounts")) {
			if (subAccountNo.equals(e.getAsJsonObject().get("subAccountNo").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		throw new AssertionError(subAccountNo);
	}

	private static JsonObject fund() {
		return Servers.bank.list(Servers.bank.data, "securities").get(0);
	}

	private static BigDecimal balance(JsonObject o) {
		return new BigDecimal(o.get("balance").getAsString());
	}
}
