/*
 * Part of the stand-in for the bank's mobile-banking server (see BankServer): the electronic
 * account and the IC cards' electronic cash. An electronic account is an account of the customer
 * marked "electronic" (its balance and pay password are the account's); data "eAccounts" holds per
 * account its type (B / C), the bank cards bound to it and their log; "eAccountRules" the most
 * accounts a customer may hold, the occupations and the referrers (custManagerNo → opening branch).
 * "eCash" holds each IC card's electronic cash (balance, limits, validity, state, details) and
 * "eCashRules" the preload's limit and fee. Money moves through Ledger.
 */
package bankserver;

import static bankserver.BankServer.money;
import static bankserver.BankServer.now;
import static bankserver.BankServer.str;

import bankserver.BankServer.Fault;
import bankserver.BankServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class ElectronicHandlers {

	static void register(final BankServer s) {
		// the customer's open electronic accounts with their bound cards; upperLimit "01" at the most
		// accounts allowed, "10" with none
		s.on("OGOzmCtrmlLclDPsaOHU", (q, a) -> {
			JsonObject c = q.customer();
			List<JsonObject> mine = accounts(s, c);
			for (JsonObject acc : mine) {
				JsonObject e = record(s, str(acc, "accountNo"));
				a.item(Map.of("accountNo", str(acc, "accountNo"), "offlineBalance", str(acc, "balance"),
						"accountType", str(e, "accountType"), "bindAccountsJson", Ledger.array(e, "cards").toString(),
						"customerName", str(c, "customerNameCN")));
			}
			boolean full = mine.size() >= BankServer.num(rules(s), "maxAccounts", 1);
			a.put("upperLimit", mine.isEmpty() ? "10" : full ? "01" : "11")
					.put("desc", mine.isEmpty() ? "您还没有电子账户，是否立即开通？" : full ? "您的电子账户数已达上限" : "");
		});

		// the referrer's branch, where the account is opened
		s.on("inVeHvDdUyASgveXuuBy", (q, a) -> a.put("openNode", str(referrer(s, q.get("custManagerNo")), "openNode")));

		// opens a type C electronic account for the logged-in customer, after the SMS code
		s.on("bTEWHRGjFHOcahaQDJTU", (q, a) -> {
			JsonObject c = q.customer();
			if (!str(c, "certNo").equals(q.get("certNo"))) {
				throw new Fault("EBEA0001", "证件号码与登录客户不符");
			}
			if (accounts(s, c).size() >= BankServer.num(rules(s), "maxAccounts", 1)) {
				throw new Fault("EBEA0002", "您的电子账户数已达上限");
			}
			if (!q.get("password").matches("\\d{6}") || !q.get("password").equals(q.get("confirmPassword"))) {
				throw new Fault("EBEA0003", "支付密码须为6位数字且两次输入一致");
			}
			if (!s.checkSms(str(c, "customerMobile"), q.get("dynamiCode"))) {
				throw new Fault("EBSM0001", "短信验证码错误或已失效，请重新获取");
			}
			JsonObject node = referrer(s, q.get("checkBranch"), "openNode");
			String no = "622218" + String.format("%010d", Long.parseLong(str(rules(s), "nextAccountNo")));
			rules(s).addProperty("nextAccountNo", String.valueOf(Long.parseLong(str(rules(s), "nextAccountNo")) + 1));
			JsonObject acc = new JsonObject();
			acc.addProperty("accountNo", no);
			acc.addProperty("accountName", str(c, "customerNameCN"));
			acc.addProperty("accountType", "4");
			acc.addProperty("accountFlag", "1");
			acc.addProperty("accountRight", "1");
			acc.addProperty("accountAlias", "电子账户");
			acc.addProperty("accountOpenNode", str(node, "openNode"));
			acc.addProperty("accountOpenNodeName", str(node, "openNodeName"));
			acc.addProperty("currencyType", "01");
			acc.addProperty("balance", "0.00");
			acc.addProperty("password", q.get("password"));
			acc.addProperty("openDate", now("yyyyMMdd"));
			acc.addProperty("electronic", true);
			Ledger.array(c, "accounts").add(acc);
			JsonObject e = new JsonObject();
			e.addProperty("cstNo", str(c, "cstNo"));
			e.addProperty("accountNo", no);
			e.addProperty("accountType", q.get("accountType"));
			e.addProperty("address", q.get("address"));
			e.addProperty("professional", q.get("professional"));
			Ledger.array(s.data, "eAccounts").add(e);
			a.put("accountNo", no).put("accountName", str(c, "customerNameCN")).put("registFlag", "1");
		});

		// may a card be bound to this electronic account (type C / other types)
		s.on("pOovpKYdJufThgPdOneF", (q, a) -> mine(s, q, q.get("accountNo")));
		s.on("eYmNGPpAVXhrGnCOqSFL", (q, a) -> mine(s, q, q.get("accountNo")));

		// binds a card (type C; other types tranType "0"), or unbinds one (tranType "1"), after the confirm step
		s.on("uNiXlayyCPpjwvSicikG", (q, a) -> bind(s, q, "0"));
		s.on("ywZmsThhXuKWOfgsEtdA", (q, a) -> bind(s, q, q.get("tranType")));

		// the log of the account's card bindings, newest first
		s.on("eQZeRaUzhnDEKyVcBAYj", (q, a) -> {
			List<JsonObject> log = s.list(record(s, mine(s, q, q.get("accountNo"))), "cardLog");
			Collections.reverse(log);
			log.forEach(a::item);
		});

		// the balance to move before closing
		s.on("JihvhkGzYkbclXGJZKOU", (q, a) -> a.put("offlineBalance", str(mine(s, q, q.get("accountNo")), "balance")));

		// closes the account after the confirm step; a balance goes to the receiving account first
		s.on("lfjQqxqFUKCRItAfjHwU", (q, a) -> {
			JsonObject acc = mine(s, q, q.get("accountNo"));
			BigDecimal balance = money(str(acc, "balance"));
			JsonObject rec = null;
			if (balance.signum() > 0) {
				if (q.get("recAccount").isEmpty()) {
					throw new Fault("EBEA0010", "请选择收款账号");
				}
				rec = "0".equals(q.get("recAccountType")) ? Ledger.own(s, q, q.get("recAccount")) : null;
			}
			// the app signs the account alone under 001008 when it shows the balance "0.0", else also the sum under 001009
			Ledger.confirm(s, q, acc, "0.0".equals(q.get("offlineBalance")) ? new String[] { "银行账号:", q.get("accountNo") }
					: new String[] { "银行账号:", q.get("accountNo"), "转账金额:", q.get("offlineBalance"), "001009" });
			if (balance.signum() > 0) {
				Ledger.debit(acc, balance);
				Ledger.record(s, q, acc, "电子账户销户", balance.negate(), q.get("recAccount"), q.get("recAccountName"));
				if (rec != null) {
					Ledger.credit(rec, balance);
					Ledger.record(s, q, rec, "电子账户销户转入", balance, q.get("accountNo"), str(acc, "accountName"));
				}
			}
			acc.addProperty("state", "closed");
		});

		// a new pay password: after the old one (change) or the security answer and the confirm step (forgotten)
		s.on("nRSmukSAhdJJlFXsrYMZ", (q, a) -> {
			JsonObject acc = mine(s, q, q.get("accountNo"));
			if (!str(acc, "password").equals(q.get("oldPassword"))) {
				throw new Fault("EBPW0001", "原支付密码错误");
			}
			newPassword(s, q, acc, q.get("newPassword"));
		});
		s.on("RJBpBRUePIwlbpwivbHA", (q, a) -> {
			if (!q.get("newPassword").equals(q.get("confirmPassword"))) {
				throw new Fault("EBPW0003", "两次输入的密码不一致");
			}
			newPassword(s, q, mine(s, q, q.get("accountNo")), q.get("newPassword"));
		});

		// electronic cash: balance and limits, details between two dates, preloads from the card's own
		// account (loadType 5) or from another account of the customer (6)
		s.on("NuwKdTmvjiotyNeAqmuw", (q, a) -> {
			JsonObject e = ecash(s, q.get("cardNo"));
			a.put("offlineBalance", str(e, "offlineBalance")).put("onlineBalance", str(Ledger.own(s, q, q.get("cardNo")), "balance"))
					.put("tranCap", str(e, "tranCap")).put("ecashCap", str(e, "ecashCap")).put("icValidate", str(e, "icValidate"))
					.put("icStatus", str(e, "icStatus"));
		});
		s.on("BDSWeQRDSHkZxtOJPduX", (q, a) -> {
			Ledger.own(s, q, q.get("cardNo"));
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject d : s.list(ecash(s, q.get("cardNo")), "details")) {
				if (str(d, "tranDate").compareTo(q.get("startDate")) >= 0 && str(d, "tranDate").compareTo(q.get("endDate")) <= 0) {
					l.add(0, d);
				}
			}
			q.fields.put("turnPageBeginPos", q.get("beginNum"));
			q.fields.put("turnPageShowNum", q.get("queryNum"));
			a.page(q, l);
		});
		s.on("reAJJjwKKZensRYfcLzV", (q, a) -> preload(s, q, a, Ledger.own(s, q, q.get("cardNo")), BigDecimal.ZERO));
		s.on("YSWBdkWDoCCIlYhAIHHa", (q, a) -> preload(s, q, a, Ledger.own(s, q, q.get("notAppointAcct")),
				money(str(s.data.getAsJsonObject("eCashRules"), "otherAccountFee"))));
	}

	/** The customer's open electronic accounts. */
	private static List<JsonObject> accounts(BankServer s, JsonObject c) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject acc : s.list(c, "accounts")) {
			JsonElement e = acc.get("electronic");
			if (e != null && e.getAsBoolean() && !"closed".equals(str(acc, "state"))) {
				l.add(acc);
			}
		}
		return l;
	}

	/** The logged-in customer's open electronic account of that number. */
	private static JsonObject mine(BankServer s, Req q, String accountNo) {
		JsonObject acc = Ledger.own(s, q, accountNo);
		if (!accounts(s, q.customer()).contains(acc)) {
			throw new Fault("EBEA0004", "账户" + accountNo + "不是您的电子账户");
		}
		return acc;
	}

	private static JsonObject record(BankServer s, String accountNo) {
		for (JsonObject e : s.list(s.data, "eAccounts")) {
			if (str(e, "accountNo").equals(accountNo)) {
				return e;
			}
		}
		throw new Fault("EBEA0005", "电子账户" + accountNo + "不存在");
	}

	private static JsonObject record(BankServer s, JsonObject acc) {
		return record(s, str(acc, "accountNo"));
	}

	private static JsonObject rules(BankServer s) {
		return s.data.getAsJsonObject("eAccountRules");
	}

	/** The referrer of that number (or of that opening branch, by key), refused when unknown. */
	private static JsonObject referrer(BankServer s, String value, String... key) {
		for (JsonObject r : s.list(rules(s), "referrers")) {
			if (str(r, key.length == 0 ? "custManagerNo" : key[0]).equals(value)) {
				return r;
			}
		}
		throw new Fault("EBEA0006", "推荐人工号不存在，请重新输入");
	}

	/** Binds (tranType "0") or unbinds ("1") newAccountNo to the electronic account, after the confirm step, and logs it. */
	private static void bind(BankServer s, Req q, String tranType) {
		JsonObject acc = mine(s, q, q.get("accountNo"));
		JsonArray cards = Ledger.array(record(s, acc), "cards");
		JsonObject card = null;
		for (JsonElement e : cards) {
			card = str(e.getAsJsonObject(), "bindAccount").equals(q.get("newAccountNo")) ? e.getAsJsonObject() : card;
		}
		if ("0".equals(tranType) && card != null) {
			throw new Fault("EBEA0007", "该卡已绑定此电子账户");
		}
		if ("1".equals(tranType) && card == null) {
			throw new Fault("EBEA0008", "该卡未绑定此电子账户");
		}
		if ("1".equals(tranType) && cards.size() < 2) {
			throw new Fault("EBEA0009", "只有一个绑定账户时，不允许解绑");
		}
		if ("0".equals(q.get("accFlag"))) {
			JsonObject own = Ledger.own(s, q, q.get("newAccountNo"));
			if (!str(own, "accountName").equals(q.get("newAccountName"))) {
				throw new Fault("EBTR0002", "户名与账号不符");
			}
		}
		Ledger.confirm(s, q, acc, "银行账号:", q.get("accountNo"));
		if ("0".equals(tranType)) {
			card = new JsonObject();
			card.addProperty("bindAccount", q.get("newAccountNo"));
			card.addProperty("bindAccountName", q.get("newAccountName"));
			card.addProperty("accountOpenNode", q.get("accountOpenNode"));
			card.addProperty("accountOpenNodeName", q.get("accountOpenNodeName"));
			card.addProperty("accFlag", q.get("accFlag"));
			cards.add(card);
		} else {
			cards.remove(card);
		}
		JsonObject log = new JsonObject();
		log.addProperty("tranType", tranType);
		log.addProperty("operationTime", now("yyyy-MM-dd HH:mm:ss"));
		log.addProperty("operationResult", "0");
		for (String[] k : new String[][] { { "bindAccount", "inquiryAccount" }, { "accountOpenNode", "inquiryOpenBankNode" }, { "accountOpenNodeName", "inquiryOpenBank" } }) {
			log.addProperty(k[0], str(card, k[0]));
			log.addProperty(k[1], str(card, k[0]));
		}
		Ledger.array(record(s, acc), "cardLog").add(log);
	}

	private static void newPassword(BankServer s, Req q, JsonObject acc, String pwd) {
		if (!pwd.matches("\\d{6}")) {
			throw new Fault("EBPW0002", "支付密码须为6位数字");
		}
		Ledger.confirm(s, q, null, "银行账号:", q.get("accountNo"));
		acc.addProperty("password", pwd);
	}

	/** The electronic cash of the IC card of that number. */
	private static JsonObject ecash(BankServer s, String cardNo) {
		for (JsonObject e : s.list(s.data, "eCash")) {
			if (str(e, "cardNo").equals(cardNo)) {
				return e;
			}
		}
		throw new Fault("EBEC0001", "卡号" + cardNo + "不是金融IC卡");
	}

	/** Moves tranAmount (and the fee) from pay into cardNo's electronic cash, within the preload limit and the card's cap. */
	private static void preload(BankServer s, Req q, BankServer.Ans a, JsonObject pay, BigDecimal fee) {
		JsonObject e = ecash(s, q.get("cardNo"));
		BigDecimal amount = money(q.get("tranAmount"));
		if (amount.compareTo(money(str(s.data.getAsJsonObject("eCashRules"), "preloadMax"))) > 0) {
			throw new Fault("EBEC0002", "预圈存金额超过单笔上限");
		}
		if (!"正常".equals(str(e, "icStatus"))) {
			throw new Fault("EBEC0003", "该金融IC卡状态异常，不能圈存");
		}
		if (money(str(e, "offlineBalance")).add(amount).compareTo(money(str(e, "ecashCap"))) > 0) {
			throw new Fault("EBEC0004", "圈存后电子现金余额将超过上限" + str(e, "ecashCap") + "元");
		}
		Ledger.confirm(s, q, pay, "交易金额:", q.get("tranAmount"), "转出卡号:", "6".equals(q.get("loadType")) ? q.get("notAppointAcct") : q.get("cardNo"));
		Ledger.debit(pay, amount.add(fee));
		Ledger.record(s, q, pay, "电子现金圈存", amount.add(fee).negate(), q.get("cardNo"), "");
		e.addProperty("offlineBalance", money(str(e, "offlineBalance")).add(amount).setScale(2).toPlainString());
		JsonObject d = new JsonObject();
		d.addProperty("tranDate", now("yyyyMMdd"));
		d.addProperty("tranAmount", amount.setScale(2).toPlainString());
		d.addProperty("channelNo", q.get("channlNo"));
		d.addProperty("tranType", "5".equals(q.get("loadType")) ? "指定账户圈存" : "非指定账户圈存");
		d.addProperty("tranStatus", "成功");
		Ledger.array(e, "details").add(d);
		a.put("orderFlowNo", now("yyyyMMddHHmmss") + s.token(3)).put("chargeFee", fee.setScale(2).toPlainString());
	}

	private ElectronicHandlers() {
	}
}
