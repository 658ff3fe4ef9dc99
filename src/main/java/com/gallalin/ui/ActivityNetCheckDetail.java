/*
 * Shows the details of one branch or ATM passed in the "map" extra, picking the table by the
 * "netPointFlag" extra ("0" bank, "1" ATM). Each table's call button asks for confirmation in a
 * two-button dialog before dialing the shown number with its dashes removed. The map button
 * reopens ActivityNetCheck with only the map extra, so that screen draws this single point instead
 * of nearby branches.
 */
package com.gallalin.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.util.Common;

import java.util.HashMap;

/**
 * @功能描述：网点查询详情界面
 * ================================================
 */
public class ActivityNetCheckDetail extends ActivityBase {
	private HashMap<String, String> map;
	/**
	 * String flag from the list screen: "0" for a bank, "1" for an ATM.
	 */
	private String netPointFlag;
	/**
	 * Reassigned to the call button of whichever table is filled.
	 */
	private Button btn_call_number;
	private Button btn_goMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.net_check_detail);
		setTitle("网点详情");
		setBtnBack();
		setBtnTitleRight();
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		netPointFlag = getIntent().getStringExtra("netPointFlag");
		initView();
	}

	/**
	 * @功能描述：网点查询初始化界面
	 * ================================================
	 */
	private void initView() {
		TableLayout tableBank = (TableLayout) findViewById(R.id.tableBank);
		TableLayout tableATM = (TableLayout) findViewById(R.id.tableATM);
		// Any other flag value fills neither table and leaves both at their layout visibility.
		if ("0".equals(netPointFlag)) {
			tableBank.setVisibility(View.VISIBLE);
			tableATM.setVisibility(View.GONE);
			showBankTable(map);
		} else if ("1".equals(netPointFlag)) {
			tableBank.setVisibility(View.GONE);
			tableATM.setVisibility(View.VISIBLE);
			showATMTable(map);
		}
		btn_goMap = (Button) findViewById(R.id.btn_goMap);
		btn_goMap.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// No cityAllList is passed, which sends ActivityNetCheck down its single-branch
				// path.
				intent.putExtra("map", map);
				intent.setClass(ActivityNetCheckDetail.this, ActivityNetCheck.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * @功能描述：显示查询数据ATM
	 * ================================================
	 */
	private void showATMTable(HashMap<String, String> map) {
		TextView atmName = (TextView) findViewById(R.id.atmName);
		TextView atmCity = (TextView) findViewById(R.id.atmCity);
		TextView atmAdress = (TextView) findViewById(R.id.atmAdress);
		TextView atmLastTime = (TextView) findViewById(R.id.atmLastTime);
		// Final so the dialog callback can read the number from the view when the call is
		// confirmed.
		final TextView ATM_bankPhone = (TextView) findViewById(R.id.ATM_bankPhone);
		btn_call_number = (Button) findViewById(R.id.btn_ATM_call_number);

		atmName.setText(map.get("branchName"));
		atmCity.setText(map.get("cityName"));
		atmAdress.setText(map.get("address"));
		atmLastTime.setText(map.get("serviceTime"));
		ATM_bankPhone.setText(map.get("phoneNo"));

		btn_call_number.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The ATM button opens the dialog whatever the view holds, empty text included.
				Common.showDoubleBtnDialog(ActivityNetCheckDetail.this,
						"是否要拨打电话\n" + ATM_bankPhone.getText().toString(), "确定", "取消",
						new Common.mCustomDialogCallBack() {
							@Override
							public void onSubmit(Dialog dialog) {
								// The number is read again at confirmation and its dashes dropped,
								// e.g. "021-1234" dials "tel:0211234".
								String phoneNumStr = ATM_bankPhone.getText().toString()
										.replaceAll("-", "");
								Intent intent = new Intent(Intent.ACTION_CALL, Uri
										.parse("tel:" + phoneNumStr));
								startActivity(intent);
							}

							@Override
							public void onCancle() {

							}
						});
			}
		});

	}

	/**
	 * @功能描述：显示查询数据BANK
	 * ================================================
	 */
	private void showBankTable(final HashMap<String, String> map) {
		TextView bankName = (TextView) findViewById(R.id.bankName);
		TextView bankCity = (TextView) findViewById(R.id.bankCity);
		TextView bankAddress = (TextView) findViewById(R.id.bankAddress);
		TextView bankTime = (TextView) findViewById(R.id.bankTime);
		TextView bankPhone = (TextView) findViewById(R.id.bankPhone);
		btn_call_number = (Button) findViewById(R.id.btn_call_number);

		bankName.setText(map.get("branchName"));
		bankCity.setText(map.get("cityName"));
		bankAddress.setText(map.get("address"));
		bankTime.setText(map.get("serviceTime"));
		bankPhone.setText(map.get("phoneNo"));

		btn_call_number.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bank button opens the dialog only for a non-null, non-empty phoneNo.
				if (map.get("phoneNo") != null && !"".equals(map.get("phoneNo"))) {
					Common.showDoubleBtnDialog(ActivityNetCheckDetail.this, "是否要拨打电话\n"
							+ map.get("phoneNo"), "确定", "取消", new Common.mCustomDialogCallBack() {

						@Override
						public void onSubmit(Dialog dialog) {
							// phoneNo was checked to be non-empty before the dialog opened, so
							// replaceAll runs on a real string.
							String phoneNumStr = map.get("phoneNo").replaceAll("-", "");
							Intent intent = new Intent(Intent.ACTION_CALL, Uri
									.parse("tel:" + phoneNumStr));
							startActivity(intent);
						}

						@Override
						public void onCancle() {

						}
					});
				}
			}
		});

	}

}
