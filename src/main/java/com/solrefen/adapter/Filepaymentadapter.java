/*
 * Backs the list of saved utility-payment accounts, and draws each row by the shared mode
 * Constans.editzt. In mode 0 a tap opens Tlb_life_Payment, mode 1 shows update and delete, and
 * mode 3 shows only an add entry. A delete runs in several steps. The delete click records
 * deletePosition and diaolong asks for confirmation. Confirming calls delte, which calls
 * LifepaymentService on a background thread and sets the shared Constans.deletegg and resMsg. It
 * then messages the handler, which on its own thread removes the row, sends broadcasts and
 * refreshes the list. getCount also caches the last entry's name and number, and getView uses them
 * to pick the row that shows the pay button.
 */
package com.solrefen.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrefen.R;
import com.solrefen.activity.Tlb_life_Payment;
import com.solrefen.activity.Tlb_life_payment_new;
import com.solrefen.entity.Filepayment;
import com.solrefen.invoke.LifepaymentService;
import com.solrefen.util.Constans;
import com.solrefen.util.StoreUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class Filepaymentadapter extends BaseAdapter {
	private final Context context;
	private Intent it ;
	private ArrayList<Filepayment> arrayList ;
	private String paymentnumber,paymentname;
	private int rowCount,deletePosition;
	private AlertDialog.Builder dialog;
	private Activity activity;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the adapter. The
	 * adapter must be built on the UI thread so that list changes and notifyDataSetChanged happen
	 * there.
	 */
	Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			// deletePosition is the row whose delete was last confirmed. It is removed only when the
			// server reported success.
			if("1".equals(Constans.deletegg)){
				arrayList.remove(deletePosition);
			}
			// delte only ever sends message 1, so the "delte" broadcast goes out after every
			// answered request, whether or not the delete succeeded.
			if(msg.what!=0){
				if(msg.what==1){
					Intent itt = new Intent();
					itt.setAction("delte");
					context.sendBroadcast(itt);						
				}
			}
			// An empty list after the update tells listeners through the "seekbar" broadcast.
			if(arrayList.size()==0){
				Intent itt = new Intent();
				itt.setAction("seekbar");
				context.sendBroadcast(itt);
			}
			notifyDataSetChanged();
		};
	};
	public Filepaymentadapter(Context context,ArrayList<Filepayment> arrayList){
		// The context must be an Activity, or this cast throws ClassCastException. The activity is
		// needed later for startActivityForResult.
		activity=(Activity) context;
		this.context=context;
		this.arrayList=arrayList;	
	}
	@Override
	public int getCount() {
		// This has a side effect: it caches the last entry's name and number. For [电费/001,
		// 水费/002], paymentname becomes "水费" and paymentnumber becomes "002". An empty list leaves
		// the cached values unchanged.
		rowCount =arrayList.size();
		if(rowCount>0){
			paymentname=arrayList.get(rowCount-1).getPaymentof();
			paymentnumber=arrayList.get(rowCount-1).getPaymentnumber();
		}
		
		return arrayList.size();
	}
	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHold hold;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.life_payment, null);
			hold= new ViewHold();
			hold.paymentname=(TextView) convertView.findViewById(R.id.paymen_of);
			hold.paymentname_two=(TextView) convertView.findViewById(R.id.paymen_of_two);		
			hold.paymentnumber=(TextView) convertView.findViewById(R.id.payment_number);
			hold.paymentselect=(TextView) convertView.findViewById(R.id.paymen_select);
			hold.paymentlyouyt=(LinearLayout) convertView.findViewById(R.id.paymen_lyout);
			hold.paymentnumber_two=(ImageView) convertView.findViewById(R.id.paymen_jiantou);
			hold.paymenticon=(ImageView) convertView.findViewById(R.id.icon_paymen);
			hold.update=(TextView) convertView.findViewById(R.id.paymen_updata);
			hold.delete=(TextView) convertView.findViewById(R.id.paymen_delete);
			hold.canadd=(TextView) convertView.findViewById(R.id.paymen_select_one);
			hold.payment_Button=(Button)convertView.findViewById(R.id.Payment_home_button);
			convertView.setTag(hold);
		} else{
			hold=(ViewHold) convertView.getTag();
		}
		Filepayment fpm = arrayList.get(position);
		// getView depends on getCount having filled the cache first. Only the row equal to the
		// cached last entry shows the pay button. Before any non-empty count, paymentnumber is
		// null and every "水费" row shows it.
		if(paymentnumber!=null){
			if(fpm.getPaymentof().equals(paymentname)&&fpm.getPaymentnumber().equals(paymentnumber)){
				hold.payment_Button.setVisibility(View.VISIBLE);
			}else{
				hold.payment_Button.setVisibility(View.GONE);
			}
		}else if(paymentnumber==null){
			if(fpm.getPaymentof().equals("水费")){
				hold.payment_Button.setVisibility(View.VISIBLE);
			}else{
				hold.payment_Button.setVisibility(View.GONE);
			}
		}
	
		// Each mode sets every view's visibility again because rows are recycled. Any other editzt
		// value leaves a recycled row's views and listeners as they were last bound.
		if(Constans.editzt==0){
				hold.paymentselect.setVisibility(View.VISIBLE);
				hold.paymentnumber_two.setVisibility(View.VISIBLE);
				hold.paymentname.setVisibility(View.VISIBLE);
				hold.paymentnumber.setVisibility(View.VISIBLE);
				hold.paymentname_two.setVisibility(View.GONE);
				hold.paymentlyouyt.setVisibility(View.GONE);
				hold.canadd.setVisibility(View.GONE);
				hold.paymentnumber.setText(fpm.getPaymentnumber());
				hold.paymentname.setText(fpm.getPaymentof());
				// A final copy, so that the anonymous click listener can reach the holder.
				final ViewHold hold1=hold;
				hold.paymentselect.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The entry is read from the list when the click happens, using the
						// position captured when the row was bound.
						it= new Intent(context,Tlb_life_Payment.class);
						if(arrayList.get(position).getPaymentof().equals("水费")){
							// payment_number is the type code later sent to paymentdelete. It is
							// set only for "水费", so for other types it keeps whatever value was
							// last assigned.
							Constans.payment_number="00";
							hold1.paymenticon.setBackgroundResource(R.drawable.water_small2x);
						}	
						it.putExtra("lifePayAcct", arrayList.get(position).getPaymentnumber());
						context.startActivity(it);
					}
				});
		}else if(Constans.editzt ==1){	
				hold.paymentlyouyt.setVisibility(View.VISIBLE);
				hold.paymentname.setVisibility(View.VISIBLE);
				hold.paymentnumber.setVisibility(View.VISIBLE);	
				hold.paymentname_two.setVisibility(View.GONE);
				hold.paymentnumber_two.setVisibility(View.GONE);
				hold.paymentselect.setVisibility(View.GONE);
				hold.canadd.setVisibility(View.GONE);
				hold.paymentnumber.setText(fpm.getPaymentnumber());
				hold.paymentname.setText(fpm.getPaymentof());
				hold.delete.setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
						 // Saved in a field because the dialog's confirm callback deletes deletePosition,
						 // not this listener's position.
						 deletePosition=position;
						if(arrayList.get(position).getPaymentof().equals("水费")){
							Constans.payment_number="00";
						}
							diaolong();
					}
				});
				hold.update.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						it= new Intent(context,Tlb_life_payment_new.class);
						if(arrayList.get(position).getPaymentof().equals("水费")){
							Constans.payment_number="00";					
						}
						it.putExtra("payment_number", arrayList.get(position).getPaymentnumber());
						// Request code 1. The result goes to the activity's onActivityResult. This
						// adapter's onActivityResult runs only when something calls it directly.
						activity.startActivityForResult(it, 1);
					}
				});
		}else if(Constans.editzt ==3){
				hold.paymentlyouyt.setVisibility(View.GONE);
				hold.paymentselect.setVisibility(View.GONE);
				hold.paymentname.setVisibility(View.GONE);
				hold.paymentnumber.setVisibility(View.GONE);
				hold.paymentname_two.setVisibility(View.VISIBLE);
				hold.paymentnumber_two.setVisibility(View.VISIBLE);
				hold.canadd.setVisibility(View.VISIBLE);
				hold.paymentname_two.setText(fpm.getPaymentof());
				hold.canadd.setOnClickListener(new View.OnClickListener() {			
					// The intent is built once, when the listener is created at bind time. Only
					// "水费" rows start it.
					Intent it = new Intent(context,Tlb_life_payment_new.class);
					public void onClick(View v) {
							if(arrayList.get(position).getPaymentof().equals("水费")){
								Constans.payment_number="00";
								activity.startActivityForResult(it, 1);
							}					
					}
				});
		}
		
		// The water icon is applied after the mode branches, for "水费" rows only.
		if(fpm.getPaymentof().equals("水费")){
			hold.paymenticon.setBackgroundResource(R.drawable.water_small2x);
		}

		return convertView;
	}

	/**
	 * Runs the server delete off the UI thread. It sends the stored userId, the shared type code
	 * and the account number of entry pos. The list is read from this worker thread at the moment
	 * the request is built.
	 */
	public void delte(final int pos){
			new Thread(new Runnable() {				
				@Override
				public void run() {
					try {
							System.out.println("类型："+Constans.payment_number);
							String result = new LifepaymentService().paymentdelete(activity, Constans.APP_SERVER_URL1,StoreUtil.get(context, "userId"),
									Constans.payment_number, arrayList.get(pos).getPaymentnumber());
							// A null result sends no message, so the handler never runs and the
							// list stays unchanged. A JSON or network exception is printed, and it
							// also sends no message.
							if(result!=null){
								JSONObject res =new JSONObject(result);					
								System.out.println("删除缴费账户："+res);
								// Only respCode "00000" counts as success and sets deletegg to
								// "1", which makes the handler remove the row. deletegg is set
								// before the message is sent so that the handler sees the current
								// outcome.
								if(res.getString("respCode").equals("00000")){ 
									Constans.resMsg=res.getString("respMsg");
									Constans.deletegg="1";
								}else{			
									Constans.resMsg=res.getString("respMsg");
									Constans.deletegg="0";
								}
								handler.sendEmptyMessage(1);
							}
					} catch (Exception e) {
						e.printStackTrace();
					}				
				}
			}).start();
	}
	/**
	 * resultCode 1 expects extras with the key "00"; missing extras or a missing key throws
	 * NullPointerException. A non-empty value redraws the list, and an empty value sends the
	 * "seekbar" broadcast.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 1:
			Bundle b = data.getExtras();					
			String str = b.getString("00");
			if(str.length()!=0){
				notifyDataSetInvalidated();
			}else{
				Intent itt = new Intent();
				itt.setAction("seekbar");
				context.sendBroadcast(itt);
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Asks for confirmation. Confirming deletes row deletePosition, and cancelling only dismisses the
	 * dialog.
	 */
	public void diaolong(){
		// A new builder is made on each call, so each delete click shows its own dialog.
		dialog=new AlertDialog.Builder(context);
		dialog.setMessage("确认删除吗？");
		dialog.setTitle("提示");
		dialog.setPositiveButton("确认",  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	// deletePosition is read when the button is pressed, so it is the row of the
            	// latest delete click.
            	delte(deletePosition);
            }
        });

        dialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.create().show();				
	}
	/**
	 * Holds the row's views so that recycled rows skip findViewById. Which views are visible
	 * depends on the editzt mode.
	 */
	class ViewHold{
		ImageView paymentnumber_two,paymenticon;
		TextView paymentname,paymentnumber,paymentname_two,paymentselect,update,delete,canadd;
		LinearLayout  paymentlyouyt;
		Button payment_Button;
	}
}
