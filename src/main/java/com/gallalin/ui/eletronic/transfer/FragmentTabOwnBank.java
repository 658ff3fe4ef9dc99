/*
 * Handles a transfer to one of the user's own accounts: the payee is picked from a spinner and
 * only the amount is typed. The spinner's entries come from AccountInfo.getAccountForEletric
 * applied to the host activity's list, and the list size decides whether the form or the
 * unbound-card notice is shown. The host calls setMap to validate and fill recAccount and
 * transferSum, and setIntentParams to pass the display values on.
 */
package com.gallalin.ui.eletronic.transfer;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentTabOwnBank extends Fragment {

	private Context mcontext;
	private LinearLayout haveCard;
	private LinearLayout noCard;
	public EditText meditTransferAmout;
	private String acceptAcount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be ActivityEletronicAcTransferInput, because initView casts to it to read
		// its list.
		mcontext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.eletronic_ac_tab_ownbanktranslate, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		haveCard = (LinearLayout)view.findViewById(R.id.ll_havecard);
		noCard = (LinearLayout)view.findViewById(R.id.ll_unbandtoast);
		meditTransferAmout = (EditText) view.findViewById(R.id.edit_translateAmount);
		Spinner spAcceptAccount = (Spinner) view.findViewById(R.id.sp_accpetAccount);
		
	    final ArrayList<String> accountList = AccountInfo.getAccountForEletric(((ActivityEletronicAcTransferInput)mcontext).list);
	    // An empty list hides the form and shows the notice instead.
	    if (accountList.size() > 0) {
	    	haveCard.setVisibility(View.VISIBLE);
			noCard.setVisibility(View.GONE);
	    } else {
	    	haveCard.setVisibility(View.GONE);
			noCard.setVisibility(View.VISIBLE);
	    }
	    final ArrayAdapter<String> adaper = new ArrayAdapter<String>(mcontext, android.R.layout.simple_spinner_item, accountList);
		adaper.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// acceptAcount follows the spinner. It stays null until a selection is reported, and while
		// it is null setMap shows the payee prompt.
		spAcceptAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View v,
					int postion, long id) {
				acceptAcount = accountList.get(postion);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// When the selection is cleared, the value falls back to the first account.
				acceptAcount = accountList.get(0);
			}
		});
		// The listener is attached before the adapter, so the selection the spinner reports for
		// its first item is recorded.
		spAcceptAccount.setAdapter(adaper);
	}

	public void setIntentParams(HashMap<String, String> map) {
		String transferAmout = meditTransferAmout.getText().toString().trim();
		// The amount is normalized but not validated here; a null or zero marker is passed on
		// unchanged.
		transferAmout = Common.CheckAmount1(transferAmout);
		
		map.put("acceptAccount", acceptAcount);
		map.put("transferAmout", transferAmout);
	}
	/**
	 * 自己账户是否转账的检查
	 * @param map
	 * @return
	 */
	public boolean setMap(HashMap<String, String> map){
		boolean success = false;
		String transferAmout = meditTransferAmout.getText().toString().trim();
		transferAmout = Common.CheckAmount1(transferAmout);
		// Same check order as the interbank tab, but without the receiving-bank check.
		if(transferAmout==null){
			Common.showHintDialog(mcontext,"金额格式不正确");
		}else if("zero".equals(transferAmout)){
			Common.showHintDialog(mcontext,"金额不能为0，请重新输入！");
		}else if(StringUtil.isBlank(acceptAcount)){
			Common.showHintDialog(mcontext,"请输入收款账号");
		}else if(StringUtil.isBlank(transferAmout)){
			Common.showHintDialog(mcontext,"请输入转账金额");
		}else{
			// Only this branch fills map; every failing branch returns false and leaves it
			// unchanged.
			map.put("recAccount", acceptAcount);
			map.put("transferSum", transferAmout);
			success = true;
		}
		return success;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Only the amount field can raise the keyboard on this tab.
		if (hidden) 
			ViewUtil.hideSysKeyboard(meditTransferAmout, mcontext);
		super.onHiddenChanged(hidden);
	}
}
