/*
 * Backs the transaction bill list. Each row shows the formatted system date, the amount, and the
 * transaction type in the merchant-name view. A status label is chosen from txnStat and isRefund,
 * and its colour is set along with the text. Rows are recycled through a ViewHolder kept as the
 * view's tag.
 */
package com.solrefen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrefen.R;
import com.solrefen.entity.Bill;
import com.solrefen.util.ToolsUtil;

import java.util.List;

public class BillAdapter extends BaseAdapter {

	private Context context;
	private List<Bill> billList;
	
	public BillAdapter(Context context, List<Bill> billList) {
		super();
		this.context = context;
		this.billList = billList;
	}

	@Override
	public int getCount() {
		return billList.size();
	}

	@Override
	public Object getItem(int position) {
		return billList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the id cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		ViewHolder holder;
		if(cv==null){
			cv = LayoutInflater.from(context).inflate(R.layout.activity_tlb_bill_items, null);
			holder = new ViewHolder();
			
			holder.billitem_date = (TextView) cv.findViewById(R.id.billitem_date);
			holder.billitem_mchtName = (TextView) cv.findViewById(R.id.billitem_mchtName);
			holder.billitem_refund=(TextView)cv.findViewById(R.id.billitem_refund);
			holder.billitem_txnAmt = (TextView) cv.findViewById(R.id.billitem_txnAmt);
			
			cv.setTag(holder);
		}else{
			holder = (ViewHolder) cv.getTag();
		}
		Bill bill = billList.get(position);
		
		// The raw system date is passed through ToolsUtil.formatDate1 before display.
		holder.billitem_date.setText(ToolsUtil.formatDate1(bill.getSysDate()));
		holder.billitem_txnAmt.setText(bill.getTxnAmt());
		holder.billitem_mchtName.setText(bill.getTxnType());
		
		// The status mapping is: "00" is a success, shown as "已退款" when isRefund is "01" and
		// "交易成功" otherwise. "01" is shown as in progress, and any other code as failed. getTxnStat
		// must be non-null, while a null isRefund is tolerated because the literal comes first.
		if(bill.getTxnStat().equals("00")){
			holder.billitem_refund.setText("01".equals(bill.getIsRefund()) ? "已退款" : "交易成功");
			// Text and colour are set in every branch, so a recycled row never keeps the previous
			// bill's orange or black.
			holder.billitem_refund.setTextColor(context.getResources().getColor(R.color.curr_orange));
		}else if(bill.getTxnStat().equals("01")){
			holder.billitem_refund.setText("支付处理中");
			holder.billitem_refund.setTextColor(context.getResources().getColor(R.color.normal_black));
		}else{
			holder.billitem_refund.setText("支付失败");
			holder.billitem_refund.setTextColor(context.getResources().getColor(R.color.normal_black));
		}
	
		return cv;
	}

	class ViewHolder {
		TextView billitem_date,billitem_mchtName,billitem_refund,billitem_txnAmt;
	}
}
