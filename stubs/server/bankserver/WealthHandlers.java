/*
 * Part of the stand-in for the bank's mobile-banking server (see BankServer): the handlers of the
 * wealth-product jobs. Products ("wealthProducts": code, risk, start amount, increment, quota,
 * template, status, NAV …), the customer's wealth profile and risk level ("wealthClients"), the
 * risk questionnaire ("wealthRiskPaper"), holdings ("wealthHoldings") and orders ("wealthOrders"); and the
 * two money funds 财富宝 (CFB001) and 小鱼钱包 (LQB001) ("funds": limits and daily yields; "fundAccounts":
 * the customer's signed fund account with its shares, incomes and transactions).
 * Purchases, cancellations, redemptions and the funds' transfers move money through Ledger.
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class WealthHandlers {

	static void register(final BankServer s) {
		registerFunds(s);
		// products by status, template, code and market (理财夜市 010002 the night ones)
		s.on("GkUebCIbmUtbpELbAILZ", (q, a) -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject p : s.list(s.data, "wealthProducts")) {
				if (in(q.get("Status"), str(p, "Status")) && in(q.get("TemplateCode"), str(p, "TemplateCode"))
						&& in(q.get("PrdCode"), str(p, "PrdCode"))
						&& (!q.get("trxCode").matches("01000[12]") || q.get("trxCode").equals("010002") == "night".equals(str(p, "market")))) {
					l.add(p);
				}
			}
			page(q, a, l).put("serviceTime", now("HHmmss"));
		});
		// the customer's wealth profile; 1107 when not signed for wealth products
		s.on("jaBWbXuGDQBmclwzPuHD", (q, a) -> {
			JsonObject w = client(s, q), c = q.customer();
			a.put("ClientName", str(c, "customerNameCN")).put("IdType", "0").put("IdCode", str(c, "certNo"))
					.put("OpenDate", str(w, "OpenDate")).put("RiskLevel", str(w, "RiskLevel")).put("ClientManager", str(w, "ClientManager"));
		});
		// risk match of product and customer
		s.on("ecFYHtgvpyYRtVynRxcj", (q, a) -> {
			JsonObject w = client(s, q);
			a.put("RiskEndDate", str(w, "RiskEndDate")).put("ProductRisk", str(product(s, q.get("PrdCode")), "RiskLevel"))
					.put("ClientRisk", str(w, "RiskLevel"));
		});
		// the product's quota left
		s.on("FHIboWNKXMEFZAvLKxHO", (q, a) -> a.put("PersonUseLimit", str(product(s, q.get("PrdCode")), "quota")).put("AdjustUseLimit", "0"));
		// may the product be bought (100200) or redeemed (100202) now: Status 1 or 0
		s.on("QpMyKNIxQnpSUxvCLAQD", (q, a) -> {
			JsonObject p = product(s, q.get("PrdCode"));
			boolean ok = "100202".equals(q.get("TransCode")) ? "0".equals(str(p, "Status"))
					: "01".contains(str(p, "Status")) && money(str(p, "quota")).signum() > 0;
			a.item(java.util.Collections.singletonMap("Status", ok ? "1" : "0"));
		});
		// the paying account's fund account: the customer's own usable account
		s.on("TazInXnggdaMGUkojiBO", (q, a) -> a.put("BankAcc", str(Ledger.own(s, q, q.get("BankAcc")), "accountNo")));

		// purchase (day 010001, night 010002) and reservation (010008)
		BankServer.Handler buy = (q, a) -> {
			JsonObject w = client(s, q), p = product(s, q.get("PrdCode")), acc = Ledger.own(s, q, q.get("BankAcc"));
			BigDecimal amt = money(q.get("Amt")), quota = money(str(p, "quota"));
			boolean reserve = "010008".equals(q.get("trxCode"));
			if (!(reserve ? "b" : "01").contains(str(p, "Status"))) {
				throw new Fault("EBFP0001", "该产品当前不能" + (reserve ? "预约" : "购买"));
			}
			if (Integer.parseInt(str(w, "RiskLevel")) < Integer.parseInt(str(p, "RiskLevel"))) {
				throw new Fault("EBFP0002", "您的风险承受能力低于产品风险等级");
			}
			if (amt.compareTo(quota) > 0) {
				throw new Fault("EBFP0003", "购买金额超过产品剩余额度");
			}
			if (amt.compareTo(money(str(p, "PfirstAmt"))) < 0
					|| amt.subtract(money(str(p, "PfirstAmt"))).remainder(money(str(p, "PappAmt"))).signum() != 0) {
				throw new Fault("EBFP0004", "购买金额不符合起购金额及追加金额规定");
			}
			Ledger.confirm(s, q, acc, "银行账号:", q.get("BankAcc"), "交易金额:", q.get("Amt"));
			Ledger.debit(acc, amt);
			p.addProperty("quota", quota.subtract(amt).setScale(2).toPlainString());
			BigDecimal vol = amt.divide(money(str(p, "NAV")), 2, RoundingMode.DOWN);
			JsonObject h = holding(s, q, p, q.get("BankAcc"), true);
			h.addProperty("Vol", money(str(h, "Vol")).add(vol).setScale(2).toPlainString());
			JsonObject o = order(s, q, p, q.get("BankAcc"), amt, vol, reserve ? "100605" : "100200",
					reserve ? "预约认购" : "010002".equals(q.get("trxCode")) ? "夜市购买" : "购买");
			Ledger.record(s, q, acc, "理财购买", amt.negate(), str(p, "PrdCode"), str(p, "PrdName"));
			a.put("StatusName", "已受理").put("SerialNo", str(o, "SerialNo"));
		};
		s.on("CmUfjdnbHWRxIxirkqLn", buy);
		s.on("nDCRgquskjpGuSjDhxBa", buy);

		// the customer's orders, newest first (交易查询)
		s.on("FojgkzqOQLtgLtupJzZm", (q, a) -> page(q, a, orders(s, q, false)));
		// the orders that can still be cancelled (理财撤单)
		s.on("ceteIWxzZrPrEFvNFQnp", (q, a) -> page(q, a, orders(s, q, true)));
		// cancel a purchase: money and quota back, the shares off the holding
		s.on("pwFAeYfQZyHygxPJEioy", (q, a) -> {
			JsonObject o = null;
			for (JsonObject x : s.list(s.data, "wealthOrders")) {
				o = str(x, "SerialNo").equals(q.get("AssoSerial")) && str(x, "cstNo").equals(str(q.customer(), "cstNo")) ? x : o;
			}
			if (o == null || !"0".equals(str(o, "Status")) || "100202".equals(str(o, "TransCode"))) {
				throw new Fault("EBFP0005", "该委托不存在或已不能撤单");
			}
			JsonObject p = product(s, str(o, "PrdCode")), acc = Ledger.own(s, q, str(o, "BankAcc"));
			Ledger.confirm(s, q, acc, "银行账号:", str(o, "BankAcc"), "委托金额:", q.get("transferSum"));
			BigDecimal amt = money(str(o, "Amt"));
			Ledger.credit(acc, amt);
			p.addProperty("quota", money(str(p, "quota")).add(amt).setScale(2).toPlainString());
			JsonObject h = holding(s, q, p, str(o, "BankAcc"), true);
			h.addProperty("Vol", money(str(h, "Vol")).subtract(money(str(o, "Vol"))).setScale(2).toPlainString());
			o.addProperty("Status", "3");
			Ledger.record(s, q, acc, "理财撤单", amt, str(p, "PrdCode"), str(p, "PrdName"));
			a.put("PrdCode", str(o, "PrdCode")).put("PrdName", str(p, "PrdName")).put("StatusName", "已撤单");
		});

		// the customer's holdings (我的理财, 理财赎回)
		s.on("sMcpasRgGhnBEHLsqmsL", (q, a) -> {
			String cst = str(q.customer(), "cstNo");
			for (JsonObject h : s.list(s.data, "wealthHoldings")) {
				JsonObject p = product(s, str(h, "PrdCode"));
				if (cst.equals(str(h, "cstNo")) && money(str(h, "Vol")).signum() > 0) {
					java.util.Map<String, String> item = BankServer.strings(p);
					item.putAll(BankServer.strings(h));
					item.put("Nav", str(p, "NAV"));
					a.item(item);
				}
			}
		});
		// redeem shares of a holding: the account gets shares × NAV
		s.on("lQCZqoWeQDIeukWJCkOo", (q, a) -> {
			JsonObject p = product(s, q.get("PrdCode")), acc = Ledger.own(s, q, q.get("BankAcc"));
			JsonObject h = holding(s, q, p, q.get("BankAcc"), false);
			BigDecimal vol = money(q.get("Vol"));
			if (h == null || vol.signum() <= 0 || vol.compareTo(money(str(h, "UseVol"))) > 0) {
				throw new Fault("EBFP0006", "赎回份额超过可用份额");
			}
			Ledger.confirm(s, q, acc, "银行账号:", q.get("BankAcc"), "产品代码:", q.get("PrdCode"), "赎回份额:", q.get("Vol"));
			BigDecimal amt = vol.multiply(money(str(p, "NAV"))).setScale(2, RoundingMode.DOWN);
			h.addProperty("Vol", money(str(h, "Vol")).subtract(vol).setScale(2).toPlainString());
			h.addProperty("UseVol", money(str(h, "UseVol")).subtract(vol).setScale(2).toPlainString());
			Ledger.credit(acc, amt);
			order(s, q, p, q.get("BankAcc"), amt, vol, "100202", "赎回");
			Ledger.record(s, q, acc, "理财赎回", amt, str(p, "PrdCode"), str(p, "PrdName"));
			a.put("Status", "0");
		});

		// the risk questionnaire: a header row (RiskOption 0) per question, then its options
		s.on("jSOoDDefrWhDXuFfigvT", (q, a) -> {
			JsonObject paper = s.data.getAsJsonObject("wealthRiskPaper");
			for (JsonObject qu : s.list(paper, "questions")) {
				a.item(row(paper, qu, "0", str(qu, "Subject"), "0"));
				for (JsonObject op : s.list(qu, "options")) {
					a.item(row(paper, qu, str(op, "RiskOption"), str(op, "Subject"), str(op, "Score")));
				}
			}
		});
		// the answers' score sets the customer's risk level for a year
		s.on("iXRoagoCwHfKHNJFbnpJ", (q, a) -> {
			JsonObject paper = s.data.getAsJsonObject("wealthRiskPaper"), w = client(s, q);
			String[] qs = q.get("QuestionList").replaceFirst("^,", "").split(","), os = q.get("OptionList").replaceFirst("^,", "").split(",");
			List<JsonObject> questions = s.list(paper, "questions");
			if (qs.length != questions.size() || os.length != qs.length) {
				throw new Fault("EBFP0007", "您还没有答完所有题目！");
			}
			int score = 0;
			for (int i = 0; i < qs.length; i++) {
				JsonObject option = null;
				for (JsonObject qu : questions) {
					for (JsonObject op : s.list(qu, "options")) {
						option = str(qu, "Question").equals(qs[i]) && str(op, "RiskOption").equals(os[i]) ? op : option;
					}
				}
				if (option == null) {
					throw new Fault("EBFP0008", "第" + qs[i] + "题的答案无效");
				}
				score += Integer.parseInt(str(option, "Score"));
			}
			String level = "1";
			for (JsonObject l : s.list(paper, "levels")) {
				level = score >= Integer.parseInt(str(l, "from")) ? str(l, "RiskLevel") : level;
			}
			w.addProperty("RiskLevel", level);
			w.addProperty("RiskEndDate", java.time.LocalDate.now().plusYears(1).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE));
			a.put("LastScore", score).put("RiskLevel", level);
		});
	}

	/** The money funds' handlers: for each job the message ID of 财富宝 and that of 小鱼钱包. */
	static void registerFunds(final BankServer s) {
		String[][] ids = { { "IXTRxJBNQziEJwiERcxr", "UpwCzBzIBkPTIvXWAbXE" }, { "YRuSElgeXuXyfeJYalUc", "uQcNnpqnjHedScXRVVeq" },
				{ "nDFRHcFsbtfeyuGoNjBZ", "XmWpKGGrEEFbvoptOVNF" }, { "ATfWmGrvNvjrLdrpkzaP", "hmoBrhpxWvURiHDYDGyU" },
				{ "odkmnaUxOOjKwiOWmXrs", "HYXbentdNPAzkTfyzvGJ" }, { "tpdyTTrNNpmUThGwBKir", "ILBsvCAUFnuyuqSvdYgK" },
				{ "YXONavBEReCJwWUXZynz", "NaMOJswgcLlcrlMNUfhQ" }, { "NXofgAtKNDuFkudwICeh", "bZxdLHlUqjCpjSrfLEyz" },
				{ "iEtIgJhbxwVIfkabtlef", "ynTmQhUyNkNbfAzEdQUs" } };
		String[] funds = { "CFB001", "LQB001" };
		for (int f = 0; f < 2; f++) {
			final String code = funds[f];
			// the fund: limits, chart ordinate and daily yields
			s.on(ids[0][f], (q, a) -> {
				JsonObject p = fund(s, code);
				a.put("PMaxAccAmt", str(p, "PMaxAccAmt")).put("PMaxAmt", str(p, "PMaxAmt")).put("PrdCode", code)
						.put("TACode", str(p, "TACode")).put("ordinate", str(p, "ordinate"));
				s.list(p, "yields").forEach(a::item);
			});
			// signed (1) or not (0)
			s.on(ids[1][f], (q, a) -> a.put("EnableFlag", str(fund(s, code), "EnableFlag")).put("Status", account(s, q, code) == null ? "0" : "1"));
			// sign up, with the SMS code sent to the customer's mobile
			s.on(ids[2][f], (q, a) -> {
				if (account(s, q, code) != null) {
					a.put("Status", "0").put("StatusName", "您已签约该产品");
					return;
				}
				if (!s.checkSms(str(q.customer(), "customerMobile"), q.get("dynamiCode"))) {
					throw new Fault("EBSM0001", "短信验证码错误或已失效，请重新获取");
				}
				JsonObject acc = new JsonObject();
				acc.addProperty("cstNo", str(q.customer(), "cstNo"));
				acc.addProperty("PrdCode", code);
				for (String k : new String[] { "BankAcc", "IncomeOnWay", "ClientManager", "IncomeDate" }) {
					acc.addProperty(k, "");
				}
				for (String k : new String[] { "Vol", "TotIncome", "YesIncome" }) {
					acc.addProperty(k, "0.00");
				}
				Ledger.array(s.data, "fundAccounts").add(acc);
				a.put("Status", "1").put("StatusName", "签约成功");
			});
			// the customer's assets in the fund
			s.on(ids[3][f], (q, a) -> {
				JsonObject acc = signed(s, q, code);
				a.put("YesIncome", str(acc, "YesIncome")).put("BankAcc", str(acc, "BankAcc")).put("QuiVol", str(acc, "Vol"))
						.put("NorVol", str(acc, "Vol")).put("TotIncome", str(acc, "TotIncome")).put("TotAmt", str(acc, "Vol"))
						.put("IncomeOnWay", str(acc, "IncomeOnWay")).put("IncomeDate", str(acc, "IncomeDate"));
			});
			// how much the paying account may put in: its balance, up to the fund's holding limit
			s.on(ids[4][f], (q, a) -> {
				JsonObject acc = signed(s, q, code), bank = Ledger.own(s, q, q.get("BankAcc"));
				BigDecimal room = money(str(fund(s, code), "PMaxAccAmt")).subtract(money(str(acc, "Vol"))).max(BigDecimal.ZERO);
				a.put("CanTransferAmt", room.min(money(str(bank, "balance"))).setScale(2).toPlainString())
						.put("OpenBranch", str(bank, "accountOpenNode")).put("OpenNode", str(bank, "accountOpenNode"))
						.put("ClientManager", str(acc, "ClientManager"));
			});
			// transfer in (财富宝 without a confirm step, 小鱼钱包 with the SMS one)
			s.on(ids[5][f], (q, a) -> {
				JsonObject acc = signed(s, q, code), p = fund(s, code), bank = Ledger.own(s, q, q.get("BankAcc"));
				BigDecimal amt = money(q.get("Amt"));
				if (!str(acc, "BankAcc").isEmpty() && !str(acc, "BankAcc").equals(q.get("BankAcc"))) {
					throw new Fault("EBFD0001", "请使用签约账户" + str(acc, "BankAcc") + "转入");
				}
				if (amt.compareTo(money(str(p, "PMaxAmt"))) > 0 || money(str(acc, "Vol")).add(amt).compareTo(money(str(p, "PMaxAccAmt"))) > 0) {
					throw new Fault("EBFD0002", "转入金额超过限额");
				}
				if (!q.get("caType").isEmpty()) {
					Ledger.confirm(s, q, bank, "银行账号:", q.get("BankAcc"), "交易金额:", q.get("Amt"));
				}
				Ledger.debit(bank, amt);
				acc.addProperty("BankAcc", q.get("BankAcc"));
				move(s, q, acc, bank, "100200", amt);
				java.time.LocalDate d = java.time.LocalDate.now().plusDays(1);
				a.put("Status", "1").put("IncomeDate", day(d)).put("IncomeWeek", week(d)).put("IncomeRecDate", day(d.plusDays(1)))
						.put("IncomeRecWeek", week(d.plusDays(1)));
			});
			// transfer out, quick (OpType 2, today) or normal (1, next day), with the SMS confirm step
			s.on(ids[6][f], (q, a) -> {
				JsonObject acc = signed(s, q, code), bank = Ledger.own(s, q, str(acc, "BankAcc"));
				BigDecimal vol = money(q.get("Vol"));
				if (vol.compareTo(money(str(acc, "Vol"))) > 0) {
					throw new Fault("EBFD0003", "转出金额大于可用金额");
				}
				Ledger.confirm(s, q, bank, "银行账号:", str(acc, "BankAcc"), "交易金额:", q.get("Vol"));
				Ledger.credit(bank, vol);
				move(s, q, acc, bank, "2".equals(q.get("OpType")) ? "100516" : "100202", vol.negate());
				java.time.LocalDate d = java.time.LocalDate.now().plusDays("2".equals(q.get("OpType")) ? 0 : 1);
				a.put("Status", "1").put("StatusName", "转出成功").put("IncomeDate", day(d)).put("IncomeWeek", week(d));
			});
			// transactions, newest first: all (0), in (1) or out (2), ten from TranOffSet (1-based; the next one's answered)
			s.on(ids[7][f], (q, a) -> {
				List<JsonObject> l = new ArrayList<JsonObject>();
				for (JsonObject t : s.list(signed(s, q, code), "trans")) {
					boolean in = "100200".equals(str(t, "TransCode")) || "100605".equals(str(t, "TransCode"));
					if ("0".equals(q.get("TransType")) || in == "1".equals(q.get("TransType"))) {
						l.add(0, t);
					}
				}
				int from = Math.min(l.size(), Math.max(1, BankServer.parse(q.get("TranOffSet"), 1)) - 1), to = Math.min(l.size(), from + 10);
				l.subList(from, to).forEach(a::item);
				a.put("TranOffSet", to + 1).put("ProfOffSet", "1").put("TotNum", l.size());
			});
			// daily incomes, newest first
			s.on(ids[8][f], (q, a) -> {
				List<JsonObject> l = s.list(signed(s, q, code), "incomes");
				java.util.Collections.reverse(l);
				l.forEach(a::item);
			});
		}
	}

	private static JsonObject fund(BankServer s, String code) {
		for (JsonObject p : s.list(s.data, "funds")) {
			if (str(p, "PrdCode").equals(code)) {
				return p;
			}
		}
		throw new Fault("EBFD0004", "产品" + code + "不存在");
	}

	/** The customer's account in the fund, or null when not signed. */
	private static JsonObject account(BankServer s, Req q, String code) {
		for (JsonObject acc : s.list(s.data, "fundAccounts")) {
			if (str(acc, "cstNo").equals(str(q.customer(), "cstNo")) && str(acc, "PrdCode").equals(code)) {
				return acc;
			}
		}
		return null;
	}

	private static JsonObject signed(BankServer s, Req q, String code) {
		JsonObject acc = account(s, q, code);
		if (acc == null) {
			throw new Fault("EBFD0005", "您尚未签约该产品");
		}
		return acc;
	}

	/** The fund's shares change by amount (in positive), with its transaction and the bank account's records. */
	private static void move(BankServer s, Req q, JsonObject acc, JsonObject bank, String transCode, BigDecimal amount) {
		acc.addProperty("Vol", money(str(acc, "Vol")).add(amount).setScale(2).toPlainString());
		JsonObject t = new JsonObject();
		t.addProperty("TransCode", transCode);
		t.addProperty("TransDate", now("yyyyMMdd"));
		t.addProperty("TransTime", now("HHmmss"));
		t.addProperty("Amt", amount.abs().setScale(2).toPlainString());
		t.addProperty("Vol", amount.abs().setScale(2).toPlainString());
		Ledger.array(acc, "trans").add(t);
		String name = str(fund(s, str(acc, "PrdCode")), "PrdName");
		Ledger.record(s, q, bank, name + (amount.signum() > 0 ? "转入" : "转出"), amount.negate(), "", name);
	}

	private static String day(java.time.LocalDate d) {
		return d.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
	}

	private static String week(java.time.LocalDate d) {
		return "星期" + "一二三四五六日".charAt(d.getDayOfWeek().getValue() - 1);
	}

	/** True when the comma list is empty or holds v. */
	private static boolean in(String list, String v) {
		return list.isEmpty() || Arrays.asList(list.split(",")).contains(v);
	}

	/** Items OffSet (1-based) … + QueryNum of all, and TotNum. */
	private static Ans page(Req q, Ans a, List<JsonObject> all) {
		int from = Math.max(1, BankServer.parse(q.get("OffSet"), 1)), n = BankServer.parse(q.get("QueryNum"), 20);
		for (int i = from - 1; i < all.size() && i < from - 1 + n; i++) {
			a.item(all.get(i));
		}
		return a.put("TotNum", all.size());
	}

	static JsonObject product(BankServer s, String code) {
		for (JsonObject p : s.list(s.data, "wealthProducts")) {
			if (str(p, "PrdCode").equals(code)) {
				return p;
			}
		}
		throw new Fault("EBFP0009", "理财产品" + code + "不存在");
	}

	/** The customer's wealth profile; ec 1107 when the customer has not signed for wealth products. */
	private static JsonObject client(BankServer s, Req q) {
		JsonObject w = Ledger.mine(s, "wealthClients", q.customer());
		if (w == null) {
			throw new Fault("1107", "您尚未签约理财业务，请先完成理财签约！");
		}
		return w;
	}

	/** The customer's holding of the product on that account; made when absent and make is set, else null. */
	private static JsonObject holding(BankServer s, Req q, JsonObject p, String bankAcc, boolean make) {
		String cst = str(q.customer(), "cstNo");
		for (JsonObject h : s.list(s.data, "wealthHoldings")) {
			if (cst.equals(str(h, "cstNo")) && str(h, "PrdCode").equals(str(p, "PrdCode")) && str(h, "BankAcc").equals(bankAcc)) {
				return h;
			}
		}
		if (!make) {
			return null;
		}
		JsonObject h = new JsonObject();
		h.addProperty("cstNo", cst);
		h.addProperty("PrdCode", str(p, "PrdCode"));
		h.addProperty("BankAcc", bankAcc);
		h.addProperty("Vol", "0.00");
		h.addProperty("UseVol", "0.00");
		h.addProperty("IncomeRate", str(p, "ModelComment"));
		Ledger.array(s.data, "wealthHoldings").add(h);
		return h;
	}

	private static JsonObject order(BankServer s, Req q, JsonObject p, String bankAcc, BigDecimal amt, BigDecimal vol, String transCode, String transName) {
		JsonObject o = new JsonObject();
		o.addProperty("cstNo", str(q.customer(), "cstNo"));
		o.addProperty("SerialNo", "LC" + now("yyyyMMddHHmmss") + String.format("%03d", s.list(s.data, "wealthOrders").size()));
		o.addProperty("PrdCode", str(p, "PrdCode"));
		o.addProperty("BankAcc", bankAcc);
		o.addProperty("Amt", amt.setScale(2).toPlainString());
		o.addProperty("Vol", vol.setScale(2).toPlainString());
		o.addProperty("TransCode", transCode);
		o.addProperty("TransName", transName);
		o.addProperty("TransDate", now("yyyyMMdd"));
		o.addProperty("Status", "0");
		Ledger.array(s.data, "wealthOrders").add(o);
		return o;
	}

	/** The customer's orders, newest first, with the product's name; only the cancellable purchases when open is set. */
	private static List<JsonObject> orders(BankServer s, Req q, boolean open) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : s.list(s.data, "wealthOrders")) {
			if (str(o, "cstNo").equals(str(q.customer(), "cstNo"))
					&& (!open || "0".equals(str(o, "Status")) && !"100202".equals(str(o, "TransCode")))) {
				JsonObject x = o.deepCopy();
				x.addProperty("PrdName", str(product(s, str(o, "PrdCode")), "PrdName"));
				x.addProperty("StatusName", "0".equals(str(o, "Status")) ? "已受理" : "3".equals(str(o, "Status")) ? "已撤单" : "已确认");
				l.add(0, x);
			}
		}
		return l;
	}

	private static java.util.Map<String, String> row(JsonObject paper, JsonObject qu, String option, String subject, String score) {
		java.util.Map<String, String> m = new java.util.LinkedHashMap<String, String>();
		m.put("Question", str(qu, "Question"));
		m.put("RiskOption", option);
		m.put("Subject", subject);
		m.put("Score", score);
		m.put("ClientGroup", str(paper, "ClientGroup"));
		m.put("PaperNo", str(paper, "PaperNo"));
		return m;
	}

	private WealthHandlers() {
	}
}
