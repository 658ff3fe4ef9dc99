/*
 * Collects one payer's phone number and name, either typed in or filled in from a picker screen
 * started for a result. It checks that both are non-blank and then sends a single-payer query to
 * the server. If the first returned row has a rem of "--", it hands the name and number back to
 * the caller under the extra "map" with result code 21. Otherwise it shows the rem text or a
 * no-record hint.
 */
package com.gallalin.ui.aa.initiate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.aa.BusinessService;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

/**
 * 添加付款人
 */
public class ActivityAddPayer extends ActivityBase implements BusinessService {

	/**
	 * 确认按钮
	 */
	private Button btn_confirm;
	/**
	 * 输入付款人手机号
	 */
	private EditText et_aa_payee_phone;

	/**
	 * 输入付款人姓名
	 */
	private EditText et_aa_payee_name;
	/**
	 * 选择付款人
	 */
	private LinearLayout tl_findPhone;
	
	/**
	 * Holds the payer sent back to the caller; each successful query overwrites the same two keys.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentView(R.layout.aa_payee_add_input);
		setTitle(this.getResources().getString(R.string.AA_FQ));
		setBtnBack();
		setBtnTitleRight(); // 设置左右布局按钮和文字

		// initData must run first, because initView attaches listeners to the views that initData
		// looks up.
		initData();
		initView();
	}

	@Override
	public void initView() {
		tl_findPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("title", getResources().getString(R.string.AA_FQ));
				intent.setClass(TLApplication.currentActivity, ActivityPayerlists4mpRadio.class);
                // The chosen payer comes back through onActivityResult, which does not check
                // request code 12.
                startActivityForResult(intent, 12);
			}
		});

		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keyboard is hidden first so it does not cover the hint dialogs below.
				ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
				
				String phoneNumber = et_aa_payee_phone.getText().toString();
				String phoneName = et_aa_payee_name.getText().toString();

				// The phone is checked before the name, so when both are blank only the phone hint
				// appears.
				if (StringUtil.isBlank(phoneNumber)) {
					Common.showHintDialog(TLApplication.currentActivity, "请输入付款人手机号");
					return;
				}

				if (StringUtil.isBlank(phoneName)) {
					Common.showHintDialog(TLApplication.currentActivity, "请输入付款人姓名");
					return;
				}

				// Both values are sent exactly as typed, without trimming.
				AALinkQuerySingle(phoneNumber, phoneName);

			}
		});

	}

	@Override
	public void initData() {
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		et_aa_payee_phone = (EditText) findViewById(R.id.et_aa_payee_phone);
		et_aa_payee_name = (EditText) findViewById(R.id.et_aa_payee_name);
		tl_findPhone = (LinearLayout) findViewById(R.id.tl_findPhone);
	}

	/**
	 * 单个付款人查询
	 * @param mobileNo
	 *            付款人手机号
	 * @param customerNameCN
	 *            付款人姓名
	 */
	private void AALinkQuerySingle(final String mobileNo, final String customerNameCN) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		// This guard covers a RequestBaseInfo whose map field starts out null.
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "QjOuxDHkxkoddQaQimMf";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "017001";
		rbi.log_opType = "4";// 记录日志专用
		// Sends a single record in the form phone|name|amount#, with the amount fixed at 0.00
		// because this call only looks the payer up.
		rbi.map.put("AAPayString", mobileNo + "|" + customerNameCN + "|" + "0.00" + "#");
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// The loading indicator is dismissed before any branch, so every response outcome
				// clears it.
				Common.cancelLoading();
				// The response needs a non-null map and at least one list row, and only the first
				// row is read.
				if (responseBaseInfo.map != null && responseBaseInfo.listInfo != null
						&& responseBaseInfo.listInfo.size() > 0) {
					String rem = responseBaseInfo.listInfo.get(0).get("rem");
					// Only the exact text "--" counts as success; any other rem is shown to the
					// user as the message.
					if ("--".equals(rem)) {
						Intent intent = new Intent();
						map.put("customerNameCN", customerNameCN);
						map.put("mobileNo", mobileNo);
						intent.putExtra("map", map);
						gobackWithResult(21, intent);
					} else {
						Common.showHintDialog(TLApplication.currentActivity, rem);
					}

				} else {
					Common.showHintDialog(TLApplication.currentActivity, "查询无记录");
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 未选择付款人直接返回时没有数据
		if (data == null) {
			return;
		}
		
		et_aa_payee_phone.setText(data.getStringExtra("phoneNumber"));
		et_aa_payee_name.setText(data.getStringExtra("phoneName"));
	}

}
