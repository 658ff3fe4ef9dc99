/*
 * Drives the app's 生活服务 screens end to end under Robolectric: starting, paying, declining and
 * cancelling AA collections, managing AA payees, booking and finding branches, and cardless cash
 * orders. Each test clicks views, waits for the expected activity through waitShown, and then
 * checks both the screen text and the records in Servers.bank.data that the stub server changes.
 * The navigation helpers go from the home tab's 全部 grid to a service cell and then to a menu row,
 * and they skip steps when that screen is already in front. Before every test, start registers a
 * fake contacts provider and calls restart; the AnswersLater shadow then makes contact queries
 * finish after startQuery returns.
 */
package com.gallalin.ui;

import static hostapp.Screens.balance;
import static hostapp.Screens.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.AsyncQueryHandler;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.config.Config;
import com.gallalin.info.CommonInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.ui.aa.ActivityAAIndex;
import com.gallalin.ui.aa.accept.ActivityAcceptConfirm;
import com.gallalin.ui.aa.accept.ActivityAcceptInput;
import com.gallalin.ui.aa.accept.ActivityCloseInput;
import com.gallalin.ui.aa.accept.ActivityCloseResult;
import com.gallalin.ui.aa.accept.ActivityPaymentConfirm;
import com.gallalin.ui.aa.accept.ActivityPaymentInput;
import com.gallalin.ui.aa.accept.ActivityPaymentResult;
import com.gallalin.ui.aa.initiate.ActivityInitiateConfirm;
import com.gallalin.ui.aa.initiate.ActivityInitiateInput;
import com.gallalin.ui.aa.initiate.ActivityInitiateResult;
import com.gallalin.ui.aa.initiate.ActivityPayerlists4mp;
import com.gallalin.ui.aa.initiate.ActivityPayerlists4mpRadio;
import com.gallalin.ui.aa.payee_mgt.ActivityAADeleteResult;
import com.gallalin.ui.aa.payee_mgt.ActivityPayeeAdd;
import com.gallalin.ui.aa.payee_mgt.ActivityPayeeAddResult;
import com.gallalin.ui.aa.payee_mgt.ActivityPayeesQuery;
import com.gallalin.ui.aa.record_query.ActivityAACancelResult;
import com.gallalin.ui.aa.record_query.ActivityRecordQuery;
import com.gallalin.ui.aa.record_query.ActivityRecordQueryDetail;
import com.gallalin.ui.aa.record_query.ActivityRecordQueryInput;
import com.gallalin.ui.aa.record_query.ActivityRecordStatusDetail;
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
import com.gallalin.util.StringUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import host.AppRunner;
import host.Servers;
import hostapp.Screens;
import hostapp.StartScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.LockSupport;

/** The 生活服务 jobs of 全部: AA collection, branch booking and finder, cardless cash (stubs/data/bank.json). */
@RunWith(AppRunner.class)
@org.robolectric.annotation.Config(shadows = ServiceJobsTest.AnswersLater.class)
public class ServiceJobsTest {

	/**
	 * The group activity from the latest restart. Every lookup of the front screen goes through
	 * it, so it has to be reassigned after each restart before any view is looked up.
	 */
	private ActivityMainGroup main;

	@Before
	public void start() {
		// Registered under the contacts authority before the app starts, so every contact picker
		// in these tests reads PhoneContacts.ROWS.
		Robolectric.setupContentProvider(PhoneContacts.class, "com.android.contacts");
		restart();
	}

	/**
	 * AA collection: zhangsan starts one for 李四 (picked from the phone's contacts); 李四 finds it among
	 * the requests addressed to him and pays his share (money from his account to zhangsan's); zhangsan's
	 * records show it paid. Jobs: start an AA collection; AA requests addressed to me; pay an AA
	 * request; query my collection records.
	 */
	@Test
	public void aaStartPayAndRecords() {
		// The flow number comes from the newest aaCollections record. It is the key that finds the
		// same collection again after the logins change.
		String flow = startCollection("聚餐", "3000", "李四");
		assertEquals("AA发起成功！", text(R.id.tv_complete).trim());
		assertEquals("1", text(R.id.tv_size));
		// Both balances are read after the collection exists but before it is paid, so the later
		// assertions measure the payment alone.
		BigDecimal payer = balance("6222000000000011"), collector = balance("6222000000000001");

		// Paying needs the other customer, so the app is started again and that login binds the
		// device first.
		restartAsLisi();
		Activity detail = aaRequest(flow);
		// The three fields are joined into one string so a single assertion checks them together.
		// The account shown is the collector's, and the amount carries a grouping comma.
		assertEquals("聚餐 6222000000000001 3,000.00", text(R.id.tv_theme) + " " + text(R.id.tv_account_no) + " " + text(R.id.tv_pay_amt));
		click(detail, R.id.btn_payment);
		Activity input = waitShown(ActivityPaymentInput.class);
		Screens.waitFor(() -> text(R.id.tv_available).length() > 0);
		click(input, R.id.btn_next);
		Activity confirm = waitShown(ActivityPaymentConfirm.class);
		Screens.waitFor(() -> text(R.id.tv_fee).length() > 0);
		assertEquals("1.50", text(R.id.tv_fee)); // the fee of a 3000.00 transfer
		Screens.confirmBySms(confirm, "13900000002", "654321");
		waitShown(ActivityPaymentResult.class);
		assertEquals("付款成功!", text(R.id.tv_complete));
		// The payer loses the share plus the fee, 3000 + 1.50 = 3001.50, while the collector gains
		// exactly 3000.
		assertEquals(payer.subtract(new BigDecimal("3001.50")), balance("6222000000000011"));
		assertEquals(collector.add(new BigDecimal("3000")), balance("6222000000000001"));

		// Starting the app again logs the payer out, so the collector can log in and read his
		// records.
		restart();
		StartScreen.logIn(main, "zhangsan", "abc123");
		recordPayers(flow);
		assertEquals("已付款", payerRow("李四").get("orderStateCN"));
	}

	/**
	 * AA collection: 李四 declines his share with a reason; zhangsan's records show it declined, and he
	 * cancels 王五's pending share. Jobs: decline an AA request; cancel one payer's pending share.
	 */
	@Test
	public void aaDeclineAndCancelShare() {
		// Two payers are picked: one declines his share and the other's pending share is
		// cancelled.
		String flow = startCollection("车费", "90", "李四", "王五");
		restartAsLisi();
		click(aaRequest(flow), R.id.btn_close);
		waitShown(ActivityCloseInput.class);
		type(R.id.et_aa_close_reason, "已付现金");
		click(R.id.btn_confirm);
		waitShown(ActivityCloseResult.class);

		restart();
		StartScreen.logIn(main, "zhangsan", "abc123");
		// recordPayers leaves the record detail in front, which payerRow needs because it reads
		// the payer list of the shown screen.
		ListView payers = recordPayers(flow);
		assertEquals("已拒绝付款", payerRow("李四").get("orderStateCN"));
		// rowOf returns the adapter position with any header rows counted, so the same number
		// serves as both position and id in the click.
		int row = rowOf(payers, "王五");
		payers.performItemClick(null, row, row);
		Screens.settle();
		click(waitShown(ActivityRecordStatusDetail.class), R.id.btn_status);
		Screens.press(DialogInterface.BUTTON_POSITIVE); // 您确定要取消TA的付款吗？
		waitShown(ActivityAACancelResult.class);
		assertEquals("撤销成功！", text(R.id.tv_complete).trim());
		// The cancel is checked in the stub's stored collection, found by flow number and payer
		// name, and not only on the result screen.
		assertEquals("2", payerRecord(flow, "王五").get("orderState").getAsString());
	}

	/** AA payer list: the book shows its payer; one added from the phone's contacts, then deleted (jobs: add payer; view and delete). */
	@Test
	public void aaPayerBookAddAndDelete() {
		StartScreen.logIn(main, "zhangsan", "abc123");
		aaMenu(2);
		Activity book = waitShown(ActivityPayeesQuery.class);
		ListView list = (ListView) book.findViewById(R.id.lv_aa_payee_mgt_query);
		Screens.waitFor(() -> list.getAdapter() != null);
		// The screen dump is the failure message, so a missing payee shows what the list held
		// instead.
		assertTrue(Screens.dump(book), Screens.dump(book).contains("王五"));
		// Opens the add screen; its tl_findPhone control then leads to the single-choice contact
		// list.
		click(book, R.id.tl_add_payerinfo);
		waitShown(ActivityPayeeAdd.class);
		click(R.id.tl_findPhone);
		ListView contacts = (ListView) waitShown(ActivityPayerlists4mpRadio.class).findViewById(R.id.lv_aa_phone_info);
		Screens.waitFor(() -> contacts.getAdapter() != null);
		int li = -1;
		for (int i = 0; i < contacts.getAdapter().getCount(); i++) {
			// Keeps the last row whose name matches, so after the loop li holds the matching row
			// or stays -1.
			li = "李四".equals(text(contacts.getAdapter().getView(i, null, contacts), R.id.tv_Name)) ? i : li;
		}
		contacts.performItemClick(contacts.getAdapter().getView(li, null, contacts), li, li);
		Screens.settle();
		waitShown(ActivityPayeeAdd.class);
		// The contact's number is stored as "139 0000 0002" in ROWS; the add form is expected to
		// show it as plain digits.
		assertEquals("13900000002", text(R.id.et_aa_payee_phone));
		click(R.id.btn_confirm);
		waitShown(ActivityPayeeAddResult.class);
		// record throws when no payee with this number was stored, so this line asserts that the
		// server kept the add.
		record("aaPayers", "mobileNo", "13900000002");

		// The back key is sent straight to the activity and needs no key event.
		shown().onKeyDown(KeyEvent.KEYCODE_BACK, null); // back to the AA menu
		Screens.settle();
		aaMenu(2);
		ListView again = (ListView) waitShown(ActivityPayeesQuery.class).findViewById(R.id.lv_aa_payee_mgt_query);
		// Two rows are expected: the payee the book already held plus the one just added.
		Screens.waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 2);
		int row = rowOf(again, "李四");
		// The row's own list_select view is clicked to mark the row for deletion; clicking the row
		// would not do that.
		again.getAdapter().getView(row, null, again).findViewById(R.id.list_select).performClick();
		click(R.id.btn_delete);
		assertEquals("确认删除？[李四]", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		waitShown(ActivityAADeleteResult.class);
		// After the delete, no remaining payee may carry the added number.
		for (JsonElement e : Servers.bank.data.getAsJsonArray("aaPayers")) {
			assertTrue(!"13900000002".equals(e.getAsJsonObject().get("mobileNo").getAsString()));
		}
	}

	/**
	 * AA start, the checks it rests on: a blank amount and a malformed one get their own messages; a
	 * contact who is no customer of the bank is set apart by the server; an emptied search shows all
	 * contacts again.
	 */
	@Test
	public void aaStartChecks() {
		StartScreen.logIn(main, "zhangsan", "abc123");
		aaMenu(0);
		ListView form = (ListView) waitShown(ActivityInitiateInput.class).findViewById(R.id.lv_aa_payee_mgt_query);
		// The form's inputs sit in the first row of its list, so that row is fetched once and its
		// EditTexts are filled directly.
		View head = form.getAdapter().getView(0, null, form);
		((EditText) head.findViewById(R.id.et_reason)).setText("聚餐");
		click(R.id.btn_next);
		assertEquals("请输入收款总金额", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		((EditText) head.findViewById(R.id.et_all_amt)).setText("12.");
		click(R.id.btn_next);
		assertEquals("金额格式不正确", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);

		click(head.findViewById(R.id.add_payer));
		ListView contacts = (ListView) waitShown(ActivityPayerlists4mp.class).findViewById(R.id.lv_aa_phone_info);
		Screens.waitFor(() -> contacts.getAdapter() != null);
		// The unfiltered count is kept so that clearing the search can be checked to bring back
		// every contact.
		int all = contacts.getAdapter().getCount();
		type(R.id.et_search, "钱");
		Screens.settle();
		assertTrue(contacts.getAdapter().getCount() < all);
		type(R.id.et_search, "");
		Screens.settle();
		assertEquals(all, contacts.getAdapter().getCount());
		// This contact's number is stored with a +86 prefix; the server rejects it, and the form
		// is expected to show its message together with the bare 11-digit number.
		tick(contacts, "钱七");
		click(R.id.title_right_button); // 确认
		waitShown(ActivityInitiateInput.class);
		Screens.waitFor(() -> form.getAdapter().getCount() > 2);
		// Dumps the whole input screen so both the server message and the number can be found in
		// the rows, wherever they appear.
		String rows = Screens.dump(shown());
		assertTrue(rows, rows.contains("该手机号码输入错误或该手机号码不是泰隆手机银行或个人网银手机号码！") && rows.contains("13512340007"));
	}

	/** Branch: book a queue number (a slot of 总行营业部 tomorrow), list my bookings, cancel the booking (those three jobs). */
	@Test
	public void branchBookListCancel() {
		StartScreen.logIn(main, "zhangsan", "abc123");
		netManager(1);
		click(waitShown(ActivityBranchQueryInput.class), R.id.btnCheck); // 台州市, the first city
		ListView branches = (ListView) waitShown(ActivityBranchQueryList.class).findViewById(R.id.lvNetPoint_List);
		// CommonInfo.branchList is static state filled by the branch query; its first entry is the
		// branch clicked below.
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
		// The activation code read from the result screen is the key that finds the booking in the
		// stub data. record throws if no booking has it.
		String actCode = text(R.id.tv_act_code);
		JsonObject booking = record("branchBookings", "actCode", actCode);
		assertEquals("开户销户", text(R.id.tv_business));
		// Only the start of the notice and the slot time are checked, because the rest of the
		// sentence depends on the booked day.
		assertTrue(text(R.id.tv_complete), text(R.id.tv_complete).startsWith("请您于") && text(R.id.tv_complete).contains("09:00-10:00"));
		assertEquals("0001", booking.get("branchNo").getAsString());

		shown().onKeyDown(KeyEvent.KEYCODE_BACK, null);
		Screens.settle();
		netManager(2);
		ListView mine = (ListView) waitShown(ActivityBranchOrderQuery.class).findViewById(R.id.lv_branch_order);
		Screens.waitFor(() -> mine.getAdapter() != null);
		int row = -1;
		for (int i = 0; i < mine.getAdapter().getCount(); i++) {
			// Items are maps keyed as in the stub data. The last booking with this code wins, and
			// row stays -1 if none has it.
			row = actCode.equals(((java.util.Map<?, ?>) mine.getAdapter().getItem(i)).get("actCode")) ? i : row;
		}
		mine.performItemClick(null, row, row);
		Screens.settle();
		click(waitShown(ActivityBranchOrderRevocation.class), R.id.btn_what_order);
		Screens.press(DialogInterface.BUTTON_POSITIVE); // 确定撤销该预约吗？
		waitShown(ActivityBranchOrderRevocationResult.class);
		assertEquals("预约已撤销", text(R.id.tv_complete));
		// The booking object was fetched before the cancel. Gson's getAsJsonArray gives the stored
		// elements themselves, so this check depends on the stub updating that same object.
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
		// Clicking a full slot shows the notice instead of opening the confirm screen.
		slots.performItemClick(null, 4, 4); // 12:00-13:00, no places
		Screens.settle();
		assertEquals("该时段预约已满，请选择其他时段", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		// The next slot does open the confirm screen, where the mobile field is left empty.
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
		// Hands the fix to the location manager so the page can learn its position before the
		// search runs.
		Shadows.shadowOf((LocationManager) page.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		Screens.settle();
		// Picks the spinner's second entry, so the search that follows covers the city chosen
		// there and not the one the GPS reports.
		pick(page, R.id.spCity, 1); // 杭州市
		click(page, R.id.btnCheck);
		((ListView) waitShown(ActivityNetCheckList.class).findViewById(R.id.lvNetPoint)).performItemClick(null, 0, 0);
		Screens.settle();
		waitShown(ActivityNetCheckDetail.class);
		assertEquals("杭州分行营业部 杭州市 杭州市西湖区文三路99号 周一至周日 09:00-17:00 0571-87650101",
				text(R.id.bankName) + " " + text(R.id.bankCity) + " " + text(R.id.bankAddress) + " " + text(R.id.bankTime) + " " + text(R.id.bankPhone));
		// Two finishes close the detail and then the list, which brings the search page back to
		// the front.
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
		// Called by hand so the WebView's finished callback runs; the app then sends its nearby
		// JavaScript, which is read back as the last loaded URL.
		Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, Config.URL_SERVER_MAP); // the map page loaded
		String js = Shadows.shadowOf(web).getLastLoadedUrl();
		// Latitude 28.656 falls inside DeviceGeocoder's 28 to 29.5 window, which reports 台州市. So
		// nearby lists 台州's branches and nothing from 杭州, even though the spinner still shows 杭州市.
		assertTrue(js, js.startsWith("javascript:locationNearby(") && js.contains("28.656") && js.contains("121.442")
				&& js.contains("总行营业部") && js.contains("城东支行") && !js.contains("杭州"));
	}

	/**
	 * Cardless cash: place an order (the amount held from the account), query orders, cancel one (the
	 * amount back): those three jobs.
	 */
	@Test
	public void cardlessCashOrderQueryCancel() {
		StartScreen.logIn(main, "zhangsan", "abc123");
		BigDecimal before = balance("6222000000000001");
		cardless(0, ActivityCardlessCashOrder.class);
		Screens.waitFor(() -> text(R.id.tv_available).length() > 0);
		type(R.id.et_order_money, "300");
		type(R.id.et_code, "135790");
		click(R.id.btn_order);
		// The prompt about an unused order only comes up when such an order already exists, so it
		// is answered only when it is shown.
		if (Screens.dialog() != null) {
			Screens.press(DialogInterface.BUTTON_POSITIVE); // 已有未使用的预约，是否继续？
		}
		// The SMS code argument is empty on this path.
		Screens.confirmBySms(waitShown(ActivityCardlessCashOrderConfirm.class), "13800000001", "");
		waitShown(ActivityCardlessCashOrderComplete.class);
		assertEquals("尊敬的客户，您已成功预约无卡取现！", text(R.id.tv_complete));
		// The 300 leaves the account as soon as the order is placed, before any withdrawal.
		assertEquals(before.subtract(new BigDecimal("300")), balance("6222000000000001"));

		click(R.id.btn_finish);
		cardless(1, ActivityCardlessCashQueryOrder.class);
		Screens.settle();
		click(R.id.btn_check);
		ActivityBasePageListView list = (ActivityBasePageListView) waitShown(ActivityCardlessCashQueryOrderList.class);
		Screens.waitFor(() -> !list.pageList.isEmpty());
		// If no row matches, the last row is used; otherwise the last pending 300.00 order wins.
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
		// Cancelling the order returns the held 300, so the balance equals the one read before
		// ordering.
		assertEquals(before, balance("6222000000000001"));
	}

	/** Cardless cash: an amount not a multiple of 100 is refused by the app; the help text (job). */
	@Test
	public void cardlessCashChecksAndHelp() {
		StartScreen.logIn(main, "zhangsan", "abc123");
		cardless(0, ActivityCardlessCashOrder.class);
		Screens.waitFor(() -> text(R.id.tv_available).length() > 0);
		// 250 is not a multiple of 100, so the app refuses it before any request is sent.
		type(R.id.et_order_money, "250");
		type(R.id.et_code, "135790");
		click(R.id.btn_order);
		assertEquals("金额必须是100的整数倍，请重新输入！", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		shown().onKeyDown(KeyEvent.KEYCODE_BACK, null);
		Screens.settle();
		// The back key above has returned to the cardless menu, so cardless only clicks row 2 and
		// does not navigate again.
		cardless(2, ActivityCardlessCashExplain.class);
		assertTrue(text(R.id.tv_explain).startsWith("无卡取现：预约成功后"));
	}

	/** 全部 → 网点查询 → the cell of the branch menu. */
	private void netManager(int cell) {
		// If the branch menu is already in front, the navigation through 全部 is skipped and only
		// the cell is clicked.
		if (!(shown() instanceof ActivityNetManager)) {
			lifeService(6);
		}
		((AdapterView<?>) waitShown(ActivityNetManager.class).findViewById(R.id.top_guid)).performItemClick(null, cell, cell);
		Screens.settle();
	}

	/** The record of the data's list whose key has that value. */
	private static JsonObject record(String list, String key, String value) {
		// Searches the named array of the stub's data by its key, comparing the values as strings,
		// and returns the first matching stored object.
		for (JsonElement e : Servers.bank.data.getAsJsonArray(list)) {
			if (value.equals(e.getAsJsonObject().get(key).getAsString())) {
				return e.getAsJsonObject();
			}
		}
		// A missing record fails the test with the value and the list it was looked for in.
		throw new AssertionError(value + " not in " + list);
	}

	/** zhangsan starts a collection of the amount from the payers picked from the phone's contacts; its AAFlowNo. */
	private String startCollection(String reason, String amount, String... payers) {
		StartScreen.logIn(main, "zhangsan", "abc123");
		aaMenu(0);
		ListView form = (ListView) waitShown(ActivityInitiateInput.class).findViewById(R.id.lv_aa_payee_mgt_query);
		View head = form.getAdapter().getView(0, null, form);
		((EditText) head.findViewById(R.id.et_reason)).setText(reason);
		((EditText) head.findViewById(R.id.et_all_amt)).setText(amount);
		click(head.findViewById(R.id.add_payer));
		ListView contacts = (ListView) waitShown(ActivityPayerlists4mp.class).findViewById(R.id.lv_aa_phone_info);
		Screens.waitFor(() -> contacts.getAdapter() != null);
		for (String name : payers) {
			tick(contacts, name);
		}
		click(R.id.title_right_button); // 确认
		waitShown(ActivityInitiateInput.class);
		// Waits until the form has more rows than payers picked, which means the head row and
		// every picked payer are listed.
		Screens.waitFor(() -> form.getAdapter().getCount() > payers.length);
		click(R.id.btn_next);
		waitShown(ActivityInitiateConfirm.class);
		click(R.id.btn_confirm);
		waitShown(ActivityInitiateResult.class);
		JsonArray all = Servers.bank.data.getAsJsonArray("aaCollections");
		// Depends on the stub appending each new collection at the end of aaCollections.
		return all.get(all.size() - 1).getAsJsonObject().get("AAFlowNo").getAsString();
	}

	/** Ticks the contact of that name in the multiple-choice contact list. */
	private static void tick(ListView contacts, String name) {
		for (int i = 0; i < contacts.getAdapter().getCount(); i++) {
			// Each row is built fresh with getView so its name can be read, and that same view is
			// passed to the click.
			View row = contacts.getAdapter().getView(i, null, contacts);
			if (name.equals(text(row, R.id.list_name))) {
				contacts.performItemClick(row, i, i);
				return;
			}
		}
		// A name missing from ROWS fails here instead of silently starting a collection with fewer
		// payers.
		throw new AssertionError(name + " not among the contacts");
	}

	/** 全部 → AA收款 → the row of the AA menu. */
	private void aaMenu(int row) {
		// When the AA menu is already shown, the navigation through 全部 is skipped.
		if (!(shown() instanceof ActivityAAIndex)) {
			lifeService(0);
		}
		((ListView) waitShown(ActivityAAIndex.class).findViewById(R.id.lv_aa_index)).performItemClick(null, row, row);
		Screens.settle();
	}

	/** As 李四: AA付款, the request of that collection opened. */
	private Activity aaRequest(String flow) {
		// Row 3 of the AA menu lists the requests addressed to the logged-in user, which is the
		// paged screen cast below.
		aaMenu(3);
		ActivityBasePageListView list = (ActivityBasePageListView) waitShown(ActivityAcceptInput.class);
		Screens.waitFor(() -> !list.pageList.isEmpty());
		int row = -1;
		for (int i = 0; i < list.pageList.size(); i++) {
			// The last request with this flow number wins; with none, row stays -1 and the click
			// is made at that position.
			row = flow.equals(list.pageList.get(i).get("AAFlowNo")) ? i : row;
		}
		list.mListView.performItemClick(null, row, row);
		Screens.settle();
		Activity detail = waitShown(ActivityAcceptConfirm.class);
		// Waits for the theme because the detail fields are filled after the screen opens.
		Screens.waitFor(() -> text(R.id.tv_theme).length() > 0);
		return detail;
	}

	/** As zhangsan: 收款记录查询 of today, the collection's payers. */
	private ListView recordPayers(String flow) {
		// Row 1 opens the record query, whose check button runs the query with the screen's
		// default inputs.
		aaMenu(1);
		click(waitShown(ActivityRecordQuery.class), R.id.btn_check);
		ActivityBasePageListView list = (ActivityBasePageListView) waitShown(ActivityRecordQueryInput.class);
		Screens.waitFor(() -> !list.pageList.isEmpty());
		int row = -1;
		for (int i = 0; i < list.pageList.size(); i++) {
			row = flow.equals(list.pageList.get(i).get("AAFlowNo")) ? i : row;
		}
		list.mListView.performItemClick(null, row, row);
		Screens.settle();
		ListView payers = (ListView) waitShown(ActivityRecordQueryDetail.class).findViewById(R.id.lv_aa_payer_list);
		// Waits for more than one row, since the detail's payer list may show a row before the
		// payers arrive.
		Screens.waitFor(() -> payers.getAdapter().getCount() > 1);
		return payers;
	}

	/** The row (headers counted) of the list whose customerNameCN is that name. */
	private static int rowOf(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Only Map items are compared, so header or other non-map entries in the adapter are
			// skipped while still counting toward the position.
			if (item instanceof java.util.Map && name.equals(((java.util.Map<?, ?>) item).get("customerNameCN"))) {
				return i;
			}
		}
		throw new AssertionError(name);
	}

	/**
	 * Reads the payer's row from the payer list of whichever screen is in front, so the record
	 * detail must be shown; the row comes back as the adapter's own map.
	 */
	@SuppressWarnings("unchecked")
	private java.util.Map<String, String> payerRow(String name) {
		ListView payers = (ListView) shown().findViewById(R.id.lv_aa_payer_list);
		return (java.util.Map<String, String>) payers.getAdapter().getItem(rowOf(payers, name));
	}

	/**
	 * Finds the collection by flow number in the stub data, then the payer in its payers array by
	 * customerNameCN, and returns the stored object.
	 */
	private static JsonObject payerRecord(String flow, String name) {
		for (JsonElement p : record("aaCollections", "AAFlowNo", flow).getAsJsonArray("payers")) {
			if (name.equals(p.getAsJsonObject().get("customerNameCN").getAsString())) {
				return p.getAsJsonObject();
			}
		}
		throw new AssertionError(name);
	}

	/** The app started again, logged out. */
	private void restart() {
		// Each restart gives a new group activity, so views from the previous run are no longer
		// reachable through shown().
		main = StartScreen.startLoggedOut();
	}

	/** The app started again and 李四 logged in, binding this device by the SMS code first. */
	private void restartAsLisi() {
		restart();
		for (JsonElement c : Servers.bank.data.getAsJsonArray("customers")) {
			if ("100000002".equals(c.getAsJsonObject().get("cstNo").getAsString())) {
				// Clearing this customer's devices means the login below always asks for device
				// binding, which the dialog wait relies on.
				c.getAsJsonObject().add("devices", new JsonArray()); // as shipped, whatever ran before
			}
		}
		shown().findViewById(R.id.login).performClick();
		type(R.id.et_account, "lisi");
		type(R.id.et_password, "lisi1234");
		click(R.id.btn_login);
		// A one-element array, because the lambda cannot assign to a local variable.
		Dialog[] bind = { null };
		Screens.waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// Keeps the last shown dialog that has an SMS button; other dialogs are ignored.
				bind[0] = d.isShowing() && d.findViewById(R.id.btn_SMS) != null ? d : bind[0];
			}
			return bind[0] != null;
		});
		bind[0].findViewById(R.id.btn_SMS).performClick();
		// The code the stub server sent to the payer's phone is read back from the stub and typed
		// into the binding dialog.
		Screens.waitFor(() -> Servers.bank.lastSmsCode("13900000002") != null);
		((EditText) bind[0].findViewById(R.id.etPass)).setText(Servers.bank.lastSmsCode("13900000002"));
		bind[0].findViewById(R.id.title_right_button).performClick();
		// A non-blank UserInfo.SSID marks the login as finished, and only then is the gesture
		// prompt looked for.
		Screens.waitFor(() -> StringUtil.isNotBlank(UserInfo.SSID));
		Screens.settle();
		if (Screens.dialog() != null) {
			Screens.press(DialogInterface.BUTTON_NEGATIVE); // 是否开启手势密码？ 暂不
		}
	}

	/** 全部 on the home tab, then the 生活服务 cell at that position. */
	private void lifeService(int position) {
		// If 全部 is already in front, the grid click is skipped and only the 生活服务 cell is clicked.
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

	/**
	 * The view must be an EditText on the shown screen; any other view fails with a cast error.
	 */
	private void type(int id, String text) {
		((EditText) shown().findViewById(id)).setText(text);
	}

	private String text(int id) {
		// Searches the whole window, so views of the shown activity's layout can be found wherever
		// they sit.
		return text(shown().getWindow().getDecorView(), id);
	}

	/**
	 * A missing view reads as the empty string, so waits on length() > 0 keep going instead of
	 * throwing.
	 */
	private static String text(View in, int id) {
		View v = in.findViewById(id);
		return v == null ? "" : ((TextView) v).getText().toString();
	}

	private void click(int id) {
		click(shown(), id);
	}

	private static void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	private static void click(View v) {
		// Every click therefore costs 0.8 seconds of real time before it is performed.
		LockSupport.parkNanos(800_000_000L); // the app's double-click guard
		v.performClick();
		Screens.settle();
	}

	private Activity waitShown(Class<? extends Activity> type) {
		Screens.waitFor(() -> type.isInstance(shown()));
		// On failure the message holds the shown screen's dump and, if a dialog is up, its text.
		assertTrue(Screens.dump(shown()) + (Screens.dialog() == null ? "" : Screens.message()), type.isInstance(shown()));
		return shown();
	}

	private Activity shown() {
		return Screens.shown(main);
	}

	/** The device's geocoder: the place the GPS reports lies in 台州市. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		/**
		 * Returns one address whose locality is 台州市 when the latitude lies strictly between 28 and
		 * 29.5, and 杭州市 otherwise; 28.6560 gives 台州市. The longitude and max are ignored.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address a = new Address(Locale.CHINA);
			a.setLocality(latitude > 28 && latitude < 29.5 ? "台州市" : "杭州市");
			return Collections.singletonList(a);
		}
	}

	/** The platform's AsyncQueryHandler answers later, from its worker thread, not within startQuery. */
	@Implements(AsyncQueryHandler.class)
	public static class AnswersLater {
		/**
		 * The real handler, used to post the callback onto its own looper.
		 */
		@RealObject
		private AsyncQueryHandler real;
		/**
		 * Saved by the constructor shadow, since startQuery needs it to run the query.
		 */
		private ContentResolver resolver;

		@Implementation
		protected void __constructor__(ContentResolver cr) {
			resolver = cr;
		}

		@Implementation
		protected void startQuery(int token, Object cookie, Uri uri, String[] projection, String selection, String[] args, String order) {
			// The query itself runs at once on the caller's thread; only the onQueryComplete
			// callback is deferred to a later post.
			Cursor c = resolver.query(uri, projection, selection, args, order);
			// onQueryComplete is protected, so it is called by reflection, with each argument
			// typed explicitly.
			real.post(() -> ReflectionHelpers.callInstanceMethod(AsyncQueryHandler.class, real, "onQueryComplete",
					ClassParameter.from(int.class, token), ClassParameter.from(Object.class, cookie), ClassParameter.from(Cursor.class, c)));
		}
	}

	/** The phone's address book (the contacts provider) as the run fills it. */
	public static class PhoneContacts extends ContentProvider {
		/**
		 * Numbers come in three forms: with spaces, with a +86 prefix and with dashes. The tests
		 * expect the app to show them as bare digits.
		 */
		static final String[][] ROWS = { { "1", "李四", "139 0000 0002", "LI SI" }, { "2", "钱七", "+8613512340007", "QIAN QI" },
				{ "3", "王五", "137-0000-0003", "WANG WU" } };

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The columns are the contacts fields the pickers read: id, name, number and sort key.
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "display_name", "data1", "sort_key" });
			for (String[] row : ROWS) {
				c.addRow(row);
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			// Nothing to set up, since the rows are fixed.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The address book is read-only: insert stores nothing and returns null.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Delete and update change nothing and report zero rows.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
