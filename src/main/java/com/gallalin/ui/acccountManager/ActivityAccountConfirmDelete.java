/*
 * Confirms and sends the deletion of one linked account. The account map comes from the "list"
 * extra or from the "sdtkAccountNo" extra. A checkbox sets the flag sent with the request.
 * Confirming needs a non-blank login password and more than one entry in AccountList, and then a
 * yes/no dialog before requestAccDeleteService runs. When the response map is non-null, the
 * handler clears a matching default account number and removes the entry from AccountList. It then
 * opens ActivityAccountDeleteComplete with the map, the position and, on the sdtk path, a "BySdtk"
 * marker.
 */
package com.gallalin.ui.acccountManager;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
 * 确认删除页面
 *
 */
public class ActivityAccountConfirmDelete extends ActivityBase {
	/**
	 * Mirrors the checkbox as "1" or "0" and is sent as the request's "flag" field. It starts at
	 * "0" and changes only when the checkbox reports a change.
	 */
	String flag="0";

	CheckBox cb;
	EditText et_pass;
	/**
	 * The account being deleted; the confirm handler and the request both read it.
	 */
	HashMap<String, String> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_confirm_delete);
		initView();
	}

	@SuppressWarnings("unchecked")
	private void initView() {
		
		setTitle(getResources().getString(R.string.ACCOUNT_CONFIRM_DELETE));
		setBtnBack();
		setBtnTitleRight();
		
		map = (HashMap<String, String>) getIntent()
				.getSerializableExtra("list");
		TextView tv_account_num = (TextView) findViewById(R.id.tv_account_num);
		TextView tv_other_name = (TextView) findViewById(R.id.tv_other_name1);
		// Without the "list" extra or its account number (the sdtk card screen sends only
		// "sdtkAccountNo"), map is the AccountInfo entry of that number.
		if (map != null && StringUtil.isNotBlank(map.get("accountNo"))) {
			tv_account_num.setText(map.get("accountNo"));
		} else if (StringUtil.isNotBlank(getIntent().getStringExtra("sdtkAccountNo"))) {
			tv_account_num.setText(getIntent().getStringExtra("sdtkAccountNo"));
			map = AccountInfo.findAccountInfoByAccount(getIntent().getStringExtra("sdtkAccountNo"));
		}
		tv_other_name.setText(map.get("accountAlias"));
		// If this is the default account, the dialog only warns; deletion is not blocked here.
		if(StringUtil.isNotBlank(AccountInfo.accountMap.get("defaultAccountNo")) && AccountInfo.accountMap.get("defaultAccountNo").equals(map.get("accountNo"))){
			Common.showHintDialog(this, "该账号为默认账号");
		}
		
		et_pass = (EditText) findViewById(R.id.et_pass);
		ViewUtil.EditHintGone(et_pass);
		cb = (CheckBox) findViewById(R.id.cb_delet);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(
					CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					flag = "1";
				} else {
					flag = "0";
				}

			}
		});
		Button btn_confirm_delete = (Button) findViewById(R.id.btn_confirm_delete);
		btn_confirm_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String password = et_pass.getText().toString();
				if (StringUtil.isBlank(password)) {
					Common.showHintDialog(ActivityAccountConfirmDelete.this,
							"请输入登录密码");
				} else {
					// Checks the shared list before any dialog, so with a single account the
					// request is never sent.
					if(AccountInfo.AccountList.size() == 1){
						Common.showHintDialog(ActivityAccountConfirmDelete.this,"不可删除，至少存在一个下挂账户！");
					}else{
						Common.showDoubleBtnDialog(ActivityAccountConfirmDelete.this, "确定删除吗？",
								new Common.mCustomDialogCallBack() {
									public void onSubmit(Dialog dialog) {
										// The field is cleared only after the user confirms; the
										// password captured earlier is still sent.
										et_pass.setText("");
										ViewUtil.hideSysKeyboard(ActivityAccountConfirmDelete.this);
										requestAccDeleteService(map, password);
									}
									public void onCancle() {
									}
								});
					}
				}
			}
		});
	}

	private void requestAccDeleteService(final HashMap<String, String> map,
			String signPassword) {

		RequestBaseInfo rbi = new RequestBaseInfo();
		if (null == rbi.map)
			rbi.map = new HashMap<String, String>();
		rbi.messageID = "pUSAOJCjGBjHUIGgzIfA";
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.log_opType = "3";
		rbi.trxCode = "002002";
		rbi.customerId = UserInfo.SSID;
		rbi.map.put("accountNo", map.get("accountNo"));
		// flag is read when the request is built, so it carries the checkbox state at the moment
		// of confirmation.
		rbi.map.put("flag", flag);
		rbi.map.put("signPassword", signPassword);

		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						if (responseBaseInfo.map != null) {
							// Removing "defaultAccountNo" when it matches means later checks
							// against the deleted account find no default.
							if(StringUtil.isNotBlank(AccountInfo.accountMap.get("defaultAccountNo")) && AccountInfo.accountMap.get("defaultAccountNo").equals(map.get("accountNo"))){
								AccountInfo.accountMap.remove("defaultAccountNo");
							}
							String positionStr = getIntent().getStringExtra("position");
							// Without a "position" extra, the index is found with indexOf(map);
							// HashMap.equals compares entries, so a map equal in content to a list
							// element matches it.
							int position = positionStr == null ? AccountInfo.AccountList.indexOf(map) : Integer.parseInt(positionStr);
							AccountInfo.AccountList.remove(position);
							Common.cancelLoading();
							Intent intent = new Intent();
							intent.putExtra("map", map);
							// The position is forwarded as received and is null on the sdtk path.
							intent.putExtra("position", getIntent()
									.getStringExtra("position"));
							// "BySdtk" is set to "1" only when the screen was opened with
							// "sdtkAccountNo".
							if(StringUtil.isNotBlank(getIntent().getStringExtra("sdtkAccountNo"))){
								intent.putExtra("BySdtk", "1");
							}
							intent.setClass(ActivityAccountConfirmDelete.this,
									ActivityAccountDeleteComplete.class);
							startActivityForResult(intent, 11);

						}

					}
				});
	}
}
