package com.gallalin.ui.safe_setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityMainGroup;
import com.gallalin.ui.ActivityUserSetup;
import com.gallalin.ui.safe_setup.ring_setting.ActivityUserRingGoTheSameComplete;
import com.gallalin.ui.safe_setup.ring_setting.ActivityUserRingIndex;
import com.gallalin.ui.safe_setup.ring_setting.ActivityUserRingPasswordSetupComplete;
import com.gallalin.ui.safe_setup.ukey_setting.ActivityUKeyPasswordSetupSuccess;
import com.gallalin.ui.setting_security.ActivitySecurityAnswerChangeSuccess;
import com.gallalin.ui.setting_security.ActivitySecurityIndex;
import com.gallalin.ui.setting_security.ActivitySecurityQuestionChangeSuccess;
import com.gallalin.ui.setting_security.ActivitySecurityQuestionSetting;
import com.gallalin.ui.setting_security.ActivitySecurityQuestionSettingSuccess;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import host.AppRunner;
import host.Servers;
import hostapp.Screens;
import hostapp.StartScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

import javax.imageio.ImageIO;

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
		assertEquals("03", str(record("securityAnswers", "100000001"), "privateQuestionNo"));
		assertEquals("红楼梦", str(record("securityAnswers", "100000001"), "privateQuestionAnswer"));
	}

	/** The confirm step by token (on setting a question): a wrong dynamic code is refused, the token's next code goes through. */
	@Test
	public void confirmStepByToken() {
		Activity setting = questionMenu("wangwu", "ww2468", R.id.rl_mb_setting);
		pickAndAnswer(setting, 0, "王秀英");
		((EditText) setting.findViewById(R.id.et_ring_pass)).setText(str(token(), "tokenPassword"));
		((EditText) setting.findViewById(R.id.et_trends_pass)).setText("1234567");
		setting.findViewById(R.id.btn_confirm).performClick();
		Screens.settle();
		assertEquals("令牌动态码错误", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);

		Screens.confirmByToken(setting, "100000003", str(token(), "tokenPassword"));
		Screens.settle();
		assertTrue(Screens.dump(shown()), shown() instanceof ActivitySecurityQuestionSettingSuccess);
		assertEquals("王秀英", str(record("securityAnswers", "100000003"), "privateQuestionAnswer"));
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
		((EditText) change.findViewById(R.id.edit_mibao)).setText(str(record("securityAnswers", "100000004"), "privateQuestionAnswer"));
		change.findViewById(R.id.btn_confirm).performClick();
		Screens.settle();
		Activity confirm = shown();
		((EditText) confirm.findViewById(R.id.edit_mibao)).setText("城西小学");
		Screens.confirmByUKey(confirm, "135790");
		Screens.settle();
		assertTrue(Screens.dump(shown()), shown() instanceof ActivitySecurityAnswerChangeSuccess);
		assertEquals("城西小学", str(record("securityAnswers", "100000004"), "privateQuestionAnswer"));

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
		assertEquals("03", str(record("securityAnswers", "100000004"), "privateQuestionNo"));
		assertEquals("平凡的世界", str(record("securityAnswers", "100000004"), "privateQuestionAnswer"));
	}

	/** Security center overview: the rank and the default way of zhaoliu (U-key) and zhangsan (none, SMS); UKey管理 without a key. */
	@Test
	public void securityCenterOverview() {
		String center = Screens.dump(securityCenter("zhaoliu", "zl1357"));
		assertTrue(center, center.contains("强认证") && center.contains("UKey"));
		Activity none = securityCenter("zhangsan", "abc123");
		center = Screens.dump(none);
		assertTrue(center, center.contains("无认证") && center.contains("短信"));
		row(none, 2); // UKey管理
		assertEquals("您还未开通UKey", Screens.message());
	}

	/** Synchronise hardware token, then Change token password (wangwu): blank codes and a mismatch are refused first. */
	@Test
	public void synchroniseTokenThenChangeItsPassword() {
		row(securityCenter("wangwu", "ww2468"), 1); // 令牌管理
		Activity tokens = shown();
		row(tokens, 0); // 令牌同步
		Activity sync = shown();
		sync.findViewById(R.id.btn_confirm).performClick();
		Screens.settle();
		assertEquals("请输入当前令牌码", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		int ahead = Integer.parseInt(str(token(), "used")) + 5; // the token ran ahead of the bank's window
		((EditText) sync.findViewById(R.id.et_current_ring)).setText(code(ahead));
		((EditText) sync.findViewById(R.id.et_next_ring)).setText(code(ahead + 1));
		sync.findViewById(R.id.btn_confirm).performClick();
		Screens.settle();
		assertTrue(Screens.dump(shown()), shown() instanceof ActivityUserRingGoTheSameComplete);
		assertEquals(String.valueOf(ahead + 2), str(token(), "used"));

		main.launchNewActivity(new Intent(main, ActivityUserRingIndex.class));
		row(shown(), 1); // 修改令牌密码
		Activity change = shown();
		String old = str(token(), "tokenPassword"), changed = old.equals("135246") ? "246810" : "135246";
		typePasswords(change, old, changed, "999999");
		assertEquals("两次输入的密码不同!", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		typePasswords(change, old, changed, changed);
		Screens.settle();
		assertTrue(Screens.dump(shown()), shown() instanceof ActivityUserRingPasswordSetupComplete);
		assertEquals(changed, str(token(), "tokenPassword"));
	}

	private void typePasswords(Activity change, String old, String changed, String again) {
		((EditText) change.findViewById(R.id.et_beford_ring_password)).setText(old);
		((EditText) change.findViewById(R.id.et_new_ring_password)).setText(changed);
		((EditText) change.findViewById(R.id.et_confirm_ring_password)).setText(again);
		((EditText) change.findViewById(R.id.et_ring_code)).setText(code(Integer.parseInt(str(token(), "used"))));
		change.findViewById(R.id.btn_confirm).performClick();
		Screens.settle();
	}

	/**
	 * Manage UKey device, then Change UKey PIN (zhaoliu, the audio key): flipping before the key is
	 * plugged in, and a wrong old PIN, show the app's messages.
	 */
	@Test
	public void manageUKeyThenChangeItsPin() {
		row(securityCenter("zhaoliu", "zl1357"), 2); // UKey管理
		Activity keys = shown();
		keys.findViewById(R.id.rl_changescreen).performClick();
		assertEquals("UKey未连接", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		keys.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		Screens.settle();
		assertEquals("FT0000000001", ((TextView) keys.findViewById(R.id.tv_xuhao)).getText().toString());
		keys.findViewById(R.id.rl_changescreen).performClick();
		Screens.settle();
		assertEquals("翻转成功", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		keys.findViewById(R.id.rl_watch_zhengshu).performClick();
		Screens.settle();
		String cert = Screens.dump(shown());
		assertTrue(cert, cert.contains("示例银行个人证书CA") && cert.contains("FT0000000001") && cert.contains("——"));

		keys.findViewById(R.id.rl_changepassword).performClick();
		Screens.settle();
		Activity pin = shown();
		typePins(pin, "654321", "135790");
		assertEquals("PIN码错误，剩余次数为5次。", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		typePins(pin, "123456", "135790");
		assertTrue(Screens.dump(shown()), shown() instanceof ActivityUKeyPasswordSetupSuccess);
	}

	/** Change UKey PIN typed on the screen's own keyboard, as a user types it: a new PIN with a symbol (zhaoliu). */
	@Test
	public void changeUKeyPinWithASymbolOnItsKeyboard() {
		row(securityCenter("zhaoliu", "zl1357"), 2); // UKey管理
		shown().sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		Screens.settle();
		shown().findViewById(R.id.rl_changepassword).performClick();
		Screens.settle();
		Activity pin = shown();
		keyIn(pin, R.id.et_old_password, "123456");
		keyIn(pin, R.id.et_new_password, "13579#");
		keyIn(pin, R.id.et_confirm_password, "13579#");
		pin.findViewById(R.id.btn_confirm).performClick();
		Screens.settle();
		assertTrue(Screens.dump(shown()), shown() instanceof ActivityUKeyPasswordSetupSuccess);
	}

	/** Taps the field, then each character's key: digits on the number panel, others on the symbol panel. */
	private static void keyIn(Activity pin, int field, String text) {
		View et = pin.findViewById(field);
		et.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		et.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		for (char c : text.toCharArray()) {
			int panel = Character.isDigit(c) ? R.id.view_number : R.id.view_symbol;
			if (!pin.findViewById(panel).isShown()) {
				pin.findViewById(Character.isDigit(c) ? R.id.btn_symbol_number : R.id.btn_number_symbol).performClick();
			}
			assertTrue("panel for " + c, pin.findViewById(panel).isShown());
			ArrayList<View> keys = new ArrayList<>();
			pin.findViewById(panel).findViewsWithText(keys, String.valueOf(c), View.FIND_VIEWS_WITH_TEXT);
			keys.get(0).performClick();
		}
		assertEquals(text.length(), ((EditText) et).length());
	}

	private static void typePins(Activity pin, String old, String changed) {
		((EditText) pin.findViewById(R.id.et_old_password)).setText(old);
		((EditText) pin.findViewById(R.id.et_new_password)).setText(changed);
		((EditText) pin.findViewById(R.id.et_confirm_password)).setText(changed);
		pin.findViewById(R.id.btn_confirm).performClick();
		Screens.settle();
	}

	/**
	 * Upgrade to weak authentication by uploading ID photos (zhangsan): the three photos from the
	 * camera, the upload stored by the bank; the application then reads as waiting. Submitting
	 * without photos is refused first.
	 */
	@Test
	public void upgradeToWeakAuthentication() throws Exception {
		row(securityCenter("zhangsan", "abc123"), 0); // 认证方式管理
		shown().findViewById(R.id.btn_non2weak).performClick();
		Screens.settle();
		Activity upload = shown();
		upload.findViewById(R.id.btn_submit).performClick();
		assertEquals("请选择手持身份证照片！", Screens.message());
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
		result.setAccessible(true);
		// the hand photo by the camera, which saves it in the app's own folder; removed once read
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File taken = new File(upload.getExternalFilesDir(null), "certImageUrl.jpg");
		ImageIO.write(new BufferedImage(640, 400, BufferedImage.TYPE_INT_RGB), "jpg", taken);
		result.invoke(upload, 11, Activity.RESULT_OK, null);
		assertFalse(taken.exists());
		File photo = File.createTempFile("photo", ".jpg");
		ImageIO.write(new BufferedImage(640, 400, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		ShadowContentResolver.registerProviderInternal("media", new Gallery(photo.getPath()));
		int[] buttons = { R.id.btn_hand, R.id.btn_front, R.id.btn_bank };
		for (int i = 1; i < 3; i++) {
			upload.findViewById(buttons[i]).performClick();
			Screens.dialog().getListView().performItemClick(null, 0, 0); // 相册选取
			assertEquals(Intent.ACTION_GET_CONTENT, Shadows.shadowOf(main).getNextStartedActivity().getAction());
			// the gallery answers the picture picked
			result.invoke(upload, 10 + 10 * i, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		}
		upload.findViewById(R.id.btn_submit).performClick();
		Screens.settle();
		String done = Screens.dump(shown());
		assertTrue(done, done.contains("弱认证申请已提交"));
		JsonObject att = record("customers", "100000001").getAsJsonObject("attestation");
		assertEquals("0", str(att, "state"));
		assertTrue(att.toString(), att.has("certImageUrl") && att.has("frontCertImageUrl") && att.has("backCertImageUrl"));

		row(securityCenter("zhangsan", "abc123"), 0);
		String pending = Screens.dump(shown());
		assertTrue(pending, pending.contains("审核中"));
	}

	private Activity shown() {
		return Screens.shown(main);
	}

	/** Starts the app (as after the app's own logout) and logs in. */
	private void logIn(String user, String password) {
		main = StartScreen.startLoggedIn(user, password);
	}

	/** Logs in, then 更多 / 设置 / 安全中心. */
	private Activity securityCenter(String user, String password) {
		logIn(user, password);
		main.findViewById(R.id.activity_group_radioButton4).performClick();
		Screens.settle();
		shown().findViewById(R.id.tv_setup).performClick();
		Screens.settle();
		row(shown(), 4); // 安全中心
		return shown();
	}

	/** Taps a row of the screen's list. */
	private static void row(Activity screen, int position) {
		ListView list = (ListView) screen.findViewById(screen instanceof ActivityUserSetup ? R.id.lv_user_setup : R.id.lv_credit_card_manager);
		list.performItemClick(null, position, position);
		Screens.settle();
	}

	private static JsonObject token() {
		return Servers.bank.data.getAsJsonArray("tokens").get(0).getAsJsonObject();
	}

	/** The code the token shows at that place. */
	private static String code(int at) {
		return token().getAsJsonArray("codes").get(at).getAsString();
	}

	/** Logs in, opens the security-question menu (ActivitySecurityIndex, which no screen starts) in the app's group and taps a row. */
	private Activity questionMenu(String user, String password, int row) {
		logIn(user, password);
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

	/** The record of the customer (cstNo) in the bank's data list of that name. */
	private static JsonObject record(String list, String cstNo) {
		for (JsonElement e : Servers.bank.data.getAsJsonArray(list)) {
			if (cstNo.equals(str(e.getAsJsonObject(), "cstNo"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static String str(JsonObject o, String k) {
		return o == null || !o.has(k) ? "" : o.get(k).getAsString();
	}

	/** The gallery's stand-in: every picture it lists is the file at path. */
	private static final class Gallery extends ContentProvider {
		private final String path;

		Gallery(String path) {
			this.path = path;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
