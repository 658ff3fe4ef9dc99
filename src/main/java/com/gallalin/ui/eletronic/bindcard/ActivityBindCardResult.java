/*
 * Final screen of the binding flow. It shows the bound account and a success message, with
 * different text for other-bank binds. The title-bar back button, the finish button and the
 * hardware back key each start ActivityEletronicAcIndex with flagLogin "0".
 */
package com.gallalin.ui.eletronic.bindcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.eletronic.ActivityEletronicAcIndex;

import java.util.HashMap;

/**
 * 绑定电子账户结果页面
 *
 */
public class ActivityBindCardResult extends ActivityBase {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eletronic_ac_bindcard_result);
		initView();
	}

	private void initView() {
		setBtnBackForBg(R.drawable.back_eletric, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ActivityBindCardResult.this, ActivityEletronicAcIndex.class);
				intent.putExtra("flagLogin", "0");
				startActivity(intent);
			}
		});
		
		setTitleWithId(R.string.ELETRONIC_BINDBANK_CARD);
		setBtnRightForBg(R.drawable.home_eletronic);
		HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		TextView tvBindAccount = (TextView) findViewById(R.id.tv_bind_account);
		Button btnFinsh = (Button) findViewById(R.id.btn_finish);
		tvBindAccount.setText(map.get("bindAccount"));
		TextView mSuccessTex= (TextView) findViewById(R.id.success_text);
		// Only bankFlag "1" replaces the success text; otherwise the layout's own text stays.
		if("1".equals(map.get("bankFlag"))){//绑定他行
			mSuccessTex.setText(R.string.ELETRONIC_OTHER_BINDSUCCESS);//绑定他行提示语
		}
		btnFinsh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ActivityBindCardResult.this, ActivityEletronicAcIndex.class);
				intent.putExtra("flagLogin", "0");
				startActivity(intent);
			}
		});	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent (this,ActivityEletronicAcIndex.class);
			intent.putExtra("flagLogin", "0");
			startActivity(intent);
		}
		// Returning true for every key also swallows keys other than back.
		return true;
	}

}
