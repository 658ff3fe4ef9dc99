package com.gallalin.ui.safe_setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.gallalin.R;
import com.gallalin.ui.ActivityMainGroup;
import com.gallalin.ui.ActivityUserSetup;
import com.gallalin.ui.setting_security.ActivitySecurityAnswerChangeSuccess;
import com.gallalin.ui.setting_security.ActivitySecurityIndex;
import com.gallalin.ui.setting_security.ActivitySecurityQuestionChangeSuccess;
import com.gallalin.ui.setting_security.ActivitySecurityQuestionSetting;
import com.gallalin.ui.setting_security.ActivitySecurityQuestionSettingSuccess;
import com.gallalin.util.LoginUtilUpdate;

import com.google.gson.JsonObject;

import host.AppRunner;
import host.Servers;
import hostapp.Screens;
import hostapp.StartScreen;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The confirm step's ways, the security center, token, U-key and security-question jobs (customers of
 * stubs/data/bank.json: zhangsan SMS only, wangwu token, zhaoliu U-key).
 */
@RunWith(AppRunner.class)
public class SecurityJobsTest {

	private ActivityMainGroup main;

	/** Set security question, confirmed by SMS; a wrong code is refused with the server's message. */
	@Test
	public void setSecurityQuestion() {
		Activity setting = questionMenu("zhangsan", "abc123", R.id.rl_mb_setting);
		assertTrue(setting instanceof ActivitySecurityQuestionSetting);
		pickAndAnswer(setting, 2, "红楼梦");
		((EditText) setting.findViewById(R.id.et_pass)).setText("000000");
		setting.findViewById(R.id.btn_confirm).performClick();
		Screens.settle();
		assertEquals("短信验证码错误或已失效，请重新获取", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);

		Screens.confirmBySms(setting, "13800000001", "");
		Screens.settle();
		assertTrue(Screens.dump(shown()), shown() instanceof ActivitySecurityQuestionSettingSuccess);
		assertEquals("03", str(answer("100000001"), "privateQuestionNo"));
		assertEquals("红楼梦", str(answer("100000001"), "privateQuestionAnswer"));
	}

	/** The confirm step by token (on setting a question): a wrong dynamic code is refused, the token's next code goes through. */
	@Test
	public void confirmStepByToken() {
		Activity setting = questionMenu("wangwu", "ww2468", R.id.rl_mb_setting);
		pickAndAnswer(setting, 0, "王秀英");
		((EditText) setting.findViewById(R.id.et_ring_pass)).setText("246810");
		((EditText) setting.findViewById(R.id.et_trends_pass)).setText("1234567");
		setting.findViewById(R.id.btn_confirm).performClick();
		Screens.settle();
		assertEquals("令牌动态码错误", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);

		Screens.confirmByToken(setting, "100000003", "246810");
		Screens.settle();
		assertTrue(Screens.dump(shown()), shown() instanceof ActivitySecurityQuestionSettingSuccess);
		assertEquals("王秀英", str(answer("100000003"), "privateQuestionAnswer"));
	}

	/**
	 * Change security answer, then Replace security question, both confirmed by U-key (the confirm
	 * step's U-key way): a wrong old answer and a wrong PIN show their messages.
	 */
	@Test
	public void changeAnswerThenReplaceQuestionByUKey() {
		Activity change = questionMenu("zhaoliu", "zl1357", R.id.rl_mb_change);
		((EditText) change.findViewById(R.id.edit_mibao)).setText("不对");
		change.findViewById(R.id.btn_confirm).performClick();
		Screens.settle();
		assertEquals("密保答案错误", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		((EditText) change.findViewById(R.id.edit_mibao)).setText(str(answer("100000004"), "privateQuestionAnswer"));
		change.findViewById(R.id.btn_confirm).performClick();
		Screens.settle();
		Activity confirm = shown();
		((EditText) confirm.findViewById(R.id.edit_mibao)).setText("城西小学");
		Screens.confirmByUKey(confirm, "135790");
		Screens.settle();
		assertTrue(Screens.dump(shown()), shown() instanceof ActivitySecurityAnswerChangeSuccess);
		assertEquals("城西小学", str(answer("100000004"), "privateQuestionAnswer"));

		shown().findViewById(R.id.btn_finish).performClick();
		Screens.settle();
		main.launchNewActivity(new Intent(main, ActivitySecurityIndex.class));
		Screens.settle();
		shown().findViewById(R.id.rl_mb_reset).performClick();
		Screens.settle();
		Activity reset = shown();
		pickAndAnswer(reset, 2, "平凡的世界");
		Screens.confirmByUKey(reset, "111111");
		assertTrue(Screens.message(), Screens.message().startsWith("您输入的PIN码有误"));
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		Screens.confirmByUKey(reset, "135790");
		Screens.settle();
		assertTrue(Screens.dump(shown()), shown() instanceof ActivitySecurityQuestionChangeSuccess);
		assertEquals("03", str(answer("100000004"), "privateQuestionNo"));
		assertEquals("平凡的世界", str(answer("100000004"), "privateQuestionAnswer"));
	}

	private Activity shown() {
		return Screens.shown(main);
	}

	/** Logs in, opens the security-question menu (ActivitySecurityIndex, which no screen starts) in the app's group and taps a row. */
	private Activity questionMenu(String user, String password, int row) {
		LoginUtilUpdate.mCleanLoginData();
		main = StartScreen.start();
		StartScreen.logIn(main, user, password);
		main.launchNewActivity(new Intent(main, ActivitySecurityIndex.class));
		Screens.settle();
		shown().findViewById(row).performClick();
		Screens.settle();
		return shown();
	}

	/** Picks the spinner's question at position and types the answer. */
	private static void pickAndAnswer(Activity screen, int position, String answer) {
		((Spinner) screen.findViewById(R.id.sp_questionList)).setSelection(position);
		Screens.settle();
		((EditText) screen.findViewById(R.id.edit_mibao)).setText(answer);
	}

	private static JsonObject answer(String cstNo) {
		for (com.google.gson.JsonElement e : Servers.bank.data.getAsJsonArray("securityAnswers")) {
			if (cstNo.equals(str(e.getAsJsonObject(), "cstNo"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static String str(JsonObject o, String k) {
		return o == null || !o.has(k) ? "" : o.get(k).getAsString();
	}
}
