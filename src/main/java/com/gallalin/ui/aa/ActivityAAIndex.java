/*
 * Shows a four-entry menu of AA collection features and routes each tap to its screen. onCreate
 * inflates the layout first, then initData looks up the list view and reads the intent extra. Only
 * after that does initView fill the list and attach the click handler, because the handler is set
 * on the view that initData found. Every entry follows the same rule: with a blank UserInfo.SSID,
 * a login dialog is shown that carries the target screen. Otherwise the shared bottom navigation
 * is hidden and the target starts for a result with request code 11.
 */
package com.gallalin.ui.aa;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallalin.R;
import com.gallalin.adapter.CommenAdapter;
import com.gallalin.application.TLApplication;
import com.gallalin.info.UserInfo;
import com.gallalin.ui.AbsActivityGroup;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.aa.accept.ActivityAcceptInput;
import com.gallalin.ui.aa.initiate.ActivityInitiateInput;
import com.gallalin.ui.aa.payee_mgt.ActivityPayeesQuery;
import com.gallalin.ui.aa.record_query.ActivityRecordQuery;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

public class ActivityAAIndex extends ActivityBase implements BusinessService {

	@SuppressWarnings("unused")
	private String flagLogin;
    private ListView lv_aa_index;
    
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.aa_index);
		setTitle(getResources().getString(R.string.AA_INDEX));
		initData();
		initView();
	}

	@Override
	public void initView() {
		setBtnBack();
		setBtnTitleRight();
		
		Resources res = getResources();
		// The order of these strings fixes positions 0 to 3, which the click switch below maps to
		// screens; reordering one without the other sends taps to the wrong screen.
		String[] strings = {  
				res.getString(R.string.AA_FQ),
				res.getString(R.string.AA_SKJLCX),
				res.getString(R.string.AA_SKRWH),
				res.getString(R.string.AA_ACCEPT)
		};
		 
		CommenAdapter adapter = new CommenAdapter(this,
				ViewUtil.getList(strings));
		lv_aa_index.setAdapter(adapter);
		lv_aa_index.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0: // 发起AA收款
					if (StringUtil.isBlank(UserInfo.SSID)) {
						// 如果没有登录，显示对话框提示，并跳转到登录页
						Intent intent = new Intent();
						// Passes the target class and request code 11 so the login flow can reach
						// this screen after sign-in; the return skips the navigation hiding below.
						Common.showLoginDialog(ActivityAAIndex.this, intent,11,ActivityInitiateInput.class);
						return ;
					} else {
						// 隐藏底层导航
						AbsActivityGroup.radioGroup.setVisibility(View.GONE);
						startActivity(ActivityInitiateInput.class);
					}
					break;
				case 1:// 收款记录查询
					
					if (StringUtil.isBlank(UserInfo.SSID)) {
						// 如果没有登录，显示对话框提示，并跳转到登录页
						Intent intent = new Intent();
						Common.showLoginDialog(ActivityAAIndex.this, intent,11,ActivityRecordQuery.class);
						return ;
					} else {
						// 隐藏底层导航
						AbsActivityGroup.radioGroup.setVisibility(View.GONE);
						startActivity(ActivityRecordQuery.class);
					}
					break;
				case 2: // 收款人维护
					if (StringUtil.isBlank(UserInfo.SSID)) {
						// 如果没有登录，显示对话框提示，并跳转到登录页
						Intent intent = new Intent();
						Common.showLoginDialog(ActivityAAIndex.this,
								intent,11,ActivityPayeesQuery.class);
						return ;
					} else {
						// 隐藏底层导航
						AbsActivityGroup.radioGroup.setVisibility(View.GONE);
						startActivity(ActivityPayeesQuery.class);
					}
					break;
				case 3: // AA付款
					if (StringUtil.isBlank(UserInfo.SSID)) {
						// 如果没有登录，显示对话框提示，并跳转到登录页
						Intent intent = new Intent();
						Common.showLoginDialog(ActivityAAIndex.this,
								intent,11,ActivityAcceptInput.class);
						return ;
					} else {
						// 隐藏底层导航
						AbsActivityGroup.radioGroup.setVisibility(View.GONE);
						startActivity(ActivityAcceptInput.class);
					}
					break;
				}
			}

		});

	}
	
	/**
	 * 启动Activity
	 */
	private void startActivity(Class<?> cls) {
		Intent intent = new Intent();
		// The class is resolved against TLApplication.currentActivity rather than this instance,
		// while the result still comes back to this activity through startActivityForResult.
		intent.setClass(TLApplication.currentActivity, cls);
		startActivityForResult(intent, 11);
	}
	
	@Override
	public void initData() {
		lv_aa_index = (ListView) findViewById(R.id.lv_aa_index);
		flagLogin = getIntent().getStringExtra("flagLogin");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		// Returns true for every key, so all key events stop here; only back does anything,
		// through goback.
		return true;
	}
}
