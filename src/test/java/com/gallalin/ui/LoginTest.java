/*
 * Drives the login screen through the app runner and checks the shown screen's dumped text, the
 * dialogs and UserInfo.SSID. Each test starts from cleared login statics and a fresh main group.
 * It then either logs in through StartScreen or types into the login form itself with submit.
 * shown() reads the current screen through the group kept in main, so the helpers need
 * startLoggedOut to have run first. One test points TLApplication.config.host at a local server
 * for its duration and restores it in a finally block.
 */
package com.gallalin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static hostapp.Screens.dialog;
import static hostapp.Screens.message;
import static hostapp.Screens.press;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.UserInfo;
import com.gallalin.ui.acccountManager.ActivityAccountManager;
import com.gallalin.util.LoginUtilUpdate;
import com.gallalin.util.StringUtil;

import com.sun.net.httpserver.HttpServer;

import host.AppRunner;
import host.Servers;
import hostapp.Screens;
import hostapp.StartScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.locks.LockSupport;

/** Log in and log out from the home tab, and the rules they rest on (customer zhangsan of stubs/data/bank.json). */
@RunWith(AppRunner.class)
public class LoginTest {

	private ActivityMainGroup main;

	@Before
	public void startLoggedOut() {
		// the app's statics outlive a test: start as after the app's own logout
		LoginUtilUpdate.mCleanLoginData();
		// The main group is started only after the clean, so the home tab comes up logged out,
		// which submit relies on.
		main = StartScreen.start();
	}

	@Test
	public void logIn() {
		ActivityIndex home = logIn("abc123");
		String tab = Screens.dump(home);
		// A logged-in tab is recognised by 更多 being present and 登录 being absent; logOut checks the
		// reverse.
		assertTrue(tab, tab.contains("更多") && !tab.contains("登录"));

		((GridView) home.findViewById(R.id.gv_index)).performItemClick(null, 0, 0); // 我的账户
		// The wait includes the adapter, so it covers the server's account list and not just the
		// screen switch; a dump taken earlier would lack the card numbers.
		Screens.waitFor(() -> shown() instanceof ActivityAccountManager
				&& ((ListView) shown().findViewById(R.id.lv_account_manager)).getAdapter() != null);
		// Spaces are removed so that each card number still matches if the list shows it split
		// into groups.
		String accounts = Screens.dump(shown()).replace(" ", "");
		for (String no : new String[] { "6222000000000001", "6222000000000002", "6222000000000003" }) {
			assertTrue(accounts, accounts.contains(no));
		}
	}

	@Test
	public void logOut() {
		logIn("abc123").findViewById(R.id.more).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_exit).performClick();
		press(DialogInterface.BUTTON_POSITIVE); // 尊敬的用户，您确定要退出吗？
		Screens.waitFor(() -> shown() instanceof ActivityLogin);
		shown().findViewById(R.id.close).performClick();

		String tab = Screens.dump(shown());
		assertTrue(tab, shown() instanceof ActivityIndex && tab.contains("登录") && !tab.contains("更多"));
		assertTrue(StringUtil.isBlank(UserInfo.SSID));
	}

	@Test
	public void timeOutAnswerTakesTheUserToLogin() {
		ActivityIndex home = logIn("abc123");
		// The server ends its sessions while the app still holds its SSID, so the next request is
		// answered as a timed-out session.
		Servers.bank.endSessions();
		((GridView) home.findViewById(R.id.gv_index)).performItemClick(null, 0, 0); // 我的账户
		Screens.waitFor(() -> dialog() != null);
		press(DialogInterface.BUTTON_POSITIVE); // the server's em

		Screens.waitFor(() -> shown() instanceof ActivityLogin);
		assertTrue(shown() instanceof ActivityLogin);
		// A blank SSID after reaching the login screen shows that the ended session is not kept
		// for later requests.
		assertTrue(StringUtil.isBlank(UserInfo.SSID));
	}

	@Test
	public void wrongPasswordShowsItsMessageAndTheCaptcha() {
		ActivityLogin login = submit("abc124");
		// The captcha row starts hidden and only appears after the refused login, so visibility is
		// checked both before and after the dialog.
		assertEquals(View.GONE, login.findViewById(R.id.tr_checkimg).getVisibility());
		Screens.waitFor(() -> dialog() != null);
		assertTrue(message(), message().startsWith("登录密码错误"));
		press(DialogInterface.BUTTON_POSITIVE);

		ImageView captcha = (ImageView) login.findViewById(R.id.iv_img_password);
		// The captcha picture arrives after the dialog closes, so its drawable is awaited before
		// the row's visibility is asserted.
		Screens.waitFor(() -> captcha.getDrawable() != null);
		assertEquals(View.VISIBLE, login.findViewById(R.id.tr_checkimg).getVisibility());
		assertNotNull(captcha.getDrawable());
	}

	/** A page in place of the bank's answer to the login request itself (e.g. a Wi-Fi login page): the network notice, still logged out. */
	@Test
	public void aPageInPlaceOfTheLoginAnswerEndsAsNoAnswer() throws Exception {
		String host = TLApplication.config.host;
		HttpServer wifi = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// Each request body is read whole. Only a request carrying the login's message ID gets the
		// HTML page; every other request is relayed to the real host and its answer sent back, so
		// the steps before login still succeed.
		wifi.createContext("/", x -> { // the login request (its message ID) gets the page, the others go on to the bank
			byte[] request = x.getRequestBody().readAllBytes(), answer = "<html><body>请先登录无线网络</body></html>".getBytes(StandardCharsets.UTF_8);
			if (!new String(request, StandardCharsets.UTF_8).contains("mwqPixMBHeSnlDqRyrpJ")) {
				HttpURLConnection bank = (HttpURLConnection) new URL(host).openConnection();
				bank.setDoOutput(true);
				bank.getOutputStream().write(request);
				answer = bank.getInputStream().readAllBytes();
			}
			x.sendResponseHeaders(200, answer.length);
			x.getResponseBody().write(answer);
			x.close();
		});
		wifi.start();
		// Port 0 lets the system choose a free port, which is read back from the server's address.
		TLApplication.config.host = "http://localhost:" + wifi.getAddress().getPort() + "/";
		try {
			submit("abc123");
			assertTrue(Screens.waitFor(() -> dialog() != null));
		} finally {
			TLApplication.config.host = host;
			wifi.stop(0);
		}
		// An HTML page in place of the answer ends with the same notice as no answer, and no
		// session is kept.
		assertEquals("请确认网络已连接", message());
		assertTrue(StringUtil.isBlank(UserInfo.SSID));
	}

	/** 登录 on the home tab, the customer's name and password typed, 登录 pressed. */
	private ActivityLogin submit(String password) {
		shown().findViewById(R.id.login).performClick();
		ActivityLogin login = (ActivityLogin) shown();
		((EditText) login.findViewById(R.id.et_account)).setText("zhangsan");
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		LockSupport.parkNanos(800_000_000L); // typing takes longer than the app's double-click guard, which outlives a test here
		login.findViewById(R.id.btn_login).performClick();
		// The login screen is returned without waiting for the answer, so callers wait for the
		// dialog or the captcha themselves.
		return login;
	}

	private ActivityIndex logIn(String password) {
		return (ActivityIndex) StartScreen.logIn(main, "zhangsan", password);
	}

	private Activity shown() {
		return Screens.shown(main);
	}
}
