package com.solrefen.activity;

import static hostapp.Screens.text;
import static hostapp.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallalin.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.melririo.android.widget.PayDialog;
import com.solrefen.entity.BankCardDetails;
import com.solrefen.entity.MainGridView;
import com.solrefen.gestureview.GestureVerifyActivity;
import com.solrefen.gestureview.PasswordsmActivity;
import com.solrefen.gestureview.TimingServices;

import host.AppRunner;
import host.Servers;
import hostapp.Screens;
import hostapp.StartScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import walletserver.AccountHandlers;

/** The wallet's account, security and bank-card jobs, from 全部 → 泰隆宝 and the wallet's login. */
@RunWith(AppRunner.class)
public class WalletAccountJobsTest {

	/** Jobs "List my bank cards", "Bind a bank card", "Unbind a bank card": 张三 binds a credit card, sees it listed, unbinds it. */
	@Test
	public void bindListUnbindCard() {
		Activity cards = mine(login("13800000001", "zs1357"), "我的银行卡");
		assertTrue(Screens.waitFor(() -> listed(cards).contains("0002")));
		assertTrue(listed(cards).contains("0001"));

		cards.findViewById(R.id.add_Card).performClick();
		Activity first = WalletEntryTest.next(cards);
		type(first, R.id.bankcard_ID, "6258000000000004");
		first.findViewById(R.id.next_Foot).performClick();
		Activity second = WalletEntryTest.next(first);
		assertEquals("(信用卡)", text(second, R.id.bankcard_Type));
		type(second, R.id.telephone_Num, "13800000001");
		second.findViewById(R.id.effective_Date).performClick(); // 有效期: the month picker
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.getDatePicker().updateDate(2028, 11, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Screens.waitFor(() -> "12/2028".equals(text(second, R.id.effective_Date))));
		type(second, R.id.bankcard_CVN2, "123");
		type(second, R.id.yanzhengma1, sms(second, R.id.btn_yanzhengma, "13800000001"));
		second.findViewById(R.id.bt_Sure).performClick();
		Activity list = WalletEntryTest.next(second);
		assertTrue(Screens.waitFor(() -> listed(list).contains("0004")));

		AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.lv_bankCard);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (((BankCardDetails) rows.getAdapter().getItem(i)).getCardId().equals("6258000000000004")) {
				rows.performItemClick(null, i, i);
			}
		}
		Activity detail = WalletEntryTest.next(list);
		detail.findViewById(R.id.relieve_Card).performClick();
		pay("147258");
		Activity after = WalletEntryTest.next(detail);
		assertTrue(Screens.waitFor(() -> listed(after).contains("0002")));
		assertTrue(Screens.dump(after), !listed(after).contains("0004"));
	}


	/** Job "Change login password": 赵六 changes it, a wrong old one is refused, then changes it back with the new one as old. */
	@Test
	public void changeLoginPassword() {
		Activity main = login("13600000004", "zl2468");
		assertEquals(null, changePassword(main, R.id.account_login_Pwd, 0, "zl2468", "zl1357"));
		assertEquals("原登录密码错误", changePassword(main, R.id.account_login_Pwd, 0, "zl2468", "zl9753"));
		assertEquals(null, changePassword(main, R.id.account_login_Pwd, 0, "zl1357", "zl2468"));
	}

	/** Job "Change payment password (old one known)": as the login password, by 账户口令管理 → 支付口令 → 记得原支付密码. */
	@Test
	public void changePayPassword() {
		Activity main = login("13600000004", "zl2468");
		assertEquals(null, changePassword(main, R.id.account_pay_Pwd, R.id.remember_old_payPwd, "369258", "258147"));
		assertEquals("原支付密码错误", changePassword(main, R.id.account_pay_Pwd, R.id.remember_old_payPwd, "369258", "147036"));
		assertEquals(null, changePassword(main, R.id.account_pay_Pwd, R.id.remember_old_payPwd, "258147", "369258"));
	}

	/** Job "Set a security question": 王五 has none; 去设置 on the Mine tab, then 账户安全 → 设置密保 tells it is set (after a new login too). */
	@Test
	public void setSecurityQuestion() {
		Activity main = login("13700000003", "ww3579");
		main.findViewById(R.id.ft_rd_mine).performClick();
		Screens.settle();
		main.findViewById(R.id.tv_secqa_set).performClick();
		Activity set = WalletEntryTest.next(main);
		set.findViewById(R.id.set_mibaoQuestion).performClick();
		assertTrue(Screens.waitFor(() -> Screens.dialog() != null));
		Shadows.shadowOf(Screens.dialog()).clickOnItem(2);
		assertEquals("您的出生地是？", text(set, R.id.mibao_question));
		type(set, R.id.mibao_answer, "杭州");
		assertEquals("设置成功", toastOf(set, R.id.next_foot));
		assertTrue(Screens.waitFor(set::isFinishing)); // the screen stores that it is set after its toast, then closes
		Activity safety = mine(main, "账户安全");
		assertEquals("密保问题已设置", toastOf(safety, R.id.ll_set_secqa));
		assertEquals("密保问题已设置", toastOf(mine(login("13700000003", "ww3579"), "账户安全"), R.id.ll_set_secqa));
	}

	/** Jobs "Report account loss (freeze)" and "Lift a loss report (unfreeze)": 赵六 reports loss, then lifts it by SMS and ID card. */
	@Test
	public void reportLossThenLift() {
		Activity main = login("13600000004", "zl2468");
		reportLoss(main);

		Activity relieve = click(click(mine(main, "账户安全"), R.id.account_ect), R.id.account_relieve_Ect);
		Activity first = click(click(relieve, R.id.next_Sure), R.id.ment_id_payPwd);
		Activity id = smsStep(first, R.id.btn_yanzhengma, R.id.yanzhengma, R.id.next_foot, "13600000004");
		type(id, R.id.paypawd_Nam, "6222000000000025");
		type(id, R.id.paypawd_Card, "330102199512120028");
		assertEquals("身份证格式不符合", toastOf(id, R.id.nextFoot));
		type(id, R.id.paypawd_Card, "330102199512120029");
		id.findViewById(R.id.nextFoot).performClick();
		assertTrue(Screens.waitFor(() -> "解挂成功".equals(text(id, R.id.Idcarad_text))));
	}

	/** Job "Small-amount password-free payments": 赵六 opens it at 200 元, a wrong pay password can't close it, the right one does. */
	@Test
	public void pettySumOnAndOff() {
		Activity main = login("13600000004", "zl2468");
		Activity petty = click(mine(main, "账户安全"), R.id.account_xiaoe_Mianmi);
		Screens.settle();
		petty.findViewById(R.id.set_mianmiCheck).performClick();
		assertTrue(Screens.waitFor(() -> { // the offered amounts come once loaded
			petty.findViewById(R.id.mianmi_choseMoney).performClick();
			return Screens.dialog() != null;
		}));
		AdapterView<?> amounts = (AdapterView<?>) Screens.dialog().getWindow().findViewById(R.id.lv_Pettysum);
		amounts.performItemClick(null, 0, 0);
		assertEquals("小额免密设置成功", payToast("369258"));

		Activity again = click(mine(main, "账户安全"), R.id.account_xiaoe_Mianmi);
		assertTrue(Screens.waitFor(() -> text(again, R.id.mianmi_moneyNum).equals("200.00")));
		again.findViewById(R.id.set_mianmiCheck).performClick();
		assertEquals("支付密码错误", payToast("147258"));
		again.findViewById(R.id.set_mianmiCheck).performClick();
		again.findViewById(R.id.set_mianmiCheck).performClick();
		assertEquals("小额免密关闭成功", payToast("369258"));
	}

	/** Job "Close the wallet account": 孙七 (no money) closes it by SMS and question; then he can't log in. */
	@Test
	public void closeAccount() {
		Activity main = login("13500000005", "sq1357");
		Activity pay = click(click(mine(main, "账户安全"), R.id.account_cancel), R.id.agree_cancel);
		Activity first = click(pay, R.id.ment_old_payPwd);
		Activity question = smsStep(first, R.id.btn_yanzhengma, R.id.yanzhengma, R.id.next_foot, "13500000005");
		assertTrue(Screens.waitFor(() -> text(question, R.id.mibao_question).equals("您母亲的姓名是？")));
		type(question, R.id.mibao_answer, "李梅");
		Activity login = click(question, R.id.next_foot);
		assertTrue(Screens.dump(login), login instanceof Tlb_LoginActivity);
		type(login, R.id.login_Tel, "13500000005");
		type(login, R.id.login_Pwd, "sq1357");
		assertEquals("该账户已注销", toastOf(login, R.id.login_Button));
	}

	/** Job "Change the bound phone number": 周八 moves to 13300000016 (old phone by SMS, question, new phone by SMS), then logs in with it. */
	@Test
	public void changePhone() {
		Activity main = login("13300000006", "zb2468");
		Activity first = click(click(mine(main, "账户安全"), R.id.account_phone), R.id.ment_old_payPwd);
		Activity question = smsStep(first, R.id.btn_yanzhengma, R.id.yanzhengma, R.id.next_foot, "13300000006");
		assertTrue(Screens.waitFor(() -> text(question, R.id.mibao_question).equals("您最喜欢的一本书是？")));
		type(question, R.id.mibao_answer, "红楼梦");
		Activity phone = click(question, R.id.next_foot);
		type(phone, R.id.Updatephone_new, "13800000001");
		assertEquals("该手机号已注册泰隆宝", toastOf(phone, R.id.btn_yanzhengma));
		type(phone, R.id.Updatephone_new, "13300000016");
		Activity safety = smsStep(phone, R.id.btn_yanzhengma, R.id.updatephone_yanzhengma, R.id.next_Foot, "13300000016");
		assertTrue(Screens.dump(safety), safety instanceof Tlb_AccountSafetyActivity);
		login("13300000016", "zb2468");
	}

	/** Job "Reset a forgotten payment password": 郑十 by SMS and question; the new one then serves as the old one to change it back. */
	@Test
	public void resetPayPassword() {
		Activity main = login("13100000008", "zs2468");
		Activity forgot = click(click(click(mine(main, "账户安全"), R.id.account_pwd_manage), R.id.account_pay_Pwd), R.id.forgot_old_payPwd);
		Activity first = click(forgot, R.id.ment_old_payPwd);
		Activity question = smsStep(first, R.id.btn_yanzhengma, R.id.yanzhengma, R.id.next_foot, "13100000008");
		assertTrue(Screens.waitFor(() -> text(question, R.id.mibao_question).equals("您的出生地是？")));
		type(question, R.id.mibao_answer, "温州");
		assertEquals("密保答案错误", toastOf(question, R.id.next_foot));
		type(question, R.id.mibao_answer, "台州");
		Activity third = click(question, R.id.next_foot);
		newPayPassword(third, "159260");
		assertEquals(null, changePassword(main, R.id.account_pay_Pwd, R.id.remember_old_payPwd, "159260", "480246"));
	}

	/** Job "Reset a forgotten payment password", by ID and bank card: 李四's own card on record passes; the new one then changes it back. */
	@Test
	public void resetPayPasswordByIdCard() {
		Activity main = login("13900000002", "ls2468");
		Activity forgot = click(click(click(mine(main, "账户安全"), R.id.account_pwd_manage), R.id.account_pay_Pwd), R.id.forgot_old_payPwd);
		Activity id = smsStep(click(forgot, R.id.ment_id_payPwd), R.id.btn_yanzhengma, R.id.yanzhengma, R.id.next_foot, "13900000002");
		type(id, R.id.paypawd_Nam, "6222000000000011");
		type(id, R.id.paypawd_Card, "331002198506152017");
		Activity third = click(id, R.id.nextFoot);
		newPayPassword(third, "147036");
		assertEquals(null, changePassword(main, R.id.account_pay_Pwd, R.id.remember_old_payPwd, "147036", "258369"));
	}

	/** The reset's last step: the new pay password twice, 确定, and the screen closes. */
	private static void newPayPassword(Activity third, String password) {
		type(third, R.id.new_PayPwd, password);
		type(third, R.id.sure_NewPwd, password);
		third.findViewById(R.id.bt_Sure).performClick();
		assertTrue(Screens.waitFor(third::isFinishing));
	}

	/** Job "Reset a forgotten login password": 吴九, from the login's 忘记密码, by SMS and question; then logs in with the new one. */
	@Test
	public void resetLoginPassword() {
		Activity login = WalletEntryTest.openWallet(StartScreen.start());
		Activity retrieve = click(click(login, R.id.forgetpassword), R.id.ment_old_payPwd);
		type(retrieve, R.id.telephone_Num, "13200000007");
		Activity question = smsStep(retrieve, R.id.btn_yanzhengma, R.id.yanzhengma, R.id.nextFoot, "13200000007");
		assertTrue(Screens.waitFor(() -> text(question, R.id.mibao_question).equals("您就读的小学名称是？")));
		type(question, R.id.mibao_answer, "东风小学");
		Activity second = click(question, R.id.btn_submit);
		type(second, R.id.setpwd, "wj2468");
		type(second, R.id.surepwd, "wj2468");
		Activity again = click(second, R.id.btn_submit);
		assertTrue(Screens.dump(again), again instanceof Tlb_LoginActivity);
		type(again, R.id.login_Tel, "13200000007");
		type(again, R.id.login_Pwd, "wj1357");
		assertEquals("登录密码错误", toastOf(again, R.id.login_Button));
		type(again, R.id.login_Pwd, "wj2468");
		assertTrue(click(again, R.id.login_Button) instanceof Tlb_MainActivity);
	}

	/** Job "Register a wallet account": 13000000009 by SMS, invited by 张三's code; then logs in (first login by SMS). */
	@Test
	public void register() {
		Activity login = WalletEntryTest.openWallet(StartScreen.start());
		Activity first = click(login, R.id.registerbutton);
		type(first, R.id.telephone_Num, "13000000009");
		Activity second = smsStep(first, R.id.btn_yanzhengma, R.id.yanzhengma, R.id.nextFoot, "13000000009");
		type(second, R.id.setpwd, "xy2468");
		type(second, R.id.surepwd, "xy2468");
		type(second, R.id.et_invt_inf, "K7Q2X");
		assertEquals("输入邀请人信息有误，请重新输入", toastOf(second, R.id.btn_submit));
		type(second, R.id.et_invt_inf, "K7Q2");
		Activity again = click(second, R.id.btn_submit);
		assertTrue(Screens.dump(again), again instanceof Tlb_LoginActivity);
		assertEquals("13000000009", text(again, R.id.login_Tel));
		logIn(again, "13000000009", "xy2468");
	}

	/** Job "Leave or log out of the wallet": 取消 keeps the wallet, 确定 leaves it. */
	@Test
	public void leaveWallet() {
		Activity main = login("13900000002", "ls2468");
		main.findViewById(R.id.head_Back).performClick();
		assertEquals("确定要退出泰隆宝吗?", Screens.message());
		Screens.press(DialogInterface.BUTTON_NEGATIVE);
		Screens.settle();
		assertTrue(!main.isFinishing());
		main.findViewById(R.id.head_Back).performClick();
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(Screens.waitFor(main::isFinishing));
	}

	/** Job "Leave or log out of the wallet": 取消 on the home keeps what the wallet saved of the user, so 提现 still lists his cards. */
	@Test
	public void leaveWalletCancelledKeepsTheUsersData() {
		Activity main = login("13800000001", "zs1357");
		assertTrue(Screens.waitFor(() -> text(main, R.id.lV).contains("V")));
		main.findViewById(R.id.head_Back).performClick();
		Screens.press(DialogInterface.BUTTON_NEGATIVE);
		Screens.settle();
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.treasure_gridView);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((MainGridView) grid.getAdapter().getItem(i)).getType().equals("提现")) {
				grid.performItemClick(null, i, i);
			}
		}
		Activity tixian = WalletEntryTest.next(main);
		assertTrue(Screens.dump(tixian), Screens.waitFor(() -> !text(tixian, R.id.bank_Name).isEmpty()));
	}

	/** Job "Real-name verification": 王五 sets his pay password, a wrong name is refused, his own passes; his level rises to LV1. */
	@Test
	public void realNameVerification() {
		Activity main = login("13700000003", "ww3579");
		assertTrue(Screens.waitFor(() -> "LV0".equals(text(main, R.id.lV))));
		Activity pwd = click(mine(main, "个人信息"), R.id.edit_Audit);
		type(pwd, R.id.pay_PwdNum, "260813");
		type(pwd, R.id.sure_PayNum, "260813");
		Activity name = click(pwd, R.id.nextFoot);
		type(name, R.id.customer_Nam, "王六");
		type(name, R.id.idendity_Card, "330106199203033453");
		assertEquals("姓名与身份证号不符", toastOf(name, R.id.nextFoot));
		type(name, R.id.customer_Nam, "王五");
		Activity photos = click(name, R.id.nextFoot);
		photos.findViewById(R.id.not_Uploading).performClick();
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		Activity done = WalletEntryTest.next(photos);
		assertEquals("系统认证成功", text(done, R.id.shiming_Adit));
		Activity again = login("13700000003", "ww3579");
		assertTrue(Screens.waitFor(() -> "LV1".equals(text(again, R.id.lV))));
	}

	/** Job "View personal info and set avatar": 张三's name and status; a gallery picture, cropped, is his avatar again after a new login. */
	@Test
	public void personalInfoAndAvatar() {
		Activity main = login("13800000001", "zs1357");
		Activity info = mine(main, "个人信息");
		assertEquals(null, ((ImageView) main.findViewById(R.id.touxiang)).getDrawable());
		assertEquals("张三", text(info, R.id.account_Name));
		assertEquals("已系统认证", text(info, R.id.is_Audit));
		pickPhoto(info, R.id.set_personalHead);
		assertTrue(((ImageView) info.findViewById(R.id.iv_personalHead)).getDrawable() != null);

		Activity again = login("13800000001", "zs1357");
		again.findViewById(R.id.ft_rd_mine).performClick();
		Screens.settle();
		assertTrue(((ImageView) again.findViewById(R.id.touxiang)).getDrawable() != null);
	}

	/** Job "Messages (not reached)": 张三's transaction and system messages, one read, one deleted, then the transaction one deleted with 系统消息 tapped before its answer; 返回 goes to the personal info (Tlb_message started as the system would). */
	@Test
	public void messages() throws InterruptedException {
		login("13800000001", "zs1357");
		Activity list = Screens.launch(Tlb_message.class, new Intent());
		assertTrue(Screens.waitFor(() -> listed(list).contains("转账到账")));
		AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.message_list);
		rows.performItemClick(null, 0, 0);
		Activity detail = WalletEntryTest.next(list);
		assertTrue(Screens.waitFor(() -> text(detail, R.id.message_datail_text).contains("李四向您转账100.00元，已存入泰隆宝余额")));

		list.findViewById(R.id.xt_message).performClick();
		assertTrue(Screens.waitFor(() -> listed(list).contains("安全提示")));
		assertTrue(listed(list).contains("系统维护通知"));
		ShadowToast.reset();
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_right).performClick();
		assertTrue(Screens.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(Screens.dump(list), !listed(list).contains("系统维护通知"));
		list.findViewById(R.id.jy_message).performClick(); // both lists are loaded: switching fetches nothing
		assertTrue(listed(list).contains("转账到账"));
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_right).performClick();
		Handler answers = ReflectionHelpers.getField(list, "handler");
		for (int i = 0; i < 800 && !answers.hasMessages(1); i++) {
			Thread.sleep(25); // until the delete's answer waits on the looper, not yet handled
		}
		list.findViewById(R.id.xt_message).performClick();
		assertTrue(listed(list).contains("安全提示"));
		assertTrue(!Servers.wallet.data.getAsJsonArray("messages").toString().contains("M0003"));
		list.findViewById(R.id.jy_message).performClick();
		assertTrue(Screens.waitFor(() -> rows.getAdapter().getCount() == 0));
		list.findViewById(R.id.head_Back).performClick();
		Intent back = Shadows.shadowOf(list).getNextStartedActivity();
		assertEquals(Tlb_PersonalInformationActivity.class.getName(), back == null ? null : back.getComponent().getClassName());
	}

	/** Job "Messages", next page: 赵六's ninth transaction message comes when the list is dragged at its end, a row tapped while that page is on its way (Tlb_message started as the system would). */
	@Test
	public void messagesNextPage() throws InterruptedException {
		for (int i = 1; i <= 9; i++) { // a page is 8
			Servers.wallet.data.getAsJsonArray("messages").add(JsonParser.parseString("{userId:TLB10000004,msgId:N" + i
					+ ",msgType:'01',msgTitle:'充值" + i + "',msgDesc:x,recvDateTime:'20240301100000',viewStat:'01'}"));
		}
		login("13600000004", "zl2468");
		Activity list = Screens.launch(Tlb_message.class, new Intent());
		assertTrue(Screens.waitFor(() -> listed(list).contains("充值8")));
		AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.message_list);
		rows.setSelection(7);
		Screens.settle();
		int x = rows.getWidth() / 2, y = rows.getHeight() / 2;
		rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y + 50, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(0, 400, MotionEvent.ACTION_MOVE, x, y + 50, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_UP, x, y + 50, 0)); // let go still: the scroll stops at the list's end
		Handler answers = ReflectionHelpers.getField(list, "handler");
		for (int i = 0; i < 800 && !answers.hasMessages(0); i++) {
			Thread.sleep(25); // until the next page waits on the looper
		}
		rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0)); // a row tapped before it is handled
		rows.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		assertTrue(Screens.waitFor(() -> listed(list).contains("充值9")));
	}

	/** Job "Unfreeze by SMS or security question only (not reached)": 郑十 reports loss twice; lifts it once by SMS, once by his question (Tlb_AccountEtcRelieveWayActivity started as the system would). */
	@Test
	public void liftLossBySmsOrQuestion() {
		Activity main = login("13100000008", "zs2468");
		reportLoss(main);
		Activity way = Screens.launch(Tlb_AccountEtcRelieveWayActivity.class, new Intent());
		Activity note = click(way, R.id.relieve_noteVerification);
		type(note, R.id.yanzhengma, "000000");
		assertEquals("短信验证码错误或已失效", toastOf(note, R.id.bt_Sure));
		type(note, R.id.yanzhengma, sms(note, R.id.btn_yanzhengma, "13100000008"));
		note.findViewById(R.id.bt_Sure).performClick();
		assertTrue(Screens.waitFor(note::isFinishing));

		reportLoss(main);
		Activity question = click(Screens.launch(Tlb_AccountEtcRelieveWayActivity.class, new Intent()), R.id.relieve_mibaoVerification);
		assertTrue(Screens.waitFor(() -> text(question, R.id.mibao_question).equals("您的出生地是？")));
		type(question, R.id.mibao_answer, "温州");
		assertEquals("密保答案错误", toastOf(question, R.id.relieve_etcSure));
		type(question, R.id.mibao_answer, "台州");
		question.findViewById(R.id.relieve_etcSure).performClick();
		assertTrue(Screens.waitFor(question::isFinishing));
	}

	/** Job "Close account via security question and SMS (not reached)": 冯一 (Tlb_LockingVerificationFirstActivity started as the system would); then he can't log in. */
	@Test
	public void closeAccountByQuestionAndSms() {
		login("13000000011", "fy1357");
		Activity first = Screens.launch(Tlb_LockingVerificationFirstActivity.class, new Intent());
		assertTrue(Screens.waitFor(() -> text(first, R.id.mibao_question).equals("您母亲的姓名是？")));
		type(first, R.id.mibao_answer, "张丽");
		Activity second = click(first, R.id.btn_sure);
		type(second, R.id.telephone_Num, "13000000011");
		Activity login = smsStep(second, R.id.btn_yanzhengma, R.id.yanzhengma, R.id.bt_Sure, "13000000011");
		assertTrue(Screens.dump(login), login instanceof Tlb_LoginActivity);
		type(login, R.id.login_Tel, "13000000011");
		type(login, R.id.login_Pwd, "fy1357");
		assertEquals("该账户已注销", toastOf(login, R.id.login_Button));
	}

	/** Job "Gesture password and idle lock (not reached)": 李四 sets a gesture (drawn twice); left idle, the lock refuses a wrong one and the right one unlocks; the right one turns it off (PasswordsmActivity started as the system would). */
	@Test
	public void gesturePassword() {
		login("13900000002", "ls2468");
		Activity settings = Screens.launch(PasswordsmActivity.class, new Intent());
		Activity edit = click(settings, R.id.password_sm_img);
		draw(edit, "1235");
		assertEquals("请再次绘制手势密码", text(edit, R.id.text_tip));
		Screens.settle();
		ShadowToast.reset();
		draw(edit, "1235");
		assertEquals("手势密码设置成功", ShadowToast.getTextOfLatestToast());

		// Idle lock: setting the gesture started TimingServices. Its idle time is a count of its own
		// one-second ticks (a real-time executor, no SystemClock or looper clock), so the test plays
		// those ticks, the system reporting the settings screen on top all the while.
		Intent timing = Shadows.shadowOf(settings).getNextStartedService();
		while (!TimingServices.class.getName().equals(timing.getComponent().getClassName())) {
			timing = Shadows.shadowOf(settings).getNextStartedService(); // the bank's own services came first
		}
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = settings.getComponentName();
		Shadows.shadowOf(settings.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
		ServiceController<TimingServices> started = Robolectric.buildService(TimingServices.class, timing).create();
		TimingServices service = started.get();
		Activity lock = idle(service, settings, 130);
		assertTrue(lock instanceof GestureVerifyActivity);
		task.topActivity = lock.getComponentName(); // the lock left idle raises no second lock
		assertEquals(null, idle(service, settings, 130));
		draw(lock, "1478");
		assertEquals("密码错误，还可以再输入4次", text(lock, R.id.text_tip));
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // the pad clears itself after a wrong one
		ShadowToast.reset();
		draw(lock, "1235");
		assertTrue(lock.isFinishing());
		assertEquals(null, ShadowToast.getTextOfLatestToast()); // unlocked, the gesture stays on

		Activity verify = click(settings, R.id.password_sm_img);
		draw(verify, "1235");
		assertEquals("手势密码已关闭", ShadowToast.getTextOfLatestToast());
		assertTrue(verify.isFinishing());
		started.destroy(); // as the system does on the screen's stopService
	}

	/** Job "Real-name verification", by photos: 郑十 (system-verified) hands in his ID photos for manual review; the back one missing is refused first. */
	@Test
	public void realNameByPhotos() {
		Activity main = login("13100000008", "zs2468");
		Activity photos = click(mine(main, "个人信息"), R.id.edit_Audit);
		pickPhoto(photos, R.id.idendityfront);
		pickPhoto(photos, R.id.idendityhand);
		photos.findViewById(R.id.is_Uploading).performClick();
		ShadowToast.reset();
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(Screens.waitFor(() -> "请检查上传照片是否完全".equals(ShadowToast.getTextOfLatestToast())));
		pickPhoto(photos, R.id.idendityback);
		photos.findViewById(R.id.is_Uploading).performClick();
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		Activity done = WalletEntryTest.next(photos);
		assertEquals("实名认证提交成功，待审核", text(done, R.id.shiming_Adit));
		Activity info = mine(login("13100000008", "zs2468"), "个人信息");
		assertEquals("人工认证待审核", text(info, R.id.is_Audit));
	}

	/** Job "Log in with phone and password": 王五's first login, confirmed by SMS, opens the wallet when the server's latest version is older than the app's. */
	@Test
	public void firstLoginWhenTheLatestVersionIsOlder() {
		Servers.wallet.data.addProperty("appVersion", "2.1.4");
		for (JsonElement u : Servers.wallet.data.getAsJsonArray("users")) {
			if ("13700000003".equals(u.getAsJsonObject().get("moblNo").getAsString())) {
				u.getAsJsonObject().addProperty("lastLogin", ""); // a first login, whichever test ran before
			}
		}
		login("13700000003", "ww3579");
	}

	/** Job "Real-name verification", by photos: 张三 picks the optional portrait from the album; it is kept for the upload. */
	@Test
	public void realNamePortraitFromTheAlbum() {
		Activity photos = click(mine(login("13800000001", "zs1357"), "个人信息"), R.id.edit_Audit);
		pickPhoto(photos, R.id.idtouxiang);
		assertTrue(((File[]) ReflectionHelpers.getField(photos, "uploadfiles"))[3] != null);
	}

	// ---- steps ----

	/**
	 * 账户安全 → 账户口令管理 → the password's row (→ 记得原支付密码), old, new and again typed, 确定; returns the
	 * server's refusal, or null once the screen closes on success.
	 */
	private static String changePassword(Activity main, int row, int remember, String old, String neu) {
		Activity screen = click(click(mine(main, "账户安全"), R.id.account_pwd_manage), row);
		screen = remember == 0 ? screen : click(screen, remember);
		boolean pay = remember != 0;
		type(screen, pay ? R.id.old_PayPwd : R.id.old_LoginPwd, old);
		type(screen, pay ? R.id.new_PayPwd : R.id.new_LoginPwd, neu);
		type(screen, R.id.sure_NewPwd, neu);
		ShadowToast.reset();
		screen.findViewById(R.id.bt_Sure).performClick();
		Activity s = screen;
		assertTrue(Screens.waitFor(() -> s.isFinishing() || ShadowToast.getTextOfLatestToast() != null));
		return s.isFinishing() ? null : ShadowToast.getTextOfLatestToast();
	}

	/** 账户安全 → 其他安全设置 → 快速挂失 → 下一步 → 确定, until the screen closes on success. */
	private static void reportLoss(Activity main) {
		Activity sure = click(click(click(mine(main, "账户安全"), R.id.account_ect), R.id.account_quick_Ect), R.id.next_Sure);
		sure.findViewById(R.id.ect_Sure).performClick();
		assertTrue(Screens.waitFor(sure::isFinishing));
	}

	/** 获取验证码, the code typed, 下一步; returns the next screen. */
	private static Activity smsStep(Activity a, int button, int field, int next, String phone) {
		type(a, field, sms(a, button, phone));
		return click(a, next);
	}

	/** Clicks a view and returns the screen it starts. */
	private static Activity click(Activity a, int id) {
		a.findViewById(id).performClick();
		return WalletEntryTest.next(a);
	}

	/** The wallet's own login (全部 → 泰隆宝 with no bank session); returns the wallet's main screen. */
	private static Activity login(String phone, String password) {
		return logIn(WalletEntryTest.openWallet(StartScreen.start()), phone, password);
	}

	/** On the wallet's login screen: phone, password, 登录 (a first login confirms the phone by SMS); returns the main screen. */
	private static Activity logIn(Activity login, String phone, String password) {
		type(login, R.id.login_Tel, phone);
		type(login, R.id.login_Pwd, password);
		Activity main = click(login, R.id.login_Button);
		if (main instanceof FirstlandingActivity) {
			main = smsStep(main, R.id.btn_yanzhengma, R.id.updatephone_yanzhengma, R.id.next_Foot, phone);
		}
		assertTrue(Screens.dump(main), main instanceof Tlb_MainActivity);
		Screens.settle();
		return main;
	}

	/** 我的 tab, once it shows the user's data, then one of its cells. */
	private static Activity mine(Activity main, String cell) {
		main.findViewById(R.id.ft_rd_mine).performClick();
		assertTrue(Screens.waitFor(() -> text(main, R.id.tv_customer_type).length() > 0));
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.mine_gridView);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((MainGridView) grid.getAdapter().getItem(i)).getType().equals(cell)) {
				grid.performItemClick(null, i, i);
				return WalletEntryTest.next(main);
			}
		}
		throw new AssertionError(cell + " not on " + Screens.dump(main));
	}

	private static String listed(Activity a) {
		Screens.settle();
		return Screens.dump(a);
	}

	/** Taps the screen's 获取验证码 and returns the code the server sent to the phone. */
	private static String sms(Activity a, int button, String phone) {
		String before = AccountHandlers.lastSmsCode(phone);
		a.findViewById(button).performClick();
		assertTrue(Screens.waitFor(() -> AccountHandlers.lastSmsCode(phone) != null && !AccountHandlers.lastSmsCode(phone).equals(before)));
		return AccountHandlers.lastSmsCode(phone);
	}

	/** Plays the gesture service's one-second ticks; returns the screen raised by the 118th to the given tick, or null. */
	private static Activity idle(TimingServices service, Activity from, int seconds) {
		for (int s = 1; s <= seconds; s++) {
			service.infoActivity(service.getApplicationContext());
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Activity raised = Screens.follow(from);
			if (raised != null) {
				assertTrue(s + " s", s >= 118);
				return raised;
			}
		}
		return null;
	}

	/** Draws a gesture through the dots (1 to 9, row by row) of the screen's gesture pad. */
	private static void draw(Activity a, String code) {
		Screens.settle();
		View pad = ((ViewGroup) ((ViewGroup) a.findViewById(R.id.gesture_container_two)).getChildAt(0)).getChildAt(0);
		float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
		for (int k = 0; k <= code.length(); k++) {
			int dot = code.charAt(Math.min(k, code.length() - 1)) - '1';
			float x = (pad.getWidth() - 3 * cell) / 2 + (dot % 3 + 0.5f) * cell, y = (pad.getHeight() - 3 * cell) / 2 + (dot / 3 + 0.5f) * cell;
			int action = k == 0 ? MotionEvent.ACTION_DOWN : k == code.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			pad.dispatchTouchEvent(MotionEvent.obtain(0, k * 50, action, x, y, 0));
		}
	}

	/** Types the pay password on the PayDialog's shuffled keypad and confirms. */
	private static void pay(String password) {
		Dialog[] shown = { null }; // the PayDialog: the loading dialog of a request still running may come up after it
		assertTrue(Screens.waitFor(() -> (shown[0] = ShadowDialog.getShownDialogs().stream()
				.filter(s -> s instanceof PayDialog && s.isShowing()).reduce((a, b) -> b).orElse(null)) != null));
		Dialog d = shown[0];
		int[] keys = { R.id.pay_keyboard0, R.id.pay_keyboard1, R.id.pay_keyboard2, R.id.pay_keyboard3, R.id.pay_keyboard4,
				R.id.pay_keyboard5, R.id.pay_keyboard6, R.id.pay_keyboard7, R.id.pay_keyboard8, R.id.pay_keyboard9 };
		for (char c : password.toCharArray()) {
			for (int k : keys) {
				if (((TextView) d.findViewById(k)).getText().toString().equals(String.valueOf(c))) {
					d.findViewById(k).performClick();
					break;
				}
			}
		}
		d.findViewById(R.id.pay_sure).performClick();
	}

	/** Taps the picture's slot, 相册 on the chooser, and plays the gallery (a picture picked) and the crop (its result). */
	private static void pickPhoto(Activity a, int slot) {
		a.findViewById(slot).performClick();
		((PopupWindow) ReflectionHelpers.getField(a, "menuWindow")).getContentView().findViewById(R.id.phone_album).performClick();
		ShadowActivity screen = Shadows.shadowOf(a);
		Intent pick = screen.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = screen.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		screen.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)));
	}

	/** Types the pay password on the PayDialog and returns the toast that follows. */
	private static String payToast(String password) {
		ShadowToast.reset();
		pay(password);
		Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps the view and returns the toast that follows. */
	private static String toastOf(Activity a, int id) {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}
}
