/*
 * Lists a user's accounts, each row with up to three action buttons whose labels, visibility and
 * target screens depend on the row's account_type_flag. Flag "C" and flag "D" each get three
 * actions, "2" or "4" get three, "3" or "6" get two, and any other flag gets only the first. Each
 * click builds an Intent carrying the row's account number under the key that the target screen
 * reads. For the "D" transfer and payment actions, the static Constants.SdtkJumpByAccountManager
 * is set to true before the screen starts.
 */
package com.gallalin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.config.Config;
import com.gallalin.constants.Constants;
import com.gallalin.ui.ActivityQueryDueRecord;
import com.gallalin.ui.ActivitySavingCurrentRegulerIndex;
import com.gallalin.ui.creditcard.ActivityCreditCardBackLoan;
import com.gallalin.ui.creditcard.ActivityCreditCardBill;
import com.gallalin.ui.creditcard.ActivityCreditCardTransfer;
import com.gallalin.ui.html.ActivityFinancialHtml;
import com.gallalin.ui.sdtk.paybank.ActivitySdtkPayBankInput;
import com.gallalin.ui.sdtk.query.ActivitySdtkTransDetailedQuery;
import com.gallalin.ui.sdtk.transfer.ActivitySdtkTransferInput;
import com.gallalin.ui.transfer.ActivityTransferAccount;
import com.gallalin.util.Common;

import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: AccountListAdapter
 * @Description: 账户管理账户列表
 */
public class AccountListAdapter extends BaseAdapter {
	/**
	 * 上下文
	 */
	private Context context = null;
	/**
	 * 列表
	 */
	private List<HashMap<String, String>> list = null;

	/**
	 * description:构造函数 @parameters: @param mcontext @param
	 * listEleAc @return：
	 */
	public AccountListAdapter(Context mcontext,
			List<HashMap<String, String>> listEleAc) {

		context = mcontext;
		list = listEleAc;
		// Logs each entry's type flag and formatted account number at construction, for
		// diagnostics only; the list itself is not changed.
		for (HashMap<String, String> hashMap : listEleAc) {
			Common.log("-----------------------------------------");
			Common.log("account_type_flag:"
					+ hashMap.get("account_type_flag"));
			Common.log("accountformat:" + hashMap.get("accountformat"));
		}
	}

	/**
	 * description:获取cell的数目 @parameters: @return @return：int
	 */
	@Override
	public int getCount() {

		return list.size();
	}

	/**
	 * description:获取cell的数据 @parameters: @param position @return @return：Object
	 */
	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	/**
	 * description:获取cell的id @parameters: @param position @return @return：long
	 */
	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * description:设置界面 @parameters: @param position @param convertView @param
	 * parent @return @return：View @exception：
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (null == convertView) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.account_manager_item, null);
			holder = new ViewHolder();

			// 控件初始化
			holder.account_type = (TextView) convertView
					.findViewById(R.id.tv_account_type);
			holder.account_name = (TextView) convertView
					.findViewById(R.id.tv_account_name);
			holder.account = (TextView) convertView
					.findViewById(R.id.tv_account);

			// 控件初始化
			holder.btn_operate1 = (Button) convertView
					.findViewById(R.id.btn_operate1);
			holder.btn_operate2 = (Button) convertView
					.findViewById(R.id.btn_operate2);
			holder.btn_operate3 = (Button) convertView
					.findViewById(R.id.btn_operate3);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.account_type.setText(list.get(position).get("account_type"));
		holder.account_name.setText(list.get(position).get("account_name"));
		holder.account.setText(list.get(position).get("accountformat"));

		// Captured as final for each bind so the click listeners created below act on this row's
		// flag.
		final String account_type_flag = list.get(position).get(
				"account_type_flag");
		// All three buttons are made visible first because a recycled view may still have buttons
		// hidden by a previous row.
		holder.btn_operate1.setVisibility(View.VISIBLE);
		holder.btn_operate2.setVisibility(View.VISIBLE);
		holder.btn_operate3.setVisibility(View.VISIBLE);
		// For example, flag "3" gives "交易查询" and "定转活" with the third button gone, and flag "X"
		// leaves only "交易查询".
		if ("C".equals(account_type_flag)) {
			holder.btn_operate1.setText("账单查询");
			holder.btn_operate2.setText("我要转账");
			holder.btn_operate3.setText("我要还款");

		} else if ("D".equals(account_type_flag)) {
			holder.btn_operate1.setText("明细查询");
			holder.btn_operate2.setText("我要转账");
			holder.btn_operate3.setText("我要还款");

		} else if ("2".equals(account_type_flag)
				|| "4".equals(account_type_flag)) {
			holder.btn_operate1.setText("交易查询");
			holder.btn_operate2.setText("转账汇款");
			holder.btn_operate3.setText("我要理财");

		} else if ("3".equals(account_type_flag)
				|| "6".equals(account_type_flag)) {
			holder.btn_operate1.setText("交易查询");
			holder.btn_operate2.setText("定转活");
			holder.btn_operate3.setVisibility(View.GONE);
		} else {
			holder.btn_operate1.setText("交易查询");
			holder.btn_operate2.setVisibility(View.GONE);
			holder.btn_operate3.setVisibility(View.GONE);
		}

		// Listeners are replaced on every bind so they close over the current position and flag
		// rather than those of an older row.
		holder.btn_operate1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// 当前为信用卡账户
				if ("C".equals(account_type_flag)) {
					intent.setClass(context, ActivityCreditCardBill.class);
					intent.putExtra("account", list.get(position).get("account"));
				}

				else if ("D".equals(account_type_flag)) {
					intent.setClass(context,
							ActivitySdtkTransDetailedQuery.class);
					intent.putExtra("sdtkAccountNo", list.get(position).get("account"));
				}

				else if ("2".equals(account_type_flag)
						|| "4".equals(account_type_flag)) {
					intent.setClass(context, ActivityQueryDueRecord.class);
					intent.putExtra("account", list.get(position).get("account"));
					intent.putExtra("querytypefrom", "0");
				}

				else if ("3".equals(account_type_flag)
						|| "6".equals(account_type_flag)) {
					intent.setClass(context, ActivityQueryDueRecord.class);
					intent.putExtra("account", list.get(position).get("account"));
					intent.putExtra("querytypefrom", "1");
				}
				// A flag outside the four handled groups leaves the intent without a component,
				// and this check then skips startActivity.
				if (intent.getComponent() != null) {
					context.startActivity(intent);
				}
			}
		});

		// For "C" the transfer screen opens with no account extra; "D" passes sdtkAccountNo, while
		// "2"/"4" and "3"/"6" pass accountNo.
		holder.btn_operate2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// 当前为信用卡账户
				if ("C".equals(account_type_flag)) {
					intent.setClass(context, ActivityCreditCardTransfer.class);

				}

				else if ("D".equals(account_type_flag)) {
					// Set before startActivity so the flag is already true when the transfer
					// screen starts.
					Constants.SdtkJumpByAccountManager = true;
					intent.setClass(context, ActivitySdtkTransferInput.class);
					intent.putExtra("sdtkAccountNo", list.get(position).get("account"));
				}

				else if ("2".equals(account_type_flag)
						|| "4".equals(account_type_flag)) {
					intent.putExtra("accountNo", list.get(position).get("account"));
					intent.setClass(context,
							ActivityTransferAccount.class);
				}

				else if ("3".equals(account_type_flag)
						|| "6".equals(account_type_flag)) {
					intent.setClass(context,
							ActivitySavingCurrentRegulerIndex.class);
					intent.putExtra("accountNo", list.get(position).get("account"));
				}
				context.startActivity(intent);
			}
		});

		// This button is visible only for "C", "D", "2" and "4"; the "C" and "D" tests re-read the
		// flag from the list, which gives the same value as the captured one.
		holder.btn_operate3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// 当前为信用卡账户
				if (("C").equals(list.get(position)
						.get("account_type_flag"))) {
					intent.setClass(context,
							ActivityCreditCardBackLoan.class);
					intent.putExtra("accountNum", list.get(position).get("account"));
					// receActivity tells the repayment screen which screen opened it.
					intent.putExtra("receActivity", "ActivityAccountManager");
				}

				else if ("D".equals(list.get(position).get(
						"account_type_flag"))) {
					Constants.SdtkJumpByAccountManager = true;
					intent.setClass(context, ActivitySdtkPayBankInput.class);
					intent.putExtra("sdtkAccountNo", list.get(position).get("account"));
				}

				else if ("2".equals(account_type_flag)
						|| "4".equals(account_type_flag)) {
					// Opens an HTML page under Config.htmlUrl, passing AccountData as account and
					// accountOpenNode joined by a comma, e.g. account 123 and node 456 give
					// "123,456".
					intent.setClass(context, ActivityFinancialHtml.class);
					intent.putExtra("Url", Config.htmlUrl
							+ "ProjectTL/html/banking/savings.html");
					intent.putExtra("AccountData", list.get(position).get(
							"account")
							+ ","
							+ list.get(position).get("accountOpenNode"));
				}
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * 缓存类
	 */
	class ViewHolder {
		/**
		 * 账户类型
		 */
		public TextView account_type = null;

		/**
		 * 账户名称
		 */
		public TextView account_name = null;

		/**
		 * 账号
		 */
		public TextView account = null;

		/**
		 * 操作按钮1
		 */
		public Button btn_operate1 = null;

		/**
		 * 操作按钮2
		 */
		public Button btn_operate2 = null;

		/**
		 * 操作按钮3
		 */
		public Button btn_operate3 = null;
	}
}
