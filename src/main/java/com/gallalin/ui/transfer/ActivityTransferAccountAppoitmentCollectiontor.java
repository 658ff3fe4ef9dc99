/*
 * Collects a transfer from one of the accounts returned by AccountInfo.getHaveSignAccountList to a
 * payee chosen from a server-supplied list, then passes the filled payee map to the next screen.
 * Layout is set in onCreate and the fields are wired in initViewafterCheck, which overrides a
 * base-class hook. Picking a payer requests its usable balance, and a good balance reply then
 * loads the payee list and defaults to its first row. The next button checks the shared fields
 * account, remainStr and collectionMap, writes amount, payer and remark into the payee map,
 * optionally runs a bank check, and ends in requestRepeatWarn, which starts the next activity with
 * request code 11.
 */
package com.gallalin.ui.transfer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityBaseBussinessClode;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

//收款方预约转账
public class ActivityTransferAccountAppoitmentCollectiontor extends ActivityBaseBussinessClode{
	EditText et_amount=null;
	/**
	 * Set from the balance reply's usableBalance and compared with the entered amount; it stays
	 * null until that reply arrives.
	 */
	String remainStr;//余额
	/**
	 * Refers to the selected row of arrMap itself, so the puts in the next-button handler write
	 * into that list entry.
	 */
	HashMap<String, String>collectionMap;//收款账户的Map对象
	EditText et_remark;
	/**
	 * Payee rows from the reply's listInfo, read by the keys accountNo, accountType and
	 * accountName.
	 */
	private ArrayList<HashMap<String, String>> arrMap;
	/**
	 * Parallel to arrMap: index i holds arrMap row i's accountNo and is what the payee popup
	 * lists.
	 */
	private ArrayList<String> collectionAccountList;
	/**
	 * A value of "1" makes the next button run requestCheckPayBookBank before the repeat-transfer
	 * query.
	 */
	private String mAccountType;//收款账户类型
	/**
	 * Sent with every request here and to the business-closed check.
	 */
	private String trxCode="003014";//交易码
	/**
	 * account is the current payer. The payee fields stay empty until the payee list loads, and
	 * the next button refuses to go on while they are empty.
	 */
	String account="",collectionAccount="",collectionName="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_account_appointment_collectiontor);
		requestCheckBussinessClosed(trxCode);
	}
	
	@Override
	public void initViewafterCheck() {
		initView();
	}


	/**
	 * Builds the form only when there is at least one account; otherwise it hides the form and
	 * offers only a way out.
	 */
	private void initView() {

		setTitle(getResources().getString(R.string.TRANSFER_ACCOUNT_APPOITMENT_COLLECTIONTOR));//设置标题
		setBtnBack();//设置返回按钮
		setBtnTitleRight();

		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.linearLayout);
		//获取已开通预约转账的账户列表
		final ArrayList<String>signAccounts = AccountInfo.getHaveSignAccountList(AccountInfo.AccountList);

		//设置备注
		et_remark = (EditText)findViewById(R.id.et_remark);
		ViewUtil.EditHintGone(et_remark);
		ViewUtil.EditControlChr(TLApplication.currentActivity, et_remark, 60, getResources().getString(R.string.TRANSFER_REMARK));
		// In the empty branch et_amount and the popups are never set up, and the dialog's button
		// leaves the screen.
		if ((signAccounts==null) || (signAccounts.size() == 0)) {
			Common.cancelLoading();
			linearLayout.setVisibility(View.GONE);
			//弹窗，退出本界面
			Common.showOneBtnDialog(this,Common.getDict("commVersionTransfer"),new Common.onSubmitClickListener() {
				@Override
				public void onSubmitClick() {
					goback();
				}
			});
		} else {

			et_amount = (EditText)findViewById(R.id.et_amount);
			final TextView sp_pay_account = (TextView)findViewById(R.id.sp_pay_account);//支付账户spinner
			//优先使用传入的付款账户，否则取第一个
			int position = 0;
			// Preselects the passed account in the popup. For example, accountNo "B" with a list
			// [A, B] gives position 1. A value not in the list keeps position 0 while the label
			// still shows the passed value.
			if (StringUtil.isNotBlank(getIntent().getStringExtra("accountNo"))) {
				account = getIntent().getStringExtra("accountNo");
				sp_pay_account.setText(account);
				for (int i = 0; i < signAccounts.size(); i++) {
					if (account.equals(signAccounts.get(i))) {
						position = i;
						break;
					}
				}
			} else {
				account = signAccounts.get(0);
				sp_pay_account.setText(account);
			}
			//请求余额，并且显示出来
			requestAccountRemain(account);

			//支付账户选择
			initPopWindow(this,getString(R.string.PROMPT_CHANGE_PAY_ACCOUNT),position,signAccounts, new ActivityBase.onItemClick() {

				@Override
				public void onItemClickListener(String data, int position) {
					// Changing the payer reloads the balance, and the balance reply then reloads
					// the payee list and resets the payee to its first row.
					account=signAccounts.get(position);
					sp_pay_account.setText(account);
					requestAccountRemain(account);

				}
			});

			sp_pay_account.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// mPopWindow is the popup set up by the initPopWindow call above.
					mPopWindow.togglePopwindow(v);
				}
			});

			//金额输入的格式限制
			ViewUtil.EditAmount(et_amount);

			Button btn_next = (Button)findViewById(R.id.btn_next);
			btn_next.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ViewUtil.hideSysKeyboard(et_amount, ActivityTransferAccountAppoitmentCollectiontor.this);
					// The text is read before the box is cleared, so the checks below still see
					// it. The box is empty afterward on every path.
					String amount = et_amount.getText().toString();
					et_amount.setText("");
					// Both payee checks keep a tap made before the payee list has loaded from
					// going further.
					if (TextUtils.isEmpty(collectionAccount) || TextUtils.isEmpty(collectionName)) {
						Common.showHintDialog(ActivityTransferAccountAppoitmentCollectiontor.this,"请选择收款账户");
						return;
					}
					if(collectionMap==null){
						Common.showHintDialog(ActivityTransferAccountAppoitmentCollectiontor.this,"请选择收款账户");
						return;
					}
					if(StringUtil.isBlank(amount)){
						Common.showHintDialog(ActivityTransferAccountAppoitmentCollectiontor.this,"请输入金额");
						return;
					}else{
						// CheckAmount returns the amount in normalized form, or null when the
						// format is rejected.
						amount = Common.CheckAmount(amount);
						if(amount==null){
							Common.showHintDialog(ActivityTransferAccountAppoitmentCollectiontor.this,"金额格式不正确");
							return;
						}
						// A result of -1 is treated as the balance being lower than the amount.
						if (Common.compareAmount(remainStr,amount)==-1) {
							Common.showHintDialog(ActivityTransferAccountAppoitmentCollectiontor.this,
					    			Common.getDict("remainNotEnough"));
							return;
						}
						if (account.equals(collectionAccount)) {
							Common.showHintDialog(ActivityTransferAccountAppoitmentCollectiontor.this,"收款账号不能与付款账号相同");
							return;
						}
					}
					// Only the immediate-transfer choice may go on; with the toggle off the
					// handler shows a hint and stops.
					ToggleButton cb_now = (ToggleButton)findViewById(R.id.cb_now);
					if (!cb_now.isChecked()) {
						Common.showHintDialog(ActivityTransferAccountAppoitmentCollectiontor.this,
								getString(R.string.OnlySupportTransferNow));
						return;
					}
					// These puts change the selected arrMap row, which then travels to the next
					// screen as the intent's "map".
					collectionMap.put("amount", amount);
					collectionMap.put("account", account);
					collectionMap.put("remark", et_remark.getText().toString());
					if("1".equals(mAccountType)){
						//先校验收款行信息，再请求是否频繁转账
						requestCheckPayBookBank(collectionMap);
					}else{
						//请求是否频繁转账
						requestRepeatWarn(collectionMap);
					}

				}

			});
		}
	}

	//请求是否频繁转账
	private void requestRepeatWarn(final HashMap<String, String>map){

		// Sends payer, payee accountNo and amount. The reply's isRetransferCount decides whether a
		// confirmation dialog comes before moving on.
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "VYPexNayXbvhFQjEVTCY";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = trxCode;
		rbi.log_opType = "4";
		rbi.map.put("payAccount", account);
		rbi.map.put("recAccount", map.get("accountNo"));
		rbi.map.put("isRetransferType", "1");
		rbi.map.put("transferSum", map.get("amount"));

		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			//判断isRetransferCount
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				final Intent intent = new Intent();
				intent.putExtra("map", map);
				// A missing map or a blank count only dismisses loading, so the user stays on this
				// screen.
				if((responseBaseInfo.map==null) || (responseBaseInfo.map!=null && StringUtil.isBlank(responseBaseInfo.map.get("isRetransferCount")))){
					Common.cancelLoading();
					return;
				}
				int isRetransferCount = Integer.parseInt(responseBaseInfo.map.get("isRetransferCount"));
				Common.cancelLoading();
				// For example, a count of 2 shows the dialog, where submit goes on and cancel does
				// nothing. A count of 0 or less goes straight to the next screen.
				if (isRetransferCount>0) {
				Common.showDoubleBtnDialog(ActivityTransferAccountAppoitmentCollectiontor.this, getResources().getString(R.string.TRANSFER_REPEAT_TRANSFER), new Common.mCustomDialogCallBack() {

                        @Override
                        public void onSubmit(Dialog diaolog) {
                            intent.setClass(ActivityTransferAccountAppoitmentCollectiontor.this,
                                    ActivityTransferAccountAppoitmentCollectiontorNext.class);
                            // The next activity receives the payee row, now also holding amount,
                            // account and remark, under the extra "map".
                            startActivityForResult(intent, 11);
                        }

                        @Override
                        public void onCancle() {

                        }
                    });
				}else{
					intent.setClass(ActivityTransferAccountAppoitmentCollectiontor.this,
							ActivityTransferAccountAppoitmentCollectiontorNext.class);
					startActivityForResult(intent, 11);
				}
				}
		});


	}

	//请求余额
	private void requestAccountRemain(final String accountNo){
		// Loading shown here is dismissed later in the EBMB0041 branch or in the payee-list reply.
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "XwHSNzpXsqGCBzHsukVQ";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = trxCode;
		rbi.log_opType = "4";
		rbi.map.put("accountNo", accountNo);
		rbi.map.put("currencyType", "01");//币种
		rbi.map.put("cashFlag", "2");
		rbi.map.put("flag", "0");
		rbi.map.put("password", "");
		rbi.map.put("accountName", "");
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {

				if(responseBaseInfo.map==null){return;}
				// Only continues when checkBusinessOpen returns true.
				if(Common.checkBusinessOpen(responseBaseInfo, ActivityTransferAccountAppoitmentCollectiontor.this, ActivityTransferAccount.class)){
					// The balance is stored and shown before the error-code check, so the label is
					// filled even when the screen is about to close.
					remainStr = responseBaseInfo.map.get("usableBalance");
					TextView tv_available = (TextView)findViewById(R.id.tv_available);
					tv_available.setText(remainStr);
					// Error code EBMB0041 shows the server's em text and leaves the screen. Any
					// other code goes on to load the payee list.
					if("EBMB0041".equals(responseBaseInfo.map.get("ec"))){
						Common.cancelLoading();
						Common.showOneBtnDialog(TLApplication.currentActivity, responseBaseInfo.map.get("em"), new Common.onSubmitClickListener() {

							@Override
							public void onSubmitClick() {
								goback();
							}
						});
					}else{
						requestCollectionAccount(accountNo);
					}
				}
			}
		});

	}

	//请求收款账户列表，取第一个作为默认的收款账户
	private void requestCollectionAccount(final String accountNo){
		// Unlike the other requests here, this one disables goSecurity, takes appKey from UserInfo
		// and also puts the customer id into the body.
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "jnsJjQcutEXPTFqkrqcI";
		rbi.goSecurity = false;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = trxCode;
		rbi.map.put("customerId", UserInfo.SSID);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// Loading is dismissed at the start of the reply, so the later cancel in the
				// success branch only repeats it.
				Common.cancelLoading();
				if(responseBaseInfo.map==null){return;}
				// A null or empty listInfo ends the screen; a non-empty list goes on to
				// showSpinnerofCollection.
				if(responseBaseInfo.listInfo!=null && responseBaseInfo.listInfo.size()>0){
					showSpinnerofCollection(responseBaseInfo,accountNo);
					Common.cancelLoading();
				}else{
					Common.showOneBtnDialog(ActivityTransferAccountAppoitmentCollectiontor.this, "收款账号列表为空，请至我行柜面或个人网银添加对应的收款人后再使用本功能！", new Common.onSubmitClickListener() {
						
						@Override
						public void onSubmitClick() {
							goback();
						}
					});
				}
			}
		});
	}

	//显示收款账户列表，默认选中第一个
	private void showSpinnerofCollection(ResponseBaseInfo r,String accountNo){

		//显示spinner
		arrMap = r.listInfo;
		// Builds the labels the payee popup shows, in the same order as arrMap.
		collectionAccountList = new ArrayList<String>();
		for(int i=0;i<(arrMap.size());i++){
			collectionAccountList.add(arrMap.get(i).get("accountNo"));
		}
		final TextView sp = (TextView)findViewById(R.id.sp_collection_account);
		//从收款人列表取第一个作为收款账户,以及mAccountType,collectionMap
		mAccountType = arrMap.get(0).get("accountType");
		collectionAccount = collectionAccountList.get(0);
		collectionName = arrMap.get(0).get("accountName");
		collectionMap = new HashMap<String, String>();
		collectionMap = arrMap.get(0);
		sp.setText(collectionAccount);
		// The popup opens with index 0 preselected, which matches the default row above.
		initPopWindow2(this,getString(R.string.PROMPT_CHANGE_REC_ACCOUNT),0,collectionAccountList, new ActivityBase.onItemClick() {

			@Override
			public void onItemClickListener(String data, int position) {
				// Switching payee clears the amount, so it must be entered again for the new
				// payee.
				et_amount.setText("");
				mAccountType = arrMap.get(position).get("accountType");
				collectionAccount = collectionAccountList.get(position);
				collectionName = arrMap.get(position).get("accountName");
				collectionMap = new HashMap<String, String>();
				collectionMap = arrMap.get(position);
				sp.setText(collectionAccount);
				TextView tv_collection = (TextView)findViewById(R.id.tv_collection);
				tv_collection.setText(collectionName);
			}
		});

		sp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mPopWindow2 is the popup set up by initPopWindow2 just above.
				mPopWindow2.togglePopwindow(v);
			}
		});

		TextView tv_collection = (TextView)findViewById(R.id.tv_collection);
		// Shows the default payee's name, matching the first row chosen above.
		tv_collection.setText(arrMap.get(0).get("accountName"));
	}

	//校验收款行信息，返回后请求是否频繁转账
	private void requestCheckPayBookBank(final HashMap<String, String>map){
		// Sends the payee row's recOpenBank and unionBankNo as the bank to check. The reply is not
		// examined, and requestRepeatWarn follows whatever it contains.
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "eiucrfxlgzjFGClmVElR";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = trxCode;
		rbi.log_opType = "4";
		rbi.map.put("bankName", map.get("recOpenBank"));
		rbi.map.put("bankNo", map.get("unionBankNo"));
		rbi.map.put("bankType", "1");
		Common.showLoading(this);
        RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo) {
            		requestRepeatWarn(map);
            }
        });
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key leaves through goback. Returning true consumes every key event, back or
		// not.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			goback();
		}

		return true;
	}
}
