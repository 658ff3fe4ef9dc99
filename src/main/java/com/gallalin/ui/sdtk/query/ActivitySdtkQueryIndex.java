/*
 * Shows the list of query pages and opens the chosen one with request code 11. The flagLogin
 * extra, read once in onCreate, decides how both the title-bar back button and the hardware back
 * key behave. When it is not blank, both open ActivitySdtkIndex and pass flagLogin on; otherwise
 * they use the base class's default back handling. The five titles are loaded from string
 * resources before initView builds the list, so onCreate must set them before calling it.
 */
package com.gallalin.ui.sdtk.query;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallalin.R;
import com.gallalin.adapter.CommenAdapter;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.sdtk.ActivitySdtkIndex;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

/**
 * page:查询首页
 */

public class ActivitySdtkQueryIndex extends ActivityBase 
{
	private ListView lv_sdtk_query_index = null;
	private String card_info_query = null;
	private String loan_detailed_query = null;
	private String trans_detailed_query = null;
	private String payback_detailed_query = null;
	private String credit_info_query = null;
	private String flagLogin = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdtk_query_index);
		lv_sdtk_query_index = (ListView)findViewById(R.id.lv_sdtk_query_index);
		card_info_query = this.getResources().getString(R.string.SDTK_CARD_INFO_QUERY);
		loan_detailed_query = this.getResources().getString(R.string.SDTK_LOAN_DETAILED_QUERY);
		trans_detailed_query = this.getResources().getString(R.string.SDTK_TRANS_DETAILED_QUERY);
		payback_detailed_query = this.getResources().getString(R.string.SDTK_PAYBACK_DETAILED_QUERY);
		credit_info_query = this.getResources().getString(R.string.SDTK_CREDIT_INFO_QUERY);
		
		flagLogin = this.getIntent().getStringExtra("flagLogin");
		
		initView();
	}
	
	private void initView() 
	{
		this.setTitle(this.getResources().getString(R.string.SDTK_QUERY));
		if(StringUtil.isNotBlank(flagLogin))
		{
			this.setBtnBack(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					ViewUtil.hideSysKeyboard(ActivitySdtkQueryIndex.this);
					Intent intent = new Intent();
					intent.putExtra("flagLogin", flagLogin);
					intent.setClass(ActivitySdtkQueryIndex.this, ActivitySdtkIndex.class);
					ActivitySdtkQueryIndex.this.startActivity(intent);
				}
			});
		}
		else
		{
			this.setBtnBack();
		}
		this.setBtnTitleRight();
		// The array order fixes the list positions, and indexes 0 to 4 must match the cases in
		// onItemClick, so reordering one means reordering the other.
		String[] queryTitles = {card_info_query, loan_detailed_query, trans_detailed_query, payback_detailed_query, credit_info_query};
		CommenAdapter ca = new CommenAdapter(this, ViewUtil.getList(queryTitles));
		lv_sdtk_query_index.setAdapter(ca);
		lv_sdtk_query_index.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id)
			{
				// A position outside 0 to 4 falls to default and opens nothing.
				switch(postion)
				{
					case 0:
					{
						ActivitySdtkQueryIndex.this.startActivity(ActivitySdtkCardInfoQuery.class);
						break;
					}
					case 1:
					{
						ActivitySdtkQueryIndex.this.startActivity(ActivitySdtkLoanDetailedQuery.class);
						break;
					}
					case 2:
					{
						ActivitySdtkQueryIndex.this.startActivity(ActivitySdtkTransDetailedQuery.class);
						break;
					}
					case 3:
					{
						ActivitySdtkQueryIndex.this.startActivity(ActivitySdtkPaybackDetailedQuery.class);
						break;
					}
					case 4:
					{
						ActivitySdtkQueryIndex.this.startActivity(ActivitySdtkCreditInfoQuery.class);
						break;
					}
					default:break;
				}
				
			}
		});
	}
	
	/**
	 * Private overload by class that every menu entry goes through; startActivityForResult with
	 * code 11 makes Android return each page's result to this activity.
	 */
	private void startActivity(Class<?> cls)
	{
		Intent intent = new Intent();
		intent.setClass(this, cls);
		this.startActivityForResult(intent, 11);
	}
	
	/**
	 * 返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Returns true for every key, including when event is null, so this activity consumes all
		// key presses and only back leads anywhere.
		if(event != null)
		{
			if (keyCode == KeyEvent.KEYCODE_BACK) 
			{
				// Same target and extra as the custom back button set in initView, so both back
				// paths lead to the same place.
				if(StringUtil.isNotBlank(flagLogin))
				{
					Intent intent = new Intent();
					intent.putExtra("flagLogin", flagLogin);
					intent.setClass(this, ActivitySdtkIndex.class);
					this.startActivity(intent);
				}
				else
				{
					this.goback();
				}
			}
		}
		return true;
	}
}
