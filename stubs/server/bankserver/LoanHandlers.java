/*
 * Part of the stand-in for the bank's mobile-banking server (see BankServer): the personal-loan
 * requests and the direct bank's loan application. bank.json's "loans" (cstNo → loans: contract
 * number, amount, type, dates, balance, rate, status, repaying account, overdue interest, an
 * installment loan's schedule, trustee payments) and "loanContracts" (cstNo → contracts to draw
 * on: available amount, cycle flag, rates, trustee payees); "loanApplications" holds what the
 * direct bank stores. Repayments lower the loan and the paying account, a drawdown raises the
 * account (or pays the trustee payees) and adds a loan, within the contract's available amount.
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
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.Map;

final class LoanHandlers {

	private static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;

	static void register(final BankServer s) {
		// the customer's loans not yet repaid
		s.on("PycXLpKfkaNWnmwdOBzw", (q, a) -> {
			for (JsonObject l : s.list(s.data.getAsJsonObject("loans"), cst(q))) {
				if (money(str(l, "balance")).signum() > 0) {
					Map<String, String> m = new LinkedHashMap<String, String>();
					for (String k : new String[] { "contractNo", "contractAmt", "type", "startDate", "endDate", "balance", "interest",
							"status", "accountNo", "personFlag", "payMentFlag" }) {
						m.put(k, str(l, k));
					}
					a.item(m);
				}
			}
		});

		// overdue interest of a loan (an installment loan: its payments), with the loan's payment type and serial
		s.on("FIKBBEXhVwiQyDjbdxUu", (q, a) -> {
			JsonObject l = loan(s, q);
			a.put("payType", str(l, "payType")).put("paySerial", str(l, "paySerial"));
			for (JsonObject o : s.list(l, "overdue")) {
				if (money(str(o, "payAmt")).signum() > 0) {
					a.item(o);
				}
			}
		});

		// paying overdue interest: the login password, the loan's payment type and serial, at most what is owed
		s.on("LobWsElqyYanvdZVZIyT", (q, a) -> {
			JsonObject l = loan(s, q);
			if (!str(q.customer(), "password").equals(q.get("password"))) {
				throw new Fault("EBPB0013", "登录密码错误");
			}
			if (!str(l, "payType").equals(q.get("payType")) || !str(l, "paySerial").equals(q.get("paySerial"))) {
				throw new Fault("EBLN0010", "缴款类型或缴款序号有误");
			}
			BigDecimal amt = money(q.get("payAmt")), owed = BigDecimal.ZERO;
			for (JsonObject o : s.list(l, "overdue")) {
				owed = owed.add(money(str(o, "payAmt")));
			}
			if (amt.compareTo(owed) > 0) {
				throw new Fault("EBLN0011", "还息金额不能大于欠息总额");
			}
			JsonObject pay = Ledger.own(s, q, str(l, "accountNo"));
			Ledger.debit(pay, amt);
			BigDecimal left = amt;
			for (JsonObject o : s.list(l, "overdue")) {
				BigDecimal part = left.min(money(str(o, "payAmt")));
				o.addProperty("payAmt", money(str(o, "payAmt")).subtract(part).setScale(2).toPlainString());
				left = left.subtract(part);
			}
			if (amt.compareTo(owed) == 0) {
				l.addProperty("status", "0");
			}
			Ledger.record(s, q, pay, "贷款还息", amt.negate(), str(l, "contractNo"), "个人贷款");
		});

		// interest due with a repayment of transferSum: the loan's yearly rate since interest was last paid
		s.on("QmJLwBOzggAJoakgEqlX", (q, a) -> a.put("interest", interest(loan(s, q), money(q.get("transferSum"))).toPlainString()));

		// repaying a loan: its type, the paying account's password, at most the balance; principal and interest from the account
		s.on("HRXbxaJKEzDPoegFaFVx", (q, a) -> {
			JsonObject l = loan(s, q);
			if (!str(l, "type").equals(q.get("type"))) {
				throw new Fault("EBLN0012", "贷款类型与借据不符");
			}
			JsonObject pay = Ledger.own(s, q, q.get("accountNo"));
			if (!str(pay, "password").equals(q.get("password"))) {
				throw new Fault("EBPW0001", "交易密码错误");
			}
			BigDecimal amt = money(q.get("transferSum"));
			if (amt.signum() <= 0 || amt.compareTo(money(str(l, "balance"))) > 0) {
				throw new Fault("EBLN0013", "还款金额不能大于贷款余额");
			}
			BigDecimal interest = interest(l, amt);
			Ledger.debit(pay, amt.add(interest));
			l.addProperty("balance", money(str(l, "balance")).subtract(amt).setScale(2).toPlainString());
			l.addProperty("interestFrom", now("yyyyMMdd"));
			Ledger.record(s, q, pay, "贷款还款", amt.add(interest).negate(), str(l, "contractNo"), "个人贷款");
		});

		// an installment loan: the next due payment, overdue counts, its withholding account's balance
		s.on("cGSFhcAMIVosyzzTDefl", (q, a) -> {
			JsonObject l = loan(s, q);
			JsonObject acc = Ledger.find(s, str(l, "payAccount"));
			a.put("contractNo", str(l, "contractNo")).put("payAccount", str(l, "payAccount")).put("payAccountName", str(acc, "accountName"))
					.put("dutDate", str(l, "dutDate")).put("payAmt", str(l, "payAmt")).put("totalOverdue", str(l, "totalOverdue"))
					.put("conseOverdue", str(l, "conseOverdue")).put("usableBalance", str(acc, "balance")).put("balance", str(l, "balance"));
		});
		s.on("idnxHwRBwaBFMHfJgyWr", (q, a) -> s.list(loan(s, q), "deductions").forEach(a::item));
		s.on("KFiQRyIBTfmeIVnUUVUo", (q, a) -> s.list(loan(s, q), "schedule").forEach(a::item));

		// contracts to draw on: all (CycleFlag 0) or those of one cycle flag
		s.on("IQVLWdjAwsqAMZJcmFIe", (q, a) -> {
			for (JsonObject c : s.list(s.data.getAsJsonObject("loanContracts"), cst(q))) {
				if ("0".equals(q.get("CycleFlag")) || str(c, "CycleFlag").equals(q.get("CycleFlag"))) {
					a.item(c);
				}
			}
			if (a.items.isEmpty()) {
				throw new Fault("EBLN0005", "您没有可借款的贷款合同");
			}
		});
		s.on("DYekHlFMbmxmduvzzBow", (q, a) -> a.put("payMentFlag", str(drawable(s, q), "payMentFlag")));
		s.on("FtSOYmQcoHgNdJrbhwna", (q, a) -> {
			JsonObject c = drawable(s, q);
			if (q.get("endDate").compareTo(str(c, "endDate")) > 0) {
				throw new Fault("1111", "贷款到期日不能晚于合同到期日" + str(c, "endDate"));
			}
			s.list(c, "rates").forEach(a::item);
		});
		// trustee payees of a contract
		s.on("vGWoWbFkeZLUTFFWaWOu", (q, a) -> s.list(contract(s, q), "payees").forEach(a::item));
		s.on("oSRiQZBNMuiqZQlhSuws", (q, a) -> {
			DayOfWeek d = LocalDate.parse(q.get("tranDate"), DAY).getDayOfWeek();
			a.put("isWorkDayFlag", d == DayOfWeek.SATURDAY || d == DayOfWeek.SUNDAY ? "0" : "1");
		});

		// drawdown: the confirm step, a rate of the contract, then a new loan paid to the account or to the trustee payees
		s.on("YxpUXMdBAGwxlMAvyxOF", (q, a) -> {
			JsonObject c = drawable(s, q);
			if (q.get("caType").isEmpty()) {
				if (!s.checkSms(str(q.customer(), "customerMobile"), q.get("dynamiCode"))) {
					throw new Fault("1111", "短信验证码错误或已失效，请重新获取");
				}
			} else {
				Ledger.confirm(s, q, null, "合同编号:", q.get("contractNo"), "放款金额:", q.get("loanAmt"));
			}
			boolean rate = false;
			for (JsonObject r : s.list(c, "rates")) {
				rate |= str(r, "interest").replace("‰", "").equals(q.get("interest"));
			}
			if (!rate) {
				throw new Fault("1111", "贷款利率有误");
			}
			BigDecimal amt = money(q.get("loanAmt"));
			JsonObject acc = Ledger.own(s, q, str(c, "accountNo"));
			JsonObject l = new JsonObject();
			String loanNo = "JJ" + now("yyyyMMddHHmmss") + s.token(2);
			JsonArray paid = new JsonArray();
			if ("1".equals(str(c, "payMentFlag"))) {
				BigDecimal total = BigDecimal.ZERO;
				for (String p : q.get("PayMentStrng").split("#")) {
					String[] f = p.split("\\|");
					JsonObject payee = payee(s, c, f[0]);
					BigDecimal sum = money(f[7]);
					if (f[3].isEmpty() || !f[3].equals(str(payee, "recAccount")) || sum.compareTo(money(str(payee, "singleAmtTop"))) > 0) {
						throw new Fault("1111", "受托支付对象或金额有误");
					}
					total = total.add(sum);
					JsonObject t = new JsonObject();
					t.addProperty("serialNo", loanNo + f[1]);
					for (String k : new String[] { "recAccount", "recAccountName", "recBankName" }) {
						t.addProperty(k, str(payee, k));
					}
					t.addProperty("transferSum", sum.setScale(2).toPlainString());
					t.addProperty("tranDate", f[8]);
					// this bank's payee paid today; another bank's, or a later date, in process
					JsonObject rec = "1".equals(str(payee, "accountFlag")) && f[8].equals(now("yyyyMMdd")) ? Ledger.find(s, f[3]) : null;
					t.addProperty("recState", rec == null ? "2" : "0");
					if (rec != null) {
						Ledger.credit(rec, sum);
						Ledger.record(s, q, rec, "受托支付", sum, loanNo, str(q.customer(), "customerNameCN"));
					}
					paid.add(t);
				}
				if (total.compareTo(amt) != 0) {
					throw new Fault("1111", "受托支付总金额必须等于贷款金额");
				}
				l.add("trusteePayments", paid);
			} else {
				Ledger.credit(acc, amt);
				Ledger.record(s, q, acc, "贷款发放", amt, loanNo, "个人贷款");
			}
			c.addProperty("contractBalance", money(str(c, "contractBalance")).subtract(amt).setScale(2).toPlainString());
			l.addProperty("contractNo", loanNo);
			l.addProperty("contractAmt", amt.setScale(2).toPlainString());
			l.addProperty("type", str(c, "loanType"));
			l.addProperty("startDate", now("yyyyMMdd"));
			l.addProperty("endDate", q.get("endDate"));
			l.addProperty("balance", amt.setScale(2).toPlainString());
			l.addProperty("interest", q.get("interest"));
			l.addProperty("status", "0");
			l.addProperty("accountNo", str(acc, "accountNo"));
			l.addProperty("personFlag", "2");
			l.addProperty("payMentFlag", str(c, "payMentFlag"));
			l.addProperty("fromContract", str(c, "contractNo"));
			Ledger.array(s.data.getAsJsonObject("loans"), cst(q)).add(l);
			a.put("loanNo", loanNo);
		});

		// trustee payments of a loan
		s.on("BZoyOczYchzQkeIKtPJi", (q, a) -> s.list(loan(s, q), "trusteePayments").forEach(a::item));

		// direct bank: a loan application by SMS-checked mobile, stored with its number; one in process per mobile
		s.on("glsyOrICACTWPrEHmaTi", (q, a) -> {
			if (!s.checkSms(q.get("mobileNo"), q.get("verifyCode"))) {
				throw new Fault("EBSM0001", "短信验证码错误或已失效，请重新获取");
			}
			for (JsonObject o : s.list(s.data, "loanApplications")) {
				if (str(o, "mobileNo").equals(q.get("mobileNo"))) {
					a.put("flag", "1").put("desc", "您已有一笔贷款申请（编号" + str(o, "applyNo") + "）正在办理中，请勿重复申请");
					return;
				}
			}
			JsonObject o = new JsonObject();
			String no = "DK" + now("yyyyMMdd") + String.format("%04d", s.list(s.data, "loanApplications").size() + 1);
			o.addProperty("applyNo", no);
			for (String k : new String[] { "CustName", "mobileNo", "provinceCode", "cityCode", "usage" }) {
				o.addProperty(k, q.get(k));
			}
			o.addProperty("applyTime", now("yyyyMMddHHmmss"));
			Ledger.array(s.data, "loanApplications").add(o);
			a.put("flag", "0").put("desc", "申请编号：" + no + "，我行客户经理将在2个工作日内与您联系。");
		});
	}

	private static String cst(Req q) {
		return str(q.customer(), "cstNo");
	}

	/** The logged-in customer's loan of the request's contractNo. */
	private static JsonObject loan(BankServer s, Req q) {
		for (JsonObject l : s.list(s.data.getAsJsonObject("loans"), cst(q))) {
			if (str(l, "contractNo").equals(q.get("contractNo"))) {
				return l;
			}
		}
		throw new Fault("EBLN0001", "没有该笔贷款：" + q.get("contractNo"));
	}

	private static JsonObject contract(BankServer s, Req q) {
		for (JsonObject c : s.list(s.data.getAsJsonObject("loanContracts"), cst(q))) {
			if (str(c, "contractNo").equals(q.get("contractNo"))) {
				return c;
			}
		}
		throw new Fault("EBLN0002", "没有该贷款合同：" + q.get("contractNo"));
	}

	/** The contract, when loanAmt is within its available amount. */
	private static JsonObject drawable(BankServer s, Req q) {
		JsonObject c = contract(s, q);
		BigDecimal amt = money(q.get("loanAmt"));
		if (amt.signum() <= 0 || amt.compareTo(money(str(c, "contractBalance"))) > 0) {
			throw new Fault("1111", "借款金额不能大于合同可用余额");
		}
		return c;
	}

	private static JsonObject payee(BankServer s, JsonObject contract, String serial) {
		for (JsonObject p : s.list(contract, "payees")) {
			if (str(p, "piSerialNo").equals(serial)) {
				return p;
			}
		}
		throw new Fault("1111", "受托支付对象有误");
	}

	/** Interest on amount at the loan's yearly rate (%) for the days since interestFrom (else startDate), 360 a year. */
	private static BigDecimal interest(JsonObject l, BigDecimal amount) {
		String from = str(l, "interestFrom").isEmpty() ? str(l, "startDate") : str(l, "interestFrom");
		long days = ChronoUnit.DAYS.between(LocalDate.parse(from, DAY), LocalDate.now());
		return amount.multiply(money(str(l, "interest"))).multiply(BigDecimal.valueOf(Math.max(0, days)))
				.divide(new BigDecimal("36000"), 2, RoundingMode.HALF_UP);
	}

	private LoanHandlers() {
	}
}
