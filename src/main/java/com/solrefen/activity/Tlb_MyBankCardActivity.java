/*
 * Lists the user's bound bank cards page by page and leads to card detail or to the add-card flow.
 * onCreate clears the shared AddBankCard store, starts the first query, then binds the adapter to
 * that store. Each query runs on a Timer thread, parses one page of JSON and appends its cards to
 * the store on the UI thread before notifying the adapter. Scrolling to the end of a full page
 * increments currentPager and queries the next page. The add button is gated by the real-name
 * status held in BusinessData.
 */
package com.solrefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.adapter.MyBankCardAdapter;
import com.solrefen.entity.AddBankCard;
import com.solrefen.entity.BankCardDetails;
import com.solrefen.invoke.BindingCardList;
import com.solrefen.invoke.BusinessData;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.StoreUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tlb_MyBankCardActivity extends SolreFenActivity implements View.OnClickListener,AbsListView.OnScrollListener {
	
	
	private RelativeLayout headBack;//返回键
	private ImageView addCard;//添加银行卡
	private ListView bankCardList;//银行卡列表
    private BankCardDetails card;
	private MyBankCardAdapter adapter;
	/**
	 * One-based page number; only the scroll listener increments it, before each follow-up query,
	 * and the timer thread reads it into pageNo.
	 */
	private int currentPager = 1;
	/**
	 * Page size sent to the server; the scroll trigger in onScrollStateChanged hardcodes the same
	 * 8, so the two must change together.
	 */
	private String pageSize = "8";
	private String pageNo;
	/**
	 * Written on the timer thread and read by the toast runnable posted right after it.
	 */
	private String errMsg;
	private LinearLayout tailongtishi;
	private Intent intent = new Intent();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_my_bank_card);
		ExitApplication.getInstance().addActivity(this);
		
		headBack = (RelativeLayout) findViewById(R.id.head_Back);
		addCard = (ImageView) findViewById(R.id.add_Card);
		bankCardList = (ListView) findViewById(R.id.lv_bankCard);
		tailongtishi = (LinearLayout) findViewById(R.id.tailongtishi);
		// The store is reached through static calls, so it is emptied here to keep cards from an
		// earlier visit out of page 1.
		AddBankCard.clearBankCards();

		// The query's UI update is posted through runOnUiThread, which cannot run until onCreate
		// returns, so setAdapter below has already created the adapter when notifyDataSetChanged
		// is called.
		querybankCard();

		headBack.setOnClickListener(this);
		addCard.setOnClickListener(this);
		setAdapter();
		
	}

	private void querybankCard() {
        // Each call creates a new Timer with zero delay, so the network request runs off the UI
        // thread right away.
        new Timer().schedule(new TimerTask() {
            
            @Override
            public void run() {
            	pageNo=String.valueOf(currentPager);
        		// Fixed selection type passed unchanged to bindingCardListReq.
        		String selType = "5";
            	try {
        			String result = new BindingCardList().bindingCardListReq(Tlb_MyBankCardActivity.this, 						
        					Constans.APP_SERVER_URL1, 
        					StoreUtil.get(Tlb_MyBankCardActivity.this, "userId"), 
        					selType, 
        					pageSize, 
        					pageNo);
        			Log.i("tag", "result============>"+result);
        			if(result != null){
        				JSONObject res = new JSONObject(result);
        				if(res.getString("respCode").equals("00000")) {
        					
        					JSONArray arr = res.getJSONArray("bankCardList");
        					// Cards are collected in a local list first so the shared store, which
        					// the adapter reads, is only changed on the UI thread.
        					final List<BankCardDetails> page = new ArrayList<BankCardDetails>();
        					for(int i=0; i<arr.length(); i++){
        						JSONObject bankCard = (JSONObject) arr.opt(i);
        						String cardNo = bankCard.getString("cardNo");
        						System.out.println("银行卡号:"+cardNo);
        						String isBankNm = bankCard.getString("isBankNm");  		 	//发卡行名称
        						String isBankLogo = bankCard.getString("isBankLogo");//发卡行logoUrl
        						String cardTp = bankCard.getString("cardTp"); 			//银行卡类型
        						String cardTpTrans;
        						// "00" and "01" get their own labels; any other value, including
        						// an empty or unknown code, falls through to the third label.
        						if("00".equals(cardTp)) {
        							cardTpTrans = "借记卡";
        						}else if("01".equals(cardTp)) {
        							cardTpTrans = "贷记卡";
        						}else {
        							cardTpTrans = "随贷通卡";
        						}
        						String isLocalFlag = bankCard.getString("isLocalFlag");
        						// Passes 0 and two nulls for constructor fields this list does not
        						// fill.
        						page.add(new 
        								BankCardDetails(isBankLogo, 
        										0, 
        										isBankNm, 
        										cardNo, 
        										cardTpTrans, 
        										isLocalFlag, 
        										null, 
        										null));
        					}
        					// Appends rather than replaces, so page 2 lands after page 1 in the
        					// same list the adapter was built on.
        					runOnUiThread(new Runnable(){

								@Override
								public void run() {
									for(BankCardDetails c : page){
										AddBankCard.setBankCards(c);
									}
									adapter.notifyDataSetChanged();									
								}
            					
            				});
        				}else{
       		        		errMsg = res.getString("respMsg");
       		        		runOnUiThread(new Runnable(){

								@Override
								public void run() {	
									Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
								}
        		        		
        		        	});
        				}	
        			}else{
        				// A null result is treated as a network timeout.
        				runOnUiThread(new Runnable(){

    						@Override
    						public void run() {
    							Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_SHORT).show();

    						}
            				
            			});
        			}
        		} catch (Exception e) {
        			// A parse error, such as a missing key, drops the whole page. Cards
        			// parsed before the failing entry are not added, and no message is shown.
        			e.printStackTrace();
        		}		
            }
            
        }, 0);
		
	}

	private void setAdapter() {
        int resourceId = R.layout.tlb_my_bank_card_item;
    	adapter = new MyBankCardAdapter(
    			this,
    			resourceId, 
    			AddBankCard.getBankCards(), 
    			bankCardList);
    	bankCardList.setAdapter(adapter);    	
    	bankCardList.setOnScrollListener(this);  	
    	// Opens the detail screen with the raw number, type label and bank name, then finishes
    	// this one; the detail screen starts a fresh list when it closes.
    	bankCardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				card = (BankCardDetails) parent.getItemAtPosition(position);
				Intent i = new Intent();
				i.setClass(Tlb_MyBankCardActivity.this, Tlb_MyBankCardDetailActivity.class);
				i.putExtra("cardNo", card.getCardId());
				i.putExtra("cardType", card.getCardType());
				i.putExtra("bankName", card.getBankName());
				startActivity(i);
				finish();
				overridePendingTransition(R.anim.activityleft, R.anim.activityright);
			}

		});   	
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.head_Back) {
			finish();
			overridePendingTransition(0, R.anim.activityright);
		}else if(v.getId()==R.id.add_Card) {
			//跳转到添加银行卡
			if(BusinessData.getInstance().getRelNameStat().toString()!=null){
				String relNameStat = BusinessData.getInstance().getRelNameStat().toString();
	    		if(relNameStat.equals("99")){
	    			Toast.makeText(Tlb_MyBankCardActivity.this, "未实名认证", Toast.LENGTH_LONG).show();
	    		}else{
	    			if(relNameStat.equals("00")||relNameStat.equals("01")||relNameStat.equals("02")||relNameStat.equals("03")){
	        			Constans.addbank = "0";
	        			intent.setClass(Tlb_MyBankCardActivity.this, Tlb_AddBankCardFirstActivity.class);
	        			startActivity(intent);
	        			finish();
	        			overridePendingTransition(R.anim.activityleft, R.anim.activityright);
	    			}
	    			else{
	    				Toast.makeText(Tlb_MyBankCardActivity.this, "账户不存在,或者网络超时", Toast.LENGTH_LONG).show();
	    			}   		
	    		}
			}else{
				Toast.makeText(Tlb_MyBankCardActivity.this, "网络延迟请稍后在试", Toast.LENGTH_LONG).show();
			}
			
		}
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.i("TAG","scrollState============>"+scrollState);
		// Fires when scrolling stops with the last visible index at currentPager*8-1. For example,
		// page 1 fires at index 7 (the last of 8 cards) and page 2 fires at index 15.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE 
				&& view.getLastVisiblePosition()==currentPager*8-1){

			currentPager ++;
			querybankCard();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		adapter.stopThread();
		super.onDestroy();
	}

	
}
