/*
 * Displays the activity_tlb_uploading_data layout and registers itself with ExitApplication; it
 * has no listeners or other logic.
 */
package com.solrefen.activity;

import android.os.Bundle;

import com.solrefen.R;
import com.solrefen.util.ExitApplication;

/**
 * @category 进度图
 * */


public class Tlb_UploadingDataActivity extends SolreFenActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_uploading_data);
		//添加Activity到堆栈   
		 ExitApplication.getInstance().addActivity(this);
	}

}
