/*
 * Collects a payee's mobile number and name, either typed in or filled from a contact picker, and
 * submits them as a new payee. onCreate calls initData before initView because the listeners set
 * in initView use the views that initData finds. Tapping the find row starts
 * ActivityPayerlists4mpRadio for a result, and onActivityResult copies the returned number and
 * name into the inputs. The confirm button checks both fields, then requestAALinkAdd sends them
 * and opens ActivityPayeeAddResult once a response with a map arrives.
 */
package com.gallalin.ui.aa.payee_mgt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.aa.BusinessService;
import com.gallalin.ui.aa.initiate.ActivityPayerlists4mpRadio;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

/**
 * @ClassName: ActivityPayeeAdd
 * @Description: 新增付款人管理界面1-add payee
 */
public class ActivityPayeeAdd extends ActivityBase implements BusinessService {
	private Button btn_confirm;
	private EditText et_aa_payee_phone;
	private EditText et_aa_payee_name;
	private LinearLayout tl_findPhone;
	/**
	 * Snapshot of the inputs taken at each confirm tap; requestAALinkAdd reads these fields, not
	 * the EditTexts.
	 */
	String aa_payee_phone;
	String aa_payee_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aa_payee_add_input);
		setTitle(getResources().getString(R.string.AA_SKRWH));
		setBtnBack();
		setBtnTitleRight();
		initData();
		initView();
	}

	@Override
	public void initView() {
		tl_findPhone.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("title", getResources().getString(R.string.AA_SKRWH));
				intent.setClass(TLApplication.currentActivity,
						ActivityPayerlists4mpRadio.class);
				// Request code 12 starts the picker, which receives this screen's title string
				// under "title".
				startActivityForResult(intent, 12);
			}
		});
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				aa_payee_phone=et_aa_payee_phone.getText().toString();
				aa_payee_name=et_aa_payee_name.getText().toString();
				// The phone is checked before the name, so with both blank only the phone hint
				// appears; a failed check sends nothing.
				if(StringUtil.isBlank(aa_payee_phone)){
					Common.showHintDialog(TLApplication.currentActivity, "请输入手机号码！");
				}else if(StringUtil.isBlank(aa_payee_name)){
					Common.showHintDialog(TLApplication.currentActivity, "请输入客户名称！");
				}else{
					ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
					requestAALinkAdd();
				}
			}
		});

	}

	@Override
	public void initData() {
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		et_aa_payee_phone = (EditText) findViewById(R.id.et_aa_payee_phone);
		et_aa_payee_name = (EditText) findViewById(R.id.et_aa_payee_name);
		tl_findPhone=(LinearLayout) findViewById(R.id.tl_findPhone);
	}

	private void requestAALinkAdd() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		// Creates the map when a new RequestBaseInfo has none, so the put calls below have a map
		// to write into.
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "ArOXxDEpGgwkGXUJAPKC";
		rbi.customerId = AccountInfo.accountMap.get("customerId");
		rbi.log_opType = "4";
		rbi.trxCode = "017002";
		rbi.appKey = AccountInfo.accountMap.get("appKey");

		rbi.map.put("mobileNo", aa_payee_phone);
		rbi.map.put("customerNameCN", aa_payee_name);

		Common.showLoading(ActivityPayeeAdd.this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {

					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						Common.cancelLoading();
						// Only a response carrying a map opens the result screen; otherwise the
						// loading dialog closes and the form keeps its inputs.
						if (responseBaseInfo.map != null) {
							Intent intent = new Intent();
							intent.setClass(TLApplication.currentActivity,
									ActivityPayeeAddResult.class);
							startActivityForResult(intent, 11);
						}

					}

				});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// no result data when the picker was left without a choice
		if (data == null) {
			return;
		}
		// The request code is not checked, so any returning screen that supplies data overwrites
		// both fields with its "phoneNumber" and "phoneName" extras.
		et_aa_payee_phone.setText(data.getStringExtra("phoneNumber"));
		et_aa_payee_name.setText(data.getStringExtra("phoneName"));
		
	}
}
