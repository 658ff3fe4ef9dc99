/*
 * Parses a balance query response. init reads the shared status fields, and only when isSucess
 * reports success are the account number and three amounts read, formatted and logged.
 */
package com.gallalin.sdtk.response;

import com.gallalin.util.Common;

import java.util.HashMap;

public class ResponseBalanceInfo extends ResponseCommonInfo {

	public String accountNo; // 账户号
	/**
	 * The amount fields default to an empty string and keep it when the map value is null or
	 * empty; accountNo stays null if absent.
	 */
	public String balance = "";// 余额
	public String balanceAvailable = "";// 可用余额
	public String cashUsableLimit = "";// 可取现额度

	public static ResponseBalanceInfo parseMap(HashMap<String, String> responseMap) {
		ResponseBalanceInfo info = new ResponseBalanceInfo();
		info.init(responseMap);
		if (info.isSucess()) {
			String accountNo = responseMap.get("accountNo");
			info.accountNo = accountNo;

			// balance is read from the "balanceAvailable" key, the same key as the next step, so
			// both fields end up with the same formatted value.
			String balance = responseMap.get("balanceAvailable");
			if (!Common.isNullOrEmpty(balance)) {
				info.balance = Common.amountFormat(balance);
			}

			String balanceAvailable = responseMap.get("balanceAvailable");
			if (!Common.isNullOrEmpty(balanceAvailable)) {
				info.balanceAvailable = Common.amountFormat(balanceAvailable);
			}

			String cashUsableLimit = responseMap.get("cashUsableLimit");
			if (!Common.isNullOrEmpty(cashUsableLimit)) {
				info.cashUsableLimit = Common.amountFormat(cashUsableLimit);
			}
			Common.log("****** ResponseBalanceInfo Start ******");
			Common.log("accountNo = " + info.accountNo);
			Common.log("balance = " + info.balance);
			Common.log("balanceAvailable = " + info.balanceAvailable);
			Common.log("cashUsableLimit = " + info.cashUsableLimit);
			Common.log("****** ResponseBalanceInfo End ******");
		}
		return info;
	}
}
