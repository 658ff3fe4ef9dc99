/*
 * Part of the stand-in for the bank's mobile-banking server (see BankServer): AA collection (AA收款).
 * Data "aaPayers": each customer's book of payers (cstNo, mobileNo, customerNameCN, payCstNo: the
 * bank customer of that mobile); "aaCollections": the collections started (cstNo of the initiator,
 * AAFlowNo, recAccount, payUse, totalAmt, startDate, endDate, and its "payers", each with its share
 * payAmt and orderState as the app's AAOrderState: 0 paid, 1 unpaid, 2 cancelled by the initiator,
 * 3 declined, 4 expired unpaid). A payer is a bank customer found by mobile number and name; paying
 * moves the share from the payer's account to the collecting account through Ledger.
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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AAHandlers {

	static void register(final BankServer s) {
		// the customer's payer book
		s.on("AbnqfHCBjsdduUcXRceV", (q, a) -> a.page(q, book(s, q)));

		// each payer of "mobile|name|amount#…": "--" when a customer of the bank, else why not
		s.on("QjOuxDHkxkoddQaQimMf", (q, a) -> {
			for (String p : q.get("AAPayString").split("#")) {
				String[] f = p.split("\\|", -1);
				if (f.length >= 2) {
					JsonObject c = byMobile(s, f[0]);
					String rem = c == null ? "该手机号未开通我行手机银行" : !str(c, "customerNameCN").equals(f[1]) ? "付款人姓名与手机号不符"
							: c == q.customer() ? "不能向本人收款" : "--";
					a.item(Map.of("mobileNo", f[0], "customerNameCN", f[1], "rem", rem));
				}
			}
		});

		// the collecting account: the customer's own, usable
		s.on("iTwOuTuggNGOIFoeRdtV", (q, a) -> Ledger.own(s, q, q.get("accountNo")));

		// a collection: each payer's share as the app split it
		s.on("uzDVywjPWDEyiDenwsYQ", (q, a) -> {
			JsonObject acc = Ledger.own(s, q, q.get("recAccount"));
			if (q.get("endDate").compareTo(now("yyyyMMdd")) < 0) {
				throw new Fault("EBAA0001", "截止日期必须大于等于当天日期");
			}
			JsonObject o = new JsonObject();
			o.addProperty("cstNo", str(q.customer(), "cstNo"));
			o.addProperty("AAFlowNo", "AA" + now("yyyyMMddHHmmss") + s.token(2));
			o.addProperty("recAccount", str(acc, "accountNo"));
			o.addProperty("recAccountName", str(acc, "accountName"));
			o.addProperty("payUse", q.get("payUse"));
			o.addProperty("selFlag", q.get("selFlag"));
			o.addProperty("totalAmt", amount(q.get("totalAmt")).toPlainString());
			o.addProperty("totalNumber", q.get("totalNumber"));
			o.addProperty("startDate", now("yyyyMMdd"));
			o.addProperty("endDate", q.get("endDate"));
			JsonArray payers = new JsonArray();
			for (String p : q.get("AAPayString").split("#")) {
				String[] f = p.split("\\|", -1);
				JsonObject c = f.length < 3 ? null : byMobile(s, f[0]);
				if (c == null || !str(c, "customerNameCN").equals(f[1]) || c == q.customer()) {
					throw new Fault("EBAA0002", "付款人" + (f.length > 1 ? f[1] : p) + "不是我行手机银行客户");
				}
				JsonObject payer = new JsonObject();
				payer.addProperty("mobileNo", f[0]);
				payer.addProperty("customerNameCN", f[1]);
				payer.addProperty("payCstNo", str(c, "cstNo"));
				payer.addProperty("payAmt", amount(f[2]).toPlainString());
				payer.addProperty("orderState", "1");
				payer.addProperty("submitTime", "");
				payer.addProperty("failReason", "");
				payers.add(payer);
			}
			o.add("payers", payers);
			Ledger.array(s.data, "aaCollections").add(o);
			a.put("AAFlowNo", str(o, "AAFlowNo"));
		});

		// the collections the customer started between beginDate and endDate (orderState 0 open, 1 past its end)
		s.on("hucGdqhDyKBdORJBjmxB", (q, a) -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject o : collections(s)) {
				String state = str(o, "endDate").compareTo(now("yyyyMMdd")) >= 0 ? "0" : "1";
				if (str(o, "cstNo").equals(str(q.customer(), "cstNo")) && str(o, "startDate").compareTo(q.get("beginDate")) >= 0
						&& str(o, "startDate").compareTo(q.get("endDate")) <= 0 && (q.get("orderState").isEmpty() || q.get("orderState").equals(state))) {
					BigDecimal paid = BigDecimal.ZERO;
					int times = 0;
					for (JsonObject p : payers(o)) {
						paid = "0".equals(str(p, "orderState")) ? paid.add(money(str(p, "payAmt"))) : paid;
						times += "0".equals(str(p, "orderState")) ? 1 : 0;
					}
					JsonObject row = o.deepCopy();
					row.addProperty("orderState", state);
					row.addProperty("succAmt", paid.toPlainString());
					row.addProperty("succTimes", String.valueOf(times));
					l.add(0, row);
				}
			}
			a.page(q, l);
		});

		// the payers of one of the customer's collections
		s.on("QxHlBnUvqwbJKCZKhFMw", (q, a) -> {
			JsonObject o = started(s, q);
			for (JsonObject p : payers(o)) {
				Map<String, String> item = new LinkedHashMap<String, String>(BankServer.strings(p));
				item.put("AAFlowNo", str(o, "AAFlowNo"));
				a.item(item);
			}
		});

		// the initiator cancels an unpaid share
		s.on("iVaYAYsAxMpxWETuBjGI", (q, a) -> {
			JsonObject p = payer(started(s, q), q.get("payCstNo"), q.get("mobileNo"));
			p.addProperty("orderState", "2");
			p.addProperty("submitTime", now("yyyyMMddHHmmss"));
		});

		// the customer's book: add a payer who is a customer of the bank; delete those of "mobile|payCstNo|name#…"
		s.on("ArOXxDEpGgwkGXUJAPKC", (q, a) -> {
			JsonObject c = byMobile(s, q.get("mobileNo"));
			if (c == null || !str(c, "customerNameCN").equals(q.get("customerNameCN"))) {
				throw new Fault("EBAA0003", "该手机号未开通我行手机银行或姓名不符");
			}
			for (JsonObject p : book(s, q)) {
				if (str(p, "mobileNo").equals(q.get("mobileNo"))) {
					throw new Fault("EBAA0004", "该付款人已存在");
				}
			}
			JsonObject p = new JsonObject();
			p.addProperty("cstNo", str(q.customer(), "cstNo"));
			p.addProperty("mobileNo", q.get("mobileNo"));
			p.addProperty("customerNameCN", q.get("customerNameCN"));
			p.addProperty("payCstNo", str(c, "cstNo"));
			Ledger.array(s.data, "aaPayers").add(p);
		});
		s.on("uarmcJKKPrNOObrcBRrM", (q, a) -> {
			JsonArray all = s.data.getAsJsonArray("aaPayers");
			int before = all.size();
			for (String x : q.get("AALinkString").split("#")) {
				String[] f = x.split("\\|", -1);
				for (JsonObject p : book(s, q)) {
					if (f.length >= 2 && str(p, "mobileNo").equals(f[0]) && str(p, "payCstNo").equals(f[1])) {
						all.remove(p);
					}
				}
			}
			if (all.size() == before) {
				throw new Fault("EBAA0005", "没有可删除的付款人");
			}
		});

		// the collections addressed to the customer (by mobile), started in the dates, of the payer state asked
		s.on("qLVyqhnXfpStcUYkxyuy", (q, a) -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject o : collections(s)) {
				JsonObject p = mine(o, q);
				if (p != null && str(o, "startDate").compareTo(q.get("beginDate")) >= 0 && str(o, "startDate").compareTo(q.get("endDate")) <= 0
						&& (q.get("orderState").isEmpty() || q.get("orderState").equals(str(p, "orderState")))) {
					JsonObject row = new JsonObject();
					row.addProperty("AAFlowNo", str(o, "AAFlowNo"));
					row.addProperty("payUse", str(o, "payUse"));
					row.addProperty("startDate", str(o, "startDate"));
					row.addProperty("recAmount", str(p, "payAmt"));
					row.addProperty("orderState", str(p, "orderState"));
					l.add(0, row);
				}
			}
			a.page(q, l);
		});

		// one of them in full
		s.on("oVhHULGoBieyBRoaUjIB", (q, a) -> {
			JsonObject o = addressed(s, q);
			for (String k : new String[] { "AAFlowNo", "payUse", "recAccount", "recAccountName", "totalAmt", "totalNumber", "endDate" }) {
				a.put(k, str(o, k));
			}
			a.put("remark", str(o, "payUse"));
		});

		// paying one's share: the confirm step, then the share (and the fee) from the paying account
		s.on("oXKiNMwscUpsNaAniGdX", (q, a) -> {
			JsonObject o = addressed(s, q);
			JsonObject p = unpaid(o, mine(o, q));
			JsonObject acc = Ledger.own(s, q, q.get("payAccount"));
			BigDecimal amount = money(str(p, "payAmt"));
			if (amount.compareTo(money(q.get("transferSum"))) != 0 || !str(o, "recAccount").equals(q.get("recAccount"))) {
				throw new Fault("EBAA0006", "付款金额或收款账号与AA收款不符");
			}
			Ledger.confirm(s, q, acc, "付款账号:", q.get("payAccount"), "收款账号:", q.get("recAccount"), "交易金额:", q.get("transferSum"),
					"收款方户名:", q.get("recAccountName"));
			BigDecimal fee = money(TransferHandlers.fee(s, q, "0"));
			Ledger.debit(acc, amount.add(fee));
			JsonObject rec = Ledger.find(s, str(o, "recAccount"));
			Ledger.credit(rec, amount);
			JsonObject t = Ledger.record(s, q, acc, "AA付款", amount.add(fee).negate(), str(o, "recAccount"), str(o, "recAccountName"));
			Ledger.record(s, q, rec, "AA收款", amount, str(acc, "accountNo"), str(acc, "accountName"));
			p.addProperty("orderState", "0");
			p.addProperty("submitTime", now("yyyyMMddHHmmss"));
			p.addProperty("orderFlowNo", "P" + str(t, "date") + str(t, "time") + s.token(2));
			a.put("orderFlowNo", str(p, "orderFlowNo")).put("chargeFee", fee.toPlainString());
		});

		// declining one's share, with the reason
		s.on("XovDviLhrwhfxQyiwbZR", (q, a) -> {
			JsonObject o = addressed(s, q);
			JsonObject p = unpaid(o, mine(o, q));
			p.addProperty("orderState", "3");
			p.addProperty("failReason", q.get("failReason"));
			p.addProperty("submitTime", now("yyyyMMddHHmmss"));
		});
	}

	private static List<JsonObject> book(BankServer s, Req q) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject p : s.list(s.data, "aaPayers")) {
			if (str(p, "cstNo").equals(str(q.customer(), "cstNo"))) {
				l.add(p);
			}
		}
		return l;
	}

	/** All collections, the unpaid shares of those past their end date expired first. */
	private static List<JsonObject> collections(BankServer s) {
		List<JsonObject> l = s.list(s.data, "aaCollections");
		for (JsonObject o : l) {
			for (JsonObject p : payers(o)) {
				if ("1".equals(str(p, "orderState")) && str(o, "endDate").compareTo(now("yyyyMMdd")) < 0) {
					p.addProperty("orderState", "4");
				}
			}
		}
		return l;
	}

	private static JsonObject byMobile(BankServer s, String mobile) {
		for (JsonObject c : s.list(s.data, "customers")) {
			if (str(c, "customerMobile").equals(mobile)) {
				return c;
			}
		}
		return null;
	}

	/** The customer's own collection AAFlowNo. */
	private static JsonObject started(BankServer s, Req q) {
		for (JsonObject o : collections(s)) {
			if (str(o, "AAFlowNo").equals(q.get("AAFlowNo")) && str(o, "cstNo").equals(str(q.customer(), "cstNo"))) {
				return o;
			}
		}
		throw new Fault("EBAA0007", "AA收款记录不存在");
	}

	/** The collection AAFlowNo that has the customer among its payers. */
	private static JsonObject addressed(BankServer s, Req q) {
		for (JsonObject o : collections(s)) {
			if (str(o, "AAFlowNo").equals(q.get("AAFlowNo")) && mine(o, q) != null) {
				return o;
			}
		}
		throw new Fault("EBAA0007", "AA收款记录不存在");
	}

	/** The logged-in customer's share of the collection, or null. */
	private static JsonObject mine(JsonObject o, Req q) {
		for (JsonObject p : payers(o)) {
			if (str(p, "payCstNo").equals(str(q.customer(), "cstNo")) && str(p, "mobileNo").equals(str(q.customer(), "customerMobile"))) {
				return p;
			}
		}
		return null;
	}

	private static JsonObject payer(JsonObject o, String payCstNo, String mobileNo) {
		for (JsonObject p : payers(o)) {
			if (str(p, "payCstNo").equals(payCstNo) && str(p, "mobileNo").equals(mobileNo)) {
				return unpaid(o, p);
			}
		}
		throw new Fault("EBAA0008", "付款人不存在");
	}

	private static List<JsonObject> payers(JsonObject o) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		o.getAsJsonArray("payers").forEach(e -> l.add(e.getAsJsonObject()));
		return l;
	}

	/** The share, refused unless it is still unpaid. */
	private static JsonObject unpaid(JsonObject o, JsonObject p) {
		if (!"1".equals(str(p, "orderState"))) {
			throw new Fault("EBAA0009", "该笔AA款项当前状态不能办理此业务");
		}
		return p;
	}

	private static BigDecimal amount(String s) {
		return money(s.replace(",", "")).setScale(2, java.math.RoundingMode.HALF_UP);
	}

	private AAHandlers() {
	}
}
