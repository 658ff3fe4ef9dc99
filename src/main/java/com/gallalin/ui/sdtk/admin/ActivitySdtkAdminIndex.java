/*
 * Lists four card actions in a ListView and opens the matching input screen when one is tapped.
 * Before each tap opens anything, it re-reads the card account list from AccountInfo.AccountList.
 * If that list is null or empty, any open dialog is cancelled and a notice pointing to the query
 * index is shown instead. Input screens are started for result with request code 11. The Back key
 * leaves through goback().
 */
package com.gallalin.ui.sdtk.admin;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallalin.R;
import com.gallalin.adapter.CommenAdapter;
import com.gallalin.info.AccountInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.sdtk.query.ActivitySdtkQueryIndex;
import com.gallalin.util.Common;
import com.gallalin.util.ViewUtil;

public class ActivitySdtkAdminIndex extends ActivityBase {
	
	
	private ListView lv_sdtk_admin_index ;

	private String flagLogin = null ;
	
	private String activate = null ;
	private String reportloss = null ;
	private String hangingsolution = null ;
	private String pwd_modify = null ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdtk_admin_index);	
		
		flagLogin = getIntent().getStringExtra("flagLogin");
		
		// The labels are loaded here, before initView, because initView builds the item array from
		// these fields; called in the other order, the list would hold nulls.
		activate = getResources().getString(R.string.SDTK_ACTIVATE);
		reportloss = getResources().getString(R.string.SDTK_REPORTLOSS);
		hangingsolution = getResources().getString(R.string.SDTK_HANGINGSOLUTION);
		pwd_modify = getResources().getString(R.string.SDTK_PWD_MODIFY);
		
		lv_sdtk_admin_index = (ListView) findViewById(R.id.lv_sdtk_admin_index);
		
		initView();
	}
	
	/**
	 * 页面初化设置头部信息
	 */
	private void initView(){
		setTitle(getResources().getString(R.string.SDTK_ADMIN));
		setBtnBack();
		setBtnTitleRight();
		
        // The array order fixes the click positions: 0 activate, 1 report loss, 2 hanging
        // solution, 3 password change. These match the switch cases below, so reorder both
        // together.
        String[] items = new String[] { activate, reportloss, hangingsolution, pwd_modify};
		CommenAdapter ca = new CommenAdapter(this, ViewUtil.getList(items));
		lv_sdtk_admin_index.setAdapter(ca) ;

		lv_sdtk_admin_index.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id)
			{
				switch (postion)
				{
				case 0:
					// The null test must come first so that size() is never called on null. Every
					// case repeats this same guard, and only the target screen differs.
					if (AccountInfo.getSdtkAccountList(AccountInfo.AccountList) == null || AccountInfo.getSdtkAccountList(AccountInfo.AccountList).size()==0)
					{
						Common.cancelDialogBuilder();
						ViewUtil.showNotice4sdtk(ActivitySdtkAdminIndex.this, ActivitySdtkQueryIndex.class);
					}
					else
					{
						startActivity(ActivitySdtkActivateInput.class);
					}
					break;
				case 1:
					if (AccountInfo.getSdtkAccountList(AccountInfo.AccountList) == null || AccountInfo.getSdtkAccountList(AccountInfo.AccountList).size()==0)
					{
						Common.cancelDialogBuilder();
						ViewUtil.showNotice4sdtk(ActivitySdtkAdminIndex.this, ActivitySdtkQueryIndex.class);
					}
					else
					{
						startActivity(ActivitySdtkReportLossInput.class);
					}
					break;
				case 2:
					if (AccountInfo.getSdtkAccountList(AccountInfo.AccountList) == null || AccountInfo.getSdtkAccountList(AccountInfo.AccountList).size()==0)
					{
						Common.cancelDialogBuilder();
						ViewUtil.showNotice4sdtk(ActivitySdtkAdminIndex.this, ActivitySdtkQueryIndex.class);
					}
					else
					{
						startActivity(ActivitySdtkHangingSolutionInput.class);
					}
					break;
				case 3:
					if (AccountInfo.getSdtkAccountList(AccountInfo.AccountList) == null || AccountInfo.getSdtkAccountList(AccountInfo.AccountList).size()==0)
					{
						Common.cancelDialogBuilder();
						ViewUtil.showNotice4sdtk(ActivitySdtkAdminIndex.this, ActivitySdtkQueryIndex.class);
					}
					else
					{
						startActivity(ActivitySdtkPwdModifyInput.class);
					}
					break;
				}
			}
		});
	}
	
	/**
	 * Takes only a target class and always uses request code 11, the same code the input screens
	 * use when they open their result screens.
	 */
	private void startActivity(Class<?> cls)
	{
		Intent intent = new Intent();
		intent.setClass(ActivitySdtkAdminIndex.this, cls);
		startActivityForResult(intent, 11);
	}
	
	@Override
	public boolean onKeyDown(int keyCode , KeyEvent event)
	{

		// Returns true for every key, so all key events stop here; only Back, with a non-null
		// event, has an effect.
		if(event != null && keyCode == KeyEvent.KEYCODE_BACK){ 
			goback();
		}
		return true ;
	}
}
