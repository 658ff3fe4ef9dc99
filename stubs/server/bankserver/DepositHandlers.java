/*
 * Part of the stand-in for the bank's mobile-banking server (see BankServer): the handlers of the
 * deposit jobs. Account balance for the entry screens, bank–securities transfers against the
 * securities fund accounts the server keeps ("securities"), fixed/current transfers on the
 * sub-accounts (rates and terms from "depositRates", the bank's parameters from "params"),
 * electronic deposits, large-amount CDs ("cdRules", "cdProducts", "cdHoldings"), and the rates of
 * the calculators ("depositRates", "fxRates"). Money moves through Ledger.
 */
package bankserver;

import static bankserver.BankServer.money;
import static bankserver.BankServer.now;
import static bankserver.BankServer.str;

import bankserver.BankServer.Fault;
import bankserver.BankServer.Handler;
import bankserver.BankServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DepositHandlers {

	static void register(final BankServer s) {

		// ---- calculators ----

		// the system date, asked before logging in
		s.on("SiAVMbjEwwlHMhjAzFgo", (q, a) -> a.put("sysDate", now("yyyyMMddHHmmss")));

		// the foreign-exchange rate board (prices per 100 units)
		s.on("yyoPMPKFDNECRqiPtTvb", (q, a) -> s.list(s.data, "fxRates").forEach(a::item));

		// ---- fixed ↔ current ----

		// the account's sub-accounts; current ones come as savingPeriod "D0"
		s.on("tJTcvZLhwleLVSnWMwoL", (q, a) -> {
			for (JsonObject sub : s.list(Ledger.own(s, q, q.get("accountNo")), "subAccounts")) {
				a.item(row(sub));
			}
		});

		// the rate table: opType 1 lists the types of the bsnType family ("0000": all deposit types), opType 2 the interest
		// of tranAmt (or Amt) at the rate given (else the type's) from beginDate to endDate
		Handler rates = (q, a) -> {
			if ("2".equals(q.get("opType"))) {
				BigDecimal amount = money(q.get("tranAmt").isEmpty() ? q.get("Amt") : q.get("tranAmt"));
				String given = q.get("interestRate").isEmpty() ? q.get("rate") : q.get("interestRate");
				BigDecimal rate = given.isEmpty() ? rate(s, q.get("bsnType")) : money(given);
				LocalDate begin = date(q.get("beginDate"), LocalDate.now());
				LocalDate end = date(q.get("endDate"), begin.plusMonths(months(s, q.get("bsnType"))));
				BigDecimal interest = interest(amount, rate, begin, end);
				a.put("interest", interest).put("prinInteSum", amount.add(interest).setScale(2));
				return;
			}
			String family = q.get("bsnType").length() < 2 ? "00" : q.get("bsnType").substring(0, 2);
			for (JsonObject r : s.list(s.data, "depositRates")) {
				if ("0000".equals(q.get("bsnType")) ? !"0000".equals(str(r, "bsnType")) : str(r, "bsnType").startsWith(family)) {
					Map<String, String> m = BankServer.strings(r);
					m.put("beginDate", now("yyyyMMdd"));
					a.item(m);
				}
			}
		};
		s.on("hSXMUyTZfBkSRtdGIFbc", rates);
		s.on("sKkpJsphmOUxnqvaWncM", rates);
		s.on("JxBZNTSkHbFVRrMfRihL", rates);

		// the bank's parameters of paramCode ("params" in the data: rates, occupations, flags), those of paramValue when one is given
		s.on("TjgYtZFwamMhtBFrkRsG", (q, a) -> {
			q.session();
			for (JsonObject p : s.list(s.data.getAsJsonObject("params"), q.get("paramCode"))) {
				if (q.get("paramValue").isEmpty() || q.get("paramValue").equals(str(p, "paramValue"))) {
					a.item(p);
				}
			}
		});

		// 定转活: from a fixed sub-account of payAccount into the current recAccount, with the interest
		// earned (the fixed rate when due, else the current one)
		s.on("JTvjYFiEjsuuiPKlHBFF", (q, a) -> {
			JsonObject pay = Ledger.own(s, q, q.get("payAccount")), rec = Ledger.own(s, q, q.get("recAccount"));
			Ledger.confirm(s, q, pay, "转入账号:", q.get("recAccount"), "支取金额:", q.get("transferSum"));
			JsonObject sub = fixedSub(s, pay, q.get("subAccount"));
			BigDecimal amount = money(q.get("transferSum"));
			BigDecimal interest = withdraw(s, pay, sub, amount);
			Ledger.credit(rec, amount.add(interest));
			Ledger.record(s, q, pay, "定转活", amount.negate(), str(rec, "accountNo"), str(rec, "accountName"));
			Ledger.record(s, q, rec, "定转活", amount.add(interest), str(pay, "accountNo"), str(pay, "accountName"));
			a.put("interest", interest);
		});

		// 活转定: from the current payAccount into a new fixed sub-account of recAccount
		s.on("HnyxmeCmkBVKAbtUspxt", (q, a) -> {
			JsonObject pay = Ledger.own(s, q, q.get("payAccount")), rec = Ledger.own(s, q, q.get("recAccount"));
			Ledger.confirm(s, q, pay, "转入账号:", q.get("recAccount"), "转账金额:", q.get("transferSum"), "存期:", q.get("savePeriodText"));
			String bsnType = "018".equals(q.get("productNo")) ? "1818" : "01" + q.get("savePeriod");
			BigDecimal amount = money(q.get("transferSum"));
			Ledger.debit(pay, amount);
			JsonObject sub = open(s, rec, bsnType, q.get("productNo"), amount);
			Ledger.record(s, q, pay, "活转定", amount.negate(), str(rec, "accountNo") + "-" + str(sub, "subAccountNo"), str(rec, "accountName"));
			a.put("subAccount", str(sub, "subAccountNo"));
		});

		// ---- electronic fixed deposits and one-book ----

		// interest payment modes at the rate of the chosen type
		s.on("fnvYdEkSfSagivgqPBod", (q, a) -> {
			rateRow(s, q.get("bsnType"));
			if (!q.get("interestRate").matches("\\d{1,2}(\\.\\d{1,4})?")) {
				throw new Fault("EBDP0004", "利率格式不正确");
			}
			for (String mode : new String[] { "1", "2" }) {
				Map<String, String> m = new LinkedHashMap<String, String>();
				m.put("interestMode", mode);
				m.put("interestRate", q.get("interestRate"));
				a.item(m);
			}
		});

		// open an electronic fixed deposit (ugXb…) or one-book (BrhR…, bsnType 1818) from payAccount
		Handler openElectronic = (q, a) -> {
			JsonObject pay = Ledger.own(s, q, q.get("payAccount"));
			BigDecimal amount = money(q.get("tranAmt"));
			Ledger.debit(pay, amount);
			JsonObject sub = open(s, pay, q.get("bsnType"), "1818".equals(q.get("bsnType")) ? "018" : "099", amount);
			sub.addProperty("channel", "E");
			sub.addProperty("interestMode", q.get("interestMode").isEmpty() ? "1" : q.get("interestMode"));
			Ledger.record(s, q, pay, "开立电子存款", amount.negate(), str(pay, "accountNo") + "-" + str(sub, "subAccountNo"), str(pay, "accountName"));
			a.put("orderFlowNo", now("yyyyMMddHHmmss") + str(sub, "subAccountNo")).put("subAccount", str(sub, "subAccountNo"));
		};
		s.on("ugXbxTlylBksMLgPludf", openElectronic);
		s.on("BrhRmRAFtvxpYWEgxTes", openElectronic);

		// the electronic sub-accounts of payAccount of the bsnType family ("0100" fixed, "1800" one-book)
		s.on("pJbXuHyySCfvEqclShNj", (q, a) -> {
			for (JsonObject sub : s.list(Ledger.own(s, q, q.get("payAccount")), "subAccounts")) {
				if ("E".equals(str(sub, "channel")) && str(sub, "bsnType").startsWith(q.get("bsnType").substring(0, 2))) {
					Map<String, String> m = row(sub);
					m.put("subAccCode", str(sub, "subAccountNo"));
					m.put("begRatDate", str(sub, "beginDate"));
					m.put("endRatDate", str(sub, "endDate"));
					m.put("interestModeName", "2".equals(str(sub, "interestMode")) ? "按月付息" : "到期付息");
					a.item(m);
				}
			}
		});

		// withdrawal trial: the interest the amount earned and principal plus interest
		s.on("zdNZuTZFUfdcvcWtIcLC", (q, a) -> {
			JsonObject pay = Ledger.own(s, q, q.get("payAccount"));
			JsonObject sub = electronicSub(s, pay, q.get("subAccCode"));
			BigDecimal amount = money(q.get("tranAmt")), interest = earned(s, sub, amount);
			a.put("interest", interest).put("prinInteSum", amount.add(interest).setScale(2));
		});

		// withdrawal with the account password: amount and interest back to payAccount
		s.on("ZpRtNMHEgSpavuIrJfDi", (q, a) -> {
			JsonObject pay = Ledger.own(s, q, q.get("payAccount"));
			if (!str(pay, "password").equals(q.get("password"))) {
				throw new Fault("EBPW0001", "交易密码错误");
			}
			JsonObject sub = electronicSub(s, pay, q.get("subAccCode"));
			BigDecimal amount = money(q.get("tranAmt")), interest = withdraw(s, pay, sub, amount);
			Ledger.credit(pay, amount.add(interest));
			Ledger.record(s, q, pay, "支取电子存款", amount.add(interest), str(pay, "accountNo") + "-" + str(sub, "subAccountNo"), str(pay, "accountName"));
			a.put("interest", interest).put("prinInteSum", amount.add(interest).setScale(2));
		});

		// ---- large-amount CDs ----

		// products on sale, PageNum a page
		s.on("wVLFcsijTLzVLYgSwICh", (q, a) -> {
			q.session();
			cdPage(q, a, s.list(s.data, "cdProducts"));
		});

		// the product's rate tiers
		s.on("WIghGXVGEqlVpbtcGuNa", (q, a) -> {
			for (JsonObject r : s.list(product(s, q.get("PrdCode")), "rates")) {
				a.item(r);
			}
		});

		s.on("siCdIevUPyhTCKJjkOXg", (q, a) -> {
			q.session();
			JsonObject rules = s.data.getAsJsonObject("cdRules");
			a.put("DepoPMinLimit", str(rules, "DepoPMinLimit")).put("DepoPPappAmt", str(rules, "DepoPPappAmt"));
		});

		s.on("ckjukvKcMFtZUUcFtKrw", (q, a) -> {
			JsonObject acc = Ledger.own(s, q, q.get("accountNo"));
			a.put("usableBalance", str(acc, "balance")).put("currentAcctBalance", str(acc, "balance"));
		});

		// buy: the amount within the rules and the quota left, from the account into a new holding
		s.on("drZiQJqfoFmbSVqLQnZN", (q, a) -> {
			JsonObject acc = Ledger.own(s, q, q.get("Account")), p = product(s, q.get("PrdCode"));
			Ledger.confirm(s, q, acc, "银行账号:", q.get("Account"), "交易金额:", q.get("BuyAmt"));
			JsonObject rules = s.data.getAsJsonObject("cdRules");
			BigDecimal amount = money(q.get("BuyAmt")), min = money(str(rules, "DepoPMinLimit")), left = money(str(p, "ResidLimit"));
			if (amount.compareTo(min) < 0 || amount.subtract(min).remainder(money(str(rules, "DepoPPappAmt"))).signum() != 0) {
				throw new Fault("EBCD0001", "购买金额须不低于起购金额且为递增金额的整数倍");
			}
			if (amount.compareTo(left) > 0) {
				throw new Fault("EBCD0002", "购买金额不能大于剩余额度");
			}
			Ledger.debit(acc, amount);
			p.addProperty("ResidLimit", left.subtract(amount).setScale(2).toPlainString());
			String rate = "";
			for (JsonObject r : s.list(p, "rates")) {
				if (amount.compareTo(money(str(r, "BeginAmt"))) >= 0 && amount.compareTo(money(str(r, "EndAmt"))) < 0) {
					rate = str(r, "Interest");
				}
			}
			int no = 0;
			for (JsonObject o : s.list(s.data, "cdHoldings")) {
				no = Math.max(no, BankServer.parse(str(o, "PrdAccIndex"), 0));
			}
			JsonObject h = new JsonObject();
			h.addProperty("cstNo", str(q.customer(), "cstNo"));
			h.addProperty("Account", str(acc, "accountNo"));
			h.addProperty("PrdAccIndex", String.valueOf(no + 1));
			h.addProperty("PrdAccount", "CD" + now("yyyyMMdd") + String.format("%04d", no + 1));
			for (String k : new String[] { "PrdCode", "PrdName", "PrdTerm", "InterestType", "WithdInterest" }) {
				h.addProperty(k, str(p, k));
			}
			h.addProperty("DepoBalance", amount.setScale(2).toPlainString());
			h.addProperty("Interest", rate);
			h.addProperty("BuyDate", now("yyyyMMdd"));
			h.addProperty("MatureDate", LocalDate.now().plusMonths(Integer.parseInt(str(p, "PrdTerm"))).format(DAY));
			h.addProperty("DepoStatus", "0");
			Ledger.array(s.data, "cdHoldings").add(h);
			Ledger.record(s, q, acc, "购买大额存单", amount.negate(), str(h, "PrdAccount"), str(p, "PrdName"));
			a.put("PrdAccount", str(h, "PrdAccount"));
		});

		// the customer's CDs held
		s.on("BqZxUuSDpoNwuYmBEkhb", (q, a) -> {
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonObject h : s.list(s.data, "cdHoldings")) {
				if (str(h, "cstNo").equals(str(q.customer(), "cstNo"))) {
					mine.add(h);
				}
			}
			cdPage(q, a, mine);
		});

		// one CD with the interest it pays if withdrawn today
		s.on("myNvurELQWyTiPHnwISM", (q, a) -> {
			JsonObject h = holding(s, q);
			BigDecimal interest = cdInterest(h), principal = money(str(h, "DepoBalance"));
			BankServer.strings(h).forEach(a::put);
			a.put("WidthInterest", str(h, "WithdInterest")).put("SettleIntr", "0.00").put("PayableIntr", interest)
					.put("NetpayIntr", interest).put("NetpayPrinAndIntr", principal.add(interest).setScale(2));
		});

		// withdraw: principal and the interest earned back to the account; the CD is closed
		s.on("RkMVvyOQGiLcsuWbTnYz", (q, a) -> {
			JsonObject h = holding(s, q), acc = Ledger.own(s, q, str(h, "Account"));
			Ledger.confirm(s, q, acc, "银行账号:", q.get("Account"));
			BigDecimal paid = money(str(h, "DepoBalance")).add(cdInterest(h));
			Ledger.credit(acc, paid);
			s.data.getAsJsonArray("cdHoldings").remove(h);
			Ledger.record(s, q, acc, "大额存单支取", paid, str(h, "PrdAccount"), str(h, "PrdName"));
			a.put("NetpayPrinAndIntr", paid.setScale(2));
		});

		// ---- bank–securities ----

		// the customer's bank–securities agreement
		s.on("rTmVdYvnwrtqQIbbrKPg", (q, a) -> {
			JsonObject f = fund(s, q);
			a.put("accountNo", str(f, "accountNo")).put("securitiesSalesName", str(f, "securitiesSalesName"))
					.put("securitiesSalesCode", str(f, "securitiesSalesCode")).put("securitiesSalesAccount", str(f, "securitiesSalesAccount"));
		});

		// fund account balance, with the fund password
		s.on("QSMVWAkfTHlmdyuqhGXL", (q, a) -> {
			JsonObject f = fund(s, q);
			fundPassword(f, q.get("password"));
			a.put("balance", str(f, "balance")).put("balanceAvailable", str(f, "balance")).put("cashBalance", str(f, "balance"));
		});

		// operationType 1: bank → securities (bank card password); 2: securities → bank (fund password)
		s.on("RkzjYjGFzeSZJbdRgigv", (q, a) -> {
			JsonObject f = fund(s, q);
			JsonObject bank = Ledger.own(s, q, str(f, "accountNo"));
			BigDecimal amount = money(q.get("transferSum"));
			boolean toBond = "1".equals(q.get("operationType"));
			if (toBond) {
				if (!str(bank, "password").equals(q.get("password"))) {
					throw new Fault("EBPW0001", "交易密码错误");
				}
				Ledger.debit(bank, amount);
				f.addProperty("balance", money(str(f, "balance")).add(amount).setScale(2).toPlainString());
			} else {
				fundPassword(f, q.get("password"));
				if (money(str(f, "balance")).compareTo(amount) < 0 || amount.signum() <= 0) {
					throw new Fault("EBSC0003", "证券资金账户可用余额不足");
				}
				f.addProperty("balance", money(str(f, "balance")).subtract(amount).setScale(2).toPlainString());
				Ledger.credit(bank, amount);
			}
			Ledger.record(s, q, bank, toBond ? "银转证" : "证转银", toBond ? amount.negate() : amount,
					str(f, "securitiesSalesAccount"), str(f, "securitiesSalesName"));
			JsonObject t = new JsonObject();
			t.addProperty("transferDate", now("yyyyMMdd"));
			t.addProperty("transferType", toBond ? "1" : "2");
			t.addProperty("transferSum", amount.setScale(2).toPlainString());
			Ledger.array(f, "moves").add(t);
		});

		// the moves between beginDate and endDate (yyyyMMdd)
		s.on("doabDrRueZdgiphxBGUh", (q, a) -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject t : s.list(fund(s, q), "moves")) {
				String d = str(t, "transferDate");
				if (d.compareTo(q.get("beginDate")) >= 0 && d.compareTo(q.get("endDate")) <= 0) {
					l.add(t);
				}
			}
			a.page(q, l);
		});
	}

	/** A sub-account as the deposit screens read it. */
	private static Map<String, String> row(JsonObject sub) {
		Map<String, String> m = BankServer.strings(sub);
		String term = str(sub, "saveTerm");
		String period = str(sub, "savingPeriod");
		period = !period.isEmpty() ? period : term.isEmpty() ? "D0" : String.format("M%02d", Integer.parseInt(term));
		m.put("savingPeriod", period);
		m.put("savePeriod", period);
		m.put("depositType", !str(sub, "depositType").isEmpty() || "D0".equals(period) ? str(sub, "depositType") : "020");
		m.put("subAccount", str(sub, "subAccountNo"));
		m.put("subAccSum", str(sub, "balance"));
		m.put("interestBeginDate", str(sub, "beginDate"));
		m.put("interestEndDate", str(sub, "endDate"));
		return m;
	}

	/** The fixed (not current) sub-account of that number, refused when there is none. */
	private static JsonObject fixedSub(BankServer s, JsonObject acc, String subAccountNo) {
		for (JsonObject sub : s.list(acc, "subAccounts")) {
			if (str(sub, "subAccountNo").equals(subAccountNo) && !"D0".equals(row(sub).get("savingPeriod"))) {
				return sub;
			}
		}
		throw new Fault("EBDP0001", "子账户" + subAccountNo + "不存在或不是定期子账户");
	}

	/**
	 * Takes amount from a fixed sub-account (the account's first goes through Ledger with its account)
	 * and returns the interest it earned: the sub-account's rate up to its end date when due, else the
	 * current rate up to today. An emptied sub-account other than the first is closed.
	 */
	private static BigDecimal withdraw(BankServer s, JsonObject acc, JsonObject sub, BigDecimal amount) {
		if (amount.signum() <= 0 || money(str(sub, "balance")).compareTo(amount) < 0) {
			throw new Fault("EBDP0002", "支取金额须大于零且不超过子账户余额");
		}
		BigDecimal interest = earned(s, sub, amount);
		JsonArray subs = acc.getAsJsonArray("subAccounts");
		if (subs.get(0).getAsJsonObject() == sub) {
			Ledger.debit(acc, amount);
		} else {
			BigDecimal left = money(str(sub, "balance")).subtract(amount).setScale(2);
			sub.addProperty("balance", left.toPlainString());
			if (left.signum() == 0) {
				subs.remove(sub);
			}
		}
		return interest;
	}

	/** Interest on amount of a fixed sub-account: its rate up to its end date when due, else the current rate to today. */
	private static BigDecimal earned(BankServer s, JsonObject sub, BigDecimal amount) {
		LocalDate begin = date(str(sub, "beginDate"), LocalDate.now()), end = date(str(sub, "endDate"), null);
		boolean due = end != null && !end.isAfter(LocalDate.now());
		return due ? interest(amount, money(str(sub, "interestRate")), begin, end) : interest(amount, rate(s, "0000"), begin, LocalDate.now());
	}

	/** The electronic sub-account of that number, refused when there is none. */
	private static JsonObject electronicSub(BankServer s, JsonObject acc, String subAccountNo) {
		JsonObject sub = fixedSub(s, acc, subAccountNo);
		if (!"E".equals(str(sub, "channel"))) {
			throw new Fault("EBDP0001", "子账户" + subAccountNo + "不是电子存款子账户");
		}
		return sub;
	}

	/** A new fixed sub-account of acc holding amount, at the rate of bsnType from today. */
	private static JsonObject open(BankServer s, JsonObject acc, String bsnType, String depositType, BigDecimal amount) {
		int no = 0;
		for (JsonObject sub : s.list(acc, "subAccounts")) {
			no = Math.max(no, BankServer.parse(str(sub, "subAccountNo"), 0));
		}
		int months = months(s, bsnType);
		JsonObject sub = new JsonObject();
		sub.addProperty("subAccountNo", String.format("%04d", no + 1));
		sub.addProperty("currencyType", "01");
		sub.addProperty("cashFlag", "0");
		sub.addProperty("balance", amount.setScale(2).toPlainString());
		sub.addProperty("saveTerm", String.valueOf(months));
		sub.addProperty("depositType", depositType);
		sub.addProperty("bsnType", bsnType);
		sub.addProperty("interestRate", rate(s, bsnType).toPlainString());
		sub.addProperty("beginDate", LocalDate.now().format(DAY));
		sub.addProperty("endDate", LocalDate.now().plusMonths(months).format(DAY));
		Ledger.array(acc, "subAccounts").add(sub);
		return sub;
	}

	private static JsonObject rateRow(BankServer s, String bsnType) {
		for (JsonObject r : s.list(s.data, "depositRates")) {
			if (str(r, "bsnType").equals(bsnType)) {
				return r;
			}
		}
		throw new Fault("EBDP0003", "不支持的存款种类" + bsnType);
	}

	static BigDecimal rate(BankServer s, String bsnType) {
		return money(str(rateRow(s, bsnType), "interestRate"));
	}

	private static int months(BankServer s, String bsnType) {
		return BankServer.parse(str(rateRow(s, bsnType), "months"), 0);
	}

	/** amount × rate% × days / 360, to the fen. */
	static BigDecimal interest(BigDecimal amount, BigDecimal rate, LocalDate begin, LocalDate end) {
		long days = Math.max(0, ChronoUnit.DAYS.between(begin, end));
		return amount.multiply(rate).multiply(BigDecimal.valueOf(days)).divide(BigDecimal.valueOf(36000), 2, RoundingMode.HALF_UP);
	}

	static LocalDate date(String yyyyMMdd, LocalDate dflt) {
		String d = yyyyMMdd.replace("-", "");
		return d.length() == 8 ? LocalDate.parse(d, DAY) : dflt;
	}

	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

	private static void cdPage(Req q, BankServer.Ans a, List<JsonObject> all) {
		int n = BankServer.parse(q.get("PageNum"), 10), from = (BankServer.parse(q.get("PageNo"), 1) - 1) * n;
		for (int i = Math.max(0, from); i < all.size() && i < from + n; i++) {
			a.item(all.get(i));
		}
		a.put("TotNum", all.size()).put("OriTranDate", now("yyyyMMdd")).put("OriTranSeqNo", now("HHmmss"));
	}

	private static JsonObject product(BankServer s, String prdCode) {
		for (JsonObject p : s.list(s.data, "cdProducts")) {
			if (str(p, "PrdCode").equals(prdCode)) {
				return p;
			}
		}
		throw new Fault("EBCD0003", "大额存单产品" + prdCode + "不存在");
	}

	/** The logged-in customer's CD of Account and PrdAccIndex. */
	private static JsonObject holding(BankServer s, Req q) {
		for (JsonObject h : s.list(s.data, "cdHoldings")) {
			if (str(h, "cstNo").equals(str(q.customer(), "cstNo")) && str(h, "Account").equals(q.get("Account"))
					&& str(h, "PrdAccIndex").equals(q.get("PrdAccIndex"))) {
				return h;
			}
		}
		throw new Fault("EBCD0004", "存单不存在或已支取");
	}

	/** Interest to today: the CD's rate when mature (to the maturity date), else the early-withdrawal rate. */
	private static BigDecimal cdInterest(JsonObject h) {
		LocalDate buy = date(str(h, "BuyDate"), LocalDate.now()), mature = date(str(h, "MatureDate"), LocalDate.now());
		boolean due = !mature.isAfter(LocalDate.now());
		return interest(money(str(h, "DepoBalance")), money(str(h, due ? "Interest" : "WithdInterest")), buy, due ? mature : LocalDate.now());
	}

	/** The logged-in customer's securities fund account, refused when there is no agreement. */
	private static JsonObject fund(BankServer s, Req q) {
		for (JsonObject f : s.list(s.data, "securities")) {
			if (str(f, "cstNo").equals(str(q.customer(), "cstNo"))) {
				return f;
			}
		}
		throw new Fault("EBSC0001", "您尚未签约银证转账业务，请到柜台办理");
	}

	private static void fundPassword(JsonObject f, String password) {
		if (!str(f, "password").equals(password)) {
			throw new Fault("EBSC0002", "资金账户密码错误");
		}
	}

	private DepositHandlers() {
	}
}
