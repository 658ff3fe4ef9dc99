/*
 * Lists the user's payees from the server and lets the user add new ones or delete a checked set
 * after confirmation. onCreate finds the views and requests the business check with code "017002".
 * initViewafterCheck, the hook this class supplies, starts requestAALinkQuery. The query response
 * replaces list and calls initView, which binds a new AAPayeeAdapter and the listeners, so nothing
 * is clickable before that response. The delete button gathers checked rows into
 * aaLinkStringBuffer and listNames, a confirm dialog then calls requestAALinkDelete, and a
 * response with a map opens ActivityAADeleteResult.
 */
package com.gallalin.ui.aa.payee_mgt;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gallalin.R;
import com.gallalin.adapter.AAPayeeAdapter;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBaseBussinessClode;
import com.gallalin.ui.aa.ActivityAAIndex;
import com.gallalin.ui.aa.BusinessService;
import com.gallalin.util.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: ActivityPayeesQuery
 * @Description: 付款人管理查询管理界面
 */
public class ActivityPayeesQuery extends ActivityBaseBussinessClode implements
		BusinessService {
	private Button btn_delete;
	private LinearLayout tl_add_payerinfo;
	private ListView lv_aa_payee_mgt_query;
	ArrayList<HashMap<String, String>> list;
	private String flagLogin = null;
	/**
	 * Both lists describe the selection at the last delete tap; they are cleared and rebuilt on
	 * each tap.
	 */
	List<Integer> listItemID = new ArrayList<Integer>();// 用于保存多选时候的某一项
	List<String> listNames = new ArrayList<String>();// 用于保存多选时某一项名称
	// 通过键 mobileNo|payCstNo|customerNameCN的字符串集合，多个用 #号连接
	StringBuffer aaLinkStringBuffer = new StringBuffer() ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aa_payee_mgt_query);
		setTitle(getResources().getString(R.string.AA_SKRWH));
		setBtnTitleRight();
		initData();
		setBtnBack();
		
		requestCheckBussinessClosed("017002");
	}
	@Override
	public void initViewafterCheck() {
		requestAALinkQuery();
		}
	/**
	 * Sends the business check directly and, when Common.checkBusinessOpen accepts the response,
	 * closes the loading dialog and runs the payee query.
	 */
	private void checkBussinessClosed(){
		RequestBaseInfo rbi = Common.getRequestBaseInfo("017002");

		Common.showLoading(ActivityPayeesQuery.this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						if(Common.checkBusinessOpen(responseBaseInfo,ActivityPayeesQuery.this,ActivityAAIndex.class)){
							Common.cancelLoading();
							requestAALinkQuery();
						}
					}

				});
	}

	@Override
	public void initView() {
		tl_add_payerinfo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TLApplication.currentActivity,
						ActivityPayeeAdd.class);
				startActivityForResult(intent, 11);
			}
		});
		// The delete loop below reads list and the adapter's listPerson at the same index i taken
		// from mChecked.
		final AAPayeeAdapter aaPayeeAdapter = new AAPayeeAdapter(list,
				ActivityPayeesQuery.this,R.layout.lv_aa_payee_item_2);
		lv_aa_payee_mgt_query.setAdapter(aaPayeeAdapter);

		btn_delete.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				listItemID.clear();
				listNames.clear();
				// Reset first so that repeated taps, or a tap after a cancelled dialog, do not
				// carry earlier selections into the next request.
				aaLinkStringBuffer.setLength(0);
				for (int i = 0; i < aaPayeeAdapter.mChecked.size(); i++) {
					if (aaPayeeAdapter.mChecked.get(i)) {
						// A missing key appends the text "null", because StringBuffer writes a
						// null String that way.
						aaLinkStringBuffer.append(list.get(i).get("mobileNo")).append("|");
						aaLinkStringBuffer.append(list.get(i).get("payCstNo")).append("|");
						aaLinkStringBuffer.append(list.get(i).get("customerNameCN"));

						aaLinkStringBuffer.append("#");
						listItemID.add(i);
						listNames.add(aaPayeeAdapter.listPerson.get(i).get(
								"customerNameCN"));
					}
				}
				// With nothing checked, only a hint is shown and no request is made.
				if (listItemID.size() == 0) {
					Common.showHintDialog(TLApplication.currentActivity,
							"没有选中任何记录");
				} else {
					// The names print in List.toString form, e.g. "确认删除？[A, B]".
					startActivityByConfirm("确认删除？" + listNames.toString());
				}
			}
		});
	}

	public void startActivityByConfirm(String msg) {
		Common.showDoubleBtnDialog(this, msg,
				new Common.mCustomDialogCallBack() {

					public void onSubmit(Dialog dialog) {
						requestAALinkDelete();
					}

					// Cancelling leaves the buffer as built; the next delete tap clears it.
					public void onCancle() {

					}
				});
	}

	@Override
	public void initData() {
		flagLogin = this.getIntent().getStringExtra("flagLogin");
		lv_aa_payee_mgt_query = (ListView) findViewById(R.id.lv_aa_payee_mgt_query);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		tl_add_payerinfo = (LinearLayout) findViewById(R.id.tl_add_payerinfo);

		// Starts empty so that initView has a non-null list even when the query response carries
		// no listInfo.
		list = new ArrayList<HashMap<String, String>>();

	}

	private void requestAALinkQuery() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "AbnqfHCBjsdduUcXRceV";
		rbi.customerId = AccountInfo.accountMap.get("customerId");
		rbi.log_opType = "4";
		rbi.trxCode = "017002";
		rbi.appKey = AccountInfo.accountMap.get("appKey");

		// Asks for entries from position 1 with a show count of 999999; this screen never requests
		// a further page.
		rbi.map.put("turnPageBeginPos", "1");
		rbi.map.put("turnPageShowNum", "999999");

		Common.showLoading(ActivityPayeesQuery.this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {

					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						Common.cancelLoading();
						// A response without listInfo keeps the previous list, and initView still
						// runs, so the listeners are attached either way.
						if(responseBaseInfo.listInfo!=null){
							list = responseBaseInfo.listInfo;
						}
						initView();
					}

				});
	}

	private void requestAALinkDelete() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "uarmcJKKPrNOObrcBRrM";
		rbi.customerId = AccountInfo.accountMap.get("customerId");
		rbi.log_opType = "3";
		rbi.trxCode = "017002";
		rbi.appKey = AccountInfo.accountMap.get("appKey");

		rbi.map.put("AALinkString", aaLinkStringBuffer.toString());

		Common.showLoading(ActivityPayeesQuery.this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {

					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						Common.cancelLoading();
						// Without a response map, only the loading dialog closes; the checked rows
						// and the list stay as they were.
						if(responseBaseInfo.map!=null){
							Intent intent = new Intent();
							intent.setClass(TLApplication.currentActivity,
									ActivityAADeleteResult.class);
							startActivityForResult(intent, 11);
						}
						
					}

				});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key; only back acts, through the no-argument goback.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		return true;
	}


}
