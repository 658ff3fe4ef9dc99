/*
 * Shows the user's bound repayment bank cards in a list and lets them go back or open the add-card
 * flow. onCreate wires the views, starts querybankCard and then setAdapter, which binds the
 * adapter to the shared repayCards list. querybankCard runs the request on a timer thread, parses
 * the reply and posts the parsed cards back to the UI thread. There they are appended to
 * repayCards and the adapter is notified. An empty card array instead hides the list and shows the
 * tailongtishi layout through the handler.
 */
package com.solrefen.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.adapter.RepayCardAdapter;
import com.solrefen.entity.RepayCard;
import com.solrefen.invoke.BindingCardList;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.StoreUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 还款银行卡列表Activity。
 * 
 */
@SuppressLint("HandlerLeak")
public class Tlb_TreasureBlueCardRepayActivity extends SolreFenActivity
		implements OnClickListener {

	private LinearLayout headBack;
	private ListView blueCardList;

	/**
	 * Backing list that the adapter holds by reference, so the UI thread adds new cards to this
	 * same instance rather than replacing it.
	 */
	private List<RepayCard> repayCards = new ArrayList<RepayCard>();
	private Intent intent = new Intent();
	private LinearLayout tailongtishi;
	private RepayCardAdapter adapter;
private TextView Txtaddbankcard;

	/**
	 * 当前页
	 */
	private int currentPager = 1;
	/**
	 * 每页记录数
	 */
	private String pageSize = "8";
	/**
	 * Text form of currentPager, set on the timer thread just before the request.
	 */
	private String pageNo;
	/**
	 * Server message from a rejected reply, written on the timer thread and read by the toast
	 * posted to the UI thread.
	 */
	private String errMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tlb_treasure_blue_card);
		ExitApplication.getInstance().addActivity(this);
		headBack = (LinearLayout) findViewById(R.id.head_Back);
		blueCardList = (ListView) findViewById(R.id.lv_blueCard);
		tailongtishi = (LinearLayout) findViewById(R.id.tailongtishi);
		Txtaddbankcard=(TextView) findViewById(R.id.tlb_add_bank_card);
		Txtaddbankcard.setOnClickListener(this);

		headBack.setOnClickListener(this);

		// The query runs asynchronously, so the adapter exists before any result is posted back.
		// runOnUiThread from the timer thread queues the update behind the rest of onCreate.
		querybankCard();
		setAdapter();

	}

	/**
	 * 为listview设置数据
	 * 
	 */
	private void setAdapter() {
		int listItem = R.layout.tlb_repay_card_item;
		adapter = new RepayCardAdapter(this, listItem, repayCards);
		blueCardList.setAdapter(adapter);

	}

	/**
	 * Message 0 means the server returned an empty card list. It swaps the list view for the
	 * tailongtishi layout.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:

				blueCardList.setVisibility(View.GONE);

				tailongtishi.setVisibility(View.VISIBLE);
				break;

			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_Back) {
			finish();
			overridePendingTransition(0, R.anim.activityright);
		}else if (v.getId()==R.id.tlb_add_bank_card) {
			// Sets the shared add-bank flag to "2" before the add-card screen opens; that screen
			// reads the flag elsewhere.
			Constans.addbank="2";
			intent.setClass(this, Tlb_AddBankCardFirstActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.activityleft, R.anim.activityright);
			
		}
		
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		finish();
		overridePendingTransition(0, R.anim.activityright);
		
	}

	private void querybankCard() {

		// A zero-delay Timer runs the network call off the UI thread.
		new Timer().schedule(new TimerTask() {
			
			@Override
			public void run() {
				pageNo = currentPager + "";
				try {
					// Requests card type "6", page size 8 and page currentPager, which stays 1
					// here.
					String selType = "6";
					BindingCardList bcl = new BindingCardList();
					String result = bcl.bindingCardListReq(
							Tlb_TreasureBlueCardRepayActivity.this,
							Constans.APP_SERVER_URL1, StoreUtil.get(
									Tlb_TreasureBlueCardRepayActivity.this,
									"userId"), selType, pageSize, pageNo);
					Log.i("tag", "result============>" + result);
					if (result != null) {
						JSONObject res = new JSONObject(result);
						if (res.getString("respCode").equals("00000")) {
							JSONArray arr = res.getJSONArray("bankCardList");
							// Cards are collected into a local list first and only merged into
							// repayCards on the UI thread, which owns the adapter's data.
							final List<RepayCard> loaded = new ArrayList<RepayCard>();
							if (arr.length() > 0) {
								for (int i = 0; i < arr.length(); i++) {
									JSONObject bankCard = (JSONObject) arr
											.opt(i);
									String cardNo = bankCard.getString("cardNo");
									String isBankNm = bankCard
											.getString("isBankNm");
									String isBankLogo = bankCard
											.getString("isBankLogo");
									String cardType = bankCard.getString("cardTp");
									String isLocalFlag = bankCard
											.getString("isLocalFlag");

									RepayCard rc = new RepayCard(0, isBankNm, cardNo, isLocalFlag, cardType);

									loaded.add(rc);
								}

							} else {
								// An empty array still reaches the runOnUiThread below, which then
								// adds nothing.
								handler.sendEmptyMessage(0);
							}
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									repayCards.addAll(loaded);
									adapter.notifyDataSetChanged();

								}
							});

						} else {
							// Any respCode other than "00000" shows respMsg as a toast.
							errMsg = res.getString("respMsg");
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(
											getApplicationContext(),
											errMsg,
											Toast.LENGTH_SHORT).show();
								}
							});

						}

					} else {
						// A null result is shown as a network timeout toast; exceptions below are
						// only printed.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(getApplicationContext(),
										"网络超时...", Toast.LENGTH_SHORT).show();

							}
						});

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 0);
	}
}
