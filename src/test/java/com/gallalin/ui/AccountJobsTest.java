package com.gallalin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.acccountManager.ActivityAccountAdd;
import com.gallalin.ui.acccountManager.ActivityAccountAddComplete;
import com.gallalin.ui.acccountManager.ActivityAccountAnotherName;
import com.gallalin.ui.acccountManager.ActivityAccountAnotherNameModify;
import com.gallalin.ui.acccountManager.ActivityAccountAnotherNameModifyComplete;
import com.gallalin.ui.acccountManager.ActivityAccountConfirmDelete;
import com.gallalin.ui.acccountManager.ActivityAccountConfirmReportLoss;
import com.gallalin.ui.acccountManager.ActivityAccountDelete;
import com.gallalin.ui.acccountManager.ActivityAccountDeleteComplete;
import com.gallalin.ui.acccountManager.ActivityAccountManager;
import com.gallalin.ui.acccountManager.ActivityAccountReportLoss;
import com.gallalin.ui.acccountManager.ActivityAccountReportLossComplete;
import com.gallalin.ui.acccountManager.ActivityAccountSetupDefault;
import com.gallalin.ui.acccountManager.ActivityAccountSetupDefaultComplete;
import com.gallalin.ui.acccountManager.ActivityAccountSetupDefaultConfirmation;
import com.gallalin.ui.html.ActivityFinancialHtml;
import com.gallalin.ui.html.LocalJavaScriptBridge;
import com.gallalin.ui.query_service.large_order.ActivityQueryLargeOrderDetailComplete;
import com.gallalin.ui.query_service.large_order.ActivityQueryLargeRecode;
import com.gallalin.ui.query_service.large_order.ActivityQueryLargeRecodeDetail;
import com.gallalin.ui.query_service.score_query.ActivityIntegralBalanceQuery;
import com.gallalin.ui.query_service.score_query.ActivityQueryCstManager;
import com.gallalin.ui.query_service.score_query.ActivityScoreQuery;
import com.gallalin.ui.receipt_verification.ReceiptVerificationIndex;
import com.gallalin.ui.receipt_verification.ReceiptVerificationInput;
import com.gallalin.ui.receipt_verification.ReceiptVerificationResult;
import com.gallalin.ui.transfer.ActivityTransferAccount;
import com.gallalin.ui.transfer.ActivityTransferAccountInternal;
import com.gallalin.ui.transfer.ActivityTransferAccountInternalComplete;
import com.gallalin.ui.transfer.ActivityTransferAccountInternalNext;
import com.gallalin.view.pagelist.PullToRefreshListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import camera.PreviewCamera;
import com.google.gson.JsonObject;

import host.AppRunner;
import host.Servers;
import hostapp.Screens;
import hostapp.StartScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** The account, linked-account and query jobs of zhangsan (stubs/data/bank.json), from the app's start. */
@RunWith(AppRunner.class)
public class AccountJobsTest {

	private static final String MOBILE = "13800000001";
	private static final String CARD = "6222000000000001", NEW_CARD = "6222000000000004", PASSBOOK = "6222000000000005";

	private ActivityMainGroup main;

	@Before
	public void startLoggedIn() {
		main = StartScreen.startLoggedIn("zhangsan", "abc123");
	}

	/** Account details and sub-accounts: 我的账户, the card's row, its fixed-term part (the current part "D0" is not listed). */
	@Test
	public void accountDetailsOpenTheSubAccountPicked() {
		ActivityAccountManager manager = accounts();
		String balance = account(CARD).get("balance").getAsString();
		tapRow(manager, R.id.lv_account_manager, 0);
		ListView subs = list(R.id.lv_son_account);
		String detail = Screens.dump(shown());
		assertTrue(detail, detail.contains("6222000000000001") && detail.contains(balance) && detail.contains("已签约"));
		int terms = account(CARD).getAsJsonArray("subAccounts").size() - 1; // the current one left out
		assertEquals(terms, subs.getAdapter().getCount());

		tapRow(shown(), R.id.lv_son_account, terms - 1);
		waitFor(() -> shown() instanceof ActivityQueryAccountDetailResult);
		String sub = Screens.dump(shown());
		assertTrue(sub, sub.contains("整存整取") && sub.contains("20000.00") && sub.contains("一年") && sub.contains("2025-06-01"));
	}

	/**
	 * Each electronic sub-account offers its 支取 page: 定期六个月 regularPay.html, 电子一本通 onenotePay.html; the page, as it
	 * calls the bridge, gets its sub-account and sends the withdrawal: the bank's answer, the card's balance.
	 */
	@Test
	public void electronicSubAccountsOfferTheirWithdrawalPages() {
		BigDecimal before = new BigDecimal(account(CARD).get("balance").getAsString());
		LocalJavaScriptBridge page = withdrawalPage("定期六个月", R.id.btn_zhiqu_dingqi, "regularPay.html", "0013");
		String done = call(() -> page.encodeData("answer", withdrawal("0013", "10000", "123456"), "011002", "11", "ZpRtNMHEgSpavuIrJfDi"));
		assertTrue(done, done.contains("<prinInteSum>10072.90</prinInteSum>")); // 10000 × 1.45% × 181 days / 360
		assertEquals(before.add(new BigDecimal("10072.90")), new BigDecimal(account(CARD).get("balance").getAsString()));
		page.goBackToNative(""); // its 返回

		LocalJavaScriptBridge one = withdrawalPage("电子一本通", R.id.btn_zhiqu, "onenotePay.html", "0014");
		done = call(() -> one.encodeData("answer", withdrawal("0014", "15000.01", "123456"), "011004", "11", "ZpRtNMHEgSpavuIrJfDi"));
		assertTrue(done, done.contains("支取金额须大于零且不超过子账户余额"));
	}

	/** Account list (账户查询) from the query menu that no menu opens (started as the system would): types marked, a row's balances. */
	@Test
	public void accountListShowsEachAccountAndItsBalance() {
		main.launchNewActivity(new Intent(main, ActivityQueryService.class));
		tapRow(shown(), R.id.lv_queryservice, 0);
		list(R.id.lv_account_remain);
		String rows = Screens.dump(shown());
		assertTrue(rows, rows.contains("6222000000000001【工资卡】") && rows.contains("借记卡") && rows.contains("电子账户")
				&& rows.contains("6222000000000003【定期存单】"));

		tapRow(shown(), R.id.lv_account_remain, 2);
		list(R.id.lv_son_account);
		String detail = Screens.dump(shown());
		assertTrue(detail, detail.contains("6222000000000003") && detail.contains("100000.00") && detail.contains("城东支行"));
	}

	/** Account transaction history (账户明细查询): the card's row button 交易查询, November 2024, newest first, 10 a page. */
	@Test
	public void historyListsTheAccountsRecordsOfTheRange() {
		tapRowButton(accounts(), 0);
		waitFor(() -> shown() instanceof ActivityQueryDueRecord);
		query("2024-11-01", "2024-11-30");
		waitFor(() -> shown() instanceof ActivityQueryDetail);
		int rows = pagedRows();
		String page = Screens.dump(shown());
		assertEquals(page, 10, rows);
		assertTrue(page, page.indexOf("2024-11-28") < page.indexOf("2024-11-24") && page.contains("收入") && page.contains("支出")
				&& page.contains("李四") && page.contains("1,200.00") && !page.contains("2024-11-02"));
	}

	/** The query's date checks: an end before the start shows the app's message and asks the server nothing. */
	@Test
	public void queryDatesOutOfOrderAreRefused() {
		tapRowButton(accounts(), 0);
		waitFor(() -> shown() instanceof ActivityQueryDueRecord);
		query("2024-11-30", "2024-11-01");
		waitFor(() -> Screens.dialog() != null);
		assertEquals("日期选择有误！", Screens.message());
		assertTrue(shown() instanceof ActivityQueryDueRecord);
	}

	/** Mobile-banking transaction query (手机交易查询): 全部 / 交易查询, default type, the customer's log for the card. */
	@Test
	public void mobileBankingQueryListsWhatTheCustomerDid() {
		((GridView) shown().findViewById(R.id.gv_index)).performItemClick(null, 7, 7); // 全部
		waitFor(() -> shown() instanceof ActivityBankAll);
		((GridView) shown().findViewById(R.id.gv_cygn)).performItemClick(null, 5, 5); // 交易查询
		waitFor(() -> shown() instanceof ActivityQueryDueRecord);
		query("2024-11-01", "2024-11-30");
		waitFor(() -> shown() instanceof ActivityQueryDealPhoneDetail);
		int rows = pagedRows();
		String log = Screens.dump(shown());
		assertEquals(log, 3, rows);
		assertTrue(log, log.contains("代缴水费") && log.contains("交易失败") && log.contains("跨行转账") && log.contains("王五")
				&& log.contains("交易成功"));
	}

	/** Link an account, change its alias, unlink it: each change shows in the account list. */
	@Test
	public void linkRenameAndUnlinkAnAccount() {
		accounts();
		shown().findViewById(R.id.btn_add).performClick();
		waitFor(() -> shown() instanceof ActivityAccountAdd);
		type(R.id.et_account, NEW_CARD);
		type(R.id.et_other_name, "旅行卡");
		type(R.id.et_pay_password, "123456");
		shown().findViewById(R.id.btn_add).performClick();
		waitFor(() -> shown() instanceof ActivityAccountAddComplete);
		assertTrue(Screens.dump(shown()).contains(NEW_CARD));
		assertNotNull(account(NEW_CARD));
		back();
		assertTrue(rows(), rows().contains(NEW_CARD));

		int row = menu(R.id.tv_modify_name, ActivityAccountAnotherName.class, R.id.lv_another_name, NEW_CARD);
		tapRow(shown(), R.id.lv_another_name, row);
		waitFor(() -> shown() instanceof ActivityAccountAnotherNameModify);
		type(R.id.et_other_name, "出差卡");
		shown().findViewById(R.id.btn_submit).performClick();
		waitFor(() -> shown() instanceof ActivityAccountAnotherNameModifyComplete);
		assertEquals("出差卡", account(NEW_CARD).get("accountAlias").getAsString());
		back();
		assertTrue(rows(), rows().contains("出差卡"));

		row = menu(R.id.tv_delete_account, ActivityAccountDelete.class, R.id.lv_accout_delete, NEW_CARD);
		tapRow(shown(), R.id.lv_accout_delete, row);
		waitFor(() -> shown() instanceof ActivityAccountConfirmDelete);
		type(R.id.et_pass, "abc123");
		shown().findViewById(R.id.btn_confirm_delete).performClick();
		Screens.press(DialogInterface.BUTTON_POSITIVE); // 确定删除吗？
		waitFor(() -> shown() instanceof ActivityAccountDeleteComplete);
		assertNull(account(NEW_CARD));
		back();
		assertTrue(rows(), !rows().contains(NEW_CARD));
	}

	/** Linking checks the account's pay password at the bank: the bank's message. */
	@Test
	public void linkingWithAWrongPasswordIsRefused() {
		accounts();
		shown().findViewById(R.id.btn_add).performClick();
		waitFor(() -> shown() instanceof ActivityAccountAdd);
		type(R.id.et_account, "6222000000000006");
		type(R.id.et_pay_password, "000000");
		shown().findViewById(R.id.btn_add).performClick();
		waitFor(() -> Screens.dialog() != null);
		assertEquals("交易密码错误", Screens.message());
		assertNull(account("6222000000000006"));
	}

	/** Verbal loss report of the passbook: an empty password is the app's message; the bank marks it lost, its details show it, the bank refuses it then. */
	@Test
	public void reportLossMarksTheAccountLost() {
		accounts();
		int row = menu(R.id.tv_account_loss, ActivityAccountReportLoss.class, R.id.lv_accout_report_loss, PASSBOOK);
		tapRow(shown(), R.id.lv_accout_report_loss, row);
		waitFor(() -> shown() instanceof ActivityAccountConfirmReportLoss);
		shown().findViewById(R.id.btn_confirm_delete).performClick();
		assertEquals("请输入密码！", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);

		type(R.id.et_pass, "123456");
		shown().findViewById(R.id.btn_confirm_delete).performClick();
		Screens.press(DialogInterface.BUTTON_POSITIVE); // 确定挂失该账号吗？
		waitFor(() -> shown() instanceof ActivityAccountReportLossComplete);
		assertTrue(Screens.dump(shown()), Screens.dump(shown()).contains("已挂失成功") && Screens.dump(shown()).contains(PASSBOOK));
		assertEquals("lost", account(PASSBOOK).get("state").getAsString());

		back();
		tapRow(shown(), R.id.lv_account_manager, rowOf(R.id.lv_account_manager, PASSBOOK));
		waitFor(() -> Screens.dump(shown()).contains("挂失") && Screens.dump(shown()).contains(PASSBOOK));

		back(); // a lost account can't be made the default
		row = menu(R.id.tv_account_defult, ActivityAccountSetupDefault.class, R.id.lv_accout_setup_default, PASSBOOK);
		tapRow(shown(), R.id.lv_accout_setup_default, row);
		waitFor(() -> shown() instanceof ActivityAccountSetupDefaultConfirmation);
		type(R.id.et_pass, "abc123");
		shown().findViewById(R.id.btn_confirm).performClick();
		Screens.press(DialogInterface.BUTTON_POSITIVE); // 您确定将此账号设置为默认账号？
		waitFor(() -> Screens.dialog() != null && Screens.message().contains("已挂失"));
		assertEquals(CARD, Servers.bank.data.getAsJsonArray("customers").get(0).getAsJsonObject().get("defaultAccountNo").getAsString());
	}

	/** Set the default account to the e-account, then back to the card: the default shown follows the bank's. */
	@Test
	public void setTheDefaultAccount() {
		accounts();
		for (String no : new String[] { "6222000000000002", CARD }) {
			int row = menu(R.id.tv_account_defult, ActivityAccountSetupDefault.class, R.id.lv_accout_setup_default, no);
			tapRow(shown(), R.id.lv_accout_setup_default, row);
			waitFor(() -> shown() instanceof ActivityAccountSetupDefaultConfirmation);
			type(R.id.et_pass, "abc123");
			shown().findViewById(R.id.btn_confirm).performClick();
			Screens.press(DialogInterface.BUTTON_POSITIVE); // 您确定将此账号设置为默认账号？
			waitFor(() -> shown() instanceof ActivityAccountSetupDefaultComplete);
			assertTrue(Screens.dump(shown()), Screens.dump(shown()).contains("默认账户设置成功") && Screens.dump(shown()).contains(no));
			assertEquals(no, Servers.bank.data.getAsJsonArray("customers").get(0).getAsJsonObject().get("defaultAccountNo").getAsString());
			back();
			list(R.id.lv_account_manager);
		}
	}

	/** Instruction query and cancel (指令查询与撤销): 更多 / 指令查询, 大额支付预约 of November 2024, the pending one cancelled by SMS code. */
	@Test
	public void cancelAPendingInstruction() {
		BigDecimal before = new BigDecimal(account(CARD).get("balance").getAsString());
		accounts();
		shown().findViewById(R.id.title_right_button).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_query).performClick();
		Screens.screen(main, ActivityQueryLargeRecode.class); // its form is built once its first request is answered
		pick(R.id.sp_account_type, 0); // 大额支付预约
		query("2024-11-01", "2024-11-30");
		waitFor(() -> shown() instanceof ActivityQueryLargeRecodeDetail);
		assertEquals(1, pagedRows());
		assertTrue(Screens.dump(shown()), Screens.dump(shown()).contains("80,000.00") && Screens.dump(shown()).contains("预约待执行"));

		tapRow(shown(), R.id.lv, 0);
		waitFor(() -> shown() instanceof ActivityQueryLargeOrderDetailComplete);
		shown().findViewById(R.id.btn_larger_order_delete).performClick();
		assertEquals("请输入短信验证码", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		cancelBySms();
		assertEquals(before.add(new BigDecimal("80000.00")), new BigDecimal(account(CARD).get("balance").getAsString()));

		back(); // to the list, asked again: the cancelled one is gone
		waitFor(() -> shown() instanceof ActivityQueryLargeRecodeDetail && Screens.dialog() != null);
		assertEquals("该模块下没有记录！", Screens.message());
	}

	/**
	 * A transfer sent 次日到账 (行内转账 to 李四) waits as an instruction: 普通转账指令 of today lists it 预约待执行, its
	 * cancel gives amount and fee back; 李四 got nothing.
	 */
	@Test
	public void nextDayTransferIsAnInstructionUntilCancelled() {
		BigDecimal before = new BigDecimal(account(CARD).get("balance").getAsString()), lisi = Screens.balance("6222000000000011");
		nextDayToLisi("1500");
		assertTrue(new BigDecimal(account(CARD).get("balance").getAsString()).compareTo(before.subtract(new BigDecimal("1500"))) <= 0);

		ordinaryInstructions(LocalDate.now());
		assertEquals(1, pagedRows());
		assertTrue(Screens.dump(shown()), Screens.dump(shown()).contains("1,500.00") && Screens.dump(shown()).contains("预约待执行"));
		tapRow(shown(), R.id.lv, 0);
		waitFor(() -> shown() instanceof ActivityQueryLargeOrderDetailComplete);
		assertTrue(Screens.dump(shown()), Screens.dump(shown()).contains("普通行内转账"));
		cancelBySms();
		assertEquals(before, new BigDecimal(account(CARD).get("balance").getAsString()));
		assertEquals(lisi, Screens.balance("6222000000000011"));
	}

	/**
	 * A 次日到账 transfer (to 李四) is carried out once its day has come: its date moved back a day in the server's data,
	 * the next request finds it due; 李四 is paid, 指令查询 shows it 交易成功 and offers no cancel.
	 */
	@Test
	public void nextDayTransferIsCarriedOutOnItsDay() {
		BigDecimal lisi = Screens.balance("6222000000000011");
		nextDayToLisi("700");
		assertEquals(lisi, Screens.balance("6222000000000011"));
		JsonArray sent = Servers.bank.data.getAsJsonArray("instructions");
		JsonObject instruction = sent.get(sent.size() - 1).getAsJsonObject();
		for (String date : new String[] { "tranDate", "dueDate" }) { // as if sent yesterday
			LocalDate day = LocalDate.parse(instruction.get(date).getAsString(), DateTimeFormatter.BASIC_ISO_DATE);
			instruction.addProperty(date, day.minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE));
		}

		ordinaryInstructions(LocalDate.now().minusDays(1));
		assertEquals(1, pagedRows());
		assertTrue(Screens.dump(shown()), Screens.dump(shown()).contains("700.00") && Screens.dump(shown()).contains("交易成功"));
		assertEquals(lisi.add(new BigDecimal("700")), Screens.balance("6222000000000011"));
		tapRow(shown(), R.id.lv, 0);
		waitFor(() -> shown() instanceof ActivityQueryLargeOrderDetailComplete);
		assertEquals(View.GONE, shown().findViewById(R.id.btn_larger_order_delete).getVisibility());
	}

	/** My points and customer manager: 全部 / 我的 / 我的积分, the points the records add up to and the manager. */
	@Test
	public void myPointsShowTheRecordsSumAndTheManager() {
		((GridView) shown().findViewById(R.id.gv_index)).performItemClick(null, 7, 7); // 全部
		waitFor(() -> shown() instanceof ActivityBankAll);
		((GridView) shown().findViewById(R.id.gv_wode)).performItemClick(null, 5, 5); // 我的积分
		waitFor(() -> shown() instanceof ActivityMyPoints && Screens.dump(shown()).contains("王经理"));
		String points = Screens.dump(shown());
		assertTrue(points, points.contains(String.valueOf(points(false))) && points.contains("13600000009") && points.contains("营业部"));
	}

	/**
	 * From the query menu that no menu opens (started as the system would), 积分及管户人查询: E-bank points history
	 * (电子银行积分查询, totals then the records of November 2024), composite points (综合积分查询) and the
	 * account manager (管户人查询).
	 */
	@Test
	public void pointsAndManagerQueries() {
		main.launchNewActivity(new Intent(main, ActivityQueryService.class));
		tapRow(shown(), R.id.lv_queryservice, 6);
		waitFor(() -> shown() instanceof ActivityScoreQuery);
		tapRow(shown(), R.id.lv_score, 0);
		waitFor(() -> shown() instanceof ActivityUserElectronicBankQueryScore
				&& ((TextView) shown().findViewById(R.id.tv_score)).length() > 0);
		assertEquals(String.valueOf(points(true)), ((TextView) shown().findViewById(R.id.tv_score)).getText().toString());
		assertEquals(String.valueOf(points(false)), ((TextView) shown().findViewById(R.id.tv_available_score)).getText().toString());
		type(R.id.tv_start_date, "2024-11-01");
		type(R.id.tv_end_date, "2024-11-20");
		shown().findViewById(R.id.btn_submit).performClick();
		ListView records = list(R.id.lv_eb_query_result);
		String page = Screens.dump(shown());
		assertEquals(page, 3, records.getAdapter().getCount());
		assertTrue(page, page.contains("理财购买积分") && !page.contains("积分兑换"));

		main.launchNewActivity(new Intent(main, ActivityScoreQuery.class));
		tapRow(shown(), R.id.lv_score, 1);
		waitFor(() -> shown() instanceof ActivityIntegralBalanceQuery && ((TextView) shown().findViewById(R.id.tv_crmQuery)).length() > 0);
		assertEquals(String.valueOf(points(false)), ((TextView) shown().findViewById(R.id.tv_crmQuery)).getText().toString());

		main.launchNewActivity(new Intent(main, ActivityScoreQuery.class));
		tapRow(shown(), R.id.lv_score, 2);
		waitFor(() -> shown() instanceof ActivityQueryCstManager && ((TextView) shown().findViewById(R.id.tv_csmerName)).length() > 0);
		assertTrue(Screens.dump(shown()), Screens.dump(shown()).contains("王经理") && Screens.dump(shown()).contains("13600000009"));
	}

	/** Shake for balance (摇一摇), a screen no menu opens: the accelerometer's shake opens the account list. */
	@Test
	public void shakeOpensTheAccountList() {
		SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
		Shadows.shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		main.launchNewActivity(new Intent(main, ActivityShakeAndShake.class));
		Screens.settle();
		for (float x : new float[] { 0f, 40f }) {
			LockSupport.parkNanos(100_000_000L); // the listener measures at most every 70 ms
			Shadows.shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { x, 0f, 9.8f }).build());
		}
		waitFor(() -> shown() instanceof ActivityQueryAccountRemain);
		list(R.id.lv_account_remain);
		assertTrue(Screens.dump(shown()), Screens.dump(shown()).contains("6222000000000001【工资卡】"));
	}

	/**
	 * Receipt verification by QR code (回单验证): 全部 / 回单验证 / 扫描二维码验证, the receipt's QR of a done transfer (the
	 * card's November transfer from 李四) in front of the camera, 查询: the bank's receipt picture; the QR with the amount
	 * changed: the app's message.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the app tells a picture from other bytes by decoding them
	public void receiptQrOfADoneTransferVerifies() {
		assertTrue(Screens.dump(verify(CARD + "|20241128|100000|1200.00")), shown() instanceof ReceiptVerificationResult);
		for (int i = 0; i < 3 && !(shown() instanceof ReceiptVerificationIndex); i++) {
			back();
		}
		verify(CARD + "|20241128|100000|12000.00");
		assertEquals("验证码图片下载失败", Screens.message());
	}

	/** Payment record query, a screen no menu opens (started as the system would): 下一步 shows its result screen (no request: the code has none). */
	@Test
	public void paymentRecordQueryShowsItsResultScreen() {
		main.launchNewActivity(new Intent(main, ActivityPaymenRecordQuery.class));
		type(R.id.et_water_num, "20241128000001");
		shown().findViewById(R.id.btn_next).performClick();
		waitFor(() -> shown() instanceof ActivityPaymenRecordQueryResult);
	}

	/** 转账汇款 / 行内转账: amount to 李四 sent 次日到账, confirmed by SMS code. */
	private void nextDayToLisi(String amount) {
		((GridView) shown().findViewById(R.id.gv_index)).performItemClick(null, 1, 1); // 转账汇款
		waitFor(() -> shown() instanceof ActivityTransferAccount);
		shown().findViewById(R.id.rl_inbanktransfer).performClick();
		waitFor(() -> shown() instanceof ActivityTransferAccountInternal && ((TextView) shown().findViewById(R.id.tv_available)).length() > 0);
		type(R.id.et_payee, "李四");
		type(R.id.et_payee_account, "6222000000000011");
		type(R.id.et_transfer_money, amount);
		shown().findViewById(R.id.tv_transfer_way).performClick();
		((RadioGroup) shown().findViewById(R.id.radio_group_btn)).check(R.id.rb_ciri);
		shown().findViewById(R.id.btn_next).performClick();
		waitFor(() -> shown() instanceof ActivityTransferAccountInternalNext && ((TextView) shown().findViewById(R.id.tv_fee)).length() > 0);
		Screens.confirmBySms(shown(), MOBILE, "123456");
		waitFor(() -> shown() instanceof ActivityTransferAccountInternalComplete);
	}

	/** Back home, 我的账户 / 更多 / 指令查询: 普通转账指令 from that day to today. */
	private void ordinaryInstructions(LocalDate from) {
		backTo(() -> shown().findViewById(R.id.gv_index) != null);
		accounts();
		shown().findViewById(R.id.title_right_button).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_query).performClick();
		Screens.screen(main, ActivityQueryLargeRecode.class);
		pick(R.id.sp_account_type, 1); // 普通转账指令
		query(from.toString(), LocalDate.now().toString());
		waitFor(() -> shown() instanceof ActivityQueryLargeRecodeDetail);
	}

	/** On the instruction's detail: 获取验证码, the code typed, 撤销, the app's 撤销成功. */
	private void cancelBySms() {
		String sent = Servers.bank.lastSms(MOBILE);
		shown().findViewById(R.id.btn_sms).performClick();
		waitFor(() -> Servers.bank.lastSms(MOBILE) != null && !Servers.bank.lastSms(MOBILE).equals(sent));
		type(R.id.et_pass, Servers.bank.lastSmsCode(MOBILE));
		shown().findViewById(R.id.btn_larger_order_delete).performClick();
		waitFor(() -> Screens.dump(shown()).contains("撤销成功"));
	}

	/** 我的账户, the card's row, its sub-account of that type, the button: the bank's page loaded, the sub-account the page gets. */
	private LocalJavaScriptBridge withdrawalPage(String type, int button, String page, String subAccount) {
		if (!backTo(() -> shown() instanceof ActivityQueryAccountDetail || shown().findViewById(R.id.gv_index) != null)) {
			tapRow(accounts(), R.id.lv_account_manager, 0);
		}
		list(R.id.lv_son_account);
		Screens.tap(main, R.id.lv_son_account, "saving_type=" + type);
		waitFor(() -> shown() instanceof ActivityQueryAccountDetailResult);
		assertEquals(View.VISIBLE, shown().findViewById(button).getVisibility());
		shown().findViewById(button).performClick();
		waitFor(() -> shown() instanceof ActivityFinancialHtml);
		WebView web = (WebView) shown().findViewById(R.id.webview);
		assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().endsWith("ProjectTL/html/banking/" + page));
		LocalJavaScriptBridge bridge = (LocalJavaScriptBridge) Shadows.shadowOf(web).getJavascriptInterface("bridge");
		String account = call(() -> bridge.getAccount("account")); // the page's onload
		assertTrue(account, account.contains("<currAccountNo>" + CARD + "</currAccountNo><currSubAccountNo>" + subAccount + "<"));
		return bridge;
	}

	/** The withdrawal's fields as the page sends them. */
	private static String withdrawal(String subAccount, String amount, String password) {
		return "<payAccount>" + CARD + "</payAccount><channelFlag>IB</channelFlag><direction>A</direction><secondFlag>****</secondFlag><tranAmt>"
				+ amount + "</tranAmt><subAccCode>" + subAccount + "</subAccCode><subAccount>" + subAccount + "</subAccount><password>"
				+ password + "</password>";
	}

	/** What the bridge hands back to the web page (the javascript: URL it loads) after the call. */
	private String call(Runnable call) {
		WebView web = (WebView) shown().findViewById(R.id.webview);
		String before = Shadows.shadowOf(web).getLastLoadedUrl();
		call.run();
		waitFor(() -> !Shadows.shadowOf(web).getLastLoadedUrl().equals(before));
		return Shadows.shadowOf(web).getLastLoadedUrl();
	}

	private ActivityAccountManager accounts() {
		((GridView) shown().findViewById(R.id.gv_index)).performItemClick(null, 0, 0); // 我的账户
		list(R.id.lv_account_manager);
		return (ActivityAccountManager) shown();
	}

	/** 更多, the menu item, the list of that screen; returns the row of the account. */
	private int menu(int item, Class<? extends Activity> screen, int listId, String accountNo) {
		shown().findViewById(R.id.title_right_button).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(item).performClick();
		waitFor(() -> screen.isInstance(shown()));
		return rowOf(listId, accountNo);
	}

	/** The row of the account in the list of that id. */
	private int rowOf(int listId, String accountNo) {
		ListView rows = list(listId);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (accountNo.equals(((Map<?, ?>) rows.getAdapter().getItem(i)).get("accountNo"))) {
				return i;
			}
		}
		throw new AssertionError(accountNo + " not in " + Screens.dump(shown()));
	}

	private String rows() {
		list(R.id.lv_account_manager);
		return Screens.dump(shown()).replace(" ", "");
	}

	private static JsonObject account(String accountNo) {
		return Servers.bank.account(Servers.bank.data.getAsJsonArray("customers").get(0).getAsJsonObject(), accountNo);
	}

	private void type(int id, String text) {
		((TextView) shown().findViewById(id)).setText(text);
	}

	/** The title's back button until the screen is what was asked (a few at most); whether it is a sub-account list. */
	private boolean backTo(BooleanSupplier screen) {
		for (int i = 0; i < 5 && !screen.getAsBoolean(); i++) {
			back();
		}
		return shown() instanceof ActivityQueryAccountDetail;
	}

	/** The title's back button. */
	private void back() {
		shown().findViewById(R.id.lin_title_left_button).performClick();
		Screens.settle();
	}

	/** A choice of the pop-up list that the field opens. */
	private void pick(int field, int position) {
		shown().findViewById(field).performClick();
		ListView choices = (ListView) Shadows.shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_accounts);
		choices.getAdapter().getView(position, null, choices).performClick();
	}

	/** zhangsan's points on record (earned ones only, or all). */
	private static int points(boolean earned) {
		int sum = 0;
		for (JsonElement p : Servers.bank.data.getAsJsonArray("points")) {
			int n = p.getAsJsonObject().get("points").getAsInt();
			sum += "100000001".equals(p.getAsJsonObject().get("cstNo").getAsString()) && (n > 0 || !earned) ? n : 0;
		}
		return sum;
	}

	/** 全部 / 回单验证 / 扫描二维码验证 (from wherever the screen is), the QR of text before the camera, 查询; the screen then. */
	private Activity verify(String text) {
		if (!(shown() instanceof ReceiptVerificationIndex)) {
			((GridView) shown().findViewById(R.id.gv_index)).performItemClick(null, 7, 7); // 全部
			waitFor(() -> shown() instanceof ActivityBankAll);
			((GridView) shown().findViewById(R.id.gv_shenghuo)).performItemClick(null, 9, 9); // 回单验证
			waitFor(() -> shown() instanceof ReceiptVerificationIndex);
		}
		try {
			BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 250, 250);
			int[] argb = new int[250 * 250];
			for (int i = 0; i < argb.length; i++) {
				argb[i] = qr.get(i % 250, i / 250) ? 0xff000000 : 0xffffffff;
			}
			PreviewCamera.show(argb, 250, 250);
		} catch (WriterException e) {
			throw new AssertionError(e);
		}
		tapRow(shown(), R.id.lv_receiptverifcation_index, 0);
		waitFor(() -> shown() instanceof ReceiptVerificationInput);
		PreviewCamera.clear();
		assertEquals(text, ((TextView) shown().findViewById(R.id.tv_result)).getText().toString());
		shown().findViewById(R.id.btn_check).performClick();
		waitFor(() -> shown() instanceof ReceiptVerificationResult || Screens.dialog() != null);
		return shown();
	}

	/** The start and end dates picked, 确定. */
	private void query(String start, String end) {
		type(R.id.tv_start_date, start);
		type(R.id.tv_end_date, end);
		shown().findViewById(R.id.btn_check).performClick();
	}

	/** The rows of the paged list (R.id.lv) once its first page has come. */
	private int pagedRows() {
		ListView[] rows = { null };
		waitFor(() -> {
			rows[0] = ((PullToRefreshListView) shown().findViewById(R.id.lv)).getRefreshableView();
			return rows[0].getAdapter() != null && rows[0].getAdapter().getCount() > rows[0].getFooterViewsCount();
		});
		Screens.settle();
		return rows[0].getAdapter().getCount() - rows[0].getFooterViewsCount();
	}

	/** The list of that id on the screen shown, once it has rows. */
	private ListView list(int id) {
		waitFor(() -> shown().findViewById(id) instanceof ListView && ((ListView) shown().findViewById(id)).getAdapter() != null
				&& ((ListView) shown().findViewById(id)).getAdapter().getCount() > 0);
		Screens.settle();
		return (ListView) shown().findViewById(id);
	}

	private void tapRow(Activity screen, int listId, int position) {
		View view = screen.findViewById(listId);
		AdapterView<?> list = view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView() : (AdapterView<?>) view;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Screens.settle();
	}

	/** The first button of an account row (交易查询 for a card). */
	private void tapRowButton(ActivityAccountManager manager, int position) {
		ListView list = (ListView) manager.findViewById(R.id.lv_account_manager);
		list.getAdapter().getView(position, null, list).findViewById(R.id.btn_operate1).performClick();
		Screens.settle();
	}

	private void waitFor(BooleanSupplier condition) {
		assertTrue(Screens.dump(shown()) + (Screens.dialog() == null ? "" : Screens.message()), Screens.waitFor(condition));
	}

	private Activity shown() {
		return Screens.shown(main);
	}
}
