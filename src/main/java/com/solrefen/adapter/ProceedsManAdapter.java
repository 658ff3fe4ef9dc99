/*
 * Shows a list of payees, each row holding the payee name and phone number taken from ProceedsMan.
 * The adapter keeps the list it is given. updatelistview swaps in a new list and asks the ListView
 * to redraw, which is how a caller refreshes the rows.
 */
package com.solrefen.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrefen.R;
import com.solrefen.entity.ProceedsMan;

import java.util.ArrayList;
import java.util.List;

/**
 * 收款人的适配器
 * @Title:ProceedsManAdapter.java 
 */
public class ProceedsManAdapter extends BaseAdapter {
   //构造方法
	public ProceedsManAdapter(Context context,int itemLayoutId,ArrayList<ProceedsMan> proceedsMans) {
	
		this.context=context;
		this.proceedsMans=proceedsMans;
		this.itemLayoutId=itemLayoutId;
		this.inflater=LayoutInflater.from(context);
}
	private Context context;
	private int itemLayoutId;
	private List<ProceedsMan> proceedsMans;
	private LayoutInflater inflater; 
	
	//自定义的Viewholder
	class ViewHolder{
		TextView proceedsMan;        //收款人
		TextView proceedsmanPhone;  //收钱人号码 
	}
	
	//列表更新
	public void updatelistview(ArrayList<ProceedsMan> proceedsMans){
		// Only the reference is replaced, so the caller's list becomes the adapter's data.
		// notifyDataSetChanged makes the ListView call getCount and getView again with it.
		this.proceedsMans=proceedsMans;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return proceedsMans.size();
	}

	@Override
	public Object getItem(int position) {
		return proceedsMans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			// Views are inflated only when no recycled view is passed in; otherwise the holder
			// stored in the tag supplies both text views.
			convertView=inflater.inflate(R.layout.tlb_proceedsman_item, null);
			holder=new ViewHolder();
			holder.proceedsMan=(TextView)convertView.findViewById(R.id.proceeds_Man);
			holder.proceedsmanPhone=(TextView)convertView.findViewById(R.id.proceedsman_Phone);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		Log.i("tag", "ppppppppp===============>"+position);
		ProceedsMan pm=proceedsMans.get(position);
		holder.proceedsMan.setText(pm.getProceedsMan());
		holder.proceedsmanPhone.setText(pm.getProceedsmanPhone());
		return convertView;
	}

}
