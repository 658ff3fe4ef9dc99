/*
 * Shows the static income-viewing rules page from lqb_t_in_read, with only a back button.
 */
package com.gallalin.ui.lqb;

import android.os.Bundle;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;

public class ActivityLqbTransferInRead extends ActivityBase{	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lqb_t_in_read);
		setTitle("收益查看规则");
		setBtnBack();
	
	}
	

}
