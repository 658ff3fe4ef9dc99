/*
 * Shows the user settings menu: six fixed labels go into an ArrayList, are drawn through
 * VersionAdapter, and each tap is routed by its list position. The first five entries open their
 * settings screen with request code 11, or, while UserInfo.SSID is blank, call
 * Common.showLoginDialog with the same code and target class instead. The sixth entry reads the
 * version fields in UserInfo either to offer an update or to report the current version. Accepting
 * an update checks for Wi-Fi first and, on any other network, asks again before starting
 * NotificationUpdateActivity. The shared AbsActivityGroup.radioGroup is hidden when the menu is
 * built and shown again in onResume.
 */
package com.gallalin.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.gallalin.R;
import com.gallalin.adapter.VersionAdapter;
import com.gallalin.application.TLApplication;
import com.gallalin.info.UserInfo;
import com.gallalin.ui.limitSetup.ActivityLimitSetupIndex;
import com.gallalin.ui.lockview.ActivitySettingLockIndex;
import com.gallalin.ui.safe_setup.ActivitySafeSetupIndex;
import com.gallalin.updateversion.NotificationUpdateActivity;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.ArrayList;

public class ActivityUserSetup extends ActivityBase {
	/**
	 * Holds the menu labels in display order; a row's position is its case in the click switch, so
	 * reordering serviceNames changes which screen each row opens.
	 */
	private ArrayList<String> queryServiceList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_setup);

		initView();
	}

	private void initView() {
		// The tab bar is a static field shared with other screens; it is hidden here and shown
		// again only by onResume, when its first tab is checked.
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);
		setTitle(getResources().getString(R.string.USER_SETUP));
		setBtnBack(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goback(ActivityMore.class);
			}
		});
		ListView lv_user_setup = (ListView) findViewById(R.id.lv_user_setup);
		queryServiceList = new ArrayList<String>();
		String[] serviceNames = { "预留信息管理", "登录密码管理", "手势密码管理", "交易限额设置",
				"安全中心", 
				"版本检查" };
		 
		for (String name : serviceNames) {
			queryServiceList.add(name);
		}
		 
		VersionAdapter adapter = new VersionAdapter(this, queryServiceList);
		lv_user_setup.setAdapter(adapter);
		lv_user_setup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				switch (position) {
				case 0:// 0 预留信息管理
					// With six entries the last index is 5, so for positions 0 to 4 the second
					// test always holds and only a blank SSID decides whether the login dialog
					// appears instead of the target screen.
					if (StringUtil.isBlank(UserInfo.SSID) && position != queryServiceList.size() - 1) {
						Common.showLoginDialog(ActivityUserSetup.this,
								new Intent(), 11,
								ActivityUserModifySaveInformation.class);
						break;
					}
					intent.setClass(ActivityUserSetup.this,
							ActivityUserModifySaveInformation.class);
					startActivityForResult(intent, 11);
					break;
				case 1:// 1登录密码管理
					if (StringUtil.isBlank(UserInfo.SSID) && position != queryServiceList.size() - 1) {
						Common.showLoginDialog(ActivityUserSetup.this,
								new Intent(), 11,
								ActivityUsetPasswordSetup.class);
						break;
					}
					intent.setClass(ActivityUserSetup.this,
							ActivityUsetPasswordSetup.class);
					startActivityForResult(intent, 11);
					break;
				case 2:// 2手势密码管理
					if (StringUtil.isBlank(UserInfo.SSID) && position != queryServiceList.size() - 1) {
						Common.showLoginDialog(ActivityUserSetup.this,
								new Intent(), 11,
								ActivitySettingLockIndex.class);
						break;
					}
					intent.setClass(ActivityUserSetup.this,
							ActivitySettingLockIndex.class);
					startActivityForResult(intent, 11);
					break;
				case 3:// 3交易限额设置
					if (StringUtil.isBlank(UserInfo.SSID) && position != queryServiceList.size() - 1) {
						Common.showLoginDialog(ActivityUserSetup.this,
								new Intent(), 11,
								ActivityLimitSetupIndex.class);
						break;
					}
					intent.setClass(ActivityUserSetup.this,
							ActivityLimitSetupIndex.class);
					startActivityForResult(intent, 11);
					break;
				case 4:// 4安全中心
					if (StringUtil.isBlank(UserInfo.SSID) && position != queryServiceList.size() - 1) {
						Common.showLoginDialog(ActivityUserSetup.this,
								new Intent(), 11,
								ActivitySafeSetupIndex.class);
						break;
					}
					intent.setClass(ActivityUserSetup.this,
							ActivitySafeSetupIndex.class);
					startActivityForResult(intent, 11);
					break;
				case 5:// 5版本检查
					// Version check needs no login: VERSION_FLAG chooses between the update
					// prompt, which joins the update message with the current and newest version
					// names, and a hint that shows only the current version.
					if (UserInfo.VERSION_FLAG) {
						String message = UserInfo.VERSION_MESSAGE + "\n\n当前版本：" + UserInfo.VERSION_NAME + "\n最新版本：" + UserInfo.NEW_VERSION_NAME;
						showUpdateDialog(message);
					} else {
						String message = "已是最新版本："+ UserInfo.VERSION_NAME;
						Common.showHintDialog(TLApplication.currentActivity, message);
					}
					break;

				default:
					break;
				}
			}
		});
	}
	/**
	 * 升级提示
	 */
	private void showUpdateDialog(String msg) {
		Common.showDoubleBtnDialog(ActivityUserSetup.this, msg, "立即更新", "取消",
				new Common.mCustomDialogCallBack() {

					@Override
					public void onSubmit(Dialog dialog) {

						// On Wi-Fi the download starts at once; on any other connection the user
						// must confirm again in showNetCheckDialog, whose accept path repeats
						// these same four steps.
						if (Common.isWifi(TLApplication.currentActivity)) {
							AbsActivityGroup.radioGroup.setVisibility(View.GONE);
							// isMustUpdate is cleared before the download screen starts and
							// setDownLoad(true) runs after it; cancelling either dialog changes
							// none of these.
							UserInfo.isMustUpdate = false;
							Intent intent = new Intent(
									TLApplication.currentActivity,
									NotificationUpdateActivity.class);
							ActivityUserSetup.this.startActivity(intent);
							TLApplication.setDownLoad(true);
						} else {
							showNetCheckDialog();
						}
					}

					@Override
					public void onCancle() {

					}
				});
	}

	private void showNetCheckDialog() {

		Common.showDoubleBtnDialog(ActivityUserSetup.this,
				"已检测到您目前不是WiFi网络，可能会产生高额费用。", "继续更新", "取消",
				new Common.mCustomDialogCallBack() {

					@Override
					public void onSubmit(Dialog dialog) {
						AbsActivityGroup.radioGroup.setVisibility(View.GONE);
						// 更新
						UserInfo.isMustUpdate = false;
						Intent intent = new Intent(ActivityUserSetup.this,
								NotificationUpdateActivity.class);
						ActivityUserSetup.this.startActivity(intent);
						TLApplication.setDownLoad(true);
					}

					@Override
					public void onCancle() {
					}
				});
	}
	
	@Override
	protected void onResume() {
		// Runs before super.onResume; the cast requires the group's first child to be a
		// RadioButton, and the bar stays hidden while that first button is not checked.
		if (((RadioButton) AbsActivityGroup.radioGroup.getChildAt(0)).isChecked())
			AbsActivityGroup.radioGroup.setVisibility(View.VISIBLE);
		super.onResume();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to ActivityMore, as the title back button does; returning true for every
		// key, back or not, keeps the default key handling from running.
		if (event != null && keyCode == KeyEvent.KEYCODE_BACK) {
			goback(ActivityMore.class);
		}
		return true;
	}
}
