/*
 * Shows the outcome of a successful cancellation using the bundle from ActivityAcCancelConfirm. It
 * removes the cancelled account from AccountInfo's list and republishes that list to AccountBeen.
 * Both the custom back button and the hardware back key open ActivityEletronicAcIndex with
 * flagLogin "0".
 */
package com.gallalin.ui.eletronic.cancel;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.eletronic.AccountBeen;
import com.gallalin.ui.eletronic.ActivityEletronicAcIndex;

public class ActivityAcCancelResult extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eletronic_ac_cancel_result);
		setTitleWithId(R.string.ELETRONIC_CANCEL_TITLE);
		initView();

	}

	private void initView() {

		// The bundle must contain offlineBalance, because it is dereferenced in the "0.0" check
		// below.
		Bundle bundle = getIntent().getExtras();
		// Back starts the index screen rather than returning to the confirmation screen.
		setBtnBackForBg(R.drawable.back_eletric, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityAcCancelResult.this,
						ActivityEletronicAcIndex.class);
				intent.putExtra("flagLogin", "0");
				startActivity(intent);
			}
		});
		setBtnRightForBg(R.drawable.home_eletronic);

		TextView tvAccont = (TextView) findViewById(R.id.tv_account);
		TextView tvCusName = (TextView) findViewById(R.id.tv_cusName);
		TextView tvAmout = (TextView) findViewById(R.id.tv_amout);
		TextView tvAcceptAccount = (TextView) findViewById(R.id.tv_accept);
		LinearLayout llShouAc = (LinearLayout) findViewById(R.id.ll_shou_ac);

		tvAccont.setText(bundle.getString("accountNo"));
		tvCusName.setText(bundle.getString("customerName"));
		tvAmout.setText(bundle.getString("offlineBalance"));
		tvAcceptAccount.setText(bundle.getString("recvAccount"));
		// This runs on every creation of the activity, since initView is called from onCreate.
		AccountInfo.removeAccount(bundle.getString("accountNo")); // 账户注销成功后删除账户列表中相应的数据
		// Republishing means ActivityEletronicAcountCancel's AccountBeen fallback no longer offers
		// the removed account.
		AccountBeen.setAccountList(AccountInfo.AccountList);

		// With a zero balance nothing was transferred, so the receiving-account row is hidden.
		if (bundle.getString("offlineBalance").equals("0.0")) {
			llShouAc.setVisibility(View.GONE);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so all key presses are consumed. Only back triggers
		// navigation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(ActivityAcCancelResult.this,
					ActivityEletronicAcIndex.class);
			intent.putExtra("flagLogin", "0");
			startActivity(intent);
		}
		return true;
	}

}
