/*
 * Shows the wangying_same_phone_bank layout and adds no behaviour of its own to ActivityBase
 * beyond setting that content view.
 */
package com.gallalin.ui;

import android.os.Bundle;

import com.gallalin.R;

public class ActivityWangyinSamePhoneBank extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wangying_same_phone_bank);
	}
}
