/*
 * Lists payment sources as single-line rows: either an account balance entry or a bank card shown
 * as the bank name with the card's last four characters.
 */
package com.solrefen.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrefen.R;
import com.solrefen.entity.BankCardDetails;

import java.util.List;

/**
 * 付款方式适配器
 * @Title:PayModeAdapter.java 
 */
public class PayModeAdapter extends BaseAdapter {

	public PayModeAdapter(Context context,int resource,List<BankCardDetails> list){
		this.context=context;
		this.resource=resource;
		this.list=list;
	}
	private Context context;
	private int resource;
	private List<BankCardDetails> list;
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i("TAG", "==getView==");
		PayModeViewHolder holder;
		if(convertView==null){
			// Inflates the layout passed to the constructor; the holder is read back from the tag
			// for both new and recycled views.
			convertView=View.inflate(context, resource, null);
			holder=new PayModeViewHolder();
			holder.bankCard=(TextView)convertView.findViewById(R.id.bank_Card);
			convertView.setTag(holder);
		}
		holder=(PayModeViewHolder)convertView.getTag();
		
		BankCardDetails bankCard=list.get(position);
		String cdID=bankCard.getCardId();
		// The bank name "accBal" marks the balance entry, whose card-id field is shown in full
		// after the balance label. A card with bank name Bank and number 6222001234 reads
		// Bank(1234), so card numbers need at least four characters.
		if(bankCard.getBankName().equals("accBal")){
			holder.bankCard.setText("余额:"+cdID);	
		}else{
			holder.bankCard.setText(bankCard.getBankName()+"("+cdID.substring(cdID.length()-4)+")");
		}
		return convertView;
	}

}
