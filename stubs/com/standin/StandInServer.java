/*
 * Stand-in for the servers of the SDK (account, register, SMS, sign-on, imprest, safety and game-store
 * servers), which are outside this project. It runs on the JDK's built-in HTTP server on this
 * machine, keeps what it is sent (accounts, bindings, real-name data) in memory and answers from
 * it with the reply keys that the SDK reads. Codes that a real server would send by SMS or email are
 * kept here and can be read with sentCode(). Point the SDK at it with the system property
 * sdk.server=http://127.0.0.1:<port>.
 */
package com.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {

	/** One account as the server keeps it. */
	public static class User {
		public final int aid;
		public String name;
		public String alias = "";
		public String pwdHash;
		public String mobile = "";
		public String email = "";
		public String realName = "";
		public String idCard = "";
		public String sessionId = "";
		/** The game roles of the account, each as the role list sends it. */
		public final java.util.List<JSONObject> roles = new java.util.ArrayList<JSONObject>();
		public int balance, bindBalance;
		/** The account's vouchers: detail objects as the voucher list sends them, grouped by voucherName. */
		public final Map<String, JSONArray> vouchers = new java.util.LinkedHashMap<String, JSONArray>();

		User(int aid, String name, String pwdHash) {
			this.aid = aid;
			this.name = name;
			this.pwdHash = pwdHash;
		}
	}

	/** Answers one request: its path, its parameters and the server's state. */
	public interface Handler {
		Object answer(String path, Map<String, String> p) throws Exception;
	}

	/** Values that come percent-encoded in GBK inside the form (BillingEncode.enCode). */
	private static final Set<String> GBK_KEYS = new HashSet<String>(Arrays.asList("account", "userName", "uuid",
			"sessionId", "alias", "username", "name", "loginName", "oldpwd", "newpwd", "model", "imsi", "mobileNo"));

	private final HttpServer server;
	private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
	private final Map<Integer, User> users = new ConcurrentHashMap<Integer, User>();
	private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	/** The access token that the sign-on gave each uid. */
	private final Map<String, String> arkTokens = new ConcurrentHashMap<String, String>();
	/** The orders made: order id to account, amount, game and server. */
	public final Map<String, String> orders = new ConcurrentHashMap<String, String>();
	/** Which account an uplink SMS tied each device uuid to. */
	private final Map<String, Integer> uplinks = new ConcurrentHashMap<String, Integer>();
	/** Flat SDK configuration: one row of name to value, every switch on unless a caller turns it off. */
	public final Map<String, String> config = new ConcurrentHashMap<String, String>();
	private final Random random = new Random();
	private int nextAid = 10001;

	/** A 1x1 grey PNG. */
	private static final byte[] CAPTCHA_PNG = java.util.Base64.getDecoder()
			.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNoaGgAAAMEAYFL09IQAAAAAElFTkSuQmCC");

	public StandInServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		accountEndpoints();
		storeEndpoints();
		files.put("logout_ad.png", CAPTCHA_PNG);
		config.put("activationCode", "1");
		config.put("payOpen", "1");
		config.put("tradeOpen", "1");
		config.put("giftPacksOpen", "1");
		config.put("changeFloatView", "1");
		config.put("collectError", "1");
		config.put("hotLine", "4000000000");
		config.put("activeUrl", baseUrl() + "/active");
		config.put("logoutad", "[{\"picUrl\":\"" + baseUrl() + "/files/logout_ad.png\",\"url\":\"" + baseUrl()
				+ "/ad\",\"isLocal\":\"0\"}]");
		config.put("redPacketId", "77");
	}

	/** Starts a server on a free port, sets sdk.server to it and returns it. */
	public static StandInServer startForSdk() throws IOException {
		StandInServer s = new StandInServer(0);
		s.start();
		System.setProperty("sdk.server", s.baseUrl());
		return s;
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Adds or replaces the answer of a path (the part before any '?', or "path?method=x" for the register server). */
	public void on(String path, Handler handler) {
		handlers.put(path, handler);
	}

	/** The last code sent to a phone number or email address, or null. */
	public String sentCode(String to) {
		return codes.get(to);
	}

	public User user(String name) {
		for (User u : users.values()) {
			if (u.name.equalsIgnoreCase(name) || (!u.alias.isEmpty() && u.alias.equalsIgnoreCase(name))
					|| (!u.mobile.isEmpty() && u.mobile.equals(name)))
				return u;
		}
		return null;
	}

	public User user(int aid) {
		return users.get(aid);
	}

	public synchronized User addUser(String name, String password) {
		User u = new User(nextAid++, name, md5(password));
		users.put(u.aid, u);
		return u;
	}

	// ---- HTTP ----

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> p = new HashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), p);
		byte[] body = read(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type == null || type.startsWith("application/x-www-form-urlencoded"))
			parse(new String(body, "UTF-8"), p);
		Handler handler = p.containsKey("method") ? handlers.get(path + "?method=" + p.get("method")) : null;
		if (handler == null)
			handler = handlers.get(path);
		if (handler == null) {
			for (Map.Entry<String, Handler> e : handlers.entrySet()) {
				if (e.getKey().endsWith("*") && path.startsWith(e.getKey().substring(0, e.getKey().length() - 1)))
					handler = e.getValue();
			}
		}
		int status = 200;
		String reply;
		Object answer = null;
		try {
			answer = handler == null ? null : handler.answer(path, p);
			if (answer == null) {
				status = 404;
				reply = "{\"code\":404,\"message\":\"no such endpoint\"}";
			} else {
				reply = answer instanceof byte[] ? "<" + ((byte[]) answer).length + " bytes>" : answer.toString();
			}
		} catch (Exception e) {
			status = 500;
			reply = "{\"code\":500,\"message\":\"" + e + "\"}";
		}
		System.out.println("[stand-in server] " + exchange.getRequestMethod() + " " + path + " -> " + reply);
		byte[] out = reply.getBytes("UTF-8");
		if (answer instanceof byte[])
			out = (byte[]) answer;
		if (path.equals("/Captcha.jpg")) {
			// The captcha as a picture: a small grey image; whether one is needed is in the header.
			exchange.getResponseHeaders().add("show_" + p.get("asid") + "_" + p.get("asty"), cardCaptcha ? "0" : "1");
			out = CAPTCHA_PNG;
		}
		exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, out.length);
		try (OutputStream o = exchange.getResponseBody()) {
			o.write(out);
		}
	}

	private static void parse(String form, Map<String, String> into) throws IOException {
		if (form == null || form.isEmpty())
			return;
		for (String part : form.split("&")) {
			int eq = part.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8");
			if (GBK_KEYS.contains(key) && value.contains("%"))
				value = URLDecoder.decode(value, "GBK");
			into.put(key, value);
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	// ---- helpers ----

	/** Upper-case hex MD5 of the text's UTF-8 bytes, as the account service hashes passwords. */
	public static String md5(String text) {
		return md5Hex(text.getBytes(java.nio.charset.StandardCharsets.UTF_8)).toUpperCase();
	}

	public static JSONObject reply(int code, String message) throws Exception {
		return new JSONObject().put("code", code).put("msgcode", code).put("message", message);
	}

	private static JSONObject ok(String message) throws Exception {
		return reply(1, message);
	}

	/** Makes a code, keeps it for the phone number or email and answers as a sent code. */
	private JSONObject sendCode(String to) throws Exception {
		if (to == null || to.isEmpty())
			return reply(2, "手机号或邮箱不能为空");
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(to, code);
		return ok("验证码已发送");
	}

	private boolean codeMatches(String to, String code) {
		return to != null && code != null && code.equals(codes.get(to));
	}

	private User loggedIn(Map<String, String> p) {
		try {
			User u = userByAid(p.get("aid"));
			if (u != null && p.containsKey("sessionId") && !u.sessionId.equals(p.get("sessionId")))
				return null;
			return u;
		} catch (Exception e) {
			return null;
		}
	}

	/** A login reply: the account's ids and a new session. */
	public JSONObject login(User u) throws Exception {
		u.sessionId = "S" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		return ok("登录成功").put("aid", u.aid).put("uid", String.valueOf(u.aid)).put("account", u.name)
				.put("alias", u.alias).put("sessionId", u.sessionId).put("nickName", u.name);
	}

	private User register(String name, String pwdHash) {
		if (user(name) != null)
			return null;
		synchronized (this) {
			User u = new User(nextAid++, name, pwdHash);
			users.put(u.aid, u);
			return u;
		}
	}

	private JSONObject registered(User u, String password) throws Exception {
		if (u == null)
			return reply(1002, "账号已存在");
		JSONObject r = ok("注册成功").put("aid", u.aid).put("account", u.name);
		return password == null ? r : r.put("pwd", password);
	}

	/** Whether the text is a number above 0. */
	private static boolean positive(String amount) {
		try {
			return Double.parseDouble(amount) > 0;
		} catch (Exception e) {
			return false;
		}
	}

	private String mask(String mobile) {
		return mobile.length() < 7 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(7);
	}

	/** A game card that pays: its password and the value it credits to the account's balance. */
	public static class GameCard {
		final String password;
		final int value;

		public GameCard(String password, int value) {
			this.password = password;
			this.value = value;
		}
	}

	/** Game cards that pay, by number; a card pays once. */
	public final Map<String, GameCard> gameCards = new ConcurrentHashMap<String, GameCard>();
	/** Whether the game-card server asks for a captcha. */
	public volatile boolean cardCaptcha = true;
	private final Map<String, String> captchas = new ConcurrentHashMap<String, String>();

	/** The captcha shown to the card payer with this random id (a real server shows it as a picture). */
	public String captcha(String random) {
		return captchas.get(random);
	}

	/** The number one-key login SMS go to. */
	public static final String UPLINK_NUMBER = "1069000000";

	/**
	 * An SMS that reached the service's number: "SWA#uuid" or "TSWA#uuid" ties the device uuid to
	 * the sender phone's account, which is made when there is none.
	 */
	public synchronized void smsReceived(String fromPhone, String text) throws Exception {
		int hash = text.indexOf('#');
		if (hash < 0)
			return;
		String uuid = URLDecoder.decode(text.substring(hash + 1), "GBK");
		User u = user(fromPhone);
		if (u == null) {
			u = register(fromPhone, md5(Long.toString(random.nextLong())));
			u.mobile = fromPhone;
		}
		uplinks.put(uuid, u.aid);
	}

	private User userByAid(String aid) {
		try {
			return users.get(Integer.parseInt(aid));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The account a store-platform request's nUserId and cIdentity name, or null when the session is not its own. */
	private User storeUser(Map<String, String> p) {
		try {
			User u = users.get(Integer.parseInt(p.get("nUserId")));
			return u != null && !u.sessionId.isEmpty() && u.sessionId.equals(p.get("cIdentity")) ? u : null;
		} catch (Exception e) {
			return null;
		}
	}

	private static JSONObject store(int code, String msg) throws Exception {
		return new JSONObject().put("code", code).put("msg", msg);
	}

	private static final String STORE = "/store/platform/sdk/user";

	/** The voucher names a purchase chose: its comma-separated cVoucherNames. */
	private static java.util.List<String> chosen(String names) {
		return Arrays.asList(names == null ? new String[0] : names.split(","));
	}

	/** The price of a purchase after the chosen vouchers, with the balance vouchers that offset it. */
	private static int[] priceAfterVouchers(User u, int price, java.util.List<String> chosen) throws Exception {
		double rate = 0;
		int offset = 0;
		for (JSONArray group : u.vouchers.values()) {
			for (int i = 0; i < group.length(); i++) {
				JSONObject v = group.getJSONObject(i);
				if (!chosen.contains(v.optString("cVoucherName")))
					continue;
				String type = v.optString("cType");
				if ("2".equals(type))
					price -= Integer.parseInt(v.getString("iAmount"));
				else if ("3".equals(type))
					rate = Double.parseDouble(v.getString("dDiscount"));
				else if (!"".equals(type))
					offset += Integer.parseInt(v.getString("iBalance"));
			}
		}
		if (rate > 0)
			price = (int) Math.floor(price * rate);
		return new int[] { price, offset };
	}

	/** The feedback received: its parameters. */
	public final java.util.List<String> feedback = new java.util.concurrent.CopyOnWriteArrayList<String>();

	/**
	 * Uses up the chosen vouchers of a paid purchase: amount and discount vouchers are gone, and
	 * balance vouchers pay what they can of {@code due}, each gone once empty.
	 */
	private static void useVouchers(User u, java.util.List<String> chosen, int due) throws Exception {
		for (java.util.Iterator<JSONArray> groups = u.vouchers.values().iterator(); groups.hasNext();) {
			JSONArray group = groups.next();
			for (int i = group.length() - 1; i >= 0; i--) {
				JSONObject v = group.getJSONObject(i);
				if (!chosen.contains(v.optString("cVoucherName")))
					continue;
				if (!"2".equals(v.optString("cType")) && !"3".equals(v.optString("cType"))) {
					int balance = Integer.parseInt(v.getString("iBalance"));
					int used = Math.min(balance, due);
					due -= used;
					v.put("iBalance", String.valueOf(balance - used));
					if (balance > used)
						continue;
				}
				group.remove(i);
			}
			if (group.length() == 0)
				groups.remove();
		}
	}

	/** The game-data uploads received: the path's last part and its parameters. */
	public final java.util.List<String> uploads = new java.util.concurrent.CopyOnWriteArrayList<String>();

	private void uploadEndpoints() {
		on("/store/platform/sdk/extend/user/*", (path, p) -> {
			if (storeUser(p) == null)
				return store(1008, "登录已失效");
			uploads.add(path.substring("/store/platform/sdk/extend/user/".length()) + " " + new java.util.TreeMap<String, String>(p));
			return store(0, "");
		});
	}

	/** Notices of the game, each a row of name to value as the notice list sends it; "read" and "award" are per server here. */
	public final java.util.List<Map<String, String>> notices = new java.util.concurrent.CopyOnWriteArrayList<Map<String, String>>();
	/** The gift packs' pack list item of each app id, and the codes of the gifts claimed, by gift id. */
	public final Map<String, JSONObject> giftPacks = new ConcurrentHashMap<String, JSONObject>();
	public final Map<String, String> claimedGifts = new ConcurrentHashMap<String, String>();
	/** Files the server hands out (update packages, patches), by name under /files/. */
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	/** The patch-list rows: name to value, one map per app. */
	public final java.util.List<Map<String, String>> patches = new java.util.concurrent.CopyOnWriteArrayList<Map<String, String>>();

	/** Lower-case hex MD5 of bytes, as the update's checks compare them. */
	public static String md5Hex(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data))
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Offers an update of the app from {@code oldApk} to {@code newApk}: the full package and a bsdiff patch between them. */
	public void offerUpdate(String packageName, String version, byte[] oldApk, byte[] newApk) throws Exception {
		java.io.ByteArrayOutputStream patch = new java.io.ByteArrayOutputStream();
		io.sigpipe.jbsdiff.Diff.diff(oldApk, newApk, patch);
		files.put("update.apk", newApk);
		files.put("update.patch", patch.toByteArray());
		Map<String, String> row = new java.util.LinkedHashMap<String, String>();
		row.put("sAppName", "DragonRevoltOL");
		row.put("cPackage", packageName);
		row.put("cVersionName", version);
		row.put("cUpdate", "1");
		row.put("cPatch", "1");
		row.put("cDownloadUrl", baseUrl() + "/files/update.apk");
		row.put("cMd5", md5Hex(newApk));
		row.put("cPreMd5", md5Hex(oldApk));
		row.put("cDiffUrl", baseUrl() + "/files/update.patch");
		row.put("cDiffMd5", md5Hex(patch.toByteArray()));
		patches.add(row);
	}

	private static JSONObject rows(java.util.List<Map<String, String>> list, String... header) throws Exception {
		JSONArray data = new JSONArray();
		for (Map<String, String> row : list) {
			JSONArray r = new JSONArray();
			for (String h : header)
				r.put(row.getOrDefault(h, ""));
			data.put(r);
		}
		return new JSONObject().put("header", new JSONArray(Arrays.asList(header))).put("data", data);
	}

	private static final String[] NOTICE_HEADER = { "nAnnouncementId", "sTitle", "sContent", "dCreate", "read", "cArticleType",
			"award", "cCdkey", "sSignature", "dEffectTime" };

	private Map<String, String> notice(String id) {
		for (Map<String, String> n : notices)
			if (n.get("nAnnouncementId").equals(id))
				return n;
		return null;
	}

	private void extrasEndpoints() {
		String notice = "/store/platform/announcement/user";
		on(notice + "/list/v1", (path, p) -> storeUser(p) == null ? store(1008, "登录已失效")
				: store(0, "").put("list", rows(notices, NOTICE_HEADER)));
		on(notice + "/num/v1", (path, p) -> {
			int unread = 0;
			for (Map<String, String> n : notices)
				unread += "true".equals(n.get("read")) ? 0 : 1;
			return store(0, "").put("val", unread);
		});
		on(notice + "/detail", (path, p) -> {
			Map<String, String> n = notice(p.get("nAnnouncementId"));
			if (n != null)
				n.put("read", "true");
			return store(0, "");
		});
		on(notice + "/award", (path, p) -> {
			Map<String, String> n = notice(p.get("iAnnouncementId"));
			if (n == null || "true".equals(n.get("award")))
				return store(2, "已领取");
			n.put("award", "true");
			String key = "CDK-" + p.get("iAnnouncementId") + "-" + p.get("nUserId");
			n.put("cCdkey", key);
			return store(0, "").put("val", key);
		});
		on("/cms/freestore/platform/activity/sdkPackage/*", (path, p) -> {
			String appId = path.replaceAll(".*sdkPackList_(\\d+)\\.json", "$1");
			JSONObject item = giftPacks.get(appId);
			return store(0, "").put("item", item == null ? new JSONObject() : item);
		});
		on("/store/platform/article/user/spree", (path, p) -> {
			String gift = p.get("iSId");
			if (claimedGifts.containsKey(gift))
				return store(6018, "已领取");
			String key = "GIFT-" + gift + "-" + p.get("nUserId");
			claimedGifts.put(gift, key);
			return store(0, "").put("item", key);
		});
		on("/store/platform/article/user/app/spree/list", (path, p) -> {
			java.util.List<Map<String, String>> list = new java.util.ArrayList<Map<String, String>>();
			for (Map.Entry<String, String> e : claimedGifts.entrySet()) {
				Map<String, String> row = new HashMap<String, String>();
				row.put("iArticleId", e.getKey());
				row.put("cCdkey", e.getValue());
				list.add(row);
			}
			return store(0, "").put("list", rows(list, "iArticleId", "cCdkey"));
		});
		on("/store/platform/app/ad/stat", (path, p) -> store(0, ""));
		on("/store/platform/app/user/download", (path, p) -> store(0, ""));
		on("/store/platform/activity/user/redpacket/code", (path, p) -> {
			User u = storeUser(p);
			if (u == null)
				return store(1008, "登录已失效");
			return store(0, "").put("item", new JSONObject().put("activityId", p.get("iActivityId")).put("orderId", p.get("nOrderId"))
					.put("userId", String.valueOf(u.aid)).put("shareTitle", "红包").put("shareUrl", baseUrl() + "/redpacket")
					.put("sharePic", baseUrl() + "/files/redpacket.png").put("sharelogo", baseUrl() + "/files/redpacket_icon.png")
					.put("totalNum", 10).put("totalAmount", 100).put("content", "分享红包给好友"));
		});
		on("/store/platform/app/patch/list", (path, p) -> store(0, "").put("list", rows(patches, "sAppName", "cPackage",
				"cVersionName", "cUpdate", "cPatch", "cDownloadUrl", "cMd5", "cPreMd5", "cDiffUrl", "cDiffMd5")));
		on("/files/*", (path, p) -> files.get(path.substring("/files/".length())));
	}

	private void payEndpoints() {
		on(STORE + "/voucher/list/v3", (path, p) -> {
			User u = storeUser(p);
			if (u == null)
				return store(1008, "登录已失效");
			JSONArray data = new JSONArray().put(new JSONArray().put("余额").put(new JSONArray().put(new JSONObject()
					.put("cType", "").put("iBalance", String.valueOf(u.balance)).put("cVoucherName", "balance")
					.put("sVoucherName", "余额").put("cIsSms", "0").put("iVoucherId", ""))));
			for (Map.Entry<String, JSONArray> group : u.vouchers.entrySet())
				data.put(new JSONArray().put(group.getKey()).put(group.getValue()));
			return store(0, "").put("val", u.mobile)
					.put("list", new JSONObject().put("header", new JSONArray().put("voucherName").put("list")).put("data", data));
		});
		on("/store/platform/center/phone/sms", (path, p) -> {
			User u = storeUser(p);
			if (u == null)
				return store(1008, "登录已失效");
			sendCode(p.get("nPhoneNum"));
			return store(0, "验证码已发送");
		});
		on(STORE + "/deduct/v3", (path, p) -> {
			User u = storeUser(p);
			if (u == null)
				return store(1008, "登录已失效");
			java.util.List<String> chosen = chosen(p.get("cVoucherNames"));
			for (JSONArray group : u.vouchers.values())
				for (int i = 0; i < group.length(); i++) {
					JSONObject v = group.getJSONObject(i);
					if ("1".equals(v.optString("cIsSms")) && chosen.contains(v.optString("cVoucherName"))
							&& !codeMatches(u.mobile, p.get("cSmsCode")))
						return store(21, "短信验证码错误");
				}
			int money = Integer.parseInt(p.get("iOrderMoney"));
			if (money <= 0)
				return store(2, "金额不正确");
			int[] due = priceAfterVouchers(u, money, chosen);
			int fromBalance = Math.max(0, due[0] - due[1]);
			String orderId = "D" + System.nanoTime();
			if (fromBalance > u.balance)
				return store(5112, "余额不足").put("item", new JSONObject().put("cOrderId", orderId).put("iDiffCurrency", fromBalance - u.balance));
			u.balance -= fromBalance;
			useVouchers(u, chosen, Math.max(0, due[0]));
			return store(0, "支付成功").put("item", new JSONObject().put("cOrderId", orderId));
		});
		on("/app/*", (path, p) -> {
			if (path.endsWith("/order/create")) {
				User u = user(p.get("passport"));
				if (u == null)
					return reply(1008, "账号不存在");
				if (!positive(p.get("amount")))
					return reply(2, "金额不正确");
				return ok("").put("paymentParams", new JSONObject().put("sign", md5(p.get("amount") + u.aid))
						.put("clientip", "127.0.0.1").put("orderno", "P" + System.nanoTime()).put("money", p.get("amount"))
						.put("aid", String.valueOf(u.aid)).put("gameid", p.get("gameId")).put("ext", p.get("extend"))
						.put("merchantid", "1").put("mode", "0").put("productname", p.get("productName"))
						.put("backendurl", baseUrl() + "/payment/notify"));
			}
			if (path.endsWith("/ext/wncard")) {
				String random = p.get("random");
				if (cardCaptcha && (captchas.get(random) == null || !captchas.get(random).equalsIgnoreCase(p.get("captchaValue"))))
					return new JSONObject().put("msgcode", "13105").put("message", "验证码错误");
				GameCard card = gameCards.get(p.get("cardNo"));
				User u = user(p.get("passport"));
				if (card == null || !card.password.equals(p.get("cardPassword")))
					return new JSONObject().put("msgcode", "14101").put("message", "卡号或密码错误");
				if (u == null)
					return new JSONObject().put("msgcode", "1008").put("message", "账号不存在");
				gameCards.remove(p.get("cardNo"));
				u.balance += card.value;
				return new JSONObject().put("msgcode", "1").put("message", "充值成功");
			}
			return null;
		});
		on("/payment/params", (path, p) -> {
			int platform = Integer.parseInt(p.get("platformid"));
			JSONObject params = new JSONObject();
			String web = null;
			if (platform == 2002)
				params.put("source", "order_no=" + p.get("orderno") + "&total=" + p.get("money"));
			else if (platform == 2005 || platform == 2031)
				params.put("tn", "TN" + p.get("orderno"));
			else if (platform == 2003 || platform == 2013)
				params.put("appid", "wx-stand-in").put("partnerid", "1").put("prepayid", "PP" + p.get("orderno"))
						.put("noncestr", "n").put("timestamp", "0").put("sign", md5(p.get("orderno")));
			else if (platform == 2036)
				web = new JSONObject().put("mode", "sandbox").put("clientId", "stand-in").put("currency", "USD").toString();
			else
				web = baseUrl() + "/payment/web?orderno=" + p.get("orderno");
			JSONObject r = ok("").put("orderPaymentParams", params.toString());
			return web == null ? r : r.put("webPayUrl", web);
		});
		// Every PayPal verification is answered as unpaid here, whatever nonce or order comes in,
		// so no PayPal purchase ever completes. A real payment check confirms a payment that went
		// through.
		on("/payment/paypal/verify", (path, p) -> reply(2, "未支付"));
		on("/Captcha.jpg", (path, p) -> {
			String code = Integer.toString(1000 + random.nextInt(9000));
			captchas.put(p.get("accountid"), code);
			return code;
		});
	}

	private void storeEndpoints() {
		extrasEndpoints();
		payEndpoints();
		uploadEndpoints();
		on(STORE + "/role", (path, p) -> {
			User u = storeUser(p);
			if (u == null)
				return store(1008, "登录已失效");
			return store(0, "").put("list", new JSONArray(u.roles));
		});
		on(STORE + "/role/identity", (path, p) -> {
			User u = storeUser(p);
			if (u == null)
				return store(1008, "登录已失效");
			for (JSONObject role : u.roles) {
				if (role.optString("nRoleUserId").equals(p.get("nRoleUserId")))
					return store(0, "").put("identity", new JSONArray().put(role.getString("nRoleUserId")).put(u.sessionId));
			}
			return store(2, "角色不存在");
		});
		on(STORE + "/login", (path, p) -> storeUser(p) == null ? store(1008, "登录已失效") : store(0, "登录成功"));
		on(STORE + "/balance", (path, p) -> {
			User u = storeUser(p);
			return u == null ? store(1008, "登录已失效")
					: store(0, "").put("balance", u.balance).put("bindBalance", u.bindBalance);
		});
		on(STORE + "/feedback", (path, p) -> {
			if (storeUser(p) == null)
				return store(1008, "登录已失效");
			feedback.add(new java.util.TreeMap<String, String>(p).toString());
			return store(0, "已提交");
		});
		on("/store/platform/sdk/stat/collect", (path, p) -> store(0, ""));
		on("/store/platform/sdk/config", (path, p) -> {
			JSONArray header = new JSONArray(), row = new JSONArray();
			for (Map.Entry<String, String> e : config.entrySet()) {
				header.put(e.getKey());
				row.put(e.getValue());
			}
			return store(0, "").put("val", true)
					.put("list", new JSONObject().put("header", header).put("data", new JSONArray().put(row)));
		});
		on("/appSpace/*", (path, p) -> store(0, "").put("item", new JSONObject().put("cSource", "1")));
		on("/store/platform/activity/order/copy", (path, p) -> store(-1, "当前订单不在活动范围内"));

		// one-key login by uplink SMS and by the SIM
		on("/fbi/passport/oneKeyToLogin/query.do", (path, p) -> ok("").put("mobile", UPLINK_NUMBER));
		on("/fbi/passport/oneKeyToLogin/pre.do", (path, p) -> {
			Integer aid = uplinks.get(p.get("uuid"));
			return aid == null ? reply(13120, "尚未收到短信") : ok("").put("aid", aid);
		});
		on("/passport/oneKeyToLogin.do", (path, p) -> {
			Integer aid = uplinks.get(p.get("uuid"));
			if (aid == null || !aid.toString().equals(p.get("aid")))
				return reply(13120, "一键登录失败");
			return login(users.get(aid));
		});
		on("/fbi/passport/oneKeyToLogin/queryImsi.do", (path, p) -> ok(""));
		on("/fbi/passport/oneKeyToLogin/loginb.do", (path, p) -> {
			for (User u : users.values()) {
				if (!u.mobile.isEmpty() && md5(u.mobile).equalsIgnoreCase(p.get("mobileNo")))
					return login(u);
			}
			return reply(13120, "一键登录失败");
		});
	}

	// ---- account service ----

	private void accountEndpoints() {
		// register server
		on("/ws/register.do?method=checkPassport", (path, p) -> user(p.get("userName")) == null ? ok("账号可用")
				: reply(1002, "账号已存在"));
		on("/ws/register.do?method=sdoRegisterPassport",
				(path, p) -> registered(register(p.get("userName"), md5(p.get("pwd"))), null));
		on("/ws/register.do?method=sendRegisterSms", (path, p) -> sendCode(p.get("mobile")));
		on("/ws/register.do?method=sdoMobileRegisterPassport", (path, p) -> codeMatches(p.get("userName"),
				p.get("smsCode")) ? registered(register(p.get("userName"), md5(p.get("pwd"))), null)
						: reply(13105, "验证码错误"));
		on("/ws/register.do?method=randomRegister", (path, p) -> {
			String password = Integer.toString(100000 + random.nextInt(900000));
			return registered(register("WN" + (nextAid + random.nextInt(1000)), md5(password)), password);
		});
		on("/ws/register.do?method=oneKeyRegister", (path, p) -> {
			String password = Integer.toString(100000 + random.nextInt(900000));
			User u = register(p.get("mobile"), md5(password));
			if (u != null)
				u.mobile = p.get("mobile");
			return registered(u, password);
		});
		on("/ws/register.do?method=sequenceName", (path, p) -> ok("").put("account", "snail" + nextAid));

		// login and logout
		on("/passport/generalLogin.do", (path, p) -> {
			User u = user(p.get("account"));
			if (u == null || !u.pwdHash.equalsIgnoreCase(p.get("pwd")))
				return reply(1083, "账号或密码错误");
			return login(u);
		});
		on("/passport/safeLogin.do", handlers.get("/passport/generalLogin.do"));
		on("/passport/safeLoginVerify.do", (path, p) -> ok(""));
		on("/passport/oneKeyToLogout.do", (path, p) -> {
			User u = loggedIn(p);
			if (u != null)
				u.sessionId = "";
			return ok("已退出");
		});
		on("/fbi/passport/oneKeyToLogin/sendSMSCode.do", (path, p) -> sendCode(p.get("mobileNo")));
		on("/fbi/passport/oneKeyToLogin/login.do", (path, p) -> {
			String mobile = p.get("mobileNo");
			if (!codeMatches(mobile, p.get("smsCode")))
				return reply(13105, "验证码错误");
			User u = user(mobile);
			if (u == null) {
				u = register(mobile, md5(Long.toString(random.nextLong())));
				u.mobile = mobile;
			}
			return login(u);
		});
		on("/ark/login.do", (path, p) -> {
			User u = user(p.get("account"));
			if (u == null || !u.pwdHash.equalsIgnoreCase(p.get("pwd")))
				return reply(1083, "账号或密码错误");
			String token = "AT" + Long.toHexString(random.nextLong());
			arkTokens.put(String.valueOf(u.aid), token);
			return ok("").put("uid", String.valueOf(u.aid)).put("accessToken", token);
		});
		on("/ark/requestST.do", (path, p) -> p.get("accessToken") != null && p.get("accessToken").equals(arkTokens.get(p.get("uid")))
				? ok("").put("st", "ST-" + p.get("uid") + "-" + p.get("areaId")) : reply(1008, "登录已失效"));

		// bind info, phone and email
		on("/passport/login/getValidateInfo.do", (path, p) -> {
			User u = loggedIn(p);
			if (u == null)
				return reply(1008, "登录已失效");
			return ok("").put("info", new JSONObject().put("isEmailAuthed", u.email.isEmpty() ? 0 : 1)
					.put("email", u.email).put("isMobileAuthed", u.mobile.isEmpty() ? 0 : 1).put("mobile", u.mobile));
		});
		on("/passport/login/mobileAuth.do", (path, p) -> {
			User u = loggedIn(p);
			if (u == null)
				return reply(1008, "登录已失效");
			if ("1".equals(p.get("type")))
				return sendCode(p.get("mobile"));
			if (!codeMatches(p.get("mobile"), p.get("validateCode")))
				return reply(13105, "验证码错误");
			u.mobile = p.get("mobile");
			return ok("绑定成功");
		});
		on("/fbi/passport/sendMobileCode.do", (path, p) -> sendCode(p.get("mobile")));
		on("/fbi/passport/authMobileCode.do", (path, p) -> codeMatches(p.get("mobile"), p.get("validateCode"))
				? ok("验证成功") : reply(13105, "验证码错误"));
		on("/fbi/passport/binding/mobile.do", (path, p) -> {
			User u = loggedIn(p);
			if (u == null)
				return reply(1008, "登录已失效");
			if ("2".equals(p.get("type")) && !codeMatches(p.get("mobile"), p.get("validateCode")))
				return reply(13105, "验证码错误");
			u.mobile = p.get("mobile");
			return ok("绑定成功");
		});
		on("/passport/login/emailAuth.do", (path, p) -> {
			User u = loggedIn(p);
			if (u == null)
				return reply(1008, "登录已失效");
			if ("1".equals(p.get("type")))
				return sendCode(p.get("email")).put("sessionId", u.sessionId);
			if (!codeMatches(p.get("email"), p.get("validateCode")))
				return reply(13105, "验证码错误");
			u.email = p.get("email");
			return ok("绑定成功").put("sessionId", u.sessionId);
		});
		on("/passport/update/sendUpdateMobileCode.do", (path, p) -> sendCode(p.get("mobileNo")));
		on("/passport/update/validOldMobile.do", (path, p) -> codeMatches(p.get("mobileNo"), p.get("smscode"))
				? ok("验证成功") : reply(13105, "验证码错误"));
		on("/passport/update/sendNewMobileCode.do", (path, p) -> sendCode(p.get("mobileNo")));
		on("/passport/update/updateMobile.do", (path, p) -> {
			User u = loggedIn(p);
			if (u == null)
				return reply(1008, "登录已失效");
			if (!codeMatches(p.get("newMobile"), p.get("newMobileCode")))
				return reply(13105, "验证码错误");
			u.mobile = p.get("newMobile");
			return ok("修改成功");
		});
		on("/passport/update/sendOldEmailCode.do", (path, p) -> {
			User u = loggedIn(p);
			return u == null ? reply(1008, "登录已失效") : sendCode(u.email);
		});
		on("/passport/update/validOldEmail.do", (path, p) -> {
			User u = loggedIn(p);
			return u != null && codeMatches(u.email, p.get("code")) ? ok("验证成功") : reply(13105, "验证码错误");
		});
		on("/passport/update/sendNewEmailCode.do", (path, p) -> sendCode(p.get("email")));
		on("/passport/update/updateEmail.do", (path, p) -> {
			User u = loggedIn(p);
			if (u == null || !codeMatches(p.get("email"), p.get("code")))
				return reply(13105, "验证码错误");
			u.email = p.get("email");
			return ok("修改成功");
		});
		on("/passport/update/bindAliase.do", (path, p) -> {
			User u = loggedIn(p);
			if (u == null)
				return reply(1008, "登录已失效");
			if (user(p.get("alias")) != null)
				return reply(1002, "账号已存在");
			u.alias = p.get("alias");
			u.pwdHash = p.get("pwd");
			return ok("绑定成功");
		});
		on("/passport/update/bindMobileAliase.do", (path, p) -> {
			User u = loggedIn(p);
			if (u == null || !codeMatches(p.get("mobile"), p.get("code")))
				return reply(13105, "验证码错误");
			u.mobile = p.get("mobile");
			u.pwdHash = p.get("newpwd");
			return ok("绑定成功");
		});

		// passwords
		on("/passport/login/updatePwd.do", (path, p) -> {
			User u = loggedIn(p);
			if (u == null)
				return reply(1008, "登录已失效");
			if (!u.pwdHash.equalsIgnoreCase(p.get("oldpwd")))
				return reply(1083, "原密码错误");
			u.pwdHash = p.get("newpwd");
			return ok("修改成功");
		});
		on("/passport/forget/queryMobile.do", (path, p) -> {
			User u = user(p.get("account"));
			return u == null || u.mobile.isEmpty() ? reply(14101, "账号未绑定手机")
					: ok("").put("mobile", mask(u.mobile));
		});
		on("/passport/forget/queryEmail.do", (path, p) -> {
			User u = user(p.get("account"));
			return u == null || u.email.isEmpty() ? reply(14101, "账号未绑定邮箱") : ok("").put("email", u.email);
		});
		on("/passport/forget/sendMobileCode.do", (path, p) -> {
			User u = user(p.get("account"));
			return u == null || u.mobile.isEmpty() ? reply(14101, "账号未绑定手机") : sendCode(u.mobile);
		});
		on("/passport/forget/sendEmailCode.do", (path, p) -> {
			User u = user(p.get("account"));
			return u == null || u.email.isEmpty() ? reply(14101, "账号未绑定邮箱") : sendCode(u.email);
		});
		Handler reset = (path, p) -> {
			User u = user(p.get("account"));
			String to = u == null ? null : path.endsWith("resetByMobile.do") ? u.mobile : u.email;
			if (!codeMatches(to, p.get("code")))
				return reply(13105, "验证码错误");
			u.pwdHash = p.get("pwd");
			return ok("密码已重置");
		};
		on("/passport/forget/resetByMobile.do", reset);
		on("/passport/forget/resetByEmail.do", reset);
		on("/passport/friends/getPhone.do", (path, p) -> ok("").put("list", new JSONArray()));
		on("/passport/friends/sendPhone.do", (path, p) -> ok("已发送"));

		// real-name, anti-addiction and the activation gate
		on("/passport/certification/open.do", (path, p) -> ok("").put("isOpen", 1));
		on("/passport/certification/openForce.do", (path, p) -> ok("").put("isOpen", 1));
		on("/passport/certification/query.do", (path, p) -> {
			User u = userByAid(p.get("aid"));
			if (u == null)
				return reply(1008, "账号不存在");
			return ok("").put("state", u.idCard.isEmpty() ? 0 : 1).put("name", u.realName).put("idcard", u.idCard)
					.put("phone", u.mobile);
		});
		on("/passport/certification/update.do", (path, p) -> {
			User u = userByAid(p.get("aid"));
			if (u == null)
				return reply(1008, "账号不存在");
			u.realName = p.get("name");
			u.idCard = p.get("idcard");
			if (u.mobile.isEmpty())
				u.mobile = p.get("phone");
			return ok("提交成功");
		});
		on("/passport/eps/query.do", (path, p) -> {
			User u = user(p.get("account"));
			if (u == null)
				return reply(1008, "账号不存在");
			return u.idCard.isEmpty() ? reply(13113, "请填写实名信息") : reply(13114, "已实名");
		});
		on("/passport/eps/update.do", (path, p) -> {
			User u = user(p.get("account"));
			if (u == null)
				return reply(1008, "账号不存在");
			u.realName = p.get("name");
			u.idCard = p.get("idcard");
			return ok("提交成功");
		});
		// real-name state: 1 none sent, 2 sent and being checked
		on("/fbi/account/isCertification.do", (path, p) -> {
			User u = userByAid(p.get("aid"));
			if (u == null)
				return reply(1008, "账号不存在");
			return ok("").put("state", u.idCard.isEmpty() ? "1" : "2");
		});
		// path: /AntiAddiction/V2/info/{gameId}/{aid}/{device}
		on("/AntiAddiction/V2/info/*", (path, p) -> {
			User u = userByAid(path.split("/")[5]);
			if (u == null)
				return reply(1008, "账号不存在");
			if (u.idCard.length() != 18)
				return reply(13113, "请填写实名信息");
			int born = Integer.parseInt(u.idCard.substring(6, 14));
			int today = Integer.parseInt(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()));
			return ok("").put("isAdult", today - born >= 180000 ? 1 : 0);
		});
		// Activation is on for the game, no account is activated and no code is accepted.
		on("/passport/active/query.do", (path, p) -> reply(52003, "账号未激活，请输入激活码"));
		on("/passport/active/activate.do", (path, p) -> reply(52002, "激活码无效"));

		// sign-on tickets
		on("/v1/tickets", (path, p) -> {
			// A ticket-granting ticket is issued for every request here, with no check of a
			// username or password, and the answer goes out with status 200. A CAS REST server
			// checks the credentials first and answers 201 Created, giving the ticket's URL in the
			// Location header as well as in the form.
			String tgt = "TGT-" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
			return "<form action=\"" + baseUrl() + "/v1/tickets/" + tgt + "\" method=\"POST\"></form>";
		});

		// orders
		// create.do is the logged-in account's order with no amount; the others name the account and the amount.
		Handler order = (path, p) -> {
			boolean own = path.endsWith("/create.do");
			User u = own ? loggedIn(p) : user(p.get("aid"));
			if (u == null && !own)
				u = userByAid(p.get("aid"));
			String amount = own ? "" : p.containsKey("money") ? p.get("money") : p.get("rechargeAmount");
			if (u == null)
				return reply(1008, "账号不存在");
			if (!own && !positive(amount))
				return reply(2, "金额不正确");
			String orderId = "O" + System.nanoTime();
			orders.put(orderId, u.name + " " + amount + " " + p.get("gameId") + " " + p.get("serverId"));
			return ok("").put("orderId", orderId);
		};
		on("/order/create.do", order);
		on("/order/createImprest.do", order);
		on("/order/createMobile.do", order);
		on("/order/mobileContent.do", (path, p) -> ok("").put("list", new JSONArray()));
		on("/m/ajax/query/area/*", (path, p) -> ok("").put("areaId", "1").put("areaName", "一区"));
	}

	/** Runs the server on the port given (8089 by default) until the process ends. */
	public static void main(String[] args) throws Exception {
		StandInServer s = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		s.start();
		System.out.println("stand-in server on " + s.baseUrl());
	}
}
