/*
 * Tab for binding an account at another bank. The user types the account number and picks the
 * receiving bank in ActivityTransferAccountBankOfDeposit. The picker's result reaches this
 * fragment through ActivityBindBankCard.onActivityResult and fills in the bank name and number.
 * setParams then validates both values and writes them into the host's map.
 */
package com.gallalin.ui.eletronic.bindcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.transfer.ActivityTransferAccountBankOfDeposit;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

/**
 * 绑定他行
 * 
 */
public class FragmentTabOtherBank extends Fragment {
	/**
	 * Host activity. It is cast to ActivityBindBankCard, so this fragment works only inside that
	 * activity.
	 */
	private Context mwindow;// 上下文
	private EditText meditBindAccount, meditBindPhone; // 绑定账号, 绑定电话
	private TextView mtvAcceptBank; // 收款行
	/**
	 * bankNo from the bank picker, sent on as openCode.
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
		View view = inflater.inflate(R.layout.eletronic_ac_tab_otherbankopen,null);
		
		initView(view);
		return view;
	}

	private void initView(View view) {
		mtvAcceptBank = (TextView) view.findViewById(R.id.tv_accept_bank); // 收款行
		meditBindAccount = (EditText) view.findViewById(R.id.edit_bind_account);// 绑定账户
		ViewUtil.EditHintGone(meditBindAccount);
		RelativeLayout addBank = (RelativeLayout) view.findViewById(R.id.rl_add_band);
		addBank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("flag", "0");
				// Started on the activity with request code 12 so the result arrives at
				// ActivityBindBankCard, which forwards it here.
				intent.setClass(mwindow, ActivityTransferAccountBankOfDeposit.class);
				((ActivityBindBankCard) mwindow).startActivityForResult(intent,12);
			}
		});
	}

	public boolean setParams(HashMap<String, String> map) {
		boolean valid = false;
		String bindAccout = meditBindAccount.getText().toString().trim();
		String acceptBank = mtvAcceptBank.getText().toString().trim();
		// The account is checked before the bank, so only the first missing value is reported.
		if (StringUtil.isBlank(bindAccout)) {
			Common.showHintDialog(mwindow, "请输入绑定账号");
		} else if (StringUtil.isBlank(acceptBank)) {
			Common.showHintDialog(mwindow, "请输入收款行");
		} else {
			map.put("openName", acceptBank);
			map.put("bindAccount", bindAccout);
			map.put("openCode", acceptBankNo);
			valid = true;
		}
		return valid;

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reads the "bankMap" extra for bankName and bankNo; requestCode and resultCode are not
		// checked.
		HashMap<String, String> map = (HashMap<String, String>) data.getSerializableExtra("bankMap");
		mtvAcceptBank.setText(map.get("bankName"));
		acceptBankNo = map.get("bankNo");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Hides the soft keyboard when the user switches to the other tab.
		if(hidden){
			ViewUtil.hideSysKeyboard(meditBindAccount, meditBindPhone, null, null, mwindow);
		}
		super.onHiddenChanged(hidden);
	}
}
