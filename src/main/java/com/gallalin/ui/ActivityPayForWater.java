/*
 * Lets the user enter a water meter number, checks that it is all digits, and queries the backend
 * under trade code 006001 before opening the bill query screen. onCreate only sets the layout and
 * calls the base-class check with that same code. The inputs and button are wired in initView,
 * which is reached through the initViewafterCheck override. A successful response map is passed on
 * whole, together with the entered number, to ActivityPayForWaterQuery.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ClassName ActivityPayForWater
 * @Description 缴水费ui
 */
public class ActivityPayForWater extends ActivityBaseBussinessClode {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_for_water);
		// The code passed here is the same trxCode that requstWaterNo sends, so the check and the
		// query refer to one transaction type.
		requestCheckBussinessClosed("006001");
	}
	
	@Override
	public void initViewafterCheck() {
		
		// Dismisses the loading indicator before the form is built and shown.
		Common.cancelLoading();
		initView();
	}

	private void initView() {
		setTitle(getResources().getString(R.string.PAY_FOR_WATER));
		setBtnBack();
		setBtnTitleRight();
		
		final EditText et_water_num = (EditText)findViewById(R.id.et_water_num);
		ViewUtil.EditHintGone(et_water_num);
		
		TextView tv_explain = (TextView)findViewById(R.id.tv_explain);
		tv_explain.setText("说明：\n1、目前仅支持台州路桥区客户缴费 \n2、缴水费开放时间为每日：6:00-20:00");
		
		Button btn_next = (Button)findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewUtil.hideSysKeyboard(et_water_num, ActivityPayForWater.this);
				final String waterNo = et_water_num.getText().toString();
				// The field is cleared before validation, so a rejected entry must be typed again
				// from scratch.
				et_water_num.setText("");
				if(StringUtil.isBlank(waterNo)){
					Common.showHintDialog(ActivityPayForWater.this, "请输入水表号！");
				}else{
					// Because matches() tests the whole input, it must be digits only: "123456"
					// passes, while "12a4" or "12 34" fails. An empty string would also match, but
					// the blank check above has already caught it.
					String regex ="[0-9]*";
					Pattern pattern = Pattern.compile(regex);
					Matcher matcher = pattern.matcher(waterNo);
					if(!matcher.matches()){
						Common.showHintDialog(ActivityPayForWater.this, "该户号不存在！");
					}else{
						requstWaterNo(waterNo);
					}
				}
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press returns true below, so only Back has an effect and all other keys are
		// consumed.
		if (keyCode == event.KEYCODE_BACK) {
			// A non-blank "flagLogin" extra is handed on to ActivityPayment instead of taking the
			// normal goback() path.
			if(StringUtil.isNotBlank(getIntent().getStringExtra("flagLogin"))){
				String flagLogin = getIntent().getStringExtra("flagLogin");
				Intent intent = new Intent();
				intent.putExtra("flagLogin", flagLogin);
				intent.setClass(ActivityPayForWater.this, ActivityPayment.class);
				startActivity(intent);
			}else{
				goback();
			}
		}
		
		return true;
	}
	/**
	 * 缴水费水表户号查询
	 */
	private void requstWaterNo(final String waterNo) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if(rbi.map == null){
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "bYHEMmdYnPvTlBWFSRZf";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "006001";
		rbi.map.put("waterNo", waterNo);
		Common.showLoading(ActivityPayForWater.this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				if(responseBaseInfo.map != null){
					// An "ec" value of "0" marks success; any other value shows the server's "em"
					// text in a hint dialog.
					if("0".equals(responseBaseInfo.map.get("ec"))){
						Common.cancelLoading();
						//成功
						HashMap<String, String> map = responseBaseInfo.map;
						Intent intent = new Intent();
						intent.putExtra("waterNo", waterNo);
						Bundle bundle=new Bundle();
		                // The whole response map travels as a Serializable so the query screen can
		                // show the bill fields without a second request.
		                bundle.putSerializable("map",map);
		                intent.putExtras(bundle);
						intent.setClass(ActivityPayForWater.this, ActivityPayForWaterQuery.class);
						startActivityForResult(intent, 11);
					}else{
						Common.cancelLoading();
						Common.showHintDialog(ActivityPayForWater.this, responseBaseInfo.map.get("em"));
					}
				}
			}
		});
	}
}
