package com.gallalin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.config.Config;
import com.gallalin.info.CommonInfo;
import com.gallalin.ui.branch.ActivityNetManager;
import com.gallalin.ui.branch.order.ActivityBranchOrderConfirm;
import com.gallalin.ui.branch.order.ActivityBranchOrderInput;
import com.gallalin.ui.branch.order.ActivityBranchOrderResult;
import com.gallalin.ui.branch.order.ActivityBranchQueryInput;
import com.gallalin.ui.branch.order.ActivityBranchQueryList;
import com.gallalin.ui.branch.query.ActivityBranchOrderQuery;
import com.gallalin.ui.branch.query.ActivityBranchOrderRevocation;
import com.gallalin.ui.branch.query.ActivityBranchOrderRevocationResult;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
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
		shown().onKeyDown(KeyEvent.KEYCODE_BACK, null);
		Screens.settle();
		cardless(2, ActivityCardlessCashExplain.class);
		assertTrue(text(R.id.tv_explain).startsWith("无卡取现：预约成功后"));
	}

	/** Branch: book a queue number (a slot of 总行营业部 tomorrow), list my bookings, cancel the booking. */
	@Test
	public void branchBookListCancel() {
		StartScreen.logIn(main, "zhangsan", "abc123");
		netManager(1);
		click(waitShown(ActivityBranchQueryInput.class), R.id.btnCheck); // 台州市, the first city
		ListView branches = (ListView) waitShown(ActivityBranchQueryList.class).findViewById(R.id.lvNetPoint_List);
		assertEquals("普通6人  VIP1人", CommonInfo.branchList.get(0).get("queue"));
		branches.performItemClick(null, 0, 0); // 总行营业部
		ListView slots = (ListView) waitShown(ActivityBranchOrderInput.class).findViewById(R.id.lv_book_time);
		Screens.waitFor(() -> slots.getAdapter() != null);
		slots.performItemClick(null, 2, 2); // tomorrow 09:00-10:00
		Screens.settle();
		Activity confirm = waitShown(ActivityBranchOrderConfirm.class);
		Screens.waitFor(() -> ((Spinner) confirm.findViewById(R.id.sp_business)).getAdapter() != null);
		((Spinner) confirm.findViewById(R.id.sp_business)).setSelection(1); // 开户销户
		Screens.settle();
		type(R.id.et_mobilephone, "13800000001");
		click(R.id.btnConfirm);
		waitShown(ActivityBranchOrderResult.class);
		String actCode = text(R.id.tv_act_code);
		JsonObject booking = record("branchBookings", "actCode", actCode);
		assertEquals("开户销户", text(R.id.tv_business));
		assertTrue(text(R.id.tv_complete), text(R.id.tv_complete).startsWith("请您于") && text(R.id.tv_complete).contains("09:00-10:00"));
		assertEquals("0001", booking.get("branchNo").getAsString());

		shown().onKeyDown(KeyEvent.KEYCODE_BACK, null);
		Screens.settle();
		netManager(2);
		ListView mine = (ListView) waitShown(ActivityBranchOrderQuery.class).findViewById(R.id.lv_branch_order);
		Screens.waitFor(() -> mine.getAdapter() != null);
		int row = -1;
		for (int i = 0; i < mine.getAdapter().getCount(); i++) {
			row = actCode.equals(((java.util.Map<?, ?>) mine.getAdapter().getItem(i)).get("actCode")) ? i : row;
		}
		mine.performItemClick(null, row, row);
		Screens.settle();
		click(waitShown(ActivityBranchOrderRevocation.class), R.id.btn_what_order);
		Screens.press(DialogInterface.BUTTON_POSITIVE); // 确定撤销该预约吗？
		waitShown(ActivityBranchOrderRevocationResult.class);
		assertEquals("预约已撤销", text(R.id.tv_complete));
		assertEquals("1", booking.get("state").getAsString());
	}

	/** Branch booking: a full slot shows the app's notice; a blank mobile number is refused. */
	@Test
	public void branchFullSlotAndBlankMobile() {
		StartScreen.logIn(main, "zhangsan", "abc123");
		netManager(1);
		click(waitShown(ActivityBranchQueryInput.class), R.id.btnCheck);
		((ListView) waitShown(ActivityBranchQueryList.class).findViewById(R.id.lvNetPoint_List)).performItemClick(null, 0, 0);
		ListView slots = (ListView) waitShown(ActivityBranchOrderInput.class).findViewById(R.id.lv_book_time);
		Screens.waitFor(() -> slots.getAdapter() != null);
		slots.performItemClick(null, 4, 4); // 12:00-13:00, no places
		Screens.settle();
		assertEquals("该时段预约已满，请选择其他时段", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		slots.performItemClick(null, 3, 3);
		Screens.settle();
		waitShown(ActivityBranchOrderConfirm.class);
		click(R.id.btnConfirm);
		assertEquals("请输入手机号码！", Screens.message());
	}

	/**
	 * Branch / ATM finder: 杭州市's branches and ATMs with their details; nearby: the city of the place
	 * the GPS reports, its branches and the place handed to the map page.
	 */
	@Test
	@org.robolectric.annotation.Config(shadows = DeviceGeocoder.class)
	public void branchFinder() {
		netManager(0);
		Activity page = waitShown(ActivityNetCheckPage.class);
		Location here = new Location(LocationManager.GPS_PROVIDER); // 台州市椒江区, as the GPS reports it
		here.setLatitude(28.6560);
		here.setLongitude(121.4420);
		Shadows.shadowOf((LocationManager) page.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		Screens.settle();
		pick(page, R.id.spCity, 1); // 杭州市
		click(page, R.id.btnCheck);
		((ListView) waitShown(ActivityNetCheckList.class).findViewById(R.id.lvNetPoint)).performItemClick(null, 0, 0);
		Screens.settle();
		waitShown(ActivityNetCheckDetail.class);
		assertEquals("杭州分行营业部 杭州市 杭州市西湖区文三路99号 周一至周日 09:00-17:00 0571-87650101",
				text(R.id.bankName) + " " + text(R.id.bankCity) + " " + text(R.id.bankAddress) + " " + text(R.id.bankTime) + " " + text(R.id.bankPhone));
		shown().finish();
		shown().finish();
		Screens.settle();
		pick(page, R.id.spNetPoint, 1); // ATM网点
		click(page, R.id.btnCheck);
		((ListView) waitShown(ActivityNetCheckList.class).findViewById(R.id.lvNetPoint)).performItemClick(null, 0, 0);
		Screens.settle();
		waitShown(ActivityNetCheckDetail.class);
		assertEquals("西湖文化广场ATM 0571-87650101", text(R.id.atmName) + " " + text(R.id.ATM_bankPhone));
		shown().finish();
		shown().finish();
		Screens.settle();

		click(page, R.id.btnCheckNet);
		Activity map = waitShown(ActivityNetCheck.class);
		Screens.settle();
		WebView web = (WebView) map.findViewById(R.id.web_view);
		Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, Config.URL_SERVER_MAP); // the map page loaded
		String js = Shadows.shadowOf(web).getLastLoadedUrl();
		assertTrue(js, js.startsWith("javascript:locationNearby(") && js.contains("28.656") && js.contains("121.442")
				&& js.contains("总行营业部") && js.contains("城东支行") && !js.contains("杭州"));
	}

	/** The device's geocoder: the place the GPS reports lies in 台州市. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address a = new Address(Locale.CHINA);
			a.setLocality(latitude > 28 && latitude < 29.5 ? "台州市" : "杭州市");
			return Collections.singletonList(a);
		}
	}

	/** 全部 → 网点查询 → the cell of the branch menu. */
	private void netManager(int cell) {
		if (!(shown() instanceof ActivityNetManager)) {
			lifeService(6);
		}
		((AdapterView<?>) waitShown(ActivityNetManager.class).findViewById(R.id.top_guid)).performItemClick(null, cell, cell);
		Screens.settle();
	}

	/** Opens the picker of that field and taps its row. */
	private static void pick(Activity a, int field, int row) {
		a.findViewById(field).performClick();
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.lv_accounts);
		list.getAdapter().getView(row, null, list).performClick();
	}

	/** The record of the data's list whose key has that value. */
	private static JsonObject record(String list, String key, String value) {
		for (JsonElement e : Servers.bank.data.getAsJsonArray(list)) {
			if (value.equals(e.getAsJsonObject().get(key).getAsString())) {
				return e.getAsJsonObject();
			}
		}
		throw new AssertionError(value + " not in " + list);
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
		click(shown(), id);
	}

	private static void click(Activity a, int id) {
		LockSupport.parkNanos(800_000_000L); // the app's double-click guard
		a.findViewById(id).performClick();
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
