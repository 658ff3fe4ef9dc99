/*
 * Host part, not the app: starts the bank and wallet server replacements once per JVM on free
 * ports of 127.0.0.1 and points the app at them through the settings bank.url and wallet.url.
 * AppRunner keeps this package out of Robolectric's sandbox, so tests and the start share one pair.
 */
package host;

import bankserver.BankServer;
import walletserver.WalletServer;

public final class Servers {

	public static BankServer bank;
	public static WalletServer wallet;

	public static synchronized void start() {
		if (bank != null) {
			return;
		}
		bank = BankServer.start(0);
		wallet = WalletServer.start(0);
		System.setProperty("bank.url", bank.baseUrl());
		System.setProperty("wallet.url", wallet.baseUrl());
	}

	private Servers() {
	}
}
