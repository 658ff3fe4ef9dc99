/*
 * Parses one page of a loan list. init handles the shared status; then, on success, the two paging
 * counters are parsed and each map in listInfo becomes a LoanItem, appended to listItem in the
 * same order.
 */
package com.gallalin.sdtk.response;

import com.gallalin.util.Common;

import java.util.ArrayList;
import java.util.HashMap;

public class ResponseLoanListInfo extends ResponseCommonInfo {

	public int turnPageTotalNum;
	public int CurNum;

	public ArrayList<LoanItem> listItem = new ArrayList<LoanItem>();

	/**
	 * 获取贷款信息
	 * 
	 * @param responseMap 返回信息Map
	 * @param listInfo 贷款信息列表
	 * @return 贷款列表返回信息
	 */
	public static ResponseLoanListInfo parseMap(
			HashMap<String, String> responseMap,
			ArrayList<HashMap<String, String>> listInfo) {
		ResponseLoanListInfo info = new ResponseLoanListInfo();
		info.init(responseMap);
		if (info.isSucess()) {
			String turnPageTotalNum = responseMap.get("turnPageTotalNum");
			// Integer.parseInt throws NumberFormatException when the key is missing or not a whole
			// number, and that stops the whole parse.
			info.turnPageTotalNum = Integer.parseInt(turnPageTotalNum);
			String CurNum = responseMap.get("CurNum");
			info.CurNum = Integer.parseInt(CurNum);
			// A null or empty listInfo leaves listItem empty instead of failing.
			if (listInfo != null && listInfo.size() > 0) {
				for (int i = 0; i < listInfo.size(); i++) {
					HashMap<String, String> item = listInfo.get(i);
					LoanItem loanItem = LoanItem.getInfo(item);
					info.listItem.add(loanItem);
				}
			}
			Common.log("****** ResponseLoanListInfo Start ******");
			Common.log("turnPageTotalNum = " + info.turnPageTotalNum);
			Common.log("CurNum = " + info.CurNum);
			Common.log("****** ResponseLoanListInfo End ******");
		}
		return info;
	}

}
