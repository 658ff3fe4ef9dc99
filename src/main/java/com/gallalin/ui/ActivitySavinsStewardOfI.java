/*
 * Menu of five electronic savings services. initView picks the back-button behaviour from the
 * "flagLogin" extra and fills a ListView through CommenAdapter with the labels from
 * getQueryServiceList. Tapping an item starts a screen chosen by its position and forwards the
 * incoming "accountNo" extra, or an empty string when there is none. Because the position alone
 * picks the target, the label order must match the switch cases. The hardware back key returns to
 * ActivityCDsIndex through goback.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallalin.R;
import com.gallalin.adapter.CommenAdapter;
import com.gallalin.ui.cds.ActivityCDsIndex;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;

public class ActivitySavinsStewardOfI extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.savings_steward_of_i);
		initView();
	}

	private void initView() {
		setTitle(getResources().getString(R.string.SAVINGS_STEWARD_OF_I));
		// When the caller set "flagLogin", the back button starts ActivityCDsIndex and passes the
		// same flag, instead of using the default back action.
		if (StringUtil.isNotBlank(getIntent().getStringExtra("flagLogin"))) {
			setBtnBack(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ViewUtil.hideSysKeyboard(ActivitySavinsStewardOfI.this);
					String flagLogin = getIntent().getStringExtra("flagLogin");
					Intent intent = new Intent();
					intent.putExtra("flagLogin", flagLogin);
					intent.setClass(ActivitySavinsStewardOfI.this, ActivityCDsIndex.class);
					startActivity(intent);
				}
			});
		} else {
			setBtnBack();
		}
		setBtnTitleRight();

		ListView lv_query = (ListView) findViewById(R.id.lv_savings_steward_of_i);
		CommenAdapter ca = new CommenAdapter(this, getQueryServiceList());
		lv_query.setAdapter(ca);
		lv_query.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent();
				// Defaulting to "" means the extra is always put on the intent, even when the
				// caller gave none or a blank value.
				String accountNo = "";
				if (StringUtil.isNotBlank(getIntent().getStringExtra("accountNo"))) {
					accountNo = getIntent().getStringExtra("accountNo");
				}
				intent.putExtra("accountNo", accountNo);
				// Positions 0 to 4 follow the order of the items in getQueryServiceList, and any
				// other position does nothing.
				switch (position) {
				case 0:
					intent.setClass(ActivitySavinsStewardOfI.this, ActivitySavingsOpenAccount.class);
					startActivityForResult(intent, 0x0b);
					break;
				case 1:
					intent.setClass(ActivitySavinsStewardOfI.this, ActivitySavingsCreateElectronicOne.class);
					startActivityForResult(intent, 0x0b);
					break;
				case 2:
					intent.setClass(ActivitySavinsStewardOfI.this, ActivitySavingsPAndCAccount.class);
					startActivityForResult(intent, 0x0b);
					break;
				case 3:
					intent.setClass(ActivitySavinsStewardOfI.this, ActivitySavingsPAndCElectronicOne.class);
					startActivityForResult(intent, 0x0b);
					break;
				case 4:
					intent.setClass(ActivitySavinsStewardOfI.this, ActivitySavingsInterestCount.class);
					// Only the interest-calculation screen receives flagLogin "1".
					intent.putExtra("flagLogin", "1");
					startActivityForResult(intent, 0x0b);
					break;

				default:
					break;
				}
			}
		});

	}

	private ArrayList<String> getQueryServiceList() {
		ArrayList<String> queryServiceList = new ArrayList<String>();
		// Any reordering or addition here needs a matching change to the switch in onItemClick.
		String[] items = new String[] { "开立电子定期账户", "开立电子一本通", "支取电子定期账户", "支取电子一本通", "利息试算" };
		for (String string : items) {
			queryServiceList.add(string);
		}
		return queryServiceList;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event != null && keyCode == KeyEvent.KEYCODE_BACK) {
			goback(ActivityCDsIndex.class);
		}
		// Returning true consumes every key, not only back.
		return true;
	}
}
