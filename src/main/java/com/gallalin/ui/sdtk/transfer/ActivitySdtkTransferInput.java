/*
 * Runs the screen that moves money out of a signed card account to a payee at the same bank or at
 * another bank. onCreate binds the views, then initView picks the card and asks for its balance.
 * The balance reply shows the form that matches mTrxCode, which the tab listener switches. The
 * Next handler checks the active form: same-bank transfers go through checkAccount and open the
 * confirm screen from its reply, while other-bank transfers open it directly. Pickers return
 * through onActivityResult, and the other-bank payee also triggers a bank check that fills in the
 * bank name and number used on Next.
 */
package com.gallalin.ui.sdtk.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.sdtk.request.RequestCheckAccountInfo;
import com.gallalin.sdtk.response.ResponseBalanceInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.sdtk.ActivitySdtkIndex;
import com.gallalin.ui.transfer.ActivityTransferAccountBankOfDeposit;
import com.gallalin.ui.transfer.ActivityTransferAccountPayeeList;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;
import com.gallalin.view.TabIndifcationView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The popup used for card selection (initPopWindow, mPopWindow) and the back and loading helpers
 * are not declared here and are relied on as inherited members.
 */
public class ActivitySdtkTransferInput extends ActivityBase {
	
	/**随贷通卡号*/
	private TextView sp_sdtk_account_no = null;
	/**本行账户**/
	private TableLayout table_self = null;
	/***他行账户**/
	private TableLayout table_other = null;
	/**没有签约随贷通卡**/
	private TableLayout table_none;
	/***本行账户：收款账号**/
	private EditText et_get_account_no_own = null;
	/***本行账户：收款户名**/
	private EditText et_get_account_name_own = null;
	/***他行账户：收款账号**/
	private EditText et_get_account_no_other = null;
	/***他行账户：收款户名**/
	private EditText et_get_account_name_other = null;
	/***他行账户：收款银行**/
	private TextView tv_get_bank_other = null;
	/***本行账户资金转出金额**/
	private EditText et_payout_amount_self = null;
	/***他行账户资金转出金额**/
	private EditText et_payout_amount_other = null;
	/**收款银行选择列表**/
	private RelativeLayout rl_collection_bank_list = null;
	/**下一步按钮**/
	private Button btn_next = null;
	/**可用余额**/
	private TextView tv_available_remain = null;
	/**是否是本行转账*/
	private boolean isSelfTransferFlag = true;
	/**签约状态*/ 
	private String flagLogin = null;
	/**交易码*/
	private String mTrxCode;
	/**随贷通卡号*/
	private String sdtkAccountNo = null;
	/**转出金额*/
	private String payAmount;
	/**收款帐号*/
	private String accountOther;
	/**持卡人姓名*/
	private String cardName;
	/**收款行行名*/
	private String bankName;
	/**银行号*/
	String et_bank_of_deposit_num = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdtk_transfer_input);
		setTitle(getResources().getString(R.string.SDTK_TRANSFER));
		// Reads the signing state passed in by the caller; nothing else on this screen reads it.
		flagLogin = getIntent().getStringExtra("flagLogin");
		setBtnBack();
		// Starts in same-bank mode to match tab 0 and isSelfTransferFlag's initial true. The code
		// is sent as the balance request's trxCode, and the balance reply uses it to decide which
		// form to show.
		mTrxCode = "012013";
		sp_sdtk_account_no = (TextView) findViewById(R.id.sp_sdtk_account_no);
		table_self = (TableLayout) findViewById(R.id.table_self);
		table_other = (TableLayout) findViewById(R.id.table_other);
		et_get_account_no_own = (EditText) findViewById(R.id.et_get_account_no_own);
		et_get_account_name_own = (EditText) findViewById(R.id.et_get_account_name_own);
		tv_get_bank_other = (TextView) findViewById(R.id.tv_get_bank_other);
		table_none = (TableLayout) findViewById(R.id.table_none);
		rl_collection_bank_list = (RelativeLayout) findViewById(R.id.rl_collection_bank_list);
		et_get_account_no_other = (EditText) findViewById(R.id.et_get_account_no_other);
		et_get_account_name_other = (EditText) findViewById(R.id.et_get_account_name_other);
		et_payout_amount_self = (EditText) findViewById(R.id.et_payout_amount_self);
		et_payout_amount_other = (EditText) findViewById(R.id.et_payout_amount_other);
		tv_available_remain = (TextView) findViewById(R.id.tv_available_remain);
		btn_next = (Button) findViewById(R.id.btn_next);
		flagLogin = getIntent().getStringExtra("flagLogin");
		// Must be assigned before initView, which reads the list to decide whether the form can be
		// used at all.
		sdtkAccountList = AccountInfo.getSignSdtkAccountList(AccountInfo.AccountList);// 已签约的随贷通账户列表
		initView();
		// Click listeners are attached even when initView found no signed card, so every view
		// looked up here must exist in the layout.
		nextOperation();

	}
	/**
	 * Account numbers of the user's signed cards; null or empty means the user has no signed card.
	 */
	private ArrayList<String> sdtkAccountList = null;
	private void initView(){
		LinearLayout linear_view = (LinearLayout)findViewById(R.id.linear_view);;
		// With no signed card the loading indicator is cancelled and a notice leading to
		// ActivitySdtkIndex is shown. linear_view is left as the layout defines it and no balance
		// is requested.
		if(sdtkAccountList == null||sdtkAccountList.size() == 0){
			Common.cancelLoading();
			ViewUtil.showNotice4sdtk(this, ActivitySdtkIndex.class);
		}else{
			linear_view.setVisibility(View.VISIBLE);
			ViewUtil.EditHintGone(et_get_account_no_own);
			ViewUtil.EditHintGone(et_get_account_name_own);
			ViewUtil.EditHintGone(et_get_account_no_other);
			ViewUtil.EditHintGone(et_get_account_name_other);
			ViewUtil.EditAmount(et_payout_amount_self);
			ViewUtil.EditAmount(et_payout_amount_other);
			/**
			 * 未传入卡号时默认选中第一个卡号<br/>
			 * 传入卡号时选中该卡号<br/>
			 * */
			String accountNum = getIntent().getStringExtra("sdtkAccountNo");
			// The card passed in as an extra is preselected when it appears in the list, otherwise
			// the first card is used. For example, with list [A, B] an extra of B gives temp 1; an
			// extra of C, or none, leaves temp at 0.
			int temp = 0;	
			if(StringUtil.isBlank(accountNum)&&sdtkAccountList.size()>0){
				accountNum = sdtkAccountList.get(0);
			}
			for (int i = 0; i < sdtkAccountList.size(); i++) {
				if(accountNum.equals(sdtkAccountList.get(i))){
					temp =i;
				}
			}
			sp_sdtk_account_no.setText(sdtkAccountList.get(temp));
			sdtkAccountNo = sdtkAccountList.get(temp);
			// Requests the balance of the chosen card, and the reply then reveals the form for the
			// current mode.
			getBalance();
			// Picking another card replaces sdtkAccountNo and fetches its balance, which also
			// clears the active form's inputs when the reply succeeds.
			initPopWindow(this, "请选择随贷通卡卡号", 0, sdtkAccountList, new onItemClick() {
				
				@Override
				public void onItemClickListener(String data,int position) {
					sdtkAccountNo = data;
					sp_sdtk_account_no.setText(data);
					getBalance();
				}
			});
			sp_sdtk_account_no.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The card number text acts as the button that opens or closes the card popup.
					mPopWindow.togglePopwindow(v);				
				}
			});
			// 选择收款账户类型
			TabIndifcationView tabs = (TabIndifcationView) findViewById(R.id.tab_groups);
			String []items = {"本行账户","他行账户"};
			tabs.addItem(items);
			tabs.setOnSelectChangeListener(new TabIndifcationView.onSelectChangeListener() {
				
				@Override
				public void onCheckedChange(RadioGroup groups, int position) {
					// mTrxCode must be set before getBalance because getBalance copies it into the
					// request. The reply handler also reads it, after the switch, to choose which
					// form to reveal.
					switch(position){
						case 0: // 转到本行账户
							mTrxCode = "012013";
							getBalance();
							isSelfTransferFlag = true;
							break;
						case 1: // 转到他行账户
							mTrxCode = "012014";
							getBalance();
							isSelfTransferFlag = false;
							break;
						default:
							break;
					}
				}
			});
		}
	}
	/***
	 * 下一步操作
	 */
	private void nextOperation(){
		// 选择收款帐号
		ImageView iv_collection_own = (ImageView)findViewById(R.id.iv_collection_list_own);
		// Opens the payee list for a same-bank payee under request code 1001. The amount is
		// cleared first so that an amount typed for a previous payee is not reused.
		iv_collection_own.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_payout_amount_self.setText("");
				Intent intent = new Intent();
				intent.putExtra("flag", "0");
				intent.setClass(ActivitySdtkTransferInput.this,ActivityTransferAccountPayeeList.class);
				startActivityForResult(intent, 1001);
			}
		});
		
		ImageView iv_collection = (ImageView)findViewById(R.id.iv_collection_list);
		// Opens the payee list for an other-bank payee under request code 1002. The reply both
		// fills the fields and starts a bank check.
		iv_collection.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_payout_amount_other.setText("");
				Intent intent = new Intent();
				intent.putExtra("flag", "1");
				intent.setClass(ActivitySdtkTransferInput.this, ActivityTransferAccountPayeeList.class);
				startActivityForResult(intent, 1002);
			}
		});
		// 收款银行列表
		rl_collection_bank_list.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("flag", "0");
				intent.setClass(ActivitySdtkTransferInput.this, ActivityTransferAccountBankOfDeposit.class);
				startActivityForResult(intent, 12);
			}
		});
		// 下一步
		btn_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in a fixed order, and only the first failure is shown: account, name,
				// amount, then format, zero, minimum, balance and the immediate-transfer toggle.
				// Only when all pass does the same-bank path call checkAccount.
				if(isSelfTransferFlag){  // 本行账户
					payAmount = et_payout_amount_self.getText().toString(); // 转出金额
					accountOther = et_get_account_no_own.getText().toString(); // 收款账号
					cardName = et_get_account_name_own.getText().toString(); // 收款人户名
					
			    	if(Common.isNullOrEmpty(accountOther)){
			    		Common.showHintDialog(ActivitySdtkTransferInput.this, "提示", "请输入收款帐号！");
			    	}else if(Common.isNullOrEmpty(cardName)){
			    		Common.showHintDialog(ActivitySdtkTransferInput.this, "提示", "请输入收款户名！");
					}else if(Common.isNullOrEmpty(payAmount)){
						Common.showHintDialog(ActivitySdtkTransferInput.this, "提示", "请输入转出金额！");
					}else {
						// CheckAmount1 returns null for a malformed amount and "zero" for a zero
						// amount. Otherwise its result replaces payAmount, and that value is the
						// one compared and sent.
						payAmount = Common.CheckAmount1(payAmount);
						if (payAmount==null)
							Common.showHintDialog(TLApplication.currentActivity, "金额格式不正确");
						else if("zero".equals(payAmount))
							Common.showHintDialog(TLApplication.currentActivity, "金额不能为0，请重新输入！");
						else{
							// An amount such as 500 compared with 1000 gives -1 and shows the 1000
							// minimum. The balance check compares the displayed balance text, as
							// set by the last balance reply, against the amount.
							if(Common.compareAmount(payAmount, "1000") == -1){
					    		Common.showHintDialog(ActivitySdtkTransferInput.this, "提示", "单笔转账不小于1000元！");
					    	}else if(Common.compareAmount(tv_available_remain.getText().toString(), payAmount) == -1){
					    		Common.showHintDialog(ActivitySdtkTransferInput.this, "提示", "账户可用余额不足！");
					    	}else {
					    		// The same-bank form has its own toggle (cb_now2), separate from
					    		// the other-bank form's cb_now. Transfers go ahead only when the
					    		// toggle is on.
					    		ToggleButton cb_now = (ToggleButton) findViewById(R.id.cb_now2);
					    		if(!cb_now.isChecked()){
					    			Common.showHintDialog(ActivitySdtkTransferInput.this,getString(R.string.OnlySupportTransferNow));
					    		}else{
					    			// A same-bank payee is verified by the server first, and the
					    			// confirm screen is opened from iResponseCheckAccount.
					    			checkAccount();
					    		}
					    	}
						}
					}
				}else{ // 他行账户
					payAmount = et_payout_amount_other.getText().toString();
					accountOther = et_get_account_no_other.getText().toString();
					cardName = et_get_account_name_other.getText().toString();
					// The bank name comes from the text view. That view is filled by the bank
					// list, or by requestCheckPayBookBank after a successful check.
					bankName = tv_get_bank_other.getText().toString();
					
			    	if(Common.isNullOrEmpty(accountOther)){
			    		Common.showHintDialog(ActivitySdtkTransferInput.this, "提示", "请输入收款帐号！");
			    	}else if(Common.isNullOrEmpty(cardName)){
			    		Common.showHintDialog(ActivitySdtkTransferInput.this, "提示", "请输入收款户名！");
					}else if(Common.isNullOrEmpty(bankName)){
						Common.showHintDialog(ActivitySdtkTransferInput.this, "提示", "请输入收款银行！");
			    	}else if(Common.isNullOrEmpty(payAmount)){
						Common.showHintDialog(ActivitySdtkTransferInput.this, "提示", "请输入转出金额！");
					}else {
						payAmount = Common.CheckAmount1(payAmount);
						if (payAmount==null)
							Common.showHintDialog(TLApplication.currentActivity, "金额格式不正确");
						else if("zero".equals(payAmount))
							Common.showHintDialog(TLApplication.currentActivity, "金额不能为0，请重新输入！");
						else{
							if(Common.compareAmount(payAmount, "1000") == -1){
					    		Common.showHintDialog(ActivitySdtkTransferInput.this, "提示", "单笔转账不小于1000元！");
					    	}else if(Common.compareAmount(tv_available_remain.getText().toString(), payAmount) == -1){
					    		Common.showHintDialog(ActivitySdtkTransferInput.this, "提示", "账户可用余额不足！");
					    	}else{
					    		ToggleButton cb_now = (ToggleButton) findViewById(R.id.cb_now);
					    		if(!cb_now.isChecked()){
					    			Common.showHintDialog(ActivitySdtkTransferInput.this,getString(R.string.OnlySupportTransferNow));
					    		}else{
					    			
					    			// Unlike the same-bank map, this one also carries bankName and
					    			// bankNo, the latter taken from et_bank_of_deposit_num.
					    			HashMap<String, String> map = new HashMap<String, String>();
					    			map.put("transferAmount", payAmount);
					    			map.put("sdtkAccountNo", sdtkAccountNo);
					    			map.put("getAccountNo", accountOther);
					    			map.put("getAccountName", cardName);
					    			map.put("bankName", bankName);
					    			map.put("bankNo", et_bank_of_deposit_num);
						    		Intent intent = new Intent();
						    		intent.putExtra("map", map);
									intent.putExtra("isSelfTransferFlag", isSelfTransferFlag);
									intent.setClass(ActivitySdtkTransferInput.this, ActivitySdtkTransferConfirm.class);
									// onActivityResult has no branch for request code 11, so
									// whatever the confirm screen returns is ignored here.
									startActivityForResult(intent, 11);
					    		}
					    	}					
						}
					}
				}
			}
		});
	}
	/**
	 * 校验收款账户
	 */
	private final void checkAccount(){
		// Builds the payee check from the accountOther and cardName that the Next handler just
		// stored. The confirm map built in the reply reads the same fields.
		RequestBaseInfo rbi = new RequestBaseInfo();
        if (rbi.map == null)
            rbi.map = new HashMap<String, String>();
        rbi.messageID = "hpOiQNjVsAZMawfDekTu";
        rbi.appKey = UserInfo.appKey;
        rbi.customerId = UserInfo.SSID;
        rbi.trxCode = "012013";
        rbi.log_opType = "4";
        RequestCheckAccountInfo info = new RequestCheckAccountInfo();
        info.accountNo = accountOther;

		// The account number's type, as judged by Common.isSdtk and then Common.isCredit, selects
		// flag "1", "0" or "2". isSdtk is tested first, so it wins if both would match.
		if (Common.isSdtk(accountOther)) {
			info.flag = "1";
		} else if (Common.isCredit(accountOther)) {
			info.flag = "0";
		} else {
			info.flag = "2";
		}


        info.CustName = cardName;
        // The map from RequestCheckAccountInfo replaces the empty map created above, so the
        // request carries only the fields set on info.
        rbi.map = info.getMap();
        
        // Each request handler here cancels the loading indicator first, whatever the outcome.
        Common.showLoading(ActivitySdtkTransferInput.this);
        RequestManager.getInstance().requestBaseInfo(rbi, iResponseCheckAccount);
	}
    /**
     * On ec "0" the confirm screen gets a four-key map with no bank fields, plus
     * isSelfTransferFlag. Any other code shows the server's em text, and a null map just hides the
     * loading indicator.
     */
    IHandleResponse iResponseCheckAccount = new IHandleResponse() {
		
		@Override
		public void handleResponse(ResponseBaseInfo responseBaseInfo) {
			Common.cancelLoading();
			if (responseBaseInfo.map != null) {
				String result = responseBaseInfo.map.get("ec");
				if ("0".equals(result)) {
					HashMap<String, String> map = new HashMap<String, String>();
		    			map.put("transferAmount", payAmount);
		    			map.put("sdtkAccountNo", sdtkAccountNo);
		    			map.put("getAccountNo", accountOther);
		    			map.put("getAccountName", cardName);
		    		Intent intent = new Intent();
		    		intent.putExtra("map", map);
					intent.putExtra("isSelfTransferFlag", isSelfTransferFlag);
					intent.setClass(ActivitySdtkTransferInput.this, ActivitySdtkTransferConfirm.class);
					startActivityForResult(intent, 11);
				} else {
					Common.showHintDialog(TLApplication.currentActivity, responseBaseInfo.map.get("em"));
				}
			}
		}
	};

    /**
     * 校验收款银行
     */
    private void requestCheckPayBookBank(final String bankName, String bankNo) {
        // The bank text is cleared before the request, so it stays empty unless the check
        // succeeds. An empty bank name then blocks Next with the missing-bank hint.
        tv_get_bank_other.setText(""); // 清空收款银行
        RequestBaseInfo rbi = new RequestBaseInfo();
        if (rbi.map == null)
            rbi.map = new HashMap<String, String>();

        rbi.messageID = "eiucrfxlgzjFGClmVElR";
        rbi.customerId = UserInfo.SSID;
        rbi.appKey = AccountInfo.accountMap.get("appKey");
        rbi.trxCode = "012014";
        rbi.log_opType = "4";
        rbi.map.put("bankName", bankName);
        rbi.map.put("bankNo", bankNo);
        // Besides the bank name and number, the request sends a fixed bankType of "1".
        rbi.map.put("bankType", "1");

        Common.showLoading(ActivitySdtkTransferInput.this);
        RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                Common.cancelLoading();
                if (responseBaseInfo.map != null) {
                    String result = responseBaseInfo.map.get("ec");
                    if ("0".equals(result)) {
                        // Both the displayed name and the stored number are set only on ec "0", so
                        // they always come from the same successful check.
                        tv_get_bank_other.setText(bankName);
                        et_bank_of_deposit_num = bankNo;
                    }
                }
            }
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Returns early when the started screen sends no Intent back, so the casts below only run
    	// when data is present.
    	if(data == null){
    		return;
    	}
    	if(requestCode == 1002){
    		//他行收款帐号
    		@SuppressWarnings("unchecked")
			HashMap<String,String> payeeMap = (HashMap<String,String>) data.getSerializableExtra("payeeMap");

    		// Fills the other-bank payee fields, then verifies the payee's bank instead of
    		// trusting the list entry directly.
    		et_get_account_no_other.setText(payeeMap.get("recAccount"));
    		et_get_account_name_other.setText(payeeMap.get("recAccountName"));
    		
    		String bankName = payeeMap.get("recBankName");
    		String bankNo = payeeMap.get("unionBankNo");
    		
    		this.requestCheckPayBookBank(bankName, bankNo);
    	}else if(requestCode == 1001){
    		//本行收款帐号
    		@SuppressWarnings("unchecked")
			HashMap<String,String> payeeMap = (HashMap<String,String>) data.getSerializableExtra("payeeMap");
    		
    		// The same-bank payee needs no bank, so only the number and name are copied.
    		et_get_account_no_own.setText(payeeMap.get("recAccount"));
    		et_get_account_name_own.setText(payeeMap.get("recAccountName"));
    	}else if(requestCode == 12){
			//收款银行列表
			@SuppressWarnings("unchecked")
			HashMap<String,String> map = (HashMap<String,String>)data.getSerializableExtra("bankMap");
			// A bank chosen from the list is accepted as is and overwrites the stored bank number.
			tv_get_bank_other.setText(map.get("bankName"));
			et_bank_of_deposit_num = map.get("bankNo");
		}
    }
	
	/**
	 * Handles every balance reply, whether it was triggered at start, by a card change or by a tab
	 * change.
	 */
	IHandleResponse iResponseBanlance = new IHandleResponse() {
		
		@Override
		public void handleResponse(ResponseBaseInfo responseBaseInfo) {
			Common.cancelLoading();
			ResponseBalanceInfo info = ResponseBalanceInfo.parseMap(responseBaseInfo.map);
			String code = responseBaseInfo.map.get("ec");
			// EBLN1111 marks a card without signing. Both transfer forms and Next are hidden, the
			// "none" table is shown, a dash replaces the balance and the server message is
			// displayed.
			if("EBLN1111".equals(code)){ // 没有签约随贷通卡
				tv_available_remain.setText("——");
				table_other.setVisibility(View.GONE);
				table_self.setVisibility(View.GONE);
				if(mTrxCode.equals("012013")){
					btn_next.setVisibility(View.GONE);
					table_none.setVisibility(View.VISIBLE);
				}else{
					btn_next.setVisibility(View.GONE);
					table_none.setVisibility(View.VISIBLE);
				}
				Common.showHintDialog(ActivitySdtkTransferInput.this, responseBaseInfo.map.get("em"));
			}else{
				// Otherwise the form is shown only when the map exists and
				// Common.checkBusinessOpen accepts the reply.
				if(responseBaseInfo.map != null
						&&Common.checkBusinessOpen(responseBaseInfo, TLApplication.currentActivity, ActivitySdtkIndex.class)){
					table_none.setVisibility(View.GONE);
					// This text is what the Next handler compares against the amount, so it must
					// hold an amount string comparable by Common.compareAmount.
					tv_available_remain.setText(info.balance);
			    	// Only the form for the current mode is cleared and shown. Every successful
			    	// reply therefore wipes that form's inputs, including after a card or tab
			    	// change.
			    	if(mTrxCode.equals("012013")){
			    		et_get_account_no_own.setText("");
			    		et_get_account_name_own.setText("");
			    		et_payout_amount_self.setText("");
			    		table_other.setVisibility(View.GONE);
			    		table_self.setVisibility(View.VISIBLE);
			    		btn_next.setVisibility(View.VISIBLE);
			    	}else{
			    		et_get_account_no_other.setText("");
			    		et_get_account_name_other.setText("");
			    		et_payout_amount_other.setText("");
			    		tv_get_bank_other.setText("");
			    		table_self.setVisibility(View.GONE);
			    		table_other.setVisibility(View.VISIBLE);
			    		btn_next.setVisibility(View.VISIBLE);
			    	}				
				}
			}
		}
	};
	/**
	 * 获取可用余额
	 */
	private final void getBalance(){
        // Builds the balance request for the selected card with flag "1", and uses the customer's
        // name from AccountInfo.accountMap as CustName.
        RequestBaseInfo rbi = new RequestBaseInfo();
        if (rbi.map == null)
            rbi.map = new HashMap<String, String>();
        rbi.appKey = UserInfo.appKey;
        rbi.customerId = UserInfo.SSID;
        // The trxCode follows the current tab: "012013" for same-bank and "012014" for other-bank.
        rbi.trxCode = mTrxCode;
        rbi.log_opType = "4";
        rbi.messageID="XYqIDtJYRReIxrSFnbSb";
        RequestCheckAccountInfo info = new RequestCheckAccountInfo();
		info.accountNo = sdtkAccountNo;
		info.flag = "1";
        info.CustName = AccountInfo.accountMap.get("customerNameCN").toString();
        rbi.map = info.getMap();

        Common.showLoading(ActivitySdtkTransferInput.this);
		RequestManager.getInstance().requestBaseInfo(rbi, iResponseBanlance);
	}
	 /**
	   * 按下返回键时返回
	   */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through goback. Returning true for every key consumes all key events on this
		// screen, not just Back.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			goback();
		}
		return true;
	}
	
}
