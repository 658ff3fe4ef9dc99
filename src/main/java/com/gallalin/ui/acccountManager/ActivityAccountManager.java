/*
 * Lists the user's linked accounts, sends each row to a screen chosen by account type, and offers
 * a "more" menu of account actions. After the business check, initView sends a query request. Its
 * response is merged into the shared AccountInfo.AccountList by getListMap, and setView binds the
 * result. The static backFromAddComplete flag is set to "1" by other screens and checked in
 * onResume, where it triggers a fresh query. The popup menu's view and dialog are created once and
 * reused for later openings.
 */
package com.gallalin.ui.acccountManager;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.adapter.AccountListAdapter;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBaseBussinessClode;
import com.gallalin.ui.ActivityQueryAccountDetail;
import com.gallalin.ui.creditcard.ActivityCreditCardBusiness;
import com.gallalin.ui.query_service.large_order.ActivityQueryLargeRecode;
import com.gallalin.ui.sdtk.ActivitySdtkIndex;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 账户管理
 * 
 */
public class ActivityAccountManager extends ActivityBaseBussinessClode {

	/**
	 * Holds the same list object as AccountInfo.AccountList, because getListMap returns that
	 * shared list rather than a new one.
	 */
	private List<HashMap<String, String>> list_Account = null;
	private AccountListAdapter accountListAdapter;
	/**
	 * Both are created lazily on the first "more" tap and kept for reuse, so later taps do not
	 * inflate the menu again.
	 */
	AlertDialog dialog = null;
	LinearLayout view = null;
	ListView lv_account_remain;

	// 为"1"时，返回本页面后重新查询并刷新账户列表
	public static String backFromAddComplete = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_manager);

		setBtnRightForText("更多", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSlidingDrawer(v);
			}
		});
		// Cleared here because onResume runs right after onCreate. A "1" left over from an earlier
		// visit would otherwise start a second query before initView has run.
		backFromAddComplete = "";
		// 检测业务是否关闭
		requestCheckBussinessClosed("001001");

	}

	// 业务开启时初始化界面
	@Override
	public void initViewafterCheck() {
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is reset before querying, so a single "1" causes exactly one refresh. The list
		// stays hidden until a non-null response makes it visible again.
		if ("1".equals(backFromAddComplete)) {
			backFromAddComplete = "";
			lv_account_remain.setVisibility(View.GONE);
			requestAccoutInfo();

		}
	}

	private void initView() {
		setTitle(getResources().getString(R.string.ACCOUNT_MANAGER));
		setBtnBack();

		lv_account_remain = (ListView) findViewById(R.id.lv_account_manager);
		requestAccoutInfo();
	}

	// 电子账户查询请求
	private void requestAccoutInfo() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		// 如果为空，则创建一个对象
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "TNUrvZAQPmVsBdbOfKQI";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "001008";
		rbi.log_opType = "4";
		Common.showLoading(this);
		// The loading indicator closes for any response. On a null response, the list keeps its
		// current visibility and contents.
		requestBankBase(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Common.cancelLoading();
				if (responseBaseInfo != null) {
					lv_account_remain.setVisibility(View.VISIBLE);

					setView(responseBaseInfo.listInfo);
				}
			}

		});

	}

	private void setView(List<HashMap<String, String>> listEleAc) {
		Button btn_add = (Button) findViewById(R.id.btn_add);
		// The list returned here is the shared AccountInfo.AccountList, extended with the display
		// keys the adapter uses.
		list_Account = getListMap(listEleAc);
		accountListAdapter = new AccountListAdapter(this, list_Account);
		lv_account_remain.setAdapter(accountListAdapter);
		lv_account_remain.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				HashMap<String, String> map = list_Account.get(position);
				intent.putExtra("map", map);
				Common.log("accountType:" + map.get("accountType"));
				// Routing by "accountType": "C" opens ActivityCreditCardBusiness and "D" opens
				// ActivitySdtkIndex, both with the account number under "number". Any other value,
				// including null, opens ActivityQueryAccountDetail. Every route also gets the full
				// row under "map".
				if ("C".equals(map.get("accountType"))) {
					intent.putExtra("number", list_Account.get(position).get("accountNo"));
					intent.setClass(ActivityAccountManager.this, ActivityCreditCardBusiness.class);

				} else if ("D".equals(map.get("accountType"))) {
					intent.putExtra("number", list_Account.get(position).get("accountNo"));
					intent.setClass(ActivityAccountManager.this, ActivitySdtkIndex.class);
				} else {
					intent.setClass(ActivityAccountManager.this, ActivityQueryAccountDetail.class);
				}
				// Request code 11 is used for every screen this activity starts.
				startActivityForResult(intent, 11);
			}
		});
		// A new adapter was just set, so both notifications only force the ListView to redraw
		// against it.
		accountListAdapter.notifyDataSetChanged();
		accountListAdapter.notifyDataSetInvalidated();
		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared before leaving, so only a screen that sets the flag again causes a
				// refresh on return.
				backFromAddComplete = "";
				Intent intent = new Intent();
				intent.setClass(ActivityAccountManager.this, ActivityAccountAdd.class);
				startActivityForResult(intent, 11);
			}
		});

	}

	// 补充下挂账户列表的显示字段，并标记其中的电子账户
	private ArrayList<HashMap<String, String>> getListMap(List<HashMap<String, String>> listEleAc) {
		// Entries of the shared list are changed in place, so the added keys stay visible to every
		// other screen that reads AccountInfo.AccountList. When that list is null, null is
		// returned.
		ArrayList<HashMap<String, String>> listAccount = AccountInfo.AccountList;
		if (listAccount != null && listEleAc != null && listEleAc.size() > 0) {
			// Electronic accounts are found by a substring test on the text of the whole response
			// list. An account is labelled "电子账户" if its number appears anywhere in that text;
			// otherwise its type label comes from Common.getBundle. For example, with accountNo
			// "6222" and a response whose text contains "6222", the label is the electronic one.
			String str = listEleAc.toString();
			for (int i = 0; i < listAccount.size(); i++) {
				String accountType = listAccount.get(i).get("accountType");
				String accountAlias = listAccount.get(i).get("accountAlias");
				listAccount.get(i).put("account_type_flag", accountType);
				// Both branches store the same formatted and raw account number, so a blank alias
				// changes nothing here. "account_name" still copies the alias, which may be blank
				// or null.
				if (StringUtil.isBlank(accountAlias)) {
					listAccount.get(i).put("accountformat", Common.getAccountFormate(listAccount.get(i).get("accountNo")));
					listAccount.get(i).put("account", listAccount.get(i).get("accountNo"));
				} else {
					listAccount.get(i).put("accountformat", Common.getAccountFormate(listAccount.get(i).get("accountNo")));
					listAccount.get(i).put("account", listAccount.get(i).get("accountNo"));
				}
				listAccount.get(i).put("account_name", listAccount.get(i).get("accountAlias"));
                if (str.contains(listAccount.get(i).get("accountNo"))) {
                    listAccount.get(i).put("account_type", "电子账户"); 
                } else {
                	listAccount.get(i).put("account_type", Common.getBundle("accountType", accountType)); 
                }

			}
		} else if (listAccount != null) {
			for (int i = 0; i < listAccount.size(); i++) {
				String accountType = listAccount.get(i).get("accountType");
				String accountAlias = listAccount.get(i).get("accountAlias");
				listAccount.get(i).put("account_type_flag", accountType);
				if (StringUtil.isBlank(accountAlias)) {
					listAccount.get(i).put("accountformat", Common.getAccountFormate(listAccount.get(i).get("accountNo")));
					listAccount.get(i).put("account", listAccount.get(i).get("accountNo"));
				} else {
					listAccount.get(i).put("accountformat", Common.getAccountFormate(listAccount.get(i).get("accountNo")));
					listAccount.get(i).put("account", listAccount.get(i).get("accountNo"));
				}
				listAccount.get(i).put("account_type", Common.getBundle("accountType", accountType));
				listAccount.get(i).put("account_name", listAccount.get(i).get("accountAlias"));
			}
		}
		return listAccount;
	}

	// 在按钮位置弹出"更多"操作菜单
	private void setSlidingDrawer(View parent) {
		// The inflated menu view and the dialog are kept in fields, so they are built only once
		// per activity instance.
		if (view == null) {
			view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.account_more_list, null);
		}
		if (dialog == null) {
			dialog = new AlertDialog.Builder(this).create();
		}
		// The content view is set after show() because the first show of an AlertDialog installs
		// its own layout, which would replace a view set earlier.
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setContentView(view);
		dialog.setContentView(view);
		// 获取对话框所在的窗体
		Window window = dialog.getWindow();
		// 设置x,y坐标
		WindowManager.LayoutParams lp = window.getAttributes();
		// With top-left gravity, lp.x and lp.y become offsets from the screen's top-left corner.
		// The menu's corner lands on the tapped button's corner: a button at screen position (900,
		// 60) places the menu at x 900, y 60.
		window.setGravity(Gravity.TOP | Gravity.LEFT);
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		lp.x = location[0];
		lp.y = location[1];
		window.setAttributes(lp);

		TextView tv_modify_name = (TextView) view.findViewById(R.id.tv_modify_name);
		TextView tv_account_loss = (TextView) view.findViewById(R.id.tv_account_loss);
		TextView tv_delete_account = (TextView) view.findViewById(R.id.tv_delete_account);
		TextView tv_query = (TextView) view.findViewById(R.id.tv_query);
		TextView tv_account_defult = (TextView) view.findViewById(R.id.tv_account_defult);

		// Listeners are attached again on each opening. Each one closes the dialog before starting
		// its screen with request code 11.
		tv_modify_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				Intent intent = new Intent();
				intent.setClass(ActivityAccountManager.this, ActivityAccountAnotherName.class);
				startActivityForResult(intent, 11);
			}
		});
		tv_account_loss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				Intent intent = new Intent();
				intent.setClass(ActivityAccountManager.this, ActivityAccountReportLoss.class);
				startActivityForResult(intent, 11);
			}
		});
		tv_delete_account.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				Intent intent = new Intent();
				intent.setClass(ActivityAccountManager.this, ActivityAccountDelete.class);
				startActivityForResult(intent, 11);

			}
		});

		tv_query.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				Intent intent = new Intent();
				intent.setClass(ActivityAccountManager.this, ActivityQueryLargeRecode.class);
				startActivityForResult(intent, 11);

			}
		});

		tv_account_defult.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				Intent intent = new Intent();
				intent.setClass(ActivityAccountManager.this, ActivityAccountSetupDefault.class);
				startActivityForResult(intent, 11);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The dialog is closed whenever this activity pauses, so the menu does not remain open
		// over the screen that was just started.
		if (dialog != null) {
			dialog.cancel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		// All key events are consumed; only back does anything, and it calls goback().
		return true;
	}

}
