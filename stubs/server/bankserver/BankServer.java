/*
 * Stand-in for the bank's mobile-banking server: a small working replacement on 127.0.0.1 that
 * speaks the app's protocol (com.gallalin.net, com.gallalin.request.RequestBaseInfo) and answers
 * from stubs/data/bank.json (loaded fresh per start, changed live for the life of the process).
 *
 * POST {base}<any path>: <request messageID="…"><message>HEX</message><key>HEX</key><sign/></request>;
 *   key = DESede.insertBytes(3DES key) (identity), message = DESede/ECB/PKCS5Padding of the
 *   fragment <customerId>…</customerId><trxCode>…</trxCode>…<body fields>. Dispatch on messageID
 *   to one handler each; no handler = an error ec saying so. A closed business (data.closed:
 *   trxCode → em) answers every request of its trxCode with EBLN1111 and that em.
 * Answer (always HTTP 200): <response><message><ec/><em/>…<list type="list"><item>…</item></list>
 *   </message><key></key><sign></sign></response>; ec "0" = success, EBLN1000 = no session.
 * {base}servlet/pictureDownload?message=…&key=…: the 3DES query string's trxCode picks a maker (onPicture).
 * {base}servlet/pictureDownload?…: PNG drawn from data.pictures (imageName, else trxCode); for
 *   imageNames=a|b each PNG as a 4-byte big-endian length + its bytes, in order (Common.updateImage);
 *   the captcha for trxCode=100001&IMEI=….
 * GET {base}<path>: the bank's web page stubs/data/pages/<path>, where there is one.
 * {base}servlet/pictureUpload: multipart, text parts key/message (3DES of a query string) + files.
 * GET {base}<path> registered with serve(): a page or file the app opens or downloads.
 * SMS codes "sent" to a customer go to an outbox (lastSms/lastSmsCode) in place of the phone.
 */
package bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class BankServer {

	/** Computes one answer from the request and the data; throws Fault for an error answer. */
	public interface Handler {
		void handle(Req q, Ans a) throws Exception;
	}

	/** An error answer: ec and em. */
	public static class Fault extends RuntimeException {
		public final String ec;

		public Fault(String ec, String em) {
			super(em);
			this.ec = ec;
		}
	}

	/** A logged-in customer; token is the customerId the app sends back (UserInfo.SSID). */
	public static class Session {
		public final String token;
		public final String appKey;
		public final JsonObject customer;
		/** Device binding or alias unification still due: only those requests and logout go through. */
		public boolean pending;
		long last = System.currentTimeMillis();

		Session(String token, String appKey, JsonObject customer) {
			this.token = token;
			this.appKey = appKey;
			this.customer = customer;
		}
	}

	/** One decrypted request: header and body fields by name ("null" and missing read as ""). */
	public class Req {
		public final String id;
		public final Map<String, String> fields;
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();

		Req(String id, Map<String, String> fields) {
			this.id = id;
			this.fields = fields;
		}

		public String get(String k) {
			String v = fields.get(k);
			return v == null || "null".equals(v) ? "" : v;
		}

		/** The live session of customerId, or the time-out answer. */
		public Session session() {
			Session s = pendingSession();
			if (s.pending) {
				throw new Fault("EBLN1000", "请先完成登录验证");
			}
			return s;
		}

		/** As session(), also while device binding or alias unification is due. */
		public Session pendingSession() {
			Session s = sessions.get(get("customerId"));
			long idle = num(app(), "sessionMinutes", 15) * 60000L;
			if (s == null || System.currentTimeMillis() - s.last > idle) {
				sessions.remove(get("customerId"));
				throw new Fault("EBLN1000", "您的登录已超时，请重新登录");
			}
			s.last = System.currentTimeMillis();
			return s;
		}

		public JsonObject customer() {
			return session().customer;
		}
	}

	/** The answer: message fields in order, then the list items. */
	public static class Ans {
		final Map<String, String> m = new LinkedHashMap<String, String>();
		final List<Map<String, String>> items = new ArrayList<Map<String, String>>();

		public Ans put(String k, Object v) {
			m.put(k, v == null ? "" : v.toString());
			return this;
		}

		public Ans item(Map<String, String> item) {
			items.add(item);
			return this;
		}

		/** An item of every string field of o except passwords. */
		public Ans item(JsonObject o) {
			return item(strings(o));
		}

		/** Items turnPageBeginPos (1-based) … + turnPageShowNum of all, and turnPageTotalNum. */
		public Ans page(Req q, List<JsonObject> all) {
			int from = Math.max(1, parse(q.get("turnPageBeginPos"), 1));
			int n = parse(q.get("turnPageShowNum"), 10);
			for (int i = from - 1; i < all.size() && i < from - 1 + n; i++) {
				item(all.get(i));
			}
			return put("turnPageTotalNum", all.size());
		}

		String xml() {
			StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><message>");
			tags(sb, m);
			if (!items.isEmpty()) {
				sb.append("<list type=\"list\">");
				for (Map<String, String> item : items) {
					tags(sb.append("<item>"), item).append("</item>");
				}
				sb.append("</list>");
			}
			return sb.append("</message><key></key><sign></sign></response>").toString();
		}

		private static StringBuilder tags(StringBuilder sb, Map<String, String> m) {
			for (Map.Entry<String, String> e : m.entrySet()) {
				String v = e.getValue().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
				sb.append('<').append(e.getKey()).append('>').append(v).append("</").append(e.getKey()).append('>');
			}
			return sb;
		}
	}

	private static final Pattern TAG = Pattern.compile("<([A-Za-z_][\\w.:-]*)>(.*?)</\\1>", Pattern.DOTALL);
	private static final Pattern MESSAGE_ID = Pattern.compile("messageID=\"([^\"]*)\"");

	/** All of bank.json, changed in place by the handlers. */
	public final JsonObject data;
	private final HttpServer http;
	/** The port the app connects to, in front of http (see front()). */
	private final ServerSocket front;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private final Map<String, java.util.function.Function<Map<String, String>, byte[]>> pictureMakers = new HashMap<>();
	/** GET paths served: their content type, and their bytes from the query. */
	private final Map<String, String> fileTypes = new HashMap<String, String>();
	private final Map<String, Function<Map<String, String>, byte[]>> files = new HashMap<String, Function<Map<String, String>, byte[]>>();
	final Map<String, Session> sessions = new HashMap<String, Session>();
	/** mobile → texts sent, oldest first; [0] text, [1] code, [2] sequenceNo, [3] sent at (ms). */
	private final Map<String, List<String[]>> outbox = new HashMap<String, List<String[]>>();
	/** IMEI → [code, valid until (ms)] of the captcha last issued to that device. */
	final Map<String, String[]> captchas = new HashMap<String, String[]>();
	final SecureRandom random = new SecureRandom();
	private int sequence;

	private BankServer(int port) throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(
				System.getProperty("bank.data", "stubs/data/bank.json"))), StandardCharsets.UTF_8)).getAsJsonObject();
		CoreHandlers.register(this);
		ElectronicHandlers.register(this);
		WealthHandlers.register(this);
		LifeHandlers.register(this);
		CardlessCashHandlers.register(this);
		BranchHandlers.register(this);
		AAHandlers.register(this);
		LoanHandlers.register(this);
		SdtkHandlers.register(this);
		HomeHandlers.register(this);
		AccountHandlers.register(this);
		TransferHandlers.register(this);
		DepositHandlers.register(this);
		CreditCardHandlers.register(this);
		SecurityHandlers.register(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/tlboxer/", this::exchange);
		http.createContext("/tlboxer/servlet/pictureDownload", this::exchange);
		http.createContext("/tlboxer/servlet/pictureUpload", this::exchange);
		http.setExecutor(pool);
		http.start();
		front = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		pool.execute(this::front);
	}

	/**
	 * The app puts values into its URLs as they are (imageNames=a|b), and the JDK's server answers a request line that is
	 * no URI with 400 before any handler; so each connection comes here first: its requests go on to the server with
	 * such characters of their request line as %XX, the server's answers come back as they are.
	 */
	private void front() {
		while (!front.isClosed()) {
			try {
				Socket app = front.accept(), server = new Socket("127.0.0.1", http.getAddress().getPort());
				pool.execute(() -> requests(app, server));
				pool.execute(() -> {
					try (Socket a = app; Socket b = server) {
						b.getInputStream().transferTo(a.getOutputStream());
					} catch (IOException e) {
						// the other side closed
					}
				});
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	/** The requests of one connection: the request line as above, the headers, the body of its Content-Length. */
	private static void requests(Socket app, Socket server) {
		try {
			java.io.InputStream in = new java.io.BufferedInputStream(app.getInputStream());
			OutputStream out = new java.io.BufferedOutputStream(server.getOutputStream());
			for (String line = line(in, true); !line.isEmpty(); line = line(in, true)) {
				int length = 0;
				for (String header = line; !header.isEmpty(); header = line(in, false)) {
					out.write((header + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
					length = header.regionMatches(true, 0, "Content-Length:", 0, 15) ? Integer.parseInt(header.substring(15).trim()) : length;
					if (header.matches("(?i)transfer-encoding:.*chunked.*")) { // no request of the app's; the rest as it is
						out.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
						in.transferTo(out);
						out.flush();
						return;
					}
				}
				out.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.write(in.readNBytes(length));
				out.flush();
			}
			server.shutdownOutput();
		} catch (IOException e) {
			// the other side closed
		}
	}

	/** A line without its CR LF; in a request line each byte that is no URI's character as %XX. */
	private static String line(java.io.InputStream in, boolean uri) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
			boolean plain = !uri || c == ' ' || c > ' ' && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0;
			line.append(c == '\r' ? "" : plain ? String.valueOf((char) c) : String.format("%%%02X", c));
		}
		return line.toString();
	}

	/** Starts on 127.0.0.1 (port 0 = a free port), with the data loaded fresh from stubs/data/bank.json. */
	public static BankServer start(int port) {
		try {
			return new BankServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return front.getLocalPort();
	}

	/** The value for system property bank.url (Config.url). */
	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/tlboxer/";
	}

	public void stop() {
		try {
			front.close();
		} catch (IOException e) {
			// closed already
		}
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) {
		BankServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8181);
		System.out.println("bank server at " + server.baseUrl());
	}

	/** Adds the maker of the picture that a 3DES-enveloped pictureDownload (message, key) of that trxCode asks for. */
	public void onPicture(String trxCode, java.util.function.Function<Map<String, String>, byte[]> maker) {
		pictureMakers.put(trxCode, maker);
	}

	/** Adds the handler of one message ID (later job handlers register the same way). */
	public void on(String messageId, Handler h) {
		handlers.put(messageId, h);
	}

	/** Serves GET {base}path (a page or file the app opens) as type, its bytes from body on each request. */
	public void serve(String path, String type, Function<Map<String, String>, byte[]> body) {
		fileTypes.put("/tlboxer/" + path, type);
		files.put("/tlboxer/" + path, body);
	}

	/** Ends every session: the next request of a logged-in app gets the time-out answer. */
	public synchronized void endSessions() {
		sessions.clear();
	}

	// ---- SMS outbox ----

	/** The text last sent to mobile, or null. */
	public synchronized String lastSms(String mobile) {
		List<String[]> l = outbox.get(mobile);
		return l == null ? null : l.get(l.size() - 1)[0];
	}

	/** The code in the text last sent to mobile, or null. */
	public synchronized String lastSmsCode(String mobile) {
		List<String[]> l = outbox.get(mobile);
		return l == null ? null : l.get(l.size() - 1)[1];
	}

	/** Sends a fresh 6-digit code to mobile (text = what + the code) and returns its sequence number. */
	public synchronized String sendSms(String mobile, String what) {
		String code = String.format("%06d", random.nextInt(1000000));
		String seq = String.format("%06d", ++sequence);
		String text = what + "验证码：" + code + "（序号" + seq + "），5分钟内有效，请勿泄露。";
		outbox.computeIfAbsent(mobile, k -> new ArrayList<String[]>())
				.add(new String[] { text, code, seq, String.valueOf(System.currentTimeMillis()) });
		return seq;
	}

	/** True when code is the last one sent to mobile, unused and under 5 minutes old; it is used up. */
	public synchronized boolean checkSms(String mobile, String code) {
		List<String[]> l = outbox.get(mobile);
		String[] last = l == null ? null : l.get(l.size() - 1);
		if (last == null || last[1] == null || !last[1].equals(code)
				|| System.currentTimeMillis() - Long.parseLong(last[3]) > 300000) {
			return false;
		}
		last[1] = null;
		return true;
	}

	// ---- data helpers ----

	public JsonObject app() {
		return data.getAsJsonObject("app");
	}

	public List<JsonObject> list(JsonObject o, String name) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		JsonArray a = o == null ? null : o.getAsJsonArray(name);
		if (a != null) {
			for (JsonElement e : a) {
				l.add(e.getAsJsonObject());
			}
		}
		return l;
	}

	/** The customer's account of that number, or null. */
	public JsonObject account(JsonObject customer, String accountNo) {
		for (JsonObject a : list(customer, "accounts")) {
			if (str(a, "accountNo").equals(accountNo)) {
				return a;
			}
		}
		return null;
	}

	public static String str(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static int num(JsonObject o, String k, int dflt) {
		return parse(str(o, k), dflt);
	}

	static int parse(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	public static BigDecimal money(String s) {
		return s.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(s.trim());
	}

	/** Every string field of o, passwords left out. */
	public static Map<String, String> strings(JsonObject o) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			if (!e.getKey().toLowerCase().contains("password") && e.getValue().isJsonPrimitive()
					&& e.getValue().getAsJsonPrimitive().isString()) {
				m.put(e.getKey(), e.getValue().getAsString());
			}
		}
		return m;
	}

	public static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	String token(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		return hex(b);
	}

	// ---- transport ----

	private void exchange(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] in = ex.getRequestBody().readAllBytes();
			if (path.endsWith("servlet/pictureDownload")) {
				byte[] png = picture(query(ex.getRequestURI().getRawQuery()));
				reply(ex, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
			} else if (path.endsWith("servlet/pictureUpload")) {
				reply(ex, 200, "text/xml;charset=UTF-8", upload(ex.getRequestHeaders().getFirst("Content-Type"), in));
			} else if ("GET".equals(ex.getRequestMethod()) && Files.isRegularFile(page(path))) {
				reply(ex, 200, "text/html;charset=UTF-8", Files.readAllBytes(page(path)));
			} else if (files.containsKey(path)) { // the app's page fetch posts an empty body
				reply(ex, 200, fileTypes.get(path), files.get(path).apply(query(ex.getRequestURI().getRawQuery())));
			} else if ("POST".equals(ex.getRequestMethod()) && in.length > 0) {
				reply(ex, 200, "text/xml;charset=UTF-8", answer(new String(in, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
			} else {
				reply(ex, 404, "text/plain", new byte[0]);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", new byte[0]);
		}
	}

	/** The bank's web page of a path under the base: stubs/data/pages/<the path after the base>. */
	private static java.nio.file.Path page(String path) {
		return Paths.get("stubs/data/pages", path.substring("/tlboxer/".length()));
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** The answer XML to one request XML. */
	String answer(String xml) {
		Matcher id = MESSAGE_ID.matcher(xml);
		Map<String, String> outer = fields(xml);
		String message = outer.getOrDefault("message", ""), key = outer.getOrDefault("key", "");
		return dispatch(id.find() ? id.group(1) : "", () -> fields(message.matches("[0-9A-Fa-f]+") && !key.isEmpty()
				? new String(des(unhex(message), unhex(key)), StandardCharsets.UTF_8) : message), null).xml();
	}

	/** Runs the handler of id on the fields that plain gives (decrypted), and returns its answer. */
	private synchronized Ans dispatch(String id, Callable<Map<String, String>> plain, Map<String, byte[]> files) {
		Ans a = new Ans().put("ec", "0").put("em", "交易成功");
		try {
			Map<String, String> f;
			try {
				f = plain.call();
			} catch (Exception e) {
				throw new Fault("EBMB0400", "报文解密失败");
			}
			Req q = new Req(id, f);
			if (files != null) {
				q.files.putAll(files);
			}
			// a closed business (data.closed: trxCode → em) refuses every request of that trxCode
			String closed = str(data.getAsJsonObject("closed"), q.get("trxCode"));
			if (!closed.isEmpty()) {
				throw new Fault("EBLN1111", closed);
			}
			Handler h = handlers.get(id);
			if (h == null) {
				throw new Fault("EBMB0404", "暂不支持该交易（" + id + "）");
			}
			TransferHandlers.carryOut(this); // the pending instructions whose day has come, before the request
			h.handle(q, a);
		} catch (Fault e) {
			a = new Ans().put("ec", e.ec).put("em", e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			a = new Ans().put("ec", "EBMB0500").put("em", "系统繁忙，请稍后再试");
		}
		if (Boolean.getBoolean("bank.log")) {
			System.err.println("bank " + id + " -> " + a.m.get("ec") + " " + a.m.get("em"));
		}
		return a;
	}

	/** Top-level <name>value</name> pairs of an XML fragment, values unescaped. */
	static Map<String, String> fields(String xml) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		Matcher t = TAG.matcher(xml);
		while (t.find()) {
			m.put(t.group(1), t.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
					.replace("&apos;", "'").replace("&amp;", "&"));
		}
		return m;
	}

	/** 3DES decryption as the app's DESede encrypts: DESede/ECB/PKCS5Padding, 16-byte keys as K1K2K1. */
	static byte[] des(byte[] data, byte[] key) throws Exception {
		byte[] k = key;
		if (key.length == 16) {
			k = new byte[24];
			System.arraycopy(key, 0, k, 0, 16);
			System.arraycopy(key, 0, k, 16, 8);
		}
		Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"));
		return c.doFinal(data);
	}

	static byte[] unhex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02X", x));
		}
		return sb.toString();
	}

	static Map<String, String> query(String q) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String pair : q == null ? new String[0] : q.split("&")) {
			int i = pair.indexOf('=');
			try {
				m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			} catch (Exception e) {
				m.put(pair, "");
			}
		}
		return m;
	}

	// ---- pictures ----

	/** Multipart upload: key/message as in the XML envelope (the message a query string), files by part name. */
	private byte[] upload(String contentType, byte[] body) {
		Map<String, String> text = new HashMap<String, String>();
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		String boundary = contentType == null || !contentType.contains("boundary=") ? "\u0000"
				: contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0];
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int i = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(i < 0 ? "" : part.substring(0, i));
			if (name.find()) {
				byte[] content = part.substring(i + 4, Math.max(i + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
				if (part.substring(0, i).contains("filename=")) {
					files.put(name.group(1), content);
				} else {
					text.put(name.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
		}
		return dispatch("pictureUpload", () -> query(new String(des(unhex(text.get("message")), unhex(text.get("key"))),
				StandardCharsets.UTF_8)), files).xml().getBytes(StandardCharsets.UTF_8);
	}

	/** PNG of the captcha, of imageName (else of the trxCode), or the length-prefixed PNGs of imageNames; null if none. */
	synchronized byte[] picture(Map<String, String> p) {
		try {
			if ("100001".equals(p.get("trxCode"))) {
				String[] c = captchas.get(p.get("IMEI"));
				return c == null ? null : png(120, 44, 0xEEF2F7, c[0]);
			}
			if (p.containsKey("message")) {
				Map<String, String> plain;
				try {
					plain = query(new String(des(unhex(p.get("message")), unhex(p.get("key"))), StandardCharsets.UTF_8));
				} catch (Exception e) {
					return null;
				}
				return pictureMakers.getOrDefault(plain.get("trxCode"), x -> null).apply(plain);
			}
			if (p.containsKey("imageNames")) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(bytes);
				for (String name : p.get("imageNames").split("\\|")) {
					byte[] png = picture(name);
					out.writeInt(png == null ? 0 : png.length);
					out.write(png == null ? new byte[0] : png);
				}
				return bytes.toByteArray();
			}
			return picture(p.containsKey("imageName") ? p.get("imageName") : p.get("trxCode"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private byte[] picture(String name) throws IOException {
		JsonObject pic = data.getAsJsonObject("pictures").getAsJsonObject(name == null ? "" : name);
		return pic == null ? null : png(num(pic, "w", 100), num(pic, "h", 100), Integer.parseInt(str(pic, "color").substring(1), 16), "");
	}

	/** 3×5 pixel digits 0-9, rows top-down, 3 bits each. */
	private static final int[] DIGITS = { 0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7249, 0x7BEF, 0x7BCF };

	/** A w×h PNG filled with rgb, the digits of text drawn dark across it. */
	static byte[] png(int w, int h, int rgb, String text) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < w * h; i++) {
			img.setRGB(i % w, i / w, rgb);
		}
		int s = Math.max(1, Math.min(h / 7, w / (4 * Math.max(1, text.length()) + 1)));
		for (int d = 0; d < text.length(); d++) {
			int bits = DIGITS[text.charAt(d) - '0'];
			for (int px = 0; px < 15; px++) {
				if ((bits >> (14 - px) & 1) == 1) {
					for (int i = 0; i < s * s; i++) {
						img.setRGB(s * (1 + 4 * d + px % 3) + i % s, s + s * (px / 3) + i / s, 0x223355);
					}
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
