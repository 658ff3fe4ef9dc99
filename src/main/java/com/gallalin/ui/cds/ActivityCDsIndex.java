/*
 * Lists fixed-term deposit products on one tab and the user's own deposits on the other, through a
 * single ListView and the inherited pageList. A tab switch, or onResume after backResume has been
 * set, resets the paging state, refreshes both adapters and calls requestListData.
 * getRequestBaseInfo overrides the base class to build the request for the current tab. setView,
 * also an override, appends each page of response rows. mCD_BuyOrMy selects the request fields,
 * the row layout and the detail screen opened on a tap, while arrList keeps the raw records at the
 * same positions as pageList.
 */
package com.gallalin.ui.cds;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityIndex;
import com.gallalin.ui.cds.buy.ActivityCDsDetail;
import com.gallalin.ui.cds.mycds.ActivityMyCDsDetail;
import com.gallalin.util.ActivityBasePageListView;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.view.TabIndifcationView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能：定期产品首页
 */
public class ActivityCDsIndex extends ActivityBasePageListView{
	/**
	 * Public and static, so it can be set from outside this instance; onResume reloads only while
	 * it is true and clears it after a successful reload.
	 */
	public  static boolean backResume=false; // 是否需要重新加载数据
	private SimpleAdapter sa;
	private SimpleAdapter sa2;
	private int mCD_BuyOrMy = 0;//存单购买: 0//我的存单：1
	/**
	 * These paging keys are copied from each response and sent back with every request after the
	 * first page.
	 */
	private String totalNumStr;
	private String OriTranDate;
	private String OriTranSeqNo;
	/**
	 * Raw response rows, appended in the same order as pageList, so a tapped list position indexes
	 * the full record passed to the detail screen.
	 */
	private ArrayList<HashMap<String,String>> arrList;
	/**
	 * Starts true, so the first non-empty response creates an adapter. A tab switch sets it again
	 * so the other tab's layout gets its own adapter, and setView clears it afterwards.
	 */
	private boolean changeTab = true;
	private int mPosition = 0;// 当前选中的标签
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cds_index);
		initView();
		backResume=false;//在当前类刷新，不需要重刷新
		
		requestType = false;
		refreshCheckType = true;
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		if(backResume){
			// 请求基础信息，检查业务是否打烊后重新加载列表
	   		RequestManager.getInstance().requestBaseInfo(Common.getRequestBaseInfo("011006"), new IHandleResponse() {

	   			@Override
	   			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
	   				if(responseBaseInfo.map != null){
						// 检查是否签约业务是否打烊
			   			if(Common.checkBusinessOpenNotGoBack(responseBaseInfo, TLApplication.currentActivity, ActivityIndex.class)){
			   				// Lists are cleared and the adapters notified before the new request,
			   				// so rows from before the reset are not mixed with the new ones.
			   				pageNo = 1;
			   				pageList.clear();
			   				arrList.clear();
			   				// At page 1 this is false only when pageCount is 1: with pageCount 3
			   				// more data is expected, with pageCount 1 it is not.
			   				hasMoreData = pageNo==pageCount?false:true;
			   				setConfigList();
			   				if(sa!=null){
								sa.notifyDataSetChanged();
			   				}
			   				if(sa2!=null){
			   					sa2.notifyDataSetChanged();
			   				}
							requestListData();
							backResume=false;
			   			}
	   				}
	   			}
	   		});
		}
	}
	
	private void initView(){
		setTitle(this.getResources().getString(R.string.CDS));
		setBtnTitleRight();
		setBtnBack();
		
		arrList = new ArrayList<HashMap<String,String>>();
		
		isResponseFailBack = false;
		Common.showLoading(this);	
		initPageView(R.id.lv_cd);
		TabIndifcationView tabs = (TabIndifcationView) findViewById(R.id.tab_groups);
		String[] items = {"存单购买", "我的存单"};
		// Item order gives the checkedId values handled below: 0 is product purchase and 1 is my
		// deposits.
		tabs.addItem(items);
		tabs.setOnSelectChangeListener(new TabIndifcationView.onSelectChangeListener(){
			@Override
			public void onCheckedChange(RadioGroup group, int checkedId) {
			switch (checkedId) {
				case 0:
					Common.log("存单购买------");
					// Acts only when coming from the other tab, so tapping the tab already shown
					// does not reload; mPosition is updated after the request is issued.
					if (mPosition == 1) {
						// Set so the next non-empty setView builds a new adapter with the purchase
						// row layout.
						changeTab = true;
						mCD_BuyOrMy = 0;
						pageNo = 1;
						pageList.clear();
						arrList.clear();
						hasMoreData = pageNo == pageCount ? false : true;
						setConfigList();
						if(sa!=null){
							sa.notifyDataSetChanged();
						}
						if(sa2!=null){
							sa2.notifyDataSetChanged();
						}
						requestListData();
						mPosition = 0;
					}
					break;
				case 1:
					Common.log("------我的存单");
					// Mirrors case 0 for the my-deposits tab, including the changeTab reset that
					// forces the other row layout.
					if (mPosition == 0) {
						changeTab = true;
						mCD_BuyOrMy = 1;
						pageNo = 1;
						pageList.clear();
						arrList.clear();
						hasMoreData = pageNo == pageCount ? false : true;
						setConfigList();
						if(sa!=null){
							sa.notifyDataSetChanged();
						}
						if(sa2!=null){
							sa2.notifyDataSetChanged();
						}
						requestListData();
						mPosition = 1;
					}
					break;
				default:
					break;
				}
			}

		});
	}

	@Override
	public void setView(ResponseBaseInfo responseCommonInfo) {
		// A null response or list only shows the no-records dialog, leaving the adapters, paging
		// keys and changeTab untouched.
		if (responseCommonInfo == null || responseCommonInfo.listInfo == null) {
			Common.showOneBtnDialog(this, "没有记录！",new Common.onSubmitClickListener() {
				@Override
				public void onSubmitClick() {
				}
			});
		} else {
			totalNumStr = responseCommonInfo.map.get("TotNum");
			OriTranDate = responseCommonInfo.map.get("OriTranDate");
			OriTranSeqNo = responseCommonInfo.map.get("OriTranSeqNo");

			// An empty page skips the adapter, listener and changeTab updates, so after a tab
			// switch the adapter is still built by the next non-empty page.
			if (responseCommonInfo.listInfo.size() > 0) {
				arrList.addAll(responseCommonInfo.listInfo);
				if (mCD_BuyOrMy == 0) {// 定期产品
					for (int i = 0; i < responseCommonInfo.listInfo.size(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("cpmc", responseCommonInfo.listInfo.get(i).get("PrdName"));
						map.put("cpqx",Common.getBundle("CdsPrdTerm",responseCommonInfo.listInfo.get(i).get("PrdTerm")));
						map.put("fxqsr",DateUtil.parseDateStr(responseCommonInfo.listInfo.get(i).get("EstabDate")));
						map.put("fxjsr",DateUtil.parseDateStr(responseCommonInfo.listInfo.get(i).get("EndDate")));
						pageList.add(map);
					}
					
					// Built only on the first non-empty page after a tab switch; later pages
					// append to the same pageList. For example, 10 rows create sa, and the next 10
					// appended rows show as 20 after notifyDataSetChanged.
					if(changeTab){
						sa = new SimpleAdapter(this,
								pageList,
								R.layout.lv_cds_query_item,
								new String[] { "cpmc", "cpqx", "fxqsr","fxjsr" },
								new int[] {R.id.tv_cpmc,R.id.tv_cpqx,R.id.tv_fxqsr,R.id.tv_fxjsr });
						mListView.setAdapter(sa);
						mListView.setDivider(getResources().getDrawable(R.color.transparent));
						mListView.setDividerHeight(30);
					}
					sa.notifyDataSetChanged();
					setConfigList();
					
				} else if (1 == mCD_BuyOrMy){// 我的存单
					for (int i = 0; i < responseCommonInfo.listInfo.size(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("zzh", responseCommonInfo.listInfo.get(i).get("Account"));
						map.put("cpxh",responseCommonInfo.listInfo.get(i).get("PrdAccIndex"));
						map.put("cpqx",Common.getBundle("CdsPrdTerm",responseCommonInfo.listInfo.get(i).get("PrdTerm")));
						map.put("DepoBalance",Common.amountFormat(responseCommonInfo.listInfo.get(i).get("DepoBalance")));
						map.put("MatureDate",DateUtil.parseDateStr(responseCommonInfo.listInfo.get(i).get("MatureDate")));
						pageList.add(map);
					}
					
					if(changeTab){
						sa2 = new SimpleAdapter(this,
								pageList,
								R.layout.lv_mycds_query_item,
								new String[] { "zzh", "cpxh", "cpqx","DepoBalance","MatureDate" },
								new int[] {R.id.tv_zzh,R.id.tv_cpxh,R.id.tv_cpqx,R.id.tv_depobalance,R.id.tv_maturedate });
						mListView.setAdapter(sa2);
						mListView.setDivider(getResources().getDrawable(R.color.transparent));
						mListView.setDividerHeight(30);
					}
					sa2.notifyDataSetChanged();
					setConfigList();
				}
				// Reinstalled on every non-empty page. It reads mCD_BuyOrMy at click time, so the
				// screen it opens follows the tab shown when the row is tapped.
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						Intent intent = new Intent();
						if (ActivityCDsIndex.this.mCD_BuyOrMy == 0) {
							// HashMap implements Serializable, so the raw record can go into the
							// intent as is.
							intent.putExtra("cdsDetailInfo",(Serializable) arrList.get(position));
							intent.setClass(TLApplication.currentActivity, ActivityCDsDetail.class);
							startActivityForResult(intent, 11);
						} else if (1 == ActivityCDsIndex.this.mCD_BuyOrMy) {
							intent.putExtra("myCdMap",(Serializable) arrList.get(position));
							intent.setClass(TLApplication.currentActivity,ActivityMyCDsDetail.class);
							startActivityForResult(intent, 11);
						}
					}
				});
				// Cleared so further pages of the same tab reuse the adapter built above.
				changeTab = false;
			}
		}
	}

	@Override
	public RequestBaseInfo getRequestBaseInfo() {
		RequestBaseInfo rbi = new RequestBaseInfo(); // 设置公共信息
		// Creates map when absent, so the put calls below never hit null.
		if(rbi.map == null){
			rbi.map = new HashMap<String,String>();
		}
		// Both tabs send the page number and page size. The my-deposits tab also sends the
		// certificate type and number from AccountInfo.
		if (mCD_BuyOrMy == 0) {
			rbi.messageID = "wVLFcsijTLzVLYgSwICh";
			rbi.customerId = UserInfo.SSID;
			rbi.appKey = AccountInfo.accountMap.get("appKey");
			rbi.log_opType = "4";
			rbi.trxCode = "011006";
			rbi.map.put("PageNo", pageNo + "");
			rbi.map.put("PageNum", pageItemSize + "");
			// Same test as pageNo != 1. On page 2, for example, TotNum, OriTranDate and
			// OriTranSeqNo from the previous response are included.
			if (!"1".equals(pageNo + "")) {// 如果是第一次查询，不把TotNum,OriTranDate,OriTranSeqNo传给后台
				rbi.map.put("TotNum", totalNumStr);
				rbi.map.put("OriTranDate", OriTranDate);
				rbi.map.put("OriTranSeqNo", OriTranSeqNo);
			}
		} else if (1 == mCD_BuyOrMy) {
			rbi.messageID = "BqZxUuSDpoNwuYmBEkhb";
			rbi.customerId = UserInfo.SSID;
			rbi.appKey= AccountInfo.accountMap.get("appKey");
			rbi.trxCode = "011007";
			rbi.log_opType = "4";
			rbi.map.put("CertType", AccountInfo.accountMap.get("certType"));
			rbi.map.put("CertNo", AccountInfo.accountMap.get("certNo"));
			rbi.map.put("PageNo", pageNo + "");
			rbi.map.put("PageNum", pageItemSize + "");
			if (!"1".equals(pageNo + "")) {// 如果是第一次查询，不把TotNum,OriTranDate,OriTranSeqNo传给后台
				rbi.map.put("TotNum", totalNumStr);
				rbi.map.put("OriTranDate", OriTranDate);
				rbi.map.put("OriTranSeqNo", OriTranSeqNo);
			}			
		}
		return rbi;
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
   	 // Returns true for every key, so keys other than back are consumed and do nothing.
   	 if(keyCode==KeyEvent.KEYCODE_BACK)
    	 goback();
   	 return true;
    }
}
