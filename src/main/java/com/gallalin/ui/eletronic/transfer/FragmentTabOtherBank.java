/*
 * Collects an interbank transfer's payee account, receiving bank and amount inside the transfer
 * screen hosted by ActivityEletronicAcTransferInput. The bank and payee pickers are started
 * through the host activity, and onActivityResult fills the fields from whichever map comes back.
 * A payee pick triggers a server check before its bank is accepted. The host calls setMap to
 * validate the input and write recAccount and transferSum, and setIntentParams to pass the display
 * values on. setIntentParams reads acceptBankName, which only setMap refreshes from the screen, so
 * setMap is expected to run first.
 */
package com.gallalin.ui.eletronic.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.transfer.ActivityTransferAccountBankOfDeposit;
import com.gallalin.ui.transfer.ActivityTransferAccountPayeeList;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

public class FragmentTabOtherBank extends Fragment {

	private Context mwindow;
	private TextView mtvAcceptBankName;
	public EditText meditAcceptAccount;
	public EditText meditTransferAmout;
	private HashMap<String, String> payeeMap;
	/**
	 * Set only by a bank pick or by a successful payee bank check, and passed on only by
	 * setIntentParams.
	 */
	private String acceptBankNo;
	private String acceptBankName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host is expected to be ActivityEletronicAcTransferInput, because the click handlers
		// cast to it.
		mwindow = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.eletronic_ac_tab_otherbanktranslate, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		meditAcceptAccount = (EditText) view
				.findViewById(R.id.edit_accpetAccount);
		meditTransferAmout = (EditText) view
				.findViewById(R.id.edit_translateAmount);
		mtvAcceptBankName = (TextView) view.findViewById(R.id.tv_accept_bank);

		RelativeLayout ivAddBank = (RelativeLayout) view
				.findViewById(R.id.iv_add_bank);
		ImageView imgAddAccept = (ImageView) view
				.findViewById(R.id.iv_add_accepter);

		ivAddBank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Flag 0 opens the deposit-bank picker, whose result arrives as a bankMap extra.
				intent.putExtra("flag", "0");
				intent.setClass(mwindow,
						ActivityTransferAccountBankOfDeposit.class);
				((ActivityEletronicAcTransferInput) mwindow)
						.startActivityForResult(intent, 12);
			}
		});
		imgAddAccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("flag", "1");
				// The account holder's Chinese name is passed along to the payee list.
				intent.putExtra("TAName", AccountInfo.accountMap.get("customerNameCN"));
				intent.setClass(mwindow, ActivityTransferAccountPayeeList.class);
				((ActivityEletronicAcTransferInput) mwindow)
						.startActivityForResult(intent, 12);
			}
		});
	}

	public void setIntentParams(HashMap<String, String> map) {
		String acceptAccount = meditAcceptAccount.getText().toString().trim();
		String transferAmout = meditTransferAmout.getText().toString().trim();
		// The normalized amount is stored even when CheckAmount1 returns null or the zero marker,
		// because validation happens only in setMap.
		transferAmout = Common.CheckAmount1(transferAmout);

		map.put("acceptAccount", acceptAccount);
		map.put("transferAmout", transferAmout);
		map.put("acceptBankName", acceptBankName);
		map.put("acceptBankNo", acceptBankNo);
	}
	/**
	 * 下一步的校验
	 * @param map
	 * @return
	 */
	public boolean setMap(HashMap<String, String> map) {
		boolean success = false;
		String acceptAccount = meditAcceptAccount.getText().toString().trim();
		String transferAmout = meditTransferAmout.getText().toString().trim();
		acceptBankName = mtvAcceptBankName.getText().toString().trim();
		transferAmout = Common.CheckAmount1(transferAmout);
		// Checks run in order and only the first failure shows a dialog. CheckAmount1 reports a
		// malformed amount as null and a zero amount as the string zero, so those two cases are
		// tested before the blank checks.
		if (transferAmout == null) {
			Common.showHintDialog(mwindow, "金额格式不正确");
		} else if ("zero".equals(transferAmout)) {
			Common.showHintDialog(mwindow, "金额不能为0，请重新输入！");
		} else if (StringUtil.isBlank(acceptAccount)) {
			Common.showHintDialog(mwindow, "请输入收款账号");
		} else if (StringUtil.isBlank(acceptBankName)) {
			Common.showHintDialog(mwindow, "请输入收款行");
		} else if (StringUtil.isBlank(transferAmout)) {
			Common.showHintDialog(mwindow, "请输入转账金额");
		} else {
			// Only this branch writes to map. Any earlier failure leaves map untouched and returns
			// false.
			map.put("recAccount", acceptAccount);
			map.put("transferSum", transferAmout);
			success = true;
		}
		return success;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker closed without a result has no data, so the fields stay as they were.
		if (data == null)
			return;
		payeeMap = (HashMap<String, String>) data
				.getSerializableExtra("payeeMap");
		HashMap<String, String> bankMap = (HashMap<String, String>) data
				.getSerializableExtra("bankMap");
		// If both maps came back, the payee pick takes precedence over the bank pick.
		if (payeeMap != null) {
			meditAcceptAccount.setText(payeeMap.get("recAccount"));
			requestCheckPayBookBank(payeeMap.get("recBankName"), payeeMap.get("unionBankNo"));
		} else if (bankMap != null) {
			mtvAcceptBankName.setText(bankMap.get("bankName"));
			acceptBankNo = bankMap.get("bankNo");
		}
	}

	/**
	 * 收款行检查
	 * 
	 * @param bankNo
	 */
	private void requestCheckPayBookBank(final String bankName,
			final String bankNo) {
		// The bank name is cleared while the check runs, and it is restored only if the server
		// replies with ec 0.
		mtvAcceptBankName.setText("");
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null)
			rbi.map = new HashMap<String, String>();
		rbi.messageID = "eiucrfxlgzjFGClmVElR";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "001008";
		rbi.log_opType = "4";
		rbi.map.put("bankName", bankName);
		rbi.map.put("bankNo", bankNo);
		rbi.map.put("bankType", "1");
		// The loading indicator is closed in the response callback whatever the outcome.
		Common.showLoading(mwindow);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						Common.cancelLoading();
						// Any other ec, or a reply without a map, leaves the bank field empty, so
						// setMap will then ask for the receiving bank.
						if (responseBaseInfo.map != null
								&& "0".equals(responseBaseInfo.map.get("ec"))) {
							mtvAcceptBankName.setText(bankName);
							acceptBankNo = bankNo;
						}
					}
				});

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Hiding this tab closes the keyboard for both input fields.
		if (hidden) 
			ViewUtil.hideSysKeyboard(meditAcceptAccount, meditTransferAmout, null, null, mwindow);
		super.onHiddenChanged(hidden);
	}
}
