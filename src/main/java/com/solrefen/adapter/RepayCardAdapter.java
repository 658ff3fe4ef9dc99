/*
 * Backs a list of repayment cards. Each row shows the last four characters of the card's customer
 * string and a logo chosen by card type, and its "repay now" area opens a detail screen for that
 * type. The list is held by reference, so getCount and getItem read the caller's list as it is at
 * each call. Rows are recycled through a ViewHolder stored as the view's tag.
 */
package com.solrefen.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrefen.R;
import com.solrefen.activity.Tlb_TreasureBlueCardRepayDetailActivity;
import com.solrefen.activity.Tlb_TreasureSuidaitongRepayDetailActivity;
import com.solrefen.entity.RepayCard;

import java.util.List;

public class RepayCardAdapter extends BaseAdapter {
	
	private Activity context;
	private int itemLayoutId;
	private List<RepayCard> repaycard;
	private LayoutInflater inflater;
	
	/**
	 * Keeps the Activity itself, not just a Context, because the click handler must start the next
	 * screen and finish this one.
	 */
	public RepayCardAdapter(Activity context,int itemLayoutId,List<RepayCard> repaycard){
		this.context = context;
		this.repaycard = repaycard;
		this.itemLayoutId = itemLayoutId;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return repaycard.size();
	}

	@Override
	public Object getItem(int position) {
		return repaycard.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so a row's id changes whenever the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null ; 
		// Only a fresh inflation looks up child views; the holder saved as the tag lets recycled
		// rows skip findViewById.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.tlb_repay_card_item, null);
			holder = new ViewHolder();
			holder.bankLogo = (ImageView)convertView.findViewById(R.id.iv_bankLogo);
			holder.cardId = (TextView)convertView.findViewById(R.id.bankcard_ID);
			holder.customer = (TextView)convertView.findViewById(R.id.bankcard_Type);
			holder.repayNow = (FrameLayout)convertView.findViewById(R.id.repay_Now);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		final RepayCard rc = repaycard.get(position);
		// 客户信息
		holder.customer.setText(rc.getCustomer().substring(rc.getCustomer().length()-4));
		// Card types "01" and "02" choose the logo here and the target screen in the click handler
		// below.
		if(rc.getBankcardType().equals("01")){
			holder.bankLogo.setBackgroundResource(R.drawable.xinyongka);
		}else if(rc.getBankcardType().equals("02")){
			holder.bankLogo.setBackgroundResource(R.drawable.jiejika);
		}
		
		// The listener is set again on every bind, so a recycled row opens the screen for the card
		// now at this position, captured in rc.
		holder.repayNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if(rc.getBankcardType().equals("01")){
					intent.setClass(context, Tlb_TreasureBlueCardRepayDetailActivity.class);
				}else if(rc.getBankcardType().equals("02")){
					intent.setClass(context, Tlb_TreasureSuidaitongRepayDetailActivity.class);
				}
				intent.putExtra("customer",rc.getCustomer());
				// 启动一个新的Activity
				context.startActivity(intent);
				// Finishing after startActivity keeps the list off the back stack; the transition
				// override comes next so it applies to this screen switch.
				context.finish();
				context.overridePendingTransition(R.anim.activityleft, R.anim.activityright);
				
			}
			
		});
		
		return convertView;
	}
	
	/**
	 * Holds child views looked up once per inflated row and reused each time that row is recycled.
	 */
	class ViewHolder{
		ImageView bankLogo;
		TextView bankName;
		TextView cardId;
		TextView customer;
		TextView cardType;
		FrameLayout repayNow;
	}

}
