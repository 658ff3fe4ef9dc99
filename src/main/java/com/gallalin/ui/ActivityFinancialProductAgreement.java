/*
 * Builds the text of a financial product purchase agreement and shows it in a single TextView. The
 * header and signature lines are filled from two HashMaps passed as intent extras ("clientInfoMap"
 * for the client, "map" for the product). They also use shared static data:
 * AccountInfo.accountMap, UserInfo.customerMobile and CommonInfo.productMap. The agreement body is
 * read from the asset-like file "finacialAgreeMent.txt" through Common.getData, decoded as GBK,
 * and inserted between the header and the signature lines.
 */
package com.gallalin.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.CommonInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * 理财协议界面
 * 
 */
public class ActivityFinancialProductAgreement extends ActivityBase
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.financial_product_agreement);
        setTitle("理财产品协议");
        setBtnBack();
        HashMap<String, String> clientInfoMap = (HashMap<String, String>) getIntent().getSerializableExtra("clientInfoMap");
        // Both extras must be present: map.get and clientInfoMap.get are called on them directly
        // with no null check.
        HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
        
        byte[] b = Common.getData(this, "finacialAgreeMent.txt");
        // If GBK decoding throws, agreeMent stays empty, so the screen still shows the header and
        // the signature lines but no agreement body.
        String agreeMent = "";
		try
		{
			agreeMent = new String(b,"GBK");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		// Dates are parsed and then reformatted by DateUtil. The expected yield comes from
		// CommonInfo.productMap, not from the "map" extra.
		String topStr = 
		"产品编号: "+map.get("PrdCode")+"\n"+
		"协议书编号: "+"\n"+
		"甲        方: "+clientInfoMap.get("ClientName")+"\n"+
		"证件名称: "+Common.getBundle("certType", AccountInfo.accountMap.get("certType"))+"\n"+
		"证件号码: "+AccountInfo.accountMap.get("certNo")+"\n"+
		"联系电话: "+UserInfo.customerMobile+"\n"+
		"\n"+
		"乙方："+"示例金融机构"+"\n"+
		"\n"+
		"甲方自愿购买该理财产品"+"，"+"双方经平等协商，签订本协议"+"。本协议是规"+"范甲乙双方在理财业务中权利和义务关系的法律文件"+"。"+"\n"+
		"\n"+
		"具体内容如下："+"\n"+
		"一、认购信息"+"\n"+
		"1.资金账号: "+clientInfoMap.get("BankAcc")+"\n"+
		"2.交易本金:"+"            "+"币种:人民币"+"\n"+
		"金额:(小写)"+"            "+"(大写)　伍万圆整"+"\n"+
		"二、产品基本内容"+"\n"+
		"1.募集期限: "+DateUtil.formatDate(DateUtil.parseDate(map.get("IpoStartDate")))+"~"+DateUtil.formatDate(DateUtil.parseDate(map.get("IpoEndDate")))+"\n"+
		"2.产品名称: "+map.get("PrdName")+"\n"+
		"3.预期年化收益率: "+CommonInfo.productMap.get("ExpIncomeRate")+"\n"+
		agreeMent+
		"\n"+
		"\n"+
        "甲方（签字）: "+clientInfoMap.get("ClientName")+"\n"+
        "日      期: "+DateUtil.getCurrentDateFormat()+"\n"+
        "\n"+
        "乙方："+"示例金融机构"+"\n";
        TextView tv_agreeMent = (TextView) findViewById(R.id.tv_agreeMent);
        tv_agreeMent.setText(topStr);
    }
}
