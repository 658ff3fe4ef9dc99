package com.gallalin.ui;

import static hostapp.Screens.balance;
import static hostapp.Screens.screen;
import static hostapp.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.gallalin.R;
import com.gallalin.been.Model;
import com.gallalin.ui.html.ActivityFinancialHtml;
import com.gallalin.ui.html.LocalJavaScriptBridge;

import com.google.gson.JsonObject;

import host.AppRunner;
import host.Servers;
import hostapp.Screens;
import hostapp.StartScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Wealth products (the 理财产品 web page, then the app's own screens it opens), the bank's other web pages, and the
 * money funds 财富宝 and 小鱼钱包; as zhangsan, and wangwu for signing up (stubs/data/bank.json).
 */
@RunWith(AppRunner.class)
public class WealthJobsTest {

	private static final String SALARY = "6222000000000001", SECOND = "6222000000000002", MOBILE = "13800000001";

	private ActivityMainGroup main;

	@Before
	public void start() {
		main = StartScreen.startLoggedOut();
	}

	/** 理财购买, then 理财夜市 (jobs: buy incl. night market, the web module opening it): the account and quota fall, the query lists both orders. */
	@Test
	public void buyDayThenNightThenQuery() {
		StartScreen.logIn(main, "zhangsan", "abc123");
		BigDecimal before = balance(SALARY);
		buy("理财购买", "金管家天天盈", "1500");
		String done = Screens.dump(screen(main, ActivityFinancialProductBuyComplete.class));
		assertTrue(done, done.contains("购买申请成功") && done.contains("LC0002") && done.contains("已受理"));
		assertEquals(before.subtract(new BigDecimal("1500.00")), balance(SALARY));

		buy("理财夜市", "夜市赢家7天", "11000");
		done = Screens.dump(screen(main, ActivityFinancialProductBuyComplete.class));
		assertTrue(done, done.contains("YS0001"));
		assertEquals(before.subtract(new BigDecimal("12500.00")), balance(SALARY));
		assertEquals(new BigDecimal("989000.00"), new BigDecimal(product("YS0001").get("quota").getAsString()));

		menu("交易查询");
		String orders = Screens.dump(screen(main, ActivityFinancialApplyQuery.class));
		assertTrue(orders, orders.contains("金管家天天盈") && orders.contains("夜市赢家7天"));
		tap(R.id.lv_apply_query, "夜市赢家7天");
		String detail = Screens.dump(screen(main, ActivityFinancialQueryResult.class));
		assertTrue(detail, detail.contains("夜市购买") && detail.contains("11,000.00") && detail.contains("已受理"));
	}

	/**
	 * The 理财产品 web module (job: HTML 理财): the page's bridge calls do their work — title, the customer's accounts,
	 * the login-guarded page loaded, a server request answered to the page's callback, the date picker's date; a
	 * page outside the bank's site closes the screen.
	 */
	@Test
	public void webModuleBridge() {
		StartScreen.logIn(main, "zhangsan", "abc123");
		tap(R.id.gv_index, "理财产品");
		Screens.waitFor(() -> shown() instanceof ActivityFinancialHtml);
		LocalJavaScriptBridge bridge = bridge("bridge.setTitle('', '理财产品'");
		bridge.setTitle("", "理财产品", "", "", "");
		Screens.settle();
		assertEquals("理财产品", ((android.widget.TextView) shown().findViewById(R.id.title_middle_text)).getText().toString());
		String accounts = call(() -> bridge.getAccountInfo("accounts", "", "", "", ""));
		assertTrue(accounts, accounts.contains("<accountNo>" + SALARY + "</accountNo>"));

		call(() -> bridge.htmlLoginDialog("ProjectTL/html/Financing/myFinacing.html"));
		LocalJavaScriptBridge mine = bridge("'sMcpasRgGhnBEHLsqmsL'");
		String held = call(() -> mine.encodeData("show", "<OffSet>1</OffSet><QueryNum>20</QueryNum>", "010004", "4", "sMcpasRgGhnBEHLsqmsL"));
		assertTrue(held, held.contains("<PrdName>金管家天天盈</PrdName>") && held.contains("<BankAcc>" + SALARY + "</BankAcc>"));
		mine.htmlCancleLoading();

		bridge.getCurrentTime("date");
		assertTrue(Screens.waitFor(() -> Screens.dialog() instanceof android.app.DatePickerDialog));
		((android.app.DatePickerDialog) Screens.dialog()).updateDate(2030, 0, 15);
		String date = call(() -> Screens.press(DialogInterface.BUTTON_POSITIVE));
		assertEquals("javascript:date('2030-01-15')", date);

	}

	/** A web page outside the bank's site (an advert's link) is not loaded: the screen goes back instead. */
	@Test
	public void pageOutsideBankClosesScreen() {
		StartScreen.logIn(main, "zhangsan", "abc123");
		main.launchActivity(new android.content.Intent(main, ActivityFinancialHtml.class).putExtra("Url", "https://portal.example/x.html")
				.putExtra("fromSubActivity", ActivityIndex.class.getName()));
		Screens.settle();
		assertEquals(null, Shadows.shadowOf((WebView) shown().findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/** 乐享生活 and 乐享美食 of the 生活 tab (job: promotion pages): the page gets the city the tab shows, its onload drops the spinner. */
	@Test
	public void lifeOfferPages() {
		StartScreen.logIn(main, "zhangsan", "abc123");
		((android.widget.RadioButton) AbsActivityGroup.radioGroup.getChildAt(3)).performClick();
		Screens.waitFor(() -> shown() instanceof ActivityFinanceAssistant);
		String city = ((android.widget.TextView) shown().findViewById(R.id.btn_left)).getText().toString();
		for (int image : new int[] { R.id.iv_01, R.id.iv_02 }) {
			shown().findViewById(image).performClick();
			Screens.waitFor(() -> shown() instanceof ActivityFinancialHtml);
			LocalJavaScriptBridge bridge = bridge("bridge.getLocationCity('city')");
			bridge("bridge.htmlCancleLoading()");
			assertEquals("javascript:city('" + city + "')", call(() -> bridge.getLocationCity("city")));
			assertTrue(com.gallalin.util.Common.dialogLoading.isShowing());
			bridge.htmlCancleLoading();
			assertTrue(Screens.waitFor(() -> com.gallalin.util.Common.dialogLoading == null));
			main.launchActivity(new android.content.Intent(main, ActivityFinanceAssistant.class));
			Screens.waitFor(() -> shown() instanceof ActivityFinanceAssistant);
		}
	}

	/** 理财产品协议 (nothing in the app starts it): once a product is chosen, started with the extras it reads; it shows the agreement's body. */
	@Test
	public void productAgreement() {
		StartScreen.logIn(main, "zhangsan", "abc123");
		menu("理财购买");
		screen(main, ActivityFinancialProductBuy.class);
		tap(R.id.lv_finacial_product_by, "金管家天天盈");
		screen(main, ActivityFinancialProductDetail.class);
		java.util.HashMap<String, String> client = new java.util.HashMap<>();
		client.put("ClientName", "张三");
		client.put("BankAcc", SALARY);
		main.launchNewActivity(new android.content.Intent(main, ActivityFinancialProductAgreement.class)
				.putExtra("map", com.gallalin.info.CommonInfo.productMap).putExtra("clientInfoMap", client));
		String text = Screens.dump(screen(main, ActivityFinancialProductAgreement.class));
		assertTrue(text, text.contains("金管家天天盈") && text.contains("预期年化收益率: 2.80%") && text.contains("三、双方的权利和义务") && text.contains("投资须谨慎"));
	}

	/** HCE激活 (nothing in the app starts it): the page of the url it is started with, served by the bank. */
	@Test
	public void hceActivationPage() {
		StartScreen.logIn(main, "zhangsan", "abc123");
		String url = com.gallalin.config.Config.htmlUrl + "hce/activation.html";
		main.launchActivity(new android.content.Intent(main, com.gallalin.ui.html.ActivityCommonWebView.class).putExtra("url", url));
		Screens.settle();
		WebView web = (WebView) shown().findViewById(R.id.webview);
		assertEquals(url, Shadows.shadowOf(web).getLastLoadedUrl());
		assertTrue(page(url).contains("HCE云闪付卡激活"));
	}

	/** 预约认购 of 10,000 on a date past the raising period (the app's message), then today: the account falls, the order is listed. */
	@Test
	public void reserve() {
		StartScreen.logIn(main, "zhangsan", "abc123");
		BigDecimal before = balance(SALARY);
		menu("预约认购");
		screen(main, ActivityFinancialProductABuy.class);
		tap(R.id.lv_finacial_product_by, "金管家预约1号");
		Activity detail = screen(main, ActivityFinancialProductADetail.class);
		((android.widget.TextView) detail.findViewById(R.id.tv_asso_date)).setText("2031-01-01");
		((CheckBox) detail.findViewById(R.id.cb_read)).setChecked(true);
		type(detail, R.id.et_amount, "10000");
		detail.findViewById(R.id.btn_next).performClick();
		assertEquals("预约认购日期须小于等于募集结束日期！", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		((android.widget.TextView) detail.findViewById(R.id.tv_asso_date)).setText(java.time.LocalDate.now().toString());
		type(detail, R.id.et_amount, "10000");
		detail.findViewById(R.id.btn_next).performClick();
		Screens.confirmBySms(screen(main, ActivityFinancialProductABuyConfirm.class), MOBILE, "123456");
		String done = Screens.dump(screen(main, ActivityFinancialProductABuyComplete.class));
		assertTrue(done, done.contains("购买申请成功") && done.contains("YY0001"));
		assertEquals(before.subtract(new BigDecimal("10000.00")), balance(SALARY));
	}

	/** 理财撤单 of the pending purchase: the money goes back to its account, the order shows 已撤单. */
	@Test
	public void cancelOrder() {
		StartScreen.logIn(main, "zhangsan", "abc123");
		BigDecimal before = balance(SECOND);
		menu("理财撤单");
		screen(main, ActivityFinancialClear.class);
		tap(R.id.lv_financial_clear, "金管家稳健1号");
		Screens.confirmBySms(screen(main, ActivityFinancialClearConfirm.class), MOBILE, "123456");
		String done = Screens.dump(screen(main, ActivityFinancialClearComplete.class));
		assertTrue(done, done.contains("您的撤单委托已提交") && done.contains("LC0001") && done.contains("已撤单"));
		assertEquals(before.add(new BigDecimal("50000.00")), balance(SECOND));
	}

	/** 理财赎回 of 5,000 shares (NAV 1), then 我的理财 (jobs: redeem, holdings): the account rises, the holding falls. */
	@Test
	public void redeemThenHoldings() {
		StartScreen.logIn(main, "zhangsan", "abc123");
		BigDecimal before = balance(SALARY), held = held("LC0002");
		menu("理财赎回");
		screen(main, ActivityFinancialGetBack.class);
		tap(R.id.lv_financial_get_back, "金管家天天盈");
		Activity next = screen(main, ActivityFinancialGetBackNext.class);
		next.findViewById(R.id.btn_next).performClick();
		assertEquals("请输入赎回份额！", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		type(next, R.id.et_getback_shares, "5000");
		next.findViewById(R.id.btn_next).performClick();
		Screens.confirmBySms(screen(main, ActivityFinancialGetBackConfirm.class), MOBILE, "123456");
		String done = Screens.dump(screen(main, ActivityFinancialGetBackComplete.class));
		assertTrue(done, done.contains("您的赎回委托已提交") && done.contains("5000.00"));
		assertEquals(before.add(new BigDecimal("5000.00")), balance(SALARY));

		menu("我的理财");
		String mine = Screens.dump(screen(main, ActivityFinancialForSelf.class));
		assertTrue(mine, mine.contains("金管家天天盈") && mine.contains(String.format("%,.2f", held.subtract(new BigDecimal("5000")))) && mine.contains("金管家稳健1号"));
		tap(R.id.lv_finacial_for_self, "金管家稳健1号");
		String one = Screens.dump(screen(main, ActivityFinancialForSelfConfirm.class));
		assertTrue(one, one.contains("LC0001") && one.contains(SECOND) && one.contains("4.20%"));
	}

	/** A product above the customer's risk level leads to 风险测评; the answers raise the level, and the purchase goes on. */
	@Test
	public void riskAssessmentLetsBuy() {
		StartScreen.logIn(main, "zhangsan", "abc123");
		menu("理财购买");
		screen(main, ActivityFinancialProductBuy.class);
		tap(R.id.lv_finacial_product_by, "金管家进取3号");
		assertTrue(Screens.waitFor(() -> Screens.dialog() != null));
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		Activity profile = screen(main, ActivityFinancialDataModification.class);
		assertTrue(Screens.dump(profile), Screens.dump(profile).contains("较低风险"));
		profile.findViewById(R.id.btn_evaluating).performClick();
		Activity paper = screen(main, ActivityFinancialDagerLevel.class);
		paper.findViewById(R.id.btn_confirm).performClick();
		assertEquals("您还没有答完所有题目！", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		answer(paper.getWindow().getDecorView(), "三年以上", "本金的30%以上");
		paper.findViewById(R.id.btn_confirm).performClick();
		String done = Screens.dump(screen(main, ActivityFinancialDataModificationComplete.class));
		assertTrue(done, done.contains("10") && done.contains("高风险"));

		shown().findViewById(R.id.lin_title_left_button).performClick();
		screen(main, ActivityFinancialProduct.class);
		tap(R.id.lv_financial, "理财购买");
		screen(main, ActivityFinancialProductBuy.class);
		tap(R.id.lv_finacial_product_by, "金管家进取3号");
		String detail = Screens.dump(screen(main, ActivityFinancialProductDetail.class));
		assertTrue(detail, detail.contains("LC0003") && detail.contains("较高风险"));
		shown().findViewById(R.id.btn_next).performClick();
		assertEquals("请阅读并同意产品说明！", Screens.message());
	}

	/** A customer who has not signed for wealth products gets the bank's message on choosing a product. */
	@Test
	public void notSignedForWealthProducts() {
		StartScreen.logIn(main, "wangwu", "ww2468");
		menu("理财购买");
		screen(main, ActivityFinancialProductBuy.class);
		tap(R.id.lv_finacial_product_by, "金管家天天盈");
		assertTrue(Screens.waitFor(() -> Screens.dialog() != null));
		assertEquals("您尚未签约理财业务，请先完成理财签约！", Screens.message());
	}

	/** 财富宝 from the 理财 tab before logging in (job: sign up): the login it asks for, the terms, the SMS code; then its home page. */
	@Test
	public void wealthFundSignUp() {
		tab(2);
		shown().findViewById(R.id.head_cfb).performClick();
		logInFromDialog("wangwu", "ww2468");
		screen(main, com.gallalin.ui.wealth.ActivityWealthRelevant.class).findViewById(R.id.btn_next).performClick();
		Activity sign = screen(main, com.gallalin.ui.wealth.ActivityWealthSign.class);
		sign.findViewById(R.id.btn_confirm).performClick();
		assertEquals("您未接受以上条款！", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		((CheckBox) sign.findViewById(R.id.cb_confirm)).setChecked(true);
		signBySms(sign, "13700000003");
		String home = Screens.dump(screen(main, com.gallalin.ui.wealth.ActivityWealthIndex.class));
		assertTrue(home, home.contains("0.00"));
		assertTrue(Servers.bank.list(Servers.bank.data, "fundAccounts").stream()
				.anyMatch(a -> "100000003".equals(a.get("cstNo").getAsString()) && "CFB001".equals(a.get("PrdCode").getAsString())));
	}

	/**
	 * 财富宝 home and its 收益说明 page, 转入 500, then 总资产's details and 昨日收益 (jobs: holdings, transfer in, transaction
	 * details, income): the account falls, the fund and its list rise.
	 */
	@Test
	public void wealthFundTransferIn() {
		StartScreen.logIn(main, "zhangsan", "abc123");
		BigDecimal before = balance(SALARY), held = fundVol("CFB001");
		Activity home = wealthFund();
		assertTrue(Screens.dump(home), Screens.dump(home).contains(String.format("%,.2f", held)));
		home.findViewById(R.id.ib_income_explain).performClick();
		Activity explain = screen(main, com.gallalin.ui.wealth.ActivityWealthRelevantInformation.class);
		String url = Shadows.shadowOf((WebView) explain.findViewById(R.id.wealth_web_view)).getLastLoadedUrl();
		assertTrue(url, page(url).contains("收益说明"));
		home = wealthFund();
		home.findViewById(R.id.btn_in).performClick();
		Activity in = screen(main, com.gallalin.ui.wealth.ActivityWealthTransferIn.class);
		in.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请输入转入金额！", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		type(in, R.id.et_amount, "500");
		in.findViewById(R.id.btn_confirm).performClick();
		String done = Screens.dump(screen(main, com.gallalin.ui.wealth.ActivityWealthTransferInResult.class));
		assertTrue(done, done.contains("500"));
		assertEquals(before.subtract(new BigDecimal("500.00")), balance(SALARY));
		assertEquals(held.add(new BigDecimal("500.00")), fundVol("CFB001"));

		home = wealthFund();
		home.findViewById(R.id.ll_total_assets).performClick();
		String list = Screens.dump(screen(main, com.gallalin.ui.wealth.ActivityWealthDetailQuery.class));
		assertTrue(list, list.contains("+500.00") && list.contains("+10,000.00"));
		home = wealthFund();
		home.findViewById(R.id.tv_yestoday_income).performClick();
		String income = Screens.dump(screen(main, com.gallalin.ui.wealth.ActivityWealthIncomeQuery.class));
		assertTrue(income, income.contains("+0.78") && income.contains("+0.77"));
	}

	/** 财富宝 转出 300, quick (job: transfer out), confirmed by SMS: the fund falls, the account rises. */
	@Test
	public void wealthFundTransferOut() {
		StartScreen.logIn(main, "zhangsan", "abc123");
		BigDecimal before = balance(SALARY), held = fundVol("CFB001");
		wealthFund().findViewById(R.id.btn_out).performClick();
		Activity out = screen(main, com.gallalin.ui.wealth.ActivityWealthTransferOut.class);
		type(out, R.id.et_amount, held.add(BigDecimal.ONE).toPlainString());
		out.findViewById(R.id.btn_confirm).performClick();
		assertEquals("转出金额大于可用金额，请重新输入", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		type(out, R.id.et_amount, "300");
		out.findViewById(R.id.btn_confirm).performClick();
		Screens.confirmBySms(screen(main, com.gallalin.ui.wealth.ActivityWealthTransferOutConfirm.class), MOBILE, "");
		String done = Screens.dump(screen(main, com.gallalin.ui.wealth.ActivityWealthTransferOutResult.class));
		assertTrue(done, done.contains("300"));
		assertEquals(before.add(new BigDecimal("300.00")), balance(SALARY));
		assertEquals(held.subtract(new BigDecimal("300.00")), fundVol("CFB001"));
	}

	/** 小鱼钱包 (job: entry and signing) as wangwu: 进取型 gets the app's notice; 保守型, the SMS code, then its home page. */
	@Test
	public void smallWalletSignUp() {
		StartScreen.logIn(main, "wangwu", "ww2468");
		tab(2);
		shown().findViewById(R.id.btn_xyqb).performClick();
		Activity relevant = screen(main, com.gallalin.ui.lqb.ActivityLqbRelevant.class);
		relevant.findViewById(R.id.rb2).performClick();
		assertEquals("如需修改风险等级，请至柜面进行风险评测，谢谢！", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		relevant.findViewById(R.id.rb1).performClick();
		relevant.findViewById(R.id.btn_next).performClick();
		signBySms(screen(main, com.gallalin.ui.lqb.ActivityLqbSign.class), "13700000003");
		screen(main, com.gallalin.ui.lqb.ActivityLqbIndex.class);
		assertTrue(Servers.bank.list(Servers.bank.data, "fundAccounts").stream()
				.anyMatch(a -> "100000003".equals(a.get("cstNo").getAsString()) && "LQB001".equals(a.get("PrdCode").getAsString())));
	}

	/**
	 * 小鱼钱包 home, its agreement page, 转入 800 confirmed by SMS, then 总资产's details and 昨日收益 (jobs: home, transfer
	 * in, transaction details, income query): the account falls, the wallet and its list rise.
	 */
	@Test
	public void smallWalletTransferIn() {
		StartScreen.logIn(main, "zhangsan", "abc123");
		BigDecimal before = balance(SECOND), held = fundVol("LQB001");
		Activity home = smallWallet();
		assertTrue(Screens.dump(home), Screens.dump(home).contains(String.format("%,.2f", held)) && Screens.dump(home).contains("6222******0002"));
		android.widget.TextView agreement = (android.widget.TextView) home.findViewById(R.id.tv_agreement);
		((android.text.Spanned) agreement.getText()).getSpans(0, agreement.length(), android.text.style.ClickableSpan.class)[0].onClick(agreement);
		Activity page = screen(main, com.gallalin.ui.lqb.ActivityLqbRelevantInformation.class);
		String url = Shadows.shadowOf((WebView) page.findViewById(R.id.lqb_web_view)).getLastLoadedUrl();
		assertTrue(url, page(url).contains("小鱼钱包管理协议"));

		home = smallWallet();
		home.findViewById(R.id.btn_in).performClick();
		Activity in = screen(main, com.gallalin.ui.lqb.ActivityLqbTransferIn.class);
		in.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请输入转入金额！", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		type(in, R.id.et_amount, "800");
		in.findViewById(R.id.btn_confirm).performClick();
		Screens.confirmBySms(screen(main, com.gallalin.ui.lqb.ActivityLqbTransferInConfirm.class), MOBILE, "");
		String done = Screens.dump(screen(main, com.gallalin.ui.lqb.ActivityLqbTransferInResult.class));
		assertTrue(done, done.contains("800"));
		assertEquals(before.subtract(new BigDecimal("800.00")), balance(SECOND));
		assertEquals(held.add(new BigDecimal("800.00")), fundVol("LQB001"));

		smallWallet().findViewById(R.id.ll_total_assets).performClick();
		String list = Screens.dump(screen(main, com.gallalin.ui.lqb.ActivityLqbDetailQuery.class));
		assertTrue(list, list.contains("800.00") && list.contains("2,000.00"));
		smallWallet().findViewById(R.id.tv_yestoday_income).performClick();
		String income = Screens.dump(screen(main, com.gallalin.ui.lqb.ActivityLqbIncomeQuery.class));
		assertTrue(income, income.contains("0.14"));
	}

	/** 小鱼钱包 转出 500 (job: withdraw), confirmed by SMS: the wallet falls, the account rises. */
	@Test
	public void smallWalletTransferOut() {
		StartScreen.logIn(main, "zhangsan", "abc123");
		BigDecimal before = balance(SECOND), held = fundVol("LQB001");
		smallWallet().findViewById(R.id.btn_out).performClick();
		Activity out = screen(main, com.gallalin.ui.lqb.ActivityLqbTransferOut.class);
		type(out, R.id.et_amount, "0");
		out.findViewById(R.id.btn_confirm).performClick();
		assertEquals("您输入的提现金额为0元，请重新输入！", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		type(out, R.id.et_amount, "500");
		out.findViewById(R.id.btn_confirm).performClick();
		Screens.confirmBySms(screen(main, com.gallalin.ui.lqb.ActivityLqbTransferOutConfirm.class), MOBILE, "");
		String done = Screens.dump(screen(main, com.gallalin.ui.lqb.ActivityLqbTransferOutResult.class));
		assertTrue(done, done.contains("500"));
		assertEquals(before.add(new BigDecimal("500.00")), balance(SECOND));
		assertEquals(held.subtract(new BigDecimal("500.00")), fundVol("LQB001"));
	}

	// ---- steps ----

	/** 首页 → 理财产品 (the bank's page) → its link to the app's menu, as the page calls the bridge; then the named entry. */
	private void menu(String entry) {
		if (!(shown() instanceof ActivityIndex)) {
			shown().findViewById(R.id.title_right_button).performClick();
			screen(main, ActivityIndex.class);
		}
		tap(R.id.gv_index, "理财产品");
		Screens.waitFor(() -> shown() instanceof ActivityFinancialHtml);
		LocalJavaScriptBridge bridge = bridge("bridge.intentByClassName('com.gallalin.ui.ActivityFinancialProduct')");
		String list = call(() -> bridge.encodeData("show", "<OffSet>1</OffSet><QueryNum>20</QueryNum><Status>0,1</Status>", "010001", "4",
				"GkUebCIbmUtbpELbAILZ"));
		assertTrue(list, list.startsWith("javascript:show('") && list.contains("<PrdName>金管家稳健1号</PrdName>"));
		bridge.htmlCancleLoading();
		bridge.intentByClassName(ActivityFinancialProduct.class.getName());
		screen(main, ActivityFinancialProduct.class);
		tap(R.id.lv_financial, entry);
	}

	/** Buys amount of the named product from the salary account (menu entry 理财购买 or 理财夜市), confirmed by SMS. */
	private void buy(String entry, String name, String amount) {
		menu(entry);
		screen(main, ActivityFinancialProductBuy.class);
		tap(R.id.lv_finacial_product_by, name);
		Activity detail = screen(main, ActivityFinancialProductDetail.class);
		((CheckBox) detail.findViewById(R.id.cb_read)).setChecked(true);
		type(detail, R.id.et_amount, amount);
		detail.findViewById(R.id.btn_next).performClick();
		Screens.confirmBySms(screen(main, ActivityFinancialProductBuyConfirm.class), MOBILE, "123456");
	}

	/** The bridge of the shown web screen, once the page it loaded (served by the bank server) holds what. */
	private LocalJavaScriptBridge bridge(String what) {
		WebView web = (WebView) shown().findViewById(R.id.webview);
		String url = Shadows.shadowOf(web).getLastLoadedUrl();
		assertTrue(url, page(url).contains(what));
		return (LocalJavaScriptBridge) Shadows.shadowOf(web).getJavascriptInterface("bridge");
	}

	/** What the bridge hands back to the page (the javascript: URL it loads) after the call, as the page calls it. */
	private String call(Runnable call) {
		WebView web = (WebView) shown().findViewById(R.id.webview);
		String before = Shadows.shadowOf(web).getLastLoadedUrl();
		call.run();
		Screens.waitFor(() -> !Shadows.shadowOf(web).getLastLoadedUrl().equals(before));
		return Shadows.shadowOf(web).getLastLoadedUrl();
	}

	/** Ticks the radio buttons of those texts under view (the questionnaire's answers). */
	private static void answer(android.view.View view, String... texts) {
		if (view instanceof android.widget.RadioButton && java.util.Arrays.asList(texts).contains(((android.widget.RadioButton) view).getText().toString())) {
			view.performClick();
		} else if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				answer(((android.view.ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** 理财 tab → 财富宝: its home page (zhangsan has signed). */
	private Activity wealthFund() {
		tab(2);
		shown().findViewById(R.id.head_cfb).performClick();
		return screen(main, com.gallalin.ui.wealth.ActivityWealthIndex.class);
	}

	/** 理财 tab → 小鱼钱包: its home page (zhangsan has signed). */
	private Activity smallWallet() {
		tab(2);
		shown().findViewById(R.id.btn_xyqb).performClick();
		return screen(main, com.gallalin.ui.lqb.ActivityLqbIndex.class);
	}

	/** Taps the bottom tab of that index (0 首页 … 2 理财 …). */
	private void tab(int index) {
		((android.widget.RadioButton) AbsActivityGroup.radioGroup.getChildAt(index)).performClick();
		Screens.settle();
	}

	/** 登录 on the app's login question, then the user's name and password on the login screen. */
	private void logInFromDialog(String user, String password) {
		assertTrue(Screens.waitFor(() -> Screens.dialog() != null));
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		Activity login = screen(main, ActivityLogin.class);
		type(login, R.id.et_account, user);
		type(login, R.id.et_password, password);
		java.util.concurrent.locks.LockSupport.parkNanos(800_000_000L); // the app's double-click guard
		login.findViewById(R.id.btn_login).performClick();
		Screens.waitFor(() -> com.gallalin.util.StringUtil.isNotBlank(com.gallalin.info.UserInfo.SSID));
		if (Screens.dialog() != null) {
			Screens.press(DialogInterface.BUTTON_NEGATIVE); // 是否开启手势密码？ 暂不
		}
	}

	/** A sign-up screen's SMS step: 获取验证码, the code sent to mobile typed, 确认, and 确定 on 签约成功！. */
	private void signBySms(Activity sign, String mobile) {
		String before = String.valueOf(Servers.bank.lastSms(mobile));
		sign.findViewById(R.id.btn_sms_comm).performClick();
		assertTrue(Screens.waitFor(() -> !before.equals(String.valueOf(Servers.bank.lastSms(mobile)))));
		Screens.settle();
		type(sign, R.id.et_pass_comm, Servers.bank.lastSmsCode(mobile));
		sign.findViewById(R.id.btn_confirm).performClick();
		assertTrue(Screens.waitFor(() -> Screens.dialog() != null && Screens.message().equals("签约成功！")));
		Screens.press(DialogInterface.BUTTON_POSITIVE);
	}

	/** The text of a page the app opened, fetched from the server as the WebView does. */
	private static String page(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			throw new AssertionError(url, e);
		}
	}

	/** Taps the cell or row of the shown screen's list whose title (or shown text) is title. */
	private void tap(int list, String title) {
		AdapterView<?> cells = (AdapterView<?>) shown().findViewById(list);
		for (int i = 0; i < cells.getAdapter().getCount(); i++) {
			Object item = cells.getAdapter().getItem(i);
			String text = item instanceof Model ? ((Model) item).getTitle() : String.valueOf(item);
			if (title.equals(text) || text.contains("=" + title + ",") || text.contains("=" + title + "}")) {
				cells.performItemClick(cells.getAdapter().getView(i, null, cells), i, i);
				return;
			}
		}
		throw new AssertionError(title + " not on " + Screens.dump(shown()));
	}

	private Activity shown() {
		return Screens.shown(main);
	}

	/** zhangsan's shares of the product on the salary account. */
	private static BigDecimal held(String code) {
		for (JsonObject h : Servers.bank.list(Servers.bank.data, "wealthHoldings")) {
			if (code.equals(h.get("PrdCode").getAsString()) && SALARY.equals(h.get("BankAcc").getAsString())) {
				return new BigDecimal(h.get("Vol").getAsString());
			}
		}
		return BigDecimal.ZERO;
	}

	/** zhangsan's shares in the fund. */
	private static BigDecimal fundVol(String code) {
		for (JsonObject a : Servers.bank.list(Servers.bank.data, "fundAccounts")) {
			if (code.equals(a.get("PrdCode").getAsString()) && "100000001".equals(a.get("cstNo").getAsString())) {
				return new BigDecimal(a.get("Vol").getAsString());
			}
		}
		throw new AssertionError(code);
	}

	private static JsonObject product(String code) {
		for (JsonObject p : Servers.bank.list(Servers.bank.data, "wealthProducts")) {
			if (code.equals(p.get("PrdCode").getAsString())) {
				return p;
			}
		}
		throw new AssertionError(code);
	}
}
