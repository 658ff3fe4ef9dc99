/*
 * Collects the destination account at another bank for account closure: an account number typed or
 * taken from a payee, and a bank chosen from a bank list or confirmed from that payee. Both
 * pickers are started through the host ActivityEletronicAcountCancel with request code 12, and
 * onActivityResult tells the two replies apart by whether the returned intent carries payeeMap or
 * bankMap. A payee's bank is shown only after a server check accepts it, while a bank picked from
 * the list is shown at once. The host calls setMap to validate the fields and copy account, bank
 * name and bank number into its request map.
 */
package com.gallalin.ui.eletronic.cancel;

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

/**
 * 账户销户
 */
public class FragmentOtherBank extends Fragment {
	private EditText meditAcceptAccount;
	private TextView mtvAcceptBankName;
	/**
	 * Host activity captured in onCreate; the click handlers cast it to
	 * ActivityEletronicAcountCancel, so this fragment only works inside that activity.
	 */
	private Context mwindow;
	
	private HashMap<String,String> payeeMap;
	/**
	 * Bank number later sent as acceptBankNo; set by a picked bank or by a payee bank the server
	 * accepted, and null until either happens.
	 */
	private String acceptBankNo;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mwindow = getActivity(); 
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.eletronic_ac_cancel_otherbank, null);
		initView(view);
		
		return view;
	}
		
	private void initView(View v) {
		meditAcceptAccount = (EditText) v.findViewById(R.id.edit_accept_account);
		mtvAcceptBankName = (TextView) v.findViewById(R.id.tv_accept_bank);
		
		ImageView imgAddAccept = (ImageView) v.findViewById(R.id.iv_add_accepter);
		RelativeLayout addAcceptBank = (RelativeLayout) v.findViewById(R.id.rl_add_band);
		
		imgAddAccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both pickers use request code 12, so the reply is routed by its extras rather
				// than by the code.
				Intent intent = new Intent();
				intent.putExtra("flag", "1");
				// The payee list receives the customer's Chinese name from the global account map
				// under TAName.
				intent.putExtra("TAName", AccountInfo.accountMap.get("customerNameCN"));
				intent.setClass(mwindow, ActivityTransferAccountPayeeList.class);
				((ActivityEletronicAcountCancel) mwindow).startActivityForResult(intent, 12);
			}
		});
		
		addAcceptBank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent inte = new Intent();
				inte.putExtra("flag", "0");
				inte.setClass(mwindow, ActivityTransferAccountBankOfDeposit.class);
				((ActivityEletronicAcountCancel) mwindow).startActivityForResult(inte, 12);
			};

		});
		
	}

	/**
	 * Checks the account first, then the bank name; the first blank field shows a hint and returns
	 * false without touching map, otherwise it writes acceptAccount, acceptBank and acceptBankNo
	 * and returns true.
	 */
	public boolean setMap(HashMap<String, String> map) {
		boolean result = false;
	
		String acceptAccount = meditAcceptAccount.getText().toString().trim();
		String accpetBankName = mtvAcceptBankName.getText().toString().trim();
		
		if (StringUtil.isBlank(acceptAccount)) {
			Common.showHintDialog(mwindow, "请输入收款账号");
		} else if (StringUtil.isBlank(accpetBankName)) {
			Common.showHintDialog(mwindow, "请输入收款行");
		} else {
			map.put("acceptAccount", acceptAccount);
			map.put("acceptBank", accpetBankName);
			map.put("acceptBankNo", acceptBankNo);
			result = true;
		}
		return result;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		payeeMap = (HashMap<String, String>) data.getSerializableExtra("payeeMap");
		HashMap<String, String> bankMap = (HashMap<String, String>) data.getSerializableExtra("bankMap");
		// When both extras are present, the payee wins and bankMap is ignored.
		if (payeeMap != null) {
			meditAcceptAccount.setText(payeeMap.get("recAccount"));
			// The payee's bank is not shown here; requestCheckPayBookBank fills it in only if the
			// server accepts it.
			requestCheckPayBookBank(payeeMap.get("recBankName"), payeeMap.get("unionBankNo"));
		} else if (bankMap != null) {
			mtvAcceptBankName.setText(bankMap.get("bankName"));
			acceptBankNo = bankMap.get("bankNo");
		}
	}
	
	private void requestCheckPayBookBank(final String bankName, final String bankNo) {
		// The bank field is blanked first so an older bank name cannot stay paired with the new
		// payee account; if the check fails, the field stays empty and setMap asks for a bank.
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
		Common.showLoading(mwindow);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Common.cancelLoading();
				if (responseBaseInfo.map != null) {
					// Only ec "0" fills the bank name and number; any other code, or a null map,
					// leaves the bank field empty.
					if ("0".equals(responseBaseInfo.map.get("ec"))) {
						mtvAcceptBankName.setText(bankName);
						acceptBankNo = bankNo;
					} 
				}
			}
		});
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		if(hidden){
			// Hiding the fragment also hides the soft keyboard opened for the account field.
			ViewUtil.hideSysKeyboard(meditAcceptAccount, mwindow);
		}
		super.onHiddenChanged(hidden);
	}

}
