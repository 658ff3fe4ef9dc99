/*
 * Part of the stand-in for the bank's mobile-banking server (see BankServer): cardless cash
 * withdrawal (无卡取现). The bank's limits are in data "cardlessCash" (singalLimit, dayLimit, maxOrders:
 * orders a day on one account); the orders are in "cardlessOrders" (cstNo, flowNo, accountNo,
 * transferSum, transferCode, state as the app's orderState: 0 waiting, 2 cancelled, 4 expired …).
 * An order holds its amount from the account (Ledger) until it is cancelled or, after its day, expires.
 */
package bankserver;

import static bankserver.BankServer.money;
import static bankserver.BankServer.now;
import static bankserver.BankServer.str;

import bankserver.BankServer.Fault;
import bankserver.BankServer.Req;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

final class CardlessCashHandlers {

	static void register(final BankServer s) {
		// the limits; for an account also what is left of its day limit, whether an order of it
		// still waits, and how many it placed today
		s.on("lQBolcfKUfJcRVKheaAW", (q, a) -> {
			JsonObject rules = s.data.getAsJsonObject("cardlessCash");
			a.put("singalLimit", str(rules, "singalLimit"));
			if (q.get("accountNo").isEmpty()) {
				return;
			}
			Ledger.own(s, q, q.get("accountNo"));
			BigDecimal today = BigDecimal.ZERO;
			boolean waiting = false;
			List<JsonObject> placed = placedToday(s, q, q.get("accountNo"));
			for (JsonObject o : placed) {
				today = today.add(money(str(o, "transferSum")));
				waiting |= "0".equals(str(o, "state"));
			}
			a.put("dayLimit", money(str(rules, "dayLimit")).subtract(today).max(BigDecimal.ZERO).toPlainString())
					.put("withdrawCount", waiting ? "1" : "0").put("cardCount", placed.size());
		});

		// an order: the confirm step, then the amount held from the account until it is drawn or cancelled
		s.on("HNPgvmZiUEzmblXPLFDh", (q, a) -> {
			JsonObject rules = s.data.getAsJsonObject("cardlessCash");
			JsonObject acc = Ledger.own(s, q, q.get("payAccount"));
			BigDecimal amount = money(q.get("tranAmt"));
			if (amount.remainder(new BigDecimal(100)).signum() != 0 || amount.signum() <= 0) {
				throw new Fault("EBWK0001", "取现金额须为100元的整数倍");
			}
			if (amount.compareTo(money(str(rules, "singalLimit"))) > 0) {
				throw new Fault("EBWK0002", "预约金额超过单笔上限");
			}
			if (!q.get("transferCode").matches("\\d{6}")) {
				throw new Fault("EBWK0003", "预约码必须为6位数字！");
			}
			List<JsonObject> placed = placedToday(s, q, q.get("payAccount"));
			if (placed.size() >= BankServer.num(rules, "maxOrders", 3)) {
				throw new Fault("EBWK0004", "您今日的预约次数已用完");
			}
			Ledger.confirm(s, q, acc, "预约账号:", q.get("payAccount"), "预约金额:", q.get("tranAmt"));
			Ledger.debit(acc, amount);
			Ledger.record(s, q, acc, "无卡取现预约", amount.negate(), "", "");
			JsonObject o = new JsonObject();
			o.addProperty("cstNo", str(q.customer(), "cstNo"));
			o.addProperty("flowNo", "WK" + now("yyyyMMddHHmmss") + s.token(2));
			o.addProperty("accountNo", str(acc, "accountNo"));
			o.addProperty("transferSum", amount.setScale(2).toPlainString());
			o.addProperty("succAmt", "0.00");
			o.addProperty("transferCode", q.get("transferCode"));
			o.addProperty("mobileNo", q.get("mobileNo"));
			o.addProperty("state", "0");
			o.addProperty("channel", q.get("channel"));
			o.addProperty("transferDate", now("yyyyMMdd"));
			o.addProperty("transferTime", now("HHmmss"));
			Ledger.array(s.data, "cardlessOrders").add(o);
			a.put("transferDate", str(o, "transferDate")).put("flowNo", str(o, "flowNo"));
		});

		// the customer's orders placed between beginDate and endDate, newest first, paged
		s.on("uJatRqnepjlwUpMlopnC", (q, a) -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject o : orders(s, q)) {
				String d = str(o, "transferDate");
				if (d.compareTo(q.get("beginDate")) >= 0 && d.compareTo(q.get("endDate")) <= 0) {
					l.add(0, o);
				}
			}
			a.page(q, l);
		});

		// cancelling a waiting or partly drawn order gives back what is left of it
		s.on("NLWNjOSjSHatOlvbjrOO", (q, a) -> {
			JsonObject o = null;
			for (JsonObject x : orders(s, q)) {
				o = str(x, "flowNo").equals(q.get("flowNo")) ? x : o;
			}
			if (o == null) {
				throw new Fault("EBWK0005", "预约记录不存在");
			}
			if (!str(o, "channel").equals(q.get("channel"))) {
				throw new Fault("EBWK0006", "预约渠道不符，不能撤销");
			}
			if (!"0".equals(str(o, "state")) && !"3".equals(str(o, "state"))) {
				throw new Fault("EBWK0007", "该预约当前状态不能撤销");
			}
			release(s, q, o, "2", "无卡取现撤销");
		});
	}

	/** The logged-in customer's orders, those of a past day still waiting expired first. */
	private static List<JsonObject> orders(BankServer s, Req q) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : s.list(s.data, "cardlessOrders")) {
			if (str(o, "cstNo").equals(str(q.customer(), "cstNo"))) {
				if (str(o, "transferDate").compareTo(now("yyyyMMdd")) < 0 && ("0".equals(str(o, "state")) || "3".equals(str(o, "state")))) {
					release(s, q, o, "4", "无卡取现过期");
				}
				l.add(o);
			}
		}
		return l;
	}

	/** Today's orders of the account that are not cancelled. */
	private static List<JsonObject> placedToday(BankServer s, Req q, String accountNo) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : orders(s, q)) {
			if (str(o, "accountNo").equals(accountNo) && str(o, "transferDate").equals(now("yyyyMMdd")) && !"2".equals(str(o, "state"))) {
				l.add(o);
			}
		}
		return l;
	}

	/** The part of the order not drawn back to its account; the order in its new state. */
	private static void release(BankServer s, Req q, JsonObject o, String state, String summary) {
		BigDecimal rest = money(str(o, "transferSum")).subtract(money(str(o, "succAmt")));
		JsonObject acc = Ledger.find(s, str(o, "accountNo"));
		Ledger.credit(acc, rest);
		Ledger.record(s, q, acc, summary, rest, "", "");
		o.addProperty("state", state);
	}

	private CardlessCashHandlers() {
	}
}
