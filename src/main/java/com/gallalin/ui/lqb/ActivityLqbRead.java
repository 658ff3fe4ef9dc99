/*
 * Shows the static withdrawal arrival rules layout with its title and a plain back button.
 */
package com.gallalin.ui.lqb;

import android.os.Bundle;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;

public class ActivityLqbRead extends ActivityBase {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lqb_t_out_read);
		setTitle("提现到账规则");
		setBtnBack();
	}
}
