package com.gallalin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static hostapp.Screens.dialog;
import static hostapp.Screens.message;
import static hostapp.Screens.press;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import com.gallalin.R;
import com.gallalin.info.UserInfo;
import com.gallalin.util.StringUtil;

import com.google.gson.JsonObject;

import host.AppRunner;
import host.Servers;
import hostapp.Screens;
import hostapp.StartScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.locks.LockSupport;

/** Log-in steps of a new customer, registration, passwords and the user's settings. */
@RunWith(AppRunner.class)
public class UserJobsTest {

	private ActivityMainGroup main;
	/** lisi's record as it stood before the test, put back after it (the bank server outlives a test). */
	private JsonObject lisi, lisiBefore;

	@Before
	public void start() {
		lisi = customer("lisi");
		lisiBefore = lisi.deepCopy();
		main = StartScreen.start();
	}

	@After
	public void restoreLisi() {
		lisiBefore.entrySet().forEach(e -> lisi.add(e.getKey(), e.getValue()));
	}

	/** Issue 24: device binding, then 统一用户名密码, then the login with the new password reaches the logged-in home tab. */
	@Test
	public void unifyThenLoginReachesHomeTab() {
		lisi.add("devices", new com.google.gson.JsonArray()); // as in bank.json, whatever tests ran before
		lisi.addProperty("unified", false);
		lisi.addProperty("password", "lisi1234");
		submit("lisi", "lisi1234");
		Dialog bind = waitForDialog(R.id.btn_SMS);
		Button ok = (Button) bind.findViewById(R.id.title_right_button);
		assertEquals("确定", ok.getText().toString());
		bind.findViewById(R.id.btn_SMS).performClick();
		Screens.waitFor(() -> Servers.bank.lastSmsCode("13900000002") != null);
		((EditText) bind.findViewById(R.id.etPass)).setText(Servers.bank.lastSmsCode("13900000002"));
		ok.performClick();
		Screens.waitFor(() -> StringUtil.isNotBlank(UserInfo.SSID));
		skipGesture();
		assertTrue(shown() instanceof ActivityIndex);

		com.gallalin.util.LoginUtilUpdate.mCleanLoginData(); // the app started again
		main = StartScreen.start();
		submit("lisi", "lisi1234");
		Dialog unify = waitForDialog(R.id.et_confirm_pass);
		((EditText) unify.findViewById(R.id.et_login_pass)).setText("lisi5678");
		((EditText) unify.findViewById(R.id.et_confirm_pass)).setText("lisi5678");
		unify.findViewById(R.id.btn_confirm).performClick();
		Screens.waitFor(() -> dialog() != null && message().startsWith("设置成功"));
		press(DialogInterface.BUTTON_POSITIVE);
		Screens.settle();
		assertTrue(shown() instanceof ActivityLogin);

		submitOnLogin("lisi", "lisi5678");
		Screens.waitFor(() -> StringUtil.isNotBlank(UserInfo.SSID));
		skipGesture();
		String tab = Screens.dump(shown());
		assertTrue(tab, shown() instanceof ActivityIndex && tab.contains("更多") && !tab.contains("登录"));
	}

	/** 登录 on the home tab, name and password typed, 登录 pressed. */
	private void submit(String user, String password) {
		shown().findViewById(R.id.login).performClick();
		submitOnLogin(user, password);
	}

	private void submitOnLogin(String user, String password) {
		Activity login = shown();
		((EditText) login.findViewById(R.id.et_account)).setText(user);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		LockSupport.parkNanos(800_000_000L); // the app's double-click guard
		login.findViewById(R.id.btn_login).performClick();
	}

	/** 暂不 on the gesture question, where it is asked. */
	private void skipGesture() {
		Screens.settle();
		if (dialog() != null) {
			press(DialogInterface.BUTTON_NEGATIVE);
		}
	}

	/** The shown dialog that holds a view of that id. */
	private static Dialog waitForDialog(int id) {
		Dialog[] found = { null };
		Screens.waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && d.findViewById(id) != null) {
					found[0] = d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static JsonObject customer(String alias) {
		for (com.google.gson.JsonElement c : Servers.bank.data.getAsJsonArray("customers")) {
			if (alias.equals(c.getAsJsonObject().get("customerAlias").getAsString())) {
				return c.getAsJsonObject();
			}
		}
		throw new IllegalArgumentException(alias);
	}

	private Activity shown() {
		return Screens.shown(main);
	}
}
