/*
 * Parses one page of a repayment list in the same way as the loan list. After init, the two paging
 * counters are parsed, and each entry of listInfo is turned into a PaybackItem by
 * PaybackItem.getInfo and appended in order.
 */
package com.gallalin.sdtk.response;

import com.gallalin.util.Common;

import java.util.ArrayList;
import java.util.HashMap;

public class ResponsePaybackListInfo extends ResponseCommonInfo {

	public int turnPageTotalNum;
	public int CurNum;

	/**
	 * Each instance starts with its own empty list, so results from separate calls never mix.
	 */
	public ArrayList<PaybackItem> listItem = new ArrayList<PaybackItem>();

	/**
	 * 获取还款信息
	 * @param responseMap 返回信息Map
	 * @param listInfo 还款信息列表
	 * @return 还款列表返回信息
	 */
	public static ResponsePaybackListInfo parseMap(
			HashMap<String, String> responseMap,
			ArrayList<HashMap<String, String>> listInfo) {
		ResponsePaybackListInfo info = new ResponsePaybackListInfo();
		info.init(responseMap);
		if (info.isSucess()) {
			String turnPageTotalNum = responseMap.get("turnPageTotalNum");
			// A missing or non-numeric counter makes Integer.parseInt throw NumberFormatException.
			info.turnPageTotalNum = Integer.parseInt(turnPageTotalNum);
			String CurNum = responseMap.get("CurNum");
			info.CurNum = Integer.parseInt(CurNum);
			if (listInfo != null && listInfo.size() > 0) {
				for (int i = 0; i < listInfo.size(); i++) {
					HashMap<String, String> item = listInfo.get(i);
					PaybackItem loanItem = PaybackItem.getInfo(item);
					info.listItem.add(loanItem);
				}
			}
			Common.log("****** ResponsePaybackListInfo Start ******");
			Common.log("turnPageTotalNum = " + info.turnPageTotalNum);
			Common.log("CurNum = " + info.CurNum);
			Common.log("****** ResponsePaybackListInfo End ******");
		}
		return info;
	}
}
