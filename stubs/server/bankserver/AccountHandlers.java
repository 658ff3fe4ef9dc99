/*
 * Part of the stand-in for the bank's mobile-banking server (see BankServer): the handlers of the
 * accounts and queries jobs. Account details and sub-accounts, an account's history and the
 * customer's mobile-banking log (what Ledger.record writes), linking, renaming, unlinking,
 * reporting lost and choosing the default account, points and the customer manager, and the
 * pending instructions (data "instructions") with their cancel, and the receipt check by QR code. Each answer is computed from the
 * data and the request.
 *
 * Data (bank.json): "linkableAccounts" (accounts of a customer, by cstNo, not linked to mobile
 * banking; unlinking puts an account back here), "custManagers", "points" (records by cstNo; the
 * balance is their sum), "instructions" ({flowNo, cstNo, orderType "1" large-amount booking / "2"
 * ordinary transfer, tranType the transfer's trxCode (003005 in-bank, 003006 inter-bank …),
 * tranDate yyyyMMdd, payAccount, recAccount, recAccountName, amount, chargeFee, state "11" pending / "10"
 * processing / "20" done / "30" failed / "cancelled", dueDate yyyyMMdd}; a pending instruction's amount and fee are already
 * taken from payAccount, its cancel gives them back; a transfer that waits adds one, carried out from its
 * dueDate (none: it waits), TransferHandlers.carryOut). A receipt's QR text is
 * "accountNo|yyyyMMdd|HHmmss|amount" of a record in the account's history.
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
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class AccountHandlers {

	/** customerId → trxCode whose SMS code was checked last (the next request of it may go). */

	static void register(final BankServer s) {
		// receipt check by QR code (ReceiptVerificationInput, trxCode 015001)
		s.onPicture("015001", p -> receipt(s, p));

		// one account's balances and its sub-accounts ("D0": the current part)
		s.on("ICUssmXelTdXDWFynYnY", (q, a) -> {
			JsonObject acc = mine(s, q, q.get("accountNo"));
			String state = str(acc, "state");
			a.put("currentAcctBalance", str(acc, "balance")).put("usableBalance", state.isEmpty() ? str(acc, "balance") : "0.00")
					.put("currencyType", str(acc, "currencyType"))
					.put("state", "lost".equals(state) ? "挂失" : "closed".equals(state) ? "销户" : "正常")
					.put("accountFlag", str(acc, "accountFlag")).put("openNodeName", str(acc, "accountOpenNodeName"))
					.put("openDate", str(acc, "openDate"));
			for (JsonObject sub : s.list(acc, "subAccounts")) {
				String term = str(sub, "saveTerm");
				Map<String, String> item = new LinkedHashMap<String, String>();
				item.put("subAccount", str(sub, "subAccountNo"));
				// a term in months, else the period on record (a notice deposit's "N7"), else current ("D0")
				item.put("savePeriod", !term.isEmpty() ? String.format("M%02d", Integer.parseInt(term))
						: str(sub, "savingPeriod").isEmpty() ? "D0" : str(sub, "savingPeriod"));
				// an electronic deposit by its business type's name (the app offers its 支取 page), else a term one as 整存整取
				for (JsonObject r : s.list(s.data, "depositRates")) {
					if (str(r, "bsnType").equals(str(sub, "bsnType"))) {
						item.put("bsnType", str(r, "bsnTypeName"));
					}
				}
				if (!term.isEmpty() && !item.containsKey("bsnType")) {
					item.put("depositType", "020");
				}
				item.put("subAccSum", str(sub, "balance"));
				item.put("interestRate", str(sub, "interestRate"));
				item.put("interestBeginDate", str(sub, "beginDate"));
				item.put("interestEndDate", str(sub, "endDate"));
				item.put("currencyType", str(sub, "currencyType"));
				a.item(item);
			}
		});

		// the account's history between beginDate and endDate, newest first, paged
		s.on("pcsdnDJTkRYcUOuoMtmb", (q, a) -> a.page(q, dated(q, s.list(mine(s, q, q.get("accountNo")), "history"), t -> {
			BigDecimal amount = money(str(t, "amount"));
			JsonObject row = new JsonObject();
			row.addProperty("transferDate", str(t, "date"));
			row.addProperty("inOutFlag", amount.signum() < 0 ? "0" : "1");
			row.addProperty("recAccount", str(t, "otherAccount"));
			row.addProperty("recAccountName", str(t, "otherName"));
			row.addProperty("transferSum", amount.abs().toPlainString());
			row.addProperty("balance", str(t, "balance"));
			row.addProperty("remark", str(t, "summary"));
			return row;
		})));

		// what the customer did through the app (mbLog) for one account, by state ("" all), paged
		s.on("lwhwcdkiBYIqaXwUUDOa", (q, a) -> {
			List<JsonObject> log = new ArrayList<JsonObject>();
			for (JsonObject t : s.list(q.customer(), "mbLog")) {
				String state = str(t, "state").isEmpty() ? "20" : str(t, "state");
				if (str(t, "accountNo").equals(q.get("accountNo")) && (q.get("tranState").isEmpty() || q.get("tranState").equals(state))) {
					log.add(t);
				}
			}
			a.page(q, dated(q, log, t -> {
				boolean out = money(str(t, "amount")).signum() < 0;
				JsonObject row = new JsonObject();
				row.addProperty("tranDate", str(t, "date"));
				row.addProperty("payAccount", out ? str(t, "accountNo") : str(t, "otherAccount"));
				row.addProperty("recAccount", out ? str(t, "otherAccount") : str(t, "accountNo"));
				row.addProperty("recAccountName", out ? str(t, "otherName") : str(q.customer(), "customerNameCN"));
				row.addProperty("tranAmt", money(str(t, "amount")).abs().toPlainString());
				row.addProperty("tranType", str(t, "summary"));
				row.addProperty("remark", str(t, "remark"));
				row.addProperty("tranState", str(t, "state").isEmpty() ? "20" : str(t, "state"));
				return row;
			}));
		});

		// link one of the customer's own accounts (its pay password) to mobile banking
		s.on("OvWqQOGKJuPmZwmIkYov", (q, a) -> {
			JsonObject c = q.customer();
			String no = q.get("accountNo");
			if (s.account(c, no) != null) {
				throw new Fault("EBAC0011", "账户" + no + "已是您的下挂账户");
			}
			JsonObject acc = null;
			for (JsonObject o : s.list(s.data, "linkableAccounts")) {
				if (str(o, "accountNo").equals(no)) {
					acc = o;
				}
			}
			if (acc == null || !str(acc, "cstNo").equals(str(c, "cstNo"))) {
				throw new Fault("EBAC0012", Ledger.find(s, no) == null && acc == null ? "账户" + no + "不存在" : "账户" + no + "不属于您，不能下挂");
			}
			if (!str(acc, "password").equals(q.get("password"))) {
				throw new Fault("EBPW0001", "交易密码错误");
			}
			s.data.getAsJsonArray("linkableAccounts").remove(acc);
			acc.remove("cstNo");
			acc.addProperty("accountAlias", q.get("accountAlias"));
			c.getAsJsonArray("accounts").add(acc);
			BankServer.strings(acc).forEach(a::put);
			a.put("openNode", str(acc, "accountOpenNode")).put("accountLastUse", now("yyyyMMdd")).put("em", "增加账号成功");
		});

		// new alias of a linked account
		s.on("CLdBtJaPreJYnBkBFwUL", (q, a) -> {
			String alias = q.get("accountAlias");
			if (alias.isEmpty() || alias.length() >= 30) {
				throw new Fault("EBAC0013", "别名须为1至29个字符");
			}
			mine(s, q, q.get("accountNo")).addProperty("accountAlias", alias);
			a.put("accountNo", q.get("accountNo")).put("accountAlias", alias);
		});

		// unlink (login password); the last linked account stays
		s.on("pUSAOJCjGBjHUIGgzIfA", (q, a) -> {
			JsonObject c = q.customer();
			JsonObject acc = mine(s, q, q.get("accountNo"));
			loginPassword(c, q.get("signPassword"));
			JsonArray accounts = c.getAsJsonArray("accounts");
			if (accounts.size() == 1) {
				throw new Fault("EBAC0014", "不可删除，至少存在一个下挂账户！");
			}
			accounts.remove(acc);
			acc.addProperty("cstNo", str(c, "cstNo"));
			Ledger.array(s.data, "linkableAccounts").add(acc);
			if (str(c, "defaultAccountNo").equals(str(acc, "accountNo"))) {
				c.addProperty("defaultAccountNo", "");
			}
			a.put("accountNo", str(acc, "accountNo"));
		});

		// verbal loss report: the account's pay password and the customer's ID; a lost account is refused by Ledger.own
		s.on("FolNjKqJYzBiFyzfTVHn", (q, a) -> {
			JsonObject c = q.customer();
			JsonObject acc = Ledger.own(s, q, q.get("accountNo"));
			if (!str(c, "certType").equals(q.get("certType")) || !str(c, "certNo").equals(q.get("certNo"))) {
				throw new Fault("EBAC0015", "证件信息与账户不符");
			}
			if (!str(acc, "password").equals(q.get("password"))) {
				throw new Fault("EBPW0001", "交易密码错误");
			}
			acc.addProperty("state", "lost");
			acc.addProperty("lostDate", now("yyyyMMddHHmmss"));
			a.put("accountNo", str(acc, "accountNo"));
		});

		// default account (login password)
		s.on("QPEgZBkNVouIlJicNuLE", (q, a) -> {
			JsonObject c = q.customer();
			JsonObject acc = Ledger.own(s, q, q.get("accountNo"));
			loginPassword(c, q.get("signPassword"));
			c.addProperty("defaultAccountNo", str(acc, "accountNo"));
			a.put("defaultAccountNo", str(acc, "accountNo")).put("defaultAccountAlias", str(acc, "accountAlias"));
		});

		// points balance: the sum of the customer's point records
		s.on("kLNVsPhYHeoYewLXnCAO", (q, a) -> a.put("scoreMount", points(s, q, false)));
		s.on("GPWflCOyEogbbphXhrjE", (q, a) -> a.put("totlePoints", points(s, q, true)).put("usablePoints", points(s, q, false)).put("updateFlag", "0"));

		// point records between beginDate and endDate, newest first, paged
		s.on("DxxQDhzknxhHGMfEfKWi", (q, a) -> {
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonObject p : s.list(s.data, "points")) {
				String day = str(p, "transferTime").substring(0, 8);
				if (str(p, "cstNo").equals(str(q.customer(), "cstNo")) && day.compareTo(q.get("beginDate")) >= 0 && day.compareTo(q.get("endDate")) <= 0) {
					mine.add(p);
				}
			}
			mine.sort(Comparator.comparing((JsonObject p) -> str(p, "transferTime")).reversed());
			a.page(q, mine);
		});

		s.on("pqwJeUssFaTUOxpjnoow", (q, a) -> {
			for (JsonObject m : s.list(s.data, "custManagers")) {
				if (str(m, "cstNo").equals(str(q.customer(), "cstNo"))) {
					a.put("custManagerName", str(m, "custManagerName")).put("mobileNo", str(m, "mobileNo"))
							.put("custManagerOrgName", str(m, "custManagerOrgName"));
					return;
				}
			}
			throw new Fault("EBCM0001", "您暂无管户客户经理");
		});

		// the customer's instructions of tranType between the dates; tranState "0" all, "1" done, "2" failed, "3" in hand
		s.on("QSmFOKoBxaJjGqYOMHrg", (q, a) -> {
			String want = q.get("tranState");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject i : instructions(s, q)) {
				String state = str(i, "state");
				boolean in = "0".equals(want) || want.isEmpty() || "1".equals(want) && "20".equals(state) || "2".equals(want) && "30".equals(state)
						|| "3".equals(want) && ("10".equals(state) || "11".equals(state));
				if (in && str(i, "orderType").equals(q.get("tranType")) && str(i, "tranDate").compareTo(q.get("beginDate")) >= 0
						&& str(i, "tranDate").compareTo(q.get("endDate")) <= 0) {
					JsonObject row = new JsonObject();
					for (String k : new String[] { "flowNo", "tranDate", "payAccount", "recAccount", "recAccountName", "tranType" }) {
						row.addProperty(k, str(i, k));
					}
					row.addProperty("tranAmt", str(i, "amount"));
					row.addProperty("tranState", state);
					rows.add(row);
				}
			}
			rows.sort(Comparator.comparing((JsonObject r) -> str(r, "tranDate")).reversed());
			a.page(q, rows);
		});

		// cancel a pending instruction after its SMS check: it is gone and its amount goes back to payAccount
		s.on("wTDalDzoVCRxVGIxhOJo", (q, a) -> {
			if (!q.get("trxCode").equals(Ledger.smsPassed(q))) {
				throw new Fault("EBSM0002", "请先完成短信验证");
			}
			for (JsonObject i : instructions(s, q)) {
				if (str(i, "flowNo").equals(q.get("flowNo"))) {
					if (!"11".equals(str(i, "state"))) {
						throw new Fault("EBIN0002", "该指令已执行或已撤销，不能撤销");
					}
					JsonObject pay = Ledger.own(s, q, str(i, "payAccount"));
					BigDecimal amount = money(str(i, "amount")).add(money(str(i, "chargeFee")));
					Ledger.credit(pay, amount);
					i.addProperty("state", "cancelled");
					for (JsonObject o : s.list(s.data, "transferOrders")) { // nor counts in the day's transfers
						if (str(o, "flowNo").equals(str(i, "flowNo"))) {
							o.addProperty("tranState", "cancelled");
						}
					}
					Ledger.record(s, q, pay, "撤销指令", amount, str(i, "recAccount"), str(i, "recAccountName"));
					return;
				}
			}
			throw new Fault("EBIN0001", "指令不存在");
		});
	}

	/**
	 * The picture of a receipt whose QR text (userID) is "accountNo|yyyyMMdd|HHmmss|amount" of a record in that
	 * account's history (a done transaction); other text gets a page that is no picture.
	 */
	private static byte[] receipt(BankServer s, Map<String, String> p) {
		String[] f = p.getOrDefault("userID", "").split("\\|");
		JsonObject acc = f.length == 4 ? Ledger.find(s, f[0]) : null;
		for (JsonObject t : s.list(acc, "history")) {
			if (str(t, "date").equals(f[1]) && str(t, "time").equals(f[2]) && money(str(t, "amount")).abs().compareTo(money(f[3]).abs()) == 0) {
				try {
					return BankServer.png(480, 300, 0xFFF8E1, f[1] + f[2]);
				} catch (java.io.IOException e) {
					throw new java.io.UncheckedIOException(e);
				}
			}
		}
		return "回单验证失败：未找到该笔交易".getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	/** The logged-in customer's account of that number (lost ones too), else refused. */
	private static JsonObject mine(BankServer s, Req q, String accountNo) {
		JsonObject acc = s.account(q.customer(), accountNo);
		if (acc == null) {
			throw new Fault("EBAC0001", "账户" + accountNo + "不是您的账户");
		}
		return acc;
	}

	private static void loginPassword(JsonObject c, String password) {
		if (!str(c, "password").equals(password)) {
			throw new Fault("EBPB0013", "登录密码错误");
		}
	}

	/** Records (key "date") between the request's beginDate and endDate, newest first, each mapped. */
	private static List<JsonObject> dated(Req q, List<JsonObject> records, Function<JsonObject, JsonObject> map) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject t : records) {
			if (str(t, "date").compareTo(q.get("beginDate")) >= 0 && str(t, "date").compareTo(q.get("endDate")) <= 0) {
				l.add(t);
			}
		}
		l.sort(Comparator.comparing((JsonObject t) -> str(t, "date") + str(t, "time")).reversed());
		List<JsonObject> rows = new ArrayList<JsonObject>();
		l.forEach(t -> rows.add(map.apply(t)));
		return rows;
	}

	/** The sum of the customer's point records (earned only when earned is set). */
	private static String points(BankServer s, Req q, boolean earned) {
		int sum = 0;
		for (JsonObject p : s.list(s.data, "points")) {
			int n = Integer.parseInt(str(p, "points"));
			if (str(p, "cstNo").equals(str(q.customer(), "cstNo")) && (!earned || n > 0)) {
				sum += n;
			}
		}
		return String.valueOf(sum);
	}

	/** The customer's instructions, cancelled ones left out. */
	private static List<JsonObject> instructions(BankServer s, Req q) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject i : s.list(s.data, "instructions")) {
			if (str(i, "cstNo").equals(str(q.customer(), "cstNo")) && !"cancelled".equals(str(i, "state"))) {
				l.add(i);
			}
		}
		return l;
	}

	private AccountHandlers() {
	}
}
