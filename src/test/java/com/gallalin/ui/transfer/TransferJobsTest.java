package com.gallalin.ui.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.gallalin.R;
import com.gallalin.ui.ActivityMainGroup;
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

import java.math.BigDecimal;

/** The transfer jobs from the home tab's 转账汇款, as zhangsan (stubs/data/bank.json), confirmed by SMS. */
@RunWith(AppRunner.class)
public class TransferJobsTest {

	private static final String MOBILE = "13800000001";
	private ActivityMainGroup main;

	@Before
	public void logIn() {
		LoginUtilUpdate.mCleanLoginData();
		main = StartScreen.start();
		StartScreen.logIn(main, "zhangsan", "abc123");
	}

	/** Same-bank transfer: 张三's card to 李四's; the payer falls by amount and fee, the payee rises. */
	@Test
	public void sameBankTransfer() {
		BigDecimal pay = balance("6222000000000001"), rec = balance("6222000000000011");
		Activity input = menu(R.id.rl_inbanktransfer, ActivityTransferAccountInternal.class);
		type(input, R.id.et_payee, "李四");
		type(input, R.id.et_payee_account, "6222000000000011");
		type(input, R.id.et_transfer_money, "100");
		input.findViewById(R.id.btn_next).performClick();
		Activity next = await(ActivityTransferAccountInternalNext.class, R.id.tv_fee);
		String fee = text(next, R.id.tv_fee);
		Screens.confirmBySms(next, MOBILE, "123456");
		Activity done = await(ActivityTransferAccountInternalComplete.class, R.id.tv_certificate_num);

		assertEquals("转账成功!", text(done, R.id.tv_complete));
		assertEquals(pay.subtract(new BigDecimal("100")).subtract(new BigDecimal(fee)), balance("6222000000000001"));
		assertEquals(rec.add(new BigDecimal("100")), balance("6222000000000011"));
	}

	/** Transfer between own accounts: 张三's card to his e-account, no fee. */
	@Test
	public void ownAccountsTransfer() {
		BigDecimal pay = balance("6222000000000001"), rec = balance("6222000000000002");
		Activity input = menu(R.id.rl_selftransfer, ActivityTransferAccountForSelf.class);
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
		Activity input = menu(R.id.rl_outbanktransfer, ActivityTransferAccountInteraBank.class);
		type(input, R.id.et_collections_name, "赵六");
		type(input, R.id.et_collections_account, "6228480000000001");
		input.findViewById(R.id.lin_bank_of_deposit).performClick();
		Activity bank = await(ActivityTransferAccountBankOfDeposit.class, R.id.sp_get_bank);
		pick(bank, R.id.sp_get_bank, 1); // 中国建设银行 (杭州市, 浙江省 as they come)
		type(bank, R.id.et_open_bank, "杭州");
		bank.findViewById(R.id.btn_check).performClick();
		Screens.settle();
		ListView branches = (ListView) bank.findViewById(R.id.lv_open_bank);
		branches.performItemClick(null, 0, 0);
		Screens.waitFor(() -> shown() == input);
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

	/** Taps the row of the paged list screen of that class once its first page is in. */
	private void row(Class<? extends ActivityBasePageListView> screen, int row) {
		Screens.waitFor(() -> screen.isInstance(shown()) && !((ActivityBasePageListView) shown()).pageList.isEmpty());
		Screens.settle();
		ListView list = ((ActivityBasePageListView) shown()).mListView;
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	/** Opens the account picker of that field and taps its row. */
	private static void pick(Activity a, int field, int row) {
		a.findViewById(field).performClick();
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.lv_accounts);
		list.getAdapter().getView(row, null, list).performClick();
	}

	/** 转账汇款 on the home tab, then the row of the job; the job's screen once it has asked the server. */
	private Activity menu(int row, Class<? extends Activity> screen) {
		if (!(shown() instanceof ActivityTransferAccount)) {
			((GridView) shown().findViewById(R.id.gv_index)).performItemClick(null, 1, 1);
		}
		Screens.waitFor(() -> shown() instanceof ActivityTransferAccount);
		shown().findViewById(row).performClick();
		Screens.waitFor(() -> screen.isInstance(shown()));
		Screens.settle();
		return shown();
	}

	/** The screen of that class once the view shows a text (the server's answer). */
	private Activity await(Class<? extends Activity> screen, int view) {
		Screens.waitFor(() -> screen.isInstance(shown()) && shown().findViewById(view) != null
				&& text(shown(), view).length() > 0 && shown().findViewById(view).isShown());
		Screens.settle();
		assertTrue(Screens.dump(shown()) + (Screens.dialog() == null ? "" : Screens.message()), screen.isInstance(shown()));
		return shown();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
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
