/*
 * Shows the unbinding result and sends every exit to ActivityEletronicAcIndex instead of simply
 * finishing.
 */
package com.gallalin.ui.eletronic.unbind;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.eletronic.ActivityEletronicAcIndex;

public class ActivityUnbindAccountResult extends ActivityBase{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eletronic_ac_unbind_result);
		initView();
	}
	
	private void initView() {
		setTitle("电子账户解绑");
		// The back and home buttons both open the electronic account index.
		setBtnBackForBg(R.drawable.back_eletric, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityUnbindAccountResult.this, ActivityEletronicAcIndex.class);
				startActivity(intent);
			}
		});
		setBtnRightForBg(R.drawable.home_eletronic, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityUnbindAccountResult.this, ActivityEletronicAcIndex.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key also opens the index, and it adds flagLogin set to 0.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent(this,ActivityEletronicAcIndex.class);
			intent.putExtra("flagLogin", "0");
			startActivity(intent);
		}
		// Returning true for every key consumes all of them, so the default back handling never
		// runs.
		return true;
	}
}
