/*
 * Part of the stand-in for the bank's mobile-banking server (see BankServer): the credit-card
 * requests. The cards are bank.json's "creditCards" (cstNo → cards); each card is also one of its
 * customer's accounts (accountType "C"), so the login lists it and Ledger finds it. A card's
 * "balance" is signed (owed is negative); its usable limit is creditLimit + balance. Bills,
 * unbilled transactions and points are the card's records; money moves through Ledger.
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class CreditCardHandlers {

	static void register(final BankServer s) {
		link(s);

		// card summary: statement, repaid since, limits
		s.on("TjYfmsqWZJCfnOUlqLOV", (q, a) -> {
			JsonObject card = card(s, q, q.get("accountNo"));
			JsonObject bill = s.list(card, "bills").stream().findFirst().orElse(new JsonObject());
			BigDecimal balance = money(str(card, "balance"));
			a.put("cycleNo", str(card, "cycleNo")).put("dutDate", str(bill, "dueDate"))
					.put("billAmtSign", "+").put("billAmt", amount(str(bill, "billAmt")))
					.put("leastPayAmt", amount(str(bill, "leastPayAmt")))
					.put("payAmtSign", "-").put("payAmt", str(card, "paidAmt"))
					.put("balanceSign", balance.signum() < 0 ? "-" : "+").put("balance", balance.abs().setScale(2).toPlainString())
					.put("creditLimit", str(card, "creditLimit")).put("usableLimit", usable(card).toPlainString())
					.put("cashCreditLimit", usable(card).min(money(str(card, "cashCreditLimit"))).toPlainString());
		});

		// unbilled transactions, newest first, 10 a page after the cursor row
		s.on("pocrLKevGjZWVGeUqJYQ", (q, a) -> {
			List<JsonObject> rows = s.list(card(s, q, q.get("accountNo")), "unbilled");
			if (rows.isEmpty()) {
				throw new Fault("EBCC0010", "本期暂无未出账单交易");
			}
			page(q, a, rows);
		});

		// one month's bill (billMonth YYMM) and its transactions
		s.on("vzvgIaXLbZOrgPZCxZvH", (q, a) -> {
			JsonObject card = card(s, q, q.get("accountNo"));
			for (JsonObject bill : s.list(card, "bills")) {
				if (str(bill, "billMonth").equals(q.get("billMonth"))) {
					a.put("billDate", str(bill, "billDate")).put("dueDate", str(bill, "dueDate"))
							.put("payAmt", str(bill, "billAmt")).put("leastPayAmt", str(bill, "leastPayAmt"));
					page(q, a, s.list(bill, "items"));
					return;
				}
			}
			throw new Fault("EBCC0010", "该月没有账单");
		});

		// another person's card at this bank: number and holder's name
		s.on("tuaIWVDJNclWVeWBIETC", (q, a) -> payee(s, q.get("accountNo"), q.get("accountName"), true));

		// repay one's own card (returntype 0) or another's (1) from a debit account
		s.on("BjTShIrbpSOiEFDuoihl", (q, a) -> repay(s, q, card(s, q, q.get("recAccount"))));
		s.on("XuKOORrSUqrhpQfIqVRC", (q, a) -> repay(s, q, payee(s, q.get("recAccount"), q.get("recAccountName"), true)));

		// receiving account of a transfer out of a card
		s.on("HMClZZCHIbLkxanRPkVO", (q, a) -> a.put("recOpenBank",
				str(payee(s, q.get("recAccount"), q.get("recAccountName"), false), "accountOpenNodeName")));

		// transfer out of a card to a debit account of this bank: card password, confirm step, usable limit
		s.on("sEGPyYOrWPuJVVbGzvcQ", (q, a) -> {
			JsonObject card = card(s, q, q.get("accountNo"));
			active(card);
			if (!str(card, "password").equals(q.get("password"))) {
				throw new Fault("EBCC0002", "信用卡密码错误");
			}
			JsonObject rec = payee(s, q.get("recAccount"), q.get("recAccountName"), false);
			// the card's transfer out (005002) signs card, account and sum; 本人互转 (003013) a transfer's items
			Ledger.confirm(s, q, null, "005002".equals(q.get("trxCode")) ? new String[] { "付款账号:", q.get("accountNo"), "收款账号:", q.get("recAccount"), "交易金额:", q.get("transferSum") } : new String[0]);
			BigDecimal amt = money(q.get("transferSum"));
			if (amt.signum() <= 0 || usable(card).min(money(str(card, "cashCreditLimit"))).compareTo(amt) < 0) {
				throw new Fault("EBCC0003", "信用卡可用额度不足");
			}
			Ledger.credit(card, amt.negate());
			Ledger.credit(rec, amt);
			Ledger.record(s, q, card, "信用卡转出", amt.negate(), str(rec, "accountNo"), str(rec, "accountName"));
			Ledger.record(s, q, rec, "信用卡转入", amt, str(card, "accountNo"), str(card, "accountName"));
			transaction(card, "+", amt, "转出至" + str(rec, "accountNo"));
		});

		// points: totals, then the log between two dates
		s.on("iQcOCBLRFssRUiUvjbeF", (q, a) -> {
			JsonObject card = card(s, q, q.get("accountNo"));
			String since = str(s.list(card, "bills").stream().findFirst().orElse(new JsonObject()), "billDate");
			long added = 0;
			for (JsonObject p : s.list(card, "pointLog")) {
				if ("+".equals(str(p, "pointsSign")) && str(p, "pointDate").compareTo(since) > 0) {
					added += Long.parseLong(str(p, "points"));
				}
			}
			long points = Long.parseLong(str(card, "points"));
			a.put("points", points).put("usablePoints", points - Long.parseLong(str(card, "usedPoints")))
					.put("newPoints", added).put("usedPoints", str(card, "usedPoints")).put("adjustPoints", str(card, "adjustPoints"));
		});
		s.on("FuBpoVRxJPAZYGrlQZRl", (q, a) -> {
			List<JsonObject> log = new ArrayList<JsonObject>();
			for (JsonObject p : s.list(card(s, q, q.get("accountNo")), "pointLog")) {
				if (str(p, "pointDate").compareTo(q.get("startDate")) >= 0 && str(p, "pointDate").compareTo(q.get("endDate")) <= 0) {
					log.add(p);
				}
			}
			if (log.isEmpty()) {
				throw new Fault("EBCC0011", "该期间没有积分明细");
			}
			page(q, a, log);
		});

		// activation: "A" = not yet active
		s.on("ssfjYIzEHWCWLmegITAn", (q, a) -> a.put("status", "inactive".equals(str(card(s, q, q.get("accountNo")), "state")) ? "A" : "N"));
		s.on("GYUktKGQwFPlbuQvjBcv", (q, a) -> {
			JsonObject card = card(s, q, q.get("accountNo"));
			if (!"inactive".equals(str(card, "state"))) {
				throw new Fault("EBCC0004", "该信用卡已激活");
			}
			holder(q, card, q.get("certNo"), q.get("mobilePhone"));
			card.addProperty("state", "active");
			a.put("em", "激活成功");
		});

		// the first password of a card ("0": none yet), then setting it
		s.on("heNNOvHnNGdjahwBVfmD", (q, a) -> a.put("resetFlag", card(s, q, q.get("accountNo")).has("password") ? "1" : "0"));
		s.on("lylZiRXGNWNnCzqnYXqs", (q, a) -> {
			JsonObject card = card(s, q, q.get("accountNo"));
			if (card.has("password")) {
				throw new Fault("EBCC0005", "该信用卡已经设立过密码");
			}
			holder(q, card, q.get("certNo"), q.get("mobilePhone"));
			cvn(card, q.get("cvnCode"), null);
			card.addProperty("password", newPassword(q.get("passwordNew"), q.get("passwordNewConfirm")));
		});

		s.on("JtWkpGUeuEEKcNOALUax", (q, a) -> {
			JsonObject card = card(s, q, q.get("accountNo"));
			if (!card.has("password")) {
				throw new Fault("EBCC0006", "该信用卡尚未设立密码");
			}
			if (!str(card, "password").equals(q.get("passwordOld"))) {
				throw new Fault("EBCC0002", "原密码错误");
			}
			card.addProperty("password", newPassword(q.get("passwordNew"), q.get("passwordNewAgain")));
		});

		// verbal loss report: holder's ID and login password; the card is refused from then on
		s.on("RgsVJoAOsYRFDIztpszq", (q, a) -> {
			JsonObject card = card(s, q, q.get("accountNo"));
			holder(q, card, q.get("certNo"), null);
			if (!str(q.customer(), "password").equals(q.get("logonPassword"))) {
				throw new Fault("EBPB0013", "登录密码错误");
			}
			card.addProperty("state", "lost");
		});

		// registered mobile: card details, an SMS code to the new number, the change
		s.on("swOYmlekFhCOsmmIqpUQ", (q, a) -> {
			JsonObject card = card(s, q, q.get("accountNo"));
			holder(q, card, q.get("certNo"), null);
			cvn(card, q.get("cvnCode"), q.get("validate"));
		});
		s.on("GlsqOFKaOCAeOQttrnxK", (q, a) -> {
			JsonObject card = card(s, q, q.get("accountNo"));
			if (!s.checkSms(q.get("mobilePhone"), q.get("mobileVerifyCode"))) {
				throw new Fault("EBSM0001", "短信验证码错误或已失效，请重新获取");
			}
			card.addProperty("mobile", q.get("mobilePhone"));
		});

		// bill delivery: the card's setting, the regions for an address, the change
		s.on("uQQwtDVDfXuUxzPNXwtf", (q, a) -> {
			JsonObject card = card(s, q, q.get("accountNo"));
			JsonObject d = card.getAsJsonObject("billDelivery");
			a.put("accountNo", str(card, "accountNo")).put("billAddressFlag", str(d, "billAddressFlag")).put("SendMode", str(d, "SendMode"))
					.put("Email", str(d, "Email")).put("PostCode", str(d, "PostCode"));
			a.item(Map.of("billAddrArea1", str(d, "address")));
		});
		s.on("VrqqGKaqvFUFVACbzrfT", (q, a) -> s.list(s.data, "regions").forEach(a::item));
		s.on("RYtnYVeYjOtsmdUGucRR", (q, a) -> {
			for (JsonObject p : s.list(s.data, "regions")) {
				if (str(p, "provinceCode").equals(q.get("provinceCode"))) {
					s.list(p, "cities").forEach(a::item);
				}
			}
		});
		s.on("VDGGzfgIVCOBTwmbvFwa", (q, a) -> {
			JsonObject card = card(s, q, q.get("accountNo"));
			Ledger.confirm(s, q, card, "信用卡账号:", q.get("accountNo"));
			JsonObject d = card.getAsJsonObject("billDelivery");
			String flag = q.get("Flag");
			if (!flag.equals("1")) {
				String[] addr = q.get("addressInfoString").split("\\^");
				d.addProperty("address", addr[0]);
				d.addProperty("PostCode", addr.length > 2 ? addr[2] : "");
				d.addProperty("billAddressFlag", q.get("billAddressFlag"));
			}
			if (!flag.equals("0")) {
				d.addProperty("Email", q.get("Email"));
			}
			d.addProperty("SendMode", flag.equals("0") ? "LT" : flag.equals("1") ? "EM" : "LE");
		});

		// auto-repay: "0" = on; OPERATION_TYPE 3 new, 2 change, 4 delete
		s.on("cTyjMvpCJAeOrSdzgvBq", (q, a) -> {
			JsonObject card = card(s, q, q.get("accountNo"));
			JsonObject auto = card.getAsJsonObject("autoPay");
			a.put("openedAutoPay", auto == null ? "1" : "0").put("accountNo", str(card, "accountNo"))
					.put("autoPayAcc", str(auto, "autoPayAcc")).put("autoPayType", str(auto, "autoPayType"));
		});
		s.on("pRPfzUMXJMsyNzgDNwbn", (q, a) -> {
			JsonObject card = card(s, q, q.get("accountNo"));
			String op = q.get("OPERATION_TYPE");
			if ("3".equals(op) == card.has("autoPay")) {
				throw new Fault("EBCC0007", "3".equals(op) ? "您已开通信用卡自动还款" : "该信用卡未设置自动还款");
			}
			Ledger.confirm(s, q, null, "信用卡账号:", q.get("accountNo"), "还款账号:", q.get("autoPayAcc"));
			if ("4".equals(op)) {
				card.remove("autoPay");
				return;
			}
			if (!"T".equals(q.get("autoPayType")) && !"M".equals(q.get("autoPayType"))) {
				throw new Fault("EBCC0008", "请选择自动还款方式");
			}
			JsonObject auto = new JsonObject();
			auto.addProperty("autoPayAcc", str(Ledger.own(s, q, q.get("autoPayAcc")), "accountNo"));
			auto.addProperty("autoPayType", q.get("autoPayType"));
			card.add("autoPay", auto);
		});
	}

	/** Each card into its customer's accounts; its relative dates (days and months before today) made dates. */
	private static void link(BankServer s) {
		JsonObject cards = s.data.getAsJsonObject("creditCards");
		for (JsonObject c : s.list(s.data, "customers")) {
			for (JsonObject card : s.list(cards, str(c, "cstNo"))) {
				Ledger.array(c, "accounts").add(card);
				for (JsonObject bill : s.list(card, "bills")) {
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.MONTH, -bill.get("monthsAgo").getAsInt());
					cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(str(card, "cycleNo")));
					Date billDate = cal.getTime();
					bill.addProperty("billMonth", new SimpleDateFormat("yyMM").format(billDate));
					bill.addProperty("billDate", day(billDate, 0));
					bill.addProperty("dueDate", day(billDate, 20));
					for (JsonObject t : s.list(bill, "items")) {
						dated(t, "posDate", day(billDate, -t.get("daysBefore").getAsInt()));
					}
				}
				for (JsonObject t : s.list(card, "unbilled")) {
					dated(t, "posDate", day(new Date(), -t.get("daysAgo").getAsInt()));
				}
				for (JsonObject p : s.list(card, "pointLog")) {
					dated(p, "pointDate", day(new Date(), -p.get("daysAgo").getAsInt()));
				}
			}
		}
	}

	private static int serial;

	private static void dated(JsonObject t, String key, String date) {
		t.addProperty(key, date);
		t.addProperty("checkDate", date);
		t.addProperty("posTime", "120000");
		t.addProperty("pointTime", "120000");
		t.addProperty("serialNo", String.format("%08d", ++serial));
	}

	private static String day(Date d, int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		cal.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyyMMdd").format(cal.getTime());
	}

	/** The logged-in customer's credit card of that number (Ledger.own: not another's, not lost). */
	static JsonObject card(BankServer s, Req q, String accountNo) {
		JsonObject card = Ledger.own(s, q, accountNo);
		if (!"C".equals(str(card, "accountType"))) {
			throw new Fault("EBCC0001", "账户" + accountNo + "不是信用卡");
		}
		return card;
	}

	/** A debit account (or, with creditCard, a card) of this bank whose holder's name is the given one. */
	private static JsonObject payee(BankServer s, String accountNo, String name, boolean creditCard) {
		JsonObject acc = Ledger.find(s, accountNo);
		if (acc == null || "C".equals(str(acc, "accountType")) != creditCard) {
			throw new Fault("EBAC0006", (creditCard ? "本行没有该信用卡：" : "本行没有该账户：") + accountNo);
		}
		if (!str(acc, "accountName").equals(name)) {
			throw new Fault("EBAC0007", "户名与账号不符");
		}
		Ledger.usable(acc);
		return acc;
	}

	private static void active(JsonObject card) {
		if ("inactive".equals(str(card, "state"))) {
			throw new Fault("EBCC0009", "该信用卡尚未激活");
		}
	}

	/** Repayment of card from the customer's own debit account accountNo, after the confirm step. */
	private static void repay(BankServer s, Req q, JsonObject card) {
		JsonObject pay = Ledger.own(s, q, q.get("accountNo"));
		if ("C".equals(str(pay, "accountType"))) {
			throw new Fault("EBCC0001", "请选择借记卡账户还款");
		}
		Ledger.confirm(s, q, pay, "付款账号:", q.get("accountNo"), "收款账号:", q.get("recAccount"), "交易金额:", q.get("transferSum"));
		BigDecimal amt = money(q.get("transferSum"));
		Ledger.debit(pay, amt);
		Ledger.credit(card, amt);
		card.addProperty("paidAmt", money(str(card, "paidAmt")).add(amt).setScale(2).toPlainString());
		Ledger.record(s, q, pay, "信用卡还款", amt.negate(), str(card, "accountNo"), str(card, "accountName"));
		transaction(card, "-", amt, "还款 " + str(pay, "accountNo"));
	}

	/** A new unbilled transaction of the card, today. */
	private static void transaction(JsonObject card, String sign, BigDecimal amt, String remark) {
		JsonObject t = new JsonObject();
		t.addProperty("tranAmtSign", sign);
		t.addProperty("tranAmt", amt.setScale(2).toPlainString());
		t.addProperty("remark1", remark);
		dated(t, "posDate", now("yyyyMMdd"));
		t.addProperty("posTime", now("HHmmss"));
		Ledger.array(card, "unbilled").add(t);
	}

	/** Card holder's ID number (and, where given, the card's registered mobile). */
	private static void holder(Req q, JsonObject card, String certNo, String mobile) {
		if (!str(q.customer(), "certNo").equalsIgnoreCase(certNo.trim())) {
			throw new Fault("EBCC0012", "证件号码与开卡资料不符");
		}
		if (mobile != null && !str(card, "mobile").equals(mobile)) {
			throw new Fault("EBCC0013", "手机号码与开卡预留手机号不符");
		}
	}

	private static void cvn(JsonObject card, String cvn, String validate) {
		JsonObject c = card.getAsJsonObject("check");
		if (!str(c, "cvnCode").equals(cvn) || validate != null && !str(c, "validate").equals(validate)) {
			throw new Fault("EBCC0014", "卡片有效期或CVV2错误");
		}
	}

	private static String newPassword(String pwd, String again) {
		if (!pwd.matches("\\d{6}") || !pwd.equals(again)) {
			throw new Fault("EBCC0015", "新密码须为6位数字且两次输入一致");
		}
		return pwd;
	}

	private static BigDecimal usable(JsonObject card) {
		return money(str(card, "creditLimit")).add(money(str(card, "balance"))).setScale(2);
	}

	private static String amount(String s) {
		return money(s).setScale(2).toPlainString();
	}

	/** Rows newest first, 10 after the row whose serialNo the request names; pageFlag "1" = more follow. */
	private static void page(Req q, Ans a, List<JsonObject> rows) {
		List<JsonObject> l = new ArrayList<JsonObject>(rows);
		l.sort((x, y) -> (str(y, "posDate") + str(y, "pointDate") + str(y, "serialNo"))
				.compareTo(str(x, "posDate") + str(x, "pointDate") + str(x, "serialNo")));
		int from = 0;
		for (int i = 0; i < l.size(); i++) {
			if (!q.get("serialNo").isEmpty() && str(l.get(i), "serialNo").equals(q.get("serialNo"))) {
				from = i + 1;
			}
		}
		for (int i = from; i < l.size() && i < from + 10; i++) {
			a.item(l.get(i));
		}
		a.put("pageFlag", from + 10 < l.size() ? "1" : "0");
	}

	private CreditCardHandlers() {
	}
}
