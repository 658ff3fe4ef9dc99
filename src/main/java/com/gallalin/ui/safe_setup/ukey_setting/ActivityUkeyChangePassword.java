/*
 * Changes a hardware key's PIN. Three fields take input through a random-layout QWERTY keyboard
 * view, and the confirm button validates them before passing the old and new PIN to the key
 * loader's changePin. The loader answers through two callbacks: onShowUI drives the loading and
 * prompt dialogs while the operation runs. onResult chooses between a wrong-PIN hint with the
 * remaining tries, the success screen, or the loader's own message.
 */
package com.gallalin.ui.safe_setup.ukey_setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.ftsafe.audioKey.FtBankLoader;
import com.zenlevex.keyinterface.FTCallback;
import com.zenlevex.keyinterface.FTUserErrCode;
import com.gallalin.R;
import com.gallalin.config.Config;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;
import com.gallalin.view.UIPassRandomFreeQwerty;

public class ActivityUkeyChangePassword extends ActivityBase {
	private EditText et_old_password, et_new_password,
			et_confirm_password;
	private Button btn_confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ukey_password_change);
		initView();
	}

	private void initView() {

		setTitle(getResources().getString(R.string.USER_KEY_PASSWORD_SETUP));
		setBtnBack();
		setBtnTitleRight();

		et_old_password = ((EditText) findViewById(R.id.et_old_password)); // 原UKEY密码
		et_new_password = ((EditText) findViewById(R.id.et_new_password)); // 新UKEY密码
		et_confirm_password = ((EditText) findViewById(R.id.et_confirm_password)); // 确认新UKEY密码
		btn_confirm = ((Button) findViewById(R.id.btn_confirm)); // 下一步

		et_old_password.setLongClickable(false);
		et_new_password.setLongClickable(false);
		et_confirm_password.setLongClickable(false);

		ViewUtil.EditHintGone(et_old_password);
		ViewUtil.EditHintGone(et_new_password);
		ViewUtil.EditHintGone(et_confirm_password);

		View keyboard = findViewById(R.id.view_keyboard);
		// The keyboard is bound to the three PIN fields and a keyboard view, with "下一步" passed as
		// its label.
		UIPassRandomFreeQwerty uiPassRandomQwerty = new UIPassRandomFreeQwerty(
				this, et_old_password, et_new_password, et_confirm_password,
				keyboard, "下一步");
		ViewUtil.setRandomFreeQwertyEdit(this, et_old_password,
				et_new_password, et_confirm_password, uiPassRandomQwerty);

		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String oldPassword = et_old_password.getText().toString();
				String newPassword = et_new_password.getText().toString();
				String confirmPassword = et_confirm_password.getText()
						.toString();
				
				// The fields are cleared after being read, so every attempt, valid or not, starts
				// again with empty fields.
				ViewUtil.clearPswEdit(et_old_password, et_new_password, et_confirm_password, null);
				ViewUtil.hideSysKeyboard(et_old_password, et_new_password, et_confirm_password, null, ActivityUkeyChangePassword.this);
				
				// The order is: old, new or confirm blank, then mismatch, then all three at least
				// 6 characters long. For example, old "12345" with new and confirm "123456" passes
				// the mismatch check but fails on length and gets the 6-digit hint.
				if (StringUtil.isBlank(oldPassword)) {
					Common.showHintDialog(ActivityUkeyChangePassword.this, "请输入原PIN码！");
				} else if (StringUtil.isBlank(newPassword)) {
					Common.showHintDialog(ActivityUkeyChangePassword.this, "请输入新PIN码！");
				} else if (StringUtil.isBlank(confirmPassword)) {
					Common.showHintDialog(ActivityUkeyChangePassword.this, "请再次输入新PIN码！");
				} else if (!newPassword.equals(confirmPassword)) {
					Common.showHintDialog(ActivityUkeyChangePassword.this, "新PIN码两次输入不一致，请重新输入！");
				} else if(oldPassword.length() >= 6&&newPassword.length() >= 6&&confirmPassword.length() >= 6) 
				{
					// The loader instance is obtained with Config.ftBankPath, and the callback's
					// result carries an Integer.
					FtBankLoader.getInstance(ActivityUkeyChangePassword.this,Config.ftBankPath).changePin(ActivityUkeyChangePassword.this, oldPassword, newPassword, new FTCallback<String, Integer>() {

						@Override
						public void onResult(FTUserErrCode errCode, String promptMsg, Integer result) {
							// On a wrong PIN, result is shown as the remaining tries. A result of
							// 2, for example, reads "PIN码错误，剩余次数为2次。".
							if (errCode == FTUserErrCode.FT_PASSWORD_WRONG) {
								Common.showHintDialog(ActivityUkeyChangePassword.this,
										"PIN码错误，剩余次数为" + result + "次。");
							} else if(FTUserErrCode.FT_SUCCESS == errCode){
								
									// The success screen is started without finishing this
									// activity.
									Intent intent = new Intent(ActivityUkeyChangePassword.this,ActivityUKeyPasswordSetupSuccess.class);
									startActivity(intent);									
							}else{
								Common.showHintDialog(ActivityUkeyChangePassword.this, promptMsg);
							}																			
						}

						@Override
						public void onShowUI(FTCallback.UICallbackType type, String promptMsg) {
							// FT_CLOSE_LOADING dismisses both the loading indicator and any
							// dialog, and FTF_USER_CHANGE_PIN shows a prompt with no button. Every
							// other UI type shows the loading indicator.
							if (type == FTCallback.UICallbackType.FT_CLOSE_LOADING) {
								Common.cancelLoading();
								Common.cancelDialogBuilder();
							} else if (type == FTCallback.UICallbackType.FTF_USER_CHANGE_PIN) {
								Common.showNoButtonDialog(ActivityUkeyChangePassword.this, promptMsg);
							} else {
								Common.showLoading(ActivityUkeyChangePassword.this);
							}
						}
					});
				}else{
					Common.showHintDialog(ActivityUkeyChangePassword.this, "PIN码不能少于6位！");
				}
			}
		});

	}

	

}
