/*
 * Tab for binding one of the customer's own-bank accounts. AccountInfo.getAccountForEletric picks
 * the candidates from the host activity's account list. With no candidates, the spinner is hidden
 * and a notice is shown instead. isDropList records which case applies. setParams then adds the
 * selected account, with a fixed clearing-centre name and code, to the host's map.
 */
package com.gallalin.ui.eletronic.bindcard;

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
import com.gallalin.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 绑定本行
 *
 */
public class FragmentTabOwnBank extends Fragment {
	private Context mwindow;// 上下文
	private String account;
	private TextView unbindText,unbindToast;
	/**
	 * True only when at least one candidate account exists.
	 */
	private boolean isDropList = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mwindow = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.eletronic_ac_tab_ownbankopen,null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		unbindText=(TextView) view.findViewById(R.id.tv_unband);
		unbindToast=(TextView) view.findViewById(R.id.tv_unbandtoast);
		Spinner spAccounts = (Spinner) view.findViewById(R.id.sp_bind_account);

		// Reads the host's list field directly, so the fragment must be attached to
		// ActivityBindBankCard.
		List<HashMap<String, String>> listElettricAc = ((ActivityBindBankCard) mwindow).list;
		final ArrayList<String> accounts = AccountInfo.getAccountForEletric(listElettricAc);
		if(accounts.size()>0){
			spAccounts.setVisibility(View.VISIBLE);
			unbindToast.setVisibility(View.GONE);
			unbindText.setVisibility(View.VISIBLE);
			isDropList=true;
		}else{
			spAccounts.setVisibility(View.GONE);
			unbindToast.setVisibility(View.VISIBLE);
			unbindText.setVisibility(View.GONE);
			isDropList=false;
		}
		ArrayAdapter<String> adpter = new ArrayAdapter<String>(mwindow,android.R.layout.simple_spinner_item, accounts);
		adpter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spAccounts.setAdapter(adpter);
		spAccounts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View v, int postion,long id) {
				// Guards the lookup against an empty candidate list.
				if (accounts.size() > 0) {
					account = accounts.get(postion);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				account = accounts.get(0);
			}
		});
		// Selecting the first entry lets the listener set account without user action.
		spAccounts.setSelection(0);// 默认选中第一条账户
	}

	public boolean setParams(HashMap<String, String> map) {
		boolean valid = false;
		if(isDropList){
			// bindAccount is put before the blank check, so the map holds it even when false is
			// returned; the caller then does not start the confirm screen.
			map.put("bindAccount", account);
			if (StringUtil.isBlank(account)) {
				Common.showHintDialog(mwindow, "请输入绑定账号");
			} else {
				// Own-bank binding always uses this fixed opening institution name and code.
				map.put("openName", "示例金融机构清算中心");
				map.put("openCode", "313345010019");
				valid = true;
			}	
		}else{
			// With no candidate accounts, setParams always returns false.
			Common.showHintDialog(mwindow, "您没有可用的活期账户");
		}
		
		return valid;

	}
}
