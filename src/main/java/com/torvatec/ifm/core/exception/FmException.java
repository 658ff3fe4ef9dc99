package com.torvatec.ifm.core.exception;

public class FmException extends Exception {
	
	private static final long serialVersionUID = -2456395501390401727L;

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	private String errorCode;

	private String errorMsg;

	public FmException(String messageCd) {
		super(getErrorMsg(messageCd));
		this.errorCode = messageCd;
		this.errorMsg = getMessage();
	}

	/**
	 * Uses the registered text for a known code; otherwise the code itself becomes the message.
	 */
	private static String getErrorMsg(String messageCd) {
		String errorMsg = null;
		
		if (FmErrorMsg.isMsgInfo(messageCd)) {
			errorMsg = FmErrorMsg.getMessageInfo(messageCd);
		} else {
			errorMsg = messageCd;
		}
		return errorMsg;
	}
}
