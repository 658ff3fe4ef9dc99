/*
 * Runs the screen for moving money out of a term sub-account into a current account, inside a
 * fragment. On the first resume of each created view, initView fills the out-account and
 * in-account pickers from AccountInfo.AccountList. For the chosen out account, requestSaveType
 * loads its term sub-accounts from the server and fills the sub-account picker, balance and
 * interest dates. The confirm button checks the amount and, for partial withdrawals of type "018",
 * runs getParamValue to check a minimum. operateNext then opens
 * ActivitySavingRegulerTurnCurrentConfim with the selected row map. These steps share state
 * through the fields outAccount, inAccount, map, remainStr and saveType, which the asynchronous
 * callbacks set and the click handlers read later.
 */
package com.gallalin.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.constants.Constants;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.cds.ActivityCDsIndex;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;
import com.gallalin.view.MessageListPopwindow;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 定期转活期
 */
public class ActivitySavingRegulerTurnCurrent extends Fragment {
	/**
	 * Inflated view kept so that onResume can run initView on it long after onCreateView has
	 * returned.
	 */
	private View view;
	private Context mContext;
	public  MessageListPopwindow mPopWindow01;
	public  MessageListPopwindow mPopWindow02;
	public  MessageListPopwindow mPopWindow03;
	LinearLayout linearLayout;
	TextView tvNotice;
	String saveType;
	TextView spOut;
	/**
	 * Number chosen in the out-account picker; the confirm click reads it and stores it in map.
	 */
	String outAccount = null;
    String inAccount = null;
    /**
     * Balance string of the selected sub-account; it is checked against the typed amount and, in
     * getParamValue, against the special minimum.
     */
    String remainStr = "";
    String depositType = "";
    TextView sp_save_type = null;
    TextView tv_son_remain = null;
    TextView tv_start_date = null;
    TextView tv_end_date = null;
    TextView tv_save_type = null;
    Button btn_confirm = null;
    EditText et_in_amount = null;
    String amountHint = null;
    /**
     * The selected row of the server's listInfo; the confirm click adds the transfer fields to
     * this same object and sends it as the intent extra.
     */
    private HashMap<String, String> map;
    LinearLayout ll_input;
    /**
     * Zero means initView must run on the next onResume; it is set to 1 once it has run.
     */
    private int initViewRuns=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.savings_reguler_turn_current, null);
		// A newly inflated view has no listeners or data yet, so the counter goes back to zero to
		// rebuild it.
		initViewRuns=0;
		return view;
	}

	@Override
	public void onResume() {
		// When the index screen sets this static flag after a finished transfer, the form is
		// rebuilt once with fresh data and the flag is cleared; otherwise coming back from the
		// confirmation screen keeps the pickers as they were.
		if(ActivitySavingCurrentRegulerIndex.transfSuccess){
			initViewRuns=0;
			ActivitySavingCurrentRegulerIndex.transfSuccess=false;
		}
		if (initViewRuns ==0) {
			initView(view);
			initViewRuns++;
		}
		super.onResume();
	}

	private void initView(View v) {
		// Sets a global static flag to say whether the host activity's intent carries a non-blank
		// accountNo; other screens may read it.
		if(StringUtil.isNotBlank(getActivity().getIntent().getStringExtra("accountNo"))){
			 Constants.DhhzJumpByAccountManager=true;
		}else{
			Constants.DhhzJumpByAccountManager=false;
		}
		sp_save_type = (TextView) v.findViewById(R.id.sp_save_type);
		tv_son_remain= (TextView) v.findViewById(R.id.tv_son_remain);
		tv_start_date= (TextView) v.findViewById(R.id.tv_start_date);
		tv_end_date= (TextView) v.findViewById(R.id.tv_end_date);
		tv_save_type= (TextView) v.findViewById(R.id.tv_save_type);
		btn_confirm = (Button) v.findViewById(R.id.btn_confirm);
		et_in_amount = (EditText) v.findViewById(R.id.et_in_amount);
		amountHint = getResources().getString(R.string.amountHint);
		ll_input = (LinearLayout) v.findViewById(R.id.ll_input);
		// Created before the account lists because the requestSaveType callback binds sub-account
		// labels to this popup.
		mPopWindow03 = MessageListPopwindow.getInstance(mContext,"请选择存款类型");
		spOut = (TextView)v.findViewById(R.id.sp_out_account);
		linearLayout=(LinearLayout)v.findViewById(R.id.linearLayout);
		tvNotice=(TextView)v.findViewById(R.id.tvNotice);
		// With no candidate out accounts, a one-button dialog sends the user back; the cast needs
		// the host activity to be an ActivityBase.
		final ArrayList<String> dingZhuanHuoOutAccountNo = AccountInfo.getDingZhuanHuoOutAccountNo(AccountInfo.AccountList);
		if(dingZhuanHuoOutAccountNo.size()==0){
			Common.showOneBtnDialog(getActivity(), getResources().getString(R.string.NOCURRENT_ACCOUNT), new Common.onSubmitClickListener() {
				@Override
				public void onSubmitClick() {
					((ActivityBase)getActivity()).goback();
				}
			});
		}else{
			// Preselects the account given by the intent. There is no break, so the last match
			// wins, and with no match the first entry stays. Example: list [A,B,C] and extra "B"
			// give position 1.
			int position = 0;
			if(StringUtil.isNotBlank(getActivity().getIntent().getStringExtra("accountNo"))){
				int size = dingZhuanHuoOutAccountNo.size();
				for(int i = 0; i < size; i++){
					String accountNo =dingZhuanHuoOutAccountNo.get(i);
					if(accountNo.equals(getActivity().getIntent().getStringExtra("accountNo"))){
						position = i;
					}
				}
			}
			outAccount = dingZhuanHuoOutAccountNo.get(position);
			et_in_amount.setText("");
			et_in_amount.setHint(amountHint);
			// The request is asynchronous; the sub-account widgets are filled later in its
			// callback, not before the picker below is bound.
			requestSaveType(outAccount);
			spOut.setText(outAccount);
			mPopWindow01 = MessageListPopwindow.getInstance(mContext,"请选择转出账号");
			mPopWindow01.bindDatas(dingZhuanHuoOutAccountNo,position);
			mPopWindow01.setOnItemSelectListener(new MessageListPopwindow.OnItemSelect() {
				@Override
				public void itemSelect(View view, int position, long id) {
					// Picking another out account clears the typed amount and reloads its
					// sub-accounts; the in-account choice stays as it is.
					outAccount = dingZhuanHuoOutAccountNo.get(position);
					et_in_amount.setText("");
					et_in_amount.setHint(amountHint);
					requestSaveType(outAccount);
					spOut.setText(outAccount);
				}
			});
			spOut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopWindow01.togglePopwindow(v);
				}
			});
			final TextView spInt = (TextView)v.findViewById(R.id.sp_in_account);
			final ArrayList<String> dingZhuanHuoInAccountNo = AccountInfo.getDingZhuanHuoInAccountNo(AccountInfo.AccountList);
			if (dingZhuanHuoInAccountNo == null|| dingZhuanHuoInAccountNo.size() == 0) {
                // With no possible in account, ViewUtil.goback shows the error text and leads
                // toward ActivityCDsIndex.
                ViewUtil.goback(getResources().getString(R.string.SAVINGS_ERROR_001),TLApplication.currentActivity, ActivityCDsIndex.class);
			} else {
				int inAccountIndex = 0;
				// Without an accountNo extra, the out account falls back to the first entry;
				// position is already 0 in that case.
				if(outAccount==null ||outAccount.equals("")|| StringUtil.isBlank(getActivity().getIntent().getStringExtra("accountNo"))){
					outAccount = dingZhuanHuoOutAccountNo.get(0);
				}
				// Preselects the in account equal to the out account, or index 0 if none matches.
				// Example: out [A,B], in [X,B] and extra "B" give in index 1.
				for(int i =0;i<dingZhuanHuoInAccountNo.size();i++){
					if(outAccount.equals(dingZhuanHuoInAccountNo.get(i))){
						inAccountIndex = i;
					}
				}
				inAccount = dingZhuanHuoInAccountNo.get(inAccountIndex);
				spInt.setText(inAccount);
				mPopWindow02 = MessageListPopwindow.getInstance(mContext,"请选择转入账号");
				mPopWindow02.bindDatas(dingZhuanHuoInAccountNo,inAccountIndex);
				mPopWindow02.setOnItemSelectListener(new MessageListPopwindow.OnItemSelect() {
	
					@Override
					public void itemSelect(View view, int position, long id) {
						inAccount = dingZhuanHuoInAccountNo.get(position);
	                    spInt.setText(inAccount);
					}
				});
				spInt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopWindow02.togglePopwindow(v);
					}
				});
			}
		}
	}

	
	/**
	 * Asks the server (trxCode "008002", flag "0") for the term sub-accounts of accountNo and
	 * fills the sub-account widgets from the reply. Each branch of the handler closes the loading
	 * indicator it opened.
	 */
	private void requestSaveType(final String accountNo){
		RequestBaseInfo rbi = new RequestBaseInfo();
		// Creates the parameter map only if RequestBaseInfo left it null.
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "tJTcvZLhwleLVSnWMwoL";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType="4";
		rbi.trxCode = "008002";
		rbi.map.put("accountNo", accountNo);
		rbi.map.put("flag", "0");
		rbi.map.put("password", "");
		rbi.map.put("accName", "");
		Common.showLoading(mContext);

		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// Only when checkBusinessOpen returns true is the response used; otherwise just
				// the loading indicator is closed.
				if (Common.checkBusinessOpen(responseBaseInfo, getActivity(),ActivityCDsIndex.class)) {
					// For error code "EBMB0041", the server's "em" text is shown and the input
					// area is hidden; showNoticeDailog resets the widgets to "--".
					if("EBMB0041".equals(responseBaseInfo.map.get("ec"))){
						Common.cancelLoading();
						showNoticeDailog(responseBaseInfo.map.get("em"));
						ll_input.setVisibility(View.GONE);
					}else{
						ll_input.setVisibility(View.VISIBLE);
						if(responseBaseInfo.listInfo != null && responseBaseInfo.listInfo.size() > 0){
							final ArrayList<HashMap<String, String>> arrMap = responseBaseInfo.listInfo;
							final ArrayList<String> arr = new ArrayList<String>();
							final ArrayList<String> arrSubAcc = new ArrayList<String>();
							// Removes rows whose savingPeriod is "D0". The i-- step re-checks the
							// element that shifts into the freed slot. Example: [D0, D0, X]
							// removes index 0 twice and keeps X.
							for(int i=0;i<arrMap.size();i++){
								String savingPeriod = arrMap.get(i).get("savingPeriod");
								if("D0".equals(savingPeriod)){
									arrMap.remove(i);
									i--;
								}
							}
							int position = 0;
							// A blank extra is replaced with a fixed string so the equals call
							// below never runs on null; position then stays 0 unless a row has
							// that subAccount.
							String subAccount = getActivity().getIntent().getStringExtra("subAccount");
							if(StringUtil.isBlank(subAccount)){
								subAccount = "0000000000";
							}
							// Builds arr (type codes) and arrSubAcc (labels) in step with arrMap,
							// so one index selects the same entry in all three lists. Labels for
							// type "018" show the raw balance; other labels add the period and a
							// formatted balance.
							for(int i= 0 ;i<arrMap.size();i++) {
								String s = arrMap.get(i).get("savingPeriod");
									depositType = arrMap.get(i).get("depositType");
									arr.add(depositType);
									if("018".equals(depositType)){
										arrSubAcc.add(Common.getBundle("depositType", depositType)+" ("+arrMap.get(i).get("balance")+")");
									}else{
										arrSubAcc.add(Common.getBundle("depositType", depositType)+Common.getBundle("savePeriod", arrMap.get(i).get("savingPeriod"))+" ("+Common.amountFormat(arrMap.get(i).get("balance"))+")");
									}
								if(subAccount.equals(arrMap.get(i).get("subAccount"))){
									position = i;
								}
							}
							// This list is empty only when every row was "D0", because each
							// remaining row adds one label.
							if(arrSubAcc.size() < 1){
								Common.cancelLoading();
								showNoticeDailog("该账户下无定期子账户！");
								ll_input.setVisibility(View.GONE);
								return;
							} else {
								ll_input.setVisibility(View.VISIBLE);
								sp_save_type.setVisibility(View.VISIBLE);
								tv_save_type.setVisibility(View.GONE);
							}
							sp_save_type.setText(arrSubAcc.get(position));
							et_in_amount.setText("");
							et_in_amount.setHint(amountHint);
							// The current selection is written to the shared fields; the popup
							// listener below must repeat the same steps for a new index.
							map = arrMap.get(position);
							saveType = arr.get(position).toString();
							String begRatDate = "--";
							// A blank interest date shows as "--"; the confirm click treats an end
							// date of "--" as having no date.
							if(StringUtil.isNotBlank(map.get("interestBeginDate"))){
								begRatDate  = DateUtil.formatDate(DateUtil.parseDate(map.get("interestBeginDate")));
							}
							String endRatDate = "--";
							if(StringUtil.isNotBlank(map.get("interestEndDate"))){
								endRatDate  = DateUtil.formatDate(DateUtil.parseDate(map.get("interestEndDate")));
							}
							remainStr = arrMap.get(position).get("balance");
							tv_son_remain.setText(Common.amountFormat(remainStr));
							tv_start_date.setText(begRatDate);
							tv_end_date.setText(endRatDate);
							ViewUtil.EditAmount(et_in_amount);
							btn_confirm.setVisibility(View.VISIBLE);
							// Each response sets a new listener in place of the old one; the
							// handler reads the shared fields when clicked, not when set.
							btn_confirm.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									String endDate = tv_end_date.getText().toString();
									int dateNum;
									if("--".equals(endDate)){
										 dateNum =0;
									}else{
										// The dashes are removed from the displayed end date
										// before it is parsed; dateNum is the day count from today
										// to that date.
										dateNum = DateUtil.getDateNum(DateUtil.getCurrentDate(),DateUtil.parseDate(endDate.replaceAll("-", "")));
									}
									// The field is cleared before validation, so a rejected amount
									// has to be typed again.
									String inAmount = et_in_amount.getText().toString();
									et_in_amount.setText("");
									et_in_amount.setHint(amountHint);
									ViewUtil.hideSysKeyboard(getActivity());
									if (StringUtil.isBlank(outAccount)) {
										Common.showHintDialog(mContext, "请输入转出账号");
										return;
									}
									if (StringUtil.isBlank(inAccount)) {
										Common.showHintDialog(mContext, "请输入转入账号");
										return;
									}
									if (StringUtil.isBlank(inAmount)) {
										Common.showHintDialog(mContext, "请输入金额");
										return;
									} else {
										// CheckAmount returns blank for a badly formatted amount;
										// compareAmount returns -1 when the balance is smaller
										// than the amount.
										inAmount = Common.CheckAmount(inAmount);
										if (StringUtil.isBlank(inAmount)) {
											Common.showHintDialog(mContext, "金额格式不正确");
											return;
										}
										if (Common.compareAmount(remainStr, inAmount) == -1) {
											Common.showHintDialog(mContext, Common.getDict("remainNotEnough"));
											return;
										}
									}
									map.put("outAccount", outAccount);
									map.put("inAccount", inAccount);
									map.put("inAmount", inAmount);
									map.put("saveType", saveType);
									map.put("interestBeginDate", map.get("interestBeginDate"));
									map.put("interestEndDate", map.get("interestEndDate"));
									// 部分支取时需先校验最低支取金额
									if ("018".equals(saveType) && !remainStr.equals(inAmount)) {
										// Example: type "018" with balance 500.00 and amount
										// 100.00 runs the minimum check. An amount of 500.00 equal
										// to the balance, or any other type, goes straight to
										// operateNext.
										getParamValue("TAILONG_PAY_PART", "", map,dateNum);
									} else {
										operateNext(map,dateNum);
									}
								}
							});
							// Binds the labels with the preselected position so the popup opens
							// with the current row marked.
							mPopWindow03.bindDatas(arrSubAcc,position);
							mPopWindow03.setOnItemSelectListener(new MessageListPopwindow.OnItemSelect() {
								@Override
								public void itemSelect(View view, int position, long id) {
									sp_save_type.setText(arrSubAcc.get(position));
									et_in_amount.setText("");
									et_in_amount.setHint(amountHint);
									// Repeats the initial display steps for the chosen index; it
									// must stay in sync with the block above.
									map = arrMap.get(position);
									saveType = arr.get(position).toString();
									String begRatDate = "--";
									if(StringUtil.isNotBlank(map.get("interestBeginDate"))){
										begRatDate  = DateUtil.formatDate(DateUtil.parseDate(map.get("interestBeginDate")));
									}
									String endRatDate = "--";
									if(StringUtil.isNotBlank(map.get("interestEndDate"))){
										endRatDate  = DateUtil.formatDate(DateUtil.parseDate(map.get("interestEndDate")));
									}
									remainStr = arrMap.get(position).get("balance");
									tv_son_remain.setText(Common.amountFormat(remainStr));
									tv_start_date.setText(begRatDate);
									tv_end_date.setText(endRatDate);
									ViewUtil.EditAmount(et_in_amount);
								}
							});
							sp_save_type.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mPopWindow03.togglePopwindow(v);
								}
							});
							Common.cancelLoading();
						}else{
							Common.cancelLoading();
							showNoticeDailog("该账户下无定期子账户！");
							ll_input.setVisibility(View.GONE);
						}
					}
				}else{
					Common.cancelLoading();
				}
				
			}

		});
	}
	
	/**
	 * Loads the settings for paramCode. Rows with paramValue "0", "1" and "2" give the common
	 * minimum, the special minimum and the branch list. It then checks the typed amount before
	 * calling operateNext.
	 */
	private void getParamValue(String paramCode, String paramValue, final HashMap<String, String> map,final int dateNum) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "TjgYtZFwamMhtBFrkRsG";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType="4";
		rbi.trxCode = "008002";
		rbi.map.put("paramCode", paramCode);
		rbi.map.put("paramValue", paramValue);
		Common.showLoading(mContext);

		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// With no map in the reply, only the loading indicator is closed and the flow
				// stops here.
				if(responseBaseInfo.map != null ){
					Common.cancelLoading();
					String paramShowMsgComm = null;
					String paramShowMsgSpecial = null;
					String paramShowMsgBranch = null;
					for (int i = 0; responseBaseInfo.listInfo != null && i < responseBaseInfo.listInfo.size(); i++) {
						if("0".equals(responseBaseInfo.listInfo.get(i).get("paramValue"))){
							paramShowMsgComm = responseBaseInfo.listInfo.get(i).get("paramShowMsg");
						}else if("1".equals(responseBaseInfo.listInfo.get(i).get("paramValue"))){
							paramShowMsgSpecial = responseBaseInfo.listInfo.get(i).get("paramShowMsg");
						}else if("2".equals(responseBaseInfo.listInfo.get(i).get("paramValue"))){
							paramShowMsgBranch = responseBaseInfo.listInfo.get(i).get("paramShowMsg");
						}
					}
					// Both strings get a leading "$" so that indexOf matches a whole
					// four-character code. Example: branch value "1234$5678" and open branch
					// "5678…" give "$1234$5678" containing "$5678".
					paramShowMsgBranch = "$" + paramShowMsgBranch;
					String openBranch = Common.getOpenBranch(map.get("outAccount"));
					// If openBranch is null or shorter than four characters, openBranch is set to
					// null and the special minimum is not used.
					try {//避免出现空指针异常
						openBranch = "$" + openBranch.subSequence(0, 4);
					}catch (Exception e){
						openBranch = null;
					}
					String paramShowMsg;
					// The special minimum applies only when the account's branch is in the list
					// and its balance is above that minimum; otherwise the common minimum applies.
					if(paramShowMsgBranch != null && openBranch != null && paramShowMsgBranch.indexOf(openBranch) != -1 
						&& Common.compareAmount(remainStr,paramShowMsgSpecial) == 1){
						paramShowMsg = paramShowMsgSpecial;
					}else{
						paramShowMsg = paramShowMsgComm;
					}
					// With no minimum found, the check is skipped. An amount below the minimum
					// shows a hint and stops the flow.
					if(paramShowMsg != null && Common.compareAmount(map.get("inAmount"),paramShowMsg) == -1){
						Common.showHintDialog(mContext, "支取金额不能小于" + Common.amountFormat(paramShowMsg) + "元！");
						return;
					}
					operateNext(map,dateNum);
				}else{
					Common.cancelLoading();
				}
			}

		});
	}

    /**
     * A positive dateNum means the end date is still in the future, so the user must accept the
     * early-withdrawal dialog first; cancelling it does nothing. Otherwise the confirmation
     * activity opens at once with map as a serializable extra.
     */
    private void operateNext(final HashMap<String, String> map,int dateNum){
		if(dateNum > 0){
			Common.showDoubleBtnDialog(mContext, "存期未到，按活期计息，是否要支取？", new Common.mCustomDialogCallBack() {
				@Override
				public void onSubmit(Dialog dialog) {
					Intent intent = new Intent();
					intent.putExtra("map", map);
					ViewUtil.hideSysKeyboard(getActivity());
					intent.setClass(getActivity(), ActivitySavingRegulerTurnCurrentConfim.class);
					mContext.startActivity(intent);
				}
				@Override
				public void onCancle() {
				}
			});
		}else{
			Intent intent = new Intent();
			intent.putExtra("map", map);
			ViewUtil.hideSysKeyboard(getActivity());
			intent.setClass(getActivity(), ActivitySavingRegulerTurnCurrentConfim.class);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Puts the sub-account area back to its empty state: picker and confirm button hidden, the
	 * plain label shown, values set to "--". Then it shows message in a one-button dialog.
	 */
	private void showNoticeDailog(String message) {
		et_in_amount.setText("");
		et_in_amount.setHint(amountHint);
		sp_save_type.setVisibility(View.GONE);
		tv_save_type.setVisibility(View.VISIBLE);
		tv_son_remain.setText("--");
		tv_start_date.setText("--");
		tv_end_date.setText("--");
		btn_confirm.setVisibility(View.GONE);
		Common.showOneBtnDialog(getActivity(), message);
	}

	/**
	 * Closes any popup left open. Popups 01 and 02 exist only when their account lists were not
	 * empty, hence the null checks.
	 */
	@Override
	public void onPause() {
		if(mPopWindow01 != null)
			mPopWindow01.disPopwindow();
		if(mPopWindow02 != null)
			mPopWindow02.disPopwindow();
		if(mPopWindow03 != null)
			mPopWindow03.disPopwindow();
		super.onPause();
	}
}
