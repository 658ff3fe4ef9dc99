/*
 * Shows the summary of an AA collection before it is submitted and splits the total among the
 * payers. initData reads the "listPersons" and "map" extras, gives every payer but the last payAmt
 * and the last payer the remainder, and builds AAPayString. initView then renders a header from
 * the map and a list from the updated payers. Confirm sends the request and, if a response map
 * comes back, opens the result screen with the same map.
 */
package com.gallalin.ui.aa.initiate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.adapter.AAInitiateConfirmAdapter;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.aa.BusinessService;
import com.gallalin.util.Common;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发起AA确认
 */
public class ActivityInitiateConfirm extends ActivityBase implements BusinessService {

	/**
	 * 提交
	 */
	private Button btn_confirm;
	/**
	 * 付款人列表
	 */
	private ListView lv_aa_payee_mgt_query;

	/**
	 * The payer rows from the caller; initData adds "payAmt" to each row before the adapter shows
	 * them.
	 */
	ArrayList<HashMap<String, String>> draweeList;
	/**
	 * The caller's summary values; initData adds "account", and the whole map is forwarded to the
	 * result screen.
	 */
	private HashMap<String, String> map;
	private String payAmt, totalAmt;
	/**
	 * Filled once in initData with one phone|name|amount# record per payer, in list order.
	 */
	private StringBuffer aaPayStringBuffer = new StringBuffer();

	// header
	private TextView tv_reason,tv_all_amt,tv_account,tv_end_date,tv_is_self;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentView(R.layout.aa_launch_confirm);
		setTitle(this.getResources().getString(R.string.AA_FQ));
		setBtnBack();
		setBtnTitleRight(); // 设置左右布局按钮和文字
		// initData must run first, because initView relies on draweeList, map and payAmt being
		// set.
		initData();
		initView();
	}

	@Override
	public void initView() {
		AAInitiateConfirmAdapter sa = new AAInitiateConfirmAdapter(draweeList, this, payAmt);
		  View header = getLayoutInflater().inflate(R.layout.aa_launch_head, null);
		  tv_reason = (TextView) header.findViewById(R.id.tv_reason);
		  tv_all_amt = (TextView) header.findViewById(R.id.tv_all_amt);
		  tv_account = (TextView) header.findViewById(R.id.tv_account);
		  tv_end_date = (TextView) header.findViewById(R.id.tv_end_date);
		  tv_is_self = (TextView) header.findViewById(R.id.tv_is_self);
		  
		  tv_reason.setText(map.get("payUse"));
		  tv_all_amt.setText(Common.amountFormat(map.get("totalAmt")));
		  tv_account.setText(map.get("recAccount"));
		  tv_end_date.setText(map.get("endDate"));
		  // A selFlag of "0" shows "是" (yes); any other value, including a missing one, shows "否"
		  // (no).
		  if ("0".equals(map.get("selFlag"))){
			  tv_is_self.setText("是");
		  }else{
			  tv_is_self.setText("否");
		  }
		  
		  
		// The header is added before setAdapter, which older Android versions require for ListView
		// headers.
		lv_aa_payee_mgt_query.addHeaderView(header);
		lv_aa_payee_mgt_query.setAdapter(sa);
		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				aaInitiateRequest();

			}
		});

	}

	private void aaInitiateRequest() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "uzDVywjPWDEyiDenwsYQ";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "017001";
		rbi.log_opType = "4";// 记录日志专用
		rbi.map.put("recAccount", map.get("recAccount"));// 收款人账号
		// The account name is looked up locally from the receiving account number.
		rbi.map.put("recAccountName", Common.getAccountNameByNo(map.get("recAccount")));
		rbi.map.put("payUse", map.get("payUse"));
		rbi.map.put("selFlag", map.get("selFlag"));// 代垫标识0:是 1:否
		rbi.map.put("AAType", "0");
		rbi.map.put("totalAmt", map.get("totalAmt"));// 代垫总金额
		rbi.map.put("totalNumber", map.get("totalNumber"));// 代垫笔数
		// The dashes are stripped so that a YYYY-MM-DD date becomes YYYYMMDD.
		rbi.map.put("endDate", map.get("endDate").replaceAll("-", ""));// 补足款到期日期 格式YYYYMMDD
		rbi.map.put("AAPayString", aaPayStringBuffer.toString());// AA付款人列表
		
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Common.cancelLoading();
				// If there is no response map, nothing happens beyond dismissing the loading
				// indicator.
				if (responseBaseInfo.map != null) {
					Intent intent = new Intent();
					intent.putExtra("data", map);
					intent.setClass(TLApplication.currentActivity, ActivityInitiateResult.class);
					startActivityForResult(intent, 11);
				}

			}
		});
		
	}

	@Override
	public void initData() {
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		lv_aa_payee_mgt_query = (ListView) findViewById(R.id.lv_aa_payee_mgt_query);

		draweeList = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("listPersons");
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		payAmt = map.get("payAmt");
		totalAmt = map.get("totalAmt");
		// If payAmt or totalAmt is missing or not numeric, this throws before any split is done.
		Double payAmtDouble = new Double(payAmt);
		Double totalAmtDouble = new Double(totalAmt);

		Double payAmtLastDouble;
		// draweeList must hold at least one entry.
		int lastIndex = draweeList.size() - 1;
		// Example with totalAmt 100, payAmt 30 and three payers (lastIndex 2): if selFlag is "0"
		// the last payer gets 100-30*3=10 and account is 4; otherwise the last payer gets
		// 100-30*2=40 and account is 3.
		if ("0".equals(map.get("selFlag"))) {
			payAmtLastDouble = totalAmtDouble - payAmtDouble * (lastIndex + 1);
			map.put("account", String.valueOf(draweeList.size() + 1));
		} else {
			payAmtLastDouble = totalAmtDouble - payAmtDouble * lastIndex;
			map.put("account", String.valueOf(draweeList.size()));
		}
		// Nothing here stops the remainder from being zero or negative when payAmt times the count
		// exceeds the total.
		String payAmtLastStr = Common.amountFormat(payAmtLastDouble);
		// The loop skips the last index, so a single payer receives only the remainder.
		for (int i = 0; i < lastIndex; i++) {
			draweeList.get(i).put("payAmt", payAmt);
			aaPayStringBuffer.append(draweeList.get(i).get("mobileNo")).append("|")
					.append(draweeList.get(i).get("customerNameCN")).append("|").append(payAmt).append("#");
		}

		// 最后一位付款人承担余额
		draweeList.get(lastIndex).put("payAmt", payAmtLastStr);
		// The last record is appended after the loop, keeping the string in the same order as the
		// list.
		aaPayStringBuffer.append(draweeList.get(lastIndex).get("mobileNo")).append("|")
				.append(draweeList.get(lastIndex).get("customerNameCN")).append("|").append(payAmtLastStr).append("#");
	}

}
