/*
 * Confirms a completed account addition by showing the account number and alias from the map
 * passed by the add screen. The origin flags in the intent choose the destination for both the
 * title back button and the hardware Back key, checked in the same order: electronic, sdtkAdd,
 * sysAdd, mysysAdd, myxykAdd, and otherwise the account manager. Only that last fallback sets
 * ActivityAccountManager.backFromAddComplete to "1" before leaving.
 */
package com.gallalin.ui.acccountManager;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.creditcard.ActivityCreditCardBusiness;
import com.gallalin.ui.eletronic.ActivityEletronicAcIndex;
import com.gallalin.ui.scan.ActivityMyScan;
import com.gallalin.ui.scan.ActivityScanIndex;
import com.gallalin.ui.sdtk.ActivitySdtkIndex;
import com.gallalin.util.StringUtil;

import java.util.HashMap;

public class ActivityAccountAddComplete extends ActivityBase {

	HashMap<String, String> map = null;
	private String mIntentByEletronicl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_add_complete);

		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		// Read under intentByEletronicl, the key the add screen writes.
		mIntentByEletronicl = getIntent().getStringExtra("intentByEletronicl");
		setTitle(this.getResources().getString(R.string.ACCOUNT_ADD));
		// The first non-blank flag wins; for example, an intent with both sdtkAdd and sysAdd
		// returns to ActivitySdtkIndex.
		if(StringUtil.isNotBlank(mIntentByEletronicl)){
			setBtnBackToPlace(ActivityEletronicAcIndex.class);
		}else if(StringUtil.isNotBlank(getIntent().getStringExtra("sdtkAdd"))){
			setBtnBackToPlace(ActivitySdtkIndex.class);
		}else if(StringUtil.isNotBlank(getIntent().getStringExtra("sysAdd"))){
			setBtnBackToPlace(ActivityScanIndex.class);
		}else if(StringUtil.isNotBlank(getIntent().getStringExtra("mysysAdd"))){
			setBtnBackToPlace(ActivityMyScan.class);
		}else if(StringUtil.isNotBlank(getIntent().getStringExtra("myxykAdd"))){
			setBtnBackToPlace(ActivityCreditCardBusiness.class);
		}else{
			//增加一个标志，用来判断是否从账号维护页面来的
			ActivityAccountManager.backFromAddComplete = "1";
			setBtnBackToPlace(ActivityAccountManager.class);
		}
		
		initView();
	}

	private void initView() {

		// 账号
		TextView tv_account = (TextView) findViewById(R.id.tv_account);
		// 其他名称
		TextView tv_other_name = (TextView) findViewById(R.id.tv_other_name);

		// map must have been passed in; accountNo and accountAlias are the user's own entries,
		// echoed back by the add screen.
		tv_account.setText(map.get("accountNo"));
		tv_other_name.setText(map.get("accountAlias"));
		TextView tv_complete  = (TextView) findViewById(R.id.tv_complete);
		tv_complete.setText(" 增加账号成功！");
	}

	/**
	 * Repeats the onCreate order, so Back and the title button lead to the same place; it returns
	 * true for every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(StringUtil.isNotBlank(mIntentByEletronicl)){
				goback(ActivityEletronicAcIndex.class);
			}else if(StringUtil.isNotBlank(getIntent().getStringExtra("sdtkAdd"))){
				goback(ActivitySdtkIndex.class);
			}else if(StringUtil.isNotBlank(getIntent().getStringExtra("sysAdd"))){
				goback(ActivityScanIndex.class);
			}else if(StringUtil.isNotBlank(getIntent().getStringExtra("mysysAdd"))){
				goback(ActivityMyScan.class);
			}else if(StringUtil.isNotBlank(getIntent().getStringExtra("myxykAdd"))){
				goback(ActivityCreditCardBusiness.class);
			}else{
				//返回时直接回到账户维护主页面
				ActivityAccountManager.backFromAddComplete = "1";
				goback(ActivityAccountManager.class);
			}
		}
		return true;
	}
}
