/*
 * Card current-account detail screen that only runs the base activity setup.
 */
package com.gallalin.ui.acccountManager;

import android.os.Bundle;

import com.gallalin.ui.ActivityBase;

/**
 * 卡活期明细
 * 
 */
public class ActivityAccountDetials extends ActivityBase {

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	}

}
