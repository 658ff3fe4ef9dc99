/*
 * Shows the confirmation step of the withdrawal. It displays the account, business type, amount,
 * interest and total from the "map" extra built by ActivitySavingsPAndCAccount, and asks for a
 * password. On confirm it sends the withdrawal request with the same transaction code, then opens
 * ActivitySavingsOpenPAndCAccountComplete with the updated map.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

public class ActivitySavingsPAndCAccountNext extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.savings_pandc_account_next);

		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		setTitle(getResources().getString(R.string.SAVINGS_PC_ACCOUNT));
		setBtnBack();
		setBtnTitleRight();

		// 获取到传递过来的map集合
		@SuppressWarnings("unchecked")
		HashMap<String, String> map = (HashMap<String, String>) getIntent()
				.getSerializableExtra("map");

		// new 一个请求封装类
		new RequestBaseInfo();

		// 将数据设置到控件中
		showTextView(map);
	}

	/**
	 * 将数据设置到控件中
	 * @param map
	 *            上一界面传入的信息集合
	 */
	private void showTextView(final HashMap<String, String> map) {
		// 初始化控件
		TextView tv_parent_account = (TextView) findViewById(R.id.tv_parent_account);// 账户
		TextView tv_type = (TextView) findViewById(R.id.tv_type);// 存款类型
		TextView tv_pc_amount = (TextView) findViewById(R.id.tv_pc_amount);// 支取金额
		final TextView tv_interest = (TextView) findViewById(R.id.tv_interest);// 应计利息
		final TextView tv_total = (TextView) findViewById(R.id.tv_total);// 本息合计
		// 初始化控件
		tv_parent_account.setText(map.get("accountNo"));
		// The bsnType code is turned into its display name, as on the previous screen.
		tv_type.setText(Common.getBundle("bsnType", map.get("bsnType")));
		tv_pc_amount.setText(Common.amountFormat(map.get("amount")));

		tv_interest.setText(Common.amountFormat(map.get("interest")));

		tv_total.setText(Common.amountFormat(map.get("prinInteSum")));

		// 密码处理
		final EditText et_login_password = (EditText) findViewById(R.id.et_login_password);
		ViewUtil.EditHintGone(et_login_password);

		// 确定按钮操作
		final Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Interest and total are read back from the formatted labels, so the map passed on
				// holds the displayed strings under "interest" and "total".
				String password = et_login_password.getText().toString();

				String interest = tv_interest.getText().toString();
				String total = tv_total.getText().toString();

				// 跳转前操作
				et_login_password.setText("");
				ViewUtil.hideSysKeyboard(et_login_password,
						ActivitySavingsPAndCAccountNext.this);

				// 判断密码是否已输入
				if (StringUtil.isBlank(password)) {
					Common.showHintDialog(
							ActivitySavingsPAndCAccountNext.this, "请输入密码");
				} else {
					// 请求支取
					map.put("password", password);
					map.put("interest", interest);
					map.put("total", total);
					requestSavingsZhiqu(map);
				}
			}
		});
	}

	/**
	 * 请求存款支取
	 */
	private void requestSavingsZhiqu(final HashMap<String, String> map) {

		// A RequestBaseInfo is built here and its map is created if the constructor left it null.
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}

		rbi.messageID = "ZpRtNMHEgSpavuIrJfDi";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "11";
		rbi.trxCode = "011002";
		// Unlike the interest request, this one also carries the user's defaultCaType.
		rbi.defaultCaType = UserInfo.defaultCaType;

		// 创建参数集合
		// 付款账户
		rbi.map.put("payAccount", map.get("accountNo"));
		// 渠道标识
		rbi.map.put("channelFlag", "IB");
		// 借贷标志
		rbi.map.put("direction", "A");
		// 秒赎标志
		rbi.map.put("secondFlag", "****");
		// 交易金额
		rbi.map.put("tranAmt", map.get("amount"));
		// 子帐户码
		rbi.map.put("subAccCode", map.get("subAccCode"));
		// 支取密码
		rbi.map.put("password", Common.charsChange(map.get("password")));
		// 子户号
		rbi.map.put("subAccount", map.get("subAccount"));

		Common.showLoading(ActivitySavingsPAndCAccountNext.this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// The app moves on only when the reply has a map; it then starts the completion
				// screen with request code 11.
				if (responseBaseInfo.map != null) {

					Common.cancelLoading();

					// 跳转
					Intent intent = new Intent();

					intent.putExtra("map", map);
					intent
							.setClass(
									ActivitySavingsPAndCAccountNext.this,
									ActivitySavingsOpenPAndCAccountComplete.class);
					ActivitySavingsPAndCAccountNext.this.startActivityForResult(
							intent, 11);
				}
			}
		});
	}

}
