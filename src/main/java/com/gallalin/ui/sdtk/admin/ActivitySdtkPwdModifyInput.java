/*
 * Lets the user pick a card account and enter the old password, the new one and its confirmation,
 * then sends a password-change request and opens the result screen. onCreate attaches the random
 * keypad to the three password fields and calls checkIsClose. Only after that response passes does
 * initView wire up the form. On confirm the fields are read and cleared, then checked in order.
 * getOptionResult sends a RequestPasswordChangeInfo payload, and iResponse cancels the loading and
 * opens the result screen. cardNo, oldPwd and newPwd carry values from the listeners to the
 * request.
 */
package com.gallalin.ui.sdtk.admin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.sdtk.request.RequestPasswordChangeInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivitySdtkPwdModifyInput extends ActivityBase {

	private TextView sp_sdtk_num = null;
	private EditText et_old_pwd = null;
	private EditText et_new_pwd = null;
	private EditText et_new_pwd_confirm = null;

	String cardNo;

	String oldPwd;
	String newPwd;

	private Button btn_confrim;
    ArrayList<String> listCard;
    
	/**
	 * This handler does not read the response, so any response that reaches it opens the result
	 * screen.
	 */
	IHandleResponse iResponse = new IHandleResponse()
	{
		@Override
		public void handleResponse(ResponseBaseInfo responseBaseInfo)
		{
			Common.cancelLoading();
			showResult();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdtk_pwdmodify_input);
		sp_sdtk_num = (TextView)findViewById(R.id.sp_sdtk_num);
		et_old_pwd = (EditText)findViewById(R.id.et_old_pwd);
		et_new_pwd = (EditText)findViewById(R.id.et_new_pwd);
		et_new_pwd_confirm = (EditText)findViewById(R.id.et_new_pwd_confirm);
		// The keypad is attached here, not in initView, so it is set on the fields even if
		// initView never runs.
		ViewUtil.setRandomEdit(this, et_old_pwd);
		ViewUtil.setRandomEdit(this, et_new_pwd);
		ViewUtil.setRandomEdit(this, et_new_pwd_confirm);
		btn_confrim = (Button)findViewById(R.id.btn_confirm);	
		// This is the same transaction code that getOptionResult sends.
		checkIsClose("012011");
	}
	
	public void checkIsClose(String trxCode){
        // The loading indicator stays up until the handler below cancels it.
        Common.showLoading(this);
        RequestManager.getInstance().requestBaseInfo(Common.getRequestBaseInfo(trxCode), new IHandleResponse()
        {
            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo)
            {
                // The form is wired up only when the response has a map and checkBusinessOpen
                // returns true.
                if (responseBaseInfo.map != null)
                {
                	if(Common.checkBusinessOpen(responseBaseInfo, TLApplication.currentActivity,ActivitySdtkAdminIndex.class)){
                		Common.cancelLoading();
                		initView();
                	}
                }
            }
        });
	}
	/**
	 * 页面初化设置头部信息
	 */
	private void initView(){
		setTitle(getResources().getString(R.string.SDTK_PWD_MODIFY));
		setBtnBack();
		setBtnTitleRight();
		// When the account list is null or empty, a notice sends the user back to the admin index
		// and no listener is attached to the confirm button.
		listCard = AccountInfo.getSdtkAccountList(AccountInfo.AccountList);
		LinearLayout linear_view = (LinearLayout) findViewById(R.id.linear_view);
        if(listCard != null && listCard.size() !=0){
        	linear_view.setVisibility(View.VISIBLE);
        	// The first account is the default, so cardNo is set even if the picker is never
        	// opened.
        	cardNo = listCard.get(0);
            sp_sdtk_num.setText(cardNo);
            initPopWindow(ActivitySdtkPwdModifyInput.this, "请选择账号", 0, listCard, new ActivityBase.onItemClick()
    		{
    			@Override
    			public void onItemClickListener(String data, int position)
    			{
    				cardNo = data;
    				sp_sdtk_num.setText(data);
    			}
    		});
            sp_sdtk_num.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mPopWindow.togglePopwindow(v);
                }
            });
            
            btn_confrim.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ViewUtil.hideSysKeyboard(ActivitySdtkPwdModifyInput.this);
                    // All three values are read before clearPswEdit is called on the fields. That
                    // call happens whether or not the checks below pass.
                    oldPwd = et_old_pwd.getText().toString();
                    newPwd = et_new_pwd.getText().toString();
                    
                    String newPwdConfirm = et_new_pwd_confirm.getText().toString();
                    ViewUtil.clearPswEdit(et_old_pwd, et_new_pwd, et_new_pwd_confirm, null);
                    // The checks stop at the first failure, in this order: blank old password,
                    // blank new password, blank confirmation, mismatch. For example, new "1234"
                    // with confirmation "1243" shows the mismatch hint.
                    if (StringUtil.isBlank(oldPwd))
                    {
                        Common.showHintDialog(ActivitySdtkPwdModifyInput.this, "请输入原密码！");
                    }
                    else if (StringUtil.isBlank(newPwd))
                    {
                        Common.showHintDialog(ActivitySdtkPwdModifyInput.this, "请输入新密码！");
                    }
                    else if (StringUtil.isBlank(newPwdConfirm))
                    {
                        Common.showHintDialog(ActivitySdtkPwdModifyInput.this, "请输入确认新密码！");
                    }
                    else if (!newPwdConfirm.equals(newPwd))
                    {
                        Common.showHintDialog(ActivitySdtkPwdModifyInput.this, "新密码两次输入不一致，请重新输入！");
                    }
                    else
                    {
                    	getOptionResult();
                    }
                }
            });
        }else{
			ViewUtil.showNotice4sdtk(ActivitySdtkPwdModifyInput.this, ActivitySdtkAdminIndex.class);
        }
        
	}

	private final void getOptionResult()
	{

		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null)
		{
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "MfnIuxOAvaFmWtFtCqyH";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.trxCode = "012011";
		rbi.log_opType = "4";

		RequestPasswordChangeInfo info = new RequestPasswordChangeInfo();
		info.cardNo = cardNo;
		info.passwordOld = oldPwd;
		info.passwordNew = newPwd;
		// passwordNewAgain is filled from newPwd. By this point the confirmation field has been
		// checked equal to it.
		info.passwordNewAgain = newPwd;
		rbi.map = info.getMap();
		// The loading shown here is cancelled in iResponse.
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, iResponse);
	}

	/**
	 * Opens the result screen with request code 11; this input screen is not finished here.
	 */
	private final void showResult() 
	{
		Intent intent = new Intent();
		intent.setClass(this , ActivitySdtkPwdModifyResult.class);
		startActivityForResult(intent, 11);
	}
}
