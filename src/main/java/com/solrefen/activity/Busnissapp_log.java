/*
 * Success screen that shows the amount passed in "txtAmt" and reports success when it is left.
 * Both the button and back broadcast "sucff" with a fixed message and clear Constans.bus and the
 * stored external request. Only the button also shows a toast and, after 20 ms, sends the
 * second-newest ExitApplication activity's task to the back.
 */
package com.solrefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.StoreUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 缴费成功页面
 */
public class Busnissapp_log extends SolreFenActivity implements
		View.OnClickListener {
	private Button bt;
	private TextView money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tlb_busnissapp_log);
		ExitApplication.getInstance().addActivity(this);
		initView();
		initdata();
	}

	public void initView() {
		bt = (Button) findViewById(R.id.businss_log_Successful);
		money = (TextView) findViewById(R.id.busniss_log_Money);
		bt.setOnClickListener(this);
	}

	public void initdata() {
		Intent intent = getIntent();
		// Already formatted by Businessapp, e.g. "12.34"; a missing extra shows as "null".
		String mo = intent.getStringExtra("txtAmt");
		money.setText("¥:" + mo + "元");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.businss_log_Successful) {
			Intent intent = new Intent();
			intent.setAction("sucff");
			intent.putExtra("tailongjso", "支付成功");
			Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
			StoreUtil.save(this, Constans.ExternalApplications, "");
			Constans.bus = "";
			sendBroadcast(intent);
			finish();

			// Runs on the Timer thread after finish and needs at least two ExitApplication
			// entries; this activity is the newest, added in onCreate.
			Timer  timer = new Timer();
			TimerTask task = new TimerTask() {
				public void run() {
					ExitApplication.list.get(ExitApplication.list.size() - 2)
							.moveTaskToBack(true);
					ExitApplication.list.remove(ExitApplication.list.size() - 1);
				}
			};
			timer.schedule(task, 20);
		}

	}

	/**
	 * Same report as the button, but with no toast and no task move.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setAction("sucff");
		intent.putExtra("tailongjso", "支付成功");
		sendBroadcast(intent);
		StoreUtil.save(this, Constans.ExternalApplications, "");
		Constans.bus = "";
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

}
