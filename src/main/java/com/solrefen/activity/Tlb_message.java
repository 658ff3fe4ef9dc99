/*
 * Shows the user's messages in a swipeable list with two tabs: type "01" rows held in arrayList
 * (the default tab) and type "00" rows held in arrayList_two. Pages are fetched from the server on
 * a background thread. messagedata posts each parsed page to handler, which appends it to the
 * matching list and rebuilds the adapter for the tab named by mseage. Stopping a scroll on the
 * last row raises that tab's page counter and fetches again, and a swipe deletes a row on the
 * server before handler removes it. Badge counts come from the shared Constans fields, either at
 * startup in number() or from an unread-count request that messagedata sends while
 * Constans.status2 is "1".
 */
package com.solrefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.adapter.Mymessageadapter;
import com.solrefen.entity.Mymessage;
import com.solrefen.invoke.MyessageCardList;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.StoreUtil;
import com.solrefen.zxing.view.SwipeListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tlb_message extends SolreFenActivity implements
		View.OnClickListener, AbsListView.OnScrollListener {

	private SwipeListView list;
	private static int mm;
	private String currentDate;
	private String errMsg;
	private TextView xt_message;
	private TextView jy_message;
	private LinearLayout message_linear;
	private Mymessageadapter adapter;
	private RelativeLayout accountBack;
	private String pageNo;
	/**
	 * Used only for the unread-count request; list pages use the static pagesize of 8.
	 */
	private String pageSize = "10";
	private static int nn;
	private TextView message_img;
	private TextView message_img2;
	/**
	 * One-based page numbers for the "01" and "00" lists. Being static, they outlive the activity
	 * and go back to 1 only when jydata or xtdata reloads a tab.
	 */
	public static int courpage = 1;
	public static int courpage2 = 1;
	public static String pagesize = "8";
	/**
	 * Rows of the "01" tab, filled by handler message 0 and indexed by list position in the click
	 * and delete listeners.
	 */
	private ArrayList<Mymessage> arrayList = new ArrayList<Mymessage>();
	private ArrayList<Mymessage> arrayList_two = new ArrayList<Mymessage>();
	/**
	 * Badge counts on screen for the "01" and "00" tabs; they are lowered locally when an unread
	 * row is opened or deleted.
	 */
	private int number;
	private int number_two;
	/**
	 * Type code of the visible tab, "01" or "00"; the adapter, click, delete and paging code all
	 * pick their list by it.
	 */
	private String mseage;
	private TextView topbar_title_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_message);
		ExitApplication.getInstance().addActivity(this);
		Constans.status = "1";
		Constans.message = true;
		// Views must be bound first because number() and initdata() touch the badges and the list,
		// and currentDate must be set before initdata starts the first fetch that compares row
		// dates with it.
		initView();
		datatime();
		number();
		initdata();

	}

	/* 时间 */
	public void datatime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		// Kept as yyyy-MM-dd so it can be compared with the first ten characters of each formatted
		// receive time.
		currentDate = formatter.format(curDate);

	};

	/* 得到消息数据 */
	public void messagedata(final String msgType) {
		new Thread() {
			public void run() {
				// pageNo is read from the requested type's counter when the thread runs, so a
				// caller that wants the next page must raise the counter before calling.
				if (msgType.equals("00")) {
					pageNo = String.valueOf(courpage2);
				} else {
					pageNo = String.valueOf(courpage);
				}

				try {
					String result = new MyessageCardList().messageListReq(
							Tlb_message.this, Constans.APP_SERVER_URL1,
							StoreUtil.get(Tlb_message.this, "userId"), msgType,
							pagesize, pageNo);
					if (result != null) {
						JSONObject res = new JSONObject(result);
						// Only respCode "00000" counts as success; any other code posts nothing
						// and leaves both lists unchanged.
						if (res.getString("respCode").equals("00000")) {
							JSONArray arr = res.getJSONArray("msgList");
							ArrayList<Mymessage> page = new ArrayList<Mymessage>();
							for (int i = 0; i < arr.length(); i++) {
								JSONObject msgItem = arr.getJSONObject(i);
								new HashMap<String, String>();
								Mymessage me = new Mymessage();
								String msgId = msgItem.getString("msgId");
								String msgTitle = msgItem
										.getString("msgTitle");
								String viewStat = msgItem
										.getString("viewStat");
								String msgDesc = msgItem.getString("msgDesc");
								String recvDateTime = msgItem
										.getString("recvDateTime");
								SimpleDateFormat sim = new SimpleDateFormat(
										"yyyyMMddHHmmss");
								// recvDateTime must be 14 digits in yyyyMMddHHmmss; a parse
								// failure jumps to the catch and drops the whole page.
								Date d1 = sim.parse(recvDateTime);
								SimpleDateFormat si = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								String date = si.format(d1);
								String date_two = "";
								String itemMsgType = msgItem.getString("msgType");
								me.setMes(itemMsgType);
								me.setMsgId(msgId);
								me.setTypesof(msgTitle);
								me.setPrice(msgDesc);
								me.setRead(viewStat);
								// "00" rows show the date part; "01" rows show the time when
								// received today and month-day otherwise. For a row received today
								// at 09:05:30, substring(10,16) gives " 09:05", keeping the
								// separating space; on another day substring(5,10) gives "MM-dd".
								if(msgType.equals("00")){
									date_two=date.substring(0,10);
								}else if(msgType.equals("01")){
									String dt=date.substring(0,10);
									if(dt.equals(currentDate)){
										date_two= date.substring(10,16);
									}else{
										date_two=date.substring(5,10);
									}
								}
								me.setDate(date_two);
								page.add(me);
							}
							// Message 0 is sent even when msgList is empty, so the adapter is
							// rebuilt for every successful response. It appends the page on the UI
							// thread, to the system list when arg1 is 1.
							handler.obtainMessage(0, msgType.equals("00") ? 1 : 0, 0, page)
									.sendToTarget();

						}

					}
					// The unread-count request runs after the list fetch on the same thread, only
					// while status2 is "1"; handler message 2 sets it to "0", so later fetches
					// skip it.
					if(Constans.status2.equals("1")){
						System.out.println("未读");
						 // Sends pageSize "10" with the same pageNo as the list fetch.
						 String resultt = new MyessageCardList().Nomessage(
									Tlb_message.this, Constans.APP_SERVER_URL1,
									StoreUtil.get(Tlb_message.this, "userId"), pageSize,
									pageNo);
							if (resultt != null) {
								JSONObject res = new JSONObject(resultt);
								if (res.getString("respCode").equals("00000")) {
									// A totalCnt of "0" zeroes both shared counts without posting
									// message 2, so the badges keep what number() showed.
									if(!res.getString("totalCnt").equals("0")){
										JSONArray arr = res.getJSONArray("msgList");
										for (int i = 0; i < arr.length(); i++) {
											JSONObject msgItem = arr.getJSONObject(i);
											String typof=msgItem.getString("msgType");
											// Each row carries an hvntViewNo count. A "00" row
											// sets the "00" count and any other type sets the "01"
											// count, so a later row of the same kind overwrites an
											// earlier one.
											if ("00".equals(typof)) {
												Constans.message_xt_number = msgItem.getInt("hvntViewNo");
											} else{
												Constans.message_jy_number = msgItem.getInt("hvntViewNo");
						
											}
						
										}
										handler.sendEmptyMessage(2);
									}else {
										Constans.message_xt_number=0;
						                Constans.message_jy_number=0;
									}

								}

							}
					}

				} catch (Exception e) {
					// Any exception from the network, JSON or date parsing ends the thread. A page
					// already posted stays, and a failure in the list part also skips the
					// unread-count request.
					System.out.println("131231231231231");
					e.printStackTrace();

				}

			};
		}.start();
	}

	public void initView() {
		accountBack = (RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.my_message);
		list = (SwipeListView) findViewById(R.id.message_list);
		// The scroll listener drives paging through onScrollStateChanged.
		list.setOnScrollListener(this);
		xt_message = (TextView) findViewById(R.id.xt_message);
		jy_message = (TextView) findViewById(R.id.jy_message);
		message_img = (TextView) findViewById(R.id.message_img1);
		message_img2 = (TextView) findViewById(R.id.message_img2);
		message_linear = (LinearLayout) findViewById(R.id.messge_linearl1);
		accountBack.setOnClickListener(this);
		xt_message.setOnClickListener(this);
		jy_message.setOnClickListener(this);

	}

	/* 数据开始 */
	public void initdata() {
		// Switches to the "01" tab. Cached rows rebuild the adapter with no request; otherwise
		// jydata fetches page 1 and handler message 0 builds the adapter later.
		message_linear.setBackgroundResource(R.drawable.tab_left2x);
		if (arrayList.size() > 0) {
			mseage = "01";
			adapter = new Mymessageadapter(Tlb_message.this, arrayList,
					list.getRightViewWidth());
			// Must follow the new adapter, since the delete listener is registered on that adapter
			// instance.
			adapterlist();
			list.setAdapter(adapter);
			listadapter();
		} else {
			jydata();
		}
	}

	/* 系统数据 */
	public void initdata_two() {
		message_linear.setBackgroundResource(R.drawable.tab_right2x);
		if (arrayList_two.size() > 0) {
			mseage = "00";
			adapter = new Mymessageadapter(Tlb_message.this, arrayList_two,
					list.getRightViewWidth());
			adapterlist();
			list.setAdapter(adapter);
			listadapter();
		} else {
			xtdata();
		}

	}

	/* 交易数据 */
	public void jydata() {
		mseage = "01";
		// Resetting to page 1 and emptying the cache makes the first page the whole list instead
		// of an append.
		courpage = 1;
		arrayList.clear();
		messagedata(mseage);

	}

	/* 系统数据 */
	public void xtdata() {
		mseage = "00";
		courpage2 = 1;
		arrayList_two.clear();
		messagedata(mseage);

	}

	public void number() {
		// Runs only when status2 is "0". It shows the counts already held in Constans, then zeroes
		// them so they are used once; when status2 is "1" the counts come from the unread request
		// in messagedata instead.
		if(Constans.status2.equals("0")){
		number = Constans.message_jy_number;
		number_two = Constans.message_xt_number;
		if (number_two == 0) {
			message_img2.setVisibility(View.INVISIBLE);
		} else {
			message_img2.setVisibility(View.VISIBLE);
			message_img2.setText(String.valueOf(number_two));
		}

		if (number == 0) {
			message_img.setVisibility(View.INVISIBLE);

		} else {
			message_img.setVisibility(View.VISIBLE);
			message_img.setText(String.valueOf(number));
		}
		Constans.message_jy_number=0;
        Constans.message_xt_number=0;
		}
	}

	/* list 的点击事件 */
	public void listadapter() {
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent it = new Intent(Tlb_message.this,
						Tlb_my_message_datil.class);
				Mymessage me = null;
				// position indexes the visible tab's list, so mseage has to match the data the
				// adapter holds.
				if (mseage.equals("01")) {
					me = arrayList.get(position);
				} else {
					me = arrayList_two.get(position);
				}
				it.putExtra("msgType", mseage);
				it.putExtra("msgmoney", me.getPrice());
				it.putExtra("msgid", me.getMsgId());
				it.putExtra("uuid", me.getUuid());
				// An unread row (read state "00") is marked "01" locally and lowers its own tab's
				// badge by one; no request is sent here.
				if (me.getMes().equals("01")) {
					if (me.getRead().equals("00")) {
						me.setRead("01");
						number = number - 1;
						if (number == 0) {
							message_img.setVisibility(View.INVISIBLE);
						}
						message_img.setText(String.valueOf(number));
						adapter.notifyDataSetChanged();
					}

				} else if (me.getMes().equals("00")) {
					if (me.getRead().equals("00")) {
						me.setRead("01");
						number_two = number_two - 1;
						if (number_two == 0) {
							message_img2.setVisibility(View.INVISIBLE);
						}
						message_img2.setText(String.valueOf(number_two));
						adapter.notifyDataSetChanged();
					}
				}
				// Tlb_my_message_datil.initdata reads the msgType, msgmoney, msgid and uuid
				// extras.
				startActivity(it);
			}
		});
	}

	/* 删除调用接口 */
	public void adapterlist() {
		adapter.setOnRightItemClickListener(new Mymessageadapter.onRightItemClickListener() {

			@Override
			public void onRightItemClick(View v, final int position) {
				new Thread() {
					public void run() {
						if (mseage.equals("00")) {
							pageNo = String.valueOf(courpage2);
						} else {
							pageNo = String.valueOf(courpage);
						}
						try {
							Mymessage me = null;
							// The row is looked up on this thread before the server call and
							// passed to the handler as an object, so it is removed as that row
							// rather than by index.
							if (mseage.equals("00")) {
								me = arrayList_two.get(position);
							} else {
								me = arrayList.get(position);
							}
							String result = new MyessageCardList()
									.messagedelte(Tlb_message.this,
											Constans.APP_SERVER_URL1,
											StoreUtil.get(Tlb_message.this,
													"userId"), me.getMsgId());
							if (result != null) {
								JSONObject res = new JSONObject(result);
								// A failed respCode or an exception leaves the row in place and
								// shows no toast.
								if (res.getString("respCode").equals("00000")) {
									// The deleted row and its position go to the handler with
									// the message. The removal itself happens on the UI thread in
									// message 1.
									handler.obtainMessage(1, position, 0, me).sendToTarget();
								}
							}

						} catch (Exception e) {

							e.printStackTrace();

						}

					};
				}.start();

			}
		});
	}

	/**
	 * Runs on the main thread. what 0 appends a fetched page and rebuilds the adapter for the active
	 * tab, 1 removes a deleted row, 2 draws unread badges from the fetched counts, 3 lowers a badge
	 * after deleting an unread row.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			// arg1 of 1 sends the page to the "00" list, otherwise to the "01" list, whatever tab
			// is visible now. The adapter is rebuilt for mseage, so a page for the hidden tab is
			// cached but not shown.
			if (msg.what == 0) {
				(msg.arg1 == 1 ? arrayList_two : arrayList).addAll((ArrayList<Mymessage>) msg.obj);
				if (mseage.equals("01")) {
					adapter = new Mymessageadapter(Tlb_message.this, arrayList,
							list.getRightViewWidth());
				} else {
					adapter = new Mymessageadapter(Tlb_message.this,
							arrayList_two, list.getRightViewWidth());
				}

				// Each rebuild creates a new adapter and list binding, so both listeners are
				// attached again.
				adapterlist();
				list.setAdapter(adapter);
				listadapter();
			} else if (msg.what == 1) {
				Mymessage me = (Mymessage) msg.obj;
				// The list is chosen by the row's own type from getMes, not by mseage.
				if (me.getMes().equals("00")) {

					arrayList_two.remove(me);
					System.out.println("位置是：" + msg.arg1);
					System.out.println("删除的阅读状态：" + me.getRead());

				} else if (me.getMes().equals("01")) {
					System.out.println("删除的阅读状态：" + me.getRead());
					arrayList.remove(me);
				}

				adapter.notifyDataSetInvalidated();
				// Message 3 is queued after the removal with the deleted row, so the badge update
				// uses that row's read state and tab.
				handler.obtainMessage(3, me).sendToTarget();
				Toast.makeText(Tlb_message.this, "删除成功", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 2) {
				// Setting "0" makes the unread request a one-time step; after it, number() is the
				// path that reads the counts.
				Constans.status2="0";
				number = Constans.message_jy_number;
				number_two = Constans.message_xt_number;
				if (number_two == 0) {
					message_img2.setVisibility(View.INVISIBLE);
				} else if (number_two > 999) {
					message_img2.setVisibility(View.VISIBLE);
					message_img2.setText("...");
				} else if (number_two < 1000) {
					message_img2.setVisibility(View.VISIBLE);
					message_img2.setText(String.valueOf(number_two));
				}

				if (number == 0) {
					message_img.setVisibility(View.INVISIBLE);

				} else {
					message_img.setVisibility(View.VISIBLE);
					message_img.setText(String.valueOf(number));
				}
				// Zeroed after copying, so a later number() call finds zero and hides the badges.
				Constans.message_jy_number=0;
                Constans.message_xt_number=0;

			} else if (msg.what == 3) {

				Mymessage me = (Mymessage) msg.obj;
				// Only a deleted row that is still unread lowers its badge, and a row opened
				// earlier was already set to "01", so it is not counted twice. For example, a
				// badge of 3 with one unread "01" row deleted shows 2, and it is hidden at 0.
				if (me.getRead().equals("00")) {
					if (me.getMes().equals("01")) {
						number = number - 1;
						if (number == 0) {
							message_img.setVisibility(View.INVISIBLE);
						}
						message_img.setText(String.valueOf(number));
					} else if (me.getMes().equals("00")) {
						number_two = number_two - 1;
						if (number_two == 0) {
							message_img2.setVisibility(View.INVISIBLE);
						}
						message_img2.setText(String.valueOf(number_two));
					}
				}

			}

		};
	};

	@Override
	public void onClick(View v) {

		// The header back button opens Tlb_PersonalInformationActivity and closes this screen.
		if (v.getId() == R.id.head_Back) {
			Intent intent = new Intent();
			intent.setClass(Tlb_message.this, Tlb_PersonalInformationActivity.class);
			startActivity(intent);
			finish();

		} else if (v.getId() == R.id.xt_message) {// 系统消息

			// Tab switches reuse cached rows when there are any, so pages already loaded are not
			// fetched again.
			initdata_two();

		} else if (v.getId() == R.id.jy_message) {// 交易消息

			initdata();

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			// Fires when scrolling stops with the last row visible. For example, with the 8 rows
			// of page 1, last position 7 equals count minus 1, so the counter goes to 2 and page 2
			// is requested for the current tab.
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				// 系统消息与交易消息各自分页
				if (mseage.equals("00")) {
					courpage2++;
				} else {
					courpage++;
				}
				messagedata(mseage);
			}
			break;
		}

	}

	@Override
	protected void onDestroy() {

		// Constans.message is true from onCreate until here.
		Constans.message = false;
		super.onDestroy();
	}

}
