/*
 * Shows three strings from the starting intent's "BFZ", "CYZ" and "YXQ" extras in the key
 * management screen's text views.
 */
package com.gallalin.ui.safe_setup.ukey_setting;

import android.os.Bundle;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;

public class ActivityUkeyManager extends ActivityBase {
	/**
	 * These are bound once in initView and hold only the intent values set there.
	 */
	private TextView tv_manager_banfa, tv_manager_xinxi, tv_nanager_youxiaoqi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ukey_manager);
		initView();
	}

	private void initView() {
		setTitle(getResources().getString(R.string.USER_SETUPUKEY_MANAGER));
		setBtnBack();
		setBtnTitleRight();

		tv_manager_banfa = ((TextView) findViewById(R.id.tv_manager_banfa)); // 办法
		tv_manager_xinxi = ((TextView) findViewById(R.id.tv_manager_xinxi)); // 信息
																				
		tv_nanager_youxiaoqi = ((TextView) findViewById(R.id.tv_nanager_youxiaoqi)); // 有效期

		// getStringExtra returns null when an extra is absent, and TextView shows null as empty
		// text.
		tv_manager_banfa.setText(getIntent().getStringExtra("BFZ"));
		tv_manager_xinxi.setText(getIntent().getStringExtra("CYZ"));
		tv_nanager_youxiaoqi.setText(getIntent().getStringExtra("YXQ"));
	}

}
