/*
 * Last screen of password setup: it shows a fixed completion message, and both the title back
 * button and the hardware back key return to ActivityCreditCardManager.
 */
package com.gallalin.ui.creditcard;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;

public class ActivityCreditCardNewPasswordComplete extends ActivityBase {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_card_new_password_complete);
		setTitle(this.getResources().getString(R.string.CREDIT_CARD_NEW_PASSWORD));
		this.setBtnBackToPlace(ActivityCreditCardManager.class);
		this.setBtnTitleRight();
		initView();
	}
	
	private void initView(){
		TextView tv_complete = (TextView)findViewById(R.id.tv_complete);
		tv_complete.setText("  设立密码完成！");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			goback(ActivityCreditCardManager.class);
		}
		// Returns true for every key, so all key events are consumed here, though only back
		// navigates.
		return true;
	}

}
