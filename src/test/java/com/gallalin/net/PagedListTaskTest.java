/*
 * Checks that an error answer from the stub bank, arriving while a paged list asks for its first
 * page, is shown to the user and sends them back. The test logs in as zhangsan through the 交易查询
 * item and its login prompt, then submits the date form. Once the list screen exists, it closes
 * 001006 on the stub bank with message EM. It then expects a dialog with exactly that text, and a
 * return to the query form after confirming it.
 */
package com.gallalin.net;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.EditText;

import com.gallalin.R;
import com.gallalin.ui.ActivityLogin;
import com.gallalin.ui.ActivityMainGroup;
import com.gallalin.ui.ActivityQueryDealPhoneDetail;
import com.gallalin.ui.ActivityQueryDueRecord;
import com.gallalin.util.ActivityBasePageListView;
import com.gallalin.util.LoginUtilUpdate;

import host.AppRunner;
import host.Servers;
import hostapp.Screens;
import hostapp.StartScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** RequestManager.TaskBankReturnAllInfo, the task of the paged lists, through the mobile-banking transaction list. */
@RunWith(AppRunner.class)
public class PagedListTaskTest {

	/**
	 * The dialog's message is compared to this string exactly, so the server's answer must carry
	 * it unchanged.
	 */
	private static final String EM = "交易查询服务已暂停，请于营业时间再试";

	@After
	public void cleanUp() {
		// Edits to Servers.bank.data hold its lock, as in the test. Reopening 001006 and clearing
		// login data let later tests start from a working, logged-out bank.
		synchronized (Servers.bank) {
			Servers.bank.data.getAsJsonObject("closed").remove("001006");
		}
		LoginUtilUpdate.mCleanLoginData();
	}

	@Test
	public void anErrorAnswerReachesTheListWhichShowsItAndGoesBack() {
		ActivityMainGroup main = StartScreen.start();
		main.findViewById(R.id.activity_group_radioButton1).performClick();
		Screens.settle();
		((AdapterView<?>) Screens.shown(main).findViewById(R.id.gv_licai)).performItemClick(null, 1, 1); // 交易查询
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 登录
		assertTrue(Screens.waitFor(() -> Screens.shown(main) instanceof ActivityLogin));
		Activity login = Screens.shown(main);
		((EditText) login.findViewById(R.id.et_account)).setText("zhangsan");
		((EditText) login.findViewById(R.id.et_password)).setText("abc123");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(Screens.waitFor(() -> Screens.shown(main) instanceof ActivityQueryDueRecord));
		Screens.settle();
		Screens.shown(main).findViewById(R.id.btn_check).performClick();
		// the list screen opens once its business check passes, and asks for its first page a moment later
		assertTrue(Screens.waitFor(() -> Screens.shown(main) instanceof ActivityQueryDealPhoneDetail
				&& ((ActivityBasePageListView) Screens.shown(main)).mListView != null));
		// Closed only once mListView is set, so the business check that opens the list still
		// passes and only the page request fails.
		synchronized (Servers.bank) {
			Servers.bank.data.getAsJsonObject("closed").addProperty("001006", EM);
		}
		assertTrue(Screens.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d.isShowing() && EM.equals(String.valueOf(Shadows.shadowOf(d).getMessage()));
		}));
		// Confirming the error is what closes the list and returns to ActivityQueryDueRecord.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Screens.waitFor(() -> Screens.shown(main) instanceof ActivityQueryDueRecord));
	}
}
