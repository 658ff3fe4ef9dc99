/*
 * Shows a screen listing the shared CommonInfo.prodMarketingList through LqbIncomeListAdapter,
 * built once when the activity is created with back and right title buttons.
 */
package com.gallalin.ui.lqb;

import android.os.Bundle;
import android.widget.ListView;

import com.gallalin.R;
import com.gallalin.adapter.LqbIncomeListAdapter;
import com.gallalin.info.CommonInfo;
import com.gallalin.ui.ActivityBase;

public class ActivityIncomeList extends ActivityBase {
	private ListView lv_lqb_income_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lqb_income_list);
		setTitle(getResources().getString(R.string.LQB_INCOME_LIST));
		setBtnBack();
		setBtnTitleRight();

		initView();
	}
	/**
	 * 初始化view
	 */
	private void initView() {
		// The adapter is given the shared list as it stands when this screen opens; nothing here
		// refreshes it later.
		lv_lqb_income_list = (ListView) findViewById(R.id.lv_lqb_income_list);
		LqbIncomeListAdapter adapter = new LqbIncomeListAdapter(this,
				CommonInfo.prodMarketingList);
		lv_lqb_income_list.setAdapter(adapter);
	}
}
