/*
 * Displays a credit card's current bill delivery settings, received as intent extras, and lets the
 * user choose a new delivery method before going to the edit screen. initView reads the extras,
 * turns the send-mode and address-type codes into labels, and shows either the email row or the
 * address rows. It then builds the method list and its popup. Next forwards every received extra
 * unchanged, plus the chosen list index, to ActivityCreditCardElecBillEdit.
 */
package com.gallalin.ui.creditCardElecBill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.ArrayList;

public class ActivityCreditCardElecBillDetail extends ActivityBase {

	private TextView mSpinner;
	private String mSendType;
	private String mAddressType;
	private String mAddress;
	private String mPost;
	private String mEmail;
	private String accountNo;
	/**
	 * Index into mTypes picked in the popup; 0 is the placeholder entry and means nothing has been
	 * chosen yet, which the Next button checks.
	 */
	private int mSelectType = 0;
	private ArrayList<String> mTypes;
	private Button mNext;
	private TextView tv_credit_num, tv_credit_yb, tv_credit_dzlx, tv_credit_dz, tv_credit_dqjsfs,
			tv_credit_email;
	private TableRow tr_01, tr_02, tr_03, ll_email;
	private View v_01, v_02;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creditcard_elecbill_detail);
		setTitle(getResources().getString(R.string.CREDITCARD_ELECBILL_BILL));
		setBtnBack();
		setBtnTitleRight();
		initView();
	}

	private void initView() {
		ll_email= (TableRow) findViewById(R.id.ll_email);
		tr_01 = (TableRow) findViewById(R.id.tr_01);
		tr_02 = (TableRow) findViewById(R.id.tr_02);
		tr_03 = (TableRow) findViewById(R.id.tr_03);
		v_01 = (View) findViewById(R.id.v_01);
		v_02 = (View) findViewById(R.id.v_02);
		
		tv_credit_num = (TextView) findViewById(R.id.tv_credit_num);
		tv_credit_dqjsfs = (TextView) findViewById(R.id.tv_credit_dqjsfs);
		tv_credit_dzlx = (TextView) findViewById(R.id.tv_credit_dzlx);
		tv_credit_dz = (TextView) findViewById(R.id.tv_credit_dz);
		tv_credit_yb = (TextView) findViewById(R.id.tv_credit_yb);
		tv_credit_email = (TextView) findViewById(R.id.tv_credit_email);
		mSpinner = (TextView) findViewById(R.id.sp_credit_jsfssz);
		mNext = (Button) findViewById(R.id.btn_next);
		accountNo = getIntent().getStringExtra("accountNo");
		mSendType = getIntent().getStringExtra("SendMode");
		mAddressType = getIntent().getStringExtra("billAddressFlag");
		mAddress = getIntent().getStringExtra("address");
		mPost = getIntent().getStringExtra("PostCode");
		mEmail = getIntent().getStringExtra("Email");
		tv_credit_num.setText(accountNo);
		tv_credit_dz.setText(mAddress);
		tv_credit_yb.setText(mPost);
		
		// A blank or missing email is shown as a dash, so the row is never left empty.
		if (StringUtil.isNotBlank(mEmail)) {
			tv_credit_email.setText(mEmail);
		}else{
			tv_credit_email.setText("——");
		}

		// "EM" shows only the email row and hides the three address rows and two dividers, while
		// "LT" does the opposite. "LE" and any other code leave these rows' visibility untouched.
		if ("EM".equals(mSendType)) {
			tv_credit_dqjsfs.setText("电子账单");
			ll_email.setVisibility(View.VISIBLE);
			tr_01.setVisibility(View.GONE);
			tr_02.setVisibility(View.GONE);
			tr_03.setVisibility(View.GONE);
			v_01.setVisibility(View.GONE);
			v_02.setVisibility(View.GONE);
		} else if ("LT".equals(mSendType)) {
			tv_credit_dqjsfs.setText("纸质账单");
			ll_email.setVisibility(View.GONE);
			tr_01.setVisibility(View.VISIBLE);
			tr_02.setVisibility(View.VISIBLE);
			tr_03.setVisibility(View.VISIBLE);
			v_01.setVisibility(View.VISIBLE);
			v_02.setVisibility(View.VISIBLE);

		} else if ("LE".equals(mSendType)) {
			tv_credit_dqjsfs.setText("纸质和电子账单");
		} else {
			tv_credit_dqjsfs.setText("不寄送");
		}
		if ("H".equals(mAddressType)) {
			tv_credit_dzlx.setText("家庭地址");

		} else if ("B".equals(mAddressType)) {
			tv_credit_dzlx.setText("公司地址");
		} else if ("F".equals(mAddressType)) {
			tv_credit_dzlx.setText("户籍地址");
		} else if ("W".equals(mAddressType)) {
			tv_credit_dzlx.setText("房产地址");
		}else {
			tv_credit_dzlx.setText("未选择地址");
		}
		
		// The order of this list matters, because the popup position is used directly as the
		// index: 1 is paper, 2 is electronic.
		mTypes = new ArrayList<String>();
		mTypes.add("--请选择寄送方式--");
		mTypes.add("纸质账单");
		mTypes.add("电子账单");
		mSpinner.setText(mTypes.get(0));

		// The popup is built once here. Its callback stores the position and shows the matching
		// label.
		initPopWindow(this, "提示", 0, mTypes, new onItemClick() {
			@Override
			public void onItemClickListener(String data, int position) {
				mSelectType = position;
				mSpinner.setText(mTypes.get(position));
			}
		});
		mSpinner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopWindow.togglePopwindow(v);

			}
		});

		mNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For example, picking "电子账单" sets mSelectType to 2, which is sent as SelectType.
				// With the placeholder still selected, only a hint dialog appears and nothing is
				// forwarded.
				if (mSelectType != 0) {
					Intent intent = new Intent(ActivityCreditCardElecBillDetail.this,
							ActivityCreditCardElecBillEdit.class);
					intent.putExtra("SelectType", mSelectType);
					intent.putExtra("accountNo", accountNo);
					intent.putExtra("billAddressFlag", mAddressType);
					intent.putExtra("address", mAddress);
					intent.putExtra("SendMode", mSendType);
					intent.putExtra("Email", mEmail);
					intent.putExtra("PostCode", mPost);
					startActivity(intent);
				} else {
					Common.showHintDialog(ActivityCreditCardElecBillDetail.this, "您还未选择寄送方式");
				}

			}
		});

	}
}
