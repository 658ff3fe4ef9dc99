/*
 * Shows bank notices as a list. onCreate chooses the class cls that Common.checkBusinessOpen
 * receives, then checkBussinessClosed sends the status request with loading shown. Only when that
 * check passes does requestNotice fetch the first page into CommonInfo.noticeList, after which
 * initView builds the list. Ids of opened notices are kept in the "notice" preferences as one
 * "|"-joined string, and CommonInfo.unReadNoticeNum drops by one the first time each notice is
 * opened.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallalin.R;
import com.gallalin.adapter.BankAnnouncementAdapter;
import com.gallalin.info.CommonInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

/**
 * 
 * 银行公告
 * 
 */
public class ActivityBankAnnouncement extends ActivityBase {
	BankAnnouncementAdapter ca;
	Class cls;
	/**
	 * Assigned only in the item click handler from the "notice" preference, so it is still null
	 * when initView first builds the adapter.
	 */
	String msgIdAll;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);
		setContentView(R.layout.bank_announcement);
		setTitle(getResources().getString(R.string.BANK_ANNOUNCEMENT));
		setBtnBack();
		// A jumplogo of 5 makes ActivityLogin the class given to the check; any other value uses
		// ViewUtil.getCls().
		if(UserInfo.jumplogo == 5){
			cls = ActivityLogin.class;
		}else{
			cls = ViewUtil.getCls();
		}

		checkBussinessClosed();
	}

	private void checkBussinessClosed() {
		// 检查银行业务是否结束
		RequestBaseInfo rbi = Common.getRequestBaseInfo("100011");
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// requestNotice runs only when the check returns true; otherwise this screen sends
				// nothing more.
				if (Common.checkBusinessOpen(responseBaseInfo,ActivityBankAnnouncement.this,cls)) {
					// 业务未结束才正常查询
					requestNotice();
				}
			}

		});
	}

	private void initView() {
		// 清除已读未读标记，初始化界面
		ListView lv_query = (ListView) findViewById(R.id.lv_bank_announcement);
		ca = new BankAnnouncementAdapter(this, CommonInfo.noticeList,msgIdAll);
		lv_query.setAdapter(ca);
		lv_query.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The position indexes CommonInfo.noticeList directly, the same list the adapter
				// was built from.
				HashMap<String, String> map  = CommonInfo.noticeList.get(position);
				String msgId = map.get("messageId");
				SharedPreferences noticePreferencesAll = getSharedPreferences("notice", MODE_WORLD_READABLE);
				msgIdAll = noticePreferencesAll.getString("notice", "");
				// The id is tested against the joined string. For example, a stored "" and id "A1"
				// become "|A1", and a later "B2" gives "|A1|B2".
				if(!msgIdAll.contains(msgId)){
					msgIdAll = msgIdAll+"|"+msgId;
					noticePreferencesAll.edit().putString("notice", msgIdAll).commit();
					// The count drops only for an id not yet stored, and then the adapter redraws
					// read marks.
					CommonInfo.unReadNoticeNum--;
					//当前页面刷新
					ca.notifyDataSetChanged();
				}
				Intent intent = new Intent();
				intent.putExtra("map", map);
				intent.setClass(ActivityBankAnnouncement.this, ActivityBankAnnouncementDetail.class);
				startActivityForResult(intent, 11); // 进入详情页
			}
		});
	}
	
	//查公告
	private void requestNotice() {
		RequestBaseInfo rbi = new RequestBaseInfo(); // 查询银行公告
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		
		rbi.messageID = "xbsApDTPOAhzxijdxTVO"; // 公告code
		UserInfo.currMsgId =  "xbsApDTPOAhzxijdxTVO"; // 记录当前code
		rbi.appKey = "";
		rbi.customerId = "";
		rbi.trxCode = "100011";
		rbi.log_opType = "4";
		// Asks for the first page: records from position 1, eight per page.
		rbi.map.put("turnPageBeginPos", "1"); // 起始记录位置
		rbi.map.put("turnPageShowNum", "8"); // 每页显示条数
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// If the response or its map is null, neither branch runs.
				if (null != responseBaseInfo && null != responseBaseInfo.map) {

					if (null != responseBaseInfo.listInfo && 0 != responseBaseInfo.listInfo.size()) {
						CommonInfo.noticeList = responseBaseInfo.listInfo;
						// 刷新界面
						initView();
						Common.cancelLoading();
					} else {
						// An empty or missing list shows a one-button dialog whose button leaves
						// the screen.
						Common.cancelLoading();
						Common.showOneBtnDialog(ActivityBankAnnouncement.this, "目前没有发布信息，谢谢您的关注！", new Common.onSubmitClickListener() {
							@Override
							public void onSubmitClick() {
								goback();
							}
						});
					}
				}
			}
		});
	}
	
	//返回
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// A non-blank "loginFlag" extra uses gobackWithRadioGroupGone, and every other case
			// uses goback. True is returned for all keys.
			if(StringUtil.isNotBlank(getIntent().getStringExtra("loginFlag"))){
				gobackWithRadioGroupGone();
			}else{
				goback();
			}
		}
		return true;
	}
}
