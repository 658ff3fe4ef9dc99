/*
 * Shows one message's detail. The type, id and amount arrive in the Intent from Tlb_message, and
 * the body text is fetched on a background thread and handed to the main thread through handler.
 * initView must run before initdata, which fills the amount views, and both must run before
 * message_dataile starts the fetch that reads msgId.
 */
package com.solrefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrefen.R;
import com.solrefen.invoke.MyessageCardList;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.StoreUtil;

import org.json.JSONObject;

public class Tlb_my_message_datil extends SolreFenActivity implements
		View.OnClickListener {

	private TextView message_datil_text;
	private TextView message_money;
	private RelativeLayout accountBack;
	private String msgType;
	private String msgId;
	private String uuid;
	private String msgmoney;
	private View view;
	private String recvDateTim;
	private String viewStat;
	private String msgDtl;
	private TextView topbar_title_tv;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_my_message_datil);
		ExitApplication.getInstance().addActivity(this);

		initView();
		initdata();
		message_dataile();

	}

	/* 得到消息内容信息 */

	public void message_dataile() {
		new Thread() {
			public void run() {
				try {
					String result = new MyessageCardList()
							.messagedata(Tlb_my_message_datil.this,
									Constans.APP_SERVER_URL1, StoreUtil.get(
											Tlb_my_message_datil.this, "userId"),
									msgId);
					 System.out.println("消息详细："+result);
					if (result != null) {
						JSONObject res = new JSONObject(result);
						System.out.println("消息列表的总记录数：" + res);
						// On any other respCode msgDtl keeps its earlier value, which is null on a
						// first load, yet message 0 is still sent and the body view is set from
						// it.
						if (res.getString("respCode").equals("00000")) {
							msgDtl = res.getString("msgDtl");
							System.out.println("消息内容:" + msgDtl);
						}
						handler.sendEmptyMessage(0);
					}

				} catch (Exception e) {

					// An exception, including a malformed JSON reply, sends no message, so the
					// body view keeps its layout text.
					e.printStackTrace();

				}
			};
		}.start();

	}

	public void initView() {
		accountBack = (RelativeLayout) findViewById(R.id.head_Back);
		accountBack.setOnClickListener(this);
		topbar_title_tv=(TextView)findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.my_message_datil);
		message_datil_text = (TextView) findViewById(R.id.message_datail_text);
		message_money = (TextView) findViewById(R.id.message_datail_text_mony);
		view = findViewById(R.id.message_datail_view);
	}

	/* 得到传递过来的数据 */
	public void initdata() {
		Intent it = getIntent();
		msgId = it.getStringExtra("msgid");
		uuid = it.getStringExtra("uuid");
		msgType = it.getStringExtra("msgType");
		// Type "01" shows the divider view and the amount with 元 appended, and "00" hides both
		// with GONE. msgType must be present, since equals is called on it.
		if (msgType.equals("01")) {
			view.setVisibility(View.VISIBLE);
			message_money.setVisibility(View.VISIBLE);
			msgmoney = it.getStringExtra("msgmoney");
			message_money.setText(msgmoney + "元");
		} else if (msgType.equals("00")) {
			view.setVisibility(View.GONE);
			message_money.setVisibility(View.GONE);
		}

	}

	/**
	 * Runs on the main thread; message 0 copies msgDtl, written by the fetch thread, into the body
	 * view.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			if (msg.what == 0) {
				message_datil_text.setText(msgDtl);
			}

		};
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_Back) {
			finish();
		}

	}

}
