/*
 * Shows one electronic account's number, bound state and offline balance from the intent's row,
 * then asks the server for its sub-accounts. requestQuerySubAccountService shows a loading
 * indicator, sends the query and hides the indicator on reply. An "ec" of "0" hands the reply to
 * initView(ResponseBaseInfo). Any other code shows the "em" message in a dialog whose button
 * leaves the screen. The sub-account list is filled only for account type "B", using the rows
 * built by getListMap.
 */
package com.gallalin.ui.eletronic;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.adapter.SubAccountAdapter;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 电子账户详细信息
 * 
 */
public class ActivityEletronicAcDetail extends ActivityBase
{

	/**
	 * Row built by the account list screen (accountNo, accountType, offlineBalance and isBind), or the hub's row of the bank's list.
	 */
	HashMap<String, String> map;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eletronic_ac_detail);
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		initView();
	}

	private void initView()
	{
		setBtnBackForBg(R.drawable.back_eletric);
		setBtnRightForBg(R.drawable.home_eletronic);
		setTitleWithId(R.string.ELETRONNIC_TITLE_DETAIL);
		TextView tvAccount = (TextView) findViewById(R.id.tv_account);
		TextView tvAccountType = (TextView) findViewById(R.id.tv_account_type);
		TextView tvAmount = (TextView) findViewById(R.id.tv_amount);
		ListView view = (ListView) findViewById(R.id.lv_bank);
		tvAccount.setText(map.get("accountNo"));
		// Bound: the list screen's isBind "1", or (the hub passes the bank's row) cards in bindAccountsJson.
		if ("1".equals(map.get("isBind")) || !Common.getListFromJsonStr(map.get("bindAccountsJson")).isEmpty())
		{
			tvAccountType.setText("已绑定");
		}
		else
		{
			tvAccountType.setText("未绑定");
		}

		tvAmount.setText(Common.amountFormat(map.get("offlineBalance")));

		// The request starts only after the static fields are set, so they are already visible
		// while the loading indicator shows.
		requestQuerySubAccountService();
	}

	private void initView(ResponseBaseInfo responseBaseInfo)
	{
		String accountType = map.get("accountType");
		// For any type other than "B", the reply is ignored and the list stays empty.
		if ("B".equals(accountType))
		{

			ListView lvBanks = (ListView) findViewById(R.id.lv_bank);

			final List<HashMap<String, String>> listsubAccount = getListMap(responseBaseInfo);
			SubAccountAdapter adapter = new SubAccountAdapter(listsubAccount, this);

			// The item click handler has an empty body, so tapping a sub-account does nothing.
			adapter.setOnItemClickListener(new SubAccountAdapter.OnItemClick()
			{

				@Override
				public void itemClick(View view, int position, long id)
				{
				}
			});

			lvBanks.setAdapter(adapter);
		}
	}

	/**
	 * Builds one display row for each reply row except those whose savePeriod is "D0". Each
	 * display row holds a saving_type label and a saving_amount copied from subAccSum.
	 */
	private ArrayList<HashMap<String, String>> getListMap(ResponseBaseInfo responseBaseInfo)
	{
		ArrayList<HashMap<String, String>> arr_map = new ArrayList<HashMap<String, String>>();
		int listSize = responseBaseInfo.listInfo.size();
		ArrayList<HashMap<String, String>> arrMap = responseBaseInfo.listInfo;
		for (int i = 0; i < listSize; i++)
		{
			if ("D0".equals(arrMap.get(i).get("savePeriod")))
				continue;
			HashMap<String, String> map = new HashMap<String, String>();
			String depositType = responseBaseInfo.listInfo.get(i).get("depositType");
			// A row with a depositType gets the label looked up under "depositType". Otherwise the
			// raw bsnType is used, except that a bsnType equal to the "1818" label is swapped for
			// the "181818" label.
			if (depositType != null)
			{
				map.put("saving_type", Common.getBundle("depositType", depositType));
			}
			else
			{
				String bsnType = responseBaseInfo.listInfo.get(i).get("bsnType");
				if (Common.getBundle("bsnType", "1818").equals(bsnType))
				{
					bsnType = Common.getBundle("bsnType", "181818");
				}
				map.put("saving_type", bsnType);
			}
			map.put("saving_amount", responseBaseInfo.listInfo.get(i).get("subAccSum"));
			arr_map.add(map);
		}
		return arr_map;
	}

	private void requestQuerySubAccountService()
	{
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null)
		{
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "ICUssmXelTdXDWFynYnY";
		rbi.log_opType = "4";
		rbi.trxCode = "001001";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.map.put("accountNo", map.get("accountNo"));
		rbi.map.put("cashFlag", "2");
		rbi.map.put("currencyType", "01");
		rbi.map.put("flag", "0");
		// The account name is looked up from the account number rather than taken from the intent
		// row.
		rbi.map.put("accountName", Common.getAccountNameByNo(map.get("accountNo")));
		rbi.map.put("password", "");

		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse()
		{
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo)
			{
				Common.cancelLoading();
				// A reply with a null map only dismisses the loading indicator, and nothing else
				// changes on screen.
				if (responseBaseInfo.map != null)
				{
					if ("0".equals(responseBaseInfo.map.get("ec")))
					{
						initView(responseBaseInfo);
					}
					else
					{
						Common.showOneBtnDialog(ActivityEletronicAcDetail.this, responseBaseInfo.map.get("em"),
								new Common.onSubmitClickListener()
								{
									@Override
									public void onSubmitClick()
									{
										goback();
									}
								});
					}
				}
			}
		});
	}

}
