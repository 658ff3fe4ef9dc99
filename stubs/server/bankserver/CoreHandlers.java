/*
 * Part of the stand-in for the bank's mobile-banking server (see BankServer): the handlers of
 * start-up, login and session, and the shared requests (business-open check, system date, web-shop
 * check, SMS code, picture upload; the prize draw is in HomeHandlers). Each computes its answer
 * from the request and the data; later job handlers are added the same way, one per message ID.
 */
package bankserver;

import static bankserver.BankServer.now;
import static bankserver.BankServer.num;
import static bankserver.BankServer.str;
import static bankserver.BankServer.strings;

import bankserver.BankServer.Fault;
import bankserver.BankServer.Handler;
import bankserver.BankServer.Session;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class CoreHandlers {

	static void register(final BankServer s) {
		// signature check: the serial, as SignInfo gives it (decimal), of the certificate on record
		s.on("pGIthrDLpEnsbPNebngu", (q, a) -> a.put("cDesc", new BigInteger(str(s.app(), "certSerial"), 16).toString()));

		// start-up data: version on record, gesture times, notices
		s.on("rCtcYsHsgGDdeKkipQme", (q, a) -> {
			JsonObject app = s.app();
			a.put("vnum", str(app, "version")).put("vupdatetype", str(app, "updateType")).put("vupdatetime", str(app, "updateTime"))
					.put("vositype", str(app, "osType")).put("vdes", str(app, "updateDesc")).put("menuNews", str(app, "menuNews"))
					.put("gestureUseTimeOut", str(app, "gestureUseTimeOut")).put("gestureUseTime", str(app, "gestureUseTime"));
			List<JsonObject> notices = notices(s);
			StringBuilder ids = new StringBuilder();
			for (JsonObject n : notices) {
				ids.append(ids.length() == 0 ? "" : "|").append(str(n, "messageId"));
			}
			a.put("messageIds", ids);
			// the newest notice, unless the app already has it
			if (!notices.isEmpty() && !str(notices.get(0), "messageId").equals(q.get("newestMsgId"))) {
				JsonObject n = notices.get(0);
				a.put("newestMsgId", str(n, "messageId")).put("newestMsgTime", str(n, "messageTime"))
						.put("newestMsgTitle", str(n, "messageTitle")).put("newestMsgContent", str(n, "messageContent"));
			}
		});

		// adverts of the requested advertType; picture paths on this server made absolute
		s.on("KaHYZtGcEwjpYRrshYbo", (q, a) -> {
			for (JsonObject ad : s.list(s.data, "adverts")) {
				if (str(ad, "advertType").equals(q.get("advertType"))) {
					Map<String, String> item = strings(ad);
					item.remove("advertType");
					if (!item.getOrDefault("advertPicPath", "http").startsWith("http")) {
						item.put("advertPicPath", s.baseUrl() + item.get("advertPicPath"));
					}
					a.item(item);
				}
			}
		});

		s.on("zgfeoAcPomQcgYBciwWN", (q, a) -> s.list(s.data, "products").forEach(a::item));

		// bank announcements, newest first, paged
		s.on("xbsApDTPOAhzxijdxTVO", (q, a) -> a.page(q, notices(s)));

		s.on("mwqPixMBHeSnlDqRyrpJ", (q, a) -> login(s, q, a));

		// captcha for the next login of this device; the app compares checkCode itself, the login checks it again
		s.on("oQWvopCkmFVgprBWMbqh", (q, a) -> {
			String code = String.format("%04d", s.random.nextInt(10000));
			long ttl = num(s.app(), "captchaSeconds", 120) * 1000L;
			s.captchas.put(q.get("IMEI"), new String[] { code, String.valueOf(System.currentTimeMillis() + ttl) });
			a.put("verifyCode", s.baseUrl() + "servlet/pictureDownload?trxCode=100001&IMEI=" + URLEncoder.encode(q.get("IMEI"), "UTF-8"))
					.put("checkCode", code).put("verifyObjTimeOut", ttl);
		});

		// device binding: SMS code to the mobile on record, then the code binds the device
		s.on("hpfJzOqZUDFBWBdHCOgb", (q, a) -> a.put("sequenceNo",
				s.sendSms(str(q.pendingSession().customer, "customerMobile"), "您正在绑定手机银行客户端设备，")));
		s.on("xNUQHHIZBDAXEUkAEKhi", (q, a) -> {
			Session ss = q.pendingSession();
			if (!s.checkSms(str(ss.customer, "customerMobile"), q.get("mobileVerifyCode"))) {
				throw new Fault("EBSM0001", "短信验证码错误或已失效，请重新获取");
			}
			JsonArray devices = ss.customer.getAsJsonArray("devices");
			if (devices == null) {
				ss.customer.add("devices", devices = new JsonArray());
			}
			devices.add(q.get("IMEI").split("\\|")[0]);
			ss.pending = false;
			a.put("em", "设备绑定成功");
		});

		// one user name and password for mobile and personal banking; the user logs in again
		s.on("oAIZvtZCAOsghRtFXlvM", (q, a) -> {
			Session ss = q.pendingSession();
			JsonObject c = ss.customer;
			String pwd = q.get("newPassword");
			if (pwd.length() < 6 || !pwd.equals(q.get("confirmNewPassword"))) {
				throw new Fault("EBPB0020", "两次输入的新密码不一致或少于6位");
			}
			String alias = !q.get("customerAlias").isEmpty() ? q.get("customerAlias")
					: str(c, "0".equals(q.get("aliasFlag")) ? "pbcustomerAlias" : "customerAlias");
			for (JsonObject o : s.list(s.data, "customers")) {
				if (o != c && (alias.equals(str(o, "customerAlias")) || alias.equals(str(o, "pbcustomerAlias")))) {
					throw new Fault("EBPB0021", "该用户名已被使用，请更换");
				}
			}
			c.addProperty("customerAlias", alias);
			c.addProperty("password", pwd);
			c.addProperty("unified", true);
			s.sessions.remove(ss.token);
			a.put("em", "用户名和密码已统一，请重新登录");
		});

		s.on("BnhriucBerauXtVqahUX", (q, a) -> {
			s.sessions.remove(q.get("customerId"));
			a.put("em", "您已安全退出");
		});

		// the requests that Common builds; a closed business is refused before any handler (BankServer),
		// an open one needs no update of the app
		Handler open = (q, a) -> a.put("updateFlag", "0");
		s.on("whFrGHOvIOiWoeJqfIsc", open);
		s.on("oPplufBFFhQERTejQwrS", open);
		s.on("HdSKmqTDyRjKCxfZAJpI", (q, a) -> a.put("sysDate", now("yyyyMMddHHmmss")));

		// SMS code of a confirm step, to the logged-in customer's mobile
		s.on("YrGbaPzCpDsJlfUGlyOo", (q, a) -> {
			String sum = q.get("transferSum");
			a.put("sequenceNo", s.sendSms(str(q.customer(), "customerMobile"),
					"您正在办理手机银行业务" + (sum.isEmpty() ? "" : "，金额" + sum + "元") + "，"));
		});

		// SMS code to a mobile: at registration (cstNo a customer's number) to the mobile on record; for a
		// logged-in change of mobile (cstNo the session) to the new one
		s.on("chSYGaubwCmPciKTITPD", (q, a) -> {
			if (s.sessions.containsKey(q.get("cstNo"))) {
				q.session();
				a.put("sequenceNo", s.sendSms(q.get("phone"), "您正在修改预留手机号，"));
				return;
			}
			JsonObject c = null;
			for (JsonObject o : s.list(s.data, "customers")) {
				c = str(o, "cstNo").equals(q.get("cstNo")) ? o : c;
			}
			if (c == null || !str(c, "customerMobile").equals(q.get("phone"))) {
				throw new Fault("EBPB0042", "手机号码与银行预留手机号码不符");
			}
			a.put("sequenceNo", s.sendSms(q.get("phone"), "您正在注册手机银行，"));
		});

		// the customer's electronic accounts (the account list marks them)
		s.on("TNUrvZAQPmVsBdbOfKQI", (q, a) -> {
			for (JsonObject acc : s.list(q.customer(), "accounts")) {
				JsonElement e = acc.get("electronic");
				if (e != null && e.getAsBoolean()) {
					a.item(acc);
				}
			}
		});

		// ID photos for the security upgrade (multipart servlet/pictureUpload, trxCode 009012)
		s.on("pictureUpload", (q, a) -> {
			JsonObject c = q.customer();
			if (!"009012".equals(q.get("trxCode"))) {
				throw new Fault("EBMB0404", "暂不支持该交易（pictureUpload " + q.get("trxCode") + "）");
			}
			if (!str(c, "certNo").equals(q.get("certNo"))) {
				throw new Fault("EBPB0030", "证件号码与登录客户不符");
			}
			if (q.files.size() < 3) {
				throw new Fault("EBPB0031", "请上传手持身份证照片及身份证正反面照片");
			}
			JsonObject att = new JsonObject();
			att.addProperty("state", "0");
			att.addProperty("Flag", q.get("Flag"));
			att.addProperty("submitTime", now("yyyyMMddHHmmss"));
			q.files.forEach((name, bytes) -> att.addProperty(name, bytes.length));
			c.add("attestation", att);
			a.put("em", "照片已提交，请等待审核");
		});
	}

	private static List<JsonObject> notices(BankServer s) {
		List<JsonObject> l = new ArrayList<JsonObject>(s.list(s.data, "notices"));
		l.sort(Comparator.comparing((JsonObject n) -> str(n, "messageTime")).reversed());
		return l;
	}

	/** Login by user name (customerAlias or pbcustomerAlias) and password (or gesture); wrong ones count up to the lock. */
	private static void login(BankServer s, BankServer.Req q, BankServer.Ans a) {
		JsonObject c = null;
		for (JsonObject o : s.list(s.data, "customers")) {
			if (!q.get("userName").isEmpty() && (q.get("userName").equals(str(o, "customerAlias")) || q.get("userName").equals(str(o, "pbcustomerAlias")))) {
				c = o;
			}
		}
		int max = num(s.app(), "maxWrongPassword", 5);
		if (c != null && num(c, "wrongCount", 0) >= max) {
			throw new Fault("EBPB0014", "登录密码错误次数已达上限，用户已锁定，请到柜台办理解锁");
		}
		if ("1".equals(q.get("verifyCodeFlag"))) {
			String[] cap = s.captchas.remove(q.get("IMEI"));
			if (cap == null || !cap[0].equals(q.get("verifyCode")) || System.currentTimeMillis() > Long.parseLong(cap[1])) {
				throw new Fault("EBPB0015", "图形验证码错误或已超时，请重新获取");
			}
		}
		if (c == null) {
			throw new Fault("EBPB0013", "用户名或登录密码错误");
		}
		// checkPassFlag "2": the lock screen's gesture pattern stands for the password
		if (!str(c, "2".equals(q.get("checkPassFlag")) ? "gesture" : "password").equals(q.get("password")) || q.get("password").isEmpty()) {
			int n = num(c, "wrongCount", 0) + 1;
			c.addProperty("wrongCount", n);
			throw new Fault("EBPB0013", n >= max ? "登录密码错误，用户已锁定，请到柜台办理解锁" : "登录密码错误，您还可以尝试" + (max - n) + "次");
		}
		c.addProperty("wrongCount", 0);
		// "1": this device is not among the bound ones; "2": user names and passwords not yet unified
		JsonArray devices = c.getAsJsonArray("devices");
		String flag = devices != null && !devices.contains(new JsonPrimitive(q.get("IMEI"))) ? "1"
				: c.has("unified") && !c.get("unified").getAsBoolean() ? "2" : "0";
		Session ss = new Session(s.token(16), s.token(8), c);
		ss.pending = !"0".equals(flag);
		s.sessions.put(ss.token, ss);
		a.put("em", "登录成功");
		strings(c).forEach(a::put);
		JsonObject def = s.account(c, str(c, "defaultAccountNo"));
		a.put("customerId", ss.token).put("appKey", ss.appKey).put("IMEIFlag", flag).put("currentTime", now("yyyyMMddHHmmss"))
				.put("defaultAccountAlias", str(def, "accountAlias")).put("customerLogonCount", num(c, "customerLogonCount", 0) + 1);
		c.addProperty("customerLogonCount", String.valueOf(num(c, "customerLogonCount", 0) + 1));
		c.addProperty("customerLastLogon", now("yyyyMMddHHmmss"));
		s.list(c, "accounts").forEach(a::item);
	}

	private CoreHandlers() {
	}
}
