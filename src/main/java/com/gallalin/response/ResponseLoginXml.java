/*
 * Keeps a complete login message as one fixed XML string constant.
 */
package com.gallalin.response;

/**
 * 登录报文xml
 *
 */
public class ResponseLoginXml {
	/**
	 * Uses the same request wrapper that RequestBaseInfo.getXmlHead writes (ver 01, the seq
	 * attribute and a messageID), then a plain, unencrypted message holding customer logon fields
	 * followed by repeated iAccountInfoList elements, each with an account number, type and alias.
	 * There are no key or sign elements. The field is public, static and not final, so any code
	 * can replace it.
	 */
	public static String loginXml="<?xml version=\"1.0\" encoding=\"UTF-8\" ?><request ver=\"01\" seq=\"snmb_test\" messageID=\"mwqPixMBHeSnlDqRyrpJ\"><message><customerLogonCount>100</customerLogonCount><session_customerLastLogon>2013-04-25 10:30</session_customerLastLogon><session_customerNameCN>张三</session_customerNameCN><session_customerMessage>每天都开开心心</session_customerMessage><submitTimeStamp></submitTimeStamp><equipmentNum></equipmentNum><Password></Password><UserId></UserId><iAccountInfoList><session_accountNo>9876543210000</session_accountNo><session_accountType>储蓄</session_accountType><accountAlias>李四</accountAlias><session_customerMessage>每天都开开心心</session_customerMessage><submitTimeStamp></submitTimeStamp><equipmentNum></equipmentNum><Password></Password><UserId></UserId></iAccountInfoList><iAccountInfoList><session_accountNo>12345678900000</session_accountNo><session_accountType>信用卡</session_accountType><accountAlias>赵六</accountAlias><session_customerMessage>每天都开开心心</session_customerMessage><submitTimeStamp></submitTimeStamp><equipmentNum></equipmentNum><Password></Password><UserId></UserId></iAccountInfoList></iAccountInfoList><iAccountInfoList><session_accountNo>123459423200</session_accountNo><session_accountType>信用卡</session_accountType><accountAlias>钱七</accountAlias><session_customerMessage>每天都开开心心</session_customerMessage><submitTimeStamp></submitTimeStamp><equipmentNum></equipmentNum><Password></Password><UserId></UserId></iAccountInfoList></message></request>";
}
