/*
 * Part of the stand-in for the bank's mobile-banking server (see BankServer): the transfer jobs.
 * The paying account's balance, the payee's account check, the repeat-transfer warning, the fee by
 * the rule in data.transferRules, the day-limit warning, the transfers themselves (same bank, other
 * bank, 小额快汇, by mobile number, designated payees, own accounts), the payee book, the bank
 * picker's lists, inter-bank collection and the customer's transfer limits. Money moves through
 * Ledger; every done transfer is kept in data.transferOrders (what the repeat warning, the day
 * limits read); one that waits (booked, or 次日到账) is also a pending instruction in data.instructions,
 * carried out on the first request from its due day (carryOut).
 */
package bankserver;

import static bankserver.BankServer.money;
import static bankserver.BankServer.now;
import static bankserver.BankServer.str;
import static bankserver.BankServer.strings;

import bankserver.BankServer.Ans;
import bankserver.BankServer.Fault;
import bankserver.BankServer.Req;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class TransferHandlers {

	static void register(final BankServer s) {
		// the paying account's usable balance and states
		s.on("XwHSNzpXsqGCBzHsukVQ", (q, a) -> {
			JsonObject acc = Ledger.own(s, q, q.get("accountNo"));
			a.put("usableBalance", str(acc, "balance")).put("currentAcctBalance", str(acc, "balance")).put("accountState", or(str(acc, "accountState"), "0"))
					.put("accountFlag", or(str(acc, "statusFlags"), "0000")).put("pwdFlag", or(str(acc, "pwdFlag"), "0"));
		});

		// is recAccount an account of this bank held by recAccountName
		s.on("kyJybWTFsABmaQfKmyCP", (q, a) -> {
			JsonObject acc = receiver(s, q);
			a.put("recAccountName", str(acc, "accountName")).put("recOpenBank", str(acc, "accountOpenNodeName"));
		});

		// the account a mobile number names: the default account of this bank's customer of that mobile
		s.on("FJGZrzBAeFddapEkUuuR", (q, a) -> {
			List<JsonObject> c = matching(s.list(s.data, "customers"), "customerMobile", q.get("mobileNo"));
			JsonObject acc = c.isEmpty() ? null : s.account(c.get(0), str(c.get(0), "defaultAccountNo"));
			if (acc == null) {
				throw new Fault("EBTR0012", "该手机号未开通手机号转账");
			}
			a.put("recAccount", str(acc, "accountNo")).put("recAccountName", str(acc, "accountName"));
		});

		// transfers of today with the same payer, payee and sum (transfer orders, or the log of the other
		// jobs that pay out); the transfer screens read the count, ViewUtil's callers a non-zero ec
		s.on("VYPexNayXbvhFQjEVTCY", (q, a) -> {
			int n = 0;
			for (JsonObject o : today(s, q)) {
				n += str(o, "payAccount").equals(q.get("payAccount")) && str(o, "recAccount").equals(q.get("recAccount"))
						&& money(str(o, "tranAmt")).compareTo(money(q.get("transferSum"))) == 0 ? 1 : 0;
			}
			int logged = 0;
			for (JsonObject t : s.list(q.customer(), "mbLog")) {
				logged += str(t, "date").equals(now("yyyyMMdd")) && str(t, "accountNo").equals(q.get("payAccount"))
						&& str(t, "otherAccount").equals(q.get("recAccount"))
						&& money(str(t, "amount")).negate().compareTo(money(q.get("transferSum"))) == 0 ? 1 : 0;
			}
			n = Math.max(n, logged);
			a.put("isRetransferCount", n);
			if (n > 0) {
				a.put("ec", "CCCC").put("em", "您今天已向该账户转账" + n + "笔相同金额，是否继续？");
			}
		});

		// fees by the rule of the kind: same bank (also by mobile number), other bank, 小额快汇
		s.on("zpEFXQPyosHMBlvgMORC", (q, a) -> a.put("chargeFee", fee(s, q, "0")));
		s.on("EUIQitgCBckXOqCsHRnq", (q, a) -> a.put("chargeFee", fee(s, q, "0")));
		s.on("DTLfLomwhQmzpufcDIOY", (q, a) -> a.put("chargeFee", fee(s, q, "2")));
		s.on("OemgsauzORuelkpLApeo", (q, a) -> {
			String fee = fee(s, q, "1");
			boolean booked = money(q.get("transferSum")).compareTo(money(str(rule(s, "1"), "bookingOver"))) > 0;
			a.put("chargeFee", fee).put("allChargeFee", fee).put("bookingFlag", booked ? "1" : "0")
					.put("nextWorkDay", booked ? nextWorkDay() : "");
		});

		// the anti-fraud day limit: today's transfers and this one over it ask the user first
		s.on("HzYWRtLaJNDVtvKoTATA", (q, a) -> {
			BigDecimal limit = money(str(s.data.getAsJsonObject("transferRules"), "antifraudDayLimit"));
			boolean over = dayTotal(s, q).add(money(q.get("transferSum"))).compareTo(limit) > 0;
			a.put("isOverAntifraudDayLimit", over ? "1" : "0");
			if (over) {
				a.put("remark", "您今日转账累计已超过" + limit.toPlainString() + "元，请确认收款人身份，谨防诈骗。是否继续转账？");
			}
		});

		// the transfers: same bank (real-time, or ordinary / next day), other bank, 小额快汇
		s.on("IfacRkDRBBsdCAJGiNOj", (q, a) -> transfer(s, q, a, "0"));
		s.on("pRBwdozSNluWbRuaNFUY", (q, a) -> transfer(s, q, a, "0"));
		s.on("KVxWoPDsfldSHlYKMKdc", (q, a) -> transfer(s, q, a, "1"));
		s.on("LleXAZjPIhgYxsLdGwOZ", (q, a) -> transfer(s, q, a, "1"));
		s.on("enhsEGcSbFdXRXpcHjtv", (q, a) -> transfer(s, q, a, "2"));

		// the payees the customer designated at the counter
		s.on("jnsJjQcutEXPTFqkrqcI", (q, a) -> designated(s, q).forEach(a::item));

		// the bank picker: provinces, their cities, the banks, a bank's branches in a city by name
		s.on("IVixmuWNTgCEtBCIQwnR", (q, a) -> banks(s, "provinces").forEach(a::item));
		s.on("iscnPbAWIyuBZJvtBxfg", (q, a) -> matching(banks(s, "cities"), "provinceCode", q.get("provinceCode")).forEach(a::item));
		s.on("yFVFeASZrBzvqRaIraCp", (q, a) -> banks(s, "banks").forEach(a::item));
		s.on("PIPLlbmyIJrqBQYXTbSD", (q, a) -> {
			for (JsonObject b : matching(matching(banks(s, "branches"), "bankType", q.get("bankType")), "cityCode", q.get("cityCode"))) {
				if (str(b, "bankName").contains(q.get("bankName"))) {
					a.item(b);
				}
			}
		});
		// a payee's bank: a known branch, for 小额快汇 (bankType 2) of a bank that takes part in it
		s.on("eiucrfxlgzjFGClmVElR", (q, a) -> branch(s, q.get("bankNo"), q.get("bankName"), q.get("bankType")));

		// inter-bank collection: the customer's protocols; a collection moves money from the other
		// bank's account into his own, within the protocol's single and day limits ("0.00": none)
		s.on("wOKalycyrQxuFwOtxnLy", (q, a) -> a.page(q, matching(s.list(s.data, "collectionProtocols"), "cstNo", str(q.customer(), "cstNo"))));
		s.on("nHvpKcsvjkzAdjvxRXPj", (q, a) -> {
			List<JsonObject> ps = matching(matching(s.list(s.data, "collectionProtocols"), "cstNo", str(q.customer(), "cstNo")),
					"protocolId", q.get("authInf"));
			JsonObject p = ps.isEmpty() ? null : ps.get(0);
			if (p == null || !"1".equals(str(p, "protocolStatus")) || !str(p, "payAccount").equals(q.get("payAccount"))) {
				throw new Fault("EBTR0014", "收款协议不存在或未生效");
			}
			JsonObject rec = Ledger.own(s, q, str(p, "recAccount"));
			BigDecimal sum = money(q.get("transferSum")), single = money(str(p, "singleAmtLimit")), day = money(str(p, "dayAddAmtLimit"));
			BigDecimal today = BigDecimal.ZERO;
			for (JsonObject o : matching(today(s, q), "payAccount", str(p, "payAccount"))) {
				today = today.add(money(str(o, "tranAmt")));
			}
			if (sum.signum() <= 0 || single.signum() > 0 && sum.compareTo(single) > 0 || day.signum() > 0 && today.add(sum).compareTo(day) > 0) {
				throw new Fault("EBTR0015", "收款金额超过协议约定的单笔或日累计限额");
			}
			Ledger.confirm(s, q, rec, "收款账号:", q.get("recAccount"), "付款账号:", q.get("payAccount"), "收款金额:", q.get("transferSum"));
			Ledger.credit(rec, sum);
			Ledger.record(s, q, rec, "跨行收款", sum, str(p, "payAccount"), str(p, "payAccountName"));
			a.put("chargeFee", order(s, q, sum, BigDecimal.ZERO, false).get("chargeFee").getAsString());
		});

		// the customer's transfer limits; a change needs the SMS code checked just before (Ledger.smsPassed)
		s.on("zdmaskOrValjXccOXcPM", (q, a) -> strings(limits(s, q.customer())).forEach(a::put));
		s.on("dhqZJUtIhuOgUVTrnbtE", (q, a) -> {
			if (Ledger.smsPassed(q) == null) {
				throw new Fault("EBSM0002", "请先完成短信验证");
			}
			setLimits(limits(s, q.customer()), q.get("templateSingleLimit"), q.get("templateDayLimit"));
		});

		// the payee book: list (by tab and search text), add, change alias, delete
		s.on("OhYsuVsAcPHebSGvYqrJ", (q, a) -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject p : payees(s, q)) {
				if (str(p, "recBankType").equals(q.get("recBankType"))
						&& (str(p, "recAccountName").contains(q.get("TAName")) || str(p, "recAlias").contains(q.get("TAName")))) {
					l.add(p);
				}
			}
			a.page(q, l);
		});
		s.on("nDGurkIRzzyQFBRoAhvO", (q, a) -> {
			if (payee(s, q) != null) {
				throw new Fault("EBTR0010", "该收款人已存在");
			}
			if ("0".equals(q.get("recBankType"))) {
				receiver(s, q);
			} else {
				branch(s, q.get("unionBankNo"), q.get("recBankName"), q.get("recBankType"));
			}
			addPayee(s, q);
		});
		s.on("WudKReaQVBeLMpWFltEv", (q, a) -> found(payee(s, q)).addProperty("recAlias", q.get("recAlias")));
		s.on("YUKfVPGrnuxlqfiZFJlD", (q, a) -> s.data.getAsJsonArray("payees").remove(found(payee(s, q))));
	}

	/** The customer's own limits, within the counter's and the single one within the day one. */
	private static void setLimits(JsonObject lim, String single, String day) {
		BigDecimal sm = money(str(lim, "LimitSingleMax")), dm = money(str(lim, "LimitDayMax"));
		BigDecimal sv = single.isEmpty() ? sm : money(single), dv = day.isEmpty() ? dm : money(day);
		if (sv.compareTo(sm) > 0 || dv.compareTo(dm) > 0 || sv.compareTo(dv) > 0 || sv.signum() <= 0) {
			throw new Fault("EBTR0021", "自定义限额须大于零、不高于柜面约定的限额，且单笔限额不高于日累计限额");
		}
		lim.addProperty("cusSingleLimit", single);
		lim.addProperty("cusDayLimit", day);
	}

	/** The account of this bank that recAccount names, held by recAccountName. */
	private static JsonObject receiver(BankServer s, Req q) {
		JsonObject acc = Ledger.find(s, q.get("recAccount"));
		if (acc == null) {
			throw new Fault("EBTR0001", "非本行账号");
		}
		if (!str(acc, "accountName").equals(q.get("recAccountName"))) {
			throw new Fault("EBTR0002", "收款户名与收款账号不符");
		}
		Ledger.usable(acc);
		return acc;
	}

	/** The branch of that bank number and name; for kind "2" (小额快汇) its bank must take part. */
	private static JsonObject branch(BankServer s, String bankNo, String bankName, String kind) {
		for (JsonObject b : matching(banks(s, "branches"), "bankNo", bankNo)) {
			if (str(b, "bankName").equals(bankName)) {
				if ("2".equals(kind) && matching(matching(banks(s, "banks"), "bankType", str(b, "bankType")), "smallFast", "1").isEmpty()) {
					throw new Fault("EBTR0008", bankName + "暂不支持小额快汇");
				}
				return b;
			}
		}
		throw new Fault("EBTR0007", "收款行" + bankName + "不存在，请重新选择开户行");
	}

	/** The bank that issued a UnionPay card, by the card number's first six digits. */
	private static JsonObject cardBank(BankServer s, String cardNo) {
		for (JsonObject b : banks(s, "banks")) {
			if (cardNo.length() >= 16 && ("|" + str(b, "cardBins") + "|").contains("|" + cardNo.substring(0, 6) + "|")) {
				return b;
			}
		}
		throw new Fault("EBTR0013", "无法识别收款卡号" + cardNo + "的发卡行，请核对");
	}

	private static List<JsonObject> banks(BankServer s, String name) {
		return s.list(s.data.getAsJsonObject("transferBanks"), name);
	}

	private static List<JsonObject> matching(List<JsonObject> l, String key, String value) {
		List<JsonObject> m = new ArrayList<JsonObject>();
		for (JsonObject o : l) {
			if (str(o, key).equals(value)) {
				m.add(o);
			}
		}
		return m;
	}

	/** The transfer of one kind (recBankType): checks, the confirm step, the money, the record. */
	private static void transfer(BankServer s, Req q, Ans a, String kind) {
		JsonObject c = q.customer();
		JsonObject pay = Ledger.own(s, q, q.get("payAccount"));
		BigDecimal sum = money(q.get("transferSum"));
		if (q.get("payAccount").equals(q.get("recAccount"))) {
			throw new Fault("EBTR0003", "收款账号不能与付款账号相同");
		}
		JsonObject rec = "0".equals(kind) ? receiver(s, q) : null;
		if ("003003".equals(q.get("trxCode"))) {
			cardBank(s, q.get("recAccount"));
		} else if (!"0".equals(kind)) {
			branch(s, q.get("unionBankNo"), q.get("recBankName"), kind);
		}
		if ("003014".equals(q.get("trxCode")) && matching(designated(s, q), "accountNo", q.get("recAccount")).isEmpty()) {
			throw new Fault("EBTR0009", "收款账户不是您指定的收款人");
		}
		JsonObject lim = limits(s, c);
		if (sum.compareTo(limit(lim, "Single")) > 0) {
			throw new Fault("EBTR0005", "转账金额超过单笔限额" + limit(lim, "Single").toPlainString() + "元");
		}
		if (dayTotal(s, q).add(sum).compareTo(limit(lim, "Day")) > 0) {
			throw new Fault("EBTR0006", "今日转账累计金额超过日累计限额" + limit(lim, "Day").toPlainString() + "元");
		}
		// the electronic account's recharge (001010) asks its pay password, every other transfer the paying account's
		boolean recharge = "001010".equals(q.get("trxCode")) && rec != null && s.account(c, q.get("recAccount")) != null;
		// its recharge and withdrawal (001009) sign the paying account and the sum (UkeyManager.getDZZHTXSignData)
		String[] signed = recharge || "001009".equals(q.get("trxCode")) ? new String[] { "银行账号:", q.get("payAccount"), "转账金额:", q.get("transferSum") } : new String[0];
		Ledger.confirm(s, q, recharge ? rec : pay, signed);
		BigDecimal fee = money(fee(s, q, kind));
		Ledger.debit(pay, sum.add(fee));
		boolean booked = "1".equals(kind) && sum.compareTo(money(str(rule(s, "1"), "bookingOver"))) > 0;
		// one sent 次日到账 (TransWay "1") waits, like a booked one, as a pending instruction; 普通到账 ("0") is paid at once
		boolean waits = booked || "1".equals(q.get("TransWay"));
		Ledger.record(s, q, pay, "转账支出", sum.add(fee).negate(), q.get("recAccount"), q.get("recAccountName"));
		if (rec != null && !waits) {
			Ledger.credit(rec, sum);
			Ledger.record(s, q, rec, "转账收入", sum, q.get("payAccount"), str(pay, "accountName"));
		}
		JsonObject o = order(s, q, sum, fee, waits);
		if (waits) {
			JsonObject i = new JsonObject();
			i.addProperty("orderType", booked ? "1" : "2");
			for (String k : new String[] { "flowNo", "cstNo", "tranType", "tranDate", "payAccount", "recAccount", "recAccountName", "chargeFee" }) {
				i.addProperty(k, str(o, k));
			}
			i.addProperty("amount", str(o, "tranAmt"));
			i.addProperty("state", "11");
			i.addProperty("dueDate", booked ? nextWorkDay() : LocalDate.now().plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE));
			Ledger.array(s.data, "instructions").add(i);
		}
		if ("1".equals(q.get("addPayBook")) && payee(s, q) == null) {
			addPayee(s, q);
		}
		a.put("orderFlowNo", str(o, "flowNo")).put("chargeFee", str(o, "chargeFee")).put("orderState", str(o, "tranState"));
	}

	/** Carries out the pending instructions due by today: the payee of this bank credited, they and their orders done. */
	static void carryOut(BankServer s) {
		for (JsonObject i : matching(s.list(s.data, "instructions"), "state", "11")) {
			if (!str(i, "dueDate").isEmpty() && str(i, "dueDate").compareTo(now("yyyyMMdd")) <= 0) {
				JsonObject rec = Ledger.find(s, str(i, "recAccount")), pay = Ledger.find(s, str(i, "payAccount"));
				if (rec != null) { // one to another bank has left already
					Ledger.credit(rec, money(str(i, "amount")));
					Ledger.record(rec, str(i, "tranType"), "转账收入", money(str(i, "amount")), str(i, "payAccount"), str(pay, "accountName"));
				}
				i.addProperty("state", "20");
				matching(s.list(s.data, "transferOrders"), "flowNo", str(i, "flowNo")).forEach(o -> o.addProperty("tranState", "20"));
			}
		}
	}

	/** Keeps a done transfer (or collection) of the customer in data.transferOrders. */
	private static JsonObject order(BankServer s, Req q, BigDecimal sum, BigDecimal fee, boolean booked) {
		JsonObject o = new JsonObject();
		o.addProperty("cstNo", str(q.customer(), "cstNo"));
		o.addProperty("flowNo", now("yyyyMMddHHmmss") + s.token(3));
		o.addProperty("tranDate", now("yyyyMMdd"));
		o.addProperty("tranTime", now("HHmmss"));
		o.addProperty("tranType", q.get("trxCode"));
		o.addProperty("tranState", booked ? "11" : "20");
		o.addProperty("tranAmt", sum.setScale(2).toPlainString());
		o.addProperty("chargeFee", fee.setScale(2).toPlainString());
		for (String k : new String[] { "payAccount", "recAccount", "recAccountName", "recBankName" }) {
			o.addProperty(k, q.get(k));
		}
		Ledger.array(s.data, "transferOrders").add(o);
		return o;
	}

	/** The fee of transferSum by the rule of that kind: rate of the sum within min and max; none between own accounts. */
	static String fee(BankServer s, Req q, String kind) {
		JsonObject r = rule(s, kind);
		if (s.account(q.customer(), q.get("recAccount")) != null) {
			return "0.00";
		}
		BigDecimal f = money(q.get("transferSum")).multiply(money(str(r, "rate")))
				.max(money(str(r, "min"))).min(money(str(r, "max")));
		return f.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static JsonObject rule(BankServer s, String kind) {
		return s.data.getAsJsonObject("transferRules").getAsJsonObject("fees").getAsJsonObject(kind);
	}

	/** The customer's done transfers of today. */
	private static List<JsonObject> today(BankServer s, Req q) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : s.list(s.data, "transferOrders")) {
			if (str(o, "cstNo").equals(str(q.customer(), "cstNo")) && str(o, "tranDate").equals(now("yyyyMMdd"))
					&& !"cancelled".equals(str(o, "tranState"))) {
				l.add(o);
			}
		}
		return l;
	}

	/** Today's total of the customer's transfers out (collections, 003017, come in). */
	private static BigDecimal dayTotal(BankServer s, Req q) {
		BigDecimal t = BigDecimal.ZERO;
		for (JsonObject o : today(s, q)) {
			t = t.add("003017".equals(str(o, "tranType")) ? BigDecimal.ZERO : money(str(o, "tranAmt")));
		}
		return t;
	}

	/** The customer's transfer limits: the counter's (Limit…Max) and the customer's own (cus…Limit). */
	static JsonObject limits(BankServer s, JsonObject c) {
		for (JsonObject l : s.list(s.data, "transferLimits")) {
			if (str(l, "cstNo").equals(str(c, "cstNo"))) {
				return l;
			}
		}
		throw new Fault("EBTR0020", "未查询到您的交易限额，请至柜面办理");
	}

	/** The limit in force ("Single" or "Day"): the customer's own, else the counter's. */
	private static BigDecimal limit(JsonObject lim, String which) {
		String own = str(lim, "cus" + which + "Limit");
		return money(own.isEmpty() ? str(lim, "Limit" + which + "Max") : own).setScale(2);
	}

	private static String nextWorkDay() {
		LocalDate d = LocalDate.now().plusDays(1);
		while (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY) {
			d = d.plusDays(1);
		}
		return d.format(DateTimeFormatter.BASIC_ISO_DATE);
	}

	private static List<JsonObject> designated(BankServer s, Req q) {
		return matching(s.list(s.data, "designatedPayees"), "cstNo", str(q.customer(), "cstNo"));
	}

	private static List<JsonObject> payees(BankServer s, Req q) {
		return matching(s.list(s.data, "payees"), "cstNo", str(q.customer(), "cstNo"));
	}

	/** The customer's payee of recAccount in the book of recBankType, or null. */
	private static JsonObject payee(BankServer s, Req q) {
		for (JsonObject p : payees(s, q)) {
			if (str(p, "recAccount").equals(q.get("recAccount")) && str(p, "recBankType").equals(q.get("recBankType"))) {
				return p;
			}
		}
		return null;
	}

	private static void addPayee(BankServer s, Req q) {
		JsonObject p = new JsonObject();
		p.addProperty("cstNo", str(q.customer(), "cstNo"));
		for (String k : new String[] { "recBankType", "recAccount", "recAccountName", "recAlias", "recBankName", "unionBankNo" }) {
			p.addProperty(k, q.get(k));
		}
		if (str(p, "recBankName").isEmpty()) {
			p.addProperty("recBankName", "本行");
		}
		Ledger.array(s.data, "payees").add(p);
	}

	private static JsonObject found(JsonObject o) {
		if (o == null) {
			throw new Fault("EBTR0011", "收款人不存在");
		}
		return o;
	}

	private static String or(String v, String dflt) {
		return v.isEmpty() ? dflt : v;
	}

	private TransferHandlers() {
	}
}
