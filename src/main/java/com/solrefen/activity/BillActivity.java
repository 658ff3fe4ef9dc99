/*
 * Shows a paged list of the user's bills for one selected month, filtered by a query type. Each
 * query runs on a one-shot Timer thread that posts a JSON request through BaseService, turns each
 * returned entry into a Bill with a signed amount, then appends the page to billList on the UI
 * thread. Scrolling to the end of the loaded rows asks for the next page. Changing the filter or
 * confirming a new month in the popup date wheel resets paging and clears the list first. A
 * generation counter makes sure that only the newest query's results are added.
 */
package com.solrefen.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.adapter.BillAdapter;
import com.solrefen.constants.SolreFenServiceConstant;
import com.solrefen.entity.Bill;
import com.solrefen.invoke.BaseService;
import com.solrefen.plugin.datepick.NumericWheelAdapter;
import com.solrefen.plugin.datepick.OnWheelScrollListener;
import com.solrefen.plugin.datepick.WheelView;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.StoreUtil;
import com.solrefen.util.ToolsUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 *@描述：账单列表 
 */
public class BillActivity extends SolreFenActivity implements View.OnClickListener, AbsListView.OnScrollListener {
	private final String TAG = BillActivity.class.getName();

	private TextView bill_cal_month, bill_cal_year,topbar_title_tv;

	private ListView bill_listview;
	/**
	 * This list is the adapter's backing list; it is cleared in click handlers and filled only
	 * inside runOnUiThread, so all changes happen on the UI thread.
	 */
	private List<Bill> billList;
	private BillAdapter billadapter;

	private RelativeLayout goback_rl;
	private String queryType;

	private String currYear, currMonth;
	private String pageNo;
	
	/**
	 * One-based page number sent as pageNo; the scroll check multiplies it by pageSize to find
	 * where the loaded rows end.
	 */
	private int currentPager=1;
	/**
	 * Incremented on every queryBills call so a response can tell whether a newer query has
	 * replaced it.
	 */
	private int queryGen=0;
	/**
	 * Kept as a string because it goes straight into the request; it is parsed to int for the
	 * scroll threshold.
	 */
	private String pageSize="10";
	
	private LayoutInflater mInflater=null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_bill);
		ExitApplication.getInstance().addActivity(this);
		// 设置默认时间
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
		// Formatting as yyyy-MM and splitting on the hyphen gives the year and the two-digit
		// month, the same zero-padded form the date picker writes back.
		String[] yymm = simpleDateFormat.format(new Date()).split("-");
		billList = new ArrayList<Bill>();
		queryType = "0";
		currYear = yymm[0];
		currMonth = yymm[1];
		initView();
		queryBills();

	}

	private void initView() {

		bill_cal_year = (TextView) findViewById(R.id.bill_cal_year);
		bill_cal_month = (TextView) findViewById(R.id.bill_cal_month);
		bill_listview = (ListView) findViewById(R.id.bill_listview);
		goback_rl=(RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv=(TextView) findViewById(R.id.topbar_title_tv);
		mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        topbar_title_tv.setText(R.string.bill_title);
		
		// 设置年月
		bill_cal_year.setText(currYear + "年");
		bill_cal_month.setText(currMonth);
		// The adapter gets the same list instance, so addAll or clear plus notifyDataSetChanged is
		// enough to refresh the rows.
		billadapter = new BillAdapter(this, billList);
		bill_listview.setAdapter(billadapter);
		bill_listview.setOnScrollListener(this);
		bill_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the serial number and system date and time are passed on; the detail screen
				// gets the rest itself.
				Bill billItem = (Bill) parent.getItemAtPosition(position);
				// 打开账单详情
				 Intent intent = new Intent();
				 intent.setClass(BillActivity.this, BillDeatilActivity.class);
				 intent.putExtra("txnSsn", billItem.getTxnSsn());
				 intent.putExtra("sysDate", billItem.getSysDate());
				 intent.putExtra("sysTime", billItem.getSysTime());
				 startActivity(intent);
				 overridePendingTransition(R.anim.activityleft,R.anim.activityright);
			}
		});

		/* 返回上一个页面 */
		goback_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0,R.anim.activityright);
				
			}
		});

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动停止且已到达当前页末尾时加载下一页
		if (scrollState == SCROLL_STATE_IDLE && (view.getLastVisiblePosition() + 1) == currentPager * Integer.parseInt(pageSize)) {
			currentPager++;
			queryBills();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onClick(View v) {
		Log.i(TAG, "onClick=====>" + v.getId());
		// Each filter button sets the queryType code sent to the server ("0", "1" or "2") and
		// restarts from page 1 with an emptied list.
		if (v.getId() == R.id.bill_rb_all) {
			queryType = "0";
			currentPager = 1;
			billList.clear();
			queryBills();
		} else if (v.getId() == R.id.bill_rb_income) {
			queryType = "1";
			currentPager = 1;
			billList.clear();
			queryBills();
		} else if (v.getId() == R.id.bill_rb_expend) {
			queryType = "2";
			currentPager = 1;
			billList.clear();
			queryBills();
		} else if (v.getId() == R.id.bill_date_rl) {
			// A fresh picker view and popup are built on every tap, so the wheels start again from
			// the current year and month fields.
			showPopwindow(getDataPick());
		} 
	}
	
	PopupWindow menuWindow;
	/**
	 * 显示pop层
	 * @param view
	 */
	private void showPopwindow(View view){
		// Full width and wrap-content height; the background drawable together with
		// setOutsideTouchable lets a touch outside the popup close it.
		menuWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		menuWindow.setFocusable(true);
		ColorDrawable cd = new ColorDrawable(0x000000);
		menuWindow.setBackgroundDrawable(cd);
		menuWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		WindowManager.LayoutParams lp=this.getWindow().getAttributes(); 
		// Dims the activity window while the popup is open; onDismiss sets alpha back to 1.
		lp.alpha=0.4f;
		getWindow().setAttributes(lp);
		menuWindow.setOutsideTouchable(true);
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener()  
		{  
		            
		    @Override  
		    public void onDismiss()  
		    {    
		    	// Clearing the reference on dismiss means the popup fields always point to the
		    	// picker that is open at that moment.
		    	menuWindow=null;
		        WindowManager.LayoutParams lp=BillActivity.this.getWindow().getAttributes(); 
		        lp.alpha=1f;
		    	getWindow().setAttributes(lp);
		    }  
		});  
	}
	
	/**
	 * 	日历标签
	 */
	 OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
         @Override
         public void onScrollingStarted(WheelView wheel) {
         }
         @Override
         public void onScrollingFinished(WheelView wheel) {
             // Wheel indices are zero-based offsets from the adapter minimums: index + 1950 gives
             // the year and index + 1 gives the month. When either wheel stops, the day wheel is
             // rebuilt for that month's length.
             int n_year = year.getCurrentItem() + 1950;//年 
             int n_month = month.getCurrentItem() + 1;//月 
             initDay(n_year,n_month);
         }
     };

 private WheelView year;
 private WheelView month;
 private WheelView day;
	private View getDataPick() {
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH)+1;//通过Calendar算出的月数要+1
		int curDate = c.get(Calendar.DATE);
		View view=mInflater.inflate(R.layout.tlb_datepicker_layout, null);
		/*添加datapicker标签*/
		year = (WheelView) view.findViewById(R.id.year);
       // Years run from 1950 through 50 years past the current one, so a year index is year −
       // 1950.
       year.setAdapter(new NumericWheelAdapter(1950, curYear+50));
       year.setLabel("年");
       year.setCyclic(true);//是否循环滚动
       year.addScrollingListener(scrollListener);
	
       month = (WheelView) view.findViewById(R.id.month);
       month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
       month.setLabel("月");
       month.setCyclic(true);
       month.addScrollingListener(scrollListener);
	
       day = (WheelView) view.findViewById(R.id.day);
       // The day adapter must exist before setCurrentItem; it is sized for the real current month,
       // not the month that is selected.
       initDay(curYear,curMonth);
       day.setLabel("日");
       day.setCyclic(true);
	
       // Places the wheels on the selected query month and the day on today's date.
       year.setCurrentItem(Integer.parseInt(currYear)- 1950);
       month.setCurrentItem(Integer.parseInt(currMonth) - 1);
       day.setCurrentItem(curDate - 1);
       
       /*确认按钮*/
       Button data_Set=(Button) view.findViewById(R.id.set);
       data_Set.setOnClickListener(new View.OnClickListener() {
		

		@Override
		public void onClick(View v) {
			// Turns the wheel indices back into the same yyyy and zero-padded MM strings that
			// onCreate sets, e.g. month index 2 becomes "03".
			currYear=Integer.toString(year.getCurrentItem()+1950);
			currMonth=String.format("%02d", month.getCurrentItem()+1);
			bill_cal_year.setText(currYear+"年");
			bill_cal_month.setText(currMonth);
			
			// Dismissing runs onDismiss, which restores the dimmed window. Paging then resets and
			// the list is cleared so the new month's first page is not added after the old rows.
			menuWindow.dismiss();
			currentPager = 1;
			billList.clear();
			queryBills();
			
		}
       });
       /*取消按钮*/
       Button data_Cancel=(Button) view.findViewById(R.id.cancel);
       data_Cancel.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
		}
       });
       
	   return view;

	}
	
	/**
	 * 
	 * 判断每月多少天 
	 */
	private int getDay(int year, int month) {
	    // Leap rule: divisible by 4, except century years not divisible by 400. For 1900, year % 4
	    // is 0 but 1900 % 100 == 0 and 1900 % 400 != 0, so February gets 28 days; for 2000 it gets
	    // 29.
	    int day = 30;
	    boolean flag = false;
	    switch (year % 4) {
	    case 0:
	        if (year % 100 == 0 && year % 400 != 0) {
	            flag = false;
	            break;
	        }
	        flag = true;
	        break;
	    default:
	        flag = false;
	        break;
	    }
	    switch (month) {
	    case 1:
	    case 3:
	    case 5:
	    case 7:
	    case 8:
	    case 10:
	    case 12:
	        day = 31;
	        break;
	    case 2:
	        if (flag) {
	            day = 29;
	        } else {
	            day = 28;
	        }
	        break;
	    default:
	        day = 30;
	        break;
	    }
	    return day;
	}
	
	
	
	private void initDay(int yearValue,int monthValue) {
         // Replaces the day adapter with 1..N zero-padded days, where N comes from getDay.
         NumericWheelAdapter numericWheelAdapter=new NumericWheelAdapter(1, getDay(yearValue, monthValue), "%02d");
         day.setAdapter(numericWheelAdapter);     
	}

	/**
	 * 查询账单
	 */
	private void queryBills() {
		// Captured here on the UI thread; the UI callback compares it with queryGen and drops
		// results from any query that a later call has replaced.
		final int gen = ++queryGen;
		// Runs once on a new Timer thread with zero delay, so the network call stays off the UI
		// thread.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				// The paging, filter and month fields are read when the task runs, not when it was
				// scheduled.
				pageNo=String.valueOf(currentPager);
			    String userId=StoreUtil.get(BillActivity.this, "userId");
				//查询当前月的开始结束时间
				Map<String, String>  dateParam = ToolsUtil.getDayOfSelMonth(currYear+"-"+currMonth);
				try {
					JSONObject obj = new JSONObject();
					obj.put("oprId", "99999999");
					obj.put("channel", "000001");
					obj.put("busCode", "630006");
					obj.put("pageNo",pageNo);
					obj.put("pageSize", pageSize);
					obj.put("queryType", queryType);
					obj.put("startDate", dateParam.get("startDate"));
					obj.put("endDate", dateParam.get("endDate"));
					obj.put("userId", userId);

					BaseService baseService = new BaseService();
					JSONObject json = baseService.getHttpResponse(
							BillActivity.this, true, Constans.APP_SERVER_URL1,
							obj.toString(),"others",true);

					// A null response is shown as a network timeout; any non-"00000" respCode
					// shows the server's respMsg instead.
					if (null != json && !json.equals("")) {
						String respCode = json.getString("respCode");

						if ("00000".equals(respCode)) {
							// Bills are parsed only when totalCnt is positive; otherwise an empty
							// list is still posted, which leaves the rows unchanged.
							int totalCnt = Integer.parseInt(json.getString("totalCnt"));
							final List<Bill> newBills = new ArrayList<Bill>();

							if(totalCnt > 0){
								// 解析list对象数组
								JSONArray JSONbillList = json.getJSONArray("billList");
								for (int i = 0; i < JSONbillList.length(); i++) {
									JSONObject billItem = (JSONObject) JSONbillList
											.opt(i);
									Bill bill = new Bill();
									
									
									// 判断是否加 + 号
									String resultMark = "-";
									// The amount shows "+" for the recharge, red-packet and refund
									// codes, and for transfer or scan-pay entries whose userId is
									// not the current user; every other entry shows "-".
									if (billItem.getString("txnCode").equals(
											SolreFenServiceConstant.BILLSTATUS_RECHARGE)
											|| billItem
													.getString("txnCode")
													.equals(SolreFenServiceConstant.BILLSTATUS_RED_PACKET)
											|| billItem.getString("txnCode").equals(
													SolreFenServiceConstant.BILLSTATUS_REFUND)
											|| (billItem.getString("txnCode")
													.equals(SolreFenServiceConstant.BILLSTATUS_TRANSFER_ACCOUNTS) && !userId.equals(billItem.getString("userId")))
											|| (billItem.getString("txnCode")
													.equals(SolreFenServiceConstant.BILLSTATUS_SCAN_PAY) && !userId.equals(billItem.getString("userId")))) {
										
										resultMark = "+";
									}
									
									//判断 扫码支付 为支出还是收入
									if(billItem.getString("txnCode").equals(SolreFenServiceConstant.BILLSTATUS_SCAN_PAY) && !userId.equals(billItem.getString("userId"))){
										bill.setTxnType("收款");
									}else{
										bill.setTxnType(billItem
												.getString("txnType"));
									}
									
									bill.setIsRefund(billItem
											.getString("isRefund"));
									bill.setSysDate(billItem
											.getString("sysDate"));
									bill.setSysTime(billItem
											.getString("sysTime"));
									// 分转换为元
									String sMoney = billItem.getString("txnAmt"); 
									// txnAmt arrives in the smallest unit: "1234" / 100 = 12.34,
									// formatted with "#0.00" as "12.34" and then prefixed, e.g.
									// "+12.34".
									double moneyYuan = Double.parseDouble(sMoney) / 100;
									DecimalFormat format = new DecimalFormat("#0.00");
									bill.setTxnAmt(resultMark + format.format(moneyYuan));
									bill.setTxnCode(billItem
											.getString("txnCode"));
									bill.setTxnSsn(billItem.getString("txnSsn"));
									bill.setTxnStat(billItem
											.getString("txnStat"));
									newBills.add(bill);
								}
							}
							
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// Only the newest query adds to the list; a slower earlier
									// response is dropped after a filter or month change.
									if (gen == queryGen) {
										billList.addAll(newBills);
										billadapter.notifyDataSetChanged();
									}
								}
							});
						} else {
							// Stored in a field so the UI-thread Runnable can read it.
							errorMsg = json.getString("respMsg");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
								}
							});
						}
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_SHORT).show();
							}
						});

					}

				} catch (Exception e) {
					// Parse and network exceptions are only logged; the user sees no message and
					// the list stays as it was.
					Log.i(TAG, "queryBills==>" + e.toString());
				}

			}
		}, 0);

	}
 /**
  * Holds the last server error message between the worker thread and the toast Runnable.
  */
 String  errorMsg;
}
