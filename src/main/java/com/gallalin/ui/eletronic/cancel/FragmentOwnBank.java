/*
 * Offers the customer's own accounts as the destination for account closure, listing in a spinner
 * the entries that AccountInfo.getAccountForEletric picks from the host activity's listAccounts.
 * When none qualify, the spinner and its label are hidden, a notice is shown instead, and
 * isDropList records this for setMap. setMap writes the selected account together with a fixed
 * bank name and bank number into the host's request map.
 */
package com.gallalin.ui.eletronic.cancel;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.util.Common;

import java.util.HashMap;
import java.util.List;

/**
 * 账户销户
 */
public class FragmentOwnBank extends Fragment {
	private Spinner mspAccpetAccount;
	private TextView cancelToast;
	private Context mcontext;
	/**
	 * Account last chosen in the spinner; written only by the selection listener.
	 */
	private String acceptAccount;
	private TextView tvText;
	/**
	 * True when at least one account is listed; setMap refuses to fill the map when it is false.
	 */
	private boolean isDropList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mcontext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.eletronic_ac_cancel_owbank, null);
		initView(view);
		return view;
	}
		
	private void initView(View view) {
		mspAccpetAccount = (Spinner) view.findViewById(R.id.sp_accpet_account);
		cancelToast = (TextView) view.findViewById(R.id.tv_cancel_toast);
		tvText = (TextView) view.findViewById(R.id.tv_text);
		// The host must be ActivityEletronicAcountCancel, because its public listAccounts is the
		// source of the list.
		final List<String> listAccounts = AccountInfo.getAccountForEletric(((ActivityEletronicAcountCancel)mcontext).listAccounts);
		
		if (listAccounts.size() > 0) {//判断是否有活期账户
			mspAccpetAccount.setVisibility(View.VISIBLE);
			cancelToast.setVisibility(View.GONE);
			tvText.setVisibility(View.VISIBLE);
			isDropList = true;
		} else {
			mspAccpetAccount.setVisibility(View.GONE);
			cancelToast.setVisibility(View.VISIBLE);
			tvText.setVisibility(View.GONE);
			isDropList = false;
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mcontext,
				android.R.layout.simple_spinner_item, listAccounts);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mspAccpetAccount.setAdapter(adapter);
		mspAccpetAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int position, long arg3) {
				if (listAccounts.size() > 0) {
					acceptAccount = listAccounts.get(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				acceptAccount = listAccounts.get(0);
			}
		});
		// Requests the first entry so the listener stores it in acceptAccount before the user
		// changes anything.
		mspAccpetAccount.setSelection(0);
	}

	/**
	 * With no listed account it shows a hint and returns false, leaving map untouched; otherwise
	 * it writes three keys and returns true.
	 */
	public boolean setMap(HashMap<String, String> map) {
		boolean result;
		if (isDropList) {
			map.put("acceptAccount", acceptAccount);
			// Own-bank closures always send this fixed bank name and bank number, whatever account
			// is selected.
			map.put("acceptBank", "样例结算机构");
			map.put("acceptBankNo", "313345010019");
			result = true;
		} else {
			Common.showHintDialog(mcontext, "您没有可用的活期账户");
			result = false;
		}
		return result;
	}

}
