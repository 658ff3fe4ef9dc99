/*
 * Shows the success page after the default authentication device changes. The title-bar back
 * button and the hardware back key both turn the className extra into a class and call goback with
 * it. Both fall back to ActivitySafeSetupIndex when the extra is blank.
 */
package com.gallalin.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.safe_setup.ActivitySafeSetupIndex;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

/**
 * 设置-设置交易安全认证-设置安全认证-设置安全认证提交处理
 * 
 */
public class ActivityUserSafeAttestationComplete extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_safe_attestation_complete);
		setBtnBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtil.hideSysKeyboard(ActivityUserSafeAttestationComplete.this);
				// The className extra decides where back leads. A name without "com.gallalin" gets
				// "com.gallalin.ui." prefixed, so "ActivityUserSetup" becomes
				// "com.gallalin.ui.ActivityUserSetup". If the class is not found, the trace is
				// printed and the page stays open.
				if (StringUtil.isNotBlank(getIntent().getStringExtra(
						"className"))) {
					String className = getIntent().getStringExtra("className");
					try {
						if (className.indexOf("com.gallalin") != -1) {
							className = className;
						} else {
							className = "com.gallalin.ui." + className;
						}
						Common.log("classname---" + className);
						Class<?> clss = Class.forName(className);
						System.out.println("clss" + clss.toString());
						goback(clss);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					goback(ActivitySafeSetupIndex.class);
				}
			}
		});
		setBtnTitleRight();
		initView();
	}

	// 初始化界面
	private void initView() {
		// The title and the message are fixed. Nothing from the intent is displayed.
		setTitle(getResources().getString(R.string.USER_SAFE_CONFIRM));
		TextView tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_complete.setText("安全认证措施设置成功！");
	}

	// 拦截按键，返回键时回到来源页面或安全设置首页
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so no key reaches the default handling. Only the back key
		// navigates, using the same className rule as the title-bar button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (StringUtil.isNotBlank(getIntent().getStringExtra("className"))) {
				String className = getIntent().getStringExtra("className");
				try {
					String clssName = className;
					if (className.indexOf("com.gallalin") != -1) {
						clssName = className;
					} else {
						clssName = "com.gallalin.ui." + className;
					}
					// On ClassNotFoundException the trace is printed and true is still returned,
					// so the page stays open.
					Class<?> clss = Class.forName(clssName);
					System.out.println("clss" + clss.toString());
					goback(clss);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				goback(ActivitySafeSetupIndex.class);
			}
		}
		return true;
	}
}
