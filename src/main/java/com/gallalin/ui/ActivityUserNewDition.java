/*
 * Shows the installed version and asks the server for a newer one. onCreate displays
 * UserInfo.VERSION_NAME with a placeholder explanation, then requestCheckUpdate sends the version
 * from Common.getSystemVersionName under transaction code 110. The reply's vnum and vdes go to
 * initView, which shows or hides the update button. Pressing the button compares the stored
 * current version with vnum, and then either reports being up to date or offers a download dialog.
 * Confirming the dialog clears UserInfo.isMustUpdate, starts NotificationUpdateActivity and sets
 * the download flag through TLApplication.setDownLoad.
 */
package com.gallalin.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.updateversion.NotificationUpdateActivity;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.HashMap;

public class ActivityUserNewDition extends ActivityBase {

	private TextView tv_get_dition_info = null;
	private TextView tv_new_dition_explain = null;
	private Button update_btn = null;

	/**
	 * Set once in onCreate from UserInfo.VERSION_NAME; the update button compares it with the
	 * server's version string.
	 */
	private String currentVersion = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.user_new_dition);
		setTitle(getResources().getString(R.string.USER_NEW_DITION));
		setBtnTitleRight();
		setBtnBackToPlace(ActivityUserSetup.class);

		tv_get_dition_info = (TextView) findViewById(R.id.tv_get_dition_info);
		tv_new_dition_explain = (TextView) findViewById(R.id.tv_new_dition_explain);
		update_btn = (Button) findViewById(R.id.update_btn);

		currentVersion = UserInfo.VERSION_NAME;
		tv_get_dition_info.setText(currentVersion);

		tv_new_dition_explain.setText("暂未获得最新版本信息");

		requestCheckUpdate();
	}

	private void initView(final String newestVersion, final String message) {

		// A null or blank vnum, including the nulls passed when the reply has no map, hides the
		// button and keeps the placeholder text.
		if (StringUtil.isBlank(newestVersion)) {
			tv_new_dition_explain.setText("暂未获得最新版本信息");
			update_btn.setVisibility(View.GONE);
		} else {
			tv_new_dition_explain.setText(newestVersion);
			update_btn.setVisibility(View.VISIBLE);
		}

		update_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final String cString = tv_new_dition_explain.getText()
						.toString();

				// The comparison is exact string equality. For example, 1.2 against 1.2.0 counts
				// as different, so the download dialog is offered.
				if (currentVersion.equals(newestVersion)) {
					Common.showHintDialog(ActivityUserNewDition.this,
							"您已是最新版本！");
				} else {
					showUpdateDialog(message);
				}
			}
		});
	}

	private void showUpdateDialog(String message) {
		Common.showDoubleBtnDialog(ActivityUserNewDition.this, message, "下载",
				"取消", new Common.mCustomDialogCallBack() {
					@Override
					public void onSubmit(Dialog dialog) {
						UserInfo.isMustUpdate = false;
						Intent intent = new Intent(ActivityUserNewDition.this,
								NotificationUpdateActivity.class);
						startActivity(intent);
						TLApplication.setDownLoad(true);
					}

					@Override
					public void onCancle() {

					}
				});
	}

	private void requestCheckUpdate() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}

		String version = Common.getSystemVersionName(ActivityUserNewDition.this);
		rbi.messageID = "zIDKMssgmPaXNjLYKesc";
		// The customer id and app key are left empty; this request does not carry the logged-in
		// user fields that the other screens send.
		rbi.customerId = "";
		rbi.appKey = "";
		rbi.log_opType = "4";
		rbi.trxCode = "110";
		rbi.map.put("version", version);
		rbi.map.put("phoneType", "andriod");

		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {

					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {

						// Both branches cancel loading. A reply without a map still reaches
						// initView, with nulls, so the button ends up hidden.
						if (responseBaseInfo.map != null) {
							String versionCode = responseBaseInfo.map
									.get("vnum");
							String message = responseBaseInfo.map.get("vdes");
							initView(versionCode, message);
							Common.cancelLoading();
						} else {
							initView(null, null);
							Common.cancelLoading();
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns to ActivityUserSetup, the same target as the header back button set
		// in onCreate; returning true consumes every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback(ActivityUserSetup.class);
		}
		return true;
	}
}
