/*
 * Lets the user pick an electronic account to cancel, check its balance and choose where the
 * balance goes, then forwards everything to ActivityAcCancelConfirm. The account list comes from
 * the "list" extra or, failing that, from AccountBeen. Selecting an account in the spinner fires
 * requestAcCheck, which sets the balance and the isUpdate gate. For type "B" accounts the receiver
 * is picked from bound accounts in a popup (listBanks, initData). Other types use the
 * own-bank/other-bank tab fragments, which set bankFlag and fill the request map through setMap.
 */
package com.gallalin.ui.eletronic.cancel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.eletronic.AccountBeen;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.view.SelectAccountPopwindow;
import com.gallalin.view.TabIndifcationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityEletronicAcountCancel extends ActivityBase {

	protected List<HashMap<String, String>> mlistAcInfo = new ArrayList<HashMap<String, String>>();
	private SelectAccountPopwindow mpop;
	/**
	 * This list is bound to the popup once. It is refilled in place with clear/addAll and then
	 * nodifyDataChanged is called, rather than being replaced.
	 */
	List<HashMap<String, String>> listBanks = new ArrayList<HashMap<String, String>>();
	private Spinner mspAccount;
	private TextView mtvAmout;
	private TextView mtvAcceptAccount;
	/**
	 * It starts true, so the cancel button works before the first balance reply. A failed balance
	 * query sets it false and blocks the button until a later query succeeds.
	 */
	private boolean isUpdate = true;
	private String accountNo;
	private String customerName;
	private String accountType;
	private String recvAccount;
	private String recAccountName;
	private String recAccountOpenNode;
	private String recAccountOpenBank;
	private LinearLayout mtrAcceptAccount2;
	private String offlineBalance;
	/**
	 * For type "B" accounts this comes from the chosen bound account's accFlag in initData.
	 * Otherwise it follows the selected tab: "0" for the first, "1" for the second.
	 */
	private String bankFlag;
	public List<HashMap<String, String>> listAccounts;
	private LinearLayout llAccount3;
	/**
	 * This is the tab fragment currently shown. It is cast to FragmentOwnBank or FragmentOtherBank
	 * by bankFlag.
	 */
	private Fragment currentFragment;
	private int currentIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eletronic_ac_cancel);
		setTitleWithId(R.string.ELETRONIC_CANCEL_TITLE);
		setBtnBack();
		setBtnRightForBg(R.drawable.home_eletronic);
		listAccounts = (List<HashMap<String, String>>) getIntent()
				.getSerializableExtra("list");
		currentIndex = getIntent().getIntExtra("accountIndex", 0);
		// Without the "list" extra, both the list and the index come from AccountBeen, and any
		// "accountIndex" extra is ignored.
		if (listAccounts == null) {
			listAccounts = AccountBeen.getAccountList();
			currentIndex = AccountBeen.getAccountIndex();
		}
		initView();
		initTabBank();
	}

	public void requestAcCheck(String accountNo) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "JihvhkGzYkbclXGJZKOU";
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "001008";
		rbi.map.put("accountNo", accountNo);
		Common.showLoading(ActivityEletronicAcountCancel.this);
		// Clears the balance so the previous account's value is not shown while the reply is
		// pending.
		mtvAmout.setText("");
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {

					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {

						Common.cancelLoading();
						if ("0".equals(responseBaseInfo.map.get("ec"))) {
							offlineBalance = responseBaseInfo.map
									.get("offlineBalance");
							mtvAmout.setText(offlineBalance);
							// A blank or "0.0" reply is normalised to "0.0", the exact string the
							// confirm and result screens test. For example, an empty balance
							// displays "0.0" and hides both receiving-account areas. A non-zero
							// balance leaves visibility as onItemSelected set it.
							if (StringUtil.isBlank(offlineBalance)
									|| "0.0".equals(offlineBalance)) {
								mtvAmout.setText("0.0");
								mtrAcceptAccount2.setVisibility(View.GONE);
								llAccount3.setVisibility(View.GONE);
							}
							isUpdate = true;
						} else {
							// On an error code the em text is shown, and the cancel button does
							// nothing until another account check succeeds.
							isUpdate = false;
							Common.showHintDialog(
									ActivityEletronicAcountCancel.this,
									responseBaseInfo.map.get("em"));
						}
					}
				});
	}

	public void initView() {

		mspAccount = (Spinner) findViewById(R.id.sp_acount);
		mtvAmout = (TextView) findViewById(R.id.tv_amout);
		mtvAcceptAccount = (TextView) findViewById(R.id.tv_accpet_account);

		llAccount3 = (LinearLayout) findViewById(R.id.ll_account3);

		mtrAcceptAccount2 = (LinearLayout) findViewById(R.id.tr_tvAccount);
		// 设置下拉选择列表数据
		ArrayAdapter<String> mspPayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, Common.getArray(
						"accountNo", listAccounts));
		mspPayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mspAccount.setAdapter(mspPayAdapter);
		mspAccount
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					List<HashMap<String, String>> listBank;

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						HashMap<String, String> map = listAccounts
								.get(position);
						accountNo = map.get("accountNo");
						// The request is sent before the visibility changes below. For a zero
						// balance its reply arrives afterwards and hides the rows shown here.
						requestAcCheck(accountNo);
						customerName = map.get("customerName");
						accountType = map.get("accountType");
						// A "B" account's receivers come from its bindAccountsJson. The popup row
						// is shown, the tab area is hidden, and the first bound account is
						// preselected.
						if ("B".equals(accountType)) {
							listBank = Common.getListFromJsonStr(listAccounts
									.get(position).get("bindAccountsJson"));
							listBanks.clear();
							listBanks.addAll(listBank);
							mpop.nodifyDataChanged();
							mtrAcceptAccount2.setVisibility(View.VISIBLE);
							llAccount3.setVisibility(View.GONE);
							initData(0);
						} else {
							// The flag is taken from whichever tab is showing when the account is
							// selected.
							bankFlag = currentFragment instanceof FragmentOtherBank ? "1" : "0";
							mtrAcceptAccount2.setVisibility(View.GONE);
							llAccount3.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		// 设置绑定账户下拉选择列表数据
		mpop = SelectAccountPopwindow
				.getInstance(
						getParent(),
						getResources().getString(
								R.string.ELETRONIC_AC_POP_TITLE1));
		mpop.bindData(listBanks, 0);
		// Selecting the starting account triggers onItemSelected for it. currentIndex must be a
		// valid position in listAccounts.
		mspAccount.setSelection(currentIndex);
		mpop.setOnItemSelectListener(new SelectAccountPopwindow.OnItemSelect() {
			@Override
			public void itemSelect(View view, int position, long id) {
				initData(position);
			}
		});
		mtvAcceptAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mpop.togglePopwindow(v);
			}
		});

		Button btnAccountCancel = (Button) findViewById(R.id.btn_account_cancel);
		btnAccountCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While isUpdate is false, the click is ignored.
				if (isUpdate) {
					Intent intent = new Intent(
							ActivityEletronicAcountCancel.this,
							ActivityAcCancelConfirm.class);
					HashMap<String, String> mapParams = new HashMap<String, String>();
					mapParams.put("accountNo", accountNo);
					mapParams.put("customerName", customerName);
					mapParams.put("offlineBalance",
							mtvAmout.getText().toString().trim());
					// "B" accounts use the receiver fields set by initData.
					if ("B".equals(accountType)) {
						mapParams.put("acceptAccount", recvAccount);
						mapParams.put("acceptAccountName", recAccountName);
						mapParams.put("acceptBankNo", recAccountOpenNode);
						mapParams.put("acceptBank", recAccountOpenBank);
					} else {
						// A non-"B" account with a non-zero balance asks the visible fragment to
						// add receiving fields. A false return from setMap stops the click. With a
						// zero balance no receiving fields are added.
						if (!mtvAmout.getText().toString().trim()
								.equals("0.0")) {
							if ("0".equals(bankFlag)) {
								if (!((FragmentOwnBank) currentFragment)
										.setMap(mapParams)) {
									return;
								}
							} else {
								if (!((FragmentOtherBank) currentFragment)
										.setMap(mapParams)) {
									return;
								}
							}

						}
					}
					mapParams.put("accountType", accountType);
					// bankFlag comes from accFlag for "B" accounts. For other accounts it comes
					// from the selected tab.
					mapParams.put("bankFlag", bankFlag);
					// The confirm screen reads this HashMap back as its "map" extra.
					intent.putExtra("map", mapParams);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Acts only for "B" accounts. The bounds check accepts 0 to size-1. With two bound accounts,
	 * positions 0 and 1 fill the fields, while 2 or -1 clear them. An empty list makes initData(0)
	 * clear everything.
	 */
	private void initData(int position) {
		if ("B".equals(accountType)) {
			if (position >= 0 && position <= listBanks.size()
					&& position != listBanks.size()) {
				recvAccount = listBanks.get(position).get("bindAccount");
				recAccountName = listBanks.get(position).get("bindAccountName");
				recAccountOpenNode = listBanks.get(position).get(
						"accountOpenNode");// 接收银行的行号
				mtvAcceptAccount.setText(recvAccount);
				recAccountOpenBank = listBanks.get(position).get(
						"accountOpenNodeName");// 接收银行的名称
				// An accFlag of "0" gives bankFlag "0", and any other value gives "1". The entry
				// must have accFlag, because equals is called on it.
				if (listBanks.get(position).get("accFlag").equals("0")) {
					bankFlag = "0";// 行内标志
				} else {
					bankFlag = "1";
				}
			} else {
				recvAccount = "";
				recAccountName = "";
				recAccountOpenNode = "";
				recAccountOpenBank = "";
				mtvAcceptAccount.setText("");

			}
		}
	}

	/**
	 * Tab 0 is the own-bank fragment, added immediately with bankFlag "0". Tab 1 is the other-bank
	 * fragment.
	 */
	private void initTabBank() {
		TabIndifcationView tabs = (TabIndifcationView) findViewById(R.id.tab_groups);
		String[] items = { "本行账户", "他行账户" };
		tabs.addItem(items);
		final FragmentOwnBank fragmentOwnBank = new FragmentOwnBank();
		final FragmentOtherBank fragmentOtherBank = new FragmentOtherBank();

		final FragmentManager fm = getSupportFragmentManager();
		fm.beginTransaction().add(R.id.fl_content, fragmentOwnBank).commit();
		currentFragment = fragmentOwnBank;
		bankFlag = "0";
		tabs.setOnSelectChangeListener(new TabIndifcationView.onSelectChangeListener() {

			@Override
			public void onCheckedChange(RadioGroup groups, int position) {
				switch (position) {
				case 0:
					// Each fragment is added on first use and afterwards only hidden or shown, so
					// both instances and their views are kept while switching tabs.
					if (!fragmentOwnBank.isAdded()) {
						fm.beginTransaction()
								.add(R.id.fl_content, fragmentOwnBank)
								.hide(currentFragment).commit();
					} else {
						fm.beginTransaction().hide(currentFragment)
								.show(fragmentOwnBank).commit();
					}
					// currentFragment and bankFlag are updated together, which the casts in the
					// cancel button rely on.
					currentFragment = fragmentOwnBank;
					bankFlag = "0";
					break;
				case 1:
					if (!fragmentOtherBank.isAdded()) {
						fm.beginTransaction()
								.add(R.id.fl_content, fragmentOtherBank)
								.hide(currentFragment).commit();
					} else {
						fm.beginTransaction().hide(currentFragment)
								.show(fragmentOtherBank).commit();
					}
					currentFragment = fragmentOtherBank;
					bankFlag = "1";
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to the current fragment only when bankFlag is "1".
		if ("1".equals(bankFlag)) {
			((FragmentOtherBank) currentFragment).onActivityResult(requestCode,
					resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through goback(). Other keys return false without calling the superclass
		// handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// The popup is dismissed before the activity is torn down.
		mpop.disPopwindow();
		super.onDestroy();
	}

}
