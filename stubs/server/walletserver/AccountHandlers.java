/*
 * Part of the stand-in for the wallet (com.solrefen) server (see WalletServer): the account, security
 * and bank-card requests — SMS codes, registration, passwords, security question, identity checks,
 * real-name verification, small-amount password-free setting, loss report, phone change, the bound
 * cards, messages; and the picture upload (img/upload). Each handler computes its answer from
 * stubs/data/wallet.json and the request.
 * SMS codes "sent" to a phone go to an outbox (lastSmsCode) in place of the phone.
 */
package walletserver;

import static walletserver.WalletServer.copy;
import static walletserver.WalletServer.err;
import static walletserver.WalletServer.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import walletserver.WalletServer.Session;

public final class AccountHandlers {

	private static final Map<String, String> outbox = new HashMap<String, String>();

	/** The last SMS code sent to a phone (the phone's inbox, for the tests), or null. */
	public static synchronized String lastSmsCode(String moblNo) {
		return outbox.get(moblNo);
	}

	private final WalletServer w;
	private final JsonObject data;
	/** Per session, the steps passed: "sms:<phone>:<oprFlag>" and "who:<phone>" (question or ID card answered). */
	private final Map<Session, Set<String>> passed = new WeakHashMap<Session, Set<String>>();
	private final Map<String, String> codes = new HashMap<String, String>();
	/** Uploaded pictures by the code given for them. */
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final SecureRandom random = new SecureRandom();

	private AccountHandlers(WalletServer w) {
		this.w = w;
		this.data = w.data;
	}

	static void register(WalletServer w) {
		AccountHandlers a = new AccountHandlers(w);
		w.handlers.put("610086", a::sendSms);
		w.handlers.put("610104", a::checkSms);
		w.handlers.put("620040", a::register);
		w.handlers.put("610091", a::changePwd);
		w.handlers.put("610092", a::resetPwd);
		w.handlers.put("610089", a::questions);
		w.handlers.put("620039", a::setQuestion);
		w.handlers.put("610090", a::userQuestion);
		w.handlers.put("610103", a::answer);
		w.handlers.put("620052", a::idCard);
		w.handlers.put("620001", a::realName);
		w.handlers.put("620002", a::photos);
		w.handlers.put("630008", a::pennyState);
		w.handlers.put("630009", a::pennyAmounts);
		w.handlers.put("630010", a::pennySet);
		w.handlers.put("620038", a::pennyCheck);
		w.handlers.put("610101", a::reportLoss);
		w.handlers.put("610102", a::liftLoss);
		w.handlers.put("620053", a::changePhone);
		w.handlers.put("620007", a::cards);
		w.handlers.put("620004", a::cardBin);
		w.handlers.put("620005", a::bind);
		w.handlers.put("620006", a::unbind);
		w.handlers.put("620044", a::messageCounts);
		w.handlers.put("620028", a::messages);
		w.handlers.put("620029", a::message);
		w.handlers.put("620030", a::deleteMessage);
		w.http.createContext("/img/upload", a::upload);
	}

	// ---- helpers ----

	/** The logged-in user, when the request's userId is his; else null. */
	private JsonObject me(Session session, JsonObject req) {
		return session.userId != null && session.userId.equals(s(req, "userId")) ? w.user("userId", session.userId) : null;
	}

	private Set<String> passed(Session session) {
		return passed.computeIfAbsent(session, k -> new HashSet<String>());
	}

	private static JsonObject ok() {
		return new JsonObject();
	}

	private static JsonObject gone() {
		return err("50025", "账户不存在");
	}

	/** One page (pageNo from 1, pageSize) of a list. */
	private static JsonArray page(JsonObject req, JsonArray all) {
		int size = s(req, "pageSize").isEmpty() ? all.size() : Integer.parseInt(s(req, "pageSize"));
		int from = (s(req, "pageNo").isEmpty() ? 0 : Integer.parseInt(s(req, "pageNo")) - 1) * size;
		JsonArray out = new JsonArray();
		for (int i = from; i < all.size() && i < from + size; i++) {
			out.add(all.get(i));
		}
		return out;
	}

	private static JsonObject with(String key, JsonElement value) {
		JsonObject o = new JsonObject();
		o.add(key, value);
		return o;
	}

	private JsonObject card(JsonObject user, String cardNo) {
		for (JsonElement c : user.getAsJsonArray("cards")) {
			if (s(c.getAsJsonObject(), "cardNo").equals(cardNo)) {
				return c.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject find(String list, String key, String value) {
		for (JsonElement e : data.getAsJsonArray(list)) {
			if (s(e.getAsJsonObject(), key).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	// ---- SMS ----

	/** 610086: sends a code to the phone; 00/09 (register, new phone) need a phone not yet registered, the others a registered one (04: any card's phone). */
	private synchronized JsonObject sendSms(Session session, JsonObject req) {
		String phone = s(req, "moblNo"), flag = s(req, "oprFlag");
		if (!phone.matches("1\\d{10}")) {
			return err("50015", "手机号码格式有误");
		}
		JsonObject u = w.user("moblNo", phone);
		boolean live = u != null && !"99".equals(s(u, "userStat"));
		if (("00".equals(flag) || "09".equals(flag)) && live) {
			return err("50016", "该手机号已注册泰隆宝");
		}
		if (!"00".equals(flag) && !"09".equals(flag) && !"04".equals(flag) && !live) {
			return err("50003", "该手机号尚未注册泰隆宝");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone + ":" + flag, code);
		synchronized (AccountHandlers.class) {
			outbox.put(phone, code);
		}
		return ok();
	}

	private synchronized boolean codeOk(String phone, String flag, String code) {
		return !code.isEmpty() && code.equals(codes.get(phone + ":" + flag)) && codes.remove(phone + ":" + flag) != null;
	}

	/** 610104: checks the code sent to the phone for that purpose. */
	private JsonObject checkSms(Session session, JsonObject req) {
		String phone = s(req, "moblNo"), flag = s(req, "oprFlag");
		if (!codeOk(phone, flag, s(req, "msgVrfyCode"))) {
			return err("50012", "短信验证码错误或已失效");
		}
		passed(session).add("sms:" + phone + ":" + flag);
		return ok();
	}

	/** Whether this session has checked the SMS code of that purpose and (identity) answered the question or the ID card; consumed. */
	private boolean verified(Session session, String phone, String flag, boolean identity) {
		Set<String> p = passed(session);
		boolean ok = p.contains("sms:" + phone + ":" + flag) && (!identity || p.contains("who:" + phone));
		if (ok) {
			p.remove("sms:" + phone + ":" + flag);
			p.remove("who:" + phone);
		}
		return ok;
	}

	// ---- picture upload ----

	/** POST img/upload, multipart/form-data with parts "file": keeps each picture; answers [{origImgName, imgCode}]. */
	private void upload(HttpExchange ex) throws IOException {
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		JsonArray out = new JsonArray();
		if (type.contains("boundary=")) {
			for (String part : text.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
				Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
				int at = part.indexOf("\r\n\r\n");
				if (name.find() && at > 0 && part.endsWith("\r\n")) {
					synchronized (uploads) {
						String code = String.format("IMG%06d", uploads.size() + 1);
						uploads.put(code, part.substring(at + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
						JsonObject o = new JsonObject();
						o.addProperty("origImgName", new String(name.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
						o.addProperty("imgCode", code);
						out.add(o);
					}
				}
			}
		}
		WalletServer.reply(ex, out.size() == 0 ? 400 : 200, "application/json;charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
	}

	// ---- register, passwords ----

	/** 620040: a new user; oprFlag 1 after the SMS check (00), 2 the bank's authorized registration with ID and pay password. */
	private synchronized JsonObject register(Session session, JsonObject req) {
		String phone = s(req, "moblNo");
		JsonObject old = w.user("moblNo", phone);
		if (old != null && !"99".equals(s(old, "userStat"))) {
			return err("50016", "该手机号已注册泰隆宝");
		}
		boolean authorized = "2".equals(s(req, "oprFlag"));
		if (!authorized && !verified(session, phone, "00", false)) {
			return err("50012", "请先完成短信验证");
		}
		String invt = s(req, "invtCode");
		if (!invt.isEmpty() && w.user("invtCode", invt) == null) {
			return err("50017", "邀请码不存在");
		}
		JsonArray users = data.getAsJsonArray("users");
		int n = 10000001 + users.size();
		while (w.user("userId", "TLB" + n) != null) {
			n++;
		}
		String userId = "TLB" + n;
		JsonObject u = new JsonObject();
		u.addProperty("userId", userId);
		u.addProperty("moblNo", phone);
		for (String k : new String[] { "custName", "certType", "certNo", "payPwd" }) {
			u.addProperty(k, authorized ? s(req, k) : "");
		}
		u.addProperty("loginPwd", s(req, "loginPwd"));
		u.addProperty("relNameStat", authorized ? "00" : "99");
		u.addProperty("authLevel", authorized ? "L1" : "L0");
		u.addProperty("userStat", "00");
		u.addProperty("usrRole", "00");
		u.addProperty("merAuthStat", "00");
		u.addProperty("merFailResn", "");
		u.addProperty("acctBal", "0");
		u.addProperty("invtCode", String.format("R%03d", users.size()));
		u.addProperty("qRcode", "TLBQR" + userId.substring(3));
		u.addProperty("authStat", authorized ? "1" : "0");
		u.addProperty("lastLogin", "");
		u.addProperty("secQaCd", "");
		u.addProperty("secQa", "");
		u.addProperty("secAns", "");
		u.addProperty("isPenny", "0");
		u.addProperty("pennyAmt", "0");
		u.addProperty("inviter", invt.isEmpty() ? s(req, "custMngrNo") : invt);
		u.add("cards", new JsonArray());
		if (old != null) {
			old.addProperty("moblNo", ""); // the closed account gives up its phone
		}
		users.add(u);
		return ok();
	}

	private static String pwdKey(JsonObject req) {
		return "01".equals(s(req, "pwdTp")) ? "payPwd" : "loginPwd";
	}

	/** 610091: the logged-in user changes his login (pwdTp 00) or pay (01) password, knowing the old one. */
	private JsonObject changePwd(Session session, JsonObject req) {
		JsonObject u = me(session, req);
		if (u == null) {
			return gone();
		}
		String key = pwdKey(req);
		if (!s(req, "oldPwd").equalsIgnoreCase(s(u, key))) {
			return err("50006", "payPwd".equals(key) ? "原支付密码错误" : "原登录密码错误");
		}
		u.addProperty(key, s(req, "newPwd"));
		return ok();
	}

	/** 610092: a forgotten login (00) or pay (01) password set anew after the SMS check (02/03) and the question or ID card. */
	private JsonObject resetPwd(Session session, JsonObject req) {
		String phone = s(req, "moblNo");
		JsonObject u = w.user("moblNo", phone);
		if (u == null) {
			return err("50003", "该手机号尚未注册泰隆宝");
		}
		String key = pwdKey(req);
		if (!verified(session, phone, "payPwd".equals(key) ? "03" : "02", true)) {
			return err("50018", "身份验证未通过，请重新验证");
		}
		u.addProperty(key, s(req, "newPwd"));
		return ok();
	}

	// ---- security question, identity ----

	/** 610089: the questions one can choose. */
	private JsonObject questions(Session session, JsonObject req) {
		return with("secQueList", page(req, data.getAsJsonArray("secQuestions")));
	}

	/** 620039: the logged-in user sets his question and answer. */
	private JsonObject setQuestion(Session session, JsonObject req) {
		JsonObject u = me(session, req);
		JsonObject q = find("secQuestions", "secQaCd", s(req, "secQaCd"));
		if (u == null) {
			return gone();
		}
		if (q == null || s(req, "secAns").isEmpty()) {
			return err("50019", "请选择密保问题并填写答案");
		}
		u.addProperty("secQaCd", s(q, "secQaCd"));
		u.addProperty("secQa", s(q, "secQa"));
		u.addProperty("secAns", s(req, "secAns"));
		return ok();
	}

	private JsonObject byPhoneOrId(Session session, JsonObject req) {
		JsonObject u = s(req, "moblNo").isEmpty() ? me(session, req) : w.user("moblNo", s(req, "moblNo"));
		return u == null || "99".equals(s(u, "userStat")) ? null : u;
	}

	/** 610090: the user's own question (by phone, or the logged-in user). */
	private JsonObject userQuestion(Session session, JsonObject req) {
		JsonObject u = byPhoneOrId(session, req);
		if (u == null) {
			return gone();
		}
		if (s(u, "secQaCd").isEmpty()) {
			return err("50013", "密保问题未设置");
		}
		return copy(u, "secQaCd", "secQa");
	}

	/** 610103: the answer to the user's question. */
	private JsonObject answer(Session session, JsonObject req) {
		JsonObject u = byPhoneOrId(session, req);
		if (u == null) {
			return gone();
		}
		if (s(u, "secQaCd").isEmpty() || !s(u, "secQaCd").equals(s(req, "secQaCd")) || !s(u, "secAns").equals(s(req, "secAns").trim())) {
			return err("50014", "密保答案错误");
		}
		passed(session).add("who:" + s(u, "moblNo"));
		return ok();
	}

	/** 620052: the user's ID number and one of his bound cards (oprFlag 0 by phone before login, 1 the logged-in user). */
	private JsonObject idCard(Session session, JsonObject req) {
		JsonObject u = "1".equals(s(req, "oprFlag")) ? me(session, req) : w.user("moblNo", s(req, "moblNo"));
		if (u == null || "99".equals(s(u, "userStat"))) {
			return gone();
		}
		if (s(u, "certNo").isEmpty() || !s(u, "certNo").equalsIgnoreCase(s(req, "certNo")) || card(u, s(req, "cardNo")) == null) {
			return err("50021", "身份证号或银行卡号与账户信息不符");
		}
		passed(session).add("who:" + s(u, "moblNo"));
		return ok();
	}

	/** 620001: system real-name check of name and ID number against the ID registry; sets the pay password; level L1. */
	private JsonObject realName(Session session, JsonObject req) {
		JsonObject u = me(session, req);
		if (u == null) {
			return gone();
		}
		if ("01".equals(s(u, "relNameStat")) || "03".equals(s(u, "relNameStat")) || "00".equals(s(u, "relNameStat"))) {
			return err("50022", "您已认证，请勿重复认证");
		}
		JsonObject id = find("idRegistry", "certNo", s(req, "certNo").toUpperCase());
		if (id == null || !s(id, "custName").equals(s(req, "custName"))) {
			return err("50023", "姓名与身份证号不符");
		}
		JsonObject other = w.user("certNo", s(id, "certNo"));
		if (other != null && other != u && !"99".equals(s(other, "userStat"))) {
			return err("50024", "该身份证已认证其他泰隆宝账户");
		}
		u.addProperty("custName", s(id, "custName"));
		u.addProperty("certType", "00");
		u.addProperty("certNo", s(id, "certNo"));
		u.addProperty("payPwd", s(req, "payPwd"));
		u.addProperty("relNameStat", "00");
		u.addProperty("authLevel", "L1");
		return ok();
	}

	/** 620002: uploaded ID photos (front, back, in hand) handed in for manual review; the status becomes pending (01). */
	private JsonObject photos(Session session, JsonObject req) {
		JsonObject u = me(session, req);
		if (u == null) {
			return gone();
		}
		Set<String> seqs = new HashSet<String>();
		JsonArray pics = req.has("picList") && req.get("picList").isJsonArray() ? req.getAsJsonArray("picList") : new JsonArray();
		for (JsonElement p : pics) {
			if (p.isJsonObject() && uploads.containsKey(s(p.getAsJsonObject(), "picId"))) {
				seqs.add(s(p.getAsJsonObject(), "picSeq"));
			}
		}
		if (!seqs.contains("001") || !seqs.contains("002") || !seqs.contains("003")) {
			return err("50026", "请上传身份证正反面及手持身份证照片");
		}
		u.add("idPics", pics);
		u.addProperty("relNameStat", "01");
		return ok();
	}

	// ---- small-amount password-free ----

	private JsonObject pennyState(Session session, JsonObject req) {
		JsonObject u = me(session, req);
		return u == null ? gone() : copy(u, "isPenny", "pennyAmt");
	}

	private JsonObject pennyAmounts(Session session, JsonObject req) {
		return with("megList", page(req, data.getAsJsonArray("pennyLimits")));
	}

	/** 630010: opens (oprFlag 0, with one of the offered limits) or closes (1) the setting; pay password checked. */
	private JsonObject pennySet(Session session, JsonObject req) {
		JsonObject u = me(session, req);
		if (u == null) {
			return gone();
		}
		if (!s(req, "payPwd").equalsIgnoreCase(s(u, "payPwd"))) {
			return err("50027", "支付密码错误");
		}
		if ("0".equals(s(req, "oprFlag"))) {
			if (find("pennyLimits", "megAmt", s(req, "pennyAmt")) == null) {
				return err("50028", "免密额度有误");
			}
			u.addProperty("isPenny", "1");
			u.addProperty("pennyAmt", s(req, "pennyAmt"));
		} else {
			u.addProperty("isPenny", "0");
			u.addProperty("pennyAmt", "0");
		}
		return ok();
	}

	/** 620038: whether a payment of txnAmt (fen) goes without the pay password (isPwdAuth 1); refused while reported lost. */
	private JsonObject pennyCheck(Session session, JsonObject req) {
		JsonObject u = me(session, req);
		if (u == null) {
			return gone();
		}
		if ("01".equals(s(u, "userStat"))) {
			return err("50101", "账户已挂失，请解除挂失后再交易");
		}
		boolean free = "1".equals(s(u, "isPenny")) && !s(req, "txnAmt").isEmpty()
				&& Long.parseLong(s(req, "txnAmt")) <= Long.parseLong(s(u, "pennyAmt"));
		JsonObject o = new JsonObject();
		o.addProperty("isPwdAuth", free ? "1" : "0");
		return o;
	}

	// ---- loss report, phone ----

	/** 610101: reports the account lost (userStat 01): the money requests refuse it until lifted. */
	private JsonObject reportLoss(Session session, JsonObject req) {
		JsonObject u = me(session, req);
		if (u == null) {
			return gone();
		}
		if ("01".equals(s(u, "userStat"))) {
			return err("50101", "账户已挂失");
		}
		u.addProperty("userStat", "01");
		return ok();
	}

	/** 610102: lifts the loss report after the SMS check (05) or the question or ID card (or both). */
	private JsonObject liftLoss(Session session, JsonObject req) {
		JsonObject u = me(session, req);
		if (u == null) {
			return gone();
		}
		if (!"01".equals(s(u, "userStat"))) {
			return err("50102", "账户未挂失");
		}
		Set<String> p = passed(session);
		boolean sms = p.remove("sms:" + s(u, "moblNo") + ":05"), who = p.remove("who:" + s(u, "moblNo"));
		if (!sms && !who) {
			return err("50018", "身份验证未通过，请重新验证");
		}
		u.addProperty("userStat", "00");
		return ok();
	}

	/** 620053: the new phone, after the old one's SMS check (07) with question or ID card and the new one's (09). */
	private JsonObject changePhone(Session session, JsonObject req) {
		JsonObject u = me(session, req);
		if (u == null) {
			return gone();
		}
		String phone = s(req, "newMoblNo");
		JsonObject other = w.user("moblNo", phone);
		if (other != null && !"99".equals(s(other, "userStat"))) {
			return err("50016", "该手机号已注册泰隆宝");
		}
		if (!passed(session).contains("sms:" + phone + ":09") || !verified(session, s(u, "moblNo"), "07", true)) {
			return err("50018", "身份验证未通过，请重新验证");
		}
		passed(session).remove("sms:" + phone + ":09");
		if (other != null) {
			other.addProperty("moblNo", "");
		}
		u.addProperty("moblNo", phone);
		return ok();
	}

	// ---- bank cards ----

	/**
	 * 620007: the user's bound cards, a page; selType 5 all, 6 credit cards, 7 Suidaitong cards, other (0, 2, 4:
	 * paying or receiving money) debit cards; with the wallet balance.
	 */
	private JsonObject cards(Session session, JsonObject req) {
		JsonObject u = me(session, req);
		if (u == null) {
			return gone();
		}
		String sel = s(req, "selType");
		String type = "5".equals(sel) ? null : "6".equals(sel) ? "01" : "7".equals(sel) ? "02" : "00";
		JsonArray all = new JsonArray();
		for (JsonElement c : u.getAsJsonArray("cards")) {
			if (type == null || type.equals(s(c.getAsJsonObject(), "cardTp"))) {
				all.add(c);
			}
		}
		JsonObject o = with("bankCardList", page(req, all));
		o.addProperty("acctBal", s(u, "acctBal"));
		return o;
	}

	private JsonObject bin(String cardNo) {
		for (JsonElement e : data.getAsJsonArray("cardBins")) {
			if (cardNo.length() >= 16 && cardNo.startsWith(s(e.getAsJsonObject(), "bin"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** 620004: the bank and card type of a card number, from its BIN. */
	private JsonObject cardBin(Session session, JsonObject req) {
		JsonObject b = bin(s(req, "cardNo"));
		if (b == null) {
			return err("50030", "暂不支持该银行卡");
		}
		JsonObject o = new JsonObject();
		o.addProperty("acctBankName", s(b, "bankNm"));
		o.addProperty("cardType", s(b, "cardTp"));
		return o;
	}

	/**
	 * 620005: binds a card: the bank's record of the card (bankCards) must show the user's verified name and
	 * ID, its reserved phone got the SMS code (04), and a credit card's expiry and CVN2 must match.
	 */
	private JsonObject bind(Session session, JsonObject req) {
		JsonObject u = me(session, req);
		if (u == null) {
			return gone();
		}
		String cardNo = s(req, "cardNo");
		JsonObject b = bin(cardNo), rec = find("bankCards", "cardNo", cardNo);
		if ("99".equals(s(u, "relNameStat"))) {
			return err("50031", "请先进行实名认证");
		}
		if (card(u, cardNo) != null) {
			return err("50032", "该银行卡已绑定");
		}
		if (b == null || rec == null || !s(rec, "custName").equals(s(u, "custName")) || !s(rec, "certNo").equalsIgnoreCase(s(u, "certNo"))) {
			return err("50033", "银行卡信息与本人身份信息不符");
		}
		if (!s(rec, "moblNo").equals(s(req, "moblNo"))) {
			return err("50034", "银行预留手机号不符");
		}
		if ("01".equals(s(b, "cardTp")) && (!s(rec, "valid").equals(s(req, "valid")) || !s(rec, "cvn2").equals(s(req, "cvn2")))) {
			return err("50035", "信用卡有效期或安全码有误");
		}
		if (!codeOk(s(req, "moblNo"), "04", s(req, "msgVrfyCode"))) {
			return err("50012", "短信验证码错误或已失效");
		}
		JsonObject c = new JsonObject();
		c.addProperty("cardNo", cardNo);
		c.addProperty("isBankNm", s(b, "bankNm"));
		c.addProperty("cardTp", s(b, "cardTp"));
		c.addProperty("isLocalFlag", s(b, "isLocalFlag"));
		c.addProperty("isBankLogo", s(b, "isBankLogo"));
		c.addProperty("isSubBankCd", s(rec, "isSubBankCd"));
		c.addProperty("isSubBankNm", s(rec, "isSubBankNm"));
		u.getAsJsonArray("cards").add(c);
		return ok();
	}

	/** 620006: unbinds one of the user's cards; pay password checked. */
	private JsonObject unbind(Session session, JsonObject req) {
		JsonObject u = me(session, req);
		if (u == null) {
			return gone();
		}
		if (!s(req, "payPwd").equalsIgnoreCase(s(u, "payPwd"))) {
			return err("50027", "支付密码错误");
		}
		JsonObject c = card(u, s(req, "cardNo"));
		if (c == null) {
			return err("50036", "该银行卡未绑定");
		}
		u.getAsJsonArray("cards").remove(c);
		return ok();
	}

	// ---- messages ----

	private JsonArray myMessages(Session session, JsonObject req, String type) {
		JsonArray out = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("messages")) {
			JsonObject m = e.getAsJsonObject();
			if (s(m, "userId").equals(session.userId) && (type == null || type.equals(s(m, "msgType")))) {
				out.add(m);
			}
		}
		return out;
	}

	/** 620044: per message type (00 system, 01 transactions), how many are unread. */
	private JsonObject messageCounts(Session session, JsonObject req) {
		if (me(session, req) == null) {
			return gone();
		}
		JsonArray list = new JsonArray();
		for (String type : new String[] { "00", "01" }) {
			int unread = 0;
			for (JsonElement m : myMessages(session, req, type)) {
				unread += "00".equals(s(m.getAsJsonObject(), "viewStat")) ? 1 : 0;
			}
			JsonObject c = new JsonObject();
			c.addProperty("msgType", type);
			c.addProperty("hvntViewNo", String.valueOf(unread));
			list.add(c);
		}
		JsonObject o = with("msgList", list);
		o.addProperty("totalCnt", String.valueOf(myMessages(session, req, null).size()));
		return o;
	}

	/** 620028: the user's messages of one type, a page. */
	private JsonObject messages(Session session, JsonObject req) {
		if (me(session, req) == null) {
			return gone();
		}
		JsonArray list = new JsonArray();
		for (JsonElement m : page(req, myMessages(session, req, s(req, "msgType")))) {
			list.add(copy(m.getAsJsonObject(), "msgId", "msgTitle", "viewStat", "msgDesc", "recvDateTime", "msgType"));
		}
		return with("msgList", list);
	}

	private JsonObject myMessage(Session session, JsonObject req) {
		for (JsonElement m : myMessages(session, req, null)) {
			if (s(m.getAsJsonObject(), "msgId").equals(s(req, "msgId"))) {
				return m.getAsJsonObject();
			}
		}
		return null;
	}

	/** 620029: one message's text; it is read from now on. */
	private JsonObject message(Session session, JsonObject req) {
		JsonObject m = me(session, req) == null ? null : myMessage(session, req);
		if (m == null) {
			return err("50037", "消息不存在");
		}
		m.addProperty("viewStat", "01");
		return copy(m, "msgDtl");
	}

	/** 620030: deletes one of the user's messages. */
	private JsonObject deleteMessage(Session session, JsonObject req) {
		JsonObject m = me(session, req) == null ? null : myMessage(session, req);
		if (m == null) {
			return err("50037", "消息不存在");
		}
		data.getAsJsonArray("messages").remove(m);
		return ok();
	}
}
