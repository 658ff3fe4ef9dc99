package com.gallalin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.wkqx.ActivityCardlessCash;
import com.gallalin.ui.wkqx.ActivityCardlessCashExplain;
import com.gallalin.ui.wkqx.ActivityCardlessCashOrder;
import com.gallalin.ui.wkqx.ActivityCardlessCashOrderComplete;
import com.gallalin.ui.wkqx.ActivityCardlessCashOrderConfirm;
import com.gallalin.ui.wkqx.ActivityCardlessCashQueryOrder;
import com.gallalin.ui.wkqx.ActivityCardlessCashQueryOrderDetail;
import com.gallalin.ui.wkqx.ActivityCardlessCashQueryOrderList;
import com.gallalin.ui.wkqx.ActivityCardlessCashRevoke;
import com.gallalin.util.ActivityBasePageListView;
import com.gallalin.util.LoginUtilUpdate;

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
import java.util.concurrent.locks.LockSupport;

/** Issue 20: the 生活服务 jobs of 全部: AA collection, branch booking and finder, cardless cash (stubs/data/bank.json). */
@RunWith(AppRunner.class)
public class LifeJobsTest {

	private ActivityMainGroup main;

	@Before
	public void start() {
		LoginUtilUpdate.mCleanLoginData();
		main = StartScreen.start();
	}

	/**
	 * Cardless cash: place an order (the amount held from the account), query orders, cancel one (the
	 * amount back).
	 */
	@Test
	public void cardlessCashOrderQueryCancel() {
		StartScreen.logIn(main, "zhangsan", "abc123");
		BigDecimal before = balance("6222000000000001");
		Activity order = cardless(0, ActivityCardlessCashOrder.class);
		Screens.waitFor(() -> text(R.id.tv_available).length() > 0);
		type(R.id.et_order_money, "300");
		type(R.id.et_code, "135790");
		click(R.id.btn_order);
		if (Screens.dialog() != null) {
			Screens.press(DialogInterface.BUTTON_POSITIVE); // 已有未使用的预约，是否继续？
		}
		Screens.confirmBySms(waitShown(ActivityCardlessCashOrderConfirm.class), "13800000001", "");
		waitShown(ActivityCardlessCashOrderComplete.class);
		assertEquals("尊敬的客户，您已成功预约无卡取现！", text(R.id.tv_complete));
		assertEquals(before.subtract(new BigDecimal("300")), balance("6222000000000001"));

		click(R.id.btn_finish);
		cardless(1, ActivityCardlessCashQueryOrder.class);
		Screens.settle();
		click(R.id.btn_check);
		ActivityBasePageListView list = (ActivityBasePageListView) waitShown(ActivityCardlessCashQueryOrderList.class);
		Screens.waitFor(() -> !list.pageList.isEmpty());
		int row = list.pageList.size() - 1;
		for (int i = 0; i < list.pageList.size(); i++) {
			row = "待取款".equals(list.pageList.get(i).get("summary")) && "300.00".equals(list.pageList.get(i).get("transferSum")) ? i : row;
		}
		assertEquals("手机银行", list.pageList.get(row).get("channelName"));
		list.mListView.performItemClick(null, row, row);
		Screens.settle();
		waitShown(ActivityCardlessCashQueryOrderDetail.class);
		click(R.id.btn_cancel);
		Screens.press(DialogInterface.BUTTON_POSITIVE); // 您确认撤销该笔预约吗？
		waitShown(ActivityCardlessCashRevoke.class);
		assertEquals("预约指令删除成功！", text(R.id.tv_complete));
		assertEquals(before, balance("6222000000000001"));
	}

	/** Cardless cash: an amount not a multiple of 100 is refused by the app; the help text. */
	@Test
	public void cardlessCashChecksAndHelp() {
		StartScreen.logIn(main, "zhangsan", "abc123");
		cardless(0, ActivityCardlessCashOrder.class);
		Screens.waitFor(() -> text(R.id.tv_available).length() > 0);
		type(R.id.et_order_money, "250");
		type(R.id.et_code, "135790");
		click(R.id.btn_order);
		assertEquals("金额必须是100的整数倍，请重新输入！", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		shown().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		Screens.settle();
		cardless(2, ActivityCardlessCashExplain.class);
		assertTrue(text(R.id.tv_explain).startsWith("无卡取现：预约成功后"));
	}

	/** 全部 on the home tab, then the 生活服务 cell at that position. */
	private void lifeService(int position) {
		if (!(shown() instanceof ActivityBankAll)) {
			((AdapterView<?>) shown().findViewById(R.id.gv_index)).performItemClick(null, 7, 7); // 全部
			waitShown(ActivityBankAll.class);
		}
		((AdapterView<?>) shown().findViewById(R.id.gv_shenghuo)).performItemClick(null, position, position);
		Screens.settle();
	}

	/** 全部 → 无卡取现 (unless shown) → the menu's row; its screen. */
	private Activity cardless(int row, Class<? extends Activity> screen) {
		if (!(shown() instanceof ActivityCardlessCash)) {
			lifeService(3);
		}
		((ListView) waitShown(ActivityCardlessCash.class).findViewById(R.id.lv_cardless_cash)).performItemClick(null, row, row);
		Screens.settle();
		return waitShown(screen);
	}

	private void type(int id, String text) {
		((EditText) shown().findViewById(id)).setText(text);
	}

	private String text(int id) {
		View v = shown().findViewById(id);
		return v == null ? "" : ((TextView) v).getText().toString();
	}

	private void click(int id) {
		LockSupport.parkNanos(800_000_000L); // the app's double-click guard
		shown().findViewById(id).performClick();
		Screens.settle();
	}

	private Activity waitShown(Class<? extends Activity> type) {
		Screens.waitFor(() -> type.isInstance(shown()));
		assertTrue(Screens.dump(shown()) + (Screens.dialog() == null ? "" : Screens.message()), type.isInstance(shown()));
		return shown();
	}

	private static BigDecimal balance(String accountNo) {
		for (JsonElement c : Servers.bank.data.getAsJsonArray("customers")) {
			for (JsonElement acc : c.getAsJsonObject().getAsJsonArray("accounts")) {
				JsonObject o = acc.getAsJsonObject();
				if (o.get("accountNo").getAsString().equals(accountNo)) {
					return new BigDecimal(o.get("balance").getAsString());
				}
			}
		}
		throw new AssertionError(accountNo);
	}

	private Activity shown() {
		return Screens.shown(main);
	}
}
