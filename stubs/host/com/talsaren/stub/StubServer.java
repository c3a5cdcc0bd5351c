/*
 * Stand-in for the SDK's own server: every endpoint TalsaRenURLMessage names (accounts, ad
 * configuration, activation code, notices, event log, pay mark, Google Play callback, file
 * upload, web pages), written from how the program's callers send and parse them, and the
 * ad-tracking service's report (/rtracker/g/b, the tracker library's). The sign-in
 * services' stand-ins (SignInStub) share its HttpServer. Run by the tests and the start only.
 */
package com.talsaren.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

/**
 * Accounts and uploads live in memory for the life of one server. A request carrying a form field
 * {@code ticket} (TalsaRenTicket's JSON: {@code {"uid":..,"params":{..}}}, the password RSA
 * encrypted) gets the ticket reply; any other request gets plain JSON
 * {@code {"code":"..","message":"..","data":"<json text>"}} ({@code []} when there is no data).
 */
public final class StubServer {

	private static final String TAG = "StubServer";

	/** TalsaRenURLMessage.KEY: fregist's sign is md5(mob_id + game_code + KEY). */
	private static final String KEY = "7c5d0bf96842b3e0e44199634cde2ccb";
	/** TalsaRenTicket.cert: ticket_sign is md5(cert + ticket_sdata + code + msg). */
	private static final String CERT = "e89bb694aee5639a2ccce7a7d80614b8";
	/** PKCS#8 private half of the key pair whose public half is in com.lemonrsa.TalsaRenRsa. */
	private static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBANZc/NdLK8Gvtzh1LpZ08E3F0Wk1ryc1b/pzrbe3utRe+hjLPhXuO18JMDrUg0XRKqLZpeKYQUqEdpRRhTEaVpRNQ+twH2jTYkMPRO/Mr33dWkDUx0AmE63KSHO3fOPGh/lIF/BhpFrNlf+8KBmTS22TdTKRhNdfRx4wWS0+ddnXAgMBAAECgYBQir+1ZNkb/RmqbN0ESwu/LQRxs2oMIVfhknVDAhWAle8CQdsiAlDsdFdaw15PbTfH2F8rtGlTxlGHiNmyiWLdxaaGD6eMlATO+9buoSSYBB/rHx+SB7IsobV4Z2mDJsWGjfqt0g27/cQNNKFzW74HfVywtyIMIdPvbH9FrfergQJBAPZ4kBlrgdpVhI9yiWCEneDjt6ugEw0VEghooc3NbhEJ4trc8bOGTRTJKpvsVr3AqPsivbNZqm9coW01fxfqIOUCQQDepqPMqfX9XDlrTOKYjBb0ZWkRFrJDCQr/5d6WVAdBS7a+ZHUmQysLeLdCrh8ERQmCJ7oGujINsMD1OMh2FbALAkBw5SqEKkVRf+h3WGxqpHQ4pbXkzC7NyD/5UAwFW7q13URnIdsoczTtd3On9iqJQi1k0zX3Z/P0jIZ4oo9zoc+tAkAgGRX0I2x7IhiFB4iDRW7pvNTwybzZPSyAx7rXITYKi8fEmubopTZHaRfCXSfLjchZIzEGV0FwB9NJhu4fV/ERAkEA4BnSzvwvrv+jqm1Ffeq3B44FW8gdf/amEzkneMyBdRQ6KHqj1YU2YFAxfBxPHzaew5If/LzuysTNnrEYhvrDBA==";
	private static final String ADS_CONFIG_FILE = "stubs/host/com/talsaren/stub/adsconfig.json";

	// Reply codes (0 = success everywhere). The account codes only need to be non-zero: every
	// caller shows the message of any other code. 104 and 105 are the two codes the Google Play
	// callback's callers answer with their own receipt check (LemonGameGooglePurchaseVerify).
	static final int MISSING_FIELD = 201;
	static final int NAME_TAKEN = 202;
	static final int NO_SUCH_USER = 203;
	static final int WRONG_PASSWORD = 204;
	static final int BAD_SIGN = 205;
	static final int ALREADY_BOUND = 206;
	static final int UNREADABLE_PASSWORD = 207;
	static final int CODE_REFUSED = 1;
	static final int NO_FILE = 1;
	static final int NO_ORDER_ID = 104;
	static final int NO_PURCHASE_TOKEN = 105;

	private final HttpServer http;
	private final ExecutorService executor;
	private SignInStub signIn;
	private final String baseUrl;
	private final Map<String, Object> adsConfig;
	private final PrivateKey privateKey;
	private final SecureRandom random = new SecureRandom();

	/** Accounts by login name, guest device (mob_id), third-party "mark/id" and login token. */
	private final Map<String, Account> byName = new HashMap<String, Account>();
	private final Map<String, Account> byDevice = new HashMap<String, Account>();
	private final Map<String, Account> byThirdParty = new HashMap<String, Account>();
	private final Map<String, Account> byToken = new HashMap<String, Account>();
	private int nextUserId = 100001;
	private final Map<String, Upload> uploads = new HashMap<String, Upload>();
	private int nextUpload = 1;
	private int nextOrder = 1;
	/** The query of the last ad-tracking report, decoded. */
	public volatile Map<String, String> lastReport;

	private static final class Account {
		final String userId;
		final String token;
		/** Login name (after register or bind), the third party's "mark_id", or null for a guest. */
		String userName;
		String password;

		Account(String userId, String token) {
			this.userId = userId;
			this.token = token;
		}
	}

	private static final class Upload {
		final String contentType;
		final byte[] bytes;

		Upload(String contentType, byte[] bytes) {
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}

	/** What an endpoint answers: code, message, data (null = none) and, if set, the whole plain reply. */
	private static final class Reply {
		final int code;
		final String message;
		final Object data;
		String plain;

		Reply(int code, String message, Object data) {
			this.code = code;
			this.message = message;
			this.data = data;
		}
	}

	private StubServer(HttpServer http, ExecutorService executor) {
		this.http = http;
		this.executor = executor;
		this.baseUrl = "http://localhost:" + http.getAddress().getPort();
		this.adsConfig = Json.parseObject(readAdsConfig().replace("${base}", baseUrl));
		try {
			this.privateKey = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the server on localhost; port 0 takes a free port. */
	public static StubServer start(int port) {
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
			ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
				Thread thread = new Thread(runnable, TAG);
				thread.setDaemon(true);
				return thread;
			});
			http.setExecutor(executor);
			StubServer server = new StubServer(http, executor);
			for (String path : new String[] { "/api/", "/pay/", "/upload/", "/web/", "/rtracker/" }) {
				http.createContext(path, server::handle);
			}
			server.signIn = SignInStub.register(http);
			http.start();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** e.g. {@code http://localhost:43123}, no trailing slash. */
	public String baseUrl() {
		return baseUrl;
	}

	public HttpServer http() {
		return http;
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	/** The ad configuration the server ships with, from the class path or the source tree. */
	static String readAdsConfig() {
		try (InputStream in = StubServer.class.getResourceAsStream("adsconfig.json")) {
			if (in != null) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			return new String(Files.readAllBytes(new File(ADS_CONFIG_FILE).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException("adsconfig.json not on the class path nor at " + ADS_CONFIG_FILE, e);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.startsWith("/upload/")) {
				if ("POST".equals(exchange.getRequestMethod())) {
					send(exchange, 200, "application/json; charset=utf-8", upload(exchange));
				} else {
					serveUpload(exchange, path.substring("/upload/".length()));
				}
			} else if (path.equals("/web/usercenter") || path.equals("/web/forum") || path.equals("/web/question")) {
				send(exchange, 200, "text/html; charset=utf-8", page(path, form(exchange.getRequestURI().getRawQuery())));
			} else if (path.equals("/rtracker/g/b")) {
				// a goal report counts when it names the tracked application and the goal
				lastReport = form(exchange.getRequestURI().getRawQuery());
				boolean named = missing(lastReport, "pid", "gname") == null;
				send(exchange, named ? 200 : 400, "text/plain; charset=utf-8", named ? "reported" : "pid and gname wanted");
			} else {
				answer(exchange, path);
			}
		} catch (RuntimeException e) {
			send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e));
		} finally {
			exchange.close();
		}
	}

	/** The API endpoints: ticket or plain in, the same form out. */
	@SuppressWarnings("unchecked")
	private void answer(HttpExchange exchange, String path) throws IOException {
		Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
		if (!"GET".equals(exchange.getRequestMethod())) {
			params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		}
		boolean ticket = params.containsKey("ticket");
		Reply reply = null;
		if (ticket) {
			Map<String, Object> json = Json.parseObject(params.get("ticket"));
			Object inner = json.get("params");
			params = new LinkedHashMap<String, String>();
			if (inner instanceof Map) {
				for (Map.Entry<String, Object> entry : ((Map<String, Object>) inner).entrySet()) {
					if (entry.getValue() != null) {
						params.put(entry.getKey(), String.valueOf(entry.getValue()));
					}
				}
			}
			if (json.get("uid") != null && !"".equals(json.get("uid")) && !params.containsKey("uid")) {
				params.put("uid", String.valueOf(json.get("uid")));
			}
			if (missing(params, "password") == null) {
				try {
					Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
					cipher.init(Cipher.DECRYPT_MODE, privateKey);
					byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(params.get("password")));
					params.put("password", new String(plain, StandardCharsets.UTF_8));
				} catch (Exception e) {
					reply = new Reply(UNREADABLE_PASSWORD, "password could not be decrypted: " + e.getMessage(), null);
				}
			}
		}
		if (reply == null) {
			reply = route(path, params);
		}
		if (reply == null) {
			send(exchange, 404, "text/plain; charset=utf-8", "no endpoint " + path);
			return;
		}
		send(exchange, 200, "application/json; charset=utf-8", ticket ? ticketReply(reply) : plainReply(reply));
	}

	private Reply route(String path, Map<String, String> p) {
		switch (path) {
		case "/api/login": return login(p);
		case "/api/regist": return regist(p);
		case "/api/fregist": return fregist(p);
		case "/api/bind": return bind(p);
		case "/api/changepwd": return changePassword(p);
		case "/api/adsconfig": return adsConfig();
		case "/api/regcode": return refuseActivationCode(p);
		case "/api/notice": return notice(p);
		case "/api/eventlog": return new Reply(0, "event logged", null);
		case "/pay/mark": return new Reply(0, "pay mark saved for order " + p.get("orderId"), null);
		case "/pay/googleplay/callback": return googlePlayCallback(p);
		default: return null;
		}
	}

	private synchronized Reply login(Map<String, String> p) {
		String missing = missing(p, "username", "password");
		if (missing != null) {
			return new Reply(MISSING_FIELD, missing + " is missing", null);
		}
		Account account = byName.get(p.get("username"));
		if (account == null) {
			return new Reply(NO_SUCH_USER, "no account named " + p.get("username"), null);
		}
		if (!account.password.equals(p.get("password"))) {
			return new Reply(WRONG_PASSWORD, "wrong password", null);
		}
		return new Reply(0, "login ok", accountData(account));
	}

	private synchronized Reply regist(Map<String, String> p) {
		String missing = missing(p, "username", "password");
		if (missing != null) {
			return new Reply(MISSING_FIELD, missing + " is missing", null);
		}
		if (byName.containsKey(p.get("username"))) {
			return new Reply(NAME_TAKEN, p.get("username") + " is already registered", null);
		}
		Account account = newAccount();
		account.userName = p.get("username");
		account.password = p.get("password");
		byName.put(account.userName, account);
		return new Reply(0, "registered", accountData(account));
	}

	/**
	 * Guest (fast) register by device, or a third-party account by expand_mark and its user id; a
	 * Twitter account only with an access token that Twitter gave out.
	 */
	private synchronized Reply fregist(Map<String, String> p) {
		String missing = missing(p, "mob_id", "sign");
		if (missing != null) {
			return new Reply(MISSING_FIELD, missing + " is missing", null);
		}
		String mobId = p.get("mob_id");
		String gameCode = p.containsKey("game_code") ? p.get("game_code") : "";
		if (!md5(mobId + gameCode + KEY).equals(p.get("sign"))) {
			return new Reply(BAD_SIGN, "sign does not match mob_id", null);
		}
		String mark = p.get("expand_mark");
		boolean thirdParty = mark != null && !mark.isEmpty();
		if ("twitter".equals(mark) && !signIn.isTwitterAccessToken(p.get("access_token"))) {
			return new Reply(BAD_SIGN, "access_token is not a Twitter access token", null);
		}
		Map<String, Account> accounts = thirdParty ? byThirdParty : byDevice;
		String key = thirdParty ? mark + "/" + mobId : mobId;
		Account account = accounts.get(key);
		if (account == null) {
			account = newAccount();
			if (thirdParty) {
				account.userName = mark + "_" + mobId;
			}
			accounts.put(key, account);
		}
		return new Reply(0, thirdParty ? mark + " login ok" : "guest login ok", accountData(account));
	}

	/** Gives a guest account (found by its login token, else by its device) a user name and password. */
	private synchronized Reply bind(Map<String, String> p) {
		String missing = missing(p, "username", "password");
		if (missing != null) {
			return new Reply(MISSING_FIELD, missing + " is missing", null);
		}
		Account account = byToken.get(p.get("sign"));
		if (account == null) {
			account = byDevice.get(p.get("mob_id"));
		}
		if (account == null) {
			return new Reply(BAD_SIGN, "no guest account for this sign or mob_id", null);
		}
		if (account.userName != null) {
			return new Reply(ALREADY_BOUND, "account " + account.userId + " is already bound", null);
		}
		if (byName.containsKey(p.get("username"))) {
			return new Reply(NAME_TAKEN, p.get("username") + " is already registered", null);
		}
		account.userName = p.get("username");
		account.password = p.get("password");
		byName.put(account.userName, account);
		return new Reply(0, "bound", accountData(account));
	}

	private synchronized Reply changePassword(Map<String, String> p) {
		String missing = missing(p, "username", "password", "oldpwd");
		if (missing != null) {
			return new Reply(MISSING_FIELD, missing + " is missing", null);
		}
		Account account = byName.get(p.get("username"));
		if (account == null) {
			return new Reply(NO_SUCH_USER, "no account named " + p.get("username"), null);
		}
		if (!account.password.equals(p.get("oldpwd"))) {
			return new Reply(WRONG_PASSWORD, "old password does not match", null);
		}
		account.password = p.get("password");
		return new Reply(0, "password changed", accountData(account));
	}

	private Account newAccount() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder token = new StringBuilder();
		for (byte b : bytes) {
			token.append(String.format("%02x", b & 0xff));
		}
		Account account = new Account(String.valueOf(nextUserId++), token.toString());
		byToken.put(account.token, account);
		return account;
	}

	/** What the login callers read: user_id, user_name, sign (the login token), need_bind ("1" = guest). */
	private static Map<String, Object> accountData(Account account) {
		return Json.object("user_id", account.userId, "user_name", account.userName == null ? "" : account.userName,
				"sign", account.token, "need_bind", account.userName == null ? "1" : "0");
	}

	/** TalsaRenInitThread reads {"code":"0","info":"<json text>"}. */
	private Reply adsConfig() {
		Reply reply = new Reply(0, "ok", adsConfig);
		reply.plain = Json.write(Json.object("code", "0", "message", "ok", "info", Json.write(adsConfig)));
		return reply;
	}

	/** A licence check: every activation code is refused, as {status:false, code} the dialog reads. */
	private Reply refuseActivationCode(Map<String, String> p) {
		String message = "activation code " + p.get("card_no") + " is not valid";
		Map<String, Object> refusal = Json.object("status", Boolean.FALSE, "code", String.valueOf(CODE_REFUSED));
		Reply reply = new Reply(CODE_REFUSED, message, refusal);
		reply.plain = Json.write(Json.object("status", Boolean.FALSE, "code", String.valueOf(CODE_REFUSED),
				"message", message, "data", Json.write(refusal)));
		return reply;
	}

	/** TalsaRenLemonNotice shows the first entry of extra.data only when "status" is null. */
	private Reply notice(Map<String, String> p) {
		String content = "<p>Welcome to game " + html(p.get("product_id")) + " (" + html(p.get("user_lang"))
				+ ", client " + html(p.get("client_version")) + ", SDK " + html(p.get("sdk_version")) + ").</p>";
		List<Object> notices = new ArrayList<Object>();
		notices.add(Json.object("title", "Notice", "content", content));
		Map<String, Object> body = Json.object("status", null, "extra", Json.object("data", notices));
		Reply reply = new Reply(0, "ok", body);
		reply.plain = Json.write(body);
		return reply;
	}

	/** Accepts a purchase that names its order and token; without them the receipt can't be checked. */
	private Reply googlePlayCallback(Map<String, String> p) {
		if (missing(p, "orderId") != null) {
			return new Reply(NO_ORDER_ID, "orderId is missing", null);
		}
		if (missing(p, "token") != null) {
			return new Reply(NO_PURCHASE_TOKEN, "purchase token is missing", null);
		}
		return new Reply(0, "order " + p.get("orderId") + " paid: " + p.get("item"), null);
	}

	/** {code:"..",message,data:"<json text>"}, data [] when there is none. */
	private static String plainReply(Reply reply) {
		if (reply.plain != null) {
			return reply.plain;
		}
		return Json.write(Json.object("code", String.valueOf(reply.code), "message", reply.message, "data", dataText(reply)));
	}

	/** {"ticket":{code,msg,ticket_sdata:"{\"data\":..}",ticket_sign:md5(cert + ticket_sdata + code + msg)}}. */
	private static String ticketReply(Reply reply) {
		String sdata = Json.write(Json.object("data", dataText(reply)));
		String sign = md5(CERT + sdata + reply.code + reply.message);
		return Json.write(Json.object("ticket", Json.object("code", new Json.Raw(String.valueOf(reply.code)),
				"msg", reply.message, "ticket_sdata", sdata, "ticket_sign", sign)));
	}

	/** The data as a string holding JSON, or an empty array when there is none. */
	private static Object dataText(Reply reply) {
		return reply.data == null ? new ArrayList<Object>() : Json.write(reply.data);
	}

	/** Multipart upload (the purchase log or a picture): keeps the first file and links to it. */
	private String upload(HttpExchange exchange) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		int at = type == null ? -1 : type.indexOf("boundary=");
		byte[] body = exchange.getRequestBody().readAllBytes();
		if (at >= 0) {
			byte[] delimiter = ("--" + type.substring(at + "boundary=".length()).replace("\"", "").trim())
					.getBytes(StandardCharsets.ISO_8859_1);
			int start = indexOf(body, delimiter, 0);
			while (start >= 0) {
				int headersStart = start + delimiter.length + 2;
				int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
				int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd);
				if (next < 0) {
					break;
				}
				String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
				String fileName = headerValue(headers, "filename=\"", "\"");
				if (fileName != null) {
					String contentType = headerValue(headers, "Content-Type:", "\r\n");
					byte[] file = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
					String name;
					synchronized (this) {
						name = (nextUpload++) + "_" + (fileName.isEmpty() ? "upload" : fileName.replaceAll("[^A-Za-z0-9._-]", "_"));
						uploads.put(name, new Upload(contentType == null ? "application/octet-stream" : contentType.trim(), file));
					}
					String link = baseUrl + "/upload/" + name;
					return Json.write(Json.object("code", "0", "message", "uploaded " + name,
							"data", Json.write(Json.object("file_link", link))));
				}
				start = next;
			}
		}
		return Json.write(Json.object("code", String.valueOf(NO_FILE), "message", "no file in the request", "data", new ArrayList<Object>()));
	}

	private void serveUpload(HttpExchange exchange, String name) throws IOException {
		Upload upload;
		synchronized (this) {
			upload = uploads.get(name);
		}
		if (upload == null) {
			send(exchange, 404, "text/plain; charset=utf-8", "no upload " + name);
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", upload.contentType);
		exchange.sendResponseHeaders(200, upload.bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(upload.bytes);
		}
	}

	/** The user center (the purchase page when jumpto is /pay/mpay), forum and question pages. */
	private String page(String path, Map<String, String> query) {
		String name = path.substring("/web/".length());
		boolean purchase = "usercenter".equals(name) && "/pay/mpay".equals(query.get("jumpto"));
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>");
		html.append(purchase ? "purchase" : html(name)).append("</title></head><body><h1>")
				.append(purchase ? "purchase" : html(name)).append("</h1><table>");
		for (Map.Entry<String, String> entry : query.entrySet()) {
			html.append("<tr><td>").append(html(entry.getKey())).append("</td><td>")
					.append(html(entry.getValue())).append("</td></tr>");
		}
		html.append("</table>");
		if (purchase) {
			// TalsaRenWebviewPurchase's bridge "_script_2_java_": doFinish(json with oid, amount,
			// currency), doGoogle(item, sid, pay_ext), doClose().
			String order;
			synchronized (this) {
				order = "W" + (nextOrder++);
			}
			html.append("<script>var q=").append(Json.write(query).replace("<", "\\u003c"))
					.append(";var oid='").append(order).append("';</script>")
					.append("<p>amount <input id=\"amount\" value=\"1.00\"> currency <input id=\"currency\" value=\"USD\"></p>")
					.append("<button id=\"finish\" onclick=\"_script_2_java_.doFinish(JSON.stringify({oid:oid,")
					.append("amount:document.getElementById('amount').value,currency:document.getElementById('currency').value}))\">Pay</button>")
					.append("<button id=\"google\" onclick=\"_script_2_java_.doGoogle(q.item,q.sid,q.pay_ext)\">Google Play</button>");
		} else if ("usercenter".equals(name)) {
			html.append("<button id=\"logout\" onclick=\"_script_2_java_.LM_Logout()\">Logout</button>");
		}
		html.append("<button id=\"close\" onclick=\"_script_2_java_.doClose()\">Close</button></body></html>");
		return html.toString();
	}

	static Map<String, String> form(String encoded) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (encoded == null || encoded.isEmpty()) {
			return map;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			if (!key.isEmpty()) {
				map.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	/** The first of the keys that is absent or empty, or null when all are there. */
	private static String missing(Map<String, String> p, String... keys) {
		for (String key : keys) {
			if (p.get(key) == null || p.get(key).isEmpty()) {
				return key;
			}
		}
		return null;
	}

	/** The text after start up to end (or the end of the headers), start matched in any case. */
	private static String headerValue(String headers, String start, String end) {
		int from = headers.toLowerCase().indexOf(start.toLowerCase());
		if (from < 0) {
			return null;
		}
		from += start.length();
		int to = headers.indexOf(end, from);
		return headers.substring(from, to < 0 ? headers.length() : to);
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String html(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
