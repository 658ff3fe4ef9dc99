/*
 * Lists the token-management actions, synchronising the token and changing its password, and opens
 * the matching screen when a row is tapped. getQueryServiceList supplies the labels in the order
 * the click handler's positions expect, and the screen reuses the credit_card_manager layout and
 * its list view.
 */
package com.gallalin.ui.safe_setup.ring_setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallalin.R;
import com.gallalin.adapter.CommenAdapter;
import com.gallalin.ui.ActivityBase;

import java.util.ArrayList;

/**
 * 令牌管理
 */
public class ActivityUserRingIndex extends ActivityBase{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_card_manager);
		initView();
	}
	
	private void initView() {

		setTitle(getResources().getString(R.string.RING_SETUP));

		setBtnBack();

		setBtnTitleRight();

		// 用于显示列表bean条目的集合对象
		ListView lv_credit_card_manager = (ListView) findViewById(R.id.lv_credit_card_manager);

		// 适配器对象
		CommenAdapter ca = new CommenAdapter(this, getQueryServiceList());

		lv_credit_card_manager.setAdapter(ca);

		lv_credit_card_manager
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();

						// Position 0 opens token synchronisation and position 1 the password
						// screen, matching the label order; any other position does nothing.
						switch (position) {
						case 0:
							// 令牌同步
							intent.setClass(ActivityUserRingIndex.this,
									ActivityUserRingGoTheSame.class);
							startActivity(intent);
							break;
						case 1:
							// 修改密码
							intent.setClass(ActivityUserRingIndex.this,
									ActivityUserRingPasswordSetup.class);
							startActivity(intent);
							break;

						default:
							break;
						}
					}
				});
	}
	
	/**
	 * 将页面需要显示的条目加入到集合中方便循环遍历添加
	 */
	private ArrayList<String> getQueryServiceList() {

		ArrayList<String> queryServiceList = new ArrayList<String>();
		// A label added here needs a matching case in the click handler, or tapping that row does
		// nothing.
		String[] mItems = { "令牌同步","修改令牌密码"};
		for (String item : mItems) {

			queryServiceList.add(item);

		}
		return queryServiceList;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if(event != null && keyCode == KeyEvent.KEYCODE_BACK){
			// 返回
			goback();
		}
		// Returns true for every key, so only back with a non-null event has any effect.
		return true;
	}
}
