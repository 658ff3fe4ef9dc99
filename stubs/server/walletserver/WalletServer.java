/*
 * Stand-in for the wallet (com.solrefen) server: a small working replacement on 127.0.0.1 that speaks
 * the wallet's protocol and answers from stubs/data/wallet.json (changes live for the process).
 *
 * POST app/request: the envelope {"header":{transId, device{uuid}…},"body":…}, raw or as form field requestJson.
 *   getRandom: body = Base64 RSA/ECB/PKCS1Padding of {"ckey":16 chars} under CmbcSecurity's public key;
 *   answer sendData = AES(ckey) of {"random":8 chars}; session key = first 8 of ckey + random, kept per
 *   header.device.uuid. Other transIds: body and sendData = AES(session key) of the JSON body
 *   (AES/CBC/PKCS5Padding, key = IV = the key's UTF-8 bytes, Base64). The answer echoes reqSsn and busCode.
 *   returnCode other than 00000 only for a broken envelope, an unknown session or "others" before login.
 * GET img/{picId}: PNG drawn from data.pictures; GET notice/{id}: the notice page. Paths are under baseUrl()
 * (system property wallet.url, read by com.solrefen.util.Constans).
 */
package walletserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class WalletServer {

	/** Private half of the public key in cn.com.cmbc.mbank.security.CmbcSecurity (PKCS#8, Base64). */
	private static final String RSA_PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAMxWw5i0JK6fKBuAF2DneIxs0YVbjXzyS8iZgSi2Qu9tfCqv"
			+ "QfO3NpOCBtXn0Qisu+yv/lLHlven3EVWxARdig/om7BFEb3/4SJ/8MiGV1KA3g9evALOBS/MT8BiB6vAJJUvcC9lI0H9QdHD"
			+ "IWtrxcWPSXVW1KXXAYFBQXAXkuMhAgMBAAECgYBEY22HOBNm1iGoQpCQgCfaZ7kf9uo9vSIb+zQ9GfMBCxWZe5qJJPKBH+2F"
			+ "vdY6HwWuS6DEt8QREv8nvchQ5bWE0CV0SFuFbAJmXSORK74z47snj/UCE8gLW+Cbm1wkPBMlsHJOeTlFWNohbTFrnFBsYl4t"
			+ "C/Xu0nsCu3oezbhWOQJBANctMobMVkP2pu5EnSzZd1aIAG4/ngQrexWEIiT+TffLijbFfdJ/Kxk0RNL4ucQN+KST4OlRqqJc"
			+ "73sACgMa3N8CQQDzGzMAfy5c77UFXCuLW+uHiBcSsyHPE+jQ5JnTt44Bl2rePimVWgoe8+q8uZiudrB54yDbMBT+mzfaOhbV"
			+ "Sj//AkAwhTaRgt4o8SNvMvWmOVtZnc1LDvlYw1072tHAOb/nEnSWKS5YGujjBBBI6mEpPmVE5zueIRYzCnXN7JJVZOdNAkEA"
			+ "7Gv8OrR06073VeIgOuRG90SjY70v2Qo8tcJL0zlEcknGVaJQoH2zMAz4sVcxpCGrWK5JSsDE+iMLu0AY6o7OEwJBALU4L+oH"
			+ "lsEdXySl2ghH/+G7GtobItbm7m4D5QlFfEeLyS05x+X3zBzj4jbcNFn+Lj67amoFig/qllSEE6z+JRo=";

	private static final String OK = "00000";

	/** One key exchange: the AES session key and, after login, the user. */
	static class Session {
		final String key;
		String userId;

		Session(String key) {
			this.key = key;
		}
	}

	final HttpServer http;
	public final JsonObject data;
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	/** busCode → handler; a handler computes the answer body from the session, the request body and the data. */
	final Map<String, BiFunction<Session, JsonObject, JsonObject>> handlers = new HashMap<String, BiFunction<Session, JsonObject, JsonObject>>();
	private final SecureRandom random = new SecureRandom();

	private WalletServer(int port) throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(
				System.getProperty("wallet.data", "stubs/data/wallet.json"))), StandardCharsets.UTF_8)).getAsJsonObject();
		handlers.put("620051", this::firstLogin);
		handlers.put("610093", this::authStat);
		handlers.put("610088", this::login);
		handlers.put("620003", this::userInfo);
		handlers.put("620031", this::adverts);
		handlers.put("620055", this::notices);
		handlers.put("620042", this::agreement);
		handlers.put("610097", this::closeAccount);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::exchange);
		new MoneyHandlers(this, data, handlers, http);
		AccountHandlers.register(this);
		http.start();
	}

	/** Starts on 127.0.0.1 (port 0 = a free port), with the data loaded fresh from stubs/data/wallet.json. */
	public static WalletServer start(int port) {
		try {
			return new WalletServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The value for system property wallet.url. */
	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) {
		WalletServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8182);
		System.out.println("wallet server at " + server.baseUrl());
	}

	// ---- transport ----

	private void exchange(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if ("POST".equals(ex.getRequestMethod()) && path.endsWith("/app/request")) {
				String in = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
				if (!in.startsWith("{")) {
					for (String pair : in.split("&")) {
						if (pair.startsWith("requestJson=")) {
							in = URLDecoder.decode(pair.substring(12), "UTF-8");
						}
					}
				}
				reply(ex, 200, "application/json;charset=UTF-8", envelope(in).toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.contains("/img/") && data.getAsJsonObject("pictures").has(last(path))) {
				reply(ex, 200, "image/png", picture(data.getAsJsonObject("pictures").getAsJsonObject(last(path))));
			} else if (path.contains("/notice/") && notice(last(path)) != null) {
				JsonObject n = notice(last(path));
				reply(ex, 200, "text/html;charset=UTF-8", ("<html><head><meta charset=\"UTF-8\"><title>" + s(n, "noticeTitle")
						+ "</title></head><body><h3>" + s(n, "noticeTitle") + "</h3><p>" + s(n, "date") + "</p><p>"
						+ s(n, "content") + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
			} else {
				reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static void reply(HttpExchange ex, int status, String type, byte[] out) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private JsonObject envelope(String in) throws Exception {
		JsonObject req;
		String transId, uuid, body;
		try {
			req = JsonParser.parseString(in).getAsJsonObject();
			JsonObject header = req.getAsJsonObject("header");
			transId = s(header, "transId");
			uuid = s(header.getAsJsonObject("device"), "uuid");
			body = s(req, "body").replace(' ', '+'); // a form field not URL-encoded by the sender turns '+' into ' '
		} catch (Exception e) {
			return answer("10002", "报文格式有误", null, null);
		}
		if ("getRandom".equalsIgnoreCase(transId)) {
			String ckey;
			try {
				Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
						new PKCS8EncodedKeySpec(Base64.getDecoder().decode(RSA_PRIVATE_KEY))));
				ckey = s(JsonParser.parseString(new String(rsa.doFinal(Base64.getMimeDecoder().decode(body)),
						StandardCharsets.UTF_8)).getAsJsonObject(), "ckey");
			} catch (Exception e) {
				return answer("10002", "密钥交换失败", null, null);
			}
			if (ckey.length() != 16) {
				return answer("10002", "客户端密钥长度有误", null, null);
			}
			String rand = randomString(8);
			sessions.put(uuid, new Session(ckey.substring(0, 8) + rand));
			JsonObject out = new JsonObject();
			out.addProperty("random", rand);
			return answer(OK, "交易成功", out, ckey);
		}
		Session session = sessions.get(uuid);
		if (session == null) {
			return answer("10001", "会话已超时，请重新登录", null, null);
		}
		JsonObject in2;
		try {
			in2 = JsonParser.parseString(aes(Cipher.DECRYPT_MODE, body, session.key)).getAsJsonObject();
		} catch (Exception e) {
			return answer("10002", "报文解密失败", null, null);
		}
		if ("others".equals(transId) && session.userId == null) {
			return answer("10001", "登录已超时，请重新登录", null, null);
		}
		String busCode = s(in2, "busCode");
		BiFunction<Session, JsonObject, JsonObject> handler = handlers.get(busCode);
		JsonObject out = handler != null ? handler.apply(session, in2)
				: err("99999", "暂不支持该交易（" + busCode + "）");
		if (!out.has("respCode")) {
			out.addProperty("respCode", OK);
			out.addProperty("respMsg", "交易成功");
		}
		out.addProperty("busCode", busCode);
		out.add("reqSsn", in2.get("reqSsn"));
		return answer(OK, "交易成功", out, session.key);
	}

	private static JsonObject answer(String code, String msg, JsonObject body, String key) throws Exception {
		JsonObject a = new JsonObject();
		a.addProperty("returnCode", code);
		a.addProperty("returnMsg", msg);
		if (body != null) {
			a.addProperty("sendData", aes(Cipher.ENCRYPT_MODE, body.toString(), key));
		}
		return a;
	}

	/** AES/CBC/PKCS5Padding, key = IV = the key's UTF-8 bytes; Base64 text out (encrypt) or in (decrypt). */
	public static String aes(int mode, String text, String key) throws Exception {
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
		return mode == Cipher.ENCRYPT_MODE ? Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)))
				: new String(c.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
	}

	private String randomString(int n) {
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) {
			b.append(chars.charAt(random.nextInt(chars.length())));
		}
		return b.toString();
	}

	private static byte[] picture(JsonObject p) throws IOException {
		int w = p.get("w").getAsInt(), h = p.get("h").getAsInt();
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(Color.decode(s(p, "color")));
		g.fillRect(0, 0, w, h);
		g.setColor(p.has("fg") ? Color.decode(s(p, "fg")) : Color.WHITE);
		JsonArray lines = p.getAsJsonArray("lines");
		int size = Math.min(w / 16, h / (lines.size() + 2));
		Font font = new Font(Font.SANS_SERIF, Font.BOLD, size);
		String text = lines.toString();
		for (Font f : GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()) {
			if (font.canDisplayUpTo(text) < 0) {
				break;
			}
			font = f.canDisplayUpTo(text) < 0 ? f.deriveFont(Font.BOLD, size) : font;
		}
		g.setFont(font);
		for (int i = 0; i < lines.size(); i++) {
			g.drawString(lines.get(i).getAsString(), size, size * (i + 2));
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---- data ----

	static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static String last(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	JsonObject user(String key, String value) {
		for (JsonElement e : data.getAsJsonArray("users")) {
			if (!value.isEmpty() && value.equals(s(e.getAsJsonObject(), key))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject notice(String id) {
		for (JsonElement e : data.getAsJsonArray("notices")) {
			if (id.equals(s(e.getAsJsonObject(), "id"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A business error: respCode/respMsg, also as returnCode/returnMsg, which some screens read from the body. */
	static JsonObject err(String code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("respCode", code);
		o.addProperty("respMsg", msg);
		o.addProperty("returnCode", code);
		o.addProperty("returnMsg", msg);
		return o;
	}

	static JsonObject copy(JsonObject from, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) {
			o.addProperty(k, s(from, k));
		}
		return o;
	}

	// ---- handlers ----

	/** 620051: first login when the user has never logged in. */
	private JsonObject firstLogin(Session session, JsonObject req) {
		JsonObject u = user("moblNo", s(req, "moblNo"));
		if (u == null || "99".equals(s(u, "userStat"))) {
			return err("50003", u == null ? "该手机号尚未注册泰隆宝" : "该账户已注销");
		}
		JsonObject o = new JsonObject();
		o.addProperty("isFristLogin", s(u, "lastLogin").isEmpty() ? "1" : "0");
		return o;
	}

	/** 610093: authorization of the bank's entry: 1 authorized, 0 wallet user not yet authorized, 2 no wallet user. */
	private JsonObject authStat(Session session, JsonObject req) {
		JsonObject u = user("moblNo", s(req, "moblNo"));
		JsonObject o = new JsonObject();
		o.addProperty("authStat", u == null || "99".equals(s(u, "userStat")) ? "2" : "1".equals(s(u, "authStat")) ? "1" : "0");
		return o;
	}

	/** 610088: oprFlag 1 by MD5 login password, 2 the bank's authorized entry (phone, ID type and number). */
	private JsonObject login(Session session, JsonObject req) {
		JsonObject u = user("moblNo", s(req, "moblNo"));
		if (u == null || "99".equals(s(u, "userStat"))) {
			return err("50003", u == null ? "该手机号尚未注册泰隆宝" : "该账户已注销");
		}
		if ("1".equals(s(req, "oprFlag"))) {
			if (!s(req, "loginPwd").equalsIgnoreCase(s(u, "loginPwd"))) {
				return err("50006", "登录密码错误");
			}
		} else if ("2".equals(s(req, "oprFlag"))) {
			if (!s(req, "certType").equals(s(u, "certType")) || !s(req, "certNo").equalsIgnoreCase(s(u, "certNo"))) {
				return err("50007", "证件信息与泰隆宝账户不符，不能授权登录");
			}
			u.addProperty("authStat", "1");
		} else {
			return err("50008", "登录方式有误");
		}
		session.userId = s(u, "userId");
		u.addProperty("lastLogin", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		JsonObject o = copy(u, "userId", "qRcode", "usrRole");
		o.addProperty("latestAppVer", s(data, "appVersion"));
		return o;
	}

	/** 620003: user info by userId (oprFlag 0) or phone (oprFlag 1); another user's gets no balance or ID. */
	private JsonObject userInfo(Session session, JsonObject req) {
		boolean byId = "0".equals(s(req, "oprFlag"));
		JsonObject u = byId ? user("userId", s(req, "userId")) : user("moblNo", s(req, "moblNo"));
		if (u == null) {
			return byId ? err("50025", "账户不存在") : err("50003", "该手机号尚未注册泰隆宝");
		}
		JsonObject o = copy(u, "moblNo", "custName", "relNameStat", "authLevel", "userStat", "usrRole");
		if (s(u, "userId").equals(session.userId)) {
			o = copy(u, "moblNo", "custName", "relNameStat", "authLevel", "userStat", "usrRole", "certType", "certNo",
					"acctBal", "merAuthStat", "merFailResn", "invtCode");
			o.addProperty("isSetSecQue", s(u, "secQaCd").isEmpty() ? "1" : "0");
		}
		return o;
	}

	/** 620031: the pictures of an advert slot. */
	private JsonObject adverts(Session session, JsonObject req) {
		JsonElement list = data.getAsJsonObject("adverts").get(s(req, "advrId"));
		if (list == null) {
			return err("50010", "广告位不存在");
		}
		JsonObject o = new JsonObject();
		o.add("picList", list);
		return o;
	}

	/** 620055: notices, each with the address of its page. */
	private JsonObject notices(Session session, JsonObject req) {
		JsonArray list = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("notices")) {
			JsonObject n = copy(e.getAsJsonObject(), "noticeTitle");
			n.addProperty("url", baseUrl() + "notice/" + s(e.getAsJsonObject(), "id"));
			list.add(n);
		}
		JsonObject o = new JsonObject();
		o.add("noticeList", list);
		return o;
	}

	/** 620042: the pages (pictures) of an agreement or rule text. */
	private JsonObject agreement(Session session, JsonObject req) {
		JsonElement pages = data.getAsJsonObject("agreements").get(s(req, "agrmId"));
		if (pages == null) {
			return err("50011", "协议不存在");
		}
		JsonArray list = new JsonArray();
		for (JsonElement p : pages.getAsJsonArray()) {
			JsonObject pic = new JsonObject();
			pic.add("picId", p);
			list.add(pic);
		}
		JsonObject o = new JsonObject();
		o.add("picList", list);
		return o;
	}

	/** 610097: closes the logged-in user's account (50105 while it holds money or is reported lost) and ends the session. */
	private JsonObject closeAccount(Session session, JsonObject req) {
		JsonObject u = user("userId", s(req, "userId"));
		if (u == null || !s(u, "userId").equals(session.userId)) {
			return err("50025", "账户不存在");
		}
		if ("01".equals(s(u, "userStat"))) {
			return err("50105", "账户已挂失，请解除挂失后再注销");
		}
		if (Long.parseLong(s(u, "acctBal")) > 0) {
			return err("50105", "账户尚有余额，请提现后再注销");
		}
		u.addProperty("userStat", "99");
		session.userId = null;
		JsonObject o = new JsonObject();
		o.addProperty("respCode", OK);
		o.addProperty("respMsg", "注销成功");
		return o;
	}
}
