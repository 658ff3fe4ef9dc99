/*
 * Shows an existing payee passed in as the "map" extra and lets the user delete it or save an
 * edited alias, each after a confirm dialog. Both requests derive the bank-type sign from the
 * map's "trxCode" by comparing it with the three Common transaction codes. When the response has a
 * non-null map, each request opens the shared completion screen with its own message. The alias
 * field is bound in showTextView during initView and read again at save time.
 */
package com.gallalin.ui.transfer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

/**
 * 收款人列表删除
 */
public class ActivityTransferAccountCollectorListDelete extends ActivityBase {
	/**
	 * Bound in showTextView; it holds the only editable value, which is sent as recAlias when
	 * saving.
	 */
	EditText et_collector_othername;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_account_collector_list_delete);
		initView();
	}

	private void initView() {
		setTitle(getResources().getString(R.string.TRANSFER_ACCOUNT_PAYEE_LIST));
		setBtnBack();
		setBtnTitleRight();
		
		// The values read from this map are recAccount, recAccountName, recAlias, trxCode, and
		// recBankName for flag "1".
		final HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		showTextView(map);
		View viewLine = findViewById(R.id.viewLine);
		TableRow tr_open_bank = (TableRow) findViewById(R.id.tr_open_bank);
		// Flag "0" hides the bank row and "1" shows it with recBankName; any other flag leaves the
		// layout's default visibility.
		if("0".equals(getIntent().getStringExtra("flag"))){
			viewLine.setVisibility(View.GONE);
			tr_open_bank.setVisibility(View.GONE);
		} else if("1".equals(getIntent().getStringExtra("flag"))){
			viewLine.setVisibility(View.VISIBLE);
			tr_open_bank.setVisibility(View.VISIBLE);
			TextView tv_open_bank = (TextView) findViewById(R.id.tv_open_bank);
			tv_open_bank.setText(map.get("recBankName"));
		}
		
		Button btn_delete = (Button) findViewById(R.id.btn_delete);
		Button btn_edit = (Button) findViewById(R.id.btn_edit);
		btn_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtil.hideSysKeyboard(ActivityTransferAccountCollectorListDelete.this);
				Common.showDoubleBtnDialog(
						ActivityTransferAccountCollectorListDelete.this,
						"您是否确定要删除所选收款人？", "确定删除", "取消", new Common.mCustomDialogCallBack() {
							
							@Override
							public void onSubmit(Dialog dialog) {
								requsetDeletCollector(map);
							}
							
							@Override
							public void onCancle() {
							}
						});
			}
		});
		btn_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtil.hideSysKeyboard(ActivityTransferAccountCollectorListDelete.this);
				Common.showDoubleBtnDialog(
						ActivityTransferAccountCollectorListDelete.this,
						"您是否确定要保存所选收款人？", "确定", "取消", new Common.mCustomDialogCallBack() {
							
							@Override
							public void onSubmit(Dialog dialog) {
								requsetEditCollector(map);
							}
							
							@Override
							public void onCancle() {
							}
						});
			}
		});
	}
	
	/**
	 * 收款人列表删除接口
	 */
	private void requsetDeletCollector(final HashMap<String, String> map) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "YUKfVPGrnuxlqfiZFJlD";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "3";

		// The map's trxCode is both the request's transaction code and the source of recBankType
		// below.
		rbi.trxCode = map.get("trxCode");
		rbi.map.put("recAccount", map.get("recAccount"));
		rbi.map.put("customerId", UserInfo.SSID);
		 //标识=0,本行;标识=1,它行大额;标识=2,它行小额 
		String sign = "";
		if(Common.trxCode_IN.equals(map.get("trxCode"))){
			sign = "0";
		}else if(Common.trxCode_OUT.equals(map.get("trxCode"))){
			sign = "1";
		}else if(Common.trxCode_SMALL.equals(map.get("trxCode"))){
			sign = "2";
		}
		rbi.map.put("recBankType", sign);

		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						// Only a response with a map closes the loading indicator and moves on;
						// otherwise the screen stays as it is.
						if (responseBaseInfo.map != null) {
							Common.cancelLoading();
							Intent intent = new Intent();
							// Passes the payee map on to the completion screen with the success
							// text it displays.
							intent.putExtra("map", map);
							intent.putExtra("alert_message", "收款人已成功删除!");
							intent.setClass(ActivityTransferAccountCollectorListDelete.this, 
									ActivityTransferAccountCollectorListDeleteComplete.class);
							startActivityForResult(intent, 11);
						}
					}
				});
	}
	
	/**
	 * 收款人列表修改接口
	 */
	private void requsetEditCollector(final HashMap<String, String> map) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "WudKReaQVBeLMpWFltEv";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "3";

		rbi.trxCode = map.get("trxCode");
		// Reads the alias text at request time, so edits made on this screen are saved; all other
		// fields come unchanged from the passed map.
		rbi.map.put("recAlias", et_collector_othername.getText().toString());
		rbi.map.put("recBankName", map.get("recBankName"));
		rbi.map.put("recAccount", map.get("recAccount"));
		rbi.map.put("customerId", UserInfo.SSID);
		 //标识=0,本行;标识=1,它行大额;标识=2,它行小额 
		String sign = "";
		if(Common.trxCode_IN.equals(map.get("trxCode"))){
			sign = "0";
		}else if(Common.trxCode_OUT.equals(map.get("trxCode"))){
			sign = "1";
		}else if(Common.trxCode_SMALL.equals(map.get("trxCode"))){
			sign = "2";
		}
		rbi.map.put("recBankType", sign);

		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						if (responseBaseInfo.map != null) {
							Common.cancelLoading();
							Intent intent = new Intent();
							intent.putExtra("map", map);
							intent.putExtra("alert_message", "收款人已成功保存!");
							intent.setClass(ActivityTransferAccountCollectorListDelete.this, 
									ActivityTransferAccountCollectorListDeleteComplete.class);
							startActivityForResult(intent, 11);
						}
					}
				});
	}

	/**
	 * 显示页面
	 * @param map
	 */
	private void showTextView(HashMap<String, String> map) {
		// Fills the read-only account and name labels and pre-fills the editable alias field from
		// the passed map.
		TextView tv_collector_account = (TextView) findViewById(R.id.tv_collector_account);
		TextView tv_collector = (TextView) findViewById(R.id.tv_collector);
		et_collector_othername = (EditText) findViewById(R.id.et_collector_othername);
		
		tv_collector_account.setText(map.get("recAccount"));
		tv_collector.setText(map.get("recAccountName"));
		et_collector_othername.setText(map.get("recAlias"));
	}

}
