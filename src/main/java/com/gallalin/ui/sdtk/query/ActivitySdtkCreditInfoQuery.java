/*
 * Shows credit details for a card chosen from the user's card list. onCreate binds the account
 * label and calls checkIsClose("012007"). If the business is open, initView lists the card numbers
 * from AccountInfo and shows a notice when there are none. Otherwise it selects the first card,
 * queries its credit details and sets a popup whose picks re-query. Every reply lands in the
 * shared iResponse, which fills seven text views from the first returned row through CreditItem.
 */
package com.gallalin.ui.sdtk.query;

import android.os.Bundle;
import android.view.View;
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
import com.gallalin.sdtk.request.RequestCardDetailInfo;
import com.gallalin.sdtk.response.CreditItem;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;

/**
 * 随贷通信用信息查询
 */
public class ActivitySdtkCreditInfoQuery extends ActivityBase {
	TextView tv_money_type;// 款项类型
	TextView tv_current_remain;// 本期计息余额
	TextView tv_credit_limit;// 信用额度
	TextView tv_available_limit;// 可用额度
	TextView tv_cash_limit;// 可提现额度
	TextView tv_per_account;// 余额/溢缴款
	TextView tv_new_back;// 新增可用额度
	private TextView sp_sdtk_account = null;
	private LinearLayout linear_view = null;
	/**
	 * The currently selected card. initView sets it, and so does the popup callback;
	 * getCreditDetail reads it when building each request.
	 */
	private String sdtkAccountNo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdtk_credit_info_query);
		sp_sdtk_account = (TextView) findViewById(R.id.sp_sdtk_account);
		linear_view = (LinearLayout) findViewById(R.id.linear_view);
		checkIsClose("012007");
	}

	/**
	 * 检测业务是否关闭
	 */
	public void checkIsClose(String trxCode) {
		// The dialog opened here stays up into initView. It is closed there when no card exists,
		// or otherwise by iResponse after the first credit query.
		Common.showLoading(this);
		RequestBaseInfo rbi = Common.getRequestBaseInfo(trxCode);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				if (responseBaseInfo.map != null) {
					// When the business is closed, initView never runs, so no views are bound and
					// no query is sent.
					boolean isOpen = Common.checkBusinessOpen(responseBaseInfo, TLApplication.currentActivity,
							ActivitySdtkQueryIndex.class);
					if (isOpen) {
						initView();
					}
				}

			}
		});

	}

	/**
	 * 查询信息
	 */
	private final void getCreditDetail() {
		// Every call, from the first selection or a popup pick, shows loading again and sends its
		// reply to the shared iResponse.
		RequestBaseInfo rbi = new RequestBaseInfo();
		rbi.messageID = "yNfhkewYdPErQWpPwWxt";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.trxCode = "012007";
		rbi.log_opType = "4";

		RequestCardDetailInfo info = new RequestCardDetailInfo();
		info.cardNo = sdtkAccountNo;
		info.PinChkFlag = "0";
		info.password = "";
		info.ToFlag = "1";
		rbi.map = info.getMapCredit();
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, iResponse);
	}

	/**
	 * Only the first row of listInfo is shown; when listInfo is null, the server's "em" message
	 * from the map is shown instead.
	 */
	IHandleResponse iResponse = new IHandleResponse() {

		@Override
		public void handleResponse(ResponseBaseInfo responseBaseInfo) {
			Common.cancelLoading();
			if (responseBaseInfo.listInfo != null) {
				CreditItem info = CreditItem.getInfo(responseBaseInfo.listInfo.get(0));
				tv_money_type.setText(info.AcctRelStat);
				tv_current_remain.setText(info.AcctLimitAmt);
				tv_credit_limit.setText(info.AcctDateLimit);
				tv_available_limit.setText(info.AcctLimitBal);
				tv_cash_limit.setText(info.OpenBranch);
				tv_per_account.setText(info.CreDitDate);
				tv_new_back.setText(info.ContractLimitAmt);
			} else {
				Common.showHintDialog(TLApplication.currentActivity, responseBaseInfo.map.get("em"));
			}
		}
	};

	/**
	 * 初始化TextView
	 */
	private final void initTextView() {
		tv_money_type = (TextView) findViewById(R.id.tv_money_type);
		tv_current_remain = (TextView) findViewById(R.id.tv_current_remain);
		tv_credit_limit = (TextView) findViewById(R.id.tv_credit_limit);
		tv_available_limit = (TextView) findViewById(R.id.tv_available_limit);
		tv_cash_limit = (TextView) findViewById(R.id.tv_cash_limit);
		tv_per_account = (TextView) findViewById(R.id.tv_per_account);
		tv_new_back = (TextView) findViewById(R.id.tv_new_back);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		setTitle(getResources().getString(R.string.SDTK_CREDIT_INFO_QUERY));
		setBtnBack();
		setBtnTitleRight();
		initTextView();

		// Card numbers come from the static AccountInfo.AccountList. A null or empty result
		// cancels loading and shows a notice tied to ActivitySdtkQueryIndex.
		final ArrayList<String> accountList = AccountInfo.getSdtkAccountList(AccountInfo.AccountList);
		if (null == accountList || accountList.size() == 0) {
			Common.cancelLoading();
			ViewUtil.showNotice4sdtk(this, ActivitySdtkQueryIndex.class);
		} else {
			linear_view.setVisibility(View.VISIBLE);
			// With no pick yet, the first card in the list is queried by default.
			sdtkAccountNo = accountList.get(0);
			sp_sdtk_account.setText(sdtkAccountNo);
			getCreditDetail();
			initPopWindow(this, "请选择账号", 0, accountList, new onItemClick() {

				@Override
				public void onItemClickListener(final String data, int position) {
					// The label changes at once, but the text views keep the previous card's
					// values until the new reply arrives.
					sdtkAccountNo = data;
					sp_sdtk_account.setText(data);
					getCreditDetail();

				}
			});
			// The click listener is set only when cards exist, so the label opens the popup built
			// by initPopWindow just above.
			sp_sdtk_account.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mPopWindow.togglePopwindow(v);
				}
			});
		}
	}
}
