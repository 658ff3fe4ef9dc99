package com.gallalin.ui;

import static hostapp.Screens.balance;
import static hostapp.Screens.tap;
import static hostapp.Screens.screen;
import static hostapp.Screens.text;
import static hostapp.Screens.type;
import static hostapp.Screens.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.gallalin.R;
import com.gallalin.config.Config;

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
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** Life services, logged in as zhangsan (stubs/data/bank.json): the web shops' orders paid through the shared pay step, the water bill, promotions. */
@RunWith(AppRunner.class)
public class LifeJobsTest {

	private static final String SALARY = "6222000000000001";
	private static final String E_ACCOUNT = "6222000000000002";
	private static final String MOBILE = "13800000001";

	private ActivityMainGroup main;

	@Before
	public void start() {
		main = StartScreen.startLoggedOut();
	}

	// ---- the web shops: each opened as the app joins it, its order paid through the shared pay step ----

	/** 生活 → 手机充值, paid from the salary account (jobs: mobile top-up, the shared pay step and its confirm). */
	@Test
	public void phoneTopUp() {
		logIn();
		lifeTab(ActivityPhonePay.class, "手机充值");
		payAt(ActivityPhonePay.class, Config.phonePay, "190001", "话费充值中心", "话费50元 13800000001", "50.00", SALARY);
	}

	/** 全部 → 生活 Q币充值, paid from the other account. */
	@Test
	public void qCoins() {
		logIn();
		bankAll(ActivityQConics.class, "Q币充值");
		payAt(ActivityQConics.class, Config.qConics, "190004", "Q币充值中心", "50Q币 10001", "50.00", E_ACCOUNT);
	}

	@Test
	public void airTickets() {
		logIn();
		lifeTab(ActivityPlaneTickets.class, "机票服务");
		payAt(ActivityPlaneTickets.class, Config.planeTickets, "190007", "航空票务中心", "台州-北京 张三", "680.00", SALARY);
	}

	@Test
	public void trainTickets() {
		logIn();
		bankAll(ActivityTrainTickets.class, "火车票");
		payAt(ActivityTrainTickets.class, Config.trainTickets, "190008", "火车票务中心", "台州-杭州 张三", "73.00", SALARY);
	}

	/** 生活 → 全部 → 油卡充值. */
	@Test
	public void oilCard() {
		logIn();
		lifeAll(ActivityOilPay.class, "油卡充值");
		payAt(ActivityOilPay.class, Config.oilPay, "190009", "加油卡充值中心", "充值200元 1000113300001", "200.00", SALARY);
	}

	@Test
	public void mobileData() {
		logIn();
		bankAll(ActivityNetworkTraffic.class, "流量充值");
		payAt(ActivityNetworkTraffic.class, Config.networkPay, "190010", "流量充值中心", "流量1G 13800000001", "20.00", E_ACCOUNT);
	}

	/** 生活 → the 99 card picture. */
	@Test
	public void nineNineCard() {
		logIn();
		tab(R.id.activity_group_radioButton3, ActivityFinanceAssistant.class).findViewById(R.id.iv_03).performClick();
		payAt(ActivityNineNineCard.class, Config.nineCard, "190011", "99卡券商城", "99元卡券", "99.00", SALARY);
	}

	@Test
	public void gamePoints() {
		logIn();
		lifeAll(ActivityGamePoint.class, "游戏点卡");
		payAt(ActivityGamePoint.class, Config.gamePoint, "190002", "游戏点卡商城", "点卡30元 game01", "30.00", SALARY);
	}

	/** Phone shop, traffic fines, scenic tickets, movie tickets: screens nothing in the app starts, started in the group. */
	@Test
	public void phoneShop() {
		logIn();
		launch(ActivityPhoneShop.class);
		payAt(ActivityPhoneShop.class, Config.phoneShop, "190006", "手机商城", "手机A", "1999.00", SALARY);
	}

	@Test
	public void trafficFines() {
		logIn();
		launch(ActivityTrafficFines.class);
		payAt(ActivityTrafficFines.class, Config.trafficFines, "190012", "交通罚款代缴", "罚款200元 浙J0001", "200.00", SALARY);
	}

	@Test
	public void scenicTickets() {
		logIn();
		launch(ActivityAttractionsTickets.class);
		payAt(ActivityAttractionsTickets.class, Config.attractionsTickets, "190005", "景点门票商城", "神仙居门票", "60.00", E_ACCOUNT);
	}

	@Test
	public void movieTickets() {
		logIn();
		launch(ActivityMovieTicket.class);
		payAt(ActivityMovieTicket.class, null, "190013", "电影票商城", "电影票2张", "70.00", SALARY);
	}

	/**
	 * Lottery: the page's identity check (a wrong ID number, then the customer's) and prize account's payee check (a good
	 * payee answered to the page, a wrong name refused), then its order paid.
	 */
	@Test
	public void lotteryTickets() {
		logIn();
		launch(ActivityLotteryTicket.class);
		WebView page = page(ActivityLotteryTicket.class, Config.lotteryTicket);
		String html = fetch(Config.lotteryTicket);
		assertTrue(html, html.contains("'REGISTER|'") && html.contains("'GETMONTY|'"));
		answered(page, "REGISTER|13800000001|330103199001011231|张三", "0");
		answered(page, "REGISTER|13800000001|330103199001011230|张三", "1");
		answered(page, "GETMONTY|李四|6222000000000011", "0");
		bridge(page, "GETMONTY|王五|6222000000000011");
		assertTrue(Screens.waitFor(() -> Screens.dialog() != null));
		assertEquals("收款账号与户名不符", message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		payAt(ActivityLotteryTicket.class, null, "190003", "福彩网上投注", "5注10元", "10.00", SALARY);
	}

	/** Logged out, the shop's order goes to the pay login first: empty fields refused, then the login leads to the pay step. */
	@Test
	public void payLoginFirst() {
		lifeTab(ActivityPhonePay.class, "手机充值");
		bridge(page(ActivityPhonePay.class, Config.phonePay), order("190001", "话费100元", "100.00"));
		Activity login = screen(main, ActivityPayLogin.class);
		assertTrue(Screens.dump(login), Screens.dump(login).contains("话费充值中心"));
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals("用户和密码不能为空", message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		type(login, R.id.etAccount, "zhangsan");
		type(login, R.id.etPass, "abc123");
		login.findViewById(R.id.btnLogin).performClick();
		BigDecimal before = balance(SALARY);
		confirmPay(SALARY, "100.00");
		assertEquals(before.subtract(new BigDecimal("100.00")), balance(SALARY));
	}

	/** An order over the account's balance is stopped by the app; an order already paid is refused by the bank. */
	@Test
	public void payRefusals() {
		logIn();
		lifeTab(ActivityPhonePay.class, "手机充值");
		WebView page = page(ActivityPhonePay.class, Config.phonePay);
		bridge(page, order("190001", "话费", balance(SALARY).add(BigDecimal.ONE).toPlainString()));
		screen(main, ActivityAccountChoose.class).findViewById(R.id.btnConfirm).performClick();
		assertEquals("可用余额不足！", message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);

		String paid = "{\"merchantNo\":\"190001\",\"orderNo\":\"P20241101000001\",\"orderAmt\":\"50.00\",\"orderDate\":\"20241101\",\"orderTime\":\"101500\",\"currencyType\":\"01\"}";
		shown().findViewById(R.id.title_right_button).performClick();
		lifeTab(ActivityPhonePay.class, "手机充值");
		bridge(page(ActivityPhonePay.class, Config.phonePay), paid);
		screen(main, ActivityAccountChoose.class).findViewById(R.id.btnConfirm).performClick();
		assertTrue(Screens.waitFor(() -> Screens.dialog() != null));
		assertEquals("该订单已支付，请勿重复支付", message());
	}

	// ---- water bill ----

	/** 生活 → 代缴费 → 代缴水费: the meter's bill queried and paid with the account password; the bill then shows as paid. */
	@Test
	public void waterBill() {
		logIn();
		tab(R.id.activity_group_radioButton3, ActivityFinanceAssistant.class).findViewById(R.id.rl_djf).performClick();
		screen(main, ActivityPayment.class);
		tap(main, R.id.lv_payment, "代缴水费");
		BigDecimal before = balance(SALARY);
		Activity query = water("1900001");
		String bill = Screens.dump(query);
		assertTrue(bill, bill.contains("张三") && bill.contains("54.00") && bill.contains("1.62") && bill.contains("55.62"));
		query.findViewById(R.id.btn_next).performClick();
		Activity confirm = screen(main, ActivityPayForWaterConfirm.class);
		type(confirm, R.id.et_password, "123456");
		confirm.findViewById(R.id.btn_confirm).performClick();
		String done = Screens.dump(screen(main, ActivityPayForWaterComplete.class));
		assertTrue(done, done.contains("缴费成功") && done.contains(SALARY) && done.contains("1900001") && done.contains("55.62"));
		assertEquals(before.subtract(new BigDecimal("55.62")), balance(SALARY));

		shown().findViewById(R.id.lin_title_left_button).performClick(); // 返回
		screen(main, ActivityPayment.class);
		tap(main, R.id.lv_payment, "代缴水费");
		screen(main, ActivityPayForWater.class);
		type(shown(), R.id.et_water_num, "1900001");
		shown().findViewById(R.id.btn_next).performClick();
		assertTrue(Screens.waitFor(() -> Screens.dialog() != null));
		assertEquals("该户号水费已缴清，暂无欠费", message());
	}

	/** Water bill mistakes: no meter number, letters in it, an unknown meter, a wrong password (nothing paid). */
	@Test
	public void waterBillRefusals() {
		logIn();
		bankAll(ActivityPayForWater.class, "代缴水费");
		Activity entry = screen(main, ActivityPayForWater.class);
		for (String[] c : new String[][] { { "", "请输入水表号！" }, { "19a", "该户号不存在！" }, { "1999999", "该户号不存在！" } }) {
			type(entry, R.id.et_water_num, c[0]);
			entry.findViewById(R.id.btn_next).performClick();
			assertTrue(Screens.waitFor(() -> Screens.dialog() != null));
			assertEquals(c[1], message());
			Screens.press(DialogInterface.BUTTON_POSITIVE);
		}
		BigDecimal before = balance(SALARY);
		water("1900002").findViewById(R.id.btn_next).performClick();
		Activity confirm = screen(main, ActivityPayForWaterConfirm.class);
		type(confirm, R.id.et_password, "654321");
		confirm.findViewById(R.id.btn_confirm).performClick();
		assertTrue(Screens.waitFor(() -> Screens.dialog() != null));
		assertEquals("交易密码错误", message());
		assertEquals(before, balance(SALARY));
	}

	// ---- promotions ----

	/** 生活 → 特惠活动: the running promotions (not the ended one), then one's content. */
	@Test
	public void promotions() {
		lifeTab(ActivityShowAllActivity.class, "特惠活动");
		String pictures = com.gallalin.util.Common.getFileDir(shown(), "acImages"); // the thumbnails came, no 请确认网络已连接
		assertTrue(Screens.waitFor(() -> new java.io.File(pictures + "ac1901_s").length() > 0 && new java.io.File(pictures + "ac1902_s").length() > 0));
		assertTrue(Screens.dialog() == null);
		String list = Screens.dump(shown());
		assertTrue(list, list.contains("周末加油满200减20") && list.contains("手机充值9.8折") && !list.contains("国庆观影"));
		ListView rows = (ListView) shown().findViewById(R.id.lv_show_more);
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		String detail = Screens.dump(screen(main, ActivityShowActivity.class));
		assertTrue(detail, detail.contains("手机充值9.8折") && detail.contains("充值话费享9.8折"));
	}

	// ---- steps ----

	/**
	 * On the shop's page (its address checked), the page hands the order; the pay step shows the
	 * merchant and amount, the account is chosen and the SMS confirm step passed; the result shows the
	 * bank's answer, the account fell by the amount, the order is stored as paid.
	 */
	private void payAt(Class<? extends Activity> shop, String url, String merchantNo, String merchant, String goods, String amount, String accountNo) {
		String json = order(merchantNo, goods, amount);
		bridge(page(shop, url), json);
		assertTrue(url == null || fetch(url).contains("payOrder('" + merchantNo + "'")); // the page the app opened, as served
		Activity choose = screen(main, ActivityAccountChoose.class);
		assertTrue(Screens.waitFor(() -> merchant.equals(text(choose, R.id.tv_orderName))));
		BigDecimal before = balance(accountNo);
		confirmPay(accountNo, amount);
		assertEquals(before.subtract(new BigDecimal(amount)), balance(accountNo));
		String orderNo = json.replaceAll(".*\"orderNo\":\"([^\"]*)\".*", "$1");
		for (JsonElement e : Servers.bank.data.getAsJsonArray("shopOrders")) {
			JsonObject o = e.getAsJsonObject();
			if (orderNo.equals(o.get("orderNo").getAsString())) {
				assertEquals("paid", o.get("state").getAsString());
				assertEquals(accountNo, o.get("payAccount").getAsString());
				return;
			}
		}
		throw new AssertionError(orderNo + " not stored");
	}

	/** On 支付账号选择: the account picked, 确认, the SMS confirm step; the result screen shows the bank's answer. */
	private void confirmPay(String accountNo, String amount) {
		Activity choose = screen(main, ActivityAccountChoose.class);
		if (!accountNo.equals(text(choose, R.id.spAccount))) {
			choose.findViewById(R.id.spAccount).performClick();
			ListView entries = (ListView) Shadows.shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_accounts);
			for (int i = 0; i < entries.getAdapter().getCount(); i++) {
				if (accountNo.equals(entries.getAdapter().getItem(i))) {
					entries.getAdapter().getView(i, null, entries).performClick();
				}
			}
			screen(main, ActivityAccountChoose.class);
		}
		assertEquals(String.format("%.2f", balance(accountNo)), text(choose, R.id.tv_remain));
		choose.findViewById(R.id.btnConfirm).performClick();
		Screens.confirmBySms(screen(main, ActivityPayAccountConfirm.class), MOBILE, "123456");
		String done = Screens.dump(screen(main, ActivityPayComplete.class));
		assertTrue(done, done.contains("支付成功") && done.contains(accountNo) && done.contains(amount));
	}

	/** The order a shop page hands the app (order.js in stubs/data/pages/shop). */
	private static String order(String merchantNo, String goods, String amount) {
		String no = merchantNo + System.nanoTime();
		return "{\"merchantNo\":\"" + merchantNo + "\",\"orderNo\":\"" + no + "\",\"orderAmt\":\"" + amount + "\",\"orderDate\":\""
				+ LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + "\",\"orderTime\":\"120000\",\"currencyType\":\"01\",\"merSignMsg\":\"\",\"merURL\":\"\","
				+ "\"ifInfoMer\":\"0\",\"infoMerURL\":\"\",\"goodsName\":\"" + goods + "\",\"goodsNum\":\"1\",\"payUse\":\"" + goods + "\"}";
	}

	/** The shop screen's page, once open (the shop check answered); its last address is url where one is given. */
	private WebView page(Class<? extends Activity> shop, String url) {
		WebView page = (WebView) screen(main, shop).findViewById(R.id.web_view);
		assertTrue(page.getVisibility() == View.VISIBLE);
		if (url != null) {
			assertEquals(url, Shadows.shadowOf(page).getLastLoadedUrl());
		}
		return page;
	}

	/** The page's script calling injs.runOnAndroidJavaScript(text). */
	private static void bridge(WebView page, String text) {
		Object injs = Shadows.shadowOf(page).getJavascriptInterface("injs");
		try {
			injs.getClass().getMethod("runOnAndroidJavaScript", String.class).invoke(injs, text);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The page's check through the bridge, and the app's answer to its getFromAndroid. */
	private static void answered(WebView page, String text, String flag) {
		bridge(page, text);
		assertTrue(text, Screens.waitFor(() -> ("javascript:getFromAndroid('" + flag + "')").equals(Shadows.shadowOf(page).getLastLoadedUrl())));
	}

	/** The page at url, as the WebView loads it. */
	private static String fetch(String url) {
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			throw new AssertionError(url, e);
		}
	}

	/** On 代缴水费: the meter number typed, 下一步; its bill's screen. */
	private Activity water(String waterNo) {
		Activity entry = screen(main, ActivityPayForWater.class);
		type(entry, R.id.et_water_num, waterNo);
		entry.findViewById(R.id.btn_next).performClick();
		return screen(main, ActivityPayForWaterQuery.class);
	}

	private void logIn() {
		StartScreen.logIn(main, "zhangsan", "abc123");
	}

	private Activity tab(int button, Class<? extends Activity> type) {
		main.findViewById(button).performClick();
		return screen(main, type);
	}

	/** 生活 tab, its grid's cell. */
	private void lifeTab(Class<? extends Activity> target, String cell) {
		tab(R.id.activity_group_radioButton3, ActivityFinanceAssistant.class);
		tap(main, R.id.top_guid, cell);
		screen(main, target);
	}

	/** 生活 tab → 全部, its grid's cell. */
	private void lifeAll(Class<? extends Activity> target, String cell) {
		tab(R.id.activity_group_radioButton3, ActivityFinanceAssistant.class).findViewById(R.id.rl_qb).performClick();
		screen(main, ActivityLifeAll.class);
		tap(main, R.id.top_guid, cell);
		screen(main, target);
	}

	/** 首页 → 全部, the 生活 grid's cell. */
	private void bankAll(Class<? extends Activity> target, String cell) {
		tab(R.id.activity_group_radioButton0, ActivityIndex.class);
		tap(main, R.id.gv_index, "全部");
		screen(main, ActivityBankAll.class);
		tap(main, R.id.gv_shenghuo, cell);
		screen(main, target);
	}

	/** A screen nothing in the app starts, started in the main group as the system would. */
	private void launch(Class<? extends Activity> type) {
		main.launchNewActivity(new Intent(main, type));
	}

	private Activity shown() {
		return Screens.shown(main);
	}
}
