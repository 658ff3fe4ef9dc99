/*
 * First step of opening the account: a business-hours request with code 011003 must pass before
 * initView sets up the page. initView fills the spinner with the account list, and each selection
 * asks for that account's usable balance. The reply sets remainStr and the balance text, and it
 * can hide the input area. The Next button reads outTransferAccount and remainStr, checks the
 * amount, and passes account and amount in a "map" extra to
 * ActivitySavingsCreateElectronicOneNext. Both fields are written by callbacks, so a Next tap
 * relies on a balance reply having arrived.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 电子一本通开立第一步
 */
public class ActivitySavingsCreateElectronicOne extends ActivityBase{
	
	// 转出账号
	String outTransferAccount = "";
	// 可用余额
	String remainStr = "";
	// 转账金额
	EditText et_amount = null;
	// 转账金额提示
	String amountHint;
	// 输入框布局
	LinearLayout ll_input = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.savings_create_electronic_one);
		et_amount = (EditText)findViewById(R.id.et_amount);
		
		// 转账金额提示
		amountHint = getResources().getString(R.string.amountHint);
		//设置标题
		setTitle(getResources().getString(R.string.SAVINGS_OPEN_ONE));
		// 设置左边按钮
		setBtnBack();
		// 设置右边按钮
		setBtnTitleRight();
		// 请求前查询一下营业状态
		checkIsClose("011003");
		
	}
	
	/**
	 * 请求营业时间
	 */
	public void checkIsClose(String trxCode){
		//loading
		Common.showLoading(this);
		RequestBaseInfo rbi=Common.getRequestBaseInfo(trxCode);
		
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// If the business-hours check does not pass, this class is handed to
				// checkBusinessOpen.
				Class<?> clz=ActivitySavinsStewardOfI.class;
				if(responseBaseInfo.map!=null){
					// 判断营业时间
					if(Common.checkBusinessOpen(responseBaseInfo,ActivitySavingsCreateElectronicOne.this,clz)){
						// Reached only when the response has a map and checkBusinessOpen returns
						// true; otherwise the page stays without spinner or listeners.
						initView();
					}
				}
			}
		});
	}
	
	
	private void initView() {
		
		// 转出账号
		Spinner spOut = (Spinner)findViewById(R.id.sp_out_account);
		ll_input = (LinearLayout)findViewById(R.id.ll_input);
		// 获取e管家账号列表
		ArrayList<String> iSavingList = AccountInfo.getIGuanJiaAccountList(AccountInfo.AccountList);
		// With no accounts the page leaves through ViewUtil.goback, and no spinner, listener or
		// button handler is set up.
		if(iSavingList == null || iSavingList.size() == 0){
			// 没有e管家账户,返回主页
			ViewUtil.goback(getResources().getString(R.string.NOCURRENT_ACCOUNT), this, ActivitySavinsStewardOfI.class);
		}else{
			ArrayAdapter<String> outAdapter = new ArrayAdapter<String>(
					this, R.layout.spinner, iSavingList);
			// 下拉选单样式
			outAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// 显示转出账号下拉选单
			spOut.setAdapter(outAdapter);
			
			// 如果传入了账号,则默认选中该账号
			int position = 0;
			// The "accountNo" extra only picks the first selection; with no match the position
			// stays 0. The loop does not stop at a match, so duplicates resolve to the last one:
			// for the list [A, B, A] and extra A, the position becomes 2.
			if(StringUtil.isNotBlank(getIntent().getStringExtra("accountNo"))){
				int size = iSavingList.size();
				for (int i = 0; i < size; i++) {
					String accountNo = iSavingList.get(i);
					if(accountNo.equals(getIntent().getStringExtra("accountNo"))){
						position = i;
					}
				}
			}
			// Android normally reports the initial selection through onItemSelected, so the first
			// balance query starts without a tap.
			spOut.setSelection(position);
			// 转出账号选中监听
			spOut.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// 清空输入内容并重置提示文字
					et_amount.setText("");
					// Clearing the amount on every switch means an amount typed earlier is never
					// checked against the newly chosen account's balance.
					et_amount.setHint(amountHint);
					// 切换账号时,将转出账号改变.并请求可用余额
					outTransferAccount = spOut.getItemAtPosition(position).toString();
					// 请求可用余额
					requestAccountRemain(outTransferAccount);
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					// 清空输入内容并重置提示文字
					et_amount.setText("");
					// When nothing is selected, item 0 is used, so the spinner must hold at least
					// one entry; the empty case was already sent away above.
					et_amount.setHint(amountHint);
					// 未选中时取第一个账号.并请求可用余额
					outTransferAccount = spOut.getItemAtPosition(0).toString();
					// 请求可用余额
					requestAccountRemain(outTransferAccount);
				}
			});
		
			//设置转账金额输入框样式
			ViewUtil.EditAmount(et_amount);
			
			// 下一步按钮
			Button btn_next = (Button)findViewById(R.id.btn_next);
			btn_next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 判断金额是否为空
					// 转账金额
					String transferAmount = et_amount.getText().toString();
					// The field is cleared before any check, so the user must retype after every
					// error dialog; the typed value lives on only in transferAmount.
					et_amount.setText("");
					et_amount.setHint(amountHint);
					if (StringUtil.isBlank(transferAmount)) {
						Common.showHintDialog(ActivitySavingsCreateElectronicOne.this, "请输入金额");
					}else{
						// 校验金额格式
						transferAmount = Common.CheckAmount(transferAmount);
						// A blank result from Common.CheckAmount is treated as a bad format;
						// otherwise its returned string replaces the typed text and is the amount
						// sent on.
						if(StringUtil.isBlank(transferAmount)){
							Common.showHintDialog(ActivitySavingsCreateElectronicOne.this, "金额格式不正确");
						}// 比较余额 余额不够
						else if(Common.compareAmount(remainStr, transferAmount) == -1){
							// A result of -1 from comparing remainStr with the amount is treated
							// as a balance too low to cover it.
							Common.showHintDialog(ActivitySavingsCreateElectronicOne.this, Common.getDict("remainNotEnough"));
						}else if((int)Float.parseFloat(transferAmount) < 10000){
							// The cast truncates the fraction, so "9999.99" becomes 9999 and is
							// rejected, while "10000.50" becomes 10000 and passes.
							Common.showHintDialog(ActivitySavingsCreateElectronicOne.this, "转存金额不能少于10000");
						} 
						else{
							// The keys outTransferAccount and transferAmount are read by the Next
							// page and then by the Complete page.
							HashMap<String,String> map = new HashMap<String,String>();
							// 转出账号
							map.put("outTransferAccount", outTransferAccount);
							// 转账金额
							map.put("transferAmount", transferAmount);
							// 将map传给下一页
							Intent intent = new Intent();
							intent.putExtra("map", map);
							// 隐藏系统键盘
							ViewUtil.hideSysKeyboard(et_amount, ActivitySavingsCreateElectronicOne.this);
							intent.setClass(ActivitySavingsCreateElectronicOne.this, ActivitySavingsCreateElectronicOneNext.class);
							// 准备跳转下一页
							startActivityForResult(intent, 11);
						}
					}
				}
			});
		}
		
	}
	
	/**
	 * 请求可用余额
	 */
	private void requestAccountRemain(String accountNo){
		// 余额查询请求
		RequestBaseInfo rbi = new RequestBaseInfo();
		// This guard makes sure the parameter map exists whether or not the constructor creates
		// it.
		if (rbi.map== null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "XwHSNzpXsqGCBzHsukVQ";
		rbi.customerId=UserInfo.SSID;
		// The appKey comes from AccountInfo.accountMap here, while the confirm step takes it from
		// UserInfo.appKey.
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		// The same code 011003 as the business-hours request is used for this balance query.
		rbi.trxCode = "011003";
		rbi.log_opType = "4";
		// 账号
		rbi.map.put("accountNo", accountNo);
		// 币种
		rbi.map.put("currencyType", "01");
		// 原钞性质
		rbi.map.put("cashFlag", "2");
		// 指定查询类型
		rbi.map.put("flag", "0");
		// 密码
		rbi.map.put("password", "");
		// 主账户名称
		rbi.map.put("accountName", "");

		//loading
		Common.showLoading(this);
		// 发送请求
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			// 结果处理
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo){
				// 营业时间判断
				if(Common.checkBusinessOpen(responseBaseInfo,ActivitySavingsCreateElectronicOne.this,ActivitySavinsStewardOfI.class)){
					// If the check fails or the map is null, remainStr and the displayed balance
					// keep their earlier values.
					if(responseBaseInfo.map != null){
						// 可用余额
						remainStr =  responseBaseInfo.map.get("usableBalance");
						TextView tv_available_remain = (TextView)findViewById(R.id.tv_go_amount);
						tv_available_remain.setText(remainStr);
						// 取消loading
						Common.cancelLoading();
						// 当上送的转出账户返回的ec=EBMB0041时,不予签约;
						if("EBMB0041".equals(responseBaseInfo.map.get("ec"))){
							// 隐藏输入区域
							ll_input.setVisibility(View.GONE);
							// 弹出提示信息
							Common.showHintDialog2(TLApplication.currentActivity, responseBaseInfo.map.get("em"), "确认");
						}else{
							// The area is shown again here because an earlier account's EBMB0041
							// reply may have hidden it.
							ll_input.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});
	}

}
