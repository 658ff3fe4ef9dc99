/*
 * Part of the stand-in for the bank's mobile-banking server (see BankServer): the rules that every
 * money job shares. The customer's own accounts, any account of this bank, moving money, the confirm
 * step's check, and the records a done transaction leaves (the account's history and the customer's
 * mobile-banking log). Job handlers call these instead of changing balances themselves.
 */
package bankserver;

import static bankserver.BankServer.money;
import static bankserver.BankServer.now;
import static bankserver.BankServer.str;

import bankserver.BankServer.Fault;
import bankserver.BankServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

final class Ledger {

	/** The logged-in customer's account of that number; refused when unknown, another's, lost or closed. */
	static JsonObject own(BankServer s, Req q, String accountNo) {
		JsonObject acc = s.account(q.customer(), accountNo);
		if (acc == null) {
			throw new Fault("EBAC0001", "账户" + accountNo + "不是您的账户");
		}
		usable(acc);
		return acc;
	}

	/** Any customer's account of this bank of that number, or null. */
	static JsonObject find(BankServer s, String accountNo) {
		for (JsonObject c : s.list(s.data, "customers")) {
			JsonObject acc = s.account(c, accountNo);
			if (acc != null) {
				return acc;
			}
		}
		return null;
	}

	/** The customer who holds the account of that number, or null. */
	static JsonObject holder(BankServer s, String accountNo) {
		for (JsonObject c : s.list(s.data, "customers")) {
			if (s.account(c, accountNo) != null) {
				return c;
			}
		}
		return null;
	}

	/** Refuses an account that is reported lost ("state" "lost") or closed ("closed"). */
	static void usable(JsonObject acc) {
		if ("lost".equals(str(acc, "state"))) {
			throw new Fault("EBAC0002", "账户" + str(acc, "accountNo") + "已挂失，不能办理该业务");
		}
		if ("closed".equals(str(acc, "state"))) {
			throw new Fault("EBAC0003", "账户" + str(acc, "accountNo") + "已销户");
		}
	}

	/** Takes amount from the account (and its first sub-account), refused when the balance is short. */
	static void debit(JsonObject acc, BigDecimal amount) {
		if (amount.signum() <= 0) {
			throw new Fault("EBAC0004", "金额须大于零");
		}
		if (money(str(acc, "balance")).compareTo(amount) < 0) {
			throw new Fault("EBAC0005", "账户余额不足");
		}
		add(acc, amount.negate());
	}

	/** Adds amount to the account (and its first sub-account). */
	static void credit(JsonObject acc, BigDecimal amount) {
		add(acc, amount);
	}

	private static void add(JsonObject acc, BigDecimal amount) {
		acc.addProperty("balance", money(str(acc, "balance")).add(amount).setScale(2).toPlainString());
		JsonArray subs = acc.getAsJsonArray("subAccounts");
		if (subs != null && subs.size() > 0) {
			JsonObject sub = subs.get(0).getAsJsonObject();
			sub.addProperty("balance", money(str(sub, "balance")).add(amount).setScale(2).toPlainString());
		}
	}

	/**
	 * The confirm step (ActivitySafety's keys): the pay password of payAccount when flag is "1", then
	 * the way caType names: "12" the SMS code last sent to the customer's mobile (dynamiCode).
	 */
	static void confirm(BankServer s, Req q, JsonObject payAccount) {
		if ("1".equals(q.get("flag")) && payAccount != null && !str(payAccount, "password").equals(q.get("password"))) {
			throw new Fault("EBPW0001", "交易密码错误");
		}
		JsonObject c = q.customer();
		switch (q.get("caType")) {
		case "12":
			if (!s.checkSms(str(c, "customerMobile"), q.get("dynamiCode"))) {
				throw new Fault("EBSM0001", "短信验证码错误或已失效，请重新获取");
			}
			return;
		default:
			throw new Fault("EBSF0001", "不支持的安全认证方式");
		}
	}

	/**
	 * Records a done transaction: on the account's "history" (amount signed: out negative) with the
	 * balance after it, and, for the logged-in customer's own account, on the customer's mobile-banking
	 * log "mbLog" (what 手机交易查询 lists).
	 */
	static JsonObject record(BankServer s, Req q, JsonObject acc, String summary, BigDecimal amount, String otherAccount, String otherName) {
		JsonObject t = new JsonObject();
		t.addProperty("date", now("yyyyMMdd"));
		t.addProperty("time", now("HHmmss"));
		t.addProperty("trxCode", q.get("trxCode"));
		t.addProperty("accountNo", str(acc, "accountNo"));
		t.addProperty("summary", summary);
		t.addProperty("amount", amount.setScale(2).toPlainString());
		t.addProperty("balance", str(acc, "balance"));
		t.addProperty("otherAccount", otherAccount);
		t.addProperty("otherName", otherName);
		array(acc, "history").add(t);
		if (s.account(q.customer(), str(acc, "accountNo")) != null) {
			array(q.customer(), "mbLog").add(t.deepCopy());
		}
		return t;
	}

	/** The array o holds under name, made when absent. */
	static JsonArray array(JsonObject o, String name) {
		JsonArray a = o.getAsJsonArray(name);
		if (a == null) {
			o.add(name, a = new JsonArray());
		}
		return a;
	}

	private Ledger() {
	}
}
