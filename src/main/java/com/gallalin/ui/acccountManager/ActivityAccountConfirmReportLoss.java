/*
 * Confirms reporting an account as lost. It shows the number and alias from the "list" extra and
 * takes a password in a field set up by ViewUtil.setRandomEdit. After a two-button confirmation it
 * sends the account number, the password, and the certificate type and number held in
 * AccountInfo.accountMap. A response with a non-null map opens ActivityAccountReportLossComplete
 * with the "position" extra passed on. Unlike the delete and alias screens, this one leaves
 * AccountInfo.AccountList unchanged.
 */
package com.gallalin.ui.acccountManager;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

/**
 * 确认挂失页面
 *
 */
public class ActivityAccountConfirmReportLoss extends ActivityBase {
	EditText et_pass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_confirm_report_loss);
		initView();
	}

	@SuppressWarnings("unchecked")
	private void initView() {
		setTitle(getResources().getString(R.string.ACCOUNT_CONFIRM_REPORT_LOSS));
		setBtnBack();
		setBtnTitleRight();
		TextView tv_account = (TextView) findViewById(R.id.tv_account);
		TextView tv_other_name = (TextView) findViewById(R.id.tv_other_name);
		
		et_pass = (EditText) findViewById(R.id.et_pass);
		ViewUtil.setRandomEdit(this, et_pass);
		// The map comes from the "list" extra; its account number is kept for the request when the
		// user confirms.
		final HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("list");
		tv_account.setText(map.get("accountNo"));
		tv_other_name.setText(map.get("accountAlias"));
	
		Button btn_confirm_delete = (Button) findViewById(R.id.btn_confirm_delete);
		btn_confirm_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String password = et_pass.getText().toString();
				if (StringUtil.isBlank(password)) {
					Common.showHintDialog(ActivityAccountConfirmReportLoss.this, "请输入密码！");
				} else {
					// The field is cleared before the dialog, so a user who cancels must type the
					// password again. On submit, the captured value is still passed.
					et_pass.setText("");
					Common.showDoubleBtnDialog(ActivityAccountConfirmReportLoss.this, "确定挂失该账号吗？",
							new Common.mCustomDialogCallBack() {
								public void onSubmit(Dialog dialog) {
									
									requestAccReportLostService(map.get("accountNo"), password);
								}
								public void onCancle() {
								}
							});
				}
			}
		});
	}

	private void requestAccReportLostService(final String AccountNo, String password) {
		// The certificate values come from accountMap rather than from the account's own map.
		// HashMap accepts nulls, so a missing key goes into the request as null.
		String certType = AccountInfo.accountMap.get("certType");
		String certNo = AccountInfo.accountMap.get("certNo");

		RequestBaseInfo rbi = new RequestBaseInfo();
		if (null == rbi.map)
			rbi.map = new HashMap<String, String>();
		rbi.messageID = "FolNjKqJYzBiFyzfTVHn";
		// appKey comes from UserInfo.appKey here, while the delete and alias requests read it from
		// AccountInfo.accountMap.
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.trxCode = "002004";
		rbi.log_opType = "15";
		rbi.map.put("accountNo", AccountNo);
		rbi.map.put("password", password);
		rbi.map.put("certType", certType);
		rbi.map.put("certNo", certNo);
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						// Only a non-null response map moves on to the complete screen; otherwise
						// the screen stays as it is.
						if (responseBaseInfo.map != null) {
							Common.cancelLoading();
							Intent intent = new Intent();
							// The position is passed on unchanged so the complete screen can find
							// the same entry.
							intent.putExtra("position", getIntent().getStringExtra("position"));
							intent.setClass(ActivityAccountConfirmReportLoss.this,
									ActivityAccountReportLossComplete.class);
							startActivityForResult(intent, 11);
						}
					}
				});
	}
}
