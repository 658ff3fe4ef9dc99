package com.solrefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.gallalin.R;
import com.solrefen.entity.BankCardDetails;
import com.solrefen.entity.MainGridView;

import host.AppRunner;
import hostapp.Screens;
import hostapp.StartScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
		((TextView) second.findViewById(R.id.effective_Date)).setText("12/2028");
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

	// ---- steps ----

	/** The wallet's own login (全部 → 泰隆宝 with no bank session); returns the wallet's main screen. */
	private static Activity login(String phone, String password) {
		Activity login = WalletEntryTest.openWallet(StartScreen.start());
		type(login, R.id.login_Tel, phone);
		type(login, R.id.login_Pwd, password);
		login.findViewById(R.id.login_Button).performClick();
		Activity main = WalletEntryTest.next(login);
		assertTrue(Screens.dump(main), main instanceof Tlb_MainActivity);
		Screens.settle();
		return main;
	}

	/** 我的 tab, then one of its cells. */
	private static Activity mine(Activity main, String cell) {
		main.findViewById(R.id.ft_rd_mine).performClick();
		Screens.settle();
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.mine_gridView);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((MainGridView) grid.getAdapter().getItem(i)).getType().equals(cell)) {
				grid.performItemClick(null, i, i);
				return WalletEntryTest.next(main);
			}
		}
		throw new AssertionError(cell + " not on " + Screens.dump(main));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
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

	/** Types the pay password on the PayDialog's shuffled keypad and confirms. */
	private static void pay(String password) {
		assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		Dialog d = ShadowDialog.getLatestDialog();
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

	private static String toast() {
		Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}
}
