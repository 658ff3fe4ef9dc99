/*
 * Fills one list row per bank-account record map with the bound account, bank name, operation
 * type, result status and operation time. The constructor keeps the caller's list by reference and
 * gets an inflater from the context. getView reuses row views through an ItemHolder stored as the
 * view's tag. It picks map keys by "tranType": "1" reads the inquiry keys, any other value reads
 * the account-open keys. Type and result codes become display text through Common.getBundle.
 */
package com.gallalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 电子账户查询银行账户适配器
 */
public class BankInfoAdapter extends BaseAdapter {
	/**
	 * Rows are read straight from this list on every call, so it must not be null and must not
	 * shrink while the list view is showing it.
	 */
	List<HashMap<String, String>> mlist;
	private LayoutInflater inflater;
	public BankInfoAdapter( List<HashMap<String, String>> list, Context context) {
		super();
		mlist = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		ItemHolder itemHolder = null;
		// A fresh row inflates the layout and caches its five TextViews in a holder tag. A
		// recycled row reuses them, so every field below must be set on every call or text from an
		// earlier row would stay.
		if (converView == null) {
			converView = inflater.inflate(R.layout.eletronic_ac_bankinfo_item, null);
			itemHolder = new ItemHolder();
			itemHolder.mtvBindAccount = (TextView) converView.findViewById(R.id.tv_bind_account);
			itemHolder.mtvReplyStatus = (TextView) converView.findViewById(R.id.tv_replay_status);
			itemHolder.mtvOpenType = (TextView) converView.findViewById(R.id.tv_open_type);
			itemHolder.mtvOpenBankName = (TextView) converView.findViewById(R.id.tv_open_bank_name);
			itemHolder.mtvOpenTime = (TextView) converView.findViewById(R.id.tv_operation_time);
			converView.setTag(itemHolder);
		}else {
			itemHolder = (ItemHolder) converView.getTag();
		}
		
		// A "1" row takes the bank name and account from the inquiry keys. Any other tranType,
		// including a missing one, uses the account-open keys.
		if("1".equals(mlist.get(position).get("tranType"))){
			// When the node code equals this fixed value, a fixed bank name replaces the name in
			// the map.
			if ("313345010019".equals(mlist.get(position).get("inquiryOpenBankNode"))) {
				itemHolder.mtvOpenBankName.setText("示例金融机构");
			}else {
				itemHolder.mtvOpenBankName.setText(mlist.get(position).get("inquiryOpenBank"));
			}
			itemHolder.mtvBindAccount.setText(mlist.get(position).get("inquiryAccount"));
		}else {
			if ("313345010019".equals(mlist.get(position).get("accountOpenNode"))) {
				itemHolder.mtvOpenBankName.setText("示例金融机构");
			}else {
				itemHolder.mtvOpenBankName.setText(mlist.get(position).get("accountOpenNodeName"));
			}
			itemHolder.mtvBindAccount.setText(mlist.get(position).get("bindAccount"));
		}
		
		 // 1 代表为查询
		String tranType = mlist.get(position).get("tranType");
		// A blank type shows "--". Otherwise the code is turned into text by Common.getBundle
		// under the "tranType" group.
		if (StringUtil.isBlank(tranType)) {
			itemHolder.mtvOpenType.setText("--");
		}else {
			itemHolder.mtvOpenType.setText(Common.getBundle("tranType", tranType));
		}
		String operationResult = mlist.get(position).get("operationResult");
		// Type "1" always shows the fixed success text and never reads operationResult. Only other
		// types use the result code, and a blank code shows "--".
		if ("1".equals(tranType)) {
			itemHolder.mtvReplyStatus.setText("成功");
		}else if (StringUtil.isBlank(operationResult)) {
			itemHolder.mtvReplyStatus.setText("--");
		}else {
			itemHolder.mtvReplyStatus.setText(Common.getBundle("operationResult", operationResult));
		}
		
		itemHolder.mtvOpenTime.setText(StringUtil.changeStr(mlist.get(position).get("operationTime")));
		
		return converView;
	}


	class ItemHolder{
		public TextView mtvBindAccount;
		public TextView mtvReplyStatus;
		public TextView mtvOpenType;
		public TextView mtvOpenBankName;
		public TextView mtvOpenTime;
	}
	
	
}
