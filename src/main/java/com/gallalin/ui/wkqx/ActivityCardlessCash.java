/*
 * Shows the entry menu for cardless cash withdrawal as a three-row list, and each row opens
 * another screen with request code 11. Rows 0 and 1 open the order screen and the query-and-cancel
 * screen. When UserInfo.SSID is blank they go through the login dialog instead of starting
 * directly. Row 2 opens the explanation screen with no login check. Every direct launch passes on
 * the "accountNo" extra from this activity's own intent.
 */
package com.gallalin.ui.wkqx;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallalin.R;
import com.gallalin.adapter.CommenAdapter;
import com.gallalin.info.UserInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.ArrayList;

public class ActivityCardlessCash extends ActivityBase{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cardless_cash);
		initView();
	}
	
	/**
	 * 初始化界面
	 */
	private void initView(){
		setTitle(getResources().getString(R.string.CARDLESS_CASH));
		setBtnBack();
		
		//查询
		final ListView lv_query = (ListView) findViewById(R.id.lv_cardless_cash);
		// The adapter shows getCardlessCashList in order, and the switch below uses list
		// positions. Reordering the items therefore means renumbering the cases.
		CommenAdapter adapter = new CommenAdapter(ActivityCardlessCash.this, getCardlessCashList());
		lv_query.setAdapter(adapter);
		lv_query.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, 
					View arg1, int position, long arg3) {
				switch (position) {
				case 0:
					// A blank session id counts as not logged in. The dialog receives the target
					// class and request code 11 so it can continue to that screen.
					if(StringUtil.isBlank(UserInfo.SSID)){//未登录
						Common.showLoginDialog(ActivityCardlessCash.this, new Intent(), 11, ActivityCardlessCashOrder.class);
					}else{
						startActivity(ActivityCardlessCashOrder.class, 11);
					}
					break;
				case 1:
					if(StringUtil.isBlank(UserInfo.SSID)){//未登录
						Common.showLoginDialog(ActivityCardlessCash.this, new Intent(), 11, ActivityCardlessCashQueryOrder.class);
					}else{
						startActivity(ActivityCardlessCashQueryOrder.class, 11);
					}
					break;
				case 2:
					// The explanation is static text, so this row skips the session check.
					startActivity(ActivityCardlessCashExplain.class, 11);
					break;
				default:
					break;
				}
			}
		});					
	}
	
	/**
	 * Always puts a non-null "accountNo" extra: the incoming value when it is not blank, otherwise
	 * "".
	 */
	private void startActivity(Class<?> cls, int requestCode){
		Intent intent = new Intent();
		String accountNo="";
		if(StringUtil.isNotBlank(getIntent().getStringExtra("accountNo")))
			accountNo=getIntent().getStringExtra("accountNo");
		intent.putExtra("accountNo", accountNo);
		intent.setClass(ActivityCardlessCash.this, cls);
		startActivityForResult(intent, requestCode);
	}
	
	/**
     * 初始化查询列表数据
     * @return 列表资源
     */
    private ArrayList<String> getCardlessCashList(){
    	ArrayList<String> cardlessCashList = new ArrayList<String>();
    	// Item indexes 0, 1 and 2 must match the switch cases in initView.
    	String[] items = {"申请无卡取现", "查询与撤销", "功能说明"};
    	for(String item : items){
			cardlessCashList.add(item);
		}
		return cardlessCashList;
    }

	/**
	 * Returns true for every key code, so each key event is treated as handled here; only back
	 * triggers goback.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			goback();
		}
		return true;
	}

}
