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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

final class Ledger {

	/** customerId → trxCode of the verification last passed alone (SecurityHandlers), used up by smsPassed. */
	static final Map<String, String> SMS_PASSED = new ConcurrentHashMap<String, String>();

	/** The trxCode of the SMS check this session passed alone, used up; null when none. */
	static String smsPassed(Req q) {
		return SMS_PASSED.remove(q.get("customerId"));
	}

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
	 * the way caType names: "12" the SMS code last sent to the customer's mobile (dynamiCode); "11" the
	 * customer's token ("tokens": tokenNo, its tokenPassword, tokenDynamiCode by tokenCode's rule);
	 * "10" the U-key's signature signData, verified with the public key of the customer's certificate on
	 * record ("ukeys") over the text the app had the key sign (UkeyManager's sign data): the items shown
	 * (label, value, …; none given: a transfer's 收款账号 recAccount, 转账金额 transferSum, 收款人姓名
	 * recAccountName), then the customer number, trxCode (or an odd last item: the code the app signed
	 * under instead) and randomNo.
	 */
	static void confirm(BankServer s, Req q, JsonObject payAccount, String... shown) {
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
		case "11":
			JsonObject token = mine(s, "tokens", c);
			if (token == null || !str(token, "tokenNo").equals(q.get("tokenNo"))) {
				throw new Fault("EBTK0001", "您尚未启用该令牌");
			}
			if (!str(token, "tokenPassword").equals(q.get("tokenPassword"))) {
				throw new Fault("EBTK0002", "令牌密码错误");
			}
			if (!tokenCode(token, q.get("tokenDynamiCode"), 3)) {
				throw new Fault("EBTK0003", "令牌动态码错误");
			}
			return;
		case "10":
			if (shown.length == 0) {
				shown = new String[] { "收款账号:", q.get("recAccount"), "转账金额:", q.get("transferSum"), "收款人姓名:", q.get("recAccountName") };
			}
			StringBuilder text = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><T><D>");
			for (int i = 0; i + 1 < shown.length; i += 2) {
				text.append("<M><k>").append(shown[i]).append("</k><v>").append(shown[i + 1]).append("</v></M>");
			}
			text.append("</D><E><M><k>客户号:</k><v>").append(q.get("customerId")).append("</v></M><M><k>交易代码:</k><v>")
					.append(shown.length % 2 == 1 ? shown[shown.length - 1] : q.get("trxCode")).append("</v></M><M><k>随机数:</k><v>").append(q.get("randomNo")).append("</v></M></E></T>");
			try {
				Signature v = Signature.getInstance("SHA1withRSA");
				v.initVerify(KeyFactory.getInstance("RSA").generatePublic(
						new X509EncodedKeySpec(Base64.getDecoder().decode(str(mine(s, "ukeys", c), "publicKey")))));
				v.update(text.toString().getBytes(StandardCharsets.UTF_8));
				if (v.verify(Base64.getDecoder().decode(q.get("signData")))) {
					return;
				}
			} catch (GeneralSecurityException | IllegalArgumentException e) {
				// no certificate on record, or no signature: refused below
			}
			throw new Fault("EBUK0001", "UKey签名验证失败，请重新签名");
		default:
			throw new Fault("EBSF0001", "不支持的安全认证方式");
		}
	}

	/** The customer's record in the data's list of that name (records keyed by cstNo), or null. */
	static JsonObject mine(BankServer s, String list, JsonObject customer) {
		for (JsonObject o : s.list(s.data, list)) {
			if (str(o, "cstNo").equals(str(customer, "cstNo"))) {
				return o;
			}
		}
		return null;
	}

	/**
	 * The token's rule: it shows its "codes" one after another; a code is good when it is one of the
	 * next window ones after the last used ("used": how many are), and it and those before it are used up.
	 */
	static boolean tokenCode(JsonObject token, String code, int window) {
		JsonArray codes = token.getAsJsonArray("codes");
		int used = BankServer.num(token, "used", 0);
		for (int i = used; codes != null && i < Math.min(codes.size(), used + window); i++) {
			if (codes.get(i).getAsString().equals(code)) {
				token.addProperty("used", String.valueOf(i + 1));
				return true;
			}
		}
		return false;
	}

	/**
	 * Records a done transaction: on the account's "history" (amount signed: out negative) with the
	 * balance after it, and, for the logged-in customer's own account, on the customer's mobile-banking
	 * log "mbLog" (what 手机交易查询 lists).
	 */
	static JsonObject record(BankServer s, Req q, JsonObject acc, String summary, BigDecimal amount, String otherAccount, String otherName) {
		JsonObject t = record(acc, q.get("trxCode"), summary, amount, otherAccount, otherName);
		if (s.account(q.customer(), str(acc, "accountNo")) != null) {
			array(q.customer(), "mbLog").add(t.deepCopy());
		}
		return t;
	}

	/** The record on the account's "history" alone, of a transaction no request of the customer's makes (a carried-out instruction). */
	static JsonObject record(JsonObject acc, String trxCode, String summary, BigDecimal amount, String otherAccount, String otherName) {
		JsonObject t = new JsonObject();
		t.addProperty("date", now("yyyyMMdd"));
		t.addProperty("time", now("HHmmss"));
		t.addProperty("trxCode", trxCode);
		t.addProperty("accountNo", str(acc, "accountNo"));
		t.addProperty("summary", summary);
		t.addProperty("amount", amount.setScale(2).toPlainString());
		t.addProperty("balance", str(acc, "balance"));
		t.addProperty("otherAccount", otherAccount);
		t.addProperty("otherName", otherName);
		array(acc, "history").add(t);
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
