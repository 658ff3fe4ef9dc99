/*
 * Takes a new alias for one account, checks it, and sends it to the server. initView reads the
 * account map from the "list" extra, shows its number and current alias, and on submit runs three
 * checks before calling requestAccAliasModifyService. A response with a non-null map counts as
 * success. The handler then writes the alias into the AccountList entry at the "position" extra
 * and keeps the default-account alias in step. It then opens the complete screen with the same
 * position, which reads the updated entry back from the shared list.
 */
package com.gallalin.ui.acccountManager;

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

public class ActivityAccountAnotherNameModify extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_another_name_modify);
		setTitle(getResources().getString(R.string.ACCOUNT_ANOTHER_NAME_MODIFY));
		setBtnBack();
		setBtnTitleRight();
		initView();
	}

	@SuppressWarnings("unchecked")
	private void initView() {
		// This is the row map that the list screen took from AccountInfo.AccountList, with
		// "accountNo" and "accountAlias" keys.
		final HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("list");
		TextView tv_account_num = (TextView) findViewById(R.id.tv_account_num);
		TextView tv_now_another_name = (TextView) findViewById(R.id.tv_now_another_name);
		tv_account_num.setText(map.get("accountNo"));
		tv_now_another_name.setText(map.get("accountAlias"));
		final EditText et_other_name = (EditText) findViewById(R.id.et_other_name);
		ViewUtil.EditHintGone(et_other_name);
		// The limit of 30 works together with the submit check below, which rejects 30 or more
		// characters, so an accepted alias has at most 29 characters.
		ViewUtil.EditControlChr(ActivityAccountAnotherNameModify.this, et_other_name, 30);
		Button btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewUtil.hideSysKeyboard(ActivityAccountAnotherNameModify.this);
				String other_name = et_other_name.getText().toString();
				// The checks run in order: blank, then length, then characters. For example, "ab
				// c" passes the first two and is rejected by isReguler because of the space.
				if(StringUtil.isBlank(other_name)){
					Common.showHintDialog(ActivityAccountAnotherNameModify.this, "请输入新的别名");
				}else if (other_name.length() >= 30) {
					Common.showHintDialog(ActivityAccountAnotherNameModify.this, "输入的别名过长");
				} else if (!isReguler(other_name)) {
					Common.showHintDialog(ActivityAccountAnotherNameModify.this, "新别名不能设置为特殊字符及空格键，请重新输入！");
				}else {
					requestAccAliasModifyService(map.get("accountNo"), other_name);
				}
			}
		});
		
		
	}

	/**
	 * 校验字符：只允许汉字、数字、字母及 _ . ( )
	 */
	private boolean isReguler(String s) {
		// result starts true and is only ever set to true, so the method returns false at the
		// first disallowed character and true otherwise. "账户_1" passes, while "a-b" fails at '-'.
		boolean result = true;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// 0x4e00 to 0x9fa5 is the common CJK ideograph range; full-width punctuation such as
			// '（' lies outside it and is rejected.
			if (c >= 0x4e00 && c <= 0x9fa5) { // 中文汉字
				result = true;
			} else {
				// The char code is compared with the ASCII ranges 48 to 57, 65 to 90 and 97 to
				// 122, plus '_', '.', '(' and ')'.
				int asciiCode = (int) c;
				if ((asciiCode <= 57 && asciiCode >= 48) // '0'-'9'
						|| (asciiCode <= 90 && asciiCode >= 65) // 'A'-'Z'
						|| (asciiCode <= 122 && asciiCode >= 97) // 'a'-'z'
						|| asciiCode == '_' || asciiCode == '.'
						|| asciiCode == '(' || asciiCode == ')') {
					result = true;
				} else {
					return false;
				}
			}
		}
		return result;
	}
	
	private void requestAccAliasModifyService(final String accountNo, final String accountAlias){
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (null == rbi.map)
			rbi.map = new HashMap<String, String>();
		rbi.messageID = "CLdBtJaPreJYnBkBFwUL";
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.log_opType = "12";
		// This matches the "002003" business check that the list screen runs before this screen
		// can be reached.
		rbi.trxCode = "002003";
		rbi.customerId = UserInfo.SSID;
		rbi.map.put("accountNo", accountNo);
		rbi.map.put("accountAlias", accountAlias);
		
		Common.showLoading(ActivityAccountAnotherNameModify.this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						// Only a non-null response map is treated as success; otherwise the shared
						// list and the navigation stay unchanged.
						if (responseBaseInfo.map != null) {
							String positionStr = getIntent().getStringExtra("position");
							int position = Integer.parseInt(positionStr);
							// Writing into the shared list lets the complete screen and the
							// account list read the new alias. Putting accountNo again leaves it
							// the same.
							AccountInfo.AccountList.get(position).put("accountNo", accountNo);
							AccountInfo.AccountList.get(position).put("accountAlias", accountAlias);
							// If the renamed account is the default one, accountMap's
							// "defaultAccountAlias" is updated too, so both places show the same
							// alias.
							if(StringUtil.isNotBlank(AccountInfo.accountMap.get("defaultAccountNo")) && AccountInfo.accountMap.get("defaultAccountNo").equals(accountNo)){
								AccountInfo.accountMap.put("defaultAccountAlias", accountAlias);
							}
							Common.cancelLoading();
							Intent intent = new Intent();
							intent.putExtra("position", positionStr);
							intent.setClass(ActivityAccountAnotherNameModify.this, ActivityAccountAnotherNameModifyComplete.class);
							startActivityForResult(intent, 11);
						}
					}
				});
	}
}
