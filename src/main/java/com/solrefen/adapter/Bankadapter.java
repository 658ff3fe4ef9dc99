/*
 * Backs a list of the user's bank cards. Each row shows the bank name and the last four characters
 * of the card id, plus a check mark. The mark is shown only when the shared
 * Constans.method_payment is "1" and the card id equals Constans.method_bank. Both shared values
 * are read again on every getView, so a change is seen only after the list is redrawn.
 */
package com.solrefen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrefen.R;
import com.solrefen.entity.BankCardDetails;
import com.solrefen.util.Constans;

import java.util.ArrayList;

public class Bankadapter extends BaseAdapter{
	private Context context;
	private ArrayList<BankCardDetails> cards;
	/**
	 * Keeps the caller's list itself. getCount and getView read it directly, so the caller must
	 * call notifyDataSetChanged after changing it.
	 */
	public Bankadapter(Context context,ArrayList<BankCardDetails> cards){
		this.context=context;
		this.cards=cards;
	}
	public int getCount() {
		return cards.size();
	}
	public Object getItem(int position) {
		System.out.println("jizhang.size()==>"+cards.size());
		return cards.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Rows are inflated only when there is no view to recycle. The ViewHolder is stored as the
	 * row's tag, so a recycled row skips the findViewById lookups.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(null==convertView){		
			convertView=LayoutInflater.from(context).inflate(R.layout.life_payment_bank, null);
			viewHolder=new ViewHolder();
			viewHolder.bankname=(TextView) convertView.findViewById(R.id.menthod_bank_name);	
			viewHolder.bankgou=(TextView) convertView.findViewById(R.id.menthod_bank_gou);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		BankCardDetails card=cards.get(position);
			String cardId=card.getCardId();

				// Card ids need at least four characters, or substring throws
				// StringIndexOutOfBoundsException. For example, id "6222001234567890" with bank
				// "ICBC" shows "ICBC(尾号7890)".
				viewHolder.bankname.setText(card.getBankName()+"(尾号"+cardId.substring(cardId.length()-4)+")");
				
				// Constans.method_payment must be non-null here, because equals is called on it.
				if(Constans.method_payment.equals("1")){
					if(cardId.equals(Constans.method_bank)){
						// Every branch sets the mark so a recycled row never keeps the previous
						// card's state.
						viewHolder.bankgou.setVisibility(View.VISIBLE);
					}else {
						viewHolder.bankgou.setVisibility(View.GONE);
					}
				}else{
					viewHolder.bankgou.setVisibility(View.GONE);
				}
		return convertView;		
	}
	class ViewHolder{	
		TextView bankname;	
		TextView bankgou;
		ImageView bankicon;
	}
}
