/*
 * Lists the user's electronic accounts in one of two modes, chosen by the "flag" extra. In query
 * mode ("0") the add-account row is shown, and tapping an account opens its detail screen. For any
 * other flag, including none, add-account is hidden, and tapping returns the tapped position to
 * the caller with result code 11. getListAccounts reduces each incoming account row to the four
 * fields the adapter shows. It sets isBind from whether bindAccountsJson holds any card.
 */
package com.gallalin.ui.eletronic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.gallalin.R;
import com.gallalin.adapter.AddAccountAdapter;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.eletronic.bindcard.ActivityBindBankCard;
import com.gallalin.util.Common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 电子账户列表
 * 
 */
public class ActivityEletroincAcList extends ActivityBase
{
	/**
	 * This is compared against the "flag" extra. Only an exact "0" selects query mode, so a
	 * missing flag behaves like change mode.
	 */
	public static final String queryAccountFlag = "0";	//查询
	
	public static final String changeAccountFlag = "1";  //更换
	
	private String accountFlag;

	private int index;

	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		setContentView(R.layout.eletroinc_ac_list);

		initView();
	}

	@SuppressWarnings("unchecked")
	private void initView()
	{

		setTitleWithId(R.string.ELE_AC_TITLE);
		setBtnBackForBg(R.drawable.back_eletric);
		setBtnRightForBg(R.drawable.home_eletronic);

		Intent intent = getIntent();
		final List<HashMap<String, String>> listAccounts = (List<HashMap<String, String>>) intent
				.getSerializableExtra("list");
		accountFlag = intent.getStringExtra("flag");

		// Nothing here uses index except to pass it unchanged to the bind-card screen, together
		// with the original list.
		index = getIntent().getIntExtra("index", 0);

		RelativeLayout rlAddAccount = (RelativeLayout) findViewById(R.id.rl_add_account);

		//查看电子账户进入包含添加账户功能
		if(queryAccountFlag.equals(accountFlag))
		{
			rlAddAccount.setVisibility(View.VISIBLE);
		}
		else
		{
			//更换电子账户屏蔽添加账户功能
			rlAddAccount.setVisibility(View.GONE);
		}
		
		ListView lvAccount = (ListView) findViewById(R.id.lv_add_account);

		final List<HashMap<String, String>> accountsList = getListAccounts(listAccounts);

		AddAccountAdapter adapter = new AddAccountAdapter(accountsList, this);

		lvAccount.setAdapter(adapter);

		lvAccount.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent();
				if(queryAccountFlag.equals(accountFlag))
				{
					intent.setClass(ActivityEletroincAcList.this, ActivityEletronicAcDetail.class);
					// This sends the reduced row built by getListAccounts, not the original
					// account row, so the receiver gets only accountNo, accountType,
					// offlineBalance and isBind.
					intent.putExtra("map", (Serializable) accountsList.get(position));
					startActivity(intent);
				}
				else
				{
					// accountsList keeps the order of the incoming list, one output row per input
					// row, so this position also indexes the caller's original list.
					intent.putExtra("position", position);
					gobackWithResult(11, intent);
				}
			}
		});

		rlAddAccount.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(ActivityEletroincAcList.this,
						ActivityBindBankCard.class);
				intent.putExtra("index", index);
				// This passes the original list, bindAccountsJson fields included, not the reduced
				// accountsList.
				intent.putExtra("list", (Serializable) listAccounts);
				startActivity(intent);
			}
		});
	}

	public List<HashMap<String, String>> getListAccounts(
			List<HashMap<String, String>> listAccounts)
	{
		List<HashMap<String, String>> listRealAccounts = new ArrayList<HashMap<String, String>>();
		for (HashMap<String, String> map : listAccounts)
		{
			List<HashMap<String, String>> listBank = Common.getListFromJsonStr(map
					.get("bindAccountsJson"));

			HashMap<String, String> items = new HashMap<String, String>();
			items.put("accountNo", map.get("accountNo"));
			items.put("accountType", map.get("accountType"));
			items.put("offlineBalance", map.get("offlineBalance"));
			// A null or empty card list gives "0". A bindAccountsJson holding two cards gives "1".
			if (listBank != null && listBank.size() > 0)
			{
				items.put("isBind", "1");
			}
			else
			{
				items.put("isBind", "0");
			}

			listRealAccounts.add(items);
		}
		return listRealAccounts;
	}
}
