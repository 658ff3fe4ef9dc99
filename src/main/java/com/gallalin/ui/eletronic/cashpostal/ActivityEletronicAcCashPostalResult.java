/*
 * Shows the top-up amount from the "transferAmout" extra after a transfer. The title back button,
 * the finish button and the hardware back key all open ActivityEletronicAcIndex with flagLogin set
 * to "0".
 */
package com.gallalin.ui.eletronic.cashpostal;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.eletronic.ActivityEletronicAcIndex;
import com.gallalin.util.Common;

/**
 * 电子账户充值结果页面
 */
public class ActivityEletronicAcCashPostalResult extends ActivityBase {
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.eletronic_ac_cashpostal_result);

		setTitleWithId(R.string.ELETRONIC_AC_CHONGZHI);
		initView();
	}
	
	
	private void initView(){
		
		// Null if no extras were passed, in which case the getString call below throws.
		Bundle bundle = getIntent().getExtras();
		
		setBtnBackForBg(R.drawable.back_eletric, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ActivityEletronicAcCashPostalResult.this, ActivityEletronicAcIndex.class);
				intent.putExtra("flagLogin", "0");
				startActivity(intent);
			}
		});
		
		setBtnRightForBg(R.drawable.home_eletronic);
		
		TextView tvTransferAmout = (TextView)findViewById(R.id.tv_transfer_amout);
		Button btnFinish = (Button)findViewById(R.id.btn_finish);
		
		// The amount arrives already formatted by the confirm screen and is passed through
		// amountFormat again before the yuan sign is prefixed.
		tvTransferAmout.setText("￥ " + Common.amountFormat(bundle.getString("transferAmout")));
		
		btnFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ActivityEletronicAcCashPostalResult.this, ActivityEletronicAcIndex.class);
				intent.putExtra("flagLogin", "0");
				startActivity(intent);
			}
		});
		
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			Intent intent = new Intent(this, ActivityEletronicAcIndex.class);
			intent.putExtra("flagLogin", "0");
			startActivity(intent);
		}
		// Returning true for every key consumes it, so default handling, including the back key's
		// own, never runs here.
		return true;
	}

}
