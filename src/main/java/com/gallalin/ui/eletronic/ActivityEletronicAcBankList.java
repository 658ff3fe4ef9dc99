/*
 * Shows one electronic account, chosen by the "index" extra from the passed account list, together
 * with the bank cards bound to it, parsed from its bindAccountsJson. Tapping a card opens the card
 * detail screen with the card count, the card row, the account number and the whole list. The add
 * row opens bind-card with the same index and list. The info row opens the card status screen
 * unless the account type is "C". When a non-blank flagLogin extra is present, both the title back
 * button and any key press go to the electronic account hub instead of going back.
 */
package com.gallalin.ui.eletronic;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.adapter.AddBankAdapter;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.eletronic.bindcard.ActivityBindBankCard;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 电子账户银行列表
 * 
 */
public class ActivityEletronicAcBankList extends ActivityBase {
	private String accountType;
	private String flagLogin;
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eletronic_add_bank);

		initView();
	}

	private void initView() {

		setTitleWithId(R.string.ELETRONNIC_BANK);
		setBtnRightForBg(R.drawable.home_eletronic);
		flagLogin = getIntent().getStringExtra("flagLogin");
		index = getIntent().getIntExtra("index", 0);
		@SuppressWarnings("unchecked")
		final List<HashMap<String, String>> list = (List<HashMap<String, String>>) getIntent()
				.getSerializableExtra("list");

		// index defaults to 0, so without the extra the first account in the list is shown.
		final HashMap<String, String> map = list.get(index);
		// 电子账号
		TextView tvEaccount = (TextView) findViewById(R.id.tv_e_account);
		tvEaccount.setText(map.get("accountNo"));

		// A blank flagLogin keeps the plain back action. A non-blank one replaces it with a jump
		// to the hub that carries flagLogin "0".
		if (StringUtil.isBlank(flagLogin)) {
			setBtnBackForBg(R.drawable.back_eletric);
		} else {
			setBtnBackForBg(R.drawable.back_eletric, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							ActivityEletronicAcBankList.this,
							ActivityEletronicAcIndex.class);
					intent.putExtra("flagLogin", "0");
					startActivity(intent);
				}
			});
		}

		accountType = map.get("accountType");

		final List<HashMap<String, String>> listBanks = Common
				.getListFromJsonStr(map.get("bindAccountsJson"));

		ListView lvBanks = (ListView) findViewById(R.id.lv_bank);

		AddBankAdapter adapter = new AddBankAdapter(listBanks, this);

		adapter.setOnItemClickListener(new AddBankAdapter.OnItemClick() {

			@Override
			public void itemClick(View view, int position, long id) {
				Intent intent = new Intent(
						ActivityEletronicAcBankList.this,
						ActivityBankDetail.class);
				// The card count goes to the detail screen, where a count of 1 blocks unbinding.
				intent.putExtra("size", listBanks.size());
				intent.putExtra("map", (Serializable) listBanks.get(position));
				intent.putExtra("accountNo", map.get("accountNo"));
				intent.putExtra("list", (Serializable) list);
				startActivity(intent);

			}
		});
		lvBanks.setAdapter(adapter);

		RelativeLayout rlAddBank = (RelativeLayout) findViewById(R.id.rl_add_bank);

		rlAddBank.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityEletronicAcBankList.this,
						ActivityBindBankCard.class);
				intent.putExtra("index", index);
				intent.putExtra("list", (Serializable) list);
				startActivity(intent);
			}
		});
		RelativeLayout btnQueryBankInfo = (RelativeLayout) findViewById(R.id.bnt_bank_info);
		btnQueryBankInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Type "C" is treated as having no bound card, so a hint is shown instead of
				// opening the status screen.
				if ("C".equals(accountType)) {
					Common.showHintDialog(ActivityEletronicAcBankList.this,
							"此电子账户还没有绑定银行卡");
				} else {
					Intent intent = new Intent(ActivityEletronicAcBankList.this,
							ActivityEletronicBankCardStatus.class);
					intent.putExtra("accountNo", map.get("accountNo"));
					startActivity(intent);
				}

			}
		});
	}

	/**
	 * This returns true for every key, so no key event reaches the default handling. With a
	 * non-blank flagLogin, any key, not only back, opens the hub.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (StringUtil.isBlank(flagLogin)) {
			goback();
		} else {
			Intent intent = new Intent(ActivityEletronicAcBankList.this,
					ActivityEletronicAcIndex.class);
			intent.putExtra("flagLogin", "0");
			startActivity(intent);
		}
		return true;
	}
}
