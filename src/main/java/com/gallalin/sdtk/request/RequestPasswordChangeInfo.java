/*
 * Puts the card number and the old, new and repeated new passwords for a password change into a
 * map. All three passwords are passed through unchanged.
 */
package com.gallalin.sdtk.request;

import com.gallalin.sdtk.IRequest;
import com.gallalin.util.Common;

import java.util.HashMap;

/**
 * 手机银行密码修改入参
 */
public class RequestPasswordChangeInfo implements IRequest {
	
	/**  客户卡号 */
	public String cardNo;
	
	/** 旧密码 */
	public String passwordOld;
	
	/** 新密码 */
	public String passwordNew;
	
	/** 新密码2 */
	public String passwordNewAgain;
	
	@Override
	public HashMap<String, String> getMap() {
		
		// 参数map
		HashMap<String, String> map = new HashMap<String, String>();

		// 卡号
		map.put("cardNo", cardNo);
		
		// 旧密码
		map.put("passwordOld", passwordOld);
		
		// 新密码
		map.put("passwordNew", passwordNew);
		
		// 新密码2
		map.put("passwordNewAgain", passwordNewAgain);
		
		// getMap does not compare passwordNew with passwordNewAgain; both go into the map exactly
		// as given. Only cardNo appears in clear in the log.
		Common.log("****** RequestPasswordChangeInfo Start ******");
		Common.log("cardNo = " + cardNo);
		Common.log("passwordOld = ******");
		Common.log("passwordNew = ******");
		Common.log("passwordNewAgain = ******");
		Common.log("****** RequestPasswordChangeInfo End ******");
		
		return map;
	}

}
