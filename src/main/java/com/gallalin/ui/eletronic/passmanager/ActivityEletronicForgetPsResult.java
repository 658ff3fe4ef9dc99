package com.gallalin.ui.eletronic.passmanager;

import com.gallalin.R;

/**
 * 支付密码重置结果页面
 *
 * Shown after a forgotten payment password has been reset; otherwise as the modify result page.
 */
public class ActivityEletronicForgetPsResult extends ActivityEletronicAcModifyResult {

	@Override
	protected int layoutId() {
		return R.layout.eletronic_ac_ps_forget_result;
	}

	@Override
	protected int titleId() {
		return R.string.ELETRONIC_AC_PS_FORGET;
	}
}
