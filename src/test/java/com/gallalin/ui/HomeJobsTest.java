package com.gallalin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static hostapp.Screens.dialog;
import static hostapp.Screens.message;
import static hostapp.Screens.press;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.webkit.WebView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.UserInfo;
import com.gallalin.updateversion.NotificationUpdateActivity;
import com.gallalin.ui.regit.ActivityOtherBankRegitConfirm;
import com.gallalin.ui.regit.ActivityOtherBankRegitResult;
import com.gallalin.ui.safe_setup.ActivitySafeSetupIndex;
import com.gallalin.ui.slidemenu.share.ActivityShareIndex;
import zxing.view.CaptureActivity;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import host.AppRunner;
import host.Servers;
import hostapp.Screens;
import hostapp.StartScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.zip.ZipFile;

import java.util.concurrent.locks.LockSupport;

/** Home, menus, information, registration, passwords and the user's settings (bank.json customers). */
@RunWith(AppRunner.class)
public class HomeJobsTest {

	private ActivityMainGroup main;
	/** The customers and the app's record as they stood before the test, put back after it (the bank server outlives a test). */
	private JsonArray customersBefore;
	private JsonObject appBefore;

	@Before
	public void start() {
		customersBefore = Servers.bank.data.getAsJsonArray("customers").deepCopy();
		appBefore = Servers.bank.app().deepCopy();
		main = StartScreen.start();
	}

	@After
	public void restoreData() {
		Servers.bank.data.add("customers", customersBefore);
		Servers.bank.data.add("app", appBefore);
	}

	/** Device binding, then 统一用户名密码, then the login with the new password reaches the logged-in home tab. */
	@Test
	public void unifyThenLoginReachesHomeTab() {
		JsonObject lisi = customer("lisi");
		lisi.add("devices", new JsonArray()); // as in bank.json, whatever tests ran before
		lisi.addProperty("unified", false);
		lisi.addProperty("password", "lisi1234");
		submit("lisi", "lisi1234");
		Dialog bind = waitForDialog(R.id.btn_SMS);
		Button ok = (Button) bind.findViewById(R.id.title_right_button);
		assertEquals("确定", ok.getText().toString());
		((EditText) bind.findViewById(R.id.etPass)).setText(smsCode(bind.findViewById(R.id.btn_SMS), "13900000002"));
		ok.performClick();
		Screens.waitFor(() -> StringUtil.isNotBlank(UserInfo.SSID));
		skipGesture();
		assertTrue(shown() instanceof ActivityIndex);

		restart();
		submit("lisi", "lisi1234");
		Dialog unify = waitForDialog(R.id.et_confirm_pass);
		((EditText) unify.findViewById(R.id.et_login_pass)).setText("lisi5678");
		((EditText) unify.findViewById(R.id.et_confirm_pass)).setText("lisi5678");
		unify.findViewById(R.id.btn_confirm).performClick();
		Screens.waitFor(() -> dialog() != null && message().startsWith("设置成功"));
		press(DialogInterface.BUTTON_POSITIVE);
		Screens.settle();
		assertTrue(shown() instanceof ActivityLogin);

		submitOnLogin("lisi", "lisi5678");
		Screens.waitFor(() -> StringUtil.isNotBlank(UserInfo.SSID));
		skipGesture();
		String tab = Screens.dump(shown());
		assertTrue(tab, shown() instanceof ActivityIndex && tab.contains("更多") && !tab.contains("登录"));
	}

	/** MZ "Change login password": the new password logs in, the old one no longer does. */
	@Test
	public void changeLoginPassword() {
		StartScreen.logIn(main, "zhangsan", "abc123");
		setupRow(1); // 登录密码管理
		type(R.id.et_beford_password, "abc123");
		type(R.id.et_new_password, "abc789");
		type(R.id.et_confirm_password, "abc789");
		click(R.id.btn_confirm);
		assertTrue(Screens.dump(waitShown(ActivityUsetPasswordSetupComplete.class)).contains("登录密码修改成功"));

		onlyNewPasswordLogsIn("zhangsan", "abc789", "abc123");
	}

	/** The checks before the change request: a wrong old password, and the change itself once closed, are refused by the bank with its message. */
	@Test
	public void changeLoginPasswordRules() {
		StartScreen.logIn(main, "zhangsan", "abc123");
		setupRow(1);
		type(R.id.et_beford_password, "abc123");
		type(R.id.et_new_password, "abc789");
		type(R.id.et_confirm_password, "abc780");
		click(R.id.btn_confirm);
		assertEquals("新密码两次输入不一致，请重新输入！", message());
		press(DialogInterface.BUTTON_POSITIVE);
		type(R.id.et_beford_password, "abc999");
		type(R.id.et_new_password, "abc789");
		type(R.id.et_confirm_password, "abc789");
		click(R.id.btn_confirm);
		Screens.waitFor(() -> dialog() != null);
		assertEquals("原登录密码错误", message());
		press(DialogInterface.BUTTON_POSITIVE);
		type(R.id.et_beford_password, "abc123");
		type(R.id.et_new_password, "abc789");
		type(R.id.et_confirm_password, "abc789");
		Servers.bank.data.getAsJsonObject("closed").addProperty("009003", "登录密码修改暂停服务");
		click(R.id.btn_confirm);
		Screens.waitFor(() -> dialog() != null);
		Servers.bank.data.getAsJsonObject("closed").remove("009003");
		assertTrue(shown() instanceof ActivityUsetPasswordSetup);
		assertEquals("登录密码修改暂停服务", message());
		assertEquals("abc123", customer("zhangsan").get("password").getAsString());
	}

	/** AL "Reset forgotten login password": card, PIN and ID, then the SMS code and the new password. */
	@Test
	public void resetForgottenPassword() {
		click(R.id.login);
		click(R.id.btn_forget_password);
		waitShown(ActivityLoginForgetPassword.class);
		type(R.id.et_account, "6222000000000001");
		type(R.id.et_pay_password, "123456");
		type(R.id.et_card_num, "330103199001011230");
		click(R.id.btn_next);
		waitShown(ActivityLoginPhoneConfirm.class);
		type(R.id.et_confirm_code, smsCode(R.id.iv_confirm_code, "13800000001"));
		type(R.id.et_new_password, "new456");
		type(R.id.et_confirm_password, "new456");
		click(R.id.btn_confirm);
		assertTrue(Screens.dump(waitShown(ActivityLoginNewPasswordComplete.class)).contains("密码设置成功"));
		onlyNewPasswordLogsIn("zhangsan", "new456", "abc123");
	}

	/** The forgotten-password step refuses a card whose PIN is wrong, with the bank's message. */
	@Test
	public void resetForgottenPasswordWrongPin() {
		click(R.id.login);
		click(R.id.btn_forget_password);
		waitShown(ActivityLoginForgetPassword.class);
		type(R.id.et_account, "6222000000000001");
		type(R.id.et_pay_password, "654321");
		type(R.id.et_card_num, "330103199001011230");
		click(R.id.btn_next);
		Screens.waitFor(() -> dialog() != null);
		assertEquals("账户密码错误", message());
		assertTrue(shown() instanceof ActivityLoginForgetPassword);
	}

	/** MZ "Set login user name (nickname)": the 更多 tab's name, then the login under the new name. */
	@Test
	public void setLoginUserName() {
		StartScreen.logIn(main, "zhangsan", "abc123");
		tab(4);
		clickText("用户名：");
		waitShown(ActivityUserNameSetup.class);
		type(R.id.et_new_name, "zhangsan88");
		type(R.id.et_login_password, "abc123");
		click(R.id.btn_confirm);
		String done = Screens.dump(waitShown(ActivityUserNameSetupComplete.class));
		assertTrue(done, done.contains("登录用户名设置成功") && done.contains("zhangsan88"));
		restart();
		assertTrue(StartScreen.logIn(main, "zhangsan88", "abc123") instanceof ActivityIndex);
	}

	/** A name another customer logs in with is refused with the bank's message. */
	@Test
	public void setLoginUserNameTaken() {
		StartScreen.logIn(main, "zhangsan", "abc123");
		tab(4);
		clickText("用户名：");
		waitShown(ActivityUserNameSetup.class);
		type(R.id.et_new_name, "lisi");
		type(R.id.et_login_password, "abc123");
		click(R.id.btn_confirm);
		Screens.waitFor(() -> dialog() != null);
		assertEquals("该用户名已被使用，请更换", message());
	}

	/** MZ "Change reserved (anti-phishing) message": the next login's data carries the new one. */
	@Test
	public void changeReservedMessage() {
		StartScreen.logIn(main, "zhangsan", "abc123");
		setupRow(0); // 预留信息管理
		waitShown(ActivityUserModifySaveInformation.class);
		type(R.id.et_new_info, "春风十里");
		type(R.id.et_login_password, "abc123");
		click(R.id.btn_confirm);
		assertTrue(Screens.dump(waitShown(ActivityUserModifySaveInformationComplete.class)).contains("预留信息修改成功"));
		restart();
		StartScreen.logIn(main, "zhangsan", "abc123");
		setupRow(0);
		TextView current = (TextView) waitShown(ActivityUserModifySaveInformation.class).findViewById(R.id.tv_beford_info);
		assertEquals("春风十里", current.getText().toString());
	}

	/** MZ "Switch default security verification method": 安全中心 → 认证方式管理, token chosen, SMS code; the next login's default. */
	@Test
	public void switchVerificationMethod() {
		StartScreen.logIn(main, "qianba", "zl123456");
		openAttestation();
		click(R.id.rl_ring); // 令牌 in place of the default SMS
		click(R.id.btn_confirm);
		assertEquals("请输入短信密码", message());
		press(DialogInterface.BUTTON_POSITIVE);
		type(R.id.et_pass, smsCode(R.id.btn_sms, "13500000005"));
		click(R.id.btn_confirm);
		assertTrue(Screens.dump(waitShown(ActivityUserSafeAttestationComplete.class)).contains("安全认证措施设置成功"));

		restart();
		StartScreen.logIn(main, "qianba", "zl123456");
		assertEquals("11", UserInfo.defaultCaType);
		openAttestation();
		assertTrue(((ToggleButton) shown().findViewById(R.id.toggleButton1)).isChecked());
	}

	/** 更多 → 设置 → 安全中心 → 认证方式管理. */
	private void openAttestation() {
		setupRow(4);
		ListView items = (ListView) waitShown(ActivitySafeSetupIndex.class).findViewById(R.id.lv_credit_card_manager);
		items.performItemClick(null, 0, 0);
		waitShown(ActivityUserSafeAttestation.class);
		Screens.settle();
	}

	/** AL "Register for mobile banking (own-bank account)": card, PIN, ID and mobile, then password and SMS code; the login by mobile number. */
	@Test
	public void registerOwnBankCustomer() {
		openRegister();
		type(R.id.et_papers_num, "330103199207072047");
		type(R.id.et_phone_num, "13700000013");
		type(R.id.et_bank_account, "6222000000000121");
		type(R.id.et_password, "246810");
		click(R.id.btn_next);
		String confirm = Screens.dump(waitShown(ActivityLoginRegisterConfirm.class));
		assertTrue(confirm, confirm.contains("6222000000000121") && confirm.contains("13700000013"));
		type(R.id.et_setup_password, "ww2468");
		type(R.id.et_confirm_password, "ww2468");
		type(R.id.et_confirm_code, smsCode(R.id.btn_confirm_code, "13700000013"));
		click(R.id.btn_confirm);
		assertTrue(Screens.dump(waitShown(ActivityLoginRegisterComplete.class)).contains("注册成功"));
		restart();
		assertTrue(StartScreen.logIn(main, "13700000013", "ww2468") instanceof ActivityIndex);
		assertEquals("王五", com.gallalin.info.AccountInfo.accountMap.get("customerNameCN"));
	}

	/** A card whose holder's mobile on record differs is refused with the bank's message. */
	@Test
	public void registerOwnBankWrongMobile() {
		openRegister();
		type(R.id.et_papers_num, "330103199207072047");
		type(R.id.et_phone_num, "13700000009");
		type(R.id.et_bank_account, "6222000000000121");
		type(R.id.et_password, "246810");
		click(R.id.btn_next);
		Screens.waitFor(() -> dialog() != null);
		assertEquals("手机号码与银行预留手机号码不符", message());
	}

	/** sub2 "Register as another bank's customer": ID, name, mobile, expiry, then password and SMS code; the login by mobile number. */
	@Test
	public void registerOtherBankCustomer() {
		openRegister();
		((RadioButton) shown().findViewById(R.id.rb_otherBank)).setChecked(true);
		Screens.settle();
		type(R.id.edit_idcard, "331002199003031234");
		type(R.id.edit_cus_name, "钱八");
		type(R.id.edit_phone_num, "13300000008");
		((TextView) shown().findViewById(R.id.tv_avildate)).setText("2030-12-31");
		click(R.id.btn_next);
		waitShown(ActivityOtherBankRegitConfirm.class);
		type(R.id.edit_pass, "qb1357");
		type(R.id.edit_repass, "qb1357");
		type(R.id.edit_sms_code, smsCode(R.id.btn_sms, "13300000008"));
		click(R.id.btn_confirm);
		waitShown(ActivityOtherBankRegitResult.class);
		restart();
		assertTrue(StartScreen.logIn(main, "13300000008", "qb1357") instanceof ActivityIndex);
		assertEquals("钱八", com.gallalin.info.AccountInfo.accountMap.get("customerNameCN"));
	}

	/** 登录 → 注册, the agreement ticked. */
	private void openRegister() {
		click(R.id.login);
		click(R.id.btn_register);
		((android.widget.CheckBox) waitShown(ActivityLoginRegister.class).findViewById(R.id.cb_confirm)).setChecked(true);
	}

	/** Taps the screen's SMS button and returns the code the bank sent to mobile. */
	private String smsCode(int button, String mobile) {
		return smsCode(shown().findViewById(button), mobile);
	}

	private static String smsCode(View button, String mobile) {
		String before = Servers.bank.lastSms(mobile);
		LockSupport.parkNanos(800_000_000L); // the app's double-click guard
		button.performClick();
		Screens.waitFor(() -> Servers.bank.lastSms(mobile) != null && !Servers.bank.lastSms(mobile).equals(before));
		return Servers.bank.lastSmsCode(mobile);
	}

	/** MZ "Asset overview (More tab)" and AL "Show total wealth assets and monthly income" (理财 tab): the eye opened. */
	@Test
	public void assetOverviewAndTotalWealth() {
		tab(4);
		click(R.id.cb_open_close);
		assertEquals("该功能要求登录后才能操作，是否跳转到登录页面？", message());
		press(DialogInterface.BUTTON_NEGATIVE);

		StartScreen.logIn(main, "zhangsan", "abc123");
		java.math.BigDecimal total = java.math.BigDecimal.ZERO;
		for (JsonElement acc : customer("zhangsan").getAsJsonArray("accounts")) {
			if (!"C".equals(acc.getAsJsonObject().get("accountType").getAsString())) { // credit cards owe, they hold no assets
				total = total.add(new java.math.BigDecimal(acc.getAsJsonObject().get("balance").getAsString()));
			}
		}
		String expected = Common.amountFormat(total.toPlainString());
		tab(4);
		click(R.id.cb_open_close);
		Screens.waitFor(() -> ((TextView) shown().findViewById(R.id.tv_zzc)).getText().toString().contains(expected));
		assertEquals(expected + "元", ((TextView) shown().findViewById(R.id.tv_zzc)).getText().toString());
		String rows = Screens.dump(shown());
		assertTrue(rows, rows.contains("活期") && !rows.contains("****"));

		tab(2);
		click(R.id.cb_open_close);
		Screens.waitFor(() -> ((TextView) shown().findViewById(R.id.zzc_money)).getText().toString().contains(expected));
		assertEquals(expected, ((TextView) shown().findViewById(R.id.zzc_money)).getText().toString());
		assertTrue(((TextView) shown().findViewById(R.id.sy_money)).getText().toString().startsWith("+"));
	}

	/** AL "Contact my customer manager" and "Submit feedback" (更多 → 客户经理): the manager on record, the feedback stored. */
	@Test
	public void customerManagerAndFeedback() {
		StartScreen.logIn(main, "zhangsan", "abc123");
		tab(4);
		click(R.id.btn_khjj);
		Screens.waitFor(() -> shown() instanceof ActivityCustomPhone && Screens.dump(shown()).contains("王经理"));
		assertTrue(Screens.dump(shown()), Screens.dump(shown()).contains("13600000009"));
		click(R.id.btn_confirm);
		assertEquals("请输入反馈信息", message());
		press(DialogInterface.BUTTON_POSITIVE);
		type(R.id.et_get_info, "转账页面希望能保存常用收款人");
		click(R.id.btn_confirm);
		Screens.waitFor(() -> dialog() != null);
		assertEquals("提交信息成功！", message());
		JsonArray stored = Servers.bank.data.getAsJsonArray("feedback");
		JsonObject last = stored.get(stored.size() - 1).getAsJsonObject();
		assertEquals("转账页面希望能保存常用收款人", last.get("feedback").getAsString());
		assertEquals("100000001", last.get("cstNo").getAsString());
	}

	/** A customer without a manager gets the app's message. */
	@Test
	public void noCustomerManager() {
		StartScreen.logIn(main, "qianba", "zl123456");
		tab(4);
		click(R.id.btn_khjj);
		Screens.waitFor(() -> dialog() != null);
		assertEquals("您暂无管户客户经理", message());
	}

	/** AL "App version update prompt" and MZ "App version check": a newer version on record is offered and downloaded; the same one is the latest. */
	@Test
	public void versionUpdate() throws Exception {
		setupRow(5); // 版本检查
		assertEquals("已是最新版本：1.0", message());
		press(DialogInterface.BUTTON_POSITIVE);

		Servers.bank.app().addProperty("version", "1.1");
		Servers.bank.app().addProperty("updateType", "1");
		Servers.bank.app().addProperty("updateDesc", "新版本1.1：转账更便捷");
		restart();
		Screens.waitFor(() -> dialog() != null && message().contains("新版本1.1"));
		press(DialogInterface.BUTTON_POSITIVE); // 立即更新
		Screens.settle();
		if (dialog() != null && message().contains("不是WiFi网络")) {
			press(DialogInterface.BUTTON_POSITIVE); // 继续更新
			Screens.settle();
		}
		Activity started = Screens.follow(shown());
		Activity update = started != null ? started : Screens.follow(main);
		assertTrue(String.valueOf(update) + (dialog() == null ? "" : message()), update instanceof NotificationUpdateActivity);
		File apk = new File(TLApplication.getDownloadPath(), "tlboxer.apk");
		Screens.waitFor(() -> Shadows.shadowOf(update).peekNextStartedActivity() != null);
		Intent install = Shadows.shadowOf(update).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		try (ZipFile zip = new ZipFile(apk)) {
			assertEquals("1.1", new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(), "UTF-8"));
		}
		setupRow(5);
		assertTrue(message(), message().contains("当前版本：1.0") && message().contains("最新版本：1.1"));
	}

	/**
	 * AL "Bank announcements" (startup popup, 更多 → 公告 list and detail), MZ "Bank-tab announcement ticker"
	 * and AL "Share announcement to social sites" (detail → 分享 → site, permission, confirm, done).
	 */
	@Test
	public void announcements() {
		Dialog popup = waitForDialog(R.id.tv_title);
		assertEquals("系统升级公告", ((TextView) popup.findViewById(R.id.tv_title)).getText().toString());
		popup.dismiss();

		tab(1); // the ticker shows the notices' titles and opens the list
		TextSwitcher ticker = (TextSwitcher) shown().findViewById(R.id.autoTextView);
		Screens.waitFor(() -> ((TextView) ticker.getCurrentView()).getText().length() > 0);
		String title = ((TextView) ticker.getCurrentView()).getText().toString();
		assertTrue(title, title.matches("系统升级公告|谨防电信诈骗|认准官方渠道"));
		LockSupport.parkNanos(800_000_000L);
		ticker.performClick();
		waitShown(ActivityBankAnnouncement.class);
		tab(0);

		StartScreen.logIn(main, "zhangsan", "abc123");
		click(R.id.more);
		((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_gonggao).performClick();
		ListView list = (ListView) waitShown(ActivityBankAnnouncement.class).findViewById(R.id.lv_bank_announcement);
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		String titles = Screens.dump(shown());
		assertTrue(titles, titles.indexOf("系统升级公告") < titles.indexOf("谨防电信诈骗") && titles.contains("认准官方渠道"));
		list.performItemClick(null, 2, 2);
		waitShown(ActivityBankAnnouncementDetail.class);
		WebView content = (WebView) shown().findViewById(R.id.tv_content);
		assertEquals("<p>请通过\"示例银行\"官方客户端办理业务，勿点击'陌生链接'。</p>",
				Shadows.shadowOf(content).getLastLoadDataWithBaseURL().data);

		click(R.id.btnShare);
		click(R.id.btn_to_sina);
		waitShown(ActivityBlogAccountAdd.class);
		click(R.id.btn_confirm);
		waitShown(ActivityBlogAccountPermissionAgree.class);
		click(R.id.btn_confirm);
		waitShown(ActivityBlogShareConfirm.class);
		click(R.id.btn_confirm);
		assertTrue(Screens.dump(waitShown(ActivityBlogShareComplete.class)).contains("分享成功"));
	}

	/** AL "All-functions menu" (全部): logged out a cell asks for the login and then opens its screen; logged in every cell opens its screen. */
	@Test
	public void allFunctionsMenu() {
		((AdapterView<?>) shown().findViewById(R.id.gv_index)).performItemClick(null, 7, 7); // 全部
		((AdapterView<?>) waitShown(ActivityBankAll.class).findViewById(R.id.gv_wode)).performItemClick(null, 1, 1); // 我的客户经理
		Screens.settle();
		assertEquals("您尚未登录，请先登录。", message());
		press(DialogInterface.BUTTON_POSITIVE); // 登录
		Screens.settle();
		submitOnLogin("zhangsan", "abc123");
		Screens.waitFor(() -> shown() instanceof ActivityCustomPhone);
		assertTrue(Screens.dump(shown()), shown() instanceof ActivityCustomPhone);

		Runnable menu = () -> show(ActivityBankAll.class);
		assertEquals("TransferAccountInternal LqbIndex CreditCardBackLoan TransferAccountInteraBank FinancialHtml QueryDueRecord",
				cells(menu, R.id.gv_cygn));
		assertEquals("FinancialHtml LqbIndex WealthIndex FinancialHtml CDsIndex SavingCurrentRegulerIndex SilverCardBusiness",
				cells(menu, R.id.gv_licai));
		assertEquals("LoanOfMyself LoanPayBack LoanMyBorrow", cells(menu, R.id.gv_daikuan));
		assertEquals("CreditCardTransfer CreditCardBackLoan CreditCardManager", cells(menu, R.id.gv_xinyongka));
		assertEquals("TransferAccountInternal TransferAccountInteraBank TransferAccountSmallFastExchange TransferAccountAppoitmentCollectiontor "
				+ "TransferAccountForSelf TransferAccountUnionPayCard SdtkIndex TransferAccountQuickCollections", cells(menu, R.id.gv_zhuanzhang));
		assertEquals("AAIndex PhonePay NetworkTraffic CardlessCash ElectronicCash TrainTickets NetManager PlaneTickets PayForWater "
				+ "ReceiptVerificationIndex QConics OilPay GamePoint >Tlb_WelcomeActivity", cells(menu, R.id.gv_shenghuo));
		assertEquals("AccountManager CustomPhone CreditCardBusiness LoanOfMyself FinancialHtml MyPoints CalculatorFinancial",
				cells(menu, R.id.gv_wode));
	}

	/** AL "Life tab and all life services": the tab's grid and tiles, and 全部's grid; logged out 代缴费 asks for the login. */
	@Test
	public void lifeTabAndAllServices() {
		tab(3);
		Runnable life = () -> show(ActivityFinanceAssistant.class);
		assertEquals("PhonePay QConics PlaneTickets TrainTickets OilPay GamePoint NetworkTraffic ShowAllActivity", cells(life, R.id.top_guid));
		StringBuilder tiles = new StringBuilder();
		for (int id : new int[] { R.id.rl_wdcx, R.id.rl_hdyz, R.id.rl_djf, R.id.iv_01, R.id.iv_02, R.id.iv_03, R.id.rl_qb }) {
			life.run();
			click(id);
			tiles.append(dialog() != null ? message() : shown().getClass().getSimpleName()).append(' ');
			if (dialog() != null) {
				press(DialogInterface.BUTTON_NEGATIVE);
				Screens.settle();
			}
		}
		assertEquals("ActivityNetManager 您尚未登录，请先登录。 您尚未登录，请先登录。 ActivityFinancialHtml ActivityFinancialHtml "
				+ "ActivityNineNineCard ActivityLifeAll ", tiles.toString());
		assertEquals("PhonePay PlaneTickets TrainTickets OilPay GamePoint NetManager - - QConics NetworkTraffic ShowAllActivity",
				cells(() -> show(ActivityLifeAll.class), R.id.top_guid));
	}

	/** AL "Choose city": the life tab's city button lists the bank's cities of life services; the one tapped is the tab's city. */
	@Test
	public void chooseCity() {
		tab(3);
		located(); // the tab's lookup of the phone's city sets the button when it ends
		click(R.id.btn_left);
		ListView cities = (ListView) waitShown(ActivityLocationCityList.class).findViewById(R.id.lv);
		Screens.waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 0);
		located(); // the list's own lookup: on this phone, which reports no place, it clears the city
		String shown = Screens.dump(shown());
		assertTrue(shown, shown.contains("台州") && shown.contains("丽水") && !shown.contains("宁波"));
		int lishui = cities.getAdapter().getCount() - 1;
		cities.performItemClick(null, lishui, lishui);
		Screens.settle();
		show(ActivityFinanceAssistant.class);
		assertEquals("丽水", ((Button) shown().findViewById(R.id.btn_left)).getText().toString());
	}

	/**
	 * AL "Prize draw after a transaction": the result screens' 抽奖 opens ActivityDraw in the tabs; its page
	 * (fetched here as the WebView would) draws a prize of the data, counted per customer, until none are left.
	 */
	@Test
	public void prizeDraw() throws Exception {
		StartScreen.logIn(main, "zhangsan", "abc123");
		int before = draws("zhangsan");
		int times = Servers.bank.data.getAsJsonObject("draw").get("times").getAsInt();
		for (int n = before; n < times; n++) {
			shown().startActivity(new Intent(shown(), ActivityDraw.class)); // as a result screen's 抽奖 does
			Screens.settle();
			WebView page = (WebView) shown().findViewById(R.id.web_view);
			Screens.waitFor(() -> Shadows.shadowOf(page).getLastLoadedUrl() != null);
			String url = Shadows.shadowOf(page).getLastLoadedUrl();
			assertTrue(fetch(url), fetch(url).contains("您还有" + (times - n) + "次抽奖机会"));
			String won = fetch(url.replace("index.html", "play"));
			assertTrue(won, won.matches("(?s).*<p>(10元话费券|积分100分|谢谢参与)</p>.*"));
			assertTrue(fetch(url.replace("index.html", "play")).contains("抽奖链接无效")); // one draw per link
			assertEquals(n + 1, draws("zhangsan"));
			Object bridge = Shadows.shadowOf(page).getJavascriptInterface("injs");
			bridge.getClass().getMethod("runOnAndroidJavaScript", String.class).invoke(bridge, "GO_INDEX");
			Screens.settle();
			assertTrue(shown() instanceof ActivityIndex);
		}
		shown().startActivity(new Intent(shown(), ActivityDraw.class));
		Screens.waitFor(() -> dialog() != null);
		assertEquals("当前没有活动", message());
	}

	private static int draws(String alias) {
		JsonArray draws = customer(alias).getAsJsonArray("draws");
		return draws == null ? 0 : draws.size();
	}

	/** The page at url, as the WebView loads it. */
	private static String fetch(String url) throws Exception {
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/**
	 * The screens nothing in the code starts, started with the extras they read: AL "Startup advertisement
	 * splash" (the bank's picture 116 cached, then the main group), "Post-login welcome page" and
	 * "Customer-service hotline screens".
	 */
	@Test
	public void screensNothingReaches() throws Exception {
		ActivityAdvertisement splash = Screens.launch(ActivityAdvertisement.class,
				new Intent().putExtra("picUpdateFlag", "1").putExtra("newTime", "20240301"));
		Screens.waitFor(() -> Shadows.shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(ActivityMainGroup.class.getName(), Shadows.shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		byte[] cached = java.nio.file.Files.readAllBytes(new File(Common.getFileDir(splash, "") + "pic/advertisement.png").toPath());
		assertEquals("PNG", new String(cached, 1, 3, "US-ASCII"));

		shown().startActivity(new Intent(shown(), ActivityCoustemMenager.class)); // logged out: the login link
		Screens.settle();
		assertEquals(View.VISIBLE, shown().findViewById(R.id.layout_explain).getVisibility());
		show(ActivityIndex.class);
		StartScreen.logIn(main, "zhangsan", "abc123");
		shown().startActivity(new Intent(shown(), ActivityLoginComplete.class));
		Screens.settle();
		String welcome = Screens.dump(waitShown(ActivityLoginComplete.class));
		assertTrue(welcome, welcome.contains("张三") && welcome.contains(customer("zhangsan").get("customerMessage").getAsString()));

		HashMap<String, String> manager = new HashMap<String, String>();
		manager.put("custManagerName", "陈经理");
		manager.put("mobileNo", "13811112222");
		shown().startActivity(new Intent(shown(), ActivityCoustemMenager.class).putExtra("map", manager));
		Screens.settle();
		assertTrue(Screens.dump(shown()).contains("13811112222"));

		shown().startActivity(new Intent(shown(), ActivityCustomSevice.class));
		Screens.settle();
		((ListView) shown().findViewById(R.id.lv_custom_sevice)).performItemClick(null, 0, 0);
		waitShown(ActivityCustomPhone.class);

		shown().startActivity(new Intent(shown(), ActivityCountryPhone.class));
		Screens.settle();
		click(R.id.iv_country_num);
		assertTrue(message(), message().contains("4000012345"));
		press(DialogInterface.BUTTON_POSITIVE);
		Screens.settle();
		Activity from = shown();
		Intent call = Shadows.shadowOf(from).getNextStartedActivity();
		call = call != null ? call : Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals("tel:4000012345", call.getDataString());
	}

	/**
	 * sub3 "Share the app" (更多 tab → 更多 → 分享): WeChat missing, then installed (the share stand-in hands
	 * the link over), and by SMS; MZ "Share / QR code screen" (nothing starts it): its two buttons.
	 */
	@Test
	public void shareTheApp() {
		tab(4);
		click(R.id.more);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_share).performClick();
		Screens.settle();
		waitShown(ActivityShareIndex.class);
		shareBy(R.id.share_wxin);
		Screens.waitFor(() -> dialog() != null);
		assertEquals("分享失败，请先安装微信", message());
		press(DialogInterface.BUTTON_POSITIVE);

		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		Shadows.shadowOf(main.getPackageManager()).installPackage(wechat);
		shareBy(R.id.share_friends);
		Screens.waitFor(() -> dialog() != null);
		assertEquals("分享成功", message());
		Intent sent = Shadows.shadowOf(shown()).getNextStartedActivity();
		assertEquals("com.tencent.mm", sent.getPackage());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).contains("wxshare.htm"));
		press(DialogInterface.BUTTON_POSITIVE);
		shareBy(R.id.share_sms);
		Intent sms = Shadows.shadowOf(shown()).getNextStartedActivity();
		assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("wxshare.htm"));

		show(ActivityTwoDimensionCode.class);
		click(R.id.btn_blog_share);
		waitShown(ActivityBlogShare.class);
		show(ActivityTwoDimensionCode.class);
		click(R.id.btn_get_code);
		assertEquals("dimensioncode", waitShown(CaptureActivity.class).getIntent().getStringExtra("jumpFlag"));
	}

	/** 分享 on the share screen, then the popup's item. */
	private void shareBy(int item) {
		click(R.id.btn_share);
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(item).performClick();
		Screens.settle();
	}

	/** MZ "Customize favourites picker": the 我行 tab's blank cell opens it; after a restart the tab shows the chosen cells. */
	@Test
	public void customizeFavourites() {
		tab(1);
		AdapterView<?> grid = (AdapterView<?>) shown().findViewById(R.id.gv_licai);
		grid.performItemClick(null, grid.getCount() - 1, 0);
		Screens.settle();
		tapRow(waitShown(ActivityMyFavoriteItem.class), 1); // 手机银行
		ActivityMyFavoritePhoneOrMobileLife bank = (ActivityMyFavoritePhoneOrMobileLife) waitShown(ActivityMyFavoritePhoneOrMobileLife.class);
		tapRow(bank, 0); // 我的账户 stays
		assertEquals(main.getString(R.string.NUNDELETENOTICE), message());
		press(DialogInterface.BUTTON_POSITIVE);
		tapRow(bank, 8); // 行内转账 added
		tapRow(bank, 2); // 信用卡 removed
		click(R.id.title_right_button); // 完成
		waitShown(ActivityMyFavorite.class);

		restart();
		tab(1);
		String cells = Screens.dump(shown());
		assertTrue(cells, cells.contains("行内转账") && cells.contains("我的账户") && !cells.contains("信用卡"));
		grid = (AdapterView<?>) shown().findViewById(R.id.gv_licai);
		assertEquals("行内转账", cellText(grid, 9));
		grid.performItemClick(null, 9, 9);
		Screens.settle();
		assertEquals("您尚未登录，请先登录。", message());
	}

	/** Taps row i of the picker's list (its row view passed, as a tap does). */
	private void tapRow(Activity picker, int i) {
		ListView list = (ListView) picker.findViewById(R.id.lv_my_favorite);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		Screens.settle();
	}

	/** In the tab group: opens the screen of that class, as its tab or back button does. */
	private void show(Class<? extends Activity> screen) {
		((AbsActivityGroup) main).launchActivity(new Intent(main, screen));
		Screens.settle();
	}

	/**
	 * Taps each cell of the grid in turn, back on its screen first: the screen each opens ("Activity" left
	 * out; ">" for an activity started outside the tabs; "-" for a login dialog), space-separated.
	 */
	private String cells(Runnable back, int gridId) {
		StringBuilder out = new StringBuilder();
		for (int i = 0;; i++) {
			back.run();
			AdapterView<?> grid = (AdapterView<?>) shown().findViewById(gridId);
			if (i >= grid.getAdapter().getCount() || "".equals(cellText(grid, i))) {
				return out.toString().trim();
			}
			LockSupport.parkNanos(300_000_000L);
			grid.performItemClick(null, i, i);
			Screens.settle();
			Activity outside = Screens.follow(shown());
			outside = outside != null ? outside : Screens.follow(main);
			boolean login = dialog() != null && message().equals("您尚未登录，请先登录。");
			out.append(login ? "-" : outside != null ? ">" + outside.getClass().getSimpleName()
					: shown().getClass().getSimpleName().replaceFirst("^Activity", "")).append(' ');
			while (dialog() != null) {
				dialog().dismiss();
			}
		}
	}

	/** The text a grid cell shows ("" for a filler cell). */
	private static String cellText(AdapterView<?> grid, int i) {
		View cell = grid.getAdapter().getView(i, null, grid);
		View text = find(cell, "");
		return text == null ? "" : ((TextView) text).getText().toString().trim();
	}

	/** After the app's restart the new password logs in; after another, the old one is refused. */
	private void onlyNewPasswordLogsIn(String user, String newPassword, String oldPassword) {
		restart();
		assertTrue(StartScreen.logIn(main, user, newPassword) instanceof ActivityIndex);
		restart();
		submit(user, oldPassword);
		Screens.waitFor(() -> dialog() != null);
		assertTrue(message(), message().startsWith("登录密码错误"));
	}

	/** The app started again, logged out, its start-up state set afresh as a new process's application does. */
	private void restart() {
		main = StartScreen.restart(main.getApplicationContext());
	}

	/** 更多 tab → 设置 → the row at position. */
	private void setupRow(int position) {
		tab(4);
		click(R.id.tv_setup);
		ListView rows = (ListView) waitShown(ActivityUserSetup.class).findViewById(R.id.lv_user_setup);
		rows.performItemClick(null, position, position);
		Screens.settle();
	}

	/** Waits until the shown screen's thread that looks up the phone's city is done (it sets the city, then only loops) and its answer handled. */
	private void located() {
		Thread lookup = ReflectionHelpers.getField(shown(), "mThread");
		assertTrue(Screens.waitFor(() -> Arrays.stream(lookup.getStackTrace())
				.anyMatch(f -> "android.os.Looper".equals(f.getClassName()) && "loop".equals(f.getMethodName()))));
		Screens.settle();
	}

	private void tab(int i) {
		((RadioButton) AbsActivityGroup.radioGroup.getChildAt(i)).setChecked(true);
		Screens.settle();
	}

	private void type(int id, String text) {
		((EditText) shown().findViewById(id)).setText(text);
	}

	private void click(int id) {
		LockSupport.parkNanos(800_000_000L); // the app's double-click guard
		shown().findViewById(id).performClick();
		Screens.settle();
	}

	/** Taps the shown text that starts with text (or the clickable view holding it). */
	private void clickText(String text) {
		View v = find(shown().getWindow().getDecorView(), text);
		assertTrue(text + " in " + Screens.dump(shown()), v != null);
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		LockSupport.parkNanos(800_000_000L);
		v.performClick();
		Screens.settle();
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private Activity waitShown(Class<? extends Activity> type) {
		Screens.waitFor(() -> type.isInstance(shown()));
		assertTrue(Screens.dump(shown()), type.isInstance(shown()));
		return shown();
	}

	/** 登录 on the home tab, name and password typed, 登录 pressed. */
	private void submit(String user, String password) {
		shown().findViewById(R.id.login).performClick();
		submitOnLogin(user, password);
	}

	private void submitOnLogin(String user, String password) {
		Activity login = shown();
		((EditText) login.findViewById(R.id.et_account)).setText(user);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		LockSupport.parkNanos(800_000_000L); // the app's double-click guard
		login.findViewById(R.id.btn_login).performClick();
	}

	/** 暂不 on the gesture question, where it is asked. */
	private void skipGesture() {
		Screens.settle();
		if (dialog() != null) {
			press(DialogInterface.BUTTON_NEGATIVE);
		}
	}

	/** The shown dialog that holds a view of that id. */
	private static Dialog waitForDialog(int id) {
		Dialog[] found = { null };
		Screens.waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && d.findViewById(id) != null) {
					found[0] = d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static JsonObject customer(String alias) {
		for (JsonElement c : Servers.bank.data.getAsJsonArray("customers")) {
			if (alias.equals(c.getAsJsonObject().get("customerAlias").getAsString())) {
				return c.getAsJsonObject();
			}
		}
		throw new IllegalArgumentException(alias);
	}

	private Activity shown() {
		return Screens.shown(main);
	}
}
