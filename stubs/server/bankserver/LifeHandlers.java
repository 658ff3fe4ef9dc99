/*
 * Part of the stand-in for the bank's mobile-banking server (see BankServer): life services. The web
 * shops' orders (data "merchants", "shopOrders") checked and paid through the shared pay step, the
 * lottery page's checks, the water bill of a meter ("waterAccounts") queried and paid, and the
 * promotions ("promotions"). Money moves through Ledger; a paid order or bill is stored as paid.
 */
package bankserver;

import static bankserver.BankServer.money;
import static bankserver.BankServer.now;
import static bankserver.BankServer.str;

import bankserver.BankServer.Fault;
import bankserver.BankServer.Req;

import com.google.gson.JsonObject;

import java.math.BigDecimal;

final class LifeHandlers {

	static void register(final BankServer s) {
		// the merchant's name (asked before and after login)
		s.on("orSMyMDHJEsCLbirTuLf", (q, a) -> a.put("merchantName", str(merchant(s, q.get("merchantNo")), "merchantName")));

		// the web page's order, checked and stored as unpaid for the logged-in customer
		s.on("KRFPRDXKtvRADnLpJvlw", (q, a) -> {
			JsonObject c = q.customer(), m = merchant(s, q.get("merchantNo"));
			if (q.get("orderNo").isEmpty() || money(q.get("orderAmt")).signum() <= 0) {
				throw new Fault("EBMC0002", "订单信息不完整");
			}
			JsonObject o = order(s, q);
			if (o == null) {
				o = new JsonObject();
				Ledger.array(s.data, "shopOrders").add(o);
			} else if ("paid".equals(str(o, "state"))) {
				throw new Fault("EBMC0003", "该订单已支付，请勿重复支付");
			}
			for (String k : new String[] { "merchantNo", "orderNo", "orderDate", "orderTime", "currencyType" }) {
				o.addProperty(k, q.get(k));
			}
			o.addProperty("cstNo", str(c, "cstNo"));
			o.addProperty("merchantName", str(m, "merchantName"));
			o.addProperty("orderAmt", money(q.get("orderAmt")).setScale(2).toPlainString());
			o.addProperty("state", "unpaid");
			a.put("merchantName", str(m, "merchantName")).put("orderNo", str(o, "orderNo")).put("orderAmt", str(o, "orderAmt"));
		});

		// pays the stored order from the customer's account after the confirm step; the merchant is credited
		s.on("FkZYKssRpKUmRgIUTPIH", (q, a) -> {
			JsonObject o = order(s, q);
			if (o == null || !str(o, "cstNo").equals(str(q.customer(), "cstNo"))) {
				throw new Fault("EBMC0004", "订单不存在");
			}
			if ("paid".equals(str(o, "state"))) {
				throw new Fault("EBMC0003", "该订单已支付，请勿重复支付");
			}
			BigDecimal amt = money(str(o, "orderAmt"));
			if (money(q.get("orderAmt")).compareTo(amt) != 0) {
				throw new Fault("EBMC0005", "支付金额与订单金额不符");
			}
			JsonObject acc = Ledger.own(s, q, q.get("payAccountNo")), m = merchant(s, str(o, "merchantNo"));
			Ledger.confirm(s, q, acc, "付款账号:", q.get("payAccountNo"), "交易金额:", q.get("orderAmt"));
			pay(acc, amt);
			Ledger.credit(m, amt);
			Ledger.record(s, q, acc, str(m, "merchantName") + " " + q.get("goodsName"), amt.negate(), str(m, "accountNo"), str(m, "merchantName"));
			o.addProperty("state", "paid");
			o.addProperty("payAccount", str(acc, "accountNo"));
			o.addProperty("goodsName", q.get("goodsName"));
			o.addProperty("transferTime", now("yyyyMMddHHmmss"));
			o.addProperty("payFlowNo", now("yyyyMMdd") + s.token(4));
			a.put("em", "成功").put("merchantNo", str(o, "merchantNo")).put("orderNo", str(o, "orderNo")).put("orderAmt", str(o, "orderAmt"))
					.put("chargeFee", "0.00").put("transferTime", str(o, "transferTime")).put("payFlowNo", str(o, "payFlowNo")).put("tranResult", "1");
		});

		// lottery page: is accountNo an account of this bank held by accountName
		s.on("RHAiFrwEkxvXEQhMgeJe", (q, a) -> {
			JsonObject acc = Ledger.find(s, q.get("accountNo"));
			if (acc == null || !str(acc, "accountName").equals(q.get("accountName"))) {
				throw new Fault("EBAC0006", "收款账号与户名不符");
			}
			Ledger.usable(acc);
		});

		// lottery page: is there a customer of that name and ID number ("1" yes, "0" no)
		s.on("ObBdKgpnNaFZzKZkXYEz", (q, a) -> {
			String flag = "0";
			for (JsonObject c : s.list(s.data, "customers")) {
				if (str(c, "customerNameCN").equals(q.get("customerName")) && str(c, "certNo").equals(q.get("certNo"))) {
					flag = "1";
				}
			}
			a.put("flag", flag);
		});

		// the meter's bill due (its oldest unpaid one)
		s.on("bYHEMmdYnPvTlBWFSRZf", (q, a) -> {
			q.session();
			JsonObject w = water(s, q.get("waterNo")), bill = due(s, w);
			a.put("waterNo", str(w, "waterNo")).put("waterName", str(w, "waterName")).put("lastPayDate", str(w, "lastPayDate"))
					.put("balance", str(w, "balance")).put("transferSum", sum(bill).toPlainString());
			for (String k : new String[] { "feeStartDate", "feeEndDate", "waterFee", "delayFee", "waterSum", "lastWater", "todayWater" }) {
				a.put(k, str(bill, k));
			}
			a.put("transferBeginDate", str(bill, "feeEndDate")).put("transferEndDate", str(bill, "payBy"));
		});

		// pays the meter's bill due from the customer's account (its password); the water company is credited
		s.on("qUCYiNhglESTmNjBhrdP", (q, a) -> {
			JsonObject w = water(s, q.get("waterNo")), bill = due(s, w), acc = Ledger.own(s, q, q.get("accountNo"));
			if (!str(acc, "password").equals(q.get("password"))) {
				throw new Fault("EBPW0001", "交易密码错误");
			}
			BigDecimal amt = sum(bill);
			JsonObject m = merchant(s, str(w, "merchantNo"));
			pay(acc, amt);
			Ledger.credit(m, amt);
			Ledger.record(s, q, acc, "代缴水费 " + str(w, "waterNo"), amt.negate(), str(m, "accountNo"), str(m, "merchantName"));
			bill.addProperty("state", "paid");
			bill.addProperty("payAccount", str(acc, "accountNo"));
			w.addProperty("lastPayDate", now("yyyyMMdd"));
			a.put("em", "缴费成功").put("transferSum", amt.toPlainString());
		});

		// promotions running today
		s.on("SONmlETFMcJYqGkvAPps", (q, a) -> {
			for (JsonObject p : s.list(s.data, "promotions")) {
				if (running(p)) {
					a.item(p);
				}
			}
		});

		// one promotion; one that has ended comes without its acId (the app says so)
		s.on("torEsLboUYabthnRcitt", (q, a) -> {
			for (JsonObject p : s.list(s.data, "promotions")) {
				if (str(p, "acNo").equals(q.get("acNo"))) {
					a.put("acTitle", str(p, "acTitle")).put("acContent", str(p, "acContent")).put("imageNameB", str(p, "imageNameB"))
							.put("acId", running(p) ? str(p, "acId") : "");
					return;
				}
			}
			throw new Fault("EBAC0010", "活动不存在");
		});
	}

	private static JsonObject merchant(BankServer s, String merchantNo) {
		for (JsonObject m : s.list(s.data, "merchants")) {
			if (str(m, "merchantNo").equals(merchantNo)) {
				return m;
			}
		}
		throw new Fault("EBMC0001", "商户不存在或未开通网上支付");
	}

	/** The stored order of the request's merchantNo and orderNo, or null. */
	private static JsonObject order(BankServer s, Req q) {
		for (JsonObject o : s.list(s.data, "shopOrders")) {
			if (str(o, "merchantNo").equals(q.get("merchantNo")) && str(o, "orderNo").equals(q.get("orderNo"))) {
				return o;
			}
		}
		return null;
	}

	/** Takes amount from a debit account, or from a credit card's usable limit (its balance signed). */
	private static void pay(JsonObject acc, BigDecimal amount) {
		if (!"C".equals(str(acc, "accountType"))) {
			Ledger.debit(acc, amount);
		} else if (money(str(acc, "creditLimit")).add(money(str(acc, "balance"))).compareTo(amount) < 0) {
			throw new Fault("EBAC0005", "信用卡可用额度不足");
		} else {
			Ledger.credit(acc, amount.negate());
		}
	}

	private static JsonObject water(BankServer s, String waterNo) {
		for (JsonObject w : s.list(s.data, "waterAccounts")) {
			if (str(w, "waterNo").equals(waterNo)) {
				return w;
			}
		}
		throw new Fault("EBWT0001", "该户号不存在！");
	}

	private static JsonObject due(BankServer s, JsonObject w) {
		for (JsonObject b : s.list(w, "bills")) {
			if (!"paid".equals(str(b, "state"))) {
				return b;
			}
		}
		throw new Fault("EBWT0002", "该户号水费已缴清，暂无欠费");
	}

	private static BigDecimal sum(JsonObject bill) {
		return money(str(bill, "waterFee")).add(money(str(bill, "delayFee"))).setScale(2);
	}

	private static boolean running(JsonObject p) {
		String today = now("yyyyMMdd");
		return str(p, "acBegin").compareTo(today) <= 0 && str(p, "acEnd").compareTo(today) >= 0;
	}

	private LifeHandlers() {
	}
}
