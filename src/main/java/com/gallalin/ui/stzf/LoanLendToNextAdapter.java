/*
 * Binds a list of payee maps to a ListView, one row per map. getView inflates load_item_tonext
 * only when no recycled view is given, and caches its six TextViews in a HolderView stored as the
 * view's tag. Each bind then fills a 1-based row number, three texts passed through
 * StringUtil.changeStr, a formatted amount and the raw date. The list is the one the loan activity
 * also serializes, so the displayed row numbers match the indexes it sends.
 */
package com.gallalin.ui.stzf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 贷款
 */
public class LoanLendToNextAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private Context context = null;
	/**
	 * The caller's list is kept by reference, not copied, and must not be null because getCount
	 * calls size on it.
	 */
	private ArrayList<HashMap<String, String>> list = null;

	public LoanLendToNextAdapter(Context context,
			ArrayList<HashMap<String, String>> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	/**
	 * Holds the row's views so a recycled row skips the findViewById lookups.
	 */
	class HolderView {
		TextView orderNo;
		TextView recAccount;
		TextView recAccountName;
		TextView recBankName;
		TextView transferSum;
		TextView tranDate;		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		if (convertView == null) {
			holderView = new HolderView();
			// The row is inflated with a null parent and then tagged with its holder, so the else
			// branch below can read it back.
			convertView = layoutInflater.inflate(R.layout.load_item_tonext,null);

			holderView.orderNo = (TextView) convertView.findViewById(R.id.loantonext_xuhao_adt);
			holderView.recAccount = (TextView) convertView.findViewById(R.id.loantonext_payeeAccount_adt);
			holderView.recAccountName = (TextView) convertView.findViewById(R.id.loantonext_payeeName_adt);
			holderView.recBankName = (TextView) convertView.findViewById(R.id.loantonext_bankname_adt);
			holderView.transferSum = (TextView) convertView.findViewById(R.id.loantonext_payeeMonery_adt);
			holderView.tranDate = (TextView) convertView.findViewById(R.id.loantonext_payeedate_adt);
			
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		// Addition runs before concatenation, so position 0 shows "1" and position 4 shows "5".
		holderView.orderNo.setText(position + 1 + "");
		holderView.recAccount.setText((StringUtil.changeStr(list.get(position).get("recAccount"))));
		holderView.recAccountName.setText((StringUtil.changeStr(list.get(position).get("recAccountName"))));
		holderView.recBankName.setText((StringUtil.changeStr(list.get(position).get("recBankName"))));
		holderView.transferSum.setText(Common.amountFormat(list.get(position).get("transferSum")));
		// The date is shown as stored; the dashes are stripped only when the loan activity submits
		// it.
		holderView.tranDate.setText((list.get(position).get("tranDate")));
		
		
		return convertView;
	}
}
