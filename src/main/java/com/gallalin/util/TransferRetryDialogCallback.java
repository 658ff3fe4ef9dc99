/*
 * Two-button dialog callback for a repeat transfer. Confirming starts the prepared intent with
 * request code 11, the same code as the direct path, and cancelling starts nothing.
 */
package com.gallalin.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

class TransferRetryDialogCallback implements Common.mCustomDialogCallBack {
	final TransferResponseHandler	owner;
	private final Activity	context;
	private final Intent	intent;

	TransferRetryDialogCallback(TransferResponseHandler transferResponseHandler, Activity context, Intent intent) {
		this.owner = transferResponseHandler;
		this.context = context;
		this.intent = intent;
	}

	@Override
	public void onSubmit(Dialog dialog) {
		context.startActivityForResult(intent, 11);
	}

	@Override
	public void onCancle() {

	}
}
