package com.gallalin.ui.transfer;

import static hostapp.Screens.balance;
import static hostapp.Screens.pick;
import static hostapp.Screens.text;
import static hostapp.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.UserInfo;
import com.gallalin.ui.ActivityMainGroup;
import com.gallalin.ui.ActivityMore;
import com.gallalin.ui.ActivityMyFavorite;
import com.gallalin.ui.ActivityUserSetup;
import com.gallalin.ui.generalTransfer.ActivityGeneralTransferIndex;
import com.gallalin.ui.generalTransfer.ActivityOtherBankTransferComplete;
import com.gallalin.ui.generalTransfer.ActivityOtherBankTransferInput;
import com.gallalin.ui.generalTransfer.ActivityOtherBankTransferNext;
import com.gallalin.ui.generalTransfer.ActivityOwnBankTransferComplete;
import com.gallalin.ui.generalTransfer.ActivityOwnBankTransferInput;
import com.gallalin.ui.generalTransfer.ActivityOwnBankTransferNext;
import com.gallalin.ui.interbank.ActivityQuickCollection;
import com.gallalin.ui.interbank.ActivityTransferAccountQuickCollections;
import com.gallalin.ui.interbank.ActivityTransferAccountQuickCollectionsComplete;
import com.gallalin.ui.interbank.ActivityTransferAccountQuickCollectionsConfirm;
import com.gallalin.ui.interbank.ActivityTransferAccountQuickCollectionsNext;
import com.gallalin.ui.limitSetup.ActivityLimitSetupIndex;
import com.gallalin.ui.limitSetup.ActivityLimitSetupSubmit;
import com.gallalin.ui.limitSetup.ActivityLimitSetupSuccess;
import com.gallalin.ui.scan.ActivityMyScan;
import com.gallalin.ui.scan.ActivityScanTransfer;
import com.gallalin.ui.scan.ActivityScanTransferNext;
import com.gallalin.ui.scan.ActivityScanTransferNextComplete;
import com.gallalin.util.ActivityBasePageListView;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import camera.PreviewCamera;

import host.AppRunner;
import host.Servers;
import hostapp.Screens;
import hostapp.StartScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import zxing.view.CaptureActivity;

import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * The transfer, payee, QR-code, collection and limit jobs from the app's start, as
 * zhangsan (stubs/data/bank.json; lisi shows his QR code), each confirmed by SMS; checks what the bank server computed.
 */
@RunWith(AppRunner.class)
public class TransferJobsTest {

	private static final String MOBILE = "13800000001";
	private ActivityMainGroup main;

	@Before
	public void logIn() {
		main = StartScreen.startLoggedIn("zhangsan", "abc123");
	}

	/** Same-bank transfer: 张三's card to 李四's; the payer falls by amount and fee, the payee rises. */
	@Test
	public void sameBankTransfer() {
		BigDecimal pay = balance("6222000000000001"), rec = balance("6222000000000011");
		Activity next = toLisi("100");
		String fee = text(next, R.id.tv_fee);
		Screens.confirmBySms(next, MOBILE, "123456");
		Activity done = await(ActivityTransferAccountInternalComplete.class, R.id.tv_certificate_num);

		assertEquals("转账成功!", text(done, R.id.tv_complete));
		assertEquals(pay.subtract(new BigDecimal("100")).subtract(new BigDecimal(fee)), balance("6222000000000001"));
		assertEquals(rec.add(new BigDecimal("100")), balance("6222000000000011"));
	}

	/** The server checks the confirm step of a transfer: a wrong pay password, then a wrong SMS code, each refused with its message; no money moves. */
	@Test
	public void wrongPayPasswordOrSmsCodeIsRefused() {
		BigDecimal pay = balance("6222000000000001"), rec = balance("6222000000000011");
		Activity next = toLisi("10");
		Screens.confirmBySms(next, MOBILE, "654321");
		Screens.waitFor(() -> Screens.dialog() != null);
		assertEquals("交易密码错误", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);

		String code = Servers.bank.lastSmsCode(MOBILE);
		type(next, R.id.et_pass, code.equals("000000") ? "111111" : "000000");
		type(next, R.id.et_pay_pass, "123456");
		next.findViewById(R.id.btn_confirm).performClick();
		Screens.waitFor(() -> Screens.dialog() != null);
		assertEquals("短信验证码错误或已失效，请重新获取", Screens.message());
		assertEquals(pay, balance("6222000000000001"));
		assertEquals(rec, balance("6222000000000011"));
	}

	/**
	 * Same-bank transfers to 李四 by the customers' own confirm ways, within the counter's limits: wangwu's
	 * token (a wrong code refused, then the code it shows next), then zhaoliu's U-key; each payer falls by amount and fee.
	 */
	@Test
	public void sameBankTransferByTokenAndUKey() {
		restart();
		StartScreen.logIn(main, "wangwu", "ww2468");
		BigDecimal pay = balance("6222000000000021"), rec = balance("6222000000000011");
		Activity next = toLisi("66.60");
		type(next, R.id.et_ring_pass, "246810");
		type(next, R.id.et_trends_pass, "000000");
		next.findViewById(R.id.btn_confirm).performClick();
		Screens.waitFor(() -> Screens.dialog() != null);
		assertEquals("令牌动态码错误", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		Screens.confirmByToken(next, "100000003", "246810");
		await(ActivityTransferAccountInternalComplete.class, R.id.tv_certificate_num);
		assertEquals(pay.subtract(new BigDecimal("66.60")).subtract(new BigDecimal(text(next, R.id.tv_fee))), balance("6222000000000021"));
		assertEquals(rec.add(new BigDecimal("66.60")), balance("6222000000000011"));

		restart();
		StartScreen.logIn(main, "zhaoliu", "zl1357");
		pay = balance("6222000000000031");
		next = toLisi("45.00");
		Screens.confirmByUKey(next, "135790");
		await(ActivityTransferAccountInternalComplete.class, R.id.tv_certificate_num);
		assertEquals(pay.subtract(new BigDecimal("45.00")).subtract(new BigDecimal(text(next, R.id.tv_fee))), balance("6222000000000031"));
	}

	/** Transfer between own accounts: 张三's card to his e-account, no fee. */
	@Test
	public void ownAccountsTransfer() {
		BigDecimal pay = balance("6222000000000001"), rec = balance("6222000000000002");
		Activity input = menu(R.id.rl_selftransfer, ActivityTransferAccountForSelf.class, R.id.tv_available);
		pick(input, R.id.sp_account, 1);
		type(input, R.id.et_transfer_amount, "20");
		((ToggleButton) input.findViewById(R.id.cb_now)).setChecked(true);
		input.findViewById(R.id.btn_next).performClick();
		Activity next = await(ActivityTransferAccountForSelfNext.class, R.id.tv_transfer_amount);
		Screens.confirmBySms(next, MOBILE, "123456");
		Activity done = await(ActivityTransferAccountForSelfComplete.class, R.id.tvWanterNo);

		assertEquals("6222000000000002", text(done, R.id.tv_collections_account));
		assertEquals(pay.subtract(new BigDecimal("20")), balance("6222000000000001"));
		assertEquals(rec.add(new BigDecimal("20")), balance("6222000000000002"));
	}

	/** Other-bank transfer: to a typed payee whose branch is found by the bank picker; the payer falls by amount and fee. */
	@Test
	public void otherBankTransfer() {
		BigDecimal pay = balance("6222000000000001");
		Activity input = menu(R.id.rl_outbanktransfer, ActivityTransferAccountInteraBank.class, R.id.tv_available);
		type(input, R.id.et_collections_name, "赵六");
		type(input, R.id.et_collections_account, "6228480000000001");
		input.findViewById(R.id.lin_bank_of_deposit).performClick();
		branch(input, 1, "杭州", 0); // 中国建设银行杭州分行
		assertEquals("中国建设银行杭州分行", text(input, R.id.et_bank_of_deposit));
		type(input, R.id.et_transfer_amount, "3000");
		input.findViewById(R.id.btn_next).performClick();
		Activity next = await(ActivityTransferAccountInteraBankNext.class, R.id.tv_fee);
		String fee = text(next, R.id.tv_fee);
		Screens.confirmBySms(next, MOBILE, "123456");
		Activity done = await(ActivityTransferAccountInteraBankComplete.class, R.id.tv_certificate_num);

		assertEquals("3.00", fee);
		assertEquals(pay.subtract(new BigDecimal("3003")), balance("6222000000000001"));
		assertEquals("转账成功！", text(done, R.id.tv_complete));
	}

	/** Transfer to a designated payee: the first of the customer's designated payees (李四, this bank). */
	@Test
	public void designatedPayeeTransfer() {
		BigDecimal pay = balance("6222000000000001"), rec = balance("6222000000000011");
		Activity input = menu(R.id.rl_assignertransfer, ActivityTransferAccountAppoitmentCollectiontor.class, R.id.tv_collection);
		assertEquals("李四", text(input, R.id.tv_collection));
		type(input, R.id.et_amount, "30");
		((ToggleButton) input.findViewById(R.id.cb_now)).setChecked(true);
		input.findViewById(R.id.btn_next).performClick();
		Activity next = await(ActivityTransferAccountAppoitmentCollectiontorNext.class, R.id.tv_transfer_amount);
		Screens.confirmBySms(next, MOBILE, "123456");
		Activity done = await(ActivityTransferAccountAppoitmentCollectiontorComplete.class, R.id.tv_certificate_num);

		assertEquals(pay.subtract(new BigDecimal("30")).subtract(new BigDecimal(text(done, R.id.tv_fee))), balance("6222000000000001"));
		assertEquals(rec.add(new BigDecimal("30")), balance("6222000000000011"));
	}

	/**
	 * Manage payees (browse, search and add; edit alias or delete): an other-bank payee added with
	 * the bank picker shows in the other-bank transfer's payee list; found by search, its alias
	 * changed, then deleted, it is gone.
	 */
	@Test
	public void payees() {
		Activity list = payeeTab(R.id.btn_tab_middle, "王五");
		list.findViewById(R.id.title_right_button).performClick(); // 新增
		Screens.waitFor(() -> shown() instanceof ActivityTransferAccountCollectorListAdd);
		Activity add = shown();
		type(add, R.id.et_collector_account, "6228480000000002");
		type(add, R.id.et_collector_name, "赵六");
		type(add, R.id.et_collector_othername, "小赵");
		add.findViewById(R.id.btn_choose).performClick();
		branch(add, 0, "", 1); // 中国工商银行杭州西湖支行
		add.findViewById(R.id.btn_next).performClick();
		Activity done = await(ActivityTransferAccountCollectorListAddComplete.class, R.id.tv_complete);
		assertEquals("添加收款人成功！", text(done, R.id.tv_complete));

		done.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		Activity transfer = menu(R.id.rl_outbanktransfer, ActivityTransferAccountInteraBank.class, R.id.tv_available);
		transfer.findViewById(R.id.lin_collections_account).performClick();
		row(ActivityTransferAccountPayeeList.class, payeeRow("赵六"));
		Screens.waitFor(() -> shown() == transfer && text(transfer, R.id.et_bank_of_deposit).length() > 0);
		assertEquals("6228480000000002", text(transfer, R.id.et_collections_account));
		assertEquals("中国工商银行杭州西湖支行", text(transfer, R.id.et_bank_of_deposit));

		transfer.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		Activity payee = payee("赵六");
		type(payee, R.id.et_collector_othername, "赵总");
		payee.findViewById(R.id.btn_edit).performClick();
		Screens.press(DialogInterface.BUTTON_POSITIVE); // 您是否确定要保存所选收款人？
		done = await(ActivityTransferAccountCollectorListDeleteComplete.class, R.id.tv_complete);
		assertEquals("收款人已成功保存!", text(done, R.id.tv_complete));

		done.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		payee = payee("赵六");
		assertEquals("赵总", text(payee, R.id.et_collector_othername));
		payee.findViewById(R.id.btn_delete).performClick();
		Screens.press(DialogInterface.BUTTON_POSITIVE); // 您是否确定要删除所选收款人？
		done = await(ActivityTransferAccountCollectorListDeleteComplete.class, R.id.tv_complete);
		assertEquals("收款人已成功删除!", text(done, R.id.tv_complete));

		done.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		payeeTab(R.id.btn_tab_middle, "王五");
		assertTrue(rows().toString(), !rows().toString().contains("赵六"));
	}

	/**
	 * Transaction limit setup: from 更多 / 设置, the single limit lowered with the SMS code; a
	 * same-bank transfer over it is refused with the server's message (the card keeps its balance).
	 */
	@Test
	public void lowerLimitRefusesALargerTransfer() {
		JsonObject own = Servers.bank.data.getAsJsonArray("transferLimits").get(0).getAsJsonObject(); // 张三's
		JsonObject kept = own.deepCopy();
		try {
			main.findViewById(R.id.activity_group_radioButton4).performClick();
			Screens.waitFor(() -> shown() instanceof ActivityMore);
			shown().findViewById(R.id.tv_setup).performClick();
			Screens.waitFor(() -> shown() instanceof ActivityUserSetup);
			((ListView) shown().findViewById(R.id.lv_user_setup)).performItemClick(null, 3, 3); // 交易限额设置
			Activity limits = await(ActivityLimitSetupIndex.class, R.id.tv_high_danbi);
			type(limits, R.id.et_simple_amount, "5000");
			type(limits, R.id.et_day_amount, "100000");
			limits.findViewById(R.id.btn_next).performClick();
			Screens.waitFor(() -> shown() instanceof ActivityLimitSetupSubmit);
			Activity submit = shown();
			String before = Servers.bank.lastSms(MOBILE);
			submit.findViewById(R.id.btn_sms).performClick();
			Screens.waitFor(() -> Servers.bank.lastSms(MOBILE) != null && !Servers.bank.lastSms(MOBILE).equals(before));
			Screens.settle();
			type(submit, R.id.et_pass, Servers.bank.lastSmsCode(MOBILE));
			submit.findViewById(R.id.btn_next).performClick();
			Activity done = await(ActivityLimitSetupSuccess.class, R.id.tv_simple);
			assertEquals("自定义限额设置成功!", text(done, R.id.tv_complete));

			main.findViewById(R.id.activity_group_radioButton0).performClick();
			BigDecimal pay = balance("6222000000000001");
			Activity next = toLisi("6000");
			Screens.confirmBySms(next, MOBILE, "123456");
			Screens.waitFor(() -> Screens.dialog() != null);
			assertEquals("转账金额超过单笔限额5000.00元", Screens.message());
			assertEquals(pay, balance("6222000000000001"));
		} finally { // the limits as they were, for the other tests of this server
			own.addProperty("cusSingleLimit", kept.get("cusSingleLimit").getAsString());
			own.addProperty("cusDayLimit", kept.get("cusDayLimit").getAsString());
		}
	}

	/** From the transfer menu: 跨行收款人 of 收款人名册, the name searched, its row: the payee's screen. */
	private Activity payee(String name) {
		Activity list = payeeTab(R.id.btn_tab_middle, "王五");
		EditText search = (EditText) list.findViewById(R.id.et_search);
		search.setText(name);
		search.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100000, 0, 0)); // its search icon
		Screens.waitFor(() -> ((ActivityBasePageListView) list).pageList.size() == 1); // only what the search found
		row(ActivityTransferAccountCollectorList.class, payeeRow(name));
		Screens.waitFor(() -> shown() instanceof ActivityTransferAccountCollectorListDelete);
		return shown();
	}

	/** From the transfer menu: 收款人名册 once its first tab is in, then the tab of that button once the payee named is in it. */
	private Activity payeeTab(int tab, String payee) {
		Activity list = menu(R.id.rl_payee, ActivityTransferAccountCollectorList.class, R.id.btn_tab_left);
		payeeRow("李四");
		list.findViewById(tab).performClick();
		payeeRow(payee);
		return list;
	}

	/** The row of the customer's payee of that name in the list shown, once it is in. */
	private int payeeRow(String name) {
		Screens.waitFor(() -> shown() instanceof ActivityBasePageListView && rows().toString().contains("recAccountName=" + name));
		for (int i = 0; i < rows().size(); i++) {
			if (name.equals(rows().get(i).get("recAccountName"))) {
				return i;
			}
		}
		throw new AssertionError(name + " not in " + rows());
	}

	private List<HashMap<String, String>> rows() {
		return ((ActivityBasePageListView) shown()).pageList;
	}

	/**
	 * Small fast remittance (小额快汇): to a typed payee at a bank that takes part; the payer falls
	 * by amount and fee, and the payee, kept by the transfer, is in the 小额快汇 payee book.
	 */
	@Test
	public void smallFastTransfer() {
		BigDecimal pay = balance("6222000000000001");
		Activity input = menu(R.id.rl_smalltransfer, ActivityTransferAccountSmallFastExchange.class, R.id.tv_available);
		type(input, R.id.et_collections_name, "孙七");
		type(input, R.id.et_collections_account, "6227000000000003");
		input.findViewById(R.id.lin_bank_of_deposit).performClick();
		branch(input, 0, "", 0); // 中国工商银行杭州分行
		type(input, R.id.et_transfer_amount, "500");
		((CheckBox) input.findViewById(R.id.cb_add)).setChecked(true); // the payee kept in the book
		((ToggleButton) input.findViewById(R.id.cb_now)).setChecked(true);
		input.findViewById(R.id.btn_next).performClick();
		Activity next = await(ActivityTransferAccountSmallFastExchangeNext.class, R.id.tv_fee);
		Screens.confirmBySms(next, MOBILE, "123456");
		Activity done = await(ActivityTransferAccountSmallFastExchangeComplete.class, R.id.tv_certificate_num);

		assertEquals(pay.subtract(new BigDecimal("501")), balance("6222000000000001"));

		done.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		payeeTab(R.id.btn_tab_right, "孙七"); // 小额快汇 payees
	}

	/**
	 * Transfer by mobile number (nothing starts its screen: started as the system would): 李四's
	 * mobile names his default account, which rises; the payer falls by amount and fee.
	 */
	@Test
	public void mobileNumberTransfer() {
		BigDecimal pay = balance("6222000000000001"), rec = balance("6222000000000011");
		Activity input = open(ActivityTransferAccountPhoneNumber.class, new Intent(), R.id.tv_available);
		type(input, R.id.et_collection_phone_num, "13900000002");
		type(input, R.id.et_collection_name, "李四");
		type(input, R.id.et_transfer_amount, "80");
		((CheckBox) input.findViewById(R.id.cb_now)).setChecked(true);
		input.findViewById(R.id.btn_next).performClick();
		Activity next = await(ActivityTransferAccountPhoneNumberNext.class, R.id.tv_fee);
		Screens.confirmBySms(next, MOBILE, "123456");
		Activity done = await(ActivityTransferAccountPhoneNumberComplete.class, R.id.tv_complete);

		assertEquals(pay.subtract(new BigDecimal("80")).subtract(new BigDecimal(text(done, R.id.tv_fee))), balance("6222000000000001"));
		assertEquals(rec.add(new BigDecimal("80")), balance("6222000000000011"));
	}

	/**
	 * Show my receiving QR code, then scan it from the bank tab's header (扫一扫) and transfer to
	 * it: 李四's app shows his code; after a restart 张三 scans its picture and pays 李四.
	 */
	@Test
	public void receivingCodeScannedStartsTheTransfer() {
		BigDecimal pay = balance("6222000000000001"), rec = balance("6222000000000011");
		restart();
		shown().findViewById(R.id.login).performClick();
		type(shown(), R.id.et_account, "lisi");
		type(shown(), R.id.et_password, "lisi1234");
		LockSupport.parkNanos(800_000_000L); // the app's double-click guard
		shown().findViewById(R.id.btn_login).performClick();
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_SMS) != null);
		Dialog bind = ShadowDialog.getLatestDialog(); // first login on this device: binding by SMS
		LockSupport.parkNanos(800_000_000L);
		bind.findViewById(R.id.btn_SMS).performClick();
		Screens.waitFor(() -> Servers.bank.lastSmsCode("13900000002") != null);
		((EditText) bind.findViewById(R.id.etPass)).setText(Servers.bank.lastSmsCode("13900000002"));
		bind.findViewById(R.id.title_right_button).performClick();
		Screens.waitFor(() -> StringUtil.isNotBlank(UserInfo.SSID));
		Screens.settle();
		if (Screens.dialog() != null) {
			Screens.press(DialogInterface.BUTTON_NEGATIVE); // 暂不 on the gesture question
		}
		shown().findViewById(R.id.more).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_share).performClick(); // 我的二维码
		Screens.waitFor(() -> shown() instanceof ActivityMyScan);
		Screens.settle();
		assertEquals("6222000000000011", text(shown(), R.id.sp_pay_account));
		Bitmap code = ((BitmapDrawable) ((ImageView) shown().findViewById(R.id.code_img)).getDrawable()).getBitmap();

		restart();
		StartScreen.logIn(main, "zhangsan", "abc123");
		main.findViewById(R.id.activity_group_radioButton1).performClick();
		Screens.waitFor(() -> shown() instanceof ActivityMyFavorite);
		shown().findViewById(R.id.head_sys).performClick();
		Activity input = scan(code);
		assertEquals("李四", text(input, R.id.tv_rec_name));
		type(input, R.id.et_transfer_amt, "15");
		input.findViewById(R.id.btn_ok).performClick();
		Activity next = await(ActivityScanTransferNext.class, R.id.tv_fee);
		String fee = text(next, R.id.tv_fee);
		Screens.confirmBySms(next, MOBILE, "123456");
		Activity done = await(ActivityScanTransferNextComplete.class, R.id.tv_certificate_num);
		assertEquals("转账成功!", text(done, R.id.tv_complete));
		assertEquals(pay.subtract(new BigDecimal("15")).subtract(new BigDecimal(fee)), balance("6222000000000001"));
		assertEquals(rec.add(new BigDecimal("15")), balance("6222000000000011"));

		// the same code scanned again, the same sum: the server's repeat warning asks first
		done.onKeyDown(KeyEvent.KEYCODE_BACK, null); // back to the scanner
		input = scan(code);
		type(input, R.id.et_transfer_amt, "15");
		input.findViewById(R.id.btn_ok).performClick();
		Screens.waitFor(() -> Screens.dialog() != null);
		assertEquals("您已向该收款人转过相同金额，是否继续转账？", Screens.message());
	}

	/** The app started again, logged out, its start-up state set afresh as a new process's application does. */
	private void restart() {
		main = StartScreen.restart(main.getApplicationContext());
	}

	/** In the scanner: the picture in front of the camera until the scanner has read it; the screen it opens. */
	private Activity scan(Bitmap code) {
		Screens.waitFor(() -> shown() instanceof CaptureActivity);
		PreviewCamera.show(code);
		Screens.waitFor(() -> shown() instanceof ActivityScanTransfer);
		PreviewCamera.clear();
		Screens.settle();
		return shown();
	}

	/** A screen nothing in the app starts, started in the home tab with the extras it reads, as a caller in the app would. */
	private Activity open(Class<? extends Activity> screen, Intent extras, int ready) {
		shown().startActivity(extras.setClass(shown(), screen));
		return await(screen, ready);
	}

	/** UnionPay card-to-card transfer: to another bank's card known by its number; the payer falls by amount and fee. */
	@Test
	public void unionPayCardTransfer() {
		BigDecimal pay = balance("6222000000000001");
		Activity input = menu(R.id.rl_unionpaycardtransfer, ActivityTransferAccountUnionPayCard.class, R.id.tv_available);
		type(input, R.id.et_collections_account, "6222020000000005");
		type(input, R.id.et_confirm_collections_account, "6222020000000005");
		type(input, R.id.et_transfer_amount, "200");
		((ToggleButton) input.findViewById(R.id.cb_now)).setChecked(true);
		input.findViewById(R.id.btn_next).performClick();
		Activity next = await(ActivityTransferAccountUnionPayCardNext.class, R.id.tv_fee);
		Screens.confirmBySms(next, MOBILE, "123456");
		Screens.waitFor(() -> next.findViewById(R.id.tv_certificate_num) != null && text(next, R.id.tv_certificate_num).length() > 0);

		assertEquals("转账成功！", text(next, R.id.tv_complete));
		assertEquals(pay.subtract(new BigDecimal("202")), balance("6222000000000001"));
	}

	/**
	 * Ordinary in-bank transfer (普通行内转账) then ordinary inter-bank transfer (普通跨行转账),
	 * from 普通转账, which nothing starts: each payer falls by amount and fee, 李四 (普通到账) is paid at once.
	 */
	@Test
	public void ordinaryTransfers() {
		BigDecimal pay = balance("6222000000000001"), rec = balance("6222000000000011");
		Activity index = open(ActivityGeneralTransferIndex.class, new Intent(), R.id.title_middle_text);
		index.findViewById(R.id.rl_own_transfer).performClick();
		Activity input = await(ActivityOwnBankTransferInput.class, R.id.tv_available);
		type(input, R.id.et_payee, "李四");
		type(input, R.id.et_payee_account, "6222000000000011");
		type(input, R.id.et_transfer_money, "60");
		((RadioGroup) input.findViewById(R.id.rg_type)).check(R.id.rb_normal);
		input.findViewById(R.id.btn_next).performClick();
		Activity next = await(ActivityOwnBankTransferNext.class, R.id.tv_fee);
		Screens.confirmBySms(next, MOBILE, "123456");
		Activity done = await(ActivityOwnBankTransferComplete.class, R.id.tv_certificate_num);
		BigDecimal fee = new BigDecimal(text(done, R.id.tv_commission));
		assertEquals(pay.subtract(new BigDecimal("60")).subtract(fee), balance("6222000000000001"));
		assertEquals(rec.add(new BigDecimal("60")), balance("6222000000000011"));

		pay = balance("6222000000000001");
		index = open(ActivityGeneralTransferIndex.class, new Intent(), R.id.title_middle_text);
		index.findViewById(R.id.rl_other_transfer).performClick();
		Activity other = await(ActivityOtherBankTransferInput.class, R.id.tv_available);
		type(other, R.id.et_collections_name, "赵六");
		type(other, R.id.et_collections_account, "6228480000000001");
		other.findViewById(R.id.btn_bank_of_deposit).performClick();
		branch(other, 1, "杭州", 0); // 中国建设银行杭州分行
		type(other, R.id.et_transfer_amount, "1000");
		((RadioGroup) other.findViewById(R.id.rg_type)).check(R.id.rb_tomorrow);
		other.findViewById(R.id.btn_next).performClick();
		next = await(ActivityOtherBankTransferNext.class, R.id.tv_fee);
		Screens.confirmBySms(next, MOBILE, "123456");
		done = await(ActivityOtherBankTransferComplete.class, R.id.tv_certificate_num);
		assertEquals(pay.subtract(new BigDecimal("1002")), balance("6222000000000001"));
	}

	/** A page in place of the bank's answer (e.g. a Wi-Fi login page) to the balance query: the loading closes and the network notice shows. */
	@Test
	public void aPageInPlaceOfTheAnswerEndsAsNoAnswer() throws Exception {
		Activity index = open(ActivityGeneralTransferIndex.class, new Intent(), R.id.title_middle_text);
		HttpServer page = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		page.createContext("/", x -> {
			byte[] html = "<html><body>请先登录无线网络</body></html>".getBytes(StandardCharsets.UTF_8);
			x.sendResponseHeaders(200, html.length);
			x.getResponseBody().write(html);
			x.close();
		});
		page.start();
		String host = TLApplication.config.host;
		try {
			TLApplication.config.host = "http://localhost:" + page.getAddress().getPort() + "/";
			index.findViewById(R.id.rl_other_transfer).performClick();
			assertTrue(Screens.waitFor(() -> Screens.dialog() != null));
		} finally {
			TLApplication.config.host = host;
			page.stop(0);
		}
		assertEquals("请确认网络已连接", Screens.message());
		assertTrue(Common.dialogLoading == null);
	}

	/** Inter-bank collection (跨行收款): the first protocol's other-bank account pays into 张三's card. */
	@Test
	public void interBankCollection() {
		BigDecimal rec = balance("6222000000000001");
		main.findViewById(R.id.activity_group_radioButton1).performClick();
		Screens.waitFor(() -> shown() instanceof ActivityMyFavorite);
		((GridView) shown().findViewById(R.id.gv_licai)).performItemClick(null, 5, 5); // 跨行收款
		Screens.waitFor(() -> shown() instanceof ActivityQuickCollection);
		((ListView) shown().findViewById(R.id.lv_quick_collection)).performItemClick(null, 0, 0);
		row(ActivityTransferAccountQuickCollections.class, 0);
		Activity next = await(ActivityTransferAccountQuickCollectionsNext.class, R.id.tv_single_limit);
		type(next, R.id.et_pay_amount, "300");
		next.findViewById(R.id.btn_confirm).performClick();
		Activity confirm = await(ActivityTransferAccountQuickCollectionsConfirm.class, R.id.tv_collect_amount);
		Screens.confirmBySms(confirm, MOBILE, "");
		Activity done = await(ActivityTransferAccountQuickCollectionsComplete.class, R.id.tv_complete);
		assertEquals(" 跨行收款完成！", text(done, R.id.tv_complete));
		assertEquals(rec.add(new BigDecimal("300")), balance("6222000000000001"));
	}

	/** In the bank picker the caller opened: the bank of that row, the branch name typed, 查询, the branch of that row. */
	private void branch(Activity caller, int bank, String name, int row) {
		Activity picker = await(ActivityTransferAccountBankOfDeposit.class, R.id.sp_get_bank);
		pick(picker, R.id.sp_get_bank, bank); // in 杭州市, 浙江省 as they come
		type(picker, R.id.et_open_bank, name);
		picker.findViewById(R.id.btn_check).performClick();
		ListView branches = (ListView) picker.findViewById(R.id.lv_open_bank);
		Screens.waitFor(() -> branches.isShown() && branches.getAdapter() != null && branches.getAdapter().getCount() > row);
		branches.performItemClick(null, row, row);
		Screens.waitFor(() -> shown() == caller);
	}

	/** Taps the row of the paged list screen of that class once its first page is in. */
	private void row(Class<? extends Activity> screen, int row) {
		Screens.waitFor(() -> screen.isInstance(shown()) && !((ActivityBasePageListView) shown()).pageList.isEmpty());
		Screens.settle();
		ListView list = ((ActivityBasePageListView) shown()).mListView;
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	/** Same-bank transfer of that amount from 张三's card to 李四's, up to its confirm screen (fee in). */
	private Activity toLisi(String amount) {
		Activity input = menu(R.id.rl_inbanktransfer, ActivityTransferAccountInternal.class, R.id.tv_available);
		type(input, R.id.et_payee, "李四");
		type(input, R.id.et_payee_account, "6222000000000011");
		type(input, R.id.et_transfer_money, amount);
		input.findViewById(R.id.btn_next).performClick();
		return await(ActivityTransferAccountInternalNext.class, R.id.tv_fee);
	}

	/** 转账汇款 on the home tab, then the row of the job; the job's screen once the view shows what the server answered. */
	private Activity menu(int row, Class<? extends Activity> screen, int ready) {
		if (!(shown() instanceof ActivityTransferAccount)) {
			((GridView) shown().findViewById(R.id.gv_index)).performItemClick(null, 1, 1);
		}
		Screens.waitFor(() -> shown() instanceof ActivityTransferAccount);
		shown().findViewById(row).performClick();
		return await(screen, ready);
	}

	/** The screen of that class once the view shows a text (the server's answer). */
	private Activity await(Class<? extends Activity> screen, int view) {
		BooleanSupplier ready = () -> screen.isInstance(shown()) && shown().findViewById(view) != null
				&& text(shown(), view).length() > 0 && shown().findViewById(view).isShown();
		Screens.waitFor(ready);
		Screens.settle();
		assertTrue(Screens.dump(shown()) + (Screens.dialog() == null ? "" : Screens.message()), ready.getAsBoolean());
		return shown();
	}

	private Activity shown() {
		return Screens.shown(main);
	}
}
