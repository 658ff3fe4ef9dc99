/*
 * Lists bank accounts with a bank name, a formatted bound account number and a bank logo for each
 * row. Row clicks go to the listener set through setOnItemClickListener, with the position taken
 * from a view tag that each bind refreshes. Recycled rows keep their child views in ItemHolder
 * stored in the main tag, separate from the position tag.
 */
package com.gallalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.util.Common;

import java.util.HashMap;
import java.util.List;

public class AddBankAdapter extends BaseAdapter {
	private List<HashMap<String, String>> mlist;
	private LayoutInflater inflater;
	private Context mcontext;

	public AddBankAdapter(List<HashMap<String, String>> list, Context context) {
		super();
		mlist = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mcontext = context;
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
	public View getView(int position, View converview, ViewGroup parent) {
		ItemHolder itemHolder;
		if (converview == null) {
			converview = inflater.inflate(R.layout.eletrionic_ac_addbank_item,
					null);
			itemHolder = new ItemHolder();
			itemHolder.mtvBankName = (TextView) converview
					.findViewById(R.id.tv_bank_name);
			itemHolder.mtvAccount = (TextView) converview
					.findViewById(R.id.tv_account);
			itemHolder.mingBankLog = (ImageView) converview
					.findViewById(R.id.img_banklog);
			converview.setTag(itemHolder);
			// Installed once per inflated view; the third argument is the clicked view's id, not
			// the row's item id.
			converview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnItemClick.itemClick(v,
							(Integer) v.getTag(R.id.tag_position), v.getId());

				}
			});
		} else {
			itemHolder = (ItemHolder) converview.getTag();
		}
		// recycled rows must report their current position
		converview.setTag(R.id.tag_position, position);

		HashMap<String, String> map = mlist.get(position);
		// accFlag "0" shows a fixed bank name; any other value, or none, shows accountOpenNodeName
		// from the same map.
		if ("0".equals(map.get("accFlag")))
			itemHolder.mtvBankName.setText("浙江泰隆商业银行");
		else
			itemHolder.mtvBankName.setText(map.get("accountOpenNodeName"));
		// Only bindAccount is shown here, formatted by Common.subAccount1.
		itemHolder.mtvAccount.setText(Common.subAccount1(map.get("bindAccount")));
		
		// The logo is looked up through Common.getBitmapByResouce from accountOpenBankLog and
		// replaced on every bind.
		itemHolder.mingBankLog.setImageBitmap(Common.getBitmapByResouce(
				map.get("accountOpenBankLog"), mcontext));

		return converview;
	}

	/**
	 * The row click listener calls this directly, so it is expected to be set before rows can be
	 * clicked.
	 */
	private OnItemClick mOnItemClick;

	public void setOnItemClickListener(OnItemClick onItemClick) {
		mOnItemClick = onItemClick;
	}

	public interface OnItemClick {
		void itemClick(View v, int position, long id);
	}

	public class ItemHolder {
		public TextView mtvBankName;
		public TextView mtvAccount;
		public ImageView mingBankLog;
	}

}
