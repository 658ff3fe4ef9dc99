package com.torvatec.ifm.core.exception;

public class FmException extends Exception {
	
	private static final long serialVersionUID = -2456395501390401727L;

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	private static String errorCode;

	private static String errorMsg;

	public FmException(String messageCd) {
		super(getErrorMsg(messageCd));
	}

	/**
	 * Uses the registered text for a known code; otherwise the code itself becomes the message. It
	 * also sets the static errorCode and errorMsg, so both getters return the values of the most
	 * recently built exception.
	 */
	private static String getErrorMsg(String messageCd) {
		String errorMsg = null;
		
		if (FmErrorMsg.isMsgInfo(messageCd)) {
			errorMsg = FmErrorMsg.getMessageInfo(messageCd);
		} else {
			errorMsg = messageCd;
		}
		errorCode = messageCd;
		FmException.errorMsg = errorMsg;
		return errorMsg;
	}
}
