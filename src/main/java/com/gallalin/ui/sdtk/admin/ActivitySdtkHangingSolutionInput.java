/*
 * Collects a card account, certificate type, certificate number and password, sends them as a
 * hanging-solution request, then opens the result screen. onCreate binds the views and calls
 * checkIsClose. Only after that response passes does initView fill the form and attach listeners.
 * On confirm the certificate number is checked, then getOptionResult builds a RequestManagerInfo
 * payload and sends it. iResponse cancels the loading and opens the result screen.
 */
package com.gallalin.ui.sdtk.admin;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.CommonInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.sdtk.request.RequestManagerInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ActivitySdtkHangingSolutionInput extends ActivityBase {
	
	private TextView sp_sdtk_num = null ;
	private TextView sp_card_type = null ;
	private EditText et_card_num = null ;
	private Button btn_confirm = null;
	private EditText et_pwd = null;
	
	/**
	 * cardNo is the chosen card account, certType is the certificate-type label on screen, and
	 * certTypeNo is the code at the same index in CommonInfo.card_type_code_sdtk.
	 */
	String cardNo;
	String certType;
	String certTypeNo;
	
	/**
	 * cardNum holds the typed certificate number, read from et_card_num, and pwd holds the
	 * password read at submit time.
	 */
	String cardNum;
	String pwd;
    ArrayList<String> listCard;
    
	/**
	 * The submit handler does not read the response, so any response that reaches it leads to the
	 * result screen.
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
		setContentView(R.layout.sdtk_hangingsolution_input);
		sp_sdtk_num = (TextView)findViewById(R.id.sp_sdtk_num);
		sp_card_type = (TextView)findViewById(R.id.sp_card_type);
		et_card_num = (EditText)findViewById(R.id.et_card_num);
		btn_confirm = (Button)findViewById(R.id.btn_confirm);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		// This is the same transaction code that getOptionResult sends, so the open check is for
		// this same operation.
		checkIsClose("012010");
		
	}
	
	public void checkIsClose(String trxCode){
        // The loading indicator stays up until the handler below cancels it.
        Common.showLoading(this);
        RequestManager.getInstance().requestBaseInfo(Common.getRequestBaseInfo(trxCode), new IHandleResponse()
        {
            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo)
            {
                // initView runs only when the response has a map and checkBusinessOpen returns
                // true. In any other case this handler neither dismisses the loading nor wires up
                // the form.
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
		setTitle(getResources().getString(R.string.SDTK_HANGINGSOLUTION));
		setBtnBack();
		setBtnTitleRight();
		ViewUtil.EditHintGone(et_card_num);
		// The account list decides the whole form. When it is null or empty, no listeners are
		// attached and a notice sends the user back to the admin index.
		listCard = AccountInfo.getSdtkAccountList(AccountInfo.AccountList);
		LinearLayout linear_view = (LinearLayout) findViewById(R.id.linear_view);
        if(listCard != null && listCard.size() !=0){
        	linear_view.setVisibility(View.VISIBLE);
        	// The first account is the default, so cardNo is set even if the picker is never
        	// opened; for example, list [A, B] starts with A.
        	cardNo = listCard.get(0);
            sp_sdtk_num.setText(cardNo);
            initPopWindow(ActivitySdtkHangingSolutionInput.this, "请选择账号", 0, listCard, new ActivityBase.onItemClick()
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
            // The two CommonInfo arrays are used together: card_type_sdtk[i] is the label for code
            // card_type_code_sdtk[i], and index 0 is the default.
            certTypeNo = CommonInfo.card_type_code_sdtk[0];
            certType = CommonInfo.card_type_sdtk[0];
            sp_card_type.setText(certType);
            
            initPopWindow2(ActivitySdtkHangingSolutionInput.this, "请选择证件类型", 0, Arrays.asList(CommonInfo.card_type_sdtk), new ActivityBase.onItemClick()
    		{
    			@Override
    			public void onItemClickListener(String data, int position)
    			{
    				certType = data;
    				sp_card_type.setText(data);
    				// The picker position indexes the code array, so both arrays must keep the
    				// same order and length.
    				certTypeNo = CommonInfo.card_type_code_sdtk[position]; 
    			}
    		});
            sp_card_type.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mPopWindow2.togglePopwindow(v);
                }
            });
            ViewUtil.EditHintGone(et_pwd);
    		// A touch brings up the random keypad from ViewUtil.setRandomEdit. Returning true
    		// consumes the touch, so the EditText's own touch handling does not run.
    		et_pwd.setOnTouchListener(new View.OnTouchListener() {

    			@Override
    			public boolean onTouch(View v, MotionEvent event) {
    				ViewUtil.smsEditHintGone(et_pwd);
    				ViewUtil.setRandomEdit(ActivitySdtkHangingSolutionInput.this, et_pwd);
    				return true;
    			}
    		});
    		
            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	cardNum = et_card_num.getText().toString();
                    ViewUtil.hideSysKeyboard(ActivitySdtkHangingSolutionInput.this);
                    // A blank certificate number is rejected first. After that, the
                    // identity-number format check is tied to certTypeNo compared with "10100";
                    // otherwise any non-blank number goes on to the request.
                    if (StringUtil.isBlank(cardNum) ){
                        Common.showHintDialog(ActivitySdtkHangingSolutionInput.this, "请输入证件号码！");
                    } else if(certTypeNo=="10100" && !Common.isRightIdentityNum(cardNum)){ 
                    	Common.showHintDialog(ActivitySdtkHangingSolutionInput.this, getResources().getString(R.string.SDTK_ISERROR_ID));
                    } else{
                    	getOptionResult();
                    }
                }
            });
        }else{
			ViewUtil.showNotice4sdtk(ActivitySdtkHangingSolutionInput.this, ActivitySdtkAdminIndex.class);
        }
        
	}
	
	private final void getOptionResult()
	{
		// The password is read, then the field is emptied at once, so it no longer shows once the
		// request is on its way.
		pwd = et_pwd.getText().toString();
		et_pwd.setText("");

		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null)
		{
			rbi.map = new HashMap<String, String>();
		}
		// The header carries a fixed message ID, the app key and customer ID from UserInfo, the
		// same transaction code as the open check, and log type "4".
		rbi.messageID = "SWGISlWzMmGDdyGoYjFt";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.trxCode = "012010";
		rbi.log_opType = "4";

		RequestManagerInfo info = new RequestManagerInfo();
		info.cardNo = cardNo;
		info.certType = certTypeNo;
		info.certNo = cardNum;
		info.password = pwd;
		// flag "0" is sent on every request from this screen.
		info.flag = "0";
		rbi.map = info.getMap();
		// The loading shown here is cancelled in iResponse when the reply arrives.
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, iResponse);
	}

	/**
	 * Opens the result screen with request code 11; this input screen is not finished here.
	 */
	private final void showResult() 
	{
		Intent intent = new Intent();
		intent.setClass(this , ActivitySdtkHangingSolutionResult.class);
		startActivityForResult(intent, 11);
	}
}
