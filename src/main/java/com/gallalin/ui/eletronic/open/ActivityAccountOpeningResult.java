/*
 * Shows the number of a newly opened electronic account and offers binding a bank card or topping
 * up. initView builds a list of the accounts from AccountBeen plus the new account, marks the new
 * one with accountType "C", and passes that list with created=true to the bind-card or top-up
 * screen. When the "registFlag" extra is "2", a one-button dialog sends the user to the login
 * screen and logs out. The new account is also appended to the shared AccountInfo.AccountList with
 * accountType "2". Back actions return to ActivityEletronicAcIndex with flagLogin "0".
 */
package com.gallalin.ui.eletronic.open;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityLogin;
import com.gallalin.ui.eletronic.AccountBeen;
import com.gallalin.ui.eletronic.ActivityEletronicAcIndex;
import com.gallalin.ui.eletronic.bindcard.ActivityBindBankCard;
import com.gallalin.ui.eletronic.cashpostal.ActivityEletronicAcCashPostal;
import com.gallalin.util.Common;
import com.gallalin.util.LoginUtilUpdate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 电子账户开户结果
 */
public class ActivityAccountOpeningResult extends ActivityBase {

	public static AlertDialog.Builder dialogBuilder = null;
	/**
	 * Existing accounts followed by the new one; handed to the next screen as a Serializable
	 * extra.
	 */
	private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eletronic_account_open_result);
		setTitle(getResources().getString(R.string.ELETRONNIC_TITLE));
		initView();
	}

	private void initView() {
		final HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		// The intent's map object itself is changed, and it is the same object later added to the
		// list.
		map.put("accountType", "C");
		if (AccountBeen.getAccountList() !=null) {
			list.addAll(AccountBeen.getAccountList());
		}
		list.add(map);
		System.out.println("----------"+ map.get("registFlag"));

		// The null check comes first so a missing registFlag skips the dialog instead of throwing.
		if( map.get("registFlag")!=null&&map.get("registFlag").equals("2")){
			Common.showOneBtnDialog(ActivityAccountOpeningResult.this,"您需要重新登录才能使用新功能",new Common.onSubmitClickListener() {
				@Override
				public void onSubmitClick() {
					Intent intent = new Intent(ActivityAccountOpeningResult.this, ActivityLogin.class);
					startActivity(intent);
					// The login screen is started before requestLoginOut is called.
					LoginUtilUpdate.requestLoginOut(false);
				}
			});
		}

		TextView tvAccount = (TextView) findViewById(R.id.tv_account);
		Button btnCash = (Button) findViewById(R.id.btn_cash);
		Button btnBindCard = (Button) findViewById(R.id.btn_bind_card);

		tvAccount.setText(map.get("accountNo"));

		setBtnBackForBg(R.drawable.back_eletric, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityAccountOpeningResult.this, ActivityEletronicAcIndex.class);
				intent.putExtra("flagLogin", "0");
				startActivity(intent);
			}
		});
		setBtnRightForBg(R.drawable.home_eletronic);

		btnBindCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityAccountOpeningResult.this, ActivityBindBankCard.class);
				// The cast relies on the list being an ArrayList, which is Serializable.
				intent.putExtra("list", (Serializable)list);
				intent.putExtra("created", true);
				startActivity(intent);
			}
		});
		btnCash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ActivityAccountOpeningResult.this, ActivityEletronicAcCashPostal.class);
				intent.putExtra("list", (Serializable)list);
				intent.putExtra("created", true);
				startActivity(intent);
			}
		});

		HashMap<String, String> accountMap = new HashMap<String, String>();
		accountMap.put("accountNo", map.get("accountNo"));
		// This shared entry is tagged "2", unlike the "C" tag on the list entry.
		accountMap.put("accountType", "2");
		AccountInfo.AccountList.add(accountMap);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode== KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, ActivityEletronicAcIndex.class);
			intent.putExtra("flagLogin", "0");
			startActivity(intent);
		}

		// Returns true for every key, so default key handling, including back, never runs.
		return true;
	}
}
