/*
 * Parses one page of a transaction list. After init handles the shared status, the paging counters
 * are parsed and each map in listInfo is handed to TransactionItem.getInfo, with the results
 * appended to listItem in input order.
 */
package com.gallalin.sdtk.response;

import com.gallalin.util.Common;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 交易明细返回信息
 * 
 */
public class ResponseTransactionListInfo extends ResponseCommonInfo {

    public int turnPageTotalNum;
    public int CurNum;

    public ArrayList<TransactionItem> listItem = new ArrayList<TransactionItem>();

    public static ResponseTransactionListInfo parseMap(
            HashMap<String, String> responseMap,
            ArrayList<HashMap<String, String>> listInfo) {
        ResponseTransactionListInfo info = new ResponseTransactionListInfo();
        info.init(responseMap);
        if (info.isSucess()) {
            String turnPageTotalNum = responseMap.get("turnPageTotalNum");
            // turnPageTotalNum and CurNum must be whole-number strings. A missing key or any other
            // text makes Integer.parseInt throw NumberFormatException, so nothing is returned.
            info.turnPageTotalNum = Integer.parseInt(turnPageTotalNum);
            String CurNum = responseMap.get("CurNum");
            info.CurNum = Integer.parseInt(CurNum);
            // The null and size checks mean an absent or empty listInfo simply yields an empty
            // listItem.
            if (listInfo != null && listInfo.size() > 0) {
                for (int i = 0; i < listInfo.size(); i++) {
                    HashMap<String, String> item = listInfo.get(i);
                    TransactionItem loanItem = TransactionItem.getInfo(item);
                    info.listItem.add(loanItem);
                }
            }
            Common.log("****** ResponseTransactionListInfo Start ******");
            Common.log("turnPageTotalNum = " + info.turnPageTotalNum);
            Common.log("CurNum = " + info.CurNum);
            Common.log("****** ResponseTransactionListInfo End ******");
        }
        return info;
    }

}
