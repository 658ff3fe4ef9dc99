/*
 * Lists seven credit card services and opens the screen for the tapped one. The account list is
 * read once when the view is built, and every service checks it. An empty or null list shows the
 * add-card dialog instead of opening a screen. Each screen is started for a result with request
 * code 11.
 */
package com.gallalin.ui.creditcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallalin.R;
import com.gallalin.adapter.CommenAdapter;
import com.gallalin.info.AccountInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.creditCardAutoPay.ActivityCreditCardAutoPayIndex;
import com.gallalin.ui.creditCardElecBill.ActivityCreditCardElecBillIndex;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;

/*
 * 信用卡管理
 * **/
public class ActivityCreditCardManager extends ActivityBase {
	// 信用卡账号列表
	private ArrayList<String> accountList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_card_manager);
		initView();
	}

	private void initView() {

		accountList = new ArrayList<String>();
	    // The list is read once here and is not refreshed while this activity lives, so a card
	    // added elsewhere is seen only after the view is rebuilt.
	    accountList = AccountInfo.getCreditAccountList(AccountInfo.AccountList);
		setTitle(this.getResources().getString(R.string.CREDIT_CARD_MANAGER));
		setBtnBack();
		setBtnTitleRight();
		ListView lv_credit_card_manager = (ListView) findViewById(R.id.lv_credit_card_manager);
		// The adapter shows the labels from getQueryServiceList; their order must stay in step
		// with the case numbers in onItemClick.
		CommenAdapter ca = new CommenAdapter(this, getQueryServiceList());
		lv_credit_card_manager.setAdapter(ca);
		lv_credit_card_manager.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Positions 0-6 follow the services array: activation, new card password, password
				// change, loss report, bill management, automatic repayment, phone number change.
				switch (position) {
				case 0:
					// Activation opens ActivityCreditCardManagerActivateInput directly, so the
					// card-number step in ActivityCreditCardManagerActivate is skipped on this
					// path.
					if(accountList != null && accountList.size() != 0){
						intent.setClass(ActivityCreditCardManager.this,
								ActivityCreditCardManagerActivateInput.class);
						startActivityForResult(intent, 11);
					}else{
						ViewUtil.showCreditCardAddDailog(ActivityCreditCardManager.this);
					}
					break;
				case 1:
					if(accountList != null && accountList.size() != 0){
						intent.setClass(ActivityCreditCardManager.this,
								ActivityCreditCardNewPassword.class);
						startActivityForResult(intent, 11);
					}else{
						ViewUtil.showCreditCardAddDailog(ActivityCreditCardManager.this);
					}
					break;
				case 2:
					if(accountList != null && accountList.size() != 0){						
						intent.setClass(ActivityCreditCardManager.this,
								ActivityCreditCardFixPassword.class);
						startActivityForResult(intent, 11);
					}else{
						ViewUtil.showCreditCardAddDailog(ActivityCreditCardManager.this);
					}
					break;
				case 3:
					if(accountList != null && accountList.size() != 0){
						intent.setClass(ActivityCreditCardManager.this,
								ActivityCreditCardReportLoss.class);
						startActivityForResult(intent, 11);
					}else{
						ViewUtil.showCreditCardAddDailog(ActivityCreditCardManager.this);
					}
					break;
				case 4:
					if(accountList != null && accountList.size() != 0){
						intent.setClass(ActivityCreditCardManager.this, ActivityCreditCardElecBillIndex.class);
						startActivityForResult(intent, 11);
					}else{
						ViewUtil.showCreditCardAddDailog(ActivityCreditCardManager.this);
					}
					break;
				case 5:
					if(accountList != null && accountList.size() != 0){
						intent.setClass(ActivityCreditCardManager.this,
								ActivityCreditCardAutoPayIndex.class);
						startActivityForResult(intent, 11);
					} else {
						ViewUtil.showCreditCardAddDailog(ActivityCreditCardManager.this);
					}
					break;
				case 6:
					if(accountList != null && accountList.size() != 0){
						intent.setClass(ActivityCreditCardManager.this,
							ActivityCreditCardFixPhone.class);
						startActivityForResult(intent, 11);
					} else {
						ViewUtil.showCreditCardAddDailog(ActivityCreditCardManager.this);
					}
					break;
				}
			}
		});
	}

	/**
	 * Builds the labels in a fixed order, and position in this list is what onItemClick switches
	 * on; adding or moving a label also needs a matching case.
	 */
	private ArrayList<String> getQueryServiceList() {
		ArrayList<String> queryServiceList = new ArrayList<String>();
		String[] services = { "信用卡激活", "新卡设立密码", "信用卡密码修改", "信用卡口头挂失", "信用卡账单管理",
				"信用卡自动还款设置", "信用卡手机号码修改" };
		for (String service : services) {
			queryServiceList.add(service);
		}
		return queryServiceList;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The event must be non-null for back to call goback.
		if (event != null && keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		// Returning true consumes every key, back or not, so no key falls through to the default
		// handling.
		return true;
	}

}
