/*
 * Shows a screen where the user picks several payers from one merged list: frequent contacts from
 * the server come first, then phone contacts read from the device contacts provider. onCreate sets
 * up the confirm button and calls aaLinkQuery. The response to that request stores commList and
 * then runs initData and initView. initData builds the header rows and starts the asynchronous
 * contacts query, whose callback binds the merged list to the adapter. initView wires up the
 * search box, the letter bar, row clicks and a floating letter overlay, which onDestroy removes.
 * Confirm returns the checked rows under payersList with result code 22.
 */
package com.gallalin.ui.aa.initiate;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.adapter.ContactPersonAdapter;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.aa.BusinessService;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.view.MyLetterListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择付款方界面：多选常用联系人及手机通讯录号码
 */
public class ActivityPayerlists4mp extends ActivityBase implements
		BusinessService {
	private ListView lv_aa_phone_info;
	private MyLetterListView letterListView;

	private TextView overlay;
	private MyAsyncQueryHandler asyncQueryHandler;
	private OverlayThread overlayThread;// 隐藏首字母提示
	private EditText et_search;
	private Handler handler;
	/**
	 * Reused on every confirm: it is cleared, then filled with one map per checked row holding
	 * customerNameCN and mobileNo.
	 */
	ArrayList<HashMap<String, String>> listNames;
	String searchInfo;
	/**
	 * Becomes true when a confirm pass finds a checked row; only then is the result returned.
	 */
	private boolean isChecked = false;
	/**
	 * Search results. Cleared and refilled on each query.
	 */
	List<PhoneInfo> lists = new ArrayList<PhoneInfo>();
	/**
	 * Frequent contacts from the server response; stays null when the response has no map or no
	 * listInfo.
	 */
	ArrayList<HashMap<String, String>> commList;
	ContactPersonAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aa_read_phoneinfo);
		listNames = new ArrayList<HashMap<String, String>>();
		setTitle(this.getResources().getString(R.string.AA_FQ));
		setBtnBack();
		setBtnTitleRight("确认", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Walks adapter.mChecked by index and reads the row at the same index in
				// adapter.lists, so both must describe the list currently bound.
				listNames.clear();
				for (int i = 0; i < adapter.mChecked.size(); i++) {
					if (adapter.mChecked.get(i)) {
						isChecked = true;
						HashMap<String, String> pl = null;
						pl = new HashMap<String, String>();
						pl.put("customerNameCN",
								adapter.lists.get(i).getPhoneName());
						pl.put("mobileNo",
								adapter.lists.get(i).getPhoneNumber());
						listNames.add(pl);
					}
				}
				// The selected payers travel as a serializable list under payersList with result
				// code 22; with nothing checked a hint dialog is shown instead.
				if (isChecked) {
					Intent intent = new Intent();
					intent.putExtra("payersList", listNames);
					gobackWithResult(22, intent);
				} else {
					Common.showHintDialog(TLApplication.currentActivity,
							"请先选中联系人");
				}

			}
		});
		// The screen is built only after the frequent-contact request answers, because that
		// callback runs initData and then initView.
		aaLinkQuery();
	}

	@Override
	protected void onDestroy() {
		// initView, and with it addView, runs only after the server response, so the overlay may
		// still be null or unattached here; it is removed only when it has a parent.
		if (overlay != null && overlay.getParent() != null) {
			WindowManager windowManager = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(overlay);
		}
		super.onDestroy();
	}

	@Override
	public void initView() {
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.addTextChangedListener(new EditTextChangListener() {

			@Override
			public void callRestult(CharSequence changeStr) {
				Log.i("a", "b----->" + "chenge");
				// Each text change refilters the list; asyncQueryHandler already exists because
				// initData runs before this listener is registered.
				serachKeyContacts(changeStr.toString());
			}
		});

		lv_aa_phone_info = (ListView) findViewById(R.id.lv_aa_phone_info);
		letterListView = (MyLetterListView) findViewById(R.id.MyLetterListView01);
		letterListView.setOnTouchingLetterChangedListener(new MyOnTouchingLetterListener());
		adapter = new ContactPersonAdapter(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		overlayThread = new OverlayThread();
		handler = new Handler();
		overlay = (TextView) inflater.inflate(R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);

		lv_aa_phone_info
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					// 点击整行时切换该行复选框的选中状态
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// Toggles the row's checkbox and stores the new state under the row
						// position, which the confirm handler reads back.
						CheckBox cb = (CheckBox) v
								.findViewById(R.id.list_select);
						if (cb.isChecked())
							cb.setChecked(false);
						else
							cb.setChecked(true);
						

						Log.i("a", "p=======>" + position);
						adapter.mChecked.put(position,cb.isChecked());
						Log.i("a", "p=======>" + cb.isChecked());
					}
				});

		// The letter overlay floats above the activity without taking touches or focus, so the
		// list underneath stays usable.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		// 获取WindowManager
		WindowManager windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	@Override
	public void initData() {
		// Rows are inserted at the front in reverse order; with frequent contacts A and B the list
		// grows [##] → [B, ##] → [A, B, ##] → [#, A, B, ##], and with no frequent contacts it
		// stays [##].
		List<PhoneInfo> list = new ArrayList<PhoneInfo>();
		PhoneInfo headerPhone = new PhoneInfo("##", "", "");
		list.add(0, headerPhone);
		if (commList != null && commList.size() != 0) {
			for (int i = commList.size() - 1; i >= 0; i--) {
				PhoneInfo phoneInfo = new PhoneInfo(commList.get(i).get(
						"customerNameCN"), commList.get(i).get("mobileNo"), "");
				list.add(0, phoneInfo);
			}
			PhoneInfo groupHeader = new PhoneInfo("#", "", "");
			list.add(0, groupHeader);
		}

		// The handler copies these rows and appends device contacts after them; its callback uses
		// adapter and lv_aa_phone_info, so initView must have set both by the time the result
		// arrives.
		asyncQueryHandler = new MyAsyncQueryHandler(getContentResolver(), list,
				new MyAsyncQueryHandler.ContactList() {

					@Override
					public void resultCall(List<PhoneInfo> lists) {
						adapter.bindData(lists);
						lv_aa_phone_info.setAdapter(adapter);
					}
				});

		Uri uri = Uri.parse("content://com.android.contacts/data/phones");
		String[] projection = { "_id", "display_name", "data1", "sort_key" };// 所要查询的列

		// Rows are sorted by the provider's sort_key with localized collation; the token and
		// cookie are not read back in onQueryComplete.
		asyncQueryHandler.startQuery(0, null, uri, projection, null, null,
				"sort_key COLLATE LOCALIZED asc");
	}

	/**
	 * 查询常用联系人，map中 turnPageBeginPos 开始页 turnPageShowNum 每页显示条数
	 */
	private void aaLinkQuery() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "AbnqfHCBjsdduUcXRceV";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "017001";
		rbi.log_opType = "4";
		// Paging starts at position 1 with a page size of 999999, so the whole frequent-contact
		// list comes back in one page.
		rbi.map.put("turnPageBeginPos", "1");
		rbi.map.put("turnPageShowNum", "999999");
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						// 网络完成关闭对话框
						Common.cancelLoading();
						// commList is taken only when both map and listInfo are present; either
						// way initData and initView run, so a response without a list still shows
						// the phone contacts.
						if ((responseBaseInfo.map) != null) {
							if (responseBaseInfo.listInfo != null) {
								commList = responseBaseInfo.listInfo;
							}
						}
						initData();
						initView();
					}
				});
	}

	/**
	 * 模糊搜索联系人
	 *
	 * @param searchInfo
	 */
	public void serachKeyContacts(String searchInfo) {
		Log.i("a", "===========serach========");

		Log.i("a", "=====" + searchInfo);
		Log.i("a", "c----->" + asyncQueryHandler.getContactList().toString());
		// A null query leaves the current list unchanged.
		if (searchInfo != null) {

			lists.clear();
			asyncQueryHandler.getContactList();

			// Blank text restores every row, including the # and ## header rows.
			if (StringUtil.isBlank(searchInfo)) {
				for (int index = 0; index < asyncQueryHandler.getContactList()
						.size(); index++) {
					lists.add(asyncQueryHandler.getContactList().get(index));
				}
				adapter.bindData(lists);
				adapter.notifyDataSetChanged();
			} else {
				for (int index = 0; index < asyncQueryHandler.getContactList()
						.size(); index++) {
					// Rows whose name or number contains the text are kept, as are the header rows
					// named # or ## with an empty number, so section titles survive filtering.
					if (asyncQueryHandler.getContactList().get(index)
							.getPhoneName().contains(searchInfo)) {
						lists.add(asyncQueryHandler.getContactList().get(index));
					} else if (asyncQueryHandler.getContactList().get(index)
							.getPhoneNumber().contains(searchInfo)) {
						lists.add(asyncQueryHandler.getContactList().get(index));
					} else if ("#".equals(asyncQueryHandler.getContactList()
							.get(index).getPhoneName())
							&& "".equals(asyncQueryHandler.getContactList()
									.get(index).getPhoneNumber())) {
						lists.add(asyncQueryHandler.getContactList().get(index));
					} else if ("##".equals(asyncQueryHandler.getContactList()
							.get(index).getPhoneName())
							&& "".equals(asyncQueryHandler.getContactList()
									.get(index).getPhoneNumber())) {
						lists.add(asyncQueryHandler.getContactList().get(index));
					}
				}
				// 结果末尾只剩通讯录分组标题时去掉
				int location = lists.size() - 1;
				// For example, if only frequent contact A matches, the kept rows are [#, A, ##];
				// the trailing ## is dropped, leaving [#, A].
				if (location >= 0
						&& "##".equals(lists.get(location).getPhoneName())
						&& "".equals(lists.get(location).getPhoneNumber())) {
					lists.remove(location);
				}

				adapter.bindData(lists);
				adapter.notifyDataSetChanged();

			}
		}

	}

	/**
	 * 滑动开始的时候显示弹出框
	 */
	class MyOnTouchingLetterListener implements
			MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(String s) {
			Log.i("a", "=================");
			// Only letters present in the adapter's index react; the list jumps to that letter's
			// first row and the overlay shows the section text at that position.
			if (adapter.getAlphaIndexer().get(s) != null) {
				int position = adapter.getAlphaIndexer().get(s);
				lv_aa_phone_info.setSelection(position);
				overlay.setText(adapter.getSections()[position]);
				overlay.setVisibility(View.VISIBLE);
				// Cancelling any pending hide before reposting keeps the overlay visible until one
				// second after the last letter change.
				handler.removeCallbacks(overlayThread);
				// 延迟一秒后执行，让overlay为不可见
				handler.postDelayed(overlayThread, 1000);
			}
		}

	}

	/**
	 * 设置overlay不可见
	 *
	 */
	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}

	}

}
