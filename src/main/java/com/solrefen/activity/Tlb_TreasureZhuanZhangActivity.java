/*
 * Shows a transfer menu with a back control and two entries, account transfer and scan-code
 * transfer. Each entry starts its screen through the shared intent field and then finishes this
 * one, so going back from either target does not return here.
 */
package com.solrefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrefen.R;
import com.solrefen.util.ExitApplication;

/**
 * @category 转账
 * */


public class Tlb_TreasureZhuanZhangActivity extends SolreFenActivity implements View.OnClickListener {
	/**
	 * Reused by both navigation branches; only its target class is replaced before each
	 * startActivity.
	 */
	private Intent intent = new Intent();
	
	private ImageView headBack;
	private LinearLayout accountZhuan;
	private LinearLayout saomaZhuan;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_treasure_zhuan_zhang);
		//添加Activity到堆栈   
		 ExitApplication.getInstance().addActivity(this);
		
		headBack=(ImageView) findViewById(R.id.head_Back);
		accountZhuan=(LinearLayout) findViewById(R.id.account_Zhuanzhang);
		saomaZhuan=(LinearLayout) findViewById(R.id.saoma_Zhuanzhang);
		
		headBack.setOnClickListener(this);
		accountZhuan.setOnClickListener(this);
		saomaZhuan.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_Back) {//返回
			finish();
		}else if(v.getId() == R.id.account_Zhuanzhang){//账户转账
			intent.setClass(Tlb_TreasureZhuanZhangActivity.this, Tlb_TreasureAccountZhuanActivity.class);
			startActivity(intent);
			// Finishing here removes the menu from the back stack once a transfer screen has been
			// opened.
			finish();
		}else if(v.getId() == R.id.saoma_Zhuanzhang){//扫码转账
			intent.setClass(Tlb_TreasureZhuanZhangActivity.this, Tlb_TreasureSaomaZhuanActivity.class);
			startActivity(intent);
			finish();
		}
	}
}
