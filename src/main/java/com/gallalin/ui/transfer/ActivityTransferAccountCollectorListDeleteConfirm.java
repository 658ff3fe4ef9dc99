/*
 * A confirmation screen with a single delete button, which asks again in a two-button dialog. On
 * confirm, it opens the delete completion screen directly, without sending any request. No
 * "alert_message" extra is put on that intent, so the completion screen's getStringExtra call gets
 * null for its message.
 */
package com.gallalin.ui.transfer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;

/**
 * 收款人列表删除确认
 */
public class ActivityTransferAccountCollectorListDeleteConfirm extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_account_collector_list_delete_confirm);
		initView();
	}

	private void initView() {
		setTitle(getResources().getString(R.string.TRANSFER_ACCOUNT_PAYEE_LIST));
		Button btn_delete_confirm = (Button) findViewById(R.id.btn_delete_confirm);
		setBtnBack();
		setBtnTitleRight();
		btn_delete_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Common.showDoubleBtnDialog(
						ActivityTransferAccountCollectorListDeleteConfirm.this,
						"您是否确定要删除所选收款人？", "确定删除", "取消", new Common.mCustomDialogCallBack() {
							
							@Override
							public void onSubmit(Dialog dialog) {
								Intent intent = new Intent();
								intent.setClass(ActivityTransferAccountCollectorListDeleteConfirm.this, 
										ActivityTransferAccountCollectorListDeleteComplete.class);
								startActivityForResult(intent, 11);
							}
							
							@Override
							public void onCancle() {
							}
						});
			}
		});
	}

}
