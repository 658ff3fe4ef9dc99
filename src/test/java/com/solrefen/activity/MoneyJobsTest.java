package com.solrefen.activity;

import static hostapp.Screens.text;
import static hostapp.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.gallalin.R;
import com.melririo.android.widget.PayDialog;
import com.solrefen.entity.MainGridView;
import com.solrefen.service.BussinesappService;
import com.solrefen.zxing.encoding.EncodingHandler;

import camera.PreviewCamera;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import host.AppRunner;
import host.Servers;
import hostapp.Screens;
import hostapp.StartScreen;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The wallet's money jobs, from the wallet's own login. */
@RunWith(AppRunner.class)
public class MoneyJobsTest {

	/** Jobs: the home shows the server's banners and notices; a notice opens its page; the ticker's close hides it. */
	@Test
	public void homeBannersAndANoticeRead() {
		Activity main = wallet("13900000002", "ls2468");
		ViewPager banners = (ViewPager) main.findViewById(R.id.vp_treasure);
		await(() -> banner(banners) != null);
		assertEquals(900, banner(banners).getWidth());
		assertEquals(300, banner(banners).getHeight());
		ViewGroup notices = (ViewGroup) main.findViewById(R.id.announcement_treasure);
		await(() -> Screens.dump(main).contains("系统维护公告"));
		View notice = null;
		for (int i = 0; i < notices.getChildCount(); i++) {
			notice = notices.getChildAt(i).hasOnClickListeners() ? notices.getChildAt(i) : notice;
		}
		notice.performClick();
		Activity page = next(main);
		String url = Shadows.shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("notice/N001") || url.endsWith("notice/N002"));
		assertTrue(notices.isShown());
		main.findViewById(R.id.announcement_newsx).performClick();
		assertFalse(notices.isShown());
	}

	/** Job: the member level rules: the home's level opens the server's rule pages. */
	@Test
	public void memberLevelRules() {
		Activity main = wallet("13800000001", "zs1357");
		main.findViewById(R.id.dengJi).performClick();
		Activity rules = next(main);
		ListView pages = (ListView) rules.findViewById(R.id.lv_grade_state);
		await(() -> pages.getAdapter() != null);
		assertEquals(2, pages.getAdapter().getCount());
	}

	/** Jobs: transfer to another wallet user (the payee saved), then delete the saved payee. */
	@Test
	public void transferSavesThePayeeWhoIsThenDeleted() {
		long mine = balance(ZS), his = balance(LS);
		Activity main = wallet("13800000001", "zs1357");
		Activity zhuan = open(main, R.id.treasure_gridView, "转账");
		shows(zhuan, R.id.tv_balance);
		type(zhuan, R.id.proceeds_phoneNum, "13900000002");
		type(zhuan, R.id.zhuanzhang_Mon, "12.34");
		((CheckBox) zhuan.findViewById(R.id.add_proceedsMan)).setChecked(true);
		zhuan.findViewById(R.id.next_Foot).performClick();
		Screens.settle();
		Activity detail = next(zhuan);
		detail.findViewById(R.id.bt_Sure).performClick();
		payPassword("147258");
		Activity done = next(detail);
		assertEquals("¥:12.34元", text(done, R.id.zhuanzhang_Mon));
		assertEquals(mine - 1234, balance(ZS));
		assertEquals(his + 1234, balance(LS));

		zhuan = open(main, R.id.treasure_gridView, "转账");
		shows(zhuan, R.id.tv_balance);
		zhuan.findViewById(R.id.proceeds_Man).performClick();
		Activity payees = next(zhuan);
		ListView list = (ListView) payees.findViewById(R.id.lv_Proceedsman);
		String shown = Screens.dump(payees);
		assertTrue(shown, shown.contains("李四") && shown.contains("13900000002"));
		int row = shown.indexOf("王五") < shown.indexOf("李四") ? 1 : 0;
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
		assertEquals("确认删除吗？", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		await(() -> !Screens.dump(payees).contains("李四"));
		assertFalse(Screens.dump(payees).contains("李四"));
		assertTrue(Screens.dump(payees).contains("王五"));
	}

	/** Job: transfer from the balance picked again after a card was picked as the source. */
	@Test
	public void transferFromTheBalancePickedAgainAfterACard() {
		long mine = balance(ZS);
		Activity main = wallet("13800000001", "zs1357");
		Activity zhuan = open(main, R.id.treasure_gridView, "转账");
		shows(zhuan, R.id.tv_balance);
		for (int row : new int[] { 1, 0 }) {
			zhuan.findViewById(R.id.set_Bank).performClick();
			ListView sources = (ListView) Screens.dialog().findViewById(R.id.lv_Bank);
			await(() -> sources.getAdapter().getCount() > 1);
			sources.performItemClick(null, row, row);
		}
		assertEquals("余额", text(zhuan, R.id.bank_Name));
		type(zhuan, R.id.proceeds_phoneNum, "13900000002");
		type(zhuan, R.id.zhuanzhang_Mon, "5");
		zhuan.findViewById(R.id.next_Foot).performClick();
		Activity detail = next(zhuan);
		assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), detail != null);
		detail.findViewById(R.id.bt_Sure).performClick();
		payPassword("147258");
		next(detail);
		assertEquals(mine - 500, balance(ZS));
	}

	/** Job: withdraw to a bank card, its branch picked; the typed yuan leave the balance as fen to the last one. */
	@Test
	public void withdrawToACardWithItsBranch() {
		long before = balance(ZS);
		Activity main = wallet("13800000001", "zs1357");
		Activity tixian = open(main, R.id.treasure_gridView, "提现");
		shows(tixian, R.id.bank_Name);
		tixian.findViewById(R.id.set_Bank).performClick();
		Activity branch = next(tixian);
		branch.findViewById(R.id.set_Province).performClick();
		pick("浙江省");
		branch.findViewById(R.id.set_City).performClick();
		pick("台州市");
		branch.findViewById(R.id.set_Bank).performClick();
		pick("浙江泰隆商业银行");
		type(branch, R.id.important_Words, "路桥");
		branch.findViewById(R.id.query_Branchbank).performClick();
		ListView found = (ListView) Screens.dialog().findViewById(R.id.lv_BranchBank);
		boolean[] told = { false }; // the rows come on a Timer, then the list is told of them
		found.getAdapter().registerDataSetObserver(new DataSetObserver() { public void onChanged() { told[0] = true; } });
		await(() -> told[0]);
		found.performItemClick(null, 0, 0);
		back(branch, tixian);
		assertEquals("浙江泰隆商业银行台州路桥支行", text(tixian, R.id.bank));
		type(tixian, R.id.tixian_Money, "8.29");
		tixian.findViewById(R.id.sure_tixian).performClick();
		payPassword("147258");
		Activity done = next(tixian);
		assertTrue(Screens.dump(done), Screens.dump(done).contains("¥:8.29元"));
		assertEquals(before - 829, balance(ZS));
	}

	/** Jobs: top up from a bank card, then the smart bill lists it and shows its detail. */
	@Test
	public void topUpFromACardThenTheBillListsIt() {
		long before = balance(ZS);
		Activity main = wallet("13800000001", "zs1357");
		Activity chongzhi = open(main, R.id.treasure_gridView, "充值");
		shows(chongzhi, R.id.bank_Name);
		type(chongzhi, R.id.chongzhi_Money, "100.5");
		chongzhi.findViewById(R.id.sure_ChongZhi).performClick();
		payPassword("147258");
		Activity done = next(chongzhi);
		assertTrue(Screens.dump(done), Screens.dump(done).contains("¥100.50元"));
		assertEquals(before + 10050, balance(ZS));

		Activity bills = open(main, R.id.treasure_gridView, "智能账单");
		ListView list = (ListView) bills.findViewById(R.id.bill_listview);
		await(() -> list.getAdapter().getCount() > 0);
		assertTrue(Screens.dump(bills), Screens.dump(bills).contains("+100.50"));
		list.performItemClick(null, 0, 0);
		Activity detail = next(bills);
		assertEquals("+100.50元", shows(detail, R.id.tv_txnamt));
		assertEquals("交易成功", text(detail, R.id.tv_txnStat));
	}

	/** Job: top up 1.13 yuan (113 fen, which the double product falls just short of): all 113 fen arrive. */
	@Test
	public void topUpSentToTheLastFen() {
		long before = balance(ZS);
		Activity main = wallet("13800000001", "zs1357");
		Activity chongzhi = open(main, R.id.treasure_gridView, "充值");
		shows(chongzhi, R.id.bank_Name);
		type(chongzhi, R.id.chongzhi_Money, "1.13");
		chongzhi.findViewById(R.id.sure_ChongZhi).performClick();
		payPassword("147258");
		Activity done = next(chongzhi);
		assertTrue(Screens.dump(done), Screens.dump(done).contains("¥1.13元"));
		assertEquals(before + 113, balance(ZS));
	}

	/** Job: repay a credit card from the balance. */
	@Test
	public void repayACreditCardFromTheBalance() {
		long before = balance(ZS), repaid = repaid(ZS, "6227000000000002");
		Activity main = wallet("13800000001", "zs1357");
		Activity detail = repayNow(open(main, R.id.treasure_gridView, "信用卡还款"), R.id.lv_blueCard);
		assertEquals("余额", shows(detail, R.id.pay_Type));
		type(detail, R.id.repay_Money, "300");
		detail.findViewById(R.id.sure_Repay).performClick();
		payPassword("147258");
		Activity done = next(detail);
		assertTrue(Screens.dump(done), Screens.dump(done).contains("300"));
		assertEquals(before - 30000, balance(ZS));
		assertEquals(repaid + 30000, repaid(ZS, "6227000000000002"));
	}

	/** Job: repay a Suidaitong card from a debit card picked as the source. */
	@Test
	public void repayASuidaitongCardFromADebitCard() {
		long before = balance(ZS), repaid = repaid(ZS, "6229000000000003");
		Activity main = wallet("13800000001", "zs1357");
		Activity detail = repayNow(open(main, R.id.treasure_gridView, "随贷通还款"), R.id.lv_suidaitongCard);
		shows(detail, R.id.pay_Type);
		detail.findViewById(R.id.set_Paytype).performClick();
		ListView sources = (ListView) Screens.dialog().findViewById(R.id.menthod_list);
		await(() -> sources.getAdapter() != null && sources.getAdapter().getCount() > 0);
		sources.performItemClick(null, 0, 0);
		assertEquals("本行(0001)", text(detail, R.id.pay_Type));
		type(detail, R.id.repay_Money, "88.8");
		detail.findViewById(R.id.sure_Repay).performClick();
		payPassword("147258");
		Activity done = next(detail);
		assertTrue(Screens.dump(done), Screens.dump(done).contains("88.8"));
		assertEquals(before, balance(ZS));
		assertEquals(repaid + 8880, repaid(ZS, "6229000000000003"));
	}

	/** Job: manage life-payment accounts: add one, change its number, delete it. */
	@Test
	public void lifePaymentAccountsAddedChangedAndDeleted() {
		Activity main = wallet("13800000001", "zs1357");
		Activity home = open(main, R.id.treasure_gridView, "生活缴费");
		ListView rows = (ListView) home.findViewById(R.id.payment_home_list);
		await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.Payment_home_button).performClick();
		Screens.dialog().findViewById(R.id.life_edit_one).performClick();
		Activity add = next(home);
		type(add, R.id.new_payment_number, "33100002");
		add.findViewById(R.id.Payment_new_button).performClick();
		await(add::isFinishing);
		Object listed = rows.getAdapter(); // each load done shows a new adapter; its rows are read once it is
		back(add, home);
		await(() -> rows.getAdapter() != listed && Screens.dump(home).contains("33100002"));
		assertEquals(List.of("33100001", "33100002"), lifeAccounts(ZS));

		home.findViewById(R.id.payment_text).performClick();
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.paymen_updata).performClick();
		Activity change = next(home);
		type(change, R.id.new_payment_number, "33100003");
		change.findViewById(R.id.Payment_new_button).performClick();
		await(change::isFinishing);
		Object added = rows.getAdapter();
		back(change, home);
		await(() -> rows.getAdapter() != added && Screens.dump(home).contains("33100003")); // shown again, out of edit mode
		assertEquals(List.of("33100001", "33100003"), lifeAccounts(ZS));

		home.findViewById(R.id.payment_text).performClick();
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.paymen_delete).performClick();
		assertEquals("确认删除吗？", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		await(() -> !Screens.dump(home).contains("33100003"));
		assertEquals(List.of("33100001"), lifeAccounts(ZS));
	}

	/** Job: pay a water bill from the balance. */
	@Test
	public void payAWaterBill() {
		long before = balance(ZS);
		Activity main = wallet("13800000001", "zs1357");
		Activity home = open(main, R.id.treasure_gridView, "生活缴费");
		ListView rows = (ListView) home.findViewById(R.id.payment_home_list);
		await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.paymen_select).performClick();
		Activity bill = next(home);
		assertEquals("56.80元", shows(bill, R.id.payment_jaofei_money));
		bill.findViewById(R.id.Payment_jiaofei_button).performClick();
		Screens.dialog().findViewById(R.id.menthod_yuer).performClick();
		payPassword("147258");
		Activity done = next(bill);
		assertTrue(Screens.dump(done), Screens.dump(done).contains("56.80"));
		assertEquals(before - 5680, balance(ZS));
	}

	/** Job: red packets sent by 李四 to 张三: the list, one opened (the balance gets it), then it shows as received. */
	@Test
	public void redPacketOpenedOnce() {
		long before = balance(ZS);
		Activity main = wallet("13800000001", "zs1357");
		Activity reds = mine(main, "我的红包");
		ListView rows = (ListView) reds.findViewById(R.id.lv_redList);
		await(() -> text(reds, R.id.text_tnum).length() > 0 && rows.getAdapter().getCount() == 2); // the totals show once the Timer filled the rows
		assertEquals("2", text(reds, R.id.text_tnum));
		assertTrue(Screens.dump(reds), Screens.dump(reds).contains("待拆开"));
		int row = Screens.dump(reds).indexOf("待拆开") < Screens.dump(reds).indexOf("[1]") ? 0 : 1;
		long amt = Servers.wallet.data.getAsJsonArray("redPackets").get(row).getAsJsonObject().get("redAmt").getAsLong();
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.bt_red_open).performClick();
		Activity opened = next(reds);
		assertEquals(String.format("%.2f", amt / 100.0), text(opened, R.id.open_red_amt));
		assertEquals(before + amt, balance(ZS));

		opened.findViewById(R.id.head_Back).performClick();
		back(opened, reds);
		await(() -> rows.getAdapter().getCount() == 2
				&& "已领取".contentEquals(((TextView) rows.getAdapter().getView(row, null, rows).findViewById(R.id.red_state)).getText()));
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
		assertEquals("红包不需重复打开", ShadowToast.getTextOfLatestToast());
	}

	/** Job: the invitation code with the campaign, copied by a long press. */
	@Test
	public void invitationCodeCopied() {
		Activity main = wallet("13900000002", "ls2468");
		Activity invite = mine(main, "邀请码");
		assertEquals("M3D8", text(invite, R.id.tv_invt_code));
		assertEquals("邀请好友注册泰隆宝，双方各得5元红包", shows(invite, R.id.tv_party_inf));
		invite.findViewById(R.id.tv_invt_code).performLongClick();
		assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
		ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("M3D8", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	/** Job: show the pay code; the merchant's till scans it and charges 45.60, the user confirms with the pay password. */
	@Test
	public void payCodeChargedByTheMerchantsTill() throws Exception {
		long mine = balance(ZS), merchant = balance(LS);
		Activity main = wallet("13800000001", "zs1357");
		Activity codes = open(main, R.id.treasure_gridView, "收付款");
		ImageView image = (ImageView) codes.findViewById(R.id.shengcheng_Ma);
		await(() -> image.getDrawable() instanceof BitmapDrawable);
		String code = decode(((BitmapDrawable) image.getDrawable()).getBitmap());
		assertTrue(code, till("till/charge", "qRcode=" + code + "&orderId=A20241201001&txnAmt=4560").contains("\"payStat\":\"99\""));
		Activity details = next(codes);
		assertEquals("45.60元", text(details, R.id.pay_Money));
		details.findViewById(R.id.pay_Sure).performClick();
		payPassword("147258");
		Activity done = next(details);
		assertEquals("￥:45.60元", text(done, R.id.pay_Money));
		assertEquals(mine - 4560, balance(ZS));
		assertEquals(merchant + 4560, balance(LS));
		assertTrue(till("till/charge", "qRcode=" + code + "&orderId=A20241201002&txnAmt=100").contains("付款码无效"));
	}

	/** Job: show the pay code; the pay-mode list opened and closed with no choice, the till's charge still reaches the user. */
	@Test
	public void payCodeStillChargedAfterThePayModeListIsClosed() throws Exception {
		Activity main = wallet("13800000001", "zs1357");
		Activity codes = open(main, R.id.treasure_gridView, "收付款");
		ImageView image = (ImageView) codes.findViewById(R.id.shengcheng_Ma);
		await(() -> image.getDrawable() instanceof BitmapDrawable);
		String code = decode(((BitmapDrawable) image.getDrawable()).getBitmap());
		Screens.settle();
		codes.findViewById(R.id.exchange_Account).performClick();
		ShadowDialog.getLatestDialog().cancel();
		Screens.settle();
		assertTrue(code, till("till/charge", "qRcode=" + code + "&orderId=A20241201003&txnAmt=4560").contains("\"payStat\":\"99\""));
		Activity details = next(codes);
		assertTrue(Screens.dump(codes), details instanceof ShengChengMaPayDetailsActivity);
		assertEquals("45.60元", text(details, R.id.pay_Money));
	}

	/** Job: show the pay code (the older pay-code screen): left by back before its code arrives; the till's charge of that code opens nothing. */
	@Test
	public void payCodeLeftBeforeItArrives() throws Exception {
		wallet("13800000001", "zs1357");
		int issued = payCodes().size();
		ActivityController<ShengChengMaActivity> codes = Robolectric.buildActivity(ShengChengMaActivity.class).setup();
		codes.get().onBackPressed();
		codes.destroy();
		for (int i = 0; i < 400 && payCodes().size() == issued; i++) {
			Thread.sleep(25);
		}
		String code = payCodes().get(issued).getAsJsonObject().get("qRcode").getAsString();
		assertTrue(code, till("till/charge", "qRcode=" + code + "&orderId=A20241201004&txnAmt=4560").contains("\"payStat\":\"99\""));
		ImageView image = (ImageView) codes.get().findViewById(R.id.shengcheng_Ma);
		await(() -> image.getDrawable() instanceof BitmapDrawable);
		Thread.sleep(5000); // longer than the screen's 3 s poll
		assertEquals(null, Shadows.shadowOf(codes.get()).peekNextStartedActivity());
	}

	/** Job: a merchant user's receive code: its picture holds the user's code; saved to the gallery. */
	@Test
	public void receiveCodeShownAndSaved() throws Exception {
		Activity main = wallet("13900000002", "ls2468");
		Activity codes = open(main, R.id.treasure_gridView, "收付款");
		ImageView image = (ImageView) codes.findViewById(R.id.iv_get_qrcode);
		await(() -> image.getDrawable() instanceof BitmapDrawable);
		assertEquals("TLBQR10000002", decode(((BitmapDrawable) image.getDrawable()).getBitmap()));
		codes.findViewById(R.id.iv_opr_list).performClick();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_export_bmp).performClick();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("二维码已保存入系统相册", ShadowToast.getTextOfLatestToast());
	}

	/** Job: scan a QR code: the camera sees 李四's receive code; 张三 pays him 6.60 from the balance. */
	@Test
	public void scanAReceiveCodeAndPayItsOwner() throws Exception {
		long mine = balance(ZS), his = balance(LS);
		Activity main = wallet("13800000001", "zs1357");
		PreviewCamera.show(EncodingHandler.createQRCode("TLBQR10000002", 400, null, 0));
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		Activity scan = open(main, R.id.treasure_gridView, "扫一扫");
		Activity pay = next(scan);
		assertTrue(Screens.dump(pay), Screens.dump(pay).contains("李四"));
		shows(pay, R.id.tv_balance);
		type(pay, R.id.zhuanzhang_Mon, "6.6");
		pay.findViewById(R.id.pay_Sure).performClick();
		payPassword("147258");
		Activity done = next(pay);
		assertEquals("￥:6.60元", text(done, R.id.pay_Money));
		assertEquals(mine - 660, balance(ZS));
		assertEquals(his + 660, balance(LS));
	}

	/** Job: scan a QR code: 李四 (password-free up to 500 元) pays 张三's receive code 2.00, tapping pay twice at once; paid once. */
	@Test
	public void scanAReceiveCodeAndPayPasswordFreeTappedTwice() throws Exception {
		long mine = balance(LS), his = balance(ZS);
		Activity main = wallet("13900000002", "ls2468");
		PreviewCamera.show(EncodingHandler.createQRCode("TLBQR10000001", 400, null, 0));
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		Activity pay = next(open(main, R.id.treasure_gridView, "扫一扫"));
		shows(pay, R.id.tv_balance);
		type(pay, R.id.zhuanzhang_Mon, "2");
		pay.findViewById(R.id.pay_Sure).performClick();
		pay.findViewById(R.id.pay_Sure).performClick();
		next(pay);
		Screens.settle();
		assertEquals(mine - 200, balance(LS));
		assertEquals(his + 200, balance(ZS));
	}

	/** Job: pay an order another app hands over (its broadcast); the answer is broadcast back. */
	@Test
	public void payAnOrderFromAnotherApp() {
		long mine = balance(ZS), merchant = balance(LS);
		Activity main = wallet("13800000001", "zs1357");
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildService(BussinesappService.class, Shadows.shadowOf(app).getNextStartedService()).create();
		app.sendBroadcast(new Intent("tailong").putExtra("tailongjso",
				"{\"txnAmt\":\"2990\",\"appId\":\"APP0001\",\"mchtId\":\"M0000001\",\"orderId\":\"B20241201001\",\"apiKey\":\"K9x7Lm2Qp4\"}"));
		await(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
		Activity order = Screens.launch(Businessapp.class, Shadows.shadowOf(app).getNextStartedActivity());
		assertEquals("29.90", shows(order, R.id.busniss_jine));
		assertEquals("李四便利店", text(order, R.id.business_Name));
		order.findViewById(R.id.busniss_button).performClick();
		payPassword("147258");
		Activity done = next(order);
		assertEquals("¥:29.90元", text(done, R.id.busniss_log_Money));
		done.findViewById(R.id.businss_log_Successful).performClick();
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		Intent answer = Shadows.shadowOf(app).getBroadcastIntents().get(Shadows.shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("sucff", answer.getAction());
		assertEquals("支付成功", answer.getStringExtra("tailongjso"));
		assertEquals(mine - 2990, balance(ZS));
		assertEquals(merchant + 2990, balance(LS));
	}

	/** Job: scan a QR code: the camera sees the code of an order the merchant's till made; 张三 pays it from the balance. */
	@Test
	public void scanAnOrderCodeAndPayIt() throws Exception {
		long mine = balance(ZS), merchant = balance(LS);
		Activity main = wallet("13800000001", "zs1357");
		String order = till("till/order", "orderId=C20241201001&txnAmt=1280");
		String code = order.replaceAll(".*\"qRcode\":\"([^\"]+)\".*", "$1");
		PreviewCamera.show(EncodingHandler.createQRCode(code, 400, null, 0));
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		Activity scan = open(main, R.id.treasure_gridView, "扫一扫");
		Activity first = next(scan);
		assertEquals("李四便利店", text(first, R.id.sh_Name));
		assertEquals("MOC20241201001", text(first, R.id.order_Num));
		first.findViewById(R.id.sure).performClick();
		Activity second = next(first);
		shows(second, R.id.bank_Name);
		second.findViewById(R.id.sure).performClick();
		payPassword("147258");
		Activity done = next(second);
		assertEquals("￥:12.80元", text(done, R.id.pay_Money));
		assertEquals(mine - 1280, balance(ZS));
		assertEquals(merchant + 1280, balance(LS));
	}

	/** Not reached (started as the system would): the transfer menu; its scan-to-transfer tab shows the user's receive code, its scan tab the scanner. */
	@Test
	public void transferMenuWithScanToTransferTab() throws Exception {
		wallet("13800000001", "zs1357");
		Activity menu = Screens.launch(Tlb_TreasureZhuanZhangActivity.class, null);
		menu.findViewById(R.id.saoma_Zhuanzhang).performClick();
		Activity tabs = next(menu);
		Screens.settle();
		ImageView[] code = { null };
		await(() -> (code[0] = image((ViewGroup) tabs.getWindow().getDecorView())) != null);
		assertEquals("TLBQR10000001,TLB10000001", decode(((BitmapDrawable) code[0].getDrawable()).getBitmap()));
		tabs.findViewById(R.id.sao_check).performClick();
		Screens.settle();
		assertTrue(Screens.follow(tabs) instanceof SaoYiSaoActivity);
	}

	/** Not reached (started as the system would): the intelligent bill page the server serves for the user. */
	@Test
	public void intelligentBillPage() throws Exception {
		wallet("13800000001", "zs1357");
		Activity bill = Screens.launch(Tlb_IntelligentBillActivity.class, null);
		String url = Shadows.shadowOf((WebView) bill.findViewById(R.id.intelbiwebview)).getLastLoadedUrl();
		assertEquals(Servers.wallet.baseUrl() + "bill?userId=TLB10000001", url);
		assertTrue(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("张三 的智能账单"));
	}

	/** Job: open a shop: 李四's application was refused; he applies again with the stored photos, now under review. */
	@Test
	public void shopAppliedForAgainAfterARefusal() {
		JsonObject lisi = user(LS);
		lisi.addProperty("merAuthStat", "03");
		lisi.addProperty("merFailResn", "门店照片不清晰");
		try {
			Activity main = wallet("13900000002", "ls2468");
			Activity state = mine(main, "我要开店");
			Activity inf = next(state);
			assertEquals("门店照片不清晰", text(inf, R.id.tv_fail_reason));
			assertEquals("李四便利店", shows(inf, R.id.tv_mcht_name));
			inf.findViewById(R.id.bt_open_mcht_again).performClick();
			Activity open = next(inf);
			assertEquals("李四便利店", text(open, R.id.et_mcht_name));
			await(() -> ((ImageView) open.findViewById(R.id.iv_shop_pic)).getDrawable() instanceof BitmapDrawable);
			type(open, R.id.et_mcht_addr, "台州市路桥区银安街90号");
			open.findViewById(R.id.ll_mcht_type).performClick();
			pick("超市便利");
			await(() -> ReflectionHelpers.getField(open, "takesfile")); // the pictures count once saved, just after they show
			open.findViewById(R.id.bt_mcht_open).performClick();
			Activity review = next(open);
			assertEquals("审核中", text(review, R.id.tv_shop_state));
			assertEquals("01", lisi.get("merAuthStat").getAsString());
			JsonObject shop = Servers.wallet.data.getAsJsonArray("shops").get(0).getAsJsonObject();
			assertEquals("台州市路桥区银安街90号", shop.get("shopAddr").getAsString());
			assertEquals(2, shop.getAsJsonArray("picList").size());
		} finally {
			lisi.addProperty("merAuthStat", "02");
			lisi.addProperty("merFailResn", "");
		}
	}

	/** Rules the money jobs rest on: a wrong pay password, a payee not verified, more than the balance: nothing moves. */
	@Test
	public void moneyRefusedWhereTheBankWould() {
		long before = balance(ZS);
		Activity main = wallet("13800000001", "zs1357");
		Activity chongzhi = open(main, R.id.treasure_gridView, "充值");
		shows(chongzhi, R.id.bank_Name);
		type(chongzhi, R.id.chongzhi_Money, "10");
		chongzhi.findViewById(R.id.sure_ChongZhi).performClick();
		payPassword("147259");
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
		chongzhi.finish();

		Activity zhuan = open(main, R.id.treasure_gridView, "转账");
		shows(zhuan, R.id.tv_balance);
		type(zhuan, R.id.proceeds_phoneNum, "13700000003");
		type(zhuan, R.id.zhuanzhang_Mon, "1");
		zhuan.findViewById(R.id.next_Foot).performClick();
		await(() -> "对方账户未实名认证".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("对方账户未实名认证", ShadowToast.getTextOfLatestToast());
		zhuan.finish();

		Activity tixian = open(main, R.id.treasure_gridView, "提现");
		shows(tixian, R.id.bank_Name);
		type(tixian, R.id.tixian_Money, String.valueOf(before / 100 + 1));
		tixian.findViewById(R.id.sure_tixian).performClick();
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
		assertEquals(before, balance(ZS));
	}

	/** A call of the merchant's till (POST till/charge or till/order) with its fields; returns the server's answer. */
	private static String till(String path, String fields) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Servers.wallet.baseUrl() + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("mchtId=M0000001&apiKey=K9x7Lm2Qp4&orderDesc=" + URLEncoder.encode("便利店购物", "UTF-8") + "&" + fields)
				.getBytes(StandardCharsets.UTF_8));
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** The text of the QR code a picture shows. */
	private static String decode(Bitmap picture) throws Exception {
		int[] argb = new int[picture.getWidth() * picture.getHeight()];
		picture.getPixels(argb, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), argb)))).getText();
	}

	/** On a repayment list: 立即还款 of its first card; returns the detail screen. */
	private static Activity repayNow(Activity cards, int list) {
		ListView rows = (ListView) cards.findViewById(list);
		await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.repay_Now).performClick();
		return next(cards);
	}

	private static List<String> lifeAccounts(String userId) {
		List<String> out = new ArrayList<String>();
		for (JsonElement a : Servers.wallet.data.getAsJsonArray("lifeAccounts")) {
			if (userId.equals(a.getAsJsonObject().get("userId").getAsString())) {
				out.add(a.getAsJsonObject().get("lifePayAcct").getAsString());
			}
		}
		return out;
	}

	/** What a card of the user has had repaid through the wallet (fen). */
	private static long repaid(String userId, String cardNo) {
		for (JsonElement c : user(userId).getAsJsonArray("cards")) {
			if (cardNo.equals(c.getAsJsonObject().get("cardNo").getAsString())) {
				return c.getAsJsonObject().has("repaid") ? c.getAsJsonObject().get("repaid").getAsLong() : 0;
			}
		}
		throw new AssertionError(cardNo);
	}

	/** The screen the given one starts next; the app's requests can take long on a busy machine. */
	private static Activity next(Activity from) {
		Activity next = WalletEntryTest.next(from);
		return next != null ? next : WalletEntryTest.next(from);
	}

	/** Runs the app until the condition holds, twice as long as Screens.waitFor allows. */
	private static boolean await(BooleanSupplier condition) {
		return Screens.waitFor(condition) || Screens.waitFor(condition);
	}

	/** The wallet home after logging in with phone and password. */
	private static Activity wallet(String phone, String password) {
		Activity login = WalletEntryTest.openWallet(StartScreen.start());
		((EditText) login.findViewById(R.id.login_Tel)).setText(phone);
		((EditText) login.findViewById(R.id.login_Pwd)).setText(password);
		login.findViewById(R.id.login_Button).performClick();
		Activity main = next(login);
		assertTrue(Screens.dump(main), main instanceof Tlb_MainActivity);
		shows(main, R.id.lV);
		return main;
	}

	/** The bitmap a banner page shows, once loaded. */
	private static Bitmap banner(ViewPager banners) {
		for (int i = 0; i < banners.getChildCount(); i++) {
			Drawable d = ((ImageView) banners.getChildAt(i)).getDrawable();
			if (d instanceof BitmapDrawable) {
				return ((BitmapDrawable) d).getBitmap();
			}
		}
		return null;
	}

	/** The first image view showing a picture in a view tree. */
	private static ImageView image(ViewGroup tree) {
		for (int i = 0; i < tree.getChildCount(); i++) {
			View v = tree.getChildAt(i);
			ImageView found = v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable ? (ImageView) v
					: v instanceof ViewGroup ? image((ViewGroup) v) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The Mine tab (its user info loaded), then a cell of its grid. */
	private static Activity mine(Activity main, String title) {
		main.findViewById(R.id.ft_rd_mine).performClick();
		shows(main, R.id.customer_Name);
		return open(main, R.id.mine_gridView, title);
	}

	/** Taps a cell of a wallet grid (home or Mine) and returns the screen it opens. */
	private static Activity open(Activity main, int grid, String title) {
		Screens.settle();
		AdapterView<?> cells = (AdapterView<?>) main.findViewById(grid);
		for (int i = 0; i < cells.getAdapter().getCount(); i++) {
			if (((MainGridView) cells.getAdapter().getItem(i)).getType().equals(title)) {
				cells.performItemClick(null, i, i);
				Activity screen = next(main);
				Screens.settle();
				return screen;
			}
		}
		throw new AssertionError(title + " not on " + Screens.dump(main));
	}

	private static final String ZS = "TLB10000001", LS = "TLB10000002";

	/** The pay codes the server has issued. */
	private static JsonArray payCodes() {
		return Servers.wallet.data.has("payCodes") ? Servers.wallet.data.getAsJsonArray("payCodes") : new JsonArray();
	}

	/** A wallet user's balance (fen) as the server holds it. */
	private static long balance(String userId) {
		return user(userId).get("acctBal").getAsLong();
	}

	private static JsonObject user(String userId) {
		for (JsonElement u : Servers.wallet.data.getAsJsonArray("users")) {
			if (userId.equals(u.getAsJsonObject().get("userId").getAsString())) {
				return u.getAsJsonObject();
			}
		}
		throw new AssertionError(userId);
	}

	/** Waits until the screen's view shows a text (its load answered); returns the text. */
	private static String shows(Activity screen, int view) {
		await(() -> screen.findViewById(view) != null && !text(screen, view).isEmpty());
		Screens.settle();
		return text(screen, view);
	}

	/** Hands the result of a finished screen to the screen that started it for a result. */
	private static void back(Activity from, Activity to) {
		Shadows.shadowOf(to).receiveResult(from.getIntent(), Shadows.shadowOf(from).getResultCode(), Shadows.shadowOf(from).getResultIntent());
	}

	/** Picks an item of the list dialog in front. */
	private static void pick(String item) {
		await(() -> Screens.dialog() != null && Screens.dialog().getListView() != null);
		ListView items = Screens.dialog().getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (item.equals(String.valueOf(items.getAdapter().getItem(i)))) {
				items.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(item);
	}

	/** Types the pay password on the PayDialog in front (its keys are shuffled) and confirms. */
	private static void payPassword(String digits) {
		PayDialog[] shown = { null };
		await(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				shown[0] = d instanceof PayDialog && d.isShowing() ? (PayDialog) d : shown[0];
			}
			return shown[0] != null;
		});
		PayDialog pay = shown[0];
		assertTrue("no pay dialog", pay != null);
		int[] keys = { R.id.pay_keyboard0, R.id.pay_keyboard1, R.id.pay_keyboard2, R.id.pay_keyboard3, R.id.pay_keyboard4,
				R.id.pay_keyboard5, R.id.pay_keyboard6, R.id.pay_keyboard7, R.id.pay_keyboard8, R.id.pay_keyboard9 };
		for (char c : digits.toCharArray()) {
			for (int k : keys) {
				TextView key = (TextView) pay.findViewById(k);
				if (key.getText().toString().equals(String.valueOf(c))) {
					key.performClick();
					break;
				}
			}
		}
		pay.findViewById(R.id.pay_sure).performClick();
	}
}
