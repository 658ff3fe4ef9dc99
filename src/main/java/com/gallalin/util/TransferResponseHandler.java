/*
 * Handles a transfer check response: it attaches the request map to the intent, then either opens
 * the next screen directly or first asks the user to confirm a repeat transfer.
 */
package com.gallalin.util;

import android.app.Activity;
import android.content.Intent;

import com.gallalin.R;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;

import java.util.HashMap;

class TransferResponseHandler implements IHandleResponse {
	private final Intent		intent;
	private final HashMap		map;
	private final Activity		context;

	TransferResponseHandler(Intent intent, HashMap map, Activity context) {
		this.intent = intent;
		this.map = map;
		this.context = context;
	}

	@Override
	public void handleResponse(ResponseBaseInfo baseInfo) {
		intent.putExtra("map", map);
		// The count must be a numeric string, since parseInt throws on other text. When the map or
		// the count is missing, neither branch runs.
		if (baseInfo.map != null && StringUtil.isNotBlank(baseInfo.map.get("isRetransferCount"))) {
			int isRetransferCount = Integer.parseInt(baseInfo.map.get("isRetransferCount"));
			// Loading is dismissed before either path, so no spinner remains behind the dialog or
			// the next screen.
			Common.cancelLoading();
			// A value such as 2 asks for confirmation first. A value of 0 starts the activity with
			// request code 11 at once.
			if (isRetransferCount > 0) {
				Common.showDoubleBtnDialog(context, context.getResources().getString(R.string.TRANSFER_REPEAT_TRANSFER), new TransferRetryDialogCallback(this, context, intent));
			} else {
				context.startActivityForResult(intent, 11);
			}
		}
	}
}
