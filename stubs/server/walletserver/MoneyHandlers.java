/*
 * Stand-in part of the wallet (com.solrefen) server replacement: the money jobs. Balances (users[].acctBal,
 * fen), bank cards (users[].cards), saved payees, the transaction records the smart bill lists, life-payment
 * accounts and water bills, red packets, pay codes and merchant orders, shops and the invitation campaign,
 * all from stubs/data/wallet.json and changed for the process. Also the merchant till's side of a pay code
 * (POST till/charge) and its orders to scan (POST till/order), the intelligent bill page (GET bill).
 */
package walletserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.function.BiFunction;

import static walletserver.WalletServer.copy;
import static walletserver.WalletServer.err;
import static walletserver.WalletServer.s;

class MoneyHandlers {

	private final WalletServer server;
	private final JsonObject data;
	private int serial;

	MoneyHandlers(WalletServer server, JsonObject data, Map<String, BiFunction<WalletServer.Session, JsonObject, JsonObject>> handlers,
			HttpServer http) {
		this.server = server;
		this.data = data;
		handlers.put("620008", this::defaultPay);
		handlers.put("610096", this::payees);
		handlers.put("610100", this::deletePayee);
		handlers.put("610094", this::transfer);
		handlers.put("620043", this::transfer);
		handlers.put("620009", this::withdraw);
		handlers.put("610095", this::topUp);
		handlers.put("620017", (s, r) -> list("provinceList", data.getAsJsonObject("branches").get("provinces")));
		handlers.put("620018", (s, r) -> list("cityList", data.getAsJsonObject("branches").getAsJsonObject("cities").get(s(r, "provinceCode"))));
		handlers.put("620019", (s, r) -> list("bankTypeList", data.getAsJsonObject("branches").get("banks")));
		handlers.put("620020", this::subBanks);
		handlers.put("630006", this::bills);
		handlers.put("630007", this::bill);
		handlers.put("620021", this::repay);
		handlers.put("620045", this::lifeAccounts);
		handlers.put("620046", this::lifeAccountChange);
		handlers.put("620049", this::lifeAccountChange);
		handlers.put("620050", this::lifeAccountChange);
		handlers.put("620047", this::waterBill);
		handlers.put("620048", this::payWater);
		handlers.put("620024", this::redPackets);
		handlers.put("620023", this::openRedPacket);
		handlers.put("620035", this::openShop);
		handlers.put("620041", this::openShop);
		handlers.put("620036", this::shop);
		handlers.put("620037", this::party);
		handlers.put("620010", this::payCode);
		handlers.put("620026", this::payCodeState);
		handlers.put("620027", this::payCodePassword);
		handlers.put("610099", this::receiveCode);
		handlers.put("620034", this::scannedOrder);
		handlers.put("620015", this::appOrder);
		handlers.put("620012", this::payOrder);
		http.createContext("/till/charge", this::till);
		http.createContext("/till/order", this::tillOrder);
		http.createContext("/bill", this::billPage);
	}

	// ---- helpers ----

	private JsonObject me(WalletServer.Session session, JsonObject req) {
		JsonObject u = server.user("userId", s(req, "userId"));
		return u != null && s(u, "userId").equals(session.userId) ? u : null;
	}

	private static JsonObject list(String key, JsonElement items) {
		if (items == null) {
			return err("50030", "查询结果为空");
		}
		JsonObject o = new JsonObject();
		o.add(key, items);
		return o;
	}

	private static long fen(JsonObject o, String key) {
		String v = s(o, key);
		return v.isEmpty() ? 0 : Long.parseLong(v);
	}

	private static void add(JsonObject u, long fen) {
		u.addProperty("acctBal", String.valueOf(fen(u, "acctBal") + fen));
	}

	private JsonArray array(String key) {
		if (!data.has(key)) {
			data.add(key, new JsonArray());
		}
		return data.getAsJsonArray(key);
	}

	private static JsonObject card(JsonObject u, String cardNo) {
		for (JsonElement c : u.getAsJsonArray("cards")) {
			if (s(c.getAsJsonObject(), "cardNo").equals(cardNo)) {
				return c.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * The payment source checks: the pay password (unless password-free applies: isPwdAuth "1", or no password
	 * sent, as the transfers do after 620038), the card or the balance.
	 */
	private static JsonObject pay(JsonObject u, JsonObject req, long amt) {
		if (amt <= 0) {
			return err("50020", "交易金额有误");
		}
		if (!(("1".equals(s(req, "isPwdAuth")) || s(req, "payPwd").isEmpty()) && free(u, amt)) && !s(req, "payPwd").equalsIgnoreCase(s(u, "payPwd"))) {
			return err("50012", "支付密码错误");
		}
		if ("1".equals(s(req, "payMode"))) {
			JsonObject c = card(u, s(req, "cardNo"));
			return c == null || !"00".equals(s(c, "cardTp")) ? err("50021", "付款银行卡不存在") : null;
		}
		if (fen(u, "acctBal") < amt) {
			return err("50022", "电子账户余额不足");
		}
		add(u, -amt);
		return null;
	}

	/** Small-amount password-free payment: switched on (isPenny "1") and the amount within pennyAmt. */
	private static boolean free(JsonObject u, long amt) {
		return "1".equals(s(u, "isPenny")) && amt <= fen(u, "pennyAmt");
	}

	/** Stores a transaction record for the smart bill; userId is the payer (or the one credited, for income kinds). */
	private JsonObject record(String txnCode, String txnType, JsonObject u, long amt, JsonObject more) {
		Date now = new Date();
		JsonObject t = more == null ? new JsonObject() : more;
		t.addProperty("txnSsn", new SimpleDateFormat("yyyyMMddHHmmss").format(now) + String.format("%04d", ++serial));
		t.addProperty("txnCode", txnCode);
		t.addProperty("txnType", txnType);
		t.addProperty("userId", s(u, "userId"));
		t.addProperty("txnAmt", String.valueOf(amt));
		t.addProperty("sysDate", new SimpleDateFormat("yyyyMMdd").format(now));
		t.addProperty("sysTime", new SimpleDateFormat("HHmmss").format(now));
		t.addProperty("txnStat", "00");
		t.addProperty("orderStat", "00");
		t.addProperty("isRefund", "0");
		array("walletTxns").add(t);
		return t;
	}

	private static JsonObject ok(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("respCode", "00000");
		o.addProperty("respMsg", msg);
		return o;
	}

	private static String md5(String text) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- cards, default pay source, password-free check ----

	/** 620008: the default source: a debit card for withdraw (620009) and top-up (610095), the balance otherwise. */
	private JsonObject defaultPay(WalletServer.Session session, JsonObject req) {
		JsonObject u = me(session, req);
		if (u == null) {
			return err("50025", "账户不存在");
		}
		JsonObject o = new JsonObject();
		o.addProperty("acctBal", s(u, "acctBal"));
		o.addProperty("defaultPayMode", "0");
		boolean toCard = "620009".equals(s(req, "queryBusCode")) || "610095".equals(s(req, "queryBusCode"));
		for (JsonElement c : u.getAsJsonArray("cards")) {
			JsonObject card = c.getAsJsonObject();
			if ("00".equals(s(card, "cardTp"))) {
				o.addProperty("defaultPayMode", toCard ? "1" : "0");
				o.addProperty("defaultPayAcct", s(card, "cardNo"));
				for (String k : new String[] { "isBankNm", "cardTp", "isLocalFlag", "isSubBankCd", "isSubBankNm" }) {
					o.addProperty(k, s(card, k));
				}
				return o;
			}
		}
		return toCard ? err("50023", "读取银行卡列表为空") : o;
	}

	// ---- transfer and payees ----

	/** 610096: the user's saved payees. */
	private JsonObject payees(WalletServer.Session session, JsonObject req) {
		JsonArray list = new JsonArray();
		for (JsonElement p : array("payees")) {
			if (s(p.getAsJsonObject(), "userId").equals(session.userId)) {
				list.add(copy(p.getAsJsonObject(), "payeeNm", "payeePhone", "payeeUsrId"));
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("totalCnt", String.valueOf(list.size()));
		o.add("usualPayeeList", list);
		return o;
	}

	/** 610100: deletes a saved payee of the user. */
	private JsonObject deletePayee(WalletServer.Session session, JsonObject req) {
		JsonArray payees = array("payees");
		for (int i = 0; i < payees.size(); i++) {
			JsonObject p = payees.get(i).getAsJsonObject();
			if (s(p, "userId").equals(session.userId) && s(p, "payeeUsrId").equals(s(req, "payeeUserId"))) {
				payees.remove(i);
				return ok("删除成功");
			}
		}
		return err("50031", "常用收款人不存在");
	}

	/** 610094 transfer / 620043 pay to another wallet user (by phone): from the balance or a card; isUsual "1" saves the payee. */
	private JsonObject transfer(WalletServer.Session session, JsonObject req) {
		JsonObject u = me(session, req), to = server.user("moblNo", s(req, "otherMoblNo"));
		if (u == null) {
			return err("50025", "账户不存在");
		}
		if ("01".equals(s(u, "userStat"))) {
			return err("50024", "用户已挂失，请解除挂失后再进行转账");
		}
		if (to == null || "99".equals(s(to, "userStat")) || to == u) {
			return err("50003", "收款账户不存在");
		}
		long amt = fen(req, "txnAmt");
		JsonObject refused = pay(u, req, amt);
		if (refused != null) {
			return refused;
		}
		add(to, amt);
		String code = s(req, "busCode");
		JsonObject more = new JsonObject();
		more.addProperty("otherUserId", s(to, "userId"));
		more.addProperty("mchtName", s(to, "custName"));
		more.addProperty("payAcct", "1".equals(s(req, "payMode")) ? s(req, "cardNo") : s(u, "moblNo"));
		more.addProperty("incomeAcct", s(to, "moblNo"));
		record(code, "610094".equals(code) ? "转账" : "扫码支付", u, amt, more);
		if ("1".equals(s(req, "isUsual"))) {
			JsonObject p = new JsonObject();
			p.addProperty("payeeUserId", s(to, "userId"));
			deletePayee(session, p);
			p = new JsonObject();
			p.addProperty("userId", s(u, "userId"));
			p.addProperty("payeeUsrId", s(to, "userId"));
			p.addProperty("payeeNm", s(to, "custName"));
			p.addProperty("payeePhone", s(to, "moblNo"));
			array("payees").add(p);
		}
		return ok("交易成功");
	}

	// ---- withdraw, top-up ----

	/** 620009: balance to one of the user's debit cards (a branch needed where the card asks for one). */
	private JsonObject withdraw(WalletServer.Session session, JsonObject req) {
		JsonObject u = me(session, req), c = u == null ? null : card(u, s(req, "cardNo"));
		if (c == null || !"00".equals(s(c, "cardTp"))) {
			return err("50021", "提现银行卡不存在");
		}
		if ("1".equals(s(c, "isLocalFlag")) && s(req, "isSubBankCd").isEmpty()) {
			return err("50026", "请选择开户支行");
		}
		long amt = fen(req, "txnAmt");
		JsonObject to = new JsonObject();
		to.addProperty("payMode", "0");
		to.addProperty("payPwd", s(req, "payPwd"));
		JsonObject refused = pay(u, to, amt);
		if (refused != null) {
			return refused;
		}
		JsonObject more = new JsonObject();
		more.addProperty("incomeAcct", s(c, "cardNo"));
		record("620009", "提现", u, amt, more);
		return ok("提现成功");
	}

	/** 610095: one of the user's debit cards to the balance. */
	private JsonObject topUp(WalletServer.Session session, JsonObject req) {
		JsonObject u = me(session, req);
		if (u == null) {
			return err("50025", "账户不存在");
		}
		if ("01".equals(s(u, "userStat"))) {
			return err("50024", "用户已挂失，请解除挂失后再进行充值");
		}
		JsonObject from = new JsonObject();
		from.addProperty("payMode", "1");
		from.addProperty("cardNo", s(req, "cardNo"));
		from.addProperty("payPwd", s(req, "payPwd"));
		long amt = fen(req, "txnAmt");
		JsonObject refused = pay(u, from, amt);
		if (refused != null) {
			return refused;
		}
		add(u, amt);
		JsonObject more = new JsonObject();
		more.addProperty("payAcct", s(req, "cardNo"));
		record("610095", "充值", u, amt, more);
		return ok("充值成功");
	}

	/** 620020: branches of a bank in a city, by keyword, a page at a time. */
	private JsonObject subBanks(WalletServer.Session session, JsonObject req) {
		JsonArray list = new JsonArray();
		for (JsonElement b : data.getAsJsonObject("branches").getAsJsonArray("subBanks")) {
			JsonObject sb = b.getAsJsonObject();
			if (s(sb, "cityCode").equals(s(req, "cityCode")) && s(sb, "bankType").equals(s(req, "bankType"))
					&& s(sb, "isSubBankNm").contains(s(req, "keyword"))) {
				list.add(copy(sb, "isSubBankNm", "isSubBankCd"));
			}
		}
		return list("isSubBankList", list);
	}

	// ---- smart bill ----

	private boolean mine(JsonObject t, String userId) {
		return userId.equals(s(t, "userId")) || userId.equals(s(t, "otherUserId"));
	}

	private static boolean income(JsonObject t, String userId) {
		String c = s(t, "txnCode");
		return "610095".equals(c) || "620023".equals(c) || "620022".equals(c)
				|| ("610094".equals(c) || "620043".equals(c)) && !userId.equals(s(t, "userId"));
	}

	/** 630006: the user's records between startDate and endDate, newest first; queryType 1 income, 2 expense. */
	private JsonObject bills(WalletServer.Session session, JsonObject req) {
		String userId = session.userId, type = s(req, "queryType");
		JsonArray all = new JsonArray();
		JsonArray txns = array("walletTxns");
		for (int i = txns.size() - 1; i >= 0; i--) {
			JsonObject t = txns.get(i).getAsJsonObject();
			String d = s(t, "sysDate");
			if (mine(t, userId) && d.compareTo(s(req, "startDate")) >= 0 && d.compareTo(s(req, "endDate")) <= 0
					&& ("1".equals(type) ? income(t, userId) : !"2".equals(type) || !income(t, userId))) {
				all.add(copy(t, "txnCode", "userId", "txnType", "isRefund", "sysDate", "sysTime", "txnAmt", "txnSsn", "txnStat"));
			}
		}
		int size = Integer.parseInt(s(req, "pageSize")), from = (Integer.parseInt(s(req, "pageNo")) - 1) * size;
		JsonArray page = new JsonArray();
		for (int i = from; i < Math.min(all.size(), from + size); i++) {
			page.add(all.get(i));
		}
		JsonObject o = new JsonObject();
		o.addProperty("totalCnt", String.valueOf(all.size()));
		o.add("billList", page);
		return o;
	}

	/** 630007: one record of the user, by txnSsn. */
	private JsonObject bill(WalletServer.Session session, JsonObject req) {
		for (JsonElement e : array("walletTxns")) {
			JsonObject t = e.getAsJsonObject();
			if (s(t, "txnSsn").equals(s(req, "txnSsn")) && mine(t, session.userId)) {
				return copy(t, "txnCode", "userId", "txnType", "txnSsn", "sysDate", "sysTime", "txnAmt", "orderStat", "isRefund",
						"mchtName", "payAcct", "orderId", "incomeAcct", "mchtId", "mchtOrderId", "orderDes", "lifePayTp",
						"lifePayAcct", "lifePayName");
			}
		}
		return err("50032", "交易流水号有误");
	}

	/** GET bill?userId=: the intelligent bill page, the user's records as a table. */
	private void billPage(HttpExchange ex) throws IOException {
		String q = ex.getRequestURI().getRawQuery(), userId = q == null ? "" : URLDecoder.decode(q.replaceFirst("^userId=", ""), "UTF-8");
		JsonObject u = server.user("userId", userId);
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>智能账单</title></head><body>");
		if (u == null) {
			html.append("<p>账户不存在</p>");
		} else {
			html.append("<h3>").append(s(u, "custName")).append(" 的智能账单</h3><table>");
			for (JsonElement e : array("walletTxns")) {
				JsonObject t = e.getAsJsonObject();
				if (mine(t, userId)) {
					html.append("<tr><td>").append(s(t, "sysDate")).append("</td><td>").append(s(t, "txnType")).append("</td><td>")
							.append(income(t, userId) ? "+" : "-").append(String.format("%.2f", fen(t, "txnAmt") / 100.0)).append("</td></tr>");
				}
			}
			html.append("</table>");
		}
		reply(ex, 200, "text/html;charset=UTF-8", html.append("</body></html>").toString());
	}

	// ---- card repayment ----

	/** 620021: repays one of the user's credit cards (oprFlag 0) or Suidaitong cards (1) from the balance or a debit card. */
	private JsonObject repay(WalletServer.Session session, JsonObject req) {
		JsonObject u = me(session, req), c = u == null ? null : card(u, s(req, "creCardNo"));
		if (c == null || !s(c, "cardTp").equals("1".equals(s(req, "oprFlag")) ? "02" : "01")) {
			return err("50027", "还款卡不存在");
		}
		long amt = fen(req, "txnAmt");
		JsonObject refused = pay(u, req, amt);
		if (refused != null) {
			return refused;
		}
		c.addProperty("repaid", String.valueOf(fen(c, "repaid") + amt));
		JsonObject more = new JsonObject();
		more.addProperty("incomeAcct", s(c, "cardNo"));
		more.addProperty("payAcct", "1".equals(s(req, "payMode")) ? s(req, "cardNo") : s(u, "moblNo"));
		record("620021", "1".equals(s(req, "oprFlag")) ? "随贷通还款" : "信用卡还款", u, amt, more);
		return ok("还款成功");
	}

	// ---- life payment ----

	/** 620045: the user's life-payment accounts. */
	private JsonObject lifeAccounts(WalletServer.Session session, JsonObject req) {
		JsonArray list = new JsonArray();
		for (JsonElement e : array("lifeAccounts")) {
			if (s(e.getAsJsonObject(), "userId").equals(session.userId)) {
				JsonObject a = copy(e.getAsJsonObject(), "lifePayAcct");
				a.addProperty("lifePayTp", Integer.parseInt(s(e.getAsJsonObject(), "lifePayTp")));
				list.add(a);
			}
		}
		return list("lifePayAcctList", list);
	}

	/** 620046 add, 620049 change (newLifePayAcct), 620050 delete a life-payment account of the user. */
	private JsonObject lifeAccountChange(WalletServer.Session session, JsonObject req) {
		String code = s(req, "busCode"), acct = s(req, "lifePayAcct"), tp = s(req, "lifePayTp");
		String target = "620049".equals(code) ? s(req, "newLifePayAcct") : acct;
		if (!"620050".equals(code) && bill(target) == null) {
			return err("50040", "缴费户号不存在");
		}
		JsonArray accounts = array("lifeAccounts");
		JsonObject found = null;
		for (JsonElement e : accounts) {
			JsonObject a = e.getAsJsonObject();
			if (s(a, "userId").equals(session.userId) && Integer.parseInt(s(a, "lifePayTp")) == Integer.parseInt(tp)) {
				if (s(a, "lifePayAcct").equals(target) && !"620050".equals(code)) {
					return err("50041", "该缴费户号已添加");
				}
				found = s(a, "lifePayAcct").equals(acct) ? a : found;
			}
		}
		if ("620046".equals(code)) {
			JsonObject a = new JsonObject();
			a.addProperty("userId", session.userId);
			a.addProperty("lifePayTp", tp);
			a.addProperty("lifePayAcct", acct);
			accounts.add(a);
			return ok("添加成功");
		}
		if (found == null) {
			return err("50042", "缴费户号不存在");
		}
		if ("620050".equals(code)) {
			accounts.remove(found);
		} else {
			found.addProperty("lifePayAcct", target);
		}
		return ok("620050".equals(code) ? "删除成功" : "修改成功");
	}

	/** The water company's bill of an account number. */
	private JsonObject bill(String acct) {
		for (JsonElement e : array("waterBills")) {
			if (s(e.getAsJsonObject(), "lifePayAcct").equals(acct)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** 620047: what the account owes (in yuan, as the screen shows and pays it). */
	private JsonObject waterBill(WalletServer.Session session, JsonObject req) {
		JsonObject b = bill(s(req, "lifePayAcct"));
		if (b == null) {
			return err("50042", "缴费户号不存在");
		}
		if (fen(b, "totalAmt") == 0) {
			return err("50043", "该户号当前无欠费");
		}
		JsonObject o = copy(b, "lifePayName", "arrearsStartMonth", "arrearsEndMonth");
		for (String k : new String[] { "curDeductAmt", "delayAmt", "totalAmt" }) {
			o.addProperty(k, String.format("%.2f", fen(b, k) / 100.0));
		}
		return o;
	}

	/** 620048: pays the account's bill; the amount must be what it owes. */
	private JsonObject payWater(WalletServer.Session session, JsonObject req) {
		JsonObject u = me(session, req), b = bill(s(req, "lifePayAcct"));
		if (u == null || b == null) {
			return err("50042", "缴费户号不存在");
		}
		long amt = fen(req, "txnAmt");
		if (fen(b, "totalAmt") == 0 || amt != fen(b, "curDeductAmt")) {
			return err("50044", fen(b, "totalAmt") == 0 ? "该户号当前无欠费" : "缴费金额与欠费金额不符");
		}
		JsonObject refused = pay(u, req, amt);
		if (refused != null) {
			return refused;
		}
		for (String k : new String[] { "curDeductAmt", "delayAmt", "totalAmt" }) {
			b.addProperty(k, "0");
		}
		JsonObject more = copy(req, "lifePayTp", "lifePayAcct", "lifePayName");
		more.addProperty("mchtName", "台州市路桥水费");
		record("620048", "生活缴费", u, amt, more);
		return ok("缴费成功");
	}

	// ---- red packets ----

	/** 620024: the red packets sent to the user, with their total. */
	private JsonObject redPackets(WalletServer.Session session, JsonObject req) {
		JsonArray list = new JsonArray();
		long total = 0;
		for (JsonElement e : array("redPackets")) {
			JsonObject r = e.getAsJsonObject();
			if (s(r, "userId").equals(session.userId)) {
				list.add(copy(r, "getTime", "getUsrCd", "isCd", "redAmt", "redCd", "redStat"));
				total += fen(r, "redAmt");
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("totalAmt", String.valueOf(total));
		o.addProperty("totalCnt", String.valueOf(list.size()));
		o.add("redList", list);
		return o;
	}

	/** 620023: opens a red packet sent to the user: its amount goes to the balance, once. */
	private JsonObject openRedPacket(WalletServer.Session session, JsonObject req) {
		for (JsonElement e : array("redPackets")) {
			JsonObject r = e.getAsJsonObject();
			if (s(r, "redCd").equals(s(req, "redCd")) && s(r, "userId").equals(session.userId)) {
				if (!"01".equals(s(r, "redStat"))) {
					return err("50050", "红包不需重复打开");
				}
				JsonObject u = server.user("userId", session.userId);
				r.addProperty("redStat", "02");
				add(u, fen(r, "redAmt"));
				JsonObject more = new JsonObject();
				more.addProperty("mchtName", s(r, "getUsrCd"));
				record("620023", "红包", u, fen(r, "redAmt"), more);
				JsonObject o = new JsonObject();
				o.addProperty("luckyMoneyAmt", s(r, "redAmt"));
				o.addProperty("redDesc", s(r, "redDesc"));
				return o;
			}
		}
		return err("50051", "红包不存在");
	}

	// ---- shop, invitation ----

	/** 620035 first application / 620041 again after a refusal: stored for review (merAuthStat 01). */
	private JsonObject openShop(WalletServer.Session session, JsonObject req) {
		JsonObject u = me(session, req);
		if (u == null) {
			return err("50025", "账户不存在");
		}
		if (!"03".equals(s(u, "relNameStat"))) {
			return err("50060", "人工认证通过后，方可申请开店");
		}
		String stat = s(u, "merAuthStat");
		if ("620035".equals(s(req, "busCode")) ? !"00".equals(stat) : !"03".equals(stat)) {
			return err("50061", "01".equals(stat) ? "开店申请审核中" : "开店申请已提交");
		}
		JsonObject shop = copy(req, "userId", "shopNm", "shopAddr", "shopMobl", "busTp");
		shop.add("picList", req.get("picList"));
		if (shopOf(session.userId) != null) {
			array("shops").remove(shopOf(session.userId));
		}
		array("shops").add(shop);
		u.addProperty("merAuthStat", "01");
		u.addProperty("merFailResn", "");
		return ok("开店申请已提交");
	}

	private JsonObject shopOf(String userId) {
		for (JsonElement e : array("shops")) {
			if (s(e.getAsJsonObject(), "userId").equals(userId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** 620036: the user's shop as applied for. */
	private JsonObject shop(WalletServer.Session session, JsonObject req) {
		JsonObject shop = shopOf(session.userId);
		if (shop == null) {
			return err("50062", "未申请开店");
		}
		JsonObject o = copy(shop, "shopNm", "shopAddr", "shopMobl", "busTp");
		o.add("picList", shop.get("picList"));
		return o;
	}

	/** 620037: the invitation campaign of the join type. */
	private JsonObject party(WalletServer.Session session, JsonObject req) {
		for (JsonElement e : array("parties")) {
			if (s(e.getAsJsonObject(), "partyJoinTp").equals(s(req, "partyJoinTp"))) {
				return copy(e.getAsJsonObject(), "partyNm", "partySDate", "partyEDate");
			}
		}
		return err("50063", "暂无活动");
	}

	// ---- pay code (the merchant's till scans it), receive code, orders ----

	private JsonObject payCodeOf(String code) {
		for (JsonElement e : array("payCodes")) {
			if (s(e.getAsJsonObject(), "qRcode").equals(code)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** 620010: a new one-time pay code for the user's chosen source (balance or debit card). */
	private JsonObject payCode(WalletServer.Session session, JsonObject req) {
		JsonObject u = me(session, req);
		if (u == null) {
			return err("50025", "账户不存在");
		}
		if ("1".equals(s(req, "payMode")) && card(u, s(req, "cardNo")) == null) {
			return err("50021", "付款银行卡不存在");
		}
		JsonObject code = copy(req, "userId", "payMode", "cardNo");
		code.addProperty("qRcode", "28" + System.nanoTime() % 1_000_000_000_000_000L);
		code.addProperty("payStat", "98");
		array("payCodes").add(code);
		return copy(code, "qRcode");
	}

	/** 620026: the pay code's state: 98 waiting, 99 an order waits for the password, 00 paid, 02 failed. */
	private JsonObject payCodeState(WalletServer.Session session, JsonObject req) {
		JsonObject code = payCodeOf(s(req, "qRcode"));
		if (code == null || !s(code, "userId").equals(session.userId)) {
			return err("50070", "付款码无效");
		}
		return copy(code, "payStat", "isPwdAuth", "mchtId", "mchtName", "orderId", "orderDesc", "txnAmt", "qRcode");
	}

	/** 620027: the pay password for the order waiting on the code; pays it. */
	private JsonObject payCodePassword(WalletServer.Session session, JsonObject req) {
		JsonObject code = payCodeOf(s(req, "qRcode"));
		if (code == null || !s(code, "userId").equals(session.userId) || !"99".equals(s(code, "payStat"))) {
			return err("50070", "付款码无效");
		}
		return charge(code, s(req, "payPwd"));
	}

	/** Pays the order on a pay code from its source to the merchant's user; a wrong password leaves it waiting. */
	private JsonObject charge(JsonObject code, String payPwd) {
		JsonObject u = server.user("userId", s(code, "userId")), m = merchant(s(code, "mchtId"));
		JsonObject req = copy(code, "payMode", "cardNo", "isPwdAuth");
		req.addProperty("payPwd", payPwd);
		JsonObject refused = pay(u, req, fen(code, "txnAmt"));
		if (refused != null) {
			if (!"50012".equals(s(refused, "respCode"))) {
				code.addProperty("payStat", "02");
			}
			return refused;
		}
		add(server.user("userId", s(m, "userId")), fen(code, "txnAmt"));
		code.addProperty("payStat", "00");
		record("620011", "扫码支付", u, fen(code, "txnAmt"), copy(code, "mchtId", "mchtName", "orderId", "orderDesc"));
		return ok("支付成功");
	}

	private JsonObject merchant(String mchtId) {
		for (JsonElement e : array("merchants")) {
			if (s(e.getAsJsonObject(), "mchtId").equals(mchtId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * POST till/charge (form: mchtId, apiKey, qRcode, orderId, orderDesc, txnAmt in fen): the merchant's till charges a
	 * scanned pay code. Within the user's password-free amount it is paid at once; otherwise it waits for the user's
	 * password on the phone. Answers the code's state as JSON.
	 */
	private void till(HttpExchange ex) throws IOException {
		JsonObject f = form(ex);
		JsonObject m = merchant(s(f, "mchtId")), code = payCodeOf(s(f, "qRcode")), out;
		if (m == null || !s(m, "apiKey").equals(s(f, "apiKey"))) {
			out = err("50071", "商户校验失败");
		} else if (code == null || !"98".equals(s(code, "payStat"))) {
			out = err("50070", "付款码无效");
		} else {
			code.addProperty("mchtId", s(m, "mchtId"));
			code.addProperty("mchtName", s(m, "mchtName"));
			for (String k : new String[] { "orderId", "orderDesc", "txnAmt" }) {
				code.addProperty(k, s(f, k));
			}
			boolean noPwd = free(server.user("userId", s(code, "userId")), fen(f, "txnAmt"));
			code.addProperty("isPwdAuth", noPwd ? "1" : "0");
			code.addProperty("payStat", "99");
			out = noPwd ? charge(code, "") : ok("等待用户输入支付密码");
			out.addProperty("payStat", s(code, "payStat"));
		}
		reply(ex, 200, "application/json;charset=UTF-8", out.toString());
	}

	private static JsonObject form(HttpExchange ex) throws IOException {
		JsonObject f = new JsonObject();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			f.addProperty(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return f;
	}

	/**
	 * POST till/order (form: mchtId, apiKey, orderId, orderDesc, txnAmt in fen): the merchant's till makes an order whose
	 * code (qRcode) it shows for the customer to scan. Answers the order as JSON.
	 */
	private void tillOrder(HttpExchange ex) throws IOException {
		JsonObject f = form(ex), m = merchant(s(f, "mchtId")), out;
		if (m == null || !s(m, "apiKey").equals(s(f, "apiKey")) || fen(f, "txnAmt") <= 0) {
			out = err("50071", "商户校验失败");
		} else {
			out = copy(f, "mchtId", "orderId", "orderDesc", "txnAmt");
			out.addProperty("mchtName", s(m, "mchtName"));
			out.addProperty("mchtOrderId", "MO" + s(f, "orderId"));
			out.addProperty("qRcode", "ORD" + System.nanoTime() % 1_000_000_000_000L);
			out.addProperty("orderStat", "98");
			array("orders").add(out);
		}
		reply(ex, 200, "application/json;charset=UTF-8", out.toString());
	}

	/** 620034: a scanned order code: the order is now the user's to pay. */
	private JsonObject scannedOrder(WalletServer.Session session, JsonObject req) {
		JsonObject u = me(session, req);
		for (JsonElement e : array("orders")) {
			JsonObject order = e.getAsJsonObject();
			if (u != null && s(order, "qRcode").equals(s(req, "qRcode"))) {
				if (!"98".equals(s(order, "orderStat")) || !s(order, "userId").isEmpty() && !s(order, "userId").equals(session.userId)) {
					return err("50076", "订单已支付");
				}
				order.addProperty("userId", session.userId);
				JsonObject o = copy(order, "mchtId", "mchtName", "orderId", "mchtOrderId", "txnAmt");
				o.addProperty("isPwdAuth", free(u, fen(order, "txnAmt")) ? "1" : "0");
				o.addProperty("acctBal", s(u, "acctBal"));
				return o;
			}
		}
		return err("50077", "二维码无效");
	}

	/** 610099: whose receive code (the user's qRcode, also as "qRcode,userId") was scanned. */
	private JsonObject receiveCode(WalletServer.Session session, JsonObject req) {
		String[] parts = s(req, "qRcode").split(",");
		JsonObject u = server.user("qRcode", parts[0]);
		if (u == null || parts.length > 1 && !s(u, "userId").equals(parts[1]) || "99".equals(s(u, "userStat"))) {
			return err("50072", "二维码无效");
		}
		if (s(u, "userId").equals(session.userId)) {
			return err("50073", "不能向自己付款");
		}
		return copy(u, "userId", "custName", "moblNo", "usrRole");
	}

	/** 620015: an order another app hands over: the merchant's signature (MD5 with its apiKey) checked, the order stored. */
	private JsonObject appOrder(WalletServer.Session session, JsonObject req) {
		JsonObject m = merchant(s(req, "mchtId")), u = me(session, req);
		if (m == null || u == null || !s(m, "appId").equals(s(req, "appId"))) {
			return err("50071", "商户校验失败");
		}
		String sign = md5("userId=" + s(req, "userId") + "&txnAmt=" + s(req, "txnAmt") + "&appId=" + s(req, "appId") + "&nonceStr="
				+ s(req, "nonceStr") + "&mchtId=" + s(req, "mchtId") + "&orderId=" + s(req, "orderId") + "&key=" + s(m, "apiKey"));
		if (!sign.equalsIgnoreCase(s(req, "sign"))) {
			return err("50074", "签名校验失败");
		}
		JsonObject order = copy(req, "mchtId", "orderId", "txnAmt", "userId");
		order.addProperty("mchtName", s(m, "mchtName"));
		order.addProperty("mchtOrderId", "MO" + s(req, "orderId"));
		order.addProperty("orderDesc", s(m, "mchtName") + "订单");
		order.addProperty("orderStat", "98");
		array("orders").add(order);
		JsonObject o = copy(order, "mchtId", "mchtName", "orderId", "mchtOrderId", "orderDesc");
		o.add("bankCardList", server.handlers.get("620007").apply(session, copy(u, "userId")).get("bankCardList"));
		return o;
	}

	/** 620012: pays a merchant order of the user (oprFlag 3: handed over by another app) to the merchant's user. */
	private JsonObject payOrder(WalletServer.Session session, JsonObject req) {
		JsonObject u = me(session, req), order = null;
		for (JsonElement e : array("orders")) {
			JsonObject o = e.getAsJsonObject();
			if (s(o, "orderId").equals(s(req, "orderId")) && s(o, "mchtId").equals(s(req, "mchtId")) && s(o, "userId").equals(session.userId)) {
				order = o;
			}
		}
		if (u == null || order == null) {
			return err("50075", "订单不存在");
		}
		if (!"98".equals(s(order, "orderStat"))) {
			return err("50076", "订单已支付");
		}
		long amt = fen(order, "txnAmt");
		JsonObject refused = pay(u, req, amt);
		if (refused != null) {
			return refused;
		}
		add(server.user("userId", s(merchant(s(order, "mchtId")), "userId")), amt);
		order.addProperty("orderStat", "00");
		JsonObject more = copy(order, "mchtId", "mchtName", "orderId", "mchtOrderId");
		more.addProperty("orderDes", s(order, "orderDesc"));
		record("620012", "商户支付", u, amt, more);
		return ok("支付成功");
	}

	private static void reply(HttpExchange ex, int status, String type, String text) throws IOException {
		byte[] out = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}
}
