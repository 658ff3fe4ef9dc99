/*
 * Part of the stand-in for the bank's mobile-banking server (see BankServer): the handlers of the
 * home and "more" areas: registration (own-bank and other-bank customers), the login password
 * (change, reset when forgotten), the user's settings (login name, reserved message, default
 * verification method), assets, customer manager and feedback, cities, the prize draw and the
 * version check. Each computes its answer from the request and the data (bank.json).
 */
package bankserver;

import static bankserver.BankServer.money;
import static bankserver.BankServer.now;
import static bankserver.BankServer.str;

import bankserver.BankServer.Fault;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class HomeHandlers {

	static void register(final BankServer s) {

		// the new version's package that the update downloads (netpath.xml apk-url): a zip naming the version on record
		s.serve("download/tlboxer.apk", "application/vnd.android.package-archive", p -> {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
				zip.putNextEntry(new ZipEntry("version.txt"));
				zip.write(str(s.app(), "version").getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return bytes.toByteArray();
		});

		// ---- prize draw (data.draw: its page, draws per customer, prizes by weight) ----
		final Map<String, String[]> serials = new HashMap<String, String[]>(); // SerialNum → [cstNo, trxCode]
		s.on("KLtcBLaZlcwvCdlhypiR", (q, a) -> {
			if (str(draw(s), "url").isEmpty()) {
				throw new Fault("EBLN1111", "当前没有抽奖活动");
			}
		});
		s.on("pTJXgPHLZWAYEKjCvWse", (q, a) -> {
			JsonObject c = q.customer();
			int left = BankServer.num(draw(s), "times", 0) - s.list(c, "draws").size();
			boolean chance = !str(draw(s), "url").isEmpty() && left > 0;
			a.put("drawChance", chance ? "1" : "0");
			if (chance) {
				String serial = s.token(8);
				serials.put(serial, new String[] { str(c, "cstNo"), q.get("trxCode") });
				a.put("drawURL", s.baseUrl() + str(draw(s), "url")).put("SerialNum", serial).put("msg", q.get("trxCode"));
			}
		});
		// the draw page (fetched again by the result screens, so it only shows the chances) and its 抽奖 link
		s.serve("draw/index.html", "text/html;charset=UTF-8", p -> page(serials.containsKey(p.get("index"))
				? "<p>您还有" + (BankServer.num(draw(s), "times", 0) - s.list(byCstNo(s, serials.get(p.get("index"))[0]), "draws").size())
						+ "次抽奖机会</p><a href=\"play?index=" + p.get("index") + "\">抽奖</a>"
				: "<p>抽奖链接无效</p>"));
		s.serve("draw/play", "text/html;charset=UTF-8", p -> {
			synchronized (s) {
				String[] serial = serials.remove(p.getOrDefault("index", ""));
				JsonObject c = serial == null ? null : byCstNo(s, serial[0]);
				if (c == null || s.list(c, "draws").size() >= BankServer.num(draw(s), "times", 0)) {
					return page("<p>" + (c == null ? "抽奖链接无效" : "您的抽奖机会已用完") + "</p>");
				}
				int total = 0;
				for (JsonObject prize : s.list(draw(s), "prizes")) {
					total += BankServer.num(prize, "weight", 0);
				}
				int pick = s.random.nextInt(total);
				JsonObject won = null;
				for (JsonObject prize : s.list(draw(s), "prizes")) {
					pick -= BankServer.num(prize, "weight", 0);
					if (won == null && pick < 0) {
						won = prize;
					}
				}
				JsonObject d = new JsonObject();
				d.addProperty("prize", str(won, "name"));
				d.addProperty("trxCode", serial[1]);
				d.addProperty("time", now("yyyyMMddHHmmss"));
				Ledger.array(c, "draws").add(d);
				return page("<p>" + str(won, "name") + "</p>");
			}
		});

		// ---- login password ----
		s.on("KxIscnwAiihMyDmBkqye", (q, a) -> {
			JsonObject c = q.customer();
			checkPassword(c, q.get("oldPassword"), "原登录密码错误");
			c.addProperty("password", newPassword(q.get("newPassword"), q.get("confirmNewPassword")));
			a.put("em", "登录密码修改成功");
		});
		// forgotten password: the card, its PIN and the holder's certificate identify the customer
		s.on("NzpDIfBoWcyqMwOJavVJ", (q, a) -> {
			JsonObject c = byCard(s, q.get("accountNo"), q.get("password"), q.get("certType"), q.get("certNo"));
			if (str(c, "password").isEmpty()) {
				throw new Fault("EBPB0040", "您尚未开通手机银行，请先注册");
			}
			a.put("mobileNo", str(c, "customerMobile")).put("customerId", str(c, "cstNo"));
		});
		// SMS code to the mobile on record of customer cstNo (else of the logged-in customer)
		s.on("AMXIUWhhnYSvSFVHoGOD", (q, a) -> {
			JsonObject c = byCstNo(s, q.get("cstNo"));
			a.put("sequenceNo", s.sendSms(str(c != null ? c : q.customer(), "customerMobile"), "您正在办理手机银行业务，"));
		});
		s.on("kBwwkcvtDoMcfIyfzcbp", (q, a) -> {
			JsonObject c = byCstNo(s, q.get("customerId"));
			if (c == null || !s.checkSms(str(c, "customerMobile"), q.get("mobileCode"))) {
				throw new Fault("EBSM0001", "短信验证码错误或已失效，请重新获取");
			}
			c.addProperty("password", newPassword(q.get("newPassword"), q.get("confirmNewPassword")));
			c.addProperty("wrongCount", 0);
			a.put("em", "密码设置成功");
		});

		// ---- user settings ----
		s.on("ymRQnSGmcKvTXoAnQNlL", (q, a) -> {
			JsonObject c = q.customer();
			checkPassword(c, q.get("password"), "登录密码错误");
			String name = q.get("newUserName");
			if (customerByAlias(s, name) != null && customerByAlias(s, name) != c) {
				throw new Fault("EBPB0021", "该用户名已被使用，请更换");
			}
			c.addProperty("pbcustomerAlias", name);
			a.put("updateFlag", "0");
		});
		s.on("FFxjSFRfCwZBRotMRmFc", (q, a) -> {
			JsonObject c = q.customer();
			checkPassword(c, q.get("password"), "登录密码错误");
			if (q.get("custNewMessage").isEmpty() || q.get("custNewMessage").length() > 30) {
				throw new Fault("EBPB0041", "预留信息须为1至30个字");
			}
			c.addProperty("customerMessage", q.get("custNewMessage"));
		});
		s.on("SKnEYQEHQSSqCMJGoFnc", (q, a) -> a.put("sequenceNo",
				s.sendSms(str(q.customer(), "customerMobile"), "您正在修改手机银行安全认证方式，")));
		// the new default: one the customer's caType offers (12 SMS, 11 token, 10 U-key), after the SMS check
		s.on("vgTShOqvSZTpWsmYtEHo", (q, a) -> {
			JsonObject c = q.customer();
			String type = q.get("safeType");
			boolean offered = "12".equals(type) || "11".equals(type) && "13|14".contains(str(c, "caType"))
					|| "10".equals(type) && "14|15".contains(str(c, "caType"));
			if (Ledger.smsPassed(q) == null || !offered) {
				throw new Fault("EBSF0002", "请先完成短信验证，并选择您已开通的认证方式");
			}
			c.addProperty("defaultCaType", type);
		});

		// ---- registration ----
		// own-bank customer: card, its PIN, certificate and mobile on record
		s.on("MqNFureVEblARvnwIHko", (q, a) -> {
			JsonObject c = byCard(s, q.get("accountNo"), q.get("accountPassword"), q.get("certType"), q.get("certNo"));
			if (!str(c, "customerMobile").equals(q.get("phone"))) {
				throw new Fault("EBPB0042", "手机号码与银行预留手机号码不符");
			}
			if (!str(c, "customerAlias").isEmpty()) {
				throw new Fault("EBPB0043", "您已开通手机银行，请直接登录");
			}
			JsonObject acc = s.account(c, q.get("accountNo"));
			a.put("remindFlag", str(c, "password").isEmpty() ? "0" : "1").put("cstNo", str(c, "cstNo"))
					.put("openNode", str(acc, "accountOpenNode")).put("openDate", str(acc, "openDate"))
					.put("accountName", str(acc, "accountName")).put("currencyType", str(acc, "currencyType"))
					.put("accountType", str(acc, "accountType")).put("accountState", "0").put("usageFlag", "1");
		});
		// opens mobile banking: the login name is the mobile number
		s.on("rSlTVRotIoIiXudZErlD", (q, a) -> {
			JsonObject c = byCard(s, q.get("accountNo"), q.get("accountPassword"), q.get("certType"), q.get("certNo"));
			if (!str(c, "customerAlias").isEmpty()) {
				throw new Fault("EBPB0043", "您已开通手机银行，请直接登录");
			}
			if (!s.checkSms(str(c, "customerMobile"), q.get("mobileVerifyCode"))) {
				throw new Fault("EBSM0001", "短信验证码错误或已失效，请重新获取");
			}
			if (str(c, "password").isEmpty()) {
				c.addProperty("password", newPassword(q.get("password"), q.get("confirmPassword")));
				c.addProperty("customerMessage", q.get("customerMessage"));
			} else {
				checkPassword(c, q.get("password"), "网银登录密码错误");
			}
			c.addProperty("customerAlias", str(c, "customerMobile"));
			c.addProperty("customerLogonCount", "0");
		});
		s.on("XzOIzzfXcZrdMophFSRB", (q, a) -> a.put("sequenceNo", s.sendSms(q.get("mobilePhone"), "您正在注册手机银行，")));
		// another bank's customer: a new customer without accounts of this bank
		s.on("QBlHrRRxJLWmRsdhAivz", (q, a) -> {
			for (JsonObject o : s.list(s.data, "customers")) {
				if (str(o, "certNo").equalsIgnoreCase(q.get("certNo")) || q.get("mobileNo").equals(str(o, "customerAlias"))) {
					throw new Fault("EBPB0043", "您已是本行客户，请使用本行账户注册");
				}
			}
			if (!s.checkSms(q.get("mobileNo"), q.get("dynamiCode"))) {
				throw new Fault("EBSM0001", "短信验证码错误或已失效，请重新获取");
			}
			JsonObject c = new JsonObject();
			c.addProperty("cstNo", String.valueOf(100000001 + s.data.getAsJsonArray("customers").size()));
			c.addProperty("customerAlias", q.get("mobileNo"));
			c.addProperty("password", newPassword(q.get("newPassword"), q.get("confirmNewPassword")));
			c.addProperty("customerNameCN", q.get("customerName"));
			c.addProperty("certType", "10100");
			c.addProperty("certNo", q.get("certNo"));
			c.addProperty("certValidDate", q.get("validate"));
			c.addProperty("customerMobile", q.get("mobileNo"));
			for (String k : new String[] { "mbUserRank", "pbUserRank" }) {
				c.addProperty(k, "00");
			}
			c.addProperty("caType", "12");
			c.addProperty("defaultCaType", "12");
			c.add("accounts", new JsonArray());
			s.data.getAsJsonArray("customers").add(c);
		});

		// the cities where a business (bussinessType; 0 = life services) is offered
		s.on("WqjCkXqFqvYeMUMFNBzk", (q, a) -> {
			for (JsonObject city : s.list(s.data, "cities")) {
				if (city.getAsJsonArray("bussinessTypes").contains(new JsonPrimitive(q.get("bussinessType")))) {
					a.item(city);
				}
			}
		});

		// ---- assets, customer manager, feedback ----
		s.on("deKxSPUykgaYcEMSnYjb", (q, a) -> {
			BigDecimal[] sum = assets(s, q.customer());
			a.put("creditBalance", sum[0]).put("currentAccuBalance", sum[1]).put("regAcctBalance", sum[2])
					.put("productAmont", sum[3]).put("totalAmont", sum[1].add(sum[2]).add(sum[3]));
		});
		// total wealth and this month's income (credits to the customer's accounts since the 1st)
		s.on("jOanBHcnkukZkQVbLHQv", (q, a) -> {
			BigDecimal[] sum = assets(s, q.customer());
			BigDecimal income = BigDecimal.ZERO;
			String month = now("yyyyMM");
			for (JsonObject acc : s.list(q.customer(), "accounts")) {
				for (JsonObject t : s.list(acc, "history")) {
					if (str(t, "date").startsWith(month) && money(str(t, "amount")).signum() > 0) {
						income = income.add(money(str(t, "amount")));
					}
				}
			}
			a.put("totalAmont", sum[1].add(sum[2]).add(sum[3])).put("incomeAmont", income.setScale(2));
		});
		s.on("uLwdeoJpiZXJKdZXSOKt", (q, a) -> {
			JsonObject c = q.customer();
			if (q.get("feedback").trim().isEmpty()) {
				throw new Fault("EBPB0051", "请输入反馈信息");
			}
			JsonObject f = new JsonObject();
			f.addProperty("cstNo", str(c, "cstNo"));
			f.addProperty("feedback", q.get("feedback"));
			f.addProperty("channel", q.get("channel"));
			f.addProperty("mobile", q.get("customerMobile"));
			f.addProperty("time", now("yyyyMMddHHmmss"));
			Ledger.array(s.data, "feedback").add(f);
			a.put("em", "提交信息成功！");
		});
	}

	static JsonObject draw(BankServer s) {
		return s.data.getAsJsonObject("draw");
	}

	/** A page of the draw with its way back to the app's home (the JS bridge injs). */
	static byte[] page(String body) {
		return ("<html><head><meta charset=\"UTF-8\"><title>抽奖</title></head><body>" + body
				+ "<button onclick=\"injs.runOnAndroidJavaScript('GO_INDEX')\">返回首页</button></body></html>").getBytes(StandardCharsets.UTF_8);
	}

	/** [credit cards (accountType C), current deposits, fixed deposits (accountType 3), wealth products held] of the customer. */
	static BigDecimal[] assets(BankServer s, JsonObject c) {
		BigDecimal[] sum = { BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO };
		for (JsonObject acc : s.list(c, "accounts")) {
			int kind = "C".equals(str(acc, "accountType")) ? 0 : "3".equals(str(acc, "accountType")) ? 2 : 1;
			sum[kind] = sum[kind].add(money(str(acc, "balance")));
		}
		for (JsonObject h : s.list(c, "holdings")) {
			sum[3] = sum[3].add(money(str(h, "amount")));
		}
		for (int i = 0; i < sum.length; i++) {
			sum[i] = sum[i].setScale(2);
		}
		return sum;
	}

	/** The customer holding the card accountNo, whose PIN and certificate number match; refused otherwise. */
	static JsonObject byCard(BankServer s, String accountNo, String pin, String certType, String certNo) {
		JsonObject c = Ledger.holder(s, accountNo);
		JsonObject acc = c == null ? null : s.account(c, accountNo);
		if (acc == null || !str(c, "certNo").equalsIgnoreCase(certNo)) {
			throw new Fault("EBPB0044", "账号与证件信息不符");
		}
		if (!str(acc, "password").equals(pin)) {
			throw new Fault("EBPW0001", "账户密码错误");
		}
		return c;
	}

	static JsonObject byCstNo(BankServer s, String cstNo) {
		for (JsonObject o : s.list(s.data, "customers")) {
			if (!cstNo.isEmpty() && cstNo.equals(str(o, "cstNo"))) {
				return o;
			}
		}
		return null;
	}

	static JsonObject customerByAlias(BankServer s, String alias) {
		for (JsonObject o : s.list(s.data, "customers")) {
			if (alias.equals(str(o, "customerAlias")) || alias.equals(str(o, "pbcustomerAlias"))) {
				return o;
			}
		}
		return null;
	}

	static void checkPassword(JsonObject c, String password, String em) {
		if (password.isEmpty() || !str(c, "password").equals(password)) {
			throw new Fault("EBPB0013", em);
		}
	}

	/** The new login password: 6 to 18 characters, both entries the same. */
	static String newPassword(String pwd, String confirm) {
		if (pwd.length() < 6 || pwd.length() > 18 || !pwd.equals(confirm)) {
			throw new Fault("EBPB0020", "两次输入的新密码不一致或长度不在6至18位之间");
		}
		return pwd;
	}

	private HomeHandlers() {
	}
}
