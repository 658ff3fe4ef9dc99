/*
 * Lets the user pay into an account whose number and name arrive as Intent extras, choosing the
 * paying account from the signed accounts in AccountInfo. onCreate either shows a dialog that
 * leaves the page, when there is no eligible paying account, or builds the view. Confirming runs
 * two chained requests: an account check, then a repeat-transfer warning. The warning's callback
 * assembles the map passed to ActivityScanTransferNext. The loading indicator shown before the
 * first request stays up across both requests and is cancelled in their ending branches. The field
 * payaccount is shared between the picker callback and the confirm button.
 */
package com.gallalin.ui.scan;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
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

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 扫码转账
 *
 */
public class ActivityScanTransfer extends ActivityBase {
	/**
	 * Currently selected paying account. initView sets it to the first signed account, the picker
	 * replaces it, and the confirm button reads it at submission.
	 */
	private String payaccount="";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.scan_transfer);
		setTitle("扫一扫转账");
		setBtnBack();
		// Only accounts returned by getHaveSignAccountList can pay; a null or empty list blocks
		// the whole page.
		final ArrayList<String> list = AccountInfo.getHaveSignAccountList(AccountInfo.AccountList);
		if (list==null || list.size() == 0) {
			Common.showOneBtnDialog(this, "当前账号不能为付款账号！", new Common.onSubmitClickListener() {
				@Override
				public void onSubmitClick() {
					// goback runs only after the user dismisses the dialog, so the views are never
					// built without a paying account.
					goback();
				}
			});
		}else{
			initView(list);
		}
	}
	private void initView(final ArrayList<String> list){
		final TextView tv_transfer_amt = (TextView) findViewById(R.id.tv_transfer_amt);
		final EditText et_transfer_amt = (EditText) findViewById(R.id.et_transfer_amt);
		final TextView tv_rec_account = (TextView) findViewById(R.id.tv_rec_account);
		final TextView tv_rec_name = (TextView) findViewById(R.id.tv_rec_name);
		final TextView sp_pay_account = (TextView) findViewById(R.id.sp_pay_account);
		final TextView tv_pay = (TextView) findViewById(R.id.tv_pay);
		final TextView tv_rec = (TextView) findViewById(R.id.tv_rec);
		// Receiving account and name come from the Intent extras "accountNo" and "accountName";
		// both are shown as given.
		final String recAccount = getIntent().getStringExtra("accountNo");
		tv_rec_account.setText(recAccount);
		tv_rec_name.setText(getIntent().getStringExtra("accountName"));
		payaccount = list.get(0);
		sp_pay_account.setText(payaccount);
		// Labels show only the last four characters, e.g. "6228480012345678" gives 储蓄卡（5678）, so
		// both account strings need at least four characters.
		tv_rec.setText("储蓄卡（"+recAccount.subSequence(recAccount.length()-4, recAccount.length())+"）");
		tv_pay.setText("储蓄卡（"+payaccount.subSequence(payaccount.length()-4, payaccount.length())+"）");
		// Picker entries come from the same list, so position indexes straight back into it; a
		// pick updates the field and both labels together.
		initPopWindow(this, getString(R.string.PROMPT_CHANGE_PAY_ACCOUNT), 0, list, new onItemClick() {
			@Override
			public void onItemClickListener(String data, int position) {
				payaccount = list.get(position);
				sp_pay_account.setText(payaccount);
				tv_pay.setText("储蓄卡（"+payaccount.subSequence(payaccount.length()-4, payaccount.length())+"）");
			}
		});
		sp_pay_account.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopWindow.togglePopwindow(v);
			}
		});
		et_transfer_amt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable edt) {
				// Limits the amount to two decimals and mirrors the text into tv_transfer_amt with
				// a 元 suffix.
				String temp = edt.toString();
				int posDot = temp.indexOf(".");
				if (posDot < 0) {
					tv_transfer_amt.setText(temp+"元");
				} else {
					// A leading dot is removed, so ".5" becomes "5"; edits made here fire
					// afterTextChanged again, and that nested call labels the corrected text.
					if (posDot == 0) {
						edt.delete(0, 1);
					} else if ((temp.length() - posDot - 1) > 2) {
						edt.delete(posDot + 3, posDot + 4);
					}
					tv_transfer_amt.setText(edt.toString()+"元");
				}
			}
		});
		
		final Button btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The blank check trims the text, but the untrimmed text is what
				// requestAccountCheck receives.
				if (StringUtil.isBlank(et_transfer_amt.getText().toString().trim())) {
					Common.showHintDialog(ActivityScanTransfer.this, "请输入金额");
				}else if(payaccount.equals(recAccount)){
					Common.showHintDialog(ActivityScanTransfer.this, "收款账号不能与付款账号相同");
				}else{
					requestAccountCheck(payaccount, recAccount, getIntent().getStringExtra("accountName"), et_transfer_amt.getText().toString());
				}
			}
		});
	}
	/**
	 * 本行信息校验
	 */
	private void requestAccountCheck(final String payaccount,final String reAccountNum,final String reAccountName,final String amount) {
		// Only the receiving account and name are sent for the check; the paying account and
		// amount ride along in the closure for the next step.
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) rbi.map = new HashMap<String, String>();
		rbi.messageID = "kyJybWTFsABmaQfKmyCP";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "003018";
		rbi.log_opType = "4";
		rbi.map.put("recAccount", reAccountNum);
		rbi.map.put("recAccountName", reAccountName);
		rbi.map.put("flag", "2");
		rbi.map.put("currencyType", "01");
		rbi.map.put("cashFlag", "2");
		// This indicator also covers requestRepeatWarn; it is cancelled only in the branches that
		// end the flow.
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// A non-null response map counts as a passed check; a null map is reported as
				// 非本行账号 and stops the flow.
				if (responseBaseInfo.map != null) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("recAccount", reAccountNum);
					map.put("recAccountName", reAccountName);
					map.put("transferSum", amount);
					// Key "amount" carries the paying account number, not the sum;
					// requestRepeatWarn sends it as payAccount.
					map.put("amount", payaccount);
					requestRepeatWarn(map);
				}else{
					Common.cancelLoading();
					Common.showHintDialog(ActivityScanTransfer.this,"非本行账号");
				}
			}
		});
	}
	/**
	 * 重复扣账警告
	 */
	private void requestRepeatWarn(final HashMap<String, String> map) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) rbi.map = new HashMap<String, String>();
		rbi.messageID = "VYPexNayXbvhFQjEVTCY";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "003018";
		rbi.log_opType = "4";
		rbi.map.put("payAccount", map.get("amount"));
		rbi.map.put("recAccount", map.get("recAccount"));
		rbi.map.put("isRetransferType", "1");
		rbi.map.put("transferSum", map.get("transferSum"));
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// These keys are added before the outcome is checked, so the forwarded map holds
				// account (the paying account again), checkBox "1", empty recAlias and remark, and
				// transferType "2".
				map.put("checkBox", "1");
				map.put("account", map.get("amount"));
				map.put("recAlias", "");
				map.put("remark", "");
				map.put("transferType", "2");
				// A positive count, e.g. 1, asks the user to confirm a possible repeat before
				// continuing; 0 goes straight on; a missing or blank count shows the server's "em"
				// message.
				if (responseBaseInfo.map != null && StringUtil.isNotBlank(responseBaseInfo.map.get("isRetransferCount"))) {
					Common.cancelLoading();
					int isRetransferCount = Integer.parseInt(responseBaseInfo.map.get("isRetransferCount"));
					if (isRetransferCount > 0) {
						Common.showDoubleBtnDialog(ActivityScanTransfer.this, getResources().getString(R.string.TRANSFER_REPEAT_TRANSFER), new Common.mCustomDialogCallBack() {
							@Override
							public void onSubmit(Dialog dialog) {
								Intent intent = new Intent();
								intent.putExtra("map", map);
								intent.setClass(ActivityScanTransfer.this,ActivityScanTransferNext.class);
								startActivityForResult(intent, 11);
							}
							@Override
							public void onCancle() {
							}
						});
					} else {
						Intent intent = new Intent();
						intent.putExtra("map", map);
						intent.setClass(ActivityScanTransfer.this,ActivityScanTransferNext.class);
						startActivityForResult(intent, 11);
					}
				} else {
					Common.cancelLoading();
					Common.showOneBtnDialog(ActivityScanTransfer.this, responseBaseInfo.map.get("em"));
				}
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls goback, and the method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		return false;
	}
}
