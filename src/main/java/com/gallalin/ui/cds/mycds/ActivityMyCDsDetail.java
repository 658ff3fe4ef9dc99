/*
 * Fetches one CD's details from the server and shows them, then lets the user start a withdrawal.
 * onCreate uses only the account and period index from the "myCdMap" extra to send a detail
 * request. The view is filled, and the confirm button wired, only when the reply arrives with a
 * non-null map. That reply map, not the incoming extra, becomes the "map" extra for
 * ActivityCDsCancel, which copies its fields into the withdrawal request.
 */
package com.gallalin.ui.cds.mycds;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;

import java.util.HashMap;

/**
 * 存单详情
 */
public class ActivityMyCDsDetail extends ActivityBase {
	private Button btn_confirm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycds_detail);
		setTitle(getResources().getString(R.string.MY_CDS));
		setBtnBack();
		setBtnTitleRight();
		// The button is looked up here, but its listener is attached only in initView, so taps
		// before a reply arrives do nothing.
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		requestMyCdDetail();
	}
	
	
	/**
	 * 显示界面
	 */
	private void initView(final HashMap<String, String> map){
		TextView tv_account = (TextView) findViewById(R.id.tv_account);
		TextView tv_prd_index = (TextView) findViewById(R.id.tv_prd_index);
		TextView tv_prd_account = (TextView) findViewById(R.id.tv_prd_account);
		TextView tv_prd_code = (TextView) findViewById(R.id.tv_prd_code);
		TextView tv_prd_name = (TextView) findViewById(R.id.tv_prd_name);
		TextView tv_end_date = (TextView) findViewById(R.id.tv_end_date);
		TextView tv_depobalance = (TextView) findViewById(R.id.tv_depobalance);
		TextView tv_settleintr = (TextView) findViewById(R.id.tv_settleintr);
		TextView tv_payableIntr = (TextView) findViewById(R.id.tv_payableIntr);
		TextView tv_prdterm = (TextView) findViewById(R.id.tv_prdterm);
		TextView tv_interest = (TextView) findViewById(R.id.tv_interest);
		TextView tv_widthinterest = (TextView) findViewById(R.id.tv_widthinterest);
		
		tv_account.setText(map.get("Account"));
		tv_prd_index.setText(map.get("PrdAccIndex"));
		tv_prd_account.setText(map.get("PrdAccount"));
		tv_prd_code.setText(map.get("PrdCode"));
		tv_prd_name.setText(map.get("PrdName"));
		tv_end_date.setText(DateUtil.parseDateStr(map.get("MatureDate")));
		tv_depobalance.setText(Common.amountFormat((map.get("DepoBalance"))));
		tv_settleintr.setText(Common.amountFormat((map.get("SettleIntr"))));
		tv_payableIntr.setText(Common.amountFormat((map.get("PayableIntr"))));
		tv_prdterm.setText(Common.getBundle("CdsPrdTerm", map.get("PrdTerm")));//产品期限上送编号，需转换成名称显示
		// Rates are shown as received with a percent sign appended, so "3.5" becomes "3.5%" and a
		// missing key shows "null%".
		tv_interest.setText(map.get("Interest")+"%");
		tv_widthinterest.setText(map.get("WidthInterest")+"%");
		this.findViewById(R.id.linearLayout).setVisibility(View.VISIBLE);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//获取支取页面参数，跳转至支取页面
				Intent intent = new Intent();
				// The whole reply map is forwarded because ActivityCDsCancel reads the account,
				// balance and interest fields from it.
				intent.putExtra("map", map);
				intent.setClass(TLApplication.currentActivity, ActivityCDsCancel.class);
				startActivityForResult(intent, 11);
			}
		});
	}
	
	/**
	 * 请求存单详情
	 */
	private void requestMyCdDetail(){
		//获取存单参数
		HashMap<String, String> myCdMap = (HashMap<String, String>) getIntent().getSerializableExtra("myCdMap");
		
		RequestBaseInfo rbi = new RequestBaseInfo();
		// Guards against RequestBaseInfo leaving its map unset before any fields are put into it.
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}

		rbi.messageID = "myNvurELQWyTiPHnwISM";// 报文ID
		rbi.customerId = UserInfo.SSID;// 客户编号
		rbi.appKey = AccountInfo.accountMap.get("appKey");// 移动客户端标识
		// The detail query uses the same transaction code 011007 as the withdrawal and is told
		// apart by log_opType.
		rbi.trxCode = "011007";
		rbi.log_opType = "4";// 动作种类：详情查询
		rbi.map.put("Account", myCdMap.get("Account"));//客户账号
		rbi.map.put("PrdAccIndex", myCdMap.get("PrdAccIndex"));// 账户期数
		// 显示正在加载...
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// Only a reply carrying a map dismisses loading and builds the view, so a reply
				// without one leaves the screen unfilled.
				if(responseBaseInfo.map!=null){
					Common.cancelLoading();
					initView(responseBaseInfo.map);
				}
			}
		});
	}
	
	/**
	 * 浮动利率转化
	 * 
	 * @param noSign
	 * @return
	 */
	private String getSign(String noSign) {
		// Turns a fractional rate into a percentage string, e.g. "0.5" gives 0.5 * 100 = 50.0 and
		// then "50.0%". Blank input is returned unchanged, and non-numeric text throws
		// NumberFormatException.
		if (StringUtil.isNotBlank(noSign)) {
			Double interestDouble = Double.parseDouble(noSign) * 100;
			noSign = interestDouble.toString() + "%";
		}
		return noSign;
	}
}
