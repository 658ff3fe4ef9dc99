package com.gallalin.ui.eletronic.passmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.eletronic.ActivityEletronicAcIndex;

/**
 * 支付密码修改结果页面
 *
 * Shown after the payment password has been changed.
 * The back button, the finish button and the back key all open ActivityEletronicAcIndex
 * with flagLogin "0", like the other result pages of the electronic account.
 */
public class ActivityEletronicAcModifyResult extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId());
		setTitleWithId(titleId());
		initView();
	}

	protected int layoutId() {
		return R.layout.eletronic_ac_ps_modify_result;
	}

	protected int titleId() {
		return R.string.ELETRONIC_AC_PS_MODIFY;
	}

	private void initView() {
		View.OnClickListener toIndex = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				backToIndex();
			}
		};
		setBtnBackForBg(R.drawable.back_eletric, toIndex);
		setBtnRightForBg(R.drawable.home_eletronic);
		Button btnFinish = (Button) findViewById(R.id.btn_finish);
		btnFinish.setOnClickListener(toIndex);
	}

	private void backToIndex() {
		Intent intent = new Intent(this, ActivityEletronicAcIndex.class);
		intent.putExtra("flagLogin", "0");
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToIndex();
		}
		return true;
	}
}
