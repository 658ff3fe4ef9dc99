/*
 * Lets the user pick quick or normal transfer-out, enter an amount no larger than that mode's
 * balance, and move on to ActivityWealthTransferOutConfirm. onCreate only lays out the page and
 * starts the business check. Views are wired in initViewafterCheck from the serializable "map"
 * extra, which holds account, quick_amount and normal_amount. The listeners share availableAmount,
 * isQuickFlag and isClear, and confirm adds amount and OpType to the same map before forwarding
 * it.
 */
package com.gallalin.ui.wealth;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBaseBussinessClode;
import com.gallalin.ui.aa.initiate.EditTextChangListener;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

public class ActivityWealthTransferOut extends ActivityBaseBussinessClode {

	/**
	 * True while quick mode is selected. The page starts in quick mode, and this flag decides
	 * OpType on confirm.
	 */
	boolean isQuickFlag = true;
	/**
	 * Balance of the selected mode, kept as the raw map string. It fills the field when "transfer
	 * all" is checked and caps the amount on confirm.
	 */
	String availableAmount;
	HashMap<String, String> map;
	/**
	 * Whether unchecking "transfer all" also empties the field. It is false when the uncheck came
	 * from the user typing a different amount.
	 */
	private boolean isClear = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.wealth_transfer_out);
		setTitle(getResources().getString(R.string.WEALTH_OUT));
		setBtnBack();
		setBtnTitleRight();
		requestCheckBussinessClosed("012206");
	}
	
	@Override
	public void initViewafterCheck() {
		Common.cancelLoading();
		initData();
	}
	private void initData() {
		
	
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		
		String quick_amount = map.get("quick_amount");
		String normal_amount = map.get("normal_amount");
		
		TextView tv_account = (TextView)findViewById(R.id.tv_account);
		tv_account.setText(map.get("account"));
		
		final TextView tv_amount = (TextView)findViewById(R.id.tv_amount);
		availableAmount = quick_amount;
		tv_amount.setText(Common.amountFormat(availableAmount));
		
		final EditText et_amount = (EditText)findViewById(R.id.et_amount);
		ViewUtil.EditAmount(et_amount);
		final CheckBox ck_transfer_all = (CheckBox)findViewById(R.id.ck_transfer_all);
		
		// An edit that no longer equals the reduced balance unchecks "transfer all" but keeps the
		// text. For example, with 100.00 available and the box checked, typing 50 sets isClear
		// false, so the uncheck below leaves 50 in the field.
		et_amount.addTextChangedListener(new EditTextChangListener () {
			
			@Override
			public void callRestult(CharSequence changeStr) {
				String avail = availableAmount;
				String change = changeStr.toString();
				if(!change.trim().equals(String.valueOf(Common.amountReduction(avail)).trim())){
					isClear = false;
					ck_transfer_all.setChecked(false);
				}
				
			}
		});
		
		ck_transfer_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					ck_transfer_all.setBackgroundResource(R.drawable.switch_on);
					et_amount.setText(availableAmount);
					// Set after setText, because setText fires the text callback above, which may
					// have set it false.
					isClear = true;
				} else {
					ck_transfer_all.setBackgroundResource(R.drawable.switch_off);
					if(isClear){
						et_amount.setText("");
					}
				}
			}
		});
		
		final RelativeLayout rl_quick = (RelativeLayout)findViewById(R.id.rl_quick);
		final ImageView iv_quick = (ImageView) findViewById(R.id.iv_quick);
		
		final RelativeLayout rl_normal = (RelativeLayout)findViewById(R.id.rl_normal);
		final ImageView iv_normal = (ImageView) findViewById(R.id.iv_normal);
		
		rl_quick.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only a real switch from normal mode swaps the markers and the balance. A checked
				// box then refills the field in either case.
				if (!isQuickFlag) {
					iv_normal.setVisibility(View.GONE);
					iv_quick.setVisibility(View.VISIBLE);
					availableAmount = quick_amount;
					tv_amount.setText(Common.amountFormat(availableAmount));
					isQuickFlag = true;
				}
				if (ck_transfer_all.isChecked()) {
					et_amount.setText(availableAmount);
				}
			}
		});
		
		rl_normal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Mirror of the quick row: it acts only when leaving quick mode, so tapping the
				// selected row changes nothing but the refill.
				if (isQuickFlag) {
					iv_quick.setVisibility(View.GONE);
					iv_normal.setVisibility(View.VISIBLE);
					availableAmount = normal_amount;
					tv_amount.setText(Common.amountFormat(availableAmount));
					isQuickFlag = false;
				}
				if (ck_transfer_all.isChecked()) {
					et_amount.setText(availableAmount);
				}
			}
		});
		
		Button btn_confirm = (Button)findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewUtil.hideSysKeyboard(ActivityWealthTransferOut.this);
				String amount = et_amount.getText().toString();
				
				if (StringUtil.isBlank(amount)) {
					Common.showHintDialog(ActivityWealthTransferOut.this, "请输入转出金额！");
				} else {
					// CheckAmount1 gives null for a bad format, the marker "zero" for a zero
					// amount, and otherwise the amount string that is stored below.
					amount = Common.CheckAmount1(amount);
					if (amount == null) {
						Common.showHintDialog(ActivityWealthTransferOut.this, "金额格式不正确");
					} else {
						if ("zero".equals(amount)) {
							Common.showHintDialog(ActivityWealthTransferOut.this, "金额不能为0，请重新输入！");
						} else {
							// Only a result of -1, meaning the entered amount is above
							// availableAmount, is rejected; any other result passes.
							if (-1 == Common.compareAmount(availableAmount, amount)) {
								Common.showHintDialog(ActivityWealthTransferOut.this, "转出金额大于可用金额，请重新输入");
							} else {
								et_amount.setText("");
								
								// Mutates the map taken from the intent; the confirm page reads
								// amount and OpType from it.
								map.put("amount", amount);
								// "2" = quick transfer, "1" = normal transfer
								map.put("OpType", isQuickFlag ? "2" : "1");
								Intent intent = new Intent();
								intent.putExtra("map", map);
								intent.setClass(ActivityWealthTransferOut.this, ActivityWealthTransferOutConfirm.class);
								startActivity(intent);
							}
						}
					}
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is consumed by returning true; only back navigates.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		return true;
	}
}
