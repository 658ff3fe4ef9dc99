/*
 * Shows one collection's summary header and its payer list, and opens a payer's status screen on
 * tap. initData parses the intent maps and fills the header. initView builds the adapter over the
 * shared list and attaches the header and the click handler. onResume then fills that list from a
 * "017001" request keyed by AAFlowNo, so the list is refreshed every time the screen resumes,
 * including when returning from ActivityRecordStatusDetail.
 */
package com.gallalin.ui.aa.record_query;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.aa.BusinessService;
import com.gallalin.util.Common;
import com.gallalin.util.ViewUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ActivityRecordQueryDetail extends ActivityBase implements
		BusinessService {
	private String flagLogin = null;
	private HashMap<String, String> InputDataMap;
	private HashMap<String, String> RecordQueryInputMap;
	/** 添加适配器 */
	SimpleAdapter sa;

	/**
	 * The adapter keeps this exact instance, so refreshes change its contents rather than
	 * replacing it.
	 */
	private ArrayList<HashMap<String, String>> list;
	private ListView lv_aa_payer_list;
	private View header;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.aa_recordquery_detail);
		setTitle(getResources().getString(R.string.AA_SKJLCX));
		setBtnTitleRight();
		initData();
		initView();
		setBtnBack();
	}

	@Override
	protected void onResume() {
		// onResume follows onCreate, so RecordQueryInputMap, list and sa are already set when this
		// request is built.
		requestAAStateQuery();
		super.onResume();
	}

	@Override
	public void initView() {

		list = new ArrayList<HashMap<String, String>>();
		// The orderStateCN and formatted payAmt values shown in each row do not come from the
		// server as such; they are written into each row after the response arrives.
		sa = new SimpleAdapter(
				this,
				list,
				R.layout.lv_aa_payer_query_item,
				new String[] { "customerNameCN", "payAmt", "orderStateCN" },
				new int[] { R.id.tv_payer_name, R.id.tv_collection_amt,
						R.id.tv_collection_State });
		// 显示头布局listview
		lv_aa_payer_list.addHeaderView(header);

		lv_aa_payer_list.setAdapter(sa);
		lv_aa_payer_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 第0项是头布局
						if (position == 0) {
							return;
						}
						Intent intent = new Intent();
						// Subtracting one skips the header, so position 1 maps to list.get(0).
						intent.putExtra("RecordQueryDetailMap",
								(Serializable) list.get(position - 1));
						intent.putExtra("InputDataMap", InputDataMap);
						intent.putExtra("RecordQueryInputMap",
								RecordQueryInputMap);
						intent.setClass(TLApplication.currentActivity,
								ActivityRecordStatusDetail.class);
						startActivityForResult(intent, 11);
					}
				});

	}

	@SuppressWarnings("unchecked")
	@Override
	public void initData() {
		lv_aa_payer_list = (ListView) findViewById(R.id.lv_aa_payer_list);
		// Inflating with a null parent means the header's root layout parameters are not applied
		// until the ListView attaches it.
		header = (View) getLayoutInflater().inflate(
				R.layout.aa_record_query_head, null);
		TextView tv_startTime = (TextView) header
				.findViewById(R.id.tv_start_time);
		TextView tv_payuse = (TextView) header.findViewById(R.id.tv_payuse);
		TextView tv_collection_number = (TextView) header
				.findViewById(R.id.tv_collection_number);
		TextView tv_order_money = (TextView) header
				.findViewById(R.id.tv_order_money);
		TextView tv_succamt = (TextView) header.findViewById(R.id.tv_succamt);
		TextView tv_totalnumber = (TextView) header
				.findViewById(R.id.tv_totalnumber);
		TextView tv_succtimes = (TextView) header
				.findViewById(R.id.tv_succtimes);
		// 接收页面传过来的参数
		RecordQueryInputMap = (HashMap<String, String>) getIntent()
				.getSerializableExtra("RecordQueryInputMap");

		flagLogin = getIntent().getStringExtra("flagLogin");
		InputDataMap = (HashMap<String, String>) getIntent()
				.getSerializableExtra("InputDataMap");

		tv_startTime.setText(RecordQueryInputMap.get("startDate"));
		tv_payuse.setText(RecordQueryInputMap.get("payUse"));
		tv_collection_number.setText(RecordQueryInputMap.get("recAccount"));
		tv_order_money.setText(RecordQueryInputMap.get("totalAmt"));
		tv_succamt.setText(RecordQueryInputMap.get("succAmt"));
		tv_totalnumber.setText(RecordQueryInputMap.get("totalNumber"));
		tv_succtimes.setText(RecordQueryInputMap.get("succTimes"));
	}

	private void requestAAStateQuery() {
		String AAFlowNo = RecordQueryInputMap.get("AAFlowNo");
		RequestBaseInfo rbi = new RequestBaseInfo();
		// Guards against the map not being created by RequestBaseInfo's constructor, so the put
		// calls below have a target.
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "QxHlBnUvqwbJKCZKhFMw";
		rbi.customerId = AccountInfo.accountMap.get("customerId");
		rbi.log_opType = "4";
		rbi.trxCode = "017001";
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.map.put("AAFlowNo", AAFlowNo);
		// A page size of 999999 starting at position 1 is sent so the payers come back in one
		// page.
		rbi.map.put("turnPageShowNum", "999999");
		rbi.map.put("turnPageBeginPos", "1");
		
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						// Loading is cancelled before the branch, so both the success and the
						// empty path clear it.
						Common.cancelLoading();
						if (responseBaseInfo.map != null
								&& responseBaseInfo.listInfo != null) {
							// clear and addAll keep the adapter's reference valid while replacing
							// the old rows with this response.
							list.clear();
							list.addAll(responseBaseInfo.listInfo);
							
							for (int i = 0; i < list.size(); i++) {
								String orderState = list.get(i).get("orderState");
								list.get(i).put("orderStateCN", Common.getBundle("AAOrderState", orderState));
								// payAmt is replaced in place by its formatted form; each resume
								// fetches fresh rows, so each amount is formatted once.
								list.get(i).put("payAmt", Common.amountFormat(list.get(i).get("payAmt")));
							}
							
							
							sa.notifyDataSetChanged();
						} else {
							// When either the map or the row list is null, the screen leaves with
							// the zero-payer message instead of showing an empty list.
							ViewUtil.startActivity4goback("付款人数为0",
									ActivityRecordQueryDetail.this);
						}
					}
				});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		return true;
	}
}
