/*
 * Builds the transfer-out form after a business-status check with code "012403". The form is built
 * in initViewafterCheck, not in onCreate. The user picks quick or normal withdrawal, and each mode
 * has its own limit from map. A switch fills in the whole limit, and Next validates the input
 * before sending map, with amount and OpType added, to ActivityLqbTransferOutConfirm. The
 * listeners stay in step through the shared fields availableAmount, isQuickFlag and isClear.
 */
package com.gallalin.ui.lqb;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBaseBussinessClode;
import com.gallalin.ui.aa.initiate.EditTextChangListener;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

public class ActivityLqbTransferOut extends ActivityBaseBussinessClode {
	// 标志
	boolean isQuickFlag = true;// 标志哪种提现

	/**
	 * This says whether unchecking the switch should empty the field, and it becomes false once
	 * the field holds anything other than the full limit.
	 */
	private boolean isClear = true;
	/**
	 * While true, the next tap on rl_guize shows lin_rule; each tap flips it.
	 */
	private boolean isExpanded = true;

	// 数据
	HashMap<String, String> map;
	/**
	 * This is the limit for the current mode: the mode handlers swap it, the switch copies it into
	 * the field, and Next compares the input against it.
	 */
	String availableAmount;// 可用余额
	private TextView tv_can_trans_amt;// 可提现金额

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lqb_transfer_out);
		setTitle(getResources().getString(R.string.LQB_OUT));
		setBtnBack();
		setBtnTitleRight();
		// 查询营业状态，注意必须是：012403
		requestCheckBussinessClosed("012403");
	}

	@Override
	public void initViewafterCheck() {
		initData();
	}

	private void initData() {
		Common.cancelLoading();

		tv_can_trans_amt = (TextView) findViewById(R.id.tv_can_trans_amt);

		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		final String quick_amount = map.get("quick_amount");// 快速取现金额
		final String normal_amount = map.get("normal_amount");// 普通取现金额

		// 账号
		TextView tv_account = (TextView) findViewById(R.id.tv_account);
		tv_account.setText(map.get("account"));

		// 可提现余额
		final TextView tv_amount = (TextView) findViewById(R.id.tv_amount);
		// The screen opens in quick mode, matching isQuickFlag starting true.
		availableAmount = quick_amount;
		tv_amount.setText(Common.amountFormat(availableAmount));

		final EditText et_amount = (EditText) findViewById(R.id.et_amount);
		
		ViewUtil.EditAmount(et_amount);

		final CheckBox ck_transfer_all = (CheckBox) findViewById(R.id.ck_transfer_all);
		ck_transfer_all
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking the switch writes the formatted limit and sets isClear, so a
						// later uncheck will empty the field again.
						if (isChecked) {
							ck_transfer_all
									.setBackgroundResource(R.drawable.switch_on);
							et_amount.setText(Common
									.amountFormat(availableAmount));
							isClear = true;
						} else {
							ck_transfer_all
									.setBackgroundResource(R.drawable.switch_off);
							// The field is cleared only when isClear is true, so text the user
							// typed survives when the text listener turns the switch off.
							if (isClear)
								et_amount.setText("");
						}
					}
				});

		et_amount.addTextChangedListener(new EditTextChangListener() {
			@Override
			public void callRestult(CharSequence changeStr) {
				// Any text that differs from the formatted limit sets isClear false and unchecks
				// the switch, whose listener then keeps the text; the switch's own fill matches
				// the limit and changes nothing.
				if (!changeStr.toString()
						.trim()
						.equals(String.valueOf(
								Common.amountFormat(availableAmount)).trim())) {
					isClear = false;
					ck_transfer_all.setChecked(false);
				}
			}
		});

		final ImageView image = (ImageView) findViewById(R.id.image);

		final LinearLayout lin_rule = (LinearLayout) findViewById(R.id.lin_rule);

		RelativeLayout rl_guize = (RelativeLayout) findViewById(R.id.rl_guize);
		rl_guize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isExpanded) {
					lin_rule.setVisibility(View.VISIBLE);
					image.setImageResource(R.drawable.collapse);
				} else {
					lin_rule.setVisibility(View.GONE);
					image.setImageResource(R.drawable.expanded);
				}
				isExpanded = !isExpanded;
			}
		});

		// 快速取现选择图标
		final RelativeLayout rl_quick = (RelativeLayout) findViewById(R.id.rl_quick);
		final ImageView iv_quick = (ImageView) findViewById(R.id.iv_quick);

		// 普通取现选择图标
		final RelativeLayout rl_normal = (RelativeLayout) findViewById(R.id.rl_normal);
		final ImageView iv_normal = (ImageView) findViewById(R.id.iv_normal);

		// 快速取现选择
		rl_quick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The views and limit are swapped only on an actual mode change, but the refill
				// below runs on every tap.
				if (!isQuickFlag) {
					iv_normal.setVisibility(View.GONE);
					iv_quick.setVisibility(View.VISIBLE);
					availableAmount = quick_amount;
					tv_can_trans_amt.setText("可快速提现金额:");
					tv_amount.setText(Common.amountFormat(availableAmount));
					isQuickFlag = true;
				}
				// When the switch is on, the field is refilled with the new mode's limit, so it
				// never keeps the other mode's full amount.
				if (ck_transfer_all.isChecked())
					et_amount.setText(Common.amountFormat(availableAmount));
			}
		});

		// 普通取现选择
		rl_normal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isQuickFlag) {
					iv_quick.setVisibility(View.GONE);
					iv_normal.setVisibility(View.VISIBLE);
					availableAmount = normal_amount;
					tv_can_trans_amt.setText("可普通提现金额:");
					tv_amount.setText(Common.amountFormat(availableAmount));
					isQuickFlag = false;
				}
				if (ck_transfer_all.isChecked())
					et_amount.setText(Common.amountFormat(availableAmount));
			}
		});

		// 下一步按钮
		Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ViewUtil.hideSysKeyboard(ActivityLqbTransferOut.this);
				
				String amount = et_amount.getText().toString();
				if (StringUtil.isBlank(amount)) {
					Common.showHintDialog(ActivityLqbTransferOut.this,
							"请输入转出金额！");
				} else {
					// Commas are removed and the value trimmed before CheckAmount1; a result of
					// null means a bad format, and "zero" means a zero amount.
					amount = Common.CheckAmount1(amount.replaceAll(",", "")
							.trim());
					if (amount == null) {
						Common.showHintDialog(ActivityLqbTransferOut.this,
								"金额格式不正确");
					} else if ("zero".equals(amount)) {
						Common.showHintDialog(ActivityLqbTransferOut.this,
								"您输入的提现金额为0元，请重新输入！");
					} else if (-1 == Common.compareAmount(availableAmount, amount)) {
						Common.showHintDialog(ActivityLqbTransferOut.this,
								"提现金额大于可提现金额，请重新输入！");
					} else {
						// The field is emptied before leaving, and the same map is updated each
						// time, so a repeated submit overwrites amount and OpType.
						et_amount.setText("");
						map.put("amount", amount);
						map.put("OpType", isQuickFlag ? "2" : "1");
						Intent intent = new Intent();
						intent.putExtra("map", map);
						intent.setClass(ActivityLqbTransferOut.this,
								ActivityLqbTransferOutConfirm.class);
						startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		// Returning true consumes every key, so only back does anything, through goback.
		return true;
	}

}
