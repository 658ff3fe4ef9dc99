/*
 * Shows a one-row menu for receipt verification and hides the shared bottom tab bar. Tapping the
 * row opens CaptureActivity for a result, with a jumpFlag extra set to receiptVerification.
 */
package com.gallalin.ui.receipt_verification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallalin.R;
import com.gallalin.adapter.CommenAdapter;
import com.gallalin.application.TLApplication;
import com.gallalin.ui.AbsActivityGroup;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.ViewUtil;

import zxing.view.CaptureActivity;

public class ReceiptVerificationIndex extends ActivityBase {
	private ListView lv_receiptverifcation_index;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receipt_verification_index);
		// radioGroup is a static view shared by the activity group, so hiding it here hides it for
		// every screen in the group until something makes it visible again.
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);//隐藏底部tab
		
		setTitle(getResources().getString(R.string.RECEIPT_VERIFCATION));//标题
		setBtnBack();//标题  后退按钮
		
		lv_receiptverifcation_index = (ListView)findViewById(R.id.lv_receiptverifcation_index);
		lv_receiptverifcation_index.setVisibility(View.VISIBLE);
		
		// Each title becomes one list row, and the click switch matches on row position, so
		// position 0 is the scan entry and any new title needs its own case.
		String[] titles = new String[] { "扫描二维码验证"};
		CommenAdapter ca = new CommenAdapter(this, ViewUtil.getList(titles));
		lv_receiptverifcation_index.setAdapter(ca);
		lv_receiptverifcation_index.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AbsActivityGroup.radioGroup.setVisibility(View.GONE);
				switch(position){
				case 0:
					Intent intent = new Intent();
					intent.putExtra("jumpFlag", "receiptVerification");
					// The source activity is TLApplication.currentActivity, not this, so the value
					// kept there decides where the intent is launched from.
					intent.setClass(TLApplication.currentActivity, CaptureActivity.class);
                    // Request code 11 is what identifies this scan when its result comes back.
                    startActivityForResult(intent, 11);
					break;
				default:
					break;
				}
			}
		});
	}
}
