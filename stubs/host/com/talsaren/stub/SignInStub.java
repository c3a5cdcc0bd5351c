/*
 * Stand-in for the sign-in services the SDK calls over HTTP: Facebook (login dialog, OAuth token,
 * Graph "me" and feed), Twitter (OAuth 1.0a request token, authorize page and access token; status
 * update and media upload) and Google (OAuth 2 authorization page, token and user info), written
 * from how the program's callers send and parse them. Run by the tests and the start only.
 */
package com.talsaren.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The sign-in services, on the stub server's base address (which the "talsaren.signin" setting
 * names): /facebook/..., /twitter/..., /google/... (the paths of com.welberel.TalsaRenHttpConstant).
 * The apps are the ones the ad configuration hands out: facebook AppId, AppSecret and
 * Appcallbackurl; twitter oauthConsumerKey and oauthConsumerSecret; googleplus googleClientId and
 * googleApiKey (the client secret). Each service has one player, who signs in and grants whatever
 * is asked: an authorization page answers at once with a redirect (302, and a link in the page)
 * to the app's callback address carrying the code or the verifier, which a test or a run hands to
 * the dialog's WebViewClient as the browser would. Codes are good once; codes, tokens, pictures and
 * posts live in memory. Twitter requests must carry a valid OAuth 1.0a HMAC-SHA1 signature (its
 * parameters from the query, a form body and an "Authorization: OAuth" header); a bad one is
 * refused with 401.
 */
public final class SignInStub {

	private static final String TAG = "SignInStub";
	private static final boolean LOG = Boolean.getBoolean("talsaren.stub.log");
	private static final String PLAYER_NAME = "Stand-in Player";
	private static final String TWITTER_SCREEN_NAME = "StandInPlayer";
	private static final String TOKEN_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	private final SecureRandom random = new SecureRandom();
	private final String base;

	private final String facebookAppId;
	private final String facebookAppSecret;
	private final String facebookCallback;
	private final String facebookPlayerId;
	/** Facebook code → redirect_uri and scope given at the dialog. */
	private final Map<String, String[]> facebookCodes = new HashMap<String, String[]>();
	/** Facebook access token → the permissions granted with it. */
	private final Map<String, String> facebookTokens = new HashMap<String, String>();

	private final String twitterConsumerKey;
	private final String twitterConsumerSecret;
	private final String twitterPlayerId;
	/** Twitter request token → {secret, callback, verifier (null until authorized)}. */
	private final Map<String, String[]> twitterRequestTokens = new HashMap<String, String[]>();
	/** Twitter access token → its secret. */
	private final Map<String, String> twitterAccessTokens = new HashMap<String, String>();
	private final Set<String> twitterMedia = new HashSet<String>();

	private final String googleClientId;
	private final String googleClientSecret;
	private final String googlePlayerId;
	/** Google code → redirect_uri and scope given at the authorization page. */
	private final Map<String, String[]> googleCodes = new HashMap<String, String[]>();
	private final Set<String> googleTokens = new HashSet<String>();

	private SignInStub(String base, Map<String, Object> config) {
		this.base = base;
		facebookAppId = setting(config, "facebook", "AppId");
		facebookAppSecret = setting(config, "facebook", "AppSecret");
		facebookCallback = setting(config, "facebook", "Appcallbackurl");
		twitterConsumerKey = setting(config, "twitter", "oauthConsumerKey");
		twitterConsumerSecret = setting(config, "twitter", "oauthConsumerSecret");
		googleClientId = setting(config, "googleplus", "googleClientId");
		googleClientSecret = setting(config, "googleplus", "googleApiKey");
		facebookPlayerId = "1" + digits(14);
		twitterPlayerId = "1" + digits(9);
		googlePlayerId = "1" + digits(20);
	}

	/** Adds the three services' contexts to the stub server (called once by StubServer.start). */
	public static SignInStub register(HttpServer server) {
		String base = "http://localhost:" + server.getAddress().getPort();
		SignInStub stub = new SignInStub(base, Json.parseObject(StubServer.readAdsConfig().replace("${base}", base)));
		server.createContext("/facebook/", stub::handle);
		server.createContext("/twitter/", stub::handle);
		server.createContext("/google/", stub::handle);
		return stub;
	}

	/** True when Twitter gave out this access token (the SDK server checks the one a player registers with). */
	synchronized boolean isTwitterAccessToken(String token) {
		return token != null && twitterAccessTokens.containsKey(token);
	}

	@SuppressWarnings("unchecked")
	private static String setting(Map<String, Object> config, String block, String key) {
		return String.valueOf(((Map<String, Object>) config.get(block)).get(key));
	}

	/** An answer: HTTP status, content type, body and, for a redirect, its Location. */
	private static final class Answer {
		final int status;
		final String contentType;
		final String body;
		String location;

		Answer(int status, String contentType, String body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Answer answer;
		try {
			Map<String, String> params = StubServer.form(exchange.getRequestURI().getRawQuery());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				params.putAll(StubServer.form(body));
			}
			answer = route(exchange, path, params);
		} catch (RuntimeException e) {
			answer = new Answer(500, "text/plain; charset=utf-8", String.valueOf(e));
		}
		if (LOG) {
			System.out.println(TAG + ": " + exchange.getRequestMethod() + " " + path + " -> " + answer.status
					+ (answer.location != null ? " " + answer.location : ""));
		}
		byte[] bytes = answer.body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", answer.contentType);
		if (answer.location != null) {
			exchange.getResponseHeaders().set("Location", answer.location);
		}
		exchange.sendResponseHeaders(answer.status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
		exchange.close();
	}

	private synchronized Answer route(HttpExchange exchange, String path, Map<String, String> p) {
		switch (path) {
		case "/facebook/dialog/oauth": return facebookDialog(p);
		case "/facebook/oauth/access_token": return facebookAccessToken(p);
		case "/facebook/me": return facebookMe(p);
		case "/twitter/oauth/request_token":
		case "/twitter/oauth/access_token":
		case "/twitter/1.1/media/upload.json":
		case "/twitter/1.1/statuses/update.json": return twitterSigned(exchange, path, p);
		case "/twitter/oauth/authorize": return twitterAuthorize(p);
		case "/google/o/oauth2/auth": return googleAuthorize(p);
		case "/google/o/oauth2/token": return googleToken(p);
		case "/google/oauth2/v1/userinfo": return googleUserInfo(p);
		default:
			if (path.startsWith("/facebook/") && path.endsWith("/feed")) {
				return facebookFeed(path.substring("/facebook/".length(), path.length() - "/feed".length()), p);
			}
			return new Answer(404, "text/plain; charset=utf-8", "no endpoint " + path);
		}
	}

	// ---- Facebook ----

	/** The login dialog: the player accepts; redirects to redirect_uri?code=... */
	private Answer facebookDialog(Map<String, String> p) {
		if (!facebookAppId.equals(p.get("client_id"))) {
			return page(400, "Invalid App ID: " + p.get("client_id"));
		}
		if (!facebookCallback.equals(p.get("redirect_uri"))) {
			return page(400, "redirect_uri is not an address of app " + facebookAppId + ": " + p.get("redirect_uri"));
		}
		String code = token(32);
		facebookCodes.put(code, new String[] { p.get("redirect_uri"), String.valueOf(p.get("scope")) });
		return redirect(p.get("redirect_uri") + "?code=" + code);
	}

	/** Code for access token, answered as "access_token=...&expires=...". */
	private Answer facebookAccessToken(Map<String, String> p) {
		if (!facebookAppId.equals(p.get("client_id")) || !facebookAppSecret.equals(p.get("client_secret"))) {
			return facebookError(400, 101, "Error validating client secret.");
		}
		String[] code = facebookCodes.remove(String.valueOf(p.get("code")));
		if (code == null) {
			return facebookError(400, 100, "Invalid verification code format.");
		}
		if (!code[0].equals(p.get("redirect_uri"))) {
			return facebookError(400, 100, "redirect_uri is not the one the code was given for.");
		}
		String accessToken = token(48);
		facebookTokens.put(accessToken, code[1]);
		// Answered as form text; Facebook's current token endpoint answers JSON instead.
		return new Answer(200, "text/plain; charset=utf-8", "access_token=" + accessToken + "&expires=5183999");
	}

	private Answer facebookMe(Map<String, String> p) {
		if (!facebookTokens.containsKey(p.get("access_token"))) {
			return facebookError(400, 190, "Invalid OAuth access token.");
		}
		return json(200, Json.object("id", facebookPlayerId, "name", PLAYER_NAME));
	}

	/**
	 * A post to a feed: "me" takes one of this service's tokens granted publish_actions; a post to
	 * the player's id also takes a token the Facebook SDK stand-in made (it signs in without the
	 * network, so this service can't know its tokens).
	 */
	private Answer facebookFeed(String id, Map<String, String> p) {
		String accessToken = p.get("access_token");
		String scope = facebookTokens.get(accessToken);
		if (accessToken == null || accessToken.isEmpty() || ("me".equals(id) && scope == null)) {
			return facebookError(400, 190, "Invalid OAuth access token.");
		}
		if (!"me".equals(id) && !facebookPlayerId.equals(id) && scope != null) {
			return facebookError(403, 200, "The user hasn't authorized the application to post to " + id + ".");
		}
		if (scope != null && !scope.contains("publish_actions")) {
			return facebookError(403, 200, "The user hasn't authorized the application to perform this action.");
		}
		if (empty(p.get("message")) && empty(p.get("link"))) {
			return facebookError(400, 100, "Missing message or attachment.");
		}
		String poster = "me".equals(id) ? facebookPlayerId : id;
		return json(200, Json.object("id", poster + "_" + digits(15)));
	}

	private static Answer facebookError(int status, int code, String message) {
		return json(status, Json.object("error", Json.object("message", "(#" + code + ") " + message,
				"type", "OAuthException", "code", new Json.Raw(String.valueOf(code)))));
	}

	// ---- Twitter ----

	/** The authorize page: the player allows; redirects to the callback with the token and verifier. */
	private Answer twitterAuthorize(Map<String, String> p) {
		String[] request = twitterRequestTokens.get(String.valueOf(p.get("oauth_token")));
		if (request == null) {
			return page(400, "This page is no longer valid: unknown request token.");
		}
		request[2] = token(32);
		String callback = request[1];
		return redirect(callback + (callback.contains("?") ? "&" : "?") + "oauth_token=" + p.get("oauth_token")
				+ "&oauth_verifier=" + request[2]);
	}

	/** The signed endpoints: the signature is checked with the secret of the token the request carries. */
	private Answer twitterSigned(HttpExchange exchange, String path, Map<String, String> p) {
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		if (authorization != null && authorization.startsWith("OAuth ")) {
			for (String part : authorization.substring("OAuth ".length()).split(",")) {
				int eq = part.indexOf('=');
				if (eq > 0) {
					p.put(decode(part.substring(0, eq).trim()), decode(part.substring(eq + 1).trim().replace("\"", "")));
				}
			}
		}
		String token = p.get("oauth_token");
		String tokenSecret = "";
		String[] request = null;
		if (path.equals("/twitter/oauth/access_token")) {
			request = twitterRequestTokens.get(String.valueOf(token));
			if (request == null) {
				return twitterError(401, 89, "Invalid or expired token.");
			}
			tokenSecret = request[0];
		} else if (!path.equals("/twitter/oauth/request_token")) {
			tokenSecret = twitterAccessTokens.get(String.valueOf(token));
			if (tokenSecret == null) {
				return twitterError(401, 89, "Invalid or expired token.");
			}
		}
		String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + path;
		// oauth_timestamp and oauth_nonce are not checked; Twitter refuses a stale timestamp or a
		// nonce it has seen.
		if (!twitterConsumerKey.equals(p.get("oauth_consumer_key")) || !"HMAC-SHA1".equals(p.get("oauth_signature_method"))
				|| !signatureMatches(exchange.getRequestMethod(), url, p, tokenSecret)) {
			return twitterError(401, 32, "Could not authenticate you.");
		}
		switch (path) {
		case "/twitter/oauth/request_token": return twitterRequestToken(p);
		case "/twitter/oauth/access_token": return twitterAccessToken(token, request, p);
		case "/twitter/1.1/media/upload.json": return twitterUpload(p);
		default: return twitterUpdate(p);
		}
	}

	private Answer twitterRequestToken(Map<String, String> p) {
		// Any non-empty callback is taken; Twitter also requires the callback to be approved for
		// the app.
		if (empty(p.get("oauth_callback"))) {
			return twitterError(401, 32, "Callback URL not approved for this client application.");
		}
		String token = token(32);
		String secret = token(40);
		twitterRequestTokens.put(token, new String[] { secret, p.get("oauth_callback"), null });
		return form("oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
	}

	private Answer twitterAccessToken(String requestToken, String[] request, Map<String, String> p) {
		if (request[2] == null || !request[2].equals(p.get("oauth_verifier"))) {
			return twitterError(401, 89, "Invalid oauth_verifier.");
		}
		twitterRequestTokens.remove(requestToken);
		String token = token(40);
		String secret = token(45);
		twitterAccessTokens.put(token, secret);
		return form("oauth_token=" + token + "&oauth_token_secret=" + secret + "&user_id=" + twitterPlayerId
				+ "&screen_name=" + TWITTER_SCREEN_NAME);
	}

	/** A picture sent as base64 in media_data. */
	private Answer twitterUpload(Map<String, String> p) {
		byte[] media;
		try {
			media = Base64.getDecoder().decode(String.valueOf(p.get("media_data")));
		} catch (IllegalArgumentException e) {
			media = new byte[0];
		}
		if (media.length == 0) {
			return twitterError(400, 38, "media_data parameter is missing or not base64.");
		}
		String id = "1" + digits(17);
		twitterMedia.add(id);
		return json(200, Json.object("media_id", new Json.Raw(id), "media_id_string", id,
				"size", new Json.Raw(String.valueOf(media.length))));
	}

	private Answer twitterUpdate(Map<String, String> p) {
		String status = p.get("status") == null ? "" : p.get("status");
		String mediaIds = p.get("media_ids");
		if (!empty(mediaIds)) {
			for (String id : mediaIds.split(",")) {
				if (!twitterMedia.contains(id.trim())) {
					return twitterError(400, 324, "The validation of media ids failed.");
				}
			}
		} else if (status.isEmpty()) {
			return twitterError(403, 170, "Missing required parameter: status.");
		}
		// Counts code points; Twitter weights characters (CJK counts double, links a fixed
		// length), so its limit falls elsewhere.
		if (status.codePointCount(0, status.length()) > 280) {
			return twitterError(403, 186, "Status is over 280 characters.");
		}
		String id = "1" + digits(17);
		return json(200, Json.object("id", new Json.Raw(id), "id_str", id, "text", status,
				"user", Json.object("id_str", twitterPlayerId, "screen_name", TWITTER_SCREEN_NAME)));
	}

	/** OAuth 1.0a: HMAC-SHA1 over the base string of the method, the address and the sorted parameters. */
	private boolean signatureMatches(String method, String url, Map<String, String> p, String tokenSecret) {
		String signature = p.get("oauth_signature");
		if (empty(signature)) {
			return false;
		}
		TreeMap<String, String> sorted = new TreeMap<String, String>();
		for (Map.Entry<String, String> entry : p.entrySet()) {
			if (!entry.getKey().equals("oauth_signature")) {
				sorted.put(percentEncode(entry.getKey()), percentEncode(entry.getValue()));
			}
		}
		StringBuilder parameters = new StringBuilder();
		for (Map.Entry<String, String> entry : sorted.entrySet()) {
			if (parameters.length() > 0) {
				parameters.append('&');
			}
			parameters.append(entry.getKey()).append('=').append(entry.getValue());
		}
		String baseString = method.toUpperCase() + "&" + percentEncode(url) + "&" + percentEncode(parameters.toString());
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			String key = percentEncode(twitterConsumerSecret) + "&" + percentEncode(tokenSecret);
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			byte[] expected = mac.doFinal(baseString.getBytes(StandardCharsets.UTF_8));
			return MessageDigest.isEqual(expected, Base64.getDecoder().decode(signature));
		} catch (IllegalArgumentException e) {
			return false;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Answer twitterError(int status, int code, String message) {
		List<Object> errors = new ArrayList<Object>();
		errors.add(Json.object("code", new Json.Raw(String.valueOf(code)), "message", message));
		return json(status, Json.object("errors", errors));
	}

	// ---- Google ----

	/** The authorization page: the player allows; redirects to redirect_uri?state=...&code=... */
	private Answer googleAuthorize(Map<String, String> p) {
		if (!"code".equals(p.get("response_type"))) {
			return page(400, "unsupported_response_type: " + p.get("response_type"));
		}
		if (!googleClientId.equals(p.get("client_id"))) {
			return page(401, "invalid_client: The OAuth client was not found.");
		}
		String redirect = String.valueOf(p.get("redirect_uri"));
		// Any localhost address is taken; Google accepts only redirect URIs registered for the
		// client.
		if (!redirect.startsWith("http://localhost")) {
			return page(400, "redirect_uri_mismatch: " + redirect);
		}
		String code = "4/" + token(40);
		googleCodes.put(code, new String[] { redirect, String.valueOf(p.get("scope")) });
		String query = (p.get("state") != null ? "state=" + percentEncode(p.get("state")) + "&" : "") + "code=" + percentEncode(code);
		return redirect(redirect + (redirect.contains("?") ? "&" : "?") + query);
	}

	private Answer googleToken(Map<String, String> p) {
		if (!"authorization_code".equals(p.get("grant_type"))) {
			return googleError(400, "unsupported_grant_type");
		}
		if (!googleClientId.equals(p.get("client_id")) || !googleClientSecret.equals(p.get("client_secret"))) {
			return googleError(401, "invalid_client");
		}
		String[] code = googleCodes.remove(String.valueOf(p.get("code")));
		if (code == null || !code[0].equals(p.get("redirect_uri"))) {
			return googleError(400, "invalid_grant");
		}
		String accessToken = "ya29." + token(60);
		googleTokens.add(accessToken);
		Map<String, Object> reply = Json.object("access_token", accessToken, "token_type", "Bearer",
				"expires_in", new Json.Raw("3599"), "scope", code[1]);
		if (code[1].contains("openid")) {
			reply.put("id_token", idToken());
		}
		return json(200, reply);
	}

	/** An unsigned JWT ("alg": "none") naming the player and the client. */
	private String idToken() {
		Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
		long now = System.currentTimeMillis() / 1000;
		// Google signs ID tokens with RS256; this one has an empty signature, so a verifier of
		// real tokens refuses it.
		String header = Json.write(Json.object("alg", "none", "typ", "JWT"));
		String claims = Json.write(Json.object("iss", base + "/google", "aud", googleClientId, "sub", googlePlayerId,
				"iat", new Json.Raw(String.valueOf(now)), "exp", new Json.Raw(String.valueOf(now + 3599))));
		return encoder.encodeToString(header.getBytes(StandardCharsets.UTF_8)) + "."
				+ encoder.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".";
	}

	private Answer googleUserInfo(Map<String, String> p) {
		if (!googleTokens.contains(p.get("access_token"))) {
			return json(401, Json.object("error", Json.object("code", new Json.Raw("401"), "message", "Invalid Credentials")));
		}
		return json(200, Json.object("id", googlePlayerId, "name", PLAYER_NAME));
	}

	private static Answer googleError(int status, String error) {
		return json(status, Json.object("error", error));
	}

	// ---- helpers ----

	private static Answer redirect(String location) {
		String link = location.replace("&", "&amp;").replace("\"", "&quot;");
		Answer answer = new Answer(302, "text/html; charset=utf-8",
				"<!DOCTYPE html><html><body><a id=\"continue\" href=\"" + link + "\">Continue</a></body></html>");
		answer.location = location;
		return answer;
	}

	private static Answer page(int status, String message) {
		return new Answer(status, "text/html; charset=utf-8", "<!DOCTYPE html><html><body><p>"
				+ message.replace("&", "&amp;").replace("<", "&lt;") + "</p></body></html>");
	}

	private static Answer json(int status, Map<String, Object> body) {
		return new Answer(status, "application/json; charset=utf-8", Json.write(body));
	}

	private static Answer form(String body) {
		return new Answer(200, "text/plain; charset=utf-8", body);
	}

	private static boolean empty(String text) {
		return text == null || text.isEmpty();
	}

	/** RFC 3986 percent-encoding (OAuth 1.0a section 3.6). */
	private static String percentEncode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	private static String decode(String text) {
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}

	/** Random letters and digits, starting with a letter. */
	private String token(int length) {
		StringBuilder sb = new StringBuilder(length);
		sb.append(TOKEN_CHARS.charAt(random.nextInt(52)));
		while (sb.length() < length) {
			sb.append(TOKEN_CHARS.charAt(random.nextInt(TOKEN_CHARS.length())));
		}
		return sb.toString();
	}

	private String digits(int count) {
		StringBuilder sb = new StringBuilder(count);
		for (int i = 0; i < count; i++) {
			sb.append((char) ('0' + random.nextInt(10)));
		}
		return sb.toString();
	}
}
