/*
 * Collects a new payee's account, name, alias and, for other-bank payees, opening bank, then
 * checks the input and sends it to the server. The "sign" extra from the launching intent picks
 * the path. With "0", the bank row is hidden and an account-check request runs first; when it
 * returns a non-null map, that handler calls the add request. With "1" or "2", the add request is
 * sent directly with that sign's transaction code. The bank chooser screens return a "bankMap"
 * through onActivityResult, which fills the bank field and unionBankNo for the later add request.
 * A successful add opens the completion screen.
 */
package com.gallalin.ui.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableRow;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

/**
 * 收款人列表添加
 */
public class ActivityTransferAccountCollectorListAdd extends ActivityBase {
	/**
	 * Set to true in initView for every sign except "0", which makes the opening bank field
	 * mandatory when the next button is pressed.
	 */
	private boolean isNotLine = false;
	private EditText et_collector_othername;
	EditText et_open_bank;
	/**
	 * Stays empty until a bank is chosen, so a same-bank payee is sent with an empty value.
	 */
	String unionBankNo = "";//联行号
	/**
	 * The last map returned by a bank chooser; only its "bankName", "bankNo" and "unionBankNo"
	 * entries are read.
	 */
	HashMap<String, String > bankMap;//收款人开户行
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_account_collector_list_add);
		setTitle(getIntent().getStringExtra("title"));
		setBtnBack();
		setBtnTitleRight();
		initView();
	}

	/**
	 * 页面控件
	 */
	private void initView() {
		final EditText et_collector_account = (EditText) findViewById(R.id.et_collector_account);// 收款人账户
		ViewUtil.EditHintGone(et_collector_account);
		final EditText et_collector_name = (EditText) findViewById(R.id.et_collector_name);// 收款人户名
		ViewUtil.EditHintGone(et_collector_name);
		et_collector_othername= (EditText) findViewById(R.id.et_collector_othername);// 收款人别名
		ViewUtil.EditHintGone(et_collector_othername);
		ViewUtil.EditControlChr(this,et_collector_othername,30);  //限制名称长度最大为30
		View v = findViewById(R.id.view);// 收款人开户行
		TableRow trOpenBank = (TableRow) findViewById(R.id.trOpenBank);// 收款人开户行
		//标识=0,本行;标识=1,它行大额;标识=2,它行小额 
		final String sign = getIntent().getStringExtra("sign");
		// A missing sign extra is null, fails this test and so takes the other-bank branch.
		if ("0".equals(sign)) { 	//本行收款人
			v.setVisibility(View.GONE);
			trOpenBank.setVisibility(View.GONE);
		} else {					// 它行收款人
			isNotLine = true;
			v.setVisibility(View.VISIBLE);
			trOpenBank.setVisibility(View.VISIBLE);
		}
		// 选择开户行
		et_open_bank = (EditText) findViewById(R.id.et_open_bank);// 收款人开户行
		ViewUtil.EditHintGone(et_open_bank);
		// 选择按钮
		ImageButton btn_choose = (ImageButton) findViewById(R.id.btn_choose);
		// Sign "1" opens the bank chooser and "2" opens the other chooser; its result comes back
		// through onActivityResult.
		btn_choose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtil.hideSysKeyboard(et_collector_othername,ActivityTransferAccountCollectorListAdd.this);
				Intent intent = new Intent();
				if("1".equals(sign)){
					intent.setClass(ActivityTransferAccountCollectorListAdd.this,
						ActivityTransferAccountBankOfDeposit.class);
				}else if("2".equals(sign)){
					intent.setClass(ActivityTransferAccountCollectorListAdd.this,
							ActivityTransferSQBankOfDeposit.class);
				}
				startActivityForResult(intent, 11);
			}
		});

		Button btn_next = (Button) findViewById(R.id.btn_next);// 下一步
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtil.hideSysKeyboard(et_collector_othername,ActivityTransferAccountCollectorListAdd.this);
				// The checks run in order and stop at the first failure, each showing a hint
				// dialog; the name must also pass this CJK-range pattern through
				// Common.regularCheck.
				String regular = "^[\u4e00-\u9fa5]{0,50}";// 汉字正则，并且汉字长度0-50
				String account = et_collector_account.getText().toString();// 收款人账户
				String name = et_collector_name.getText().toString();// 收款人户名
				String othername = et_collector_othername.getText().toString();// 收款人别名
				String openBank = et_open_bank.getText().toString();// 收款人开户行
				if (StringUtil.isBlank(account)) {
					Common.showHintDialog(
							ActivityTransferAccountCollectorListAdd.this,
							"请输入收款账号");
					return;
				}
				if (StringUtil.isBlank(name)) {
					Common.showHintDialog(
							ActivityTransferAccountCollectorListAdd.this,
							"请输入收款户名");
					return;
				}
				if (!Common.regularCheck(regular, name)) { // 收款人户名是汉字正则判断
					Common.showHintDialog(
							ActivityTransferAccountCollectorListAdd.this,
							"收款户名格式不正确");
					return;
				}
				// Only other-bank payees must give an opening bank; for same-bank payees the
				// hidden field stays empty.
				if (isNotLine && StringUtil.isBlank(openBank)) {//收款人开户行
					Common.showHintDialog(
							ActivityTransferAccountCollectorListAdd.this,
							"请输入收款开户行");
					return;
				}
				String str = getIntent().getStringExtra("sign");
				// Carries the entered values to the request methods, which copy selected keys
				// under the server's field names.
				HashMap<String, String> map = new HashMap<String, String>();
					map.put("recAccount", account);// 收款人账户
					map.put("recAccountName", name);// 收款人户名
					map.put("recOthername", othername);// 收款人别名
					map.put("openBank", openBank);// 收款人开户行
					// A sign other than "0", "1" or "2" matches no branch below, so no request is
					// sent.
					String trxCode = "";
					 //标识=0,本行;标识=1,它行大额;标识=2,它行小额 
					if ("0".equals(str)) {
						trxCode=Common.trxCode_IN;
						requestAccountCheck(map,trxCode,str);
					}else if ("1".equals(str)) {	
						trxCode=Common.trxCode_OUT;
						requestCollectionListFinish(map,trxCode,str);
					}else if ("2".equals(str)) {
						trxCode=Common.trxCode_SMALL;
						requestCollectionListFinish(map,trxCode,str);
					}
				
			}
		});
	}
	
	/**
	 * 本行收款人账户校验
	 */
	private void requestAccountCheck(final HashMap<String, String> map, final String trxCode,final String sign) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		// Creates the parameter map if the new request object has none, so the put calls below
		// always have a map.
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "kyJybWTFsABmaQfKmyCP";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		// This check uses its own fixed transaction code; the trxCode argument is only passed on
		// to the add request.
		rbi.trxCode = "003001";
		rbi.log_opType = "4";
		
		rbi.map.put("recAccount", map.get("recAccount"));
		rbi.map.put("recAccountName", map.get("recAccountName"));
		rbi.map.put("flag", "2");
		rbi.map.put("currencyType", "01");
		rbi.map.put("cashFlag", "2");
		
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						// Only a response that carries a map continues to the add request; the
						// loading indicator shown above stays up until that request's handler
						// cancels it.
						if (responseBaseInfo.map != null) {
							requestCollectionListFinish(map,trxCode,sign);
						}
					}
				});
	}
	/**
	 * 添加收款人完成接口
	 */
	private void requestCollectionListFinish(final HashMap<String, String> map, String trxCode,final String sign) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "nDGurkIRzzyQFBRoAhvO";
		rbi.goSecurity = false;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "16";

		rbi.trxCode = trxCode;
		rbi.map.put("customerId", UserInfo.SSID);
		rbi.map.put("recAccount", map.get("recAccount"));
		rbi.map.put("recAccountName", map.get("recAccountName"));
		rbi.map.put("currencyType", "01");
		rbi.map.put("recAlias", map.get("recOthername"));
		// A same-bank payee has an empty bank field, for example "", so "本行" is sent instead; a
		// chosen bank name is sent unchanged.
		rbi.map.put("recBankName", "".equals(map.get("openBank"))?"本行":map.get("openBank"));
		rbi.map.put("recBankType", sign);
		rbi.map.put("unionBankNo", unionBankNo);   //如果为空传空值
		rbi.map.put("password", "");
		// Sign "0" already shows a loading indicator from requestAccountCheck, so it is shown here
		// only for other-bank payees.
		if (!"0".equals(sign)) {
			Common.showLoading(this);
		}
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						// On a response with a map, the loading indicator is closed and the
						// completion screen opens.
						if (responseBaseInfo.map != null) {
							Common.cancelLoading();
							Intent intent = new Intent();
							intent.setClass(ActivityTransferAccountCollectorListAdd.this, 
									ActivityTransferAccountCollectorListAddComplete.class);
							startActivityForResult(intent, 11);
						}
					}
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A chooser that returns no data leaves the previous bank name and unionBankNo unchanged.
		if (data == null) {
			return;
		}
		bankMap = (HashMap<String, String>) data.getSerializableExtra("bankMap");
		if(bankMap!=null){
			et_open_bank.setText(bankMap.get("bankName"));
			// Prefers "bankNo". Only when it is exactly "" does it fall back to "unionBankNo"; for
			// example, bankNo "" with unionBankNo "X" stores "X".
			unionBankNo = "".equals(bankMap.get("bankNo"))?bankMap.get("unionBankNo"):bankMap.get("bankNo");
		}
	}
}
