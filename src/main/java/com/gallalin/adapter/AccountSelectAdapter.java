/*
 * Shows accounts for the user to choose from, highlighting the row at index mindex and showing
 * each row's bank logo and formatted account number. Row clicks go to the OnItemClick set through
 * setOnItemClickListener, with the row position read from a view tag that every bind refreshes.
 * The holder keeps the looked-up child views so a recycled row skips findViewById.
 */
package com.gallalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.HashMap;
import java.util.List;

public class AccountSelectAdapter extends BaseAdapter {
	private List<HashMap<String, String>> mlist;
	private LayoutInflater inflater;
	/**
	 * The selected index, compared with each row's position on every bind; a change takes effect
	 * when rows are bound again.
	 */
	public int mindex;
	private Context mcontext;
	public  AccountSelectAdapter(List<HashMap<String, String>> list,Context context,int indexa){
		super();
		mlist = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mindex=indexa;
		mcontext=context;
	}
	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int index) {
		return mlist.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parentView) {
		ItemHolder itemHolder ;
		if(convertview == null){
			convertview = inflater.inflate(R.layout.eletroinc_ac_select_item, null);
			itemHolder = new ItemHolder();
			itemHolder.mtvAccount = (TextView) convertview.findViewById(R.id.tv_account);
			itemHolder.mtvAccountType = (TextView) convertview.findViewById(R.id.tv_account_type);
			itemHolder.mrbSelect = (CheckBox) convertview.findViewById(R.id.rb_select);
			itemHolder.mimgBankLog=(ImageView) convertview.findViewById(R.id.img_log);
			convertview.setTag(itemHolder);
		
			// Installed once per inflated view; it reports the position from the R.id.tag_position
			// tag and passes the view's id, not the item id, as the third argument.
			convertview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					monItemClick.itemClick(v, (Integer) v.getTag(R.id.tag_position), v.getId());
						
				}
			});
			
		}else{
			itemHolder = (ItemHolder) convertview.getTag();
		}
		convertview.setTag(R.id.tag_position,position);
		
		// Both branches set a background so a recycled view that was highlighted loses the
		// highlight when bound to another row.
		if(position==mindex)
			convertview.setBackgroundResource(R.drawable.list_select);
		else
			convertview.setBackgroundResource(R.drawable.list_account_selector);
		
		HashMap<String, String> map=mlist.get(position);
		// The logo is set only for a non-blank accountOpenBankLog; otherwise the image view keeps
		// whatever it already showed.
		if(StringUtil.isNotBlank(map.get("accountOpenBankLog")))
				itemHolder.mimgBankLog.setImageBitmap(Common.getBitmapByResouce(map.get("accountOpenBankLog"), mcontext));
		// bindAccount is preferred when present, and accountNo is used otherwise, both formatted
		// by Common.subAccount1.
		if(StringUtil.isNotBlank(map.get("bindAccount")))
			itemHolder.mtvAccount.setText(Common.subAccount1(map.get("bindAccount")));	
		else
			itemHolder.mtvAccount.setText(Common.subAccount1(map.get("accountNo")));
		
		return convertview;
	}
	/**
	 * The row click listener calls this directly, so it is expected to be set before rows can be
	 * clicked.
	 */
	private OnItemClick monItemClick;
	public void setOnItemClickListener(OnItemClick onItemClick){			
		 monItemClick =onItemClick;
	}
	public interface OnItemClick{
		void itemClick(View v,int position,long id);
	}
	public class ItemHolder{
		public TextView mtvAccountType;
		public TextView mtvAccount;
		public CheckBox mrbSelect;
		public ImageView mimgBankLog;
	}

}
