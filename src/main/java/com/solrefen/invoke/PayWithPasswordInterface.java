/*
 * Callback through which an entered password string reaches the implementer's onClickOK.
 */
package com.solrefen.invoke;

public interface PayWithPasswordInterface {
	/**输入密码*/
	public void onClickOK(String password);
}
