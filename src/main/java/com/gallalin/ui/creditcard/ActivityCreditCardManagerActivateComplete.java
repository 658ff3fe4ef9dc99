/*
 * Confirms that the card was activated and offers setting a new card password; the title-bar back
 * button and the hardware back key both return to ActivityCreditCardManager.
 */
package com.gallalin.ui.creditcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;

/*
 * 激活完成
 * */
public class ActivityCreditCardManagerActivateComplete extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_card_manager_activate_complete);
		initView();

	}

	private void initView() {
		setTitle(this.getResources().getString(R.string.CREDIT_CARD_ACTIVATE));
		// Back goes to the manager screen rather than the previous screen, so the user does not
		// return to the activation input steps.
		setBtnBackToPlace(ActivityCreditCardManager.class);
		setBtnTitleRight();
		TextView tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_complete.setText("激活完成！");
		Button btn_newCardSetpassword = (Button) findViewById(R.id.btn_newCardSetpassword);
		btn_newCardSetpassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(ActivityCreditCardManagerActivateComplete.this,
						ActivityCreditCardNewPassword.class);
				// Started with plain startActivity, not for a result, so this screen stays below
				// the password screen.
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback(ActivityCreditCardManager.class);
		}
		// Every key is consumed, and only back causes navigation.
		return true;
	}

}
