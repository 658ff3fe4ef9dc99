/*
 * Part of the stand-in for the bank's mobile-banking server (see BankServer): the 随贷通卡 (SDTK)
 * requests. The cards are bank.json's "sdtkCards" (cstNo → cards); each card is also one of its
 * customer's accounts (accountType "D"), so the login lists it and Ledger finds it. A card's
 * "balance" is its own money; beyond it the card draws loans ("loans": LoanBal owed) within its
 * credit line creditLimit. Its transactions and repayments are its records; rows carry daysAgo,
 * made dates at start. Money moves through Ledger.
 */
package bankserver;

import static bankserver.BankServer.money;
import static bankserver.BankServer.now;
import static bankserver.BankServer.str;

import bankserver.BankServer.Ans;
import bankserver.BankServer.Fault;
import bankserver.BankServer.Req;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SdtkHandlers {

	static void register(final BankServer s) {
		link(s);

		// card detail: holder's ID, state, balances, rate
		s.on("qunJewaPttozVTpTwoxy", (q, a) -> {
			JsonObject card = card(s, q, q.get("cardNo"));
			holder(q);
			BigDecimal owed = owed(s, card), credit = money(str(card, "creditLimit")).subtract(owed);
			Map<String, String> m = BankServer.strings(card);
			m.put("CustName", str(card, "accountName"));
			m.put("AcctRealBal", str(card, "balance"));
			m.put("CustAmt", str(card, "balance"));
			m.put("CreditBal", credit.setScale(2).toPlainString());
			m.put("UnpaySum", owed.setScale(2).toPlainString());
			m.put("usableBalance", usable(s, card).toPlainString());
			a.item(m);
		});

		// credit line: signing state, limits and dates
		s.on("yNfhkewYdPErQWpPwWxt", (q, a) -> {
			JsonObject card = card(s, q, q.get("cardNo"));
			BigDecimal owed = owed(s, card);
			Map<String, String> m = new LinkedHashMap<String, String>();
			for (String k : new String[] { "AcctRelStat", "AcctDateLimit", "CreDitDate", "ContractLimitAmt" }) {
				m.put(k, str(card, k));
			}
			m.put("OpenBranch", str(card, "accountOpenNodeName"));
			m.put("AcctLimitAmt", str(card, "creditLimit"));
			m.put("AcctLimitBal", money(str(card, "creditLimit")).subtract(owed).setScale(2).toPlainString());
			a.item(m);
		});

		// loans, transactions and repayments of a card between beginDate and endDate, a page (PageNum) of turnPageShowNum
		s.on("QnrcKKydAfOeYWqXBrqn", (q, a) -> rows(s, q, a, "loans", "LoanDateGrant"));
		s.on("FmrpFwuTrnyJMbItKDjr", (q, a) -> rows(s, q, a, "transactions", "transferTime"));
		s.on("vHDVamgyOmBMccWksAvQ", (q, a) -> rows(s, q, a, "repayments", "TxnDate"));

		// activation: the holder's ID and the card's password
		s.on("GgCXNiBfAkMYwxlHXseP", (q, a) -> {
			JsonObject card = card(s, q, q.get("cardNo"));
			holder(q);
			if ("0".equals(str(card, "AcctRelStat"))) {
				throw new Fault("EBSD0001", "该随贷通卡已激活");
			}
			password(card, q.get("password"));
			card.addProperty("AcctRelStat", "0");
			card.addProperty("VouchStatus", "0");
		});

		// verbal loss report and its cancelling (the card's password)
		s.on("HOVbUcAXhKnMfJcERTYT", (q, a) -> {
			JsonObject card = card(s, q, q.get("cardNo"));
			holder(q);
			Ledger.usable(card);
			card.addProperty("state", "lost");
		});
		s.on("SWGISlWzMmGDdyGoYjFt", (q, a) -> {
			JsonObject card = card(s, q, q.get("cardNo"));
			holder(q);
			if (!"lost".equals(str(card, "state"))) {
				throw new Fault("EBSD0002", "该随贷通卡未挂失");
			}
			password(card, q.get("password"));
			card.remove("state");
		});

		s.on("MfnIuxOAvaFmWtFtCqyH", (q, a) -> {
			JsonObject card = card(s, q, q.get("cardNo"));
			Ledger.usable(card);
			password(card, q.get("passwordOld"));
			if (!q.get("passwordNew").matches("\\d{6}") || !q.get("passwordNew").equals(q.get("passwordNewAgain"))) {
				throw new Fault("EBSD0004", "新密码须为6位数字且两次输入一致");
			}
			card.addProperty("password", q.get("passwordNew"));
		});

		// usable balance of a card (a credit card: its usable limit); a card not signed is refused
		s.on("XYqIDtJYRReIxrSFnbSb", (q, a) -> {
			JsonObject acc = Ledger.own(s, q, q.get("accountNo"));
			if ("C".equals(str(acc, "accountType"))) {
				a.put("balanceAvailable", money(str(acc, "creditLimit")).add(money(str(acc, "balance"))).setScale(2).toPlainString());
				return;
			}
			JsonObject card = card(s, q, q.get("accountNo"));
			if (!"0".equals(str(card, "AcctRelStat"))) {
				throw new Fault("EBLN1111", "该随贷通卡尚未签约激活，请先激活");
			}
			a.put("accountNo", str(card, "accountNo")).put("balanceAvailable", usable(s, card).toPlainString());
		});

		// an account of this bank by number and holder's name (flag 1: a 随贷通卡, 0: a credit card)
		s.on("hpOiQNjVsAZMawfDekTu", (q, a) -> payee(s, q.get("accountNo"), q.get("CustName"), q.get("flag")));

		// repay a card (the receiving account a card) or transfer out of a card to this bank
		s.on("ypZpnuSFEPGnQZSHtPtB", (q, a) -> {
			if ("D".equals(str(Ledger.find(s, q.get("recAccount")), "accountType"))) {
				JsonObject card = payee(s, q.get("recAccount"), q.get("recAccountName"), "1");
				JsonObject pay = Ledger.own(s, q, q.get("payAccount"));
				if ("D".equals(str(pay, "accountType")) || "C".equals(str(pay, "accountType"))) {
					throw new Fault("EBSD0005", "请选择借记账户还款");
				}
				// 随贷通卡还款 (012012) signs the card and the sum; 本人互转 (003013) a transfer's items
				Ledger.confirm(s, q, pay, "012012".equals(q.get("trxCode")) ? new String[] { "收款账号:", q.get("recAccount"), "还款金额:", q.get("transferSum") } : new String[0]);
				repay(s, q, pay, card, money(q.get("transferSum")));
				return;
			}
			JsonObject rec = payee(s, q.get("recAccount"), q.get("recAccountName"), "2");
			a.put("chargeFee", out(s, q, rec, BigDecimal.ZERO).toPlainString());
		});
		// transfer out of a card to another bank, with its fee
		s.on("JlBUWpRvCSwoyREpFwyC", (q, a) -> a.put("chargeFee", out(s, q, null, fee(s, q.get("transferSum"))).toPlainString()));
		s.on("iTpDDctlZeGJKRVULvwe", (q, a) -> a.put("chargeFee", fee(s, q.get("transferSum")).toPlainString())
				.put("bookingFlag", "0").put("nextWorkDay", "").put("checFeeDiscount", "").put("chargeFeeType", "").put("fixChargeFee", ""));
	}

	/** Each card into its customer's accounts; the daysAgo of its rows made dates. */
	private static void link(BankServer s) {
		JsonObject cards = s.data.getAsJsonObject("sdtkCards");
		for (JsonObject c : s.list(s.data, "customers")) {
			for (JsonObject card : s.list(cards, str(c, "cstNo"))) {
				Ledger.array(c, "accounts").add(card);
				for (JsonObject l : s.list(card, "loans")) {
					LocalDate d = LocalDate.now().minusDays(l.get("daysAgo").getAsInt());
					l.addProperty("LoanDateGrant", day(d));
					l.addProperty("LoanDateLine", day(d.plusYears(1)));
				}
				for (JsonObject t : s.list(card, "transactions")) {
					t.addProperty("transferTime", day(LocalDate.now().minusDays(t.get("daysAgo").getAsInt())) + "103000");
				}
				for (JsonObject r : s.list(card, "repayments")) {
					r.addProperty("TxnDate", day(LocalDate.now().minusDays(r.get("daysAgo").getAsInt())));
				}
			}
		}
	}

	private static String day(LocalDate d) {
		return d.format(DateTimeFormatter.BASIC_ISO_DATE);
	}

	/** The logged-in customer's 随贷通卡 of that number. */
	private static JsonObject card(BankServer s, Req q, String cardNo) {
		JsonObject card = s.account(q.customer(), cardNo);
		if (card == null || !"D".equals(str(card, "accountType"))) {
			throw new Fault("EBSD0006", "您没有该随贷通卡：" + cardNo);
		}
		return card;
	}

	private static void holder(Req q) {
		if (!str(q.customer(), "certNo").equalsIgnoreCase(q.get("certNo").trim())) {
			throw new Fault("EBSD0007", "证件号码与开卡资料不符");
		}
	}

	private static void password(JsonObject card, String pwd) {
		if (!str(card, "password").equals(pwd)) {
			throw new Fault("EBSD0003", "随贷通卡密码错误");
		}
	}

	/** What the card owes on its loans. */
	private static BigDecimal owed(BankServer s, JsonObject card) {
		BigDecimal owed = BigDecimal.ZERO;
		for (JsonObject l : s.list(card, "loans")) {
			owed = owed.add(money(str(l, "LoanBal")));
		}
		return owed;
	}

	/** Balance and the credit line not drawn. */
	private static BigDecimal usable(BankServer s, JsonObject card) {
		return money(str(card, "balance")).add(money(str(card, "creditLimit"))).subtract(owed(s, card)).setScale(2);
	}

	/** An account of this bank whose holder's name is the given one; flag 1 a 随贷通卡, 0 a credit card. */
	private static JsonObject payee(BankServer s, String accountNo, String name, String flag) {
		JsonObject acc = Ledger.find(s, accountNo);
		String type = str(acc, "accountType");
		if (acc == null || "1".equals(flag) != "D".equals(type) || "0".equals(flag) != "C".equals(type)) {
			throw new Fault("EBAC0006", "本行没有该账户：" + accountNo);
		}
		if (!str(acc, "accountName").equals(name)) {
			throw new Fault("EBAC0007", "户名与账号不符");
		}
		Ledger.usable(acc);
		return acc;
	}

	/** Repayment of amount into card: its loans first, oldest first, the rest to its balance. */
	private static void repay(BankServer s, Req q, JsonObject pay, JsonObject card, BigDecimal amt) {
		Ledger.debit(pay, amt);
		Ledger.record(s, q, pay, "随贷通卡还款", amt.negate(), str(card, "accountNo"), str(card, "accountName"));
		BigDecimal left = amt;
		for (JsonObject l : s.list(card, "loans")) {
			BigDecimal part = left.min(money(str(l, "LoanBal")));
			if (part.signum() > 0) {
				BigDecimal rest = money(str(l, "LoanBal")).subtract(part).setScale(2);
				l.addProperty("LoanBal", rest.toPlainString());
				l.addProperty("status", rest.signum() == 0 ? "0" : "1");
				JsonObject r = new JsonObject();
				r.addProperty("DebitNo", str(l, "DebitNo"));
				r.addProperty("cardNo", str(card, "accountNo"));
				r.addProperty("TxnDate", now("yyyyMMdd"));
				r.addProperty("TxnTime", now("HHmmss"));
				r.addProperty("BackTxnAmt", part.setScale(2).toPlainString());
				r.addProperty("PayBalAmt", part.setScale(2).toPlainString());
				r.addProperty("UnpayCapital", rest.toPlainString());
				r.addProperty("UnpayInterests", "0.00");
				Ledger.array(card, "repayments").add(r);
				left = left.subtract(part);
			}
		}
		if (left.signum() > 0) {
			Ledger.credit(card, left);
		}
		transaction(card, "还款", amt, str(pay, "accountNo"), str(pay, "accountName"));
	}

	/** Transfer out of the card payAccount (to rec of this bank, else to another bank): the confirm step, balance then a new loan. */
	private static BigDecimal out(BankServer s, Req q, JsonObject rec, BigDecimal fee) {
		JsonObject card = card(s, q, q.get("payAccount"));
		Ledger.usable(card);
		if (!"0".equals(str(card, "AcctRelStat"))) {
			throw new Fault("EBSD0008", "该随贷通卡尚未激活");
		}
		Ledger.confirm(s, q, card, "003013".equals(q.get("trxCode")) ? new String[0] : new String[] { "收款账号:", q.get("recAccount"), "转账金额:", q.get("transferSum") });
		BigDecimal amt = money(q.get("transferSum")), all = amt.add(fee);
		if (amt.signum() <= 0 || all.compareTo(usable(s, card)) > 0) {
			throw new Fault("EBSD0009", "随贷通卡可用余额不足");
		}
		BigDecimal own = all.min(money(str(card, "balance")).max(BigDecimal.ZERO)), loan = all.subtract(own);
		if (own.signum() > 0) {
			Ledger.debit(card, own);
		}
		if (loan.signum() > 0) {
			JsonObject l = new JsonObject();
			l.addProperty("DebitNo", "SD" + now("yyyyMMddHHmmss") + s.token(2));
			l.addProperty("cardNo", str(card, "accountNo"));
			l.addProperty("status", "1");
			l.addProperty("contractAmt", loan.setScale(2).toPlainString());
			l.addProperty("LoanDateGrant", now("yyyyMMdd"));
			l.addProperty("LoanDateLine", day(LocalDate.now().plusYears(1)));
			l.addProperty("LoanRate", str(card, "loanIntRate"));
			l.addProperty("LoanBal", loan.setScale(2).toPlainString());
			l.addProperty("SumLoanAmt", loan.setScale(2).toPlainString());
			Ledger.array(card, "loans").add(l);
		}
		Ledger.record(s, q, card, "随贷通卡转出", all.negate(), q.get("recAccount"), q.get("recAccountName"));
		if (rec != null) {
			Ledger.credit(rec, amt);
			Ledger.record(s, q, rec, "转账收入", amt, str(card, "accountNo"), str(card, "accountName"));
		}
		transaction(card, "转出", amt.negate(), q.get("recAccount"), q.get("recAccountName"));
		return fee;
	}

	private static void transaction(JsonObject card, String name, BigDecimal amt, String other, String otherName) {
		JsonObject t = new JsonObject();
		t.addProperty("transferTime", now("yyyyMMddHHmmss"));
		t.addProperty("TransName", name);
		t.addProperty("cardNo", str(card, "accountNo"));
		t.addProperty("OppAccNum", other);
		t.addProperty("OppName", otherName);
		t.addProperty("transferSum", amt.setScale(2).toPlainString());
		t.addProperty("currencyType", "01");
		t.addProperty("TxnChl", "手机银行");
		Ledger.array(card, "transactions").add(t);
	}

	/** The other-bank transfer fee by the bank's rule: rate of the sum within min and max. */
	private static BigDecimal fee(BankServer s, String sum) {
		JsonObject r = s.data.getAsJsonObject("transferRules").getAsJsonObject("fees").getAsJsonObject("1");
		return money(sum).multiply(money(str(r, "rate"))).max(money(str(r, "min"))).min(money(str(r, "max"))).setScale(2, RoundingMode.HALF_UP);
	}

	/** Rows of the card's list whose date key (first 8 characters) is within beginDate–endDate, newest first, by page. */
	private static void rows(BankServer s, Req q, Ans a, String list, String key) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		String from = q.get("beginDate").replace("-", ""), to = q.get("endDate").replace("-", "");
		for (JsonObject r : s.list(card(s, q, q.get("cardNo")), list)) {
			String d = str(r, key).substring(0, 8);
			if (d.compareTo(from) >= 0 && d.compareTo(to) <= 0) {
				l.add(0, r);
			}
		}
		int n = BankServer.parse(q.get("turnPageShowNum"), 10), page = Math.max(1, BankServer.parse(q.get("PageNum"), 1));
		for (int i = (page - 1) * n; i < l.size() && i < page * n; i++) {
			a.item(l.get(i));
		}
		a.put("turnPageTotalNum", l.size()).put("CurNum", a.items.size());
	}

	private SdtkHandlers() {
	}
}
