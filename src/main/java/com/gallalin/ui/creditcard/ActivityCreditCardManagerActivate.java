/*
 * Asks for a credit card number and checks whether it can be activated. onCreate first runs the
 * business-closed check with code 005007, and initViewafterCheck then builds the form. A "next"
 * tap sends the number, and a status of "A" opens the activation input screen with that number,
 * while any other status shows an already-activated hint.
 */
package com.gallalin.ui.creditcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gallalin.R;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBaseBussinessClode;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

/*
 * 输入卡号
 * */
public class ActivityCreditCardManagerActivate extends
		ActivityBaseBussinessClode {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_card_manager_activate);
		setTitle(this.getResources().getString(R.string.CREDIT_CARD_ACTIVATE));
		setBtnBack();
		setBtnTitleRight();
		requestCheckBussinessClosed("005007");//信用卡业务关闭校验
	}
	@Override
	public void initViewafterCheck() {
		Common.cancelLoading();
		initView();
	}
	private void initView() {
		final EditText et_credit_card_num = (EditText) findViewById(R.id.et_credit_card_num);
		ViewUtil.EditHintGone(et_credit_card_num);
		Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setText("下一步");
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String creditCardNum = et_credit_card_num.getText().toString();
				// The field is cleared before validation, so after a blank-input hint or a failed
				// request the user must type the number again.
				et_credit_card_num.setText("");
				if (StringUtil.isBlank(creditCardNum)) {
					Common.showHintDialog(ActivityCreditCardManagerActivate.this, "请输入信用卡卡号！");
				} else {
					ViewUtil.hideSysKeyboard(et_credit_card_num, ActivityCreditCardManagerActivate.this);
					requestCheckCreditCard(creditCardNum);
				}

			}
		});

	}

	/*
	 * 校验信用卡
	 * */
	private void requestCheckCreditCard(final String creditNum) {
		// The request carries the card number as accountNo under code 005007, the same code the
		// closed-business check uses.
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "ssfjYIzEHWCWLmegITAn";
		rbi.goSecurity = false;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.trxCode = "005007";
		rbi.log_opType = "4";
		rbi.map.put("accountNo", creditNum);
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						if (null != responseBaseInfo.map) {
							String status = responseBaseInfo.map.get("status");
							// Only status "A" moves on, and the number is passed as the
							// credit_card_num extra; every other status, including null, shows the
							// already-activated hint.
							if ("A".equals(status)) {
								Intent intent = new Intent();
								intent.putExtra("credit_card_num", creditNum);
								intent.setClass(
										ActivityCreditCardManagerActivate.this,
										ActivityCreditCardManagerActivateInput.class);
								ActivityCreditCardManagerActivate.this.startActivityForResult(
										intent, 11);
							} else {
								Common.showHintDialog(ActivityCreditCardManagerActivate.this,"该信用卡已激活");
							}
							// Loading is cancelled only when the response has a map; with no map
							// the indicator stays up.
							Common.cancelLoading();
						}
					}
				});
	}
	/*
	 * 检查业务是否关闭
	 * */
	public void checkIsClose(final String trxCode){
		RequestBaseInfo rbi = Common.getRequestBaseInfo(trxCode);
	    Common.showLoading(this);
	    RequestManager.getInstance().requestBaseInfo(rbi,
	        new IHandleResponse() {
	          @Override
	          public void handleResponse(
	              ResponseBaseInfo responseBaseInfo) {
	            if(null != responseBaseInfo.map){
	              boolean isBusinessOpen = Common.checkBusinessOpen(responseBaseInfo, ActivityCreditCardManagerActivate.this, ActivityCreditCardManager.class);
	              if (isBusinessOpen) {
		                Common.cancelLoading();
		    			initView();
	              }
	            }
	          }
	        });
		}

}
