/*
 * Puts a daily-limit check in front of the transfer request that ActivitySafety makes.
 * requestWithSMSAndRing first sends a query carrying the subclass's getTrxCode and the transfer
 * amount from smsMap. If the reply has ec "0" and flags the cumulative anti-fraud daily limit as
 * exceeded, a two-button dialog shows the server's remark and the transfer runs only on confirm.
 * If the limit is not flagged, the transfer runs at once. runTransfer hands the credentials
 * captured at the start to the parent's request.
 */
package com.gallalin.util;

import android.app.Dialog;

import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;

import java.util.HashMap;

public abstract class TransferDayLimite extends ActivitySafety {

	public abstract String getTrxCode();
	
	@Override
	protected boolean btnCheck() {
		return false;
	}
	
	@Override
	protected RequestBaseInfo requestWithSMSAndRing() {
		return null;
	}

	@Override
	protected void resetHandleResponse(ResponseBaseInfo result) {
	}
	
	/*
	 * 先查询是否超过累计日限额，超过时需用户确认后再转账
	 * */
	@Override
	public void requestWithSMSAndRing(final String tokenPassword,
			final String tokenChallenge, final String tokenDynamiCode,
			final String dynamiCode, final String mPayPin, final String signData,
			final String randomNo) {
		final RequestBaseInfo rbi = new RequestBaseInfo();
		// The password fields are cleared before the query. The final parameters still carry the
		// entered values into runTransfer.
		ViewUtil.clearPswEdit(et_pass, et_pay_pass, et_ring_pass, et_trends_pass);
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "HzYWRtLaJNDVtvKoTATA";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = getTrxCode();
		rbi.log_opType = "4";
		
		// The transfer amount is taken from smsMap, so smsMap must already hold "transferSum" when
		// this runs.
		rbi.map.put("transferSum", smsMap.get("transferSum"));
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(ResponseBaseInfo result) {
						// For any ec other than "0", the handler does nothing more and no transfer
						// is sent.
						if ("0".equals(result.map.get("ec"))) {
							if ("1".equals(result.map.get("isOverAntifraudDayLimit"))) {//累计日限额
									Common.showDoubleBtnDialog(TransferDayLimite.this, result.map.get("remark"),new Common.mCustomDialogCallBack() {
										@Override
										public void onSubmit(
												Dialog dialog) {
											runTransfer(tokenPassword, tokenChallenge, tokenDynamiCode,dynamiCode, mPayPin, signData,randomNo);
										}
										// Declining the dialog drops the transfer.
										@Override
										public void onCancle() {
											
										}
									});
							} else {
								runTransfer(tokenPassword, tokenChallenge, tokenDynamiCode,dynamiCode, mPayPin, signData,randomNo);
							}
						}
					}
				});
	
	}
	
	private void runTransfer(final String tokenPassword,final String tokenChallenge, final String tokenDynamiCode, final String dynamiCode, final String mPayPin, final String signData, final String randomNo){
		// Calls the parent's version directly, skipping this override, so the limit query is not
		// sent again.
		super.requestWithSMSAndRing(tokenPassword, tokenChallenge, tokenDynamiCode, dynamiCode, mPayPin, signData, randomNo);
	}
	
}
