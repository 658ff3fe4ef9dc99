/*
 * Shows a grid of life-service shortcuts and opens the matching screen for each tapped position.
 * Titles and icons are parallel arrays turned into Model items for BaseGridViewAdapter, so a
 * tile's index decides its target. The receipt-verification and payment entries require a session;
 * without one they open the login dialog for that target. The bottom navigation group is hidden on
 * every resume. The back key always calls goback.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.gallalin.R;
import com.gallalin.adapter.BaseGridViewAdapter;
import com.gallalin.application.TLApplication;
import com.gallalin.been.Model;
import com.gallalin.info.UserInfo;
import com.gallalin.ui.branch.ActivityNetManager;
import com.gallalin.ui.receipt_verification.ReceiptVerificationIndex;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部生活服务
 * 
 */
public class ActivityLifeAll extends ActivityBase
{
	/**
	 * Model列表
	 */
	private List<Model> mDatas;

	private GridView top_guid;

	private BaseGridViewAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.branch_manager);
		setTitle(getResources().getString(R.string.ALL));
		setBtnBack();

		mDatas = new ArrayList<Model>();

		// Titles and icons are indexed together by the loop below, so both arrays must keep the
		// same length and order. A shorter icons array would throw ArrayIndexOutOfBoundsException.
		String[] titles = { "手机充值", "机票服务", "火车票", "油卡充值", "游戏点卡", "网点查询", "回单验证", "代缴费", "Q币充值", "流量充值", "特惠活动", "" };

		// 最后一项为空白占位，无图标
		int[] icons = { R.drawable.life_hfcz, R.drawable.life_jpfw, R.drawable.life_hcp, R.drawable.life_ykcz, R.drawable.life_yxdk, R.drawable.icon_life_all_serviceoutletsquery, R.drawable.icon_life_all_receiptverification,R.drawable.icon_life_all_paymentonbehalfofothers,
				R.drawable.life_qbcz, R.drawable.life_llcz, R.drawable.life_thhd, 0 };

		mDatas = new ArrayList<Model>();
		for (int i = 0; i < titles.length; i++)
		{
			// Each Model gets a title, an icon id (0 for the blank tile) and null as the third
			// value.
			mDatas.add(new Model(titles[i], icons[i], null));
		}

		top_guid = (GridView) findViewById(R.id.top_guid);
		mAdapter = new BaseGridViewAdapter(this, mDatas);
		top_guid.setAdapter(mAdapter);

		top_guid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent();
				// Positions follow the titles array: 0 is phone top-up and 10 is special offers.
				// Position 11, the blank tile, has no case, so tapping it does nothing.
				switch (position)
				{
					case 0:
						intent.setClass(TLApplication.currentActivity, ActivityPhonePay.class);
						ActivityLifeAll.this.startActivity(intent);
						break;
					case 1:
						intent.setClass(TLApplication.currentActivity, ActivityPlaneTickets.class);
						ActivityLifeAll.this.startActivity(intent);
						break;
					case 2:
						intent.setClass(TLApplication.currentActivity, ActivityTrainTickets.class);
						ActivityLifeAll.this.startActivity(intent);
						break;
					case 3:
						intent.setClass(TLApplication.currentActivity, ActivityOilPay.class);
						ActivityLifeAll.this.startActivity(intent);
						break;
					case 4:
						intent.setClass(TLApplication.currentActivity, ActivityGamePoint.class);
						ActivityLifeAll.this.startActivity(intent);
						break;
					case 5:
						intent.setClass(TLApplication.currentActivity, ActivityNetManager.class);
						// Positions 5 to 7 start with request code 11; the other positions use
						// plain startActivity.
						ActivityLifeAll.this.startActivityForResult(intent, 11);
						break;
					case 6:
						// With a blank session id the target class and request code 11 go to
						// Common.showLoginDialog instead of starting the screen directly.
						if (StringUtil.isBlank(UserInfo.SSID))
						{
							Common.showLoginDialog(TLApplication.currentActivity, new Intent(), 11, ReceiptVerificationIndex.class);
						}
						else
						{
							intent.setClass(TLApplication.currentActivity, ReceiptVerificationIndex.class);
							ActivityLifeAll.this.startActivityForResult(intent, 11);
						}
						break;
					case 7:
						if (StringUtil.isBlank(UserInfo.SSID))
						{
							Common.showLoginDialog(TLApplication.currentActivity, new Intent(), 11, ActivityPayment.class);
						}
						else
						{
							intent.setClass(TLApplication.currentActivity, ActivityPayment.class);
							ActivityLifeAll.this.startActivityForResult(intent, 11);
						}
						break;
					case 8:
						intent.setClass(TLApplication.currentActivity, ActivityQConics.class);
						ActivityLifeAll.this.startActivity(intent);
						break;
					case 9:
						intent.setClass(TLApplication.currentActivity, ActivityNetworkTraffic.class);
						ActivityLifeAll.this.startActivity(intent);
						break;
					case 10:
						intent.setClass(TLApplication.currentActivity, ActivityShowAllActivity.class);
						ActivityLifeAll.this.startActivity(intent);
						break;
				}
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Running on each resume, not only in onCreate, keeps the navigation group hidden when
		// this screen returns to the front.
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back calls goback. Returning true also swallows all other keys.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			goback();
		}

		return true;
	}
}
