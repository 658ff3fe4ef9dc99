/*
 * Lists loan accounts from maps of strings, showing each formatted account number and its real
 * balance, with three buttons per row for the loan, transaction and repayment detail screens.
 * getView stores the row's account number in each button's tag. Three shared click listeners read
 * that tag back and pass it to their screen as the sdtkAccountNo extra. The context must be an
 * Activity, because the listeners cast it to start those screens.
 */
package com.gallalin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.sdtk.query.ActivitySdtkLoanDetailedQuery;
import com.gallalin.ui.sdtk.query.ActivitySdtkPaybackDetailedQuery;
import com.gallalin.ui.sdtk.query.ActivitySdtkTransDetailedQuery;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 贷款产品
 */
public class SdtkAccountAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<HashMap<String, String>> mDataList = new ArrayList<HashMap<String, String>>();
	/**
	 * Holds the map of the row most recently bound and is reassigned by every getView call. The
	 * click listeners do not read it; they use the button tags instead.
	 */
	private HashMap<String, String> mData;
	
	/**
	 * Holds the row most recently bound and is reassigned on each getView call, so it only refers
	 * to the current row during that call.
	 */
	private ViewHolder holder ;
	
	public SdtkAccountAdapter(Context context,
			ArrayList<HashMap<String, String>> sdtkDKDetailInfo) {
		super();
		mDataList = sdtkDKDetailInfo;
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			// Inflates with no parent and attachToRoot false, then caches the five child views in
			// a holder stored as the view tag.
			convertView = mInflater.inflate(R.layout.sdtk_account_item, null,false);
			holder = new ViewHolder();
			holder.tv_account = (TextView) convertView.findViewById(R.id.tv_account);
			holder.sdk_real_count = (TextView) convertView.findViewById(R.id.sdk_real_count);
			holder.sdtk_dkmx = (Button) convertView.findViewById(R.id.sdtk_dkmx);
			holder.sdk_jymx = (Button) convertView.findViewById(R.id.sdk_jymx);
			holder.sdk_hkmx = (Button) convertView.findViewById(R.id.sdk_hkmx);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		mData = mDataList.get(position);
		
		// The account number is formatted only when the sdtkAccountNo key holds a value.
		if(null !=mData.get("sdtkAccountNo")){
			holder.tv_account.setText(Common.getAccountFormate(mData.get("sdtkAccountNo")));
		}
		// AcctRealBal is passed through Common.amountFormat and then StringUtil.changeStr before
		// it is displayed.
		holder.sdk_real_count.setText(StringUtil.changeStr(Common.amountFormat(mData.get("AcctRealBal"))));
		
		//贷款明细
		String accountNo = mData.get("sdtkAccountNo");
		// Tagging each button with the account number lets one listener per button kind serve
		// every row, because the listener reads the number from the clicked view rather than from
		// a position.
		holder.sdtk_dkmx.setTag(accountNo);
		holder.sdtk_dkmx.setOnClickListener(dkmxClickListener);
		
		//交易明细
		holder.sdk_jymx.setTag(accountNo);
		holder.sdk_jymx.setOnClickListener(yjmxClickListener);
		
		//还款明细
		holder.sdk_hkmx.setTag(accountNo);
		holder.sdk_hkmx.setOnClickListener(hkmxClickListener);
		
		return convertView;
	}
	private OnClickListener dkmxClickListener = new OnClickListener() {
		
		public void onClick(View v) {
			String accountNo = (String) v.getTag();
			// Casts mContext to Activity to build the intent and start the screen, so a context
			// that is not an Activity fails here with a ClassCastException.
			Intent intent = new Intent((Activity) mContext, ActivitySdtkLoanDetailedQuery.class);
			intent.putExtra("sdtkAccountNo", accountNo);
			((Activity)mContext).startActivity(intent);
		}
	};
	
	private OnClickListener yjmxClickListener = new OnClickListener() {
		
		public void onClick(View v) {
			String accountNo = (String) v.getTag();
			Intent intent = new Intent((Activity) mContext, ActivitySdtkTransDetailedQuery.class);
			intent.putExtra("sdtkAccountNo", accountNo);
			((Activity)mContext).startActivity(intent);
		}
	};
	
	private OnClickListener hkmxClickListener = new OnClickListener() {
		
		public void onClick(View v) {
			String accountNo = (String) v.getTag();
			Intent intent = new Intent((Activity) mContext, ActivitySdtkPaybackDetailedQuery.class);
			intent.putExtra("sdtkAccountNo", accountNo);
			((Activity)mContext).startActivity(intent);
		}
	};
	
	public class ViewHolder {
		private TextView tv_account; //账号
		private TextView sdk_real_count; //余额
		private Button sdtk_dkmx; //贷款明细
		private Button sdk_jymx; //交易明细
		private Button sdk_hkmx; //还款明细
	}
}
