/*
 * Part of the stand-in for the bank's mobile-banking server (see BankServer): the handlers of the
 * deposit jobs. Account balance for the entry screens, bank–securities transfers against the
 * securities fund accounts the server keeps ("securities"), fixed/current transfers on the
 * sub-accounts, electronic deposits, large-amount CDs ("cdProducts", "cdHoldings"), and the
 * rates of the calculators ("depositRates", "fxRates"). Money moves through Ledger.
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

final class DepositHandlers {

	static void register(final BankServer s) {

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
