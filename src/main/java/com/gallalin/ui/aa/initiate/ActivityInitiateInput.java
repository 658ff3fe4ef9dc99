/*
 * Collects the inputs for starting an AA collection: reason, total amount, receiving account, end
 * date, whether the user pays a share, and a payer list. Once the business-availability check
 * passes, initView wires the screen. Payers come back from other screens through onActivityResult.
 * Server-checked payers are sorted into listRight and listError, then merged into listPersons for
 * the adapter, with splitMap as a separator row. On submit the inputs are validated and the
 * per-person amount is computed; requestCheckAccState then checks the receiving account before the
 * confirm screen starts with the payee map and the selected payers.
 */
package com.gallalin.ui.aa.initiate;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.adapter.AAPayeeListAdapter;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityBaseBussinessClode;
import com.gallalin.ui.aa.ActivityAAIndex;
import com.gallalin.ui.aa.BusinessService;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class ActivityInitiateInput extends ActivityBaseBussinessClode
		implements BusinessService {

	/**
	 * Adapter over listPersons; its mChecked flags are read by index against listPersons on
	 * submit, so the two must stay in step.
	 */
	AAPayeeListAdapter aaPayeeAdapter;
	/**
	 * Set to the first signed account in initView and replaced by the popup choice; sent in both
	 * the account check and the payee map.
	 */
	private String account;
	private Button btn_next;
	private ImageView iv_reason;
	private LinearLayout add_payer;
	private TextView tv_add_self;// 添加自己
	private TextView tv_end_date;// 截止日期
	private CheckBox ck_has_self;// 是否包含自己
	private EditText et_reason;// 收款理由
	private EditText et_all_amt;// 收款总金额
	private TextView sp_account;// 收款账号
	private ListView lv_aa_payee_mgt_query;// 收款人名单
	ArrayList<HashMap<String, String>> selectedPersons;// 选中的付款人
	ArrayList<HashMap<String, String>> listPersons;// 收款人名单
	/**
	 * Both lists only grow in the shown code, and listPersons is rebuilt from them after each
	 * result.
	 */
	ArrayList<HashMap<String, String>> listRight;// 校验通过的付款人
	ArrayList<HashMap<String, String>> listError;// 校验未通过的付款人
	/**
	 * Separator row, added to listPersons between verified and failed payers only when listError
	 * is non-empty.
	 */
	HashMap<String, String> splitMap = new HashMap<String, String>();
	private String flagLogin = null;
	/**
	 * Reused on every submit; each put overwrites the previous attempt's value for that key before
	 * the map goes to the confirm screen.
	 */
	HashMap<String, String> payeeMap = new HashMap<String, String>();
	RelativeLayout relative_content = null;

	@Override
	protected void onCreate(Bundle ins) {
		super.onCreate(ins);
		setContentView(R.layout.aa_launch_input);
		setTitle(getResources().getString(R.string.AA_FQ));
		setBtnTitleRight();
		// Binds every view and creates the lists that initView and the result handlers use, so it
		// must run before the business check can lead to initView.
		initData();
		setBtnBack();
		requestCheckBussinessClosed("017001");
	}

	@Override
	public void initViewafterCheck() {
		// Dismisses the loading indicator, then wires the screen.
		Common.cancelLoading();
		initView();
	}

	/**
	 * 查询
	 */
	private void checkBussinessClosed() {
		RequestBaseInfo rbi = Common.getRequestBaseInfo("017001");
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						// The screen is only built when checkBusinessOpen returns true for the
						// 017001 response.
						if (Common.checkBusinessOpen(responseBaseInfo,
								ActivityInitiateInput.this,
								ActivityAAIndex.class)) {
							Common.cancelLoading();
							initView();
						}
					}
				});

	}

	/*
	 * 事件处理
	 */
	public void initView() {
		ArrayList<String> signAccounts = AccountInfo
				.getHaveSignAccountList(AccountInfo.AccountList);
		// With no signed account, the content is hidden and ViewUtil.goback returns to
		// ActivityAAIndex with the commVersionTransfer dictionary text; none of the listeners
		// below get set.
		if (signAccounts == null || signAccounts.size() == 0) {// 没有签约

			relative_content.setVisibility(View.GONE);
			Intent intent = new Intent();
			ViewUtil.goback(Common.getDict("commVersionTransfer"), intent, this, ActivityAAIndex.class);
		} else {
			iv_reason.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(TLApplication.currentActivity)
							.setTitle("收款理由")
							.setItems(R.array.select_dialog_items,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// which is the tapped row's index in the same
											// select_dialog_items array, so that item's text
											// replaces the reason.
											String[] items = getResources()
													.getStringArray(
															R.array.select_dialog_items);
											et_reason.setText(items[which]);
										}
									}).create().show();
				}
			});

			ck_has_self.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						ck_has_self.setBackgroundResource(R.drawable.switch_on);
					} else {
						ck_has_self.setBackgroundResource(R.drawable.switch_off);
					}
				}
			});

			// 收款账号
			ArrayList<String> accountList = AccountInfo
					.getHaveSignAccountList(AccountInfo.AccountList);
			// The branch above ensures the list is non-empty, so index 0 is a safe default.
			account = accountList.get(0);
			sp_account.setText(account);
			// Popup positions map one to one onto accountList indices, so position selects the
			// account directly.
			initPopWindow(this, "请选择收款账号", 0, accountList, new ActivityBase.onItemClick() {
				@Override
				public void onItemClickListener(String data, int position) {
					account = accountList.get(position);
					sp_account.setText(account);
				}
			});
			sp_account.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopWindow.togglePopwindow(v);
				}
			});

			// 截止日期
			ViewUtil.setDatePickerButton(this, tv_end_date);
			// The default deadline of seven days from today passes the submit check, which
			// requires days >= 0.
			tv_end_date.setText(DateUtil.formatDate(DateUtil.addDate(DateUtil.getCurrentDate(), 7)));

			// 收款人
			// 添加自己
			tv_add_self.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					et_all_amt.clearFocus();
					Intent intent = new Intent();
					intent.setClass(TLApplication.currentActivity, ActivityAddPayer.class);
					// Both payer screens use request code 12; onActivityResult tells them apart by
					// resultCode 21 or 22 instead.
					startActivityForResult(intent, 12);
				}
			});

			add_payer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(TLApplication.currentActivity, ActivityPayerlists4mp.class);
					startActivityForResult(intent, 12);
				}
			});

			aaPayeeAdapter = new AAPayeeListAdapter(listPersons, this);
			lv_aa_payee_mgt_query.setAdapter(aaPayeeAdapter);

			/**
			 * 发起 提交
			 */
			btn_next.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String reason = et_reason.getText().toString();
					String all_amt = et_all_amt.getText().toString();
					ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
					// A null result is reported as a format error and "zero" as a zero amount; any
					// other result is parsed below as the total.
					all_amt = Common.CheckAmount1(all_amt);
					if (StringUtil.isBlank(reason)) {
						Common.showHintDialog(TLApplication.currentActivity, "请输入收款理由");
					} else if (StringUtil.isBlank(et_all_amt.getText().toString())) {
						Common.showHintDialog(TLApplication.currentActivity, "请输入收款总金额");
					} else if (all_amt == null) {
						Common.showHintDialog(TLApplication.currentActivity, "金额格式不正确");
					} else if ("zero".equals(all_amt)) {
						Common.showHintDialog(TLApplication.currentActivity, "金额不能为0，请重新输入！");
					} else {
						String end_date = tv_end_date.getText().toString()
								.trim();
						// Dashes are stripped so the end date has the same dash-free form as
						// current_date.
						end_date = end_date.replaceAll("-", "");
						String current_date = DateUtil.formatDate(DateUtil.getCurrentDate(), "yyyyMMdd");
						int days = DateUtil.getdays(current_date, end_date);

						// Zero, meaning a deadline of today, is accepted.
						if (days >= 0) {
							// 获取选择的list
							selectedPersons.clear();
							// mChecked only holds flags for verified payers, which come first in
							// listPersons, so index i matches in both lists and the separator and
							// failed payers can never be selected.
							for (int i = 0; i < aaPayeeAdapter.mChecked.size(); i++) {
								if (aaPayeeAdapter.mChecked.get(i)) {
									selectedPersons.add(listPersons.get(i));
								}
							}
							if (selectedPersons == null
									|| selectedPersons.size() == 0) {
								Common.showHintDialog(TLApplication.currentActivity, "请选择付款人");
								return;
							}

							Intent intent = new Intent();
							payeeMap.put("recAccount", account);
							payeeMap.put("payUse", reason);
							payeeMap.put("totalAmt", all_amt);

							// Stored as displayed, with dashes, unlike the stripped copy used for
							// the check.
							payeeMap.put("endDate", tv_end_date.getText().toString());

							Integer totalNumberInt = selectedPersons.size();
							// 判断是否包含自己
							if (ck_has_self.isChecked()) {
								// selFlag is "0" when the user's own share is included, and the
								// head count then grows by one.
								payeeMap.put("selFlag", "0");
								totalNumberInt += 1;
							} else {
								payeeMap.put("selFlag", "1");
							}

							payeeMap.put("totalNumber", totalNumberInt.toString());
							Double textDouble = new Double(all_amt);
							// Example: 100 with two selected payers plus self gives 100 / 3 =
							// 33.333…, shown as "33.33"; without self, 100 / 2 gives "50.00".
							Double childTextDouble = textDouble / totalNumberInt;
							DecimalFormat df = new DecimalFormat("#####0.00");
							payeeMap.put("payAmt", df.format(childTextDouble));
							intent.putExtra("map", payeeMap);
							intent.putExtra("listPersons", selectedPersons);
							intent.setClass(TLApplication.currentActivity, ActivityInitiateConfirm.class);							
							// The confirm screen opens only after this account check succeeds.
							requestCheckAccState(intent);

						} else {
							Common.showHintDialog(TLApplication.currentActivity, "截止日期必须大于等于当天日期");
						}
					}
				}
			});

		}
	}

	public void initData() {
		flagLogin = getIntent().getStringExtra("flagLogin");
		View header = getLayoutInflater().inflate(R.layout.aa_launch_input_head, null);
		et_reason = (EditText) header.findViewById(R.id.et_reason);
		et_all_amt = (EditText) header.findViewById(R.id.et_all_amt);
		ViewUtil.EditAmount(et_all_amt);
		ViewUtil.EditHintGone(et_reason);
		ViewUtil.EditControlChr(TLApplication.currentActivity, et_reason, 60);
		ck_has_self = (CheckBox) header.findViewById(R.id.ck_has_self);
		sp_account = (TextView) header.findViewById(R.id.sp_account);// 收款账号
		tv_add_self = (TextView) header.findViewById(R.id.tv_add_self);
		add_payer = (LinearLayout) header.findViewById(R.id.add_payer);
		iv_reason = (ImageView) header.findViewById(R.id.iv_reason);
		tv_end_date = ((TextView) header.findViewById(R.id.tv_end_date));
		lv_aa_payee_mgt_query = (ListView) findViewById(R.id.lv_aa_payee_mgt_query);
		lv_aa_payee_mgt_query.addHeaderView(header);
		relative_content = (RelativeLayout) findViewById(R.id.relative_content);

		btn_next = (Button) findViewById(R.id.btn_next);

		listPersons = new ArrayList<HashMap<String, String>>();
		selectedPersons = new ArrayList<HashMap<String, String>>();
		listRight = new ArrayList<HashMap<String, String>>();
		listError = new ArrayList<HashMap<String, String>>();
		// 列表#号前是正确的收款人
		// #号之后是错误的收款人
		splitMap.put("customerNameCN", "#");
	}

	private void checkAALinkListRequest(
			ArrayList<HashMap<String, String>> listInfo) {

		// Two payers give mobileA|nameA|0#mobileB|nameB|0#, one segment per payer with a trailing
		// #.
		StringBuffer aaPayStringBuffer = new StringBuffer();
		for (int i = 0; i < listInfo.size(); i++) {
			aaPayStringBuffer
					.append(listInfo.get(i).get("mobileNo"))
					.append("|")
					.append(listInfo.get(i)
							.get("customerNameCN"))
					.append("|").append("0")
					.append("#");// 手机号|姓名|0#
		}

		RequestBaseInfo rbi = new RequestBaseInfo();
		// A new RequestBaseInfo may lack a map, so one is created before AAPayString is put.
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "QjOuxDHkxkoddQaQimMf";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "017001";
		rbi.log_opType = "4";

		rbi.map.put("AAPayString", aaPayStringBuffer.toString());
		Common.showLoading(ActivityInitiateInput.this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						Common.cancelLoading();

						// The known verified and failed numbers are joined as #mobile strings
						// before any row is added, so response rows already listed are skipped.
						StringBuffer s1stringBuffer = new StringBuffer();
						for (int i = 0; i < listRight.size(); i++) {
							s1stringBuffer.append("#").append(
									listRight.get(i).get("mobileNo"));
						}
						String s1String = s1stringBuffer.toString();
						StringBuffer s2stringBuffer = new StringBuffer();
						for (int i = 0; i < listError.size(); i++) {
							s2stringBuffer.append("#").append(
									listError.get(i).get("mobileNo"));
						}
						String s2String = s2stringBuffer.toString();
						// Nothing changes unless both the response map and listInfo are present.
						if (responseBaseInfo.map != null
								&& responseBaseInfo.listInfo != null) {
							for (int i = 0; i < responseBaseInfo.listInfo
									.size(); i++) {
								String rem = responseBaseInfo.listInfo.get(i)
										.get("rem");

								// A rem of "--" or blank marks a verified payer; any other rem
								// sends the row to listError.
								if ("--".equals(rem) || StringUtil.isBlank(rem)) {
									if (s1String
											.contains(responseBaseInfo.listInfo
													.get(i).get("mobileNo"))) {
										continue;
									}
									listRight.add(responseBaseInfo.listInfo
											.get(i));
								} else {
									if (s2String
											.contains(responseBaseInfo.listInfo
													.get(i).get("mobileNo"))) {
										continue;
									}
									listError.add(responseBaseInfo.listInfo
											.get(i));
								}
							}
							// Rebuilt from scratch with verified payers first, all re-checked,
							// then the separator and failed payers. Example: 2 verified and 1
							// failed give 4 rows, with mChecked [true, true].
							listPersons.clear();
							aaPayeeAdapter.mChecked.clear();

							listPersons.addAll(listRight);
							for (int j = 0; j < listRight.size(); j++) {
								aaPayeeAdapter.mChecked.add(true);
							}
							if (listError != null && listError.size() != 0) {
								listPersons.add(splitMap);
								listPersons.addAll(listError);
							}

							aaPayeeAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	private void requestCheckAccState(final Intent intent) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "iTwOuTuggNGOIFoeRdtV";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "017001";
		rbi.log_opType = "4";

		// Checks the chosen receiving account with flag "2" and the holder name looked up from the
		// account number.
		rbi.map.put("accountNo", account);
		rbi.map.put("flag", "2");
		rbi.map.put("CustName", Common.getAccountNameByNo(account));
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						Common.cancelLoading();
						// ec "0" opens the confirm screen with request code 11; any other code
						// shows the server's em text and the user stays here.
						if ("0".equals(responseBaseInfo.map.get("ec"))) {
							startActivityForResult(intent, 11);
						} else {
							Common.showHintDialog(TLApplication.currentActivity,
									responseBaseInfo.map.get("em"));
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Built first so that a returned payer whose mobileNo is already in listRight is not added
		// twice.
		StringBuffer ssstringBuffer = new StringBuffer();
		for (int i = 0; i < listRight.size(); i++) {
			ssstringBuffer.append("#").append(listRight.get(i).get("mobileNo"));
		}
		String ss = ssstringBuffer.toString();
		// 添加自己 21
		if (resultCode == 21) {
			HashMap<String, String> map = (HashMap<String, String>) data.getSerializableExtra("map");
			if (map != null) {
				if (ss.contains(map.get("mobileNo"))) {
					// 已存在
				} else {
					listRight.add(map);
					aaPayeeAdapter.mChecked.add(true);
				}
				// The list is rebuilt even when the payer already existed, keeping the separator
				// and failed payers after the verified ones.
				listPersons.clear();
				listPersons.addAll(listRight);

				if (listError != null && listError.size() != 0) {
					listPersons.add(splitMap);
					listPersons.addAll(listError);
				}
				aaPayeeAdapter.notifyDataSetChanged();
			}
			// 付款人列表 22
		} else if (resultCode == 22) {
			// Payers from the list screen are not added directly; the server check sorts them into
			// listRight or listError.
			ArrayList<HashMap<String, String>> listInfo = (ArrayList<HashMap<String, String>>) data
					.getSerializableExtra("payersList");
			checkAALinkListRequest(listInfo);
		}
	}

	/**
	 * 按返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returns true for every key code, so keys other than back are swallowed too.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		return true;
	}
}
