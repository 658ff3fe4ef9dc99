/*
 * Shows the amount of a finished transfer and leads back to ActivityEletronicAcIndex with
 * flagLogin "0". The amount comes from the transferAmout extra. The title-bar back button, the
 * finish button and the hardware back key each start the index screen the same way.
 */
package com.gallalin.ui.eletronic.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.eletronic.ActivityEletronicAcIndex;

/**
 * 转账汇款转账成功界面
 * 
 */
public class ActivityTransferResult extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eletronic_ac_transfer_result);
		setTitleWithId(R.string.ELETRONIC_TRANSFER_TITLE);
		initView();
	}


	private void initView() {
		// The intent must carry extras; the amount is shown with a ￥ prefix, so "100.00" is shown
		// as "￥100.00".
		Bundle bundle = this.getIntent().getExtras();
		setBtnBackForBg(R.drawable.back_eletric, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityTransferResult.this, ActivityEletronicAcIndex.class);
				// Each path out of this screen passes flagLogin "0" to the index screen.
				intent.putExtra("flagLogin", "0");
				startActivity(intent);
			}
		});
		setBtnRightForBg(R.drawable.home_eletronic);
		Button btnFinish = (Button) findViewById(R.id.btn_finish);
		TextView tvTransferAmout=(TextView) findViewById(R.id.tv_transfer_amout);
		tvTransferAmout.setText("￥"+bundle.getString("transferAmout"));
		btnFinish.setOnClickListener(finishClick);
	}

	/**
	 * 完成
	 */
	private View.OnClickListener finishClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ActivityTransferResult.this, ActivityEletronicAcIndex.class);
			intent.putExtra("flagLogin", "0");
            startActivity(intent);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			Intent intent = new Intent(this, ActivityEletronicAcIndex.class);
			intent.putExtra("flagLogin", "0");
			startActivity(intent);
		}
		// Returns true for every key, so all key presses are consumed here, and back only starts
		// the index screen.
		return true;
	}
}
