/*
 * Runs the first step of accepting an AA payment. It shows the item's subject, payee account,
 * payee name and amount from the intent's map. It lets the user pick a paying account from the
 * signed accounts and queries that account's usable balance after each pick. "Next" writes the
 * chosen account into the map as "payAccount" and forwards the whole map to
 * ActivityPaymentConfirm.
 */
package com.gallalin.ui.aa.accept;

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
import com.gallalin.ui.aa.BusinessService;
import com.gallalin.util.Common;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityPaymentInput extends ActivityBase implements
		BusinessService {

	private Button btn_next;
	private TextView sp_account;// 付款账号
	private TextView tv_account_no;
	private TextView tv_name;
	private TextView tv_payable_amt;
	private HashMap<String, String> map;// 合并之前的本地数据
	private String remain;// 账户余额
	private String account;// 付款账号的账号
	private TextView tv_theme;//AA费用主题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aa_payment_input);
		setTitle(getResources().getString(R.string.AA_ACCEPT));
		setBtnBack();
		setBtnTitleRight();
		initData();
		// initData must run first, because initView sets text and listeners on sp_account and
		// btn_next, which initData looks up.
		initView();
	}

	/**
	 * 事件监听
	 */
	@Override
	public void initView() {

		// 已签约账户列表
		final ArrayList<String> signAccounts = AccountInfo
				.getHaveSignAccountList(AccountInfo.AccountList);
		// Defaults to the first signed account. With an empty list, no account is preselected.
		if (!signAccounts.isEmpty()) {
			// The first signed account is selected immediately, so the balance query runs as soon
			// as the screen opens.
			account = signAccounts.get(0);
			sp_account.setText(account);
			//更新账户余额
			requestAccountRemain(account);
		}
		// 初始化支付账号列表窗口
		initPopWindow(this, "请选择付款账号", 0, signAccounts,
				new onItemClick() {
					// Updating account here is what makes the later "Next" click send the account
					// the user picked.
					@Override
					public void onItemClickListener(String data, int position) {
						//对自身参数的改变
						account = data;
						// 把对应的账号显示成支付账号
						sp_account.setText(data);
						// 查询账户余额
						requestAccountRemain(data);
					}
				});
		// 支付账号选择事件
		sp_account.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// mPopWindow is the popup that initPopWindow sets up above, so that call has to
				// happen before any click.
				mPopWindow.togglePopwindow(view);
			}
		});
		// 下一步事件
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				// If there are no signed accounts and nothing was picked, account is still null
				// and "payAccount" is stored as null.
				map.put("payAccount", account);
				intent.putExtra("map", map);
				intent.setClass(TLApplication.currentActivity,
						ActivityPaymentConfirm.class);
				ActivityPaymentInput.this.startActivityForResult(intent, 11);

			}
		});

	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		btn_next = (Button) findViewById(R.id.btn_next);
		sp_account = (TextView) findViewById(R.id.sp_account);
		tv_theme = (TextView) findViewById(R.id.tv_theme);
		tv_account_no = (TextView) findViewById(R.id.tv_account_no);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_payable_amt = (TextView) findViewById(R.id.tv_payable_amt);
		// Besides filling the labels, this map is passed on unchanged, apart from "payAccount", to
		// the confirmation screen.
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		tv_theme.setText(map.get("payUse"));
		tv_account_no.setText(map.get("recAccount"));
		tv_name.setText(map.get("recAccountName"));
		tv_payable_amt.setText(map.get("recAmountF"));
	}

	/**
	 * @描述:查询账户余额
	 */
	private void requestAccountRemain(final String accountNo) {
		// rbi 为 RequestBaseInfo
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		// Each call builds a fresh request, so picking another account starts a new query for that
		// account number.
		rbi.messageID = "XwHSNzpXsqGCBzHsukVQ";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		// trxCode 交易码
		rbi.trxCode = "017003";
		rbi.log_opType = "4";
		rbi.map.put("accountNo", accountNo);
		rbi.map.put("currencyType", "01");
		rbi.map.put("cashFlag", "2");
		rbi.map.put("flag", "0");
		rbi.map.put("password", "");
		rbi.map.put("accountName", "");
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						if (responseBaseInfo.map != null) {
							// The value of "usableBalance" is stored in remain and shown as
							// received, without formatting.
							remain = responseBaseInfo.map.get("usableBalance");
							TextView tv_available = (TextView) findViewById(R.id.tv_available);
							tv_available.setText(remain);
							Common.cancelLoading();

							// Only the error code "EBMB0041" shows the server's "em" message in a
							// dialog; other codes just show the balance.
							if ("EBMB0041".equals(responseBaseInfo.map
									.get("ec"))) {
								Common.showHintDialog2(
										TLApplication.currentActivity,
										responseBaseInfo.map.get("em"),
										"确认");
							}
						}
					}
				});
	}

}
