/*
 * Lets the user pick a province, city and bank type from lists fetched from the server, then
 * search branch banks by keyword and return the chosen branch to the calling activity. Each picker
 * click runs its request on a Timer thread, parses the JSON into parallel name and code arrays,
 * and shows a bottom dialog on the UI thread; a selection stores the code in a field that later
 * queries read. The query button resets paging and opens the branch dialog, which loads page 1 and
 * fetches later pages as the list is scrolled. Each page reaches mHandler, which appends it to the
 * shared lists behind the adapter.
 */
package com.solrefen.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.invoke.CashQueryProvinceService;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提现时选择开户支行
 */
public class Tlb_TreasureTiXianBranchBankActivity extends SolreFenActivity implements View.OnClickListener,AbsListView.OnScrollListener {
	
	private TextView province,city,bank,topbar_title_tv;
	private LinearLayout setProvince,setCity,setBank;
	private EditText importantWords;
	private Button queryBank;
	private RelativeLayout headBack;
	// 选择省份
	private String[] prvListArr, codeListArr;
	// 选择城市
	private String[] cityListArr,cityCdListArr;
	// 选择银行
	private String[] bankListArr,bankTpListArr;
	// 当前选择的省份、城市代码及银行类型
	private String mCurrPrvnCode="33",mCurrCityCode="3310",mCurrBankType="305";
	/**
	 * Each dialog is kept in a field so its item listener can dismiss it; branchdialog is rebuilt
	 * on every query click.
	 */
	private AlertDialog provinceDialog,cityDialog,bankDialog,branchdialog;
	private ListView lv_dialog;
	/**
	 * Parallel lists: the name at index i belongs to the code at index i. The adapter holds this
	 * same list object, so it is only cleared or appended in place, never reassigned.
	 */
	private List<String> subBankListArr=new ArrayList<String>(),subBankCdListArr=new ArrayList<String>();
	
	/**
	 * One-based page counter sent as pageNo; reset to 1 on each new query and incremented by the
	 * scroll listener.
	 */
	private int currentPager=1;//当前页数
	private String pageNo;//拼接字符串
	/**
	 * Page size sent to the server; onScrollStateChanged hardcodes 8 in its next-page check, so
	 * both must change together.
	 */
	private String pageSize="8";
	/**
	 * Message code that mHandler recognises as a page of branch results.
	 */
	private int NOTIFY=7;
	private DialogAdapter dialogAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_treasure_ti_xian_branch_bank);
		ExitApplication.getInstance().addActivity(this);
		initData();
	}

	/**
	 * 初始化数据显示界面
	 */
	private void initData() {
		headBack=(RelativeLayout)findViewById(R.id.head_Back);
		topbar_title_tv=(TextView)findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_treasure_branch_bank);
		province=(TextView)findViewById(R.id.province);
		city=(TextView)findViewById(R.id.city);
		bank=(TextView)findViewById(R.id.bank);
		setProvince=(LinearLayout)findViewById(R.id.set_Province);
		setCity=(LinearLayout)findViewById(R.id.set_City);
		setBank=(LinearLayout)findViewById(R.id.set_Bank);
		importantWords=(EditText)findViewById(R.id.important_Words);
		queryBank=(Button)findViewById(R.id.query_Branchbank);
		setProvince.setOnClickListener(this);
		setCity.setOnClickListener(this);
		setBank.setOnClickListener(this);
		queryBank.setOnClickListener(this);
		headBack.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, R.anim.activityright);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.set_Province) {
			// Runs the network call off the main thread with zero delay; all UI work inside is
			// posted back through runOnUiThread.
			new Timer().schedule(new TimerTask() {
				
				@Override
				public void run() {
					try {
						CashQueryProvinceService sercice=new CashQueryProvinceService();
						String result=sercice.queryProvince(Tlb_TreasureTiXianBranchBankActivity.this, Constans.APP_SERVER_URL1, "100", "1");
						Log.i("tag","result============>"+result);
						JSONObject res=new JSONObject(result);
						if (!TextUtils.isEmpty(result)) {
							// A respCode of "00000" marks success; any other code shows the
							// server's respMsg as a toast.
							if("00000".equals(res.get("respCode"))){
								//查询成功
								final JSONArray arr=res.getJSONArray("provinceList");
								List<String>prvnList=new ArrayList<String>();
								List<String>codeList=new ArrayList<String>();
								for (int i = 0; i < arr.length(); i++) {
									JSONObject prvn=(JSONObject)arr.opt(i);
									prvnList.add(prvn.getString("provinceName"));
									codeList.add(prvn.getString("provinceCode"));
								}
								// Converting to arrays keeps names and codes at matching indexes;
								// they are stored in fields because the dialog's click listener
								// reads them later.
								int size=prvnList.size();
								prvListArr=prvnList.toArray(new String[size]);
								codeListArr=codeList.toArray(new String[size]);
								// Dialog creation and display must happen on the UI thread, not
								// the Timer thread.
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										provinceDialog=new AlertDialog.Builder(Tlb_TreasureTiXianBranchBankActivity.this)
										.setItems(prvListArr, new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// The clicked index selects both the label shown and
												// the province code used by the city query.
												province.setText(prvListArr[which]);
												mCurrPrvnCode=codeListArr[which];
												Log.i("tag", "mCurrPrvnCode============>"+mCurrPrvnCode);
												provinceDialog.dismiss();
											}
										}).create();
										// Requested before show(), as window features must be set
										// before the dialog's content is created.
										provinceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
										provinceDialog.setTitle("请选择省份");
										provinceDialog.show();
										Window window=provinceDialog.getWindow();
										//设置位置
										window.setGravity(Gravity.BOTTOM);
										window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
										window.setWindowAnimations(R.style.popupAnimation);
										
									}
								});
							}else {
								final String errMsg=res.getString("respMsg");
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
										
									}
								});
							}
						}else {
							Tlb_TreasureTiXianBranchBankActivity.this.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_SHORT).show();
								}
							});
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}, 0);
		}else if (v.getId()==R.id.set_City) {
			new Timer().schedule(new TimerTask() {
				
				@Override
				public void run() {
					try {
						CashQueryProvinceService sercice=new CashQueryProvinceService();
						// Cities are filtered by mCurrPrvnCode, so the province should be picked
						// first; otherwise the default province code is used.
						String result=sercice.queryCity(Tlb_TreasureTiXianBranchBankActivity.this, Constans.APP_SERVER_URL1,mCurrPrvnCode, "100", "1");
						Log.i("tag","result============>"+result);
						if (!TextUtils.isEmpty(result)) {
							JSONObject res=new JSONObject(result);
							if("00000".equals(res.get("respCode"))){
								final JSONArray arr=res.getJSONArray("cityList");
								List<String>cityNmList=new ArrayList<String>();
								List<String>cityCdList=new ArrayList<String>();
								for (int i = 0; i < arr.length(); i++) {
									JSONObject cityItem=(JSONObject)arr.opt(i);
									cityNmList.add(cityItem.getString("cityName"));
									cityCdList.add(cityItem.getString("cityCode"));
								}
								int size=cityNmList.size();
								cityListArr=cityNmList.toArray(new String[size]);
								cityCdListArr=cityCdList.toArray(new String[size]);
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										cityDialog=new AlertDialog.Builder(Tlb_TreasureTiXianBranchBankActivity.this)
										.setItems(cityListArr, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												city.setText(cityListArr[which]);
												// This city code, not the province, is what the
												// branch query sends.
												mCurrCityCode=cityCdListArr[which];
												Log.i("tag", "mCurrCityCode============>"+mCurrCityCode);
												cityDialog.dismiss();
											}
										}).create();
										cityDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
										cityDialog.setTitle("请选择城市");
										cityDialog.show();
										Window window=cityDialog.getWindow();
										//设置位置
										window.setGravity(Gravity.BOTTOM);
										window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
										window.setWindowAnimations(R.style.popupAnimation);
										
									}
								});
							}else {
								final String errMsg=res.getString("respMsg");
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
										
									}
								});
							}
						}else {
							Tlb_TreasureTiXianBranchBankActivity.this.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_SHORT).show();
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}, 0);
		}else if (v.getId()==R.id.set_Bank) {
			new Timer().schedule(new TimerTask() {
				
				@Override
				public void run() {
					try {
						CashQueryProvinceService sercice=new CashQueryProvinceService();
						String result=sercice.queryBank(Tlb_TreasureTiXianBranchBankActivity.this, Constans.APP_SERVER_URL1,"100", "1");
						Log.i("tag","result============>"+result);
						if (!TextUtils.isEmpty(result)) {
							JSONObject res=new JSONObject(result);
							if("00000".equals(res.get("respCode"))){
								final JSONArray arr=res.getJSONArray("bankTypeList");
								List<String>bankNmList=new ArrayList<String>();
								List<String>bankTpList=new ArrayList<String>();
								for (int i = 0; i < arr.length(); i++) {
									JSONObject bankItem=(JSONObject)arr.opt(i);
									bankNmList.add(bankItem.getString("bankName"));
									bankTpList.add(bankItem.getString("bankType"));
								}
								int size=bankNmList.size();
								bankListArr=bankNmList.toArray(new String[size]);
								bankTpListArr=bankTpList.toArray(new String[size]);
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										bankDialog=new AlertDialog.Builder(Tlb_TreasureTiXianBranchBankActivity.this)
										.setItems(bankListArr, new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												bank.setText(bankListArr[which]);
												// This bank type is sent with the city code in the
												// branch query.
												mCurrBankType=bankTpListArr[which];
												Log.i("tag", "mCurrBankType============>"+mCurrBankType);
												bankDialog.dismiss();
											}
										}).create();
										bankDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
										bankDialog.setTitle("请选择银行");
										bankDialog.show();
										Window window=bankDialog.getWindow();
										//设置位置
										window.setGravity(Gravity.BOTTOM);
										window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
										window.setWindowAnimations(R.style.popupAnimation);
										
									}
								});
							}else {
								final String errMsg=res.getString("respMsg");
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
										
									}
								});
							}
						}else {
							Tlb_TreasureTiXianBranchBankActivity.this.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_SHORT).show();
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}, 0);
		}else if (v.getId()==R.id.query_Branchbank) {
			// Starting a new search discards earlier pages so results from a previous keyword or
			// city are not mixed in.
			currentPager=1;
			subBankListArr.clear();
			subBankCdListArr.clear();
			// The lists were just cleared, so this condition holds and the dialog opens on every
			// query click.
			if (subBankListArr.size()==0) {
				showBranchDialog();
			}
		}else if (v.getId()==R.id.head_Back) {
			finish();
			overridePendingTransition(0, R.anim.activityright);
		}
	}
	
	/**
	 * 支行查询
	 */
	private void showBranchDialog() {
		// The dialog is shown before its window content is replaced, so the custom layout
		// containing lv_BranchBank exists when it is looked up below.
		branchdialog=new AlertDialog.Builder(this).create();
		branchdialog.show();
		Window window=branchdialog.getWindow();
		window.setContentView(R.layout.tlb_bottom_branch_bank_dialog);
		// 设置位置
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.popupAnimation);
		lv_dialog=(ListView)window.findViewById(R.id.lv_BranchBank);
		int res=R.layout.tlb_branch_bank_dialog_item;
		// The adapter is given the shared subBankListArr, so mHandler's addAll plus
		// notifyDataSetChanged is enough to show new pages.
		dialogAdapter=new DialogAdapter(this, res, subBankListArr);
		lv_dialog.setAdapter(dialogAdapter);
		lv_dialog.setOnScrollListener(this);
		// Loads the first page; the list starts empty and fills when mHandler receives the result.
		querybranchbank();
		lv_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes both parallel lists, so the name and code always come from
				// the same branch entry.
				String isSubBankNm = (String)parent.getItemAtPosition(position);
				String isSubBankCd=subBankCdListArr.get(position);
				Intent i = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("isSubBankNm", isSubBankNm);
				bundle.putString("isSubBankCd", isSubBankCd);
				i.putExtras(bundle);
				// Hands the branch name and code back to the activity that started this one, under
				// the keys "isSubBankNm" and "isSubBankCd".
				setResult(RESULT_OK, i);
				finish();
				overridePendingTransition(0, R.anim.activityright);
			}
		});
	}
	
	/**
	 * 查询支行信息
	 */
	private void querybranchbank() {
		// The page number is fixed as a string before the task is scheduled, so the request uses
		// the page current at this moment.
		pageNo=String.valueOf(currentPager);
		new Timer().schedule(new TimerTask() {
			
			@Override
			public void run() {
				// The keyword is read when the task runs; an empty keyword is sent as an empty
				// string.
				String keyword=importantWords.getText().toString();
				try {
					CashQueryProvinceService sercice=new CashQueryProvinceService();
					// Filters branches by the selected city code and bank type plus the keyword,
					// paged by pageSize and pageNo.
					String result=sercice.queryBankInfo(Tlb_TreasureTiXianBranchBankActivity.this, Constans.APP_SERVER_URL1,mCurrCityCode, mCurrBankType, keyword,pageSize, pageNo);
					Log.i("tag","result============>"+result);
					if (!TextUtils.isEmpty(result)) {
						JSONObject res=new JSONObject(result);
						if("00000".equals(res.get("respCode"))){
							JSONArray arr=res.getJSONArray("isSubBankList");
							// An empty list, on the first page or after results run out on a later
							// page, only shows a toast and leaves the loaded entries unchanged.
							if (arr.length()!=0) {
								List<String> nmList=new ArrayList<String>(),cdList=new ArrayList<String>();
								for (int i = 0; i < arr.length(); i++) {
									JSONObject branchItem=(JSONObject)arr.opt(i);
									nmList.add(branchItem.getString("isSubBankNm"));
									cdList.add(branchItem.getString("isSubBankCd"));
								}
								if(nmList.size()!=0){
									// Results go to mHandler rather than being added here, because
									// the lists behind the adapter must only change on the UI
									// thread.
									Message message=new Message();
									message.what=NOTIFY;
									message.obj=new Object[]{nmList,cdList};
									mHandler.sendMessage(message);
								}
							}else {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										Toast.makeText(getApplicationContext(), "bank is not exist!", Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
					}else {
						Tlb_TreasureTiXianBranchBankActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 0);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.i("TAG", "scrollState============>"+scrollState);
		Log.i("TAG", "view.getLastVisiblePosition()============>"+view.getLastVisiblePosition());
		//用户触摸滚动且最后一个可见项是当前已加载的最后一条时，加载下一页
		if(scrollState==SCROLL_STATE_TOUCH_SCROLL&&view.getLastVisiblePosition()==currentPager*8-1){
			currentPager++;
			querybranchbank();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		Log.i("TAG", "scrollState============>"+visibleItemCount);
	}
	
	/**
	 * Built during construction on the main thread, so handleMessage runs there and can safely
	 * change the adapter's data.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == NOTIFY) {
				Object[] lists=(Object[])msg.obj;
				// Appends rather than replaces, so pages accumulate in request order. The names
				// and codes stay aligned because both come from the same message.
				subBankListArr.addAll((List<String>)lists[0]);
				subBankCdListArr.addAll((List<String>)lists[1]);
				dialogAdapter.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * 页面显示适配器
	 * 用来显示每页的支行名称
	 */
	class DialogAdapter extends BaseAdapter{
		
		private Context context;
		private int resource;
		private List<String>list;
		
		public DialogAdapter(Context context, int resource, List<String> list) {
			this.context = context;
			this.resource = resource;
			this.list = list;
		}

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
			ViewHolder holder;
			// A new row is inflated only when no recycled view is supplied; the holder caches the
			// TextView so reused rows skip findViewById.
			if (convertView==null) {
				convertView=View.inflate(context, resource, null);
				holder=new ViewHolder();
				holder.branchBank=(TextView)convertView.findViewById(R.id.branchBank);
				convertView.setTag(holder);
			}
			holder=(ViewHolder)convertView.getTag();
			holder.branchBank.setText(list.get(position));
			return convertView;
		}
		
	}
	
	class ViewHolder{
		TextView branchBank;
	}
}
