package com.gallalin.sdtk;

import java.util.HashMap;

/**
 * sdtk入参接口 
 */
public interface IRequest {
	
	/** 性别*/
	
	/** 0：男 */
	public static final String GENDER_MALE = "0";	
	
	/** 1：女 */
	public static final String GENDER_FEMALE = "1";
	
	/** 密码检验标志*/
	
	/** 0：否 */
	public static final String PASSWORD_NOT_VERIFY = "0";
	
	/** 1：是*/
	public static final String PASSWORD_VERIFY = "1";
	
	/** flag常量*/
	
	/** 核查类型*/
	
	/** 0：卡号核查 */
	public static final String FLAG_VERIFY_NO = "0";	
	
	/** 1：卡密码核查 */
	public static final String FLAG_VERIFY_PASSWORD = "1";
	
	/** 2. 户名核查*/
	public static final String FLAG_VERIFY_NAME = "2";
	
	/** 付款类型*/
	
	/** 0：汇出汇款或境外付款 */
	public static final String FLAG_PAY_MAIL = "0";	
	
	/** 1：同城转账或实时付款 */
	public static final String FLAG_PAY_MONEY = "1";
	
	/** 贷款状态 */
	
	/** 0: 已清贷 */
	public static final String LOAN_STATE_CLEARED = "0";	
	
	/** 1: 未结清*/
	public static final String LOAN_STATE_NOT_CLEARED = "1"; 
	
	/** 挂失类型*/
	
	/** 0：口挂 */
	public static final String FLAG_LOSS_CALL = "0";	
	
	/** 1：签字挂失 */
	public static final String FLAG_LOSS_SIGN = "1";
	
	/** 2 ：密码挂失*/
	public static final String FLAG_LOSS_PASSWORD = "2";
	
	/** 解挂类型*/
	
	/** 0：口挂 */
	public static final String FLAG_CANCEL_LOSS_CALL = "0";	
	
	/** 1：签字挂失 */
	public static final String FLAG_CANCEL_LOSS_SIGN = "1";
	
	/** 2 ：密码挂失*/
	public static final String FLAG_CANCEL_LOSS_PASSWORD = "2";
	
	/** 借记卡状态*/
	
	/** 1：未激活*/
	public static final String CARD_STATE_NOT_ACTIVITY = "1";
	/** 2：占用，已挂失转空卡*/
	public static final String CARD_STATE_CANCELED = "2";
	
	/** 3：与主机卡状态不一致*/
	public static final String CARD_STATE_CHANGED= "3";
	
	/** 0：有效卡*/
	public static final String CARD_STATE_SENDED = "0";
	
	/** 修改密码类型 (登录操作)*/
	
	/** 0 修改密码*/
	public static final String FLAG_PASSWORD_CHANGE = "0";
	/** 1 密码重置*/
	public static final String FLAG_PASSWORD_RESET = "1";
	/** 2 密码解锁*/
	public static final String FLAG_PASSWORD_UNLOCK = "2";
	
	/** 银行卡类型*/
	/** 0 信用卡*/
	public static final String FLAG_CARD_TYPE_CREDIT = "0";
	/** 1 三代卡*/
	public static final String FLAG_CARD_TYPE_SDT = "1";
	/** 2 其他*/
	public static final String FLAG_CARD_TYPE_OTHER = "2";
	
	/**
	 * 参数map
	 */
	public abstract HashMap<String, String> getMap();
	
}
