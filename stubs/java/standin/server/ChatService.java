package standin.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.beldaro.http.HttpRequestFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in chat server (not the product's code). The chat API of com.beldaro.chat.model.Constant:
 * GetAccount gives a user, signed in by the request's sign, its chat account "ct" + UserID and the
 * "SnsPassWord" of stubs/users.json (users without one are refused); reportdata takes the login
 * reports. And the transport of the Hyphenate stand-in (com.hyphenate.chat) under /chat/: log in
 * with account and password, send, receive, rooms, files; messages between users are carried in
 * memory, kept for a user until it asks for them (at once when logged in, else at its next login).
 * All of it is cleared when ServerData.reset() is called.
 */
public final class ChatService {
	/** Hyphenate's error codes that the stand-in client hands on. */
	private static final int USER_AUTHENTICATION_FAILED = 202, USER_NOT_FOUND = 204, NOT_LOGGED_IN = 201;
	private static final long HOLD_MILLIS = 10000;

	private final ServerData data;
	private JSONObject seed;
	private final Map<String, String> sessions = new HashMap<>();
	private final Map<String, List<JSONObject>> inboxes = new HashMap<>();
	private final Map<String, Set<String>> rooms = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, String> secrets = new HashMap<>();

	ChatService(ServerData data) {
		this.data = data;
	}

	public void register(HttpServer server) {
		server.createContext("/api/Account/GetAccount", this::getAccount);
		server.createContext("/api/account/reportdata", this::reportData);
		server.createContext("/chat/", this::chat);
	}

	/** A one-to-one text message; ext (may be null) is its "ExtJson" attribute. */
	public void sendText(String fromAccount, String toAccount, String text, JSONObject ext) {
		send(fromAccount, toAccount, "TXT", "text", text, ext);
	}

	/** A command message with that action; ext (may be null) is its "ExtJson" attribute. */
	public void sendCmd(String fromAccount, String toAccount, String action, JSONObject ext) {
		send(fromAccount, toAccount, "CMD", "action", action, ext);
	}

	private void send(String from, String to, String type, String key, String value, JSONObject ext) {
		try {
			deliver(to, message(from, to, type, new JSONObject().put(key, value), new JSONObject().putOpt("ExtJson", ext)));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static JSONObject message(String from, String to, String type, JSONObject body, JSONObject attributes)
			throws JSONException {
		return new JSONObject().put("id", UUID.randomUUID().toString()).put("from", from).put("to", to)
				.put("time", System.currentTimeMillis()).put("chatType", "Chat").put("type", type).put("body", body)
				.put("attributes", attributes);
	}

	/** Drops what the service keeps when the server data was reset since the last call. */
	private void sync() {
		if (seed != data.seed()) {
			seed = data.seed();
			sessions.clear();
			inboxes.clear();
			rooms.clear();
			files.clear();
			secrets.clear();
			notifyAll();
		}
	}

	private synchronized void deliver(String account, JSONObject message) {
		sync();
		inboxes.computeIfAbsent(account, k -> new ArrayList<>()).add(message);
		notifyAll();
	}

	/** The user that the request's sign (Base64 of "userId=..&appId=..&userToken=..") names, or null. */
	private JSONObject signed(HttpExchange exchange) {
		String sign = Http.query(exchange).get(HttpRequestFactory.SIGN_PARAM);
		try {
			Map<String, String> fields = new HashMap<>();
			for (String pair : new String(Base64.getDecoder().decode(sign), StandardCharsets.UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				fields.put(kv[0], kv.length > 1 ? kv[1] : "");
			}
			JSONObject user = data.user(Integer.parseInt(fields.get("userId")));
			return user != null && user.optString("AccessToken").equals(fields.get("userToken")) ? user : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private void getAccount(HttpExchange exchange) throws IOException {
		JSONObject user = signed(exchange);
		JSONObject body = Http.json(exchange);
		if (user == null || user.optInt("UserID") != body.optInt("UserId")) {
			Http.send(exchange, Http.envelope(10003, "用户验证失败", null));
		} else if (!user.has("SnsPassWord")) {
			Http.send(exchange, Http.envelope(1, "该用户没有聊天账号", null));
		} else {
			try {
				Http.send(exchange, Http.envelope(0, "", new JSONObject().put("SnsAccount", "ct" + user.optInt("UserID"))
						.put("SnsPassWord", user.getString("SnsPassWord"))));
			} catch (JSONException e) {
				throw new IOException(e);
			}
		}
	}

	private void reportData(HttpExchange exchange) throws IOException {
		Http.json(exchange);
		Http.send(exchange, signed(exchange) == null ? Http.envelope(10003, "用户验证失败", null) : Http.envelope(0, "", null));
	}

	private void chat(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.startsWith("/chat/files/")) {
				byte[] file;
				synchronized (this) {
					sync();
					String id = path.substring("/chat/files/".length());
					String secret = secrets.get(id);
					file = secret != null && secret.equals(exchange.getRequestHeaders().getFirst("share-secret"))
							? files.get(id) : null;
				}
				Http.send(exchange, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
				return;
			}
			JSONObject reply = path.equals("/chat/login") ? login(Http.json(exchange))
					: path.equals("/chat/files") ? upload(exchange, Http.body(exchange))
					: call(path, exchange.getRequestHeaders().getFirst("Token"), Http.json(exchange));
			Http.send(exchange, reply);
		} catch (JSONException | InterruptedException e) {
			throw new IOException(e);
		}
	}

	private synchronized JSONObject login(JSONObject body) throws JSONException {
		sync();
		String account = body.optString("username");
		JSONObject user = null;
		if (account.startsWith("ct")) {
			try {
				user = data.user(Integer.parseInt(account.substring(2)));
			} catch (NumberFormatException e) {
				user = null;
			}
		}
		if (user == null || !user.has("SnsPassWord")) {
			return error(USER_NOT_FOUND, "user not found");
		}
		if (!user.getString("SnsPassWord").equals(body.optString("password"))) {
			return error(USER_AUTHENTICATION_FAILED, "invalid password");
		}
		sessions.values().remove(account);
		String token = UUID.randomUUID().toString();
		sessions.put(token, account);
		notifyAll();
		return new JSONObject().put("error", 0).put("token", token).put("messages", take(account));
	}

	private synchronized JSONObject upload(HttpExchange exchange, byte[] bytes) throws JSONException {
		sync();
		if (!sessions.containsKey(exchange.getRequestHeaders().getFirst("Token"))) {
			return error(NOT_LOGGED_IN, "not logged in");
		}
		String id = UUID.randomUUID().toString();
		String secret = UUID.randomUUID().toString();
		files.put(id, bytes);
		secrets.put(id, secret);
		String host = exchange.getRequestHeaders().getFirst("Host");
		return new JSONObject().put("error", 0).put("url", "http://" + host + "/chat/files/" + id).put("secret", secret);
	}

	/** The calls of a logged-in session (its token). */
	private synchronized JSONObject call(String path, String token, JSONObject body)
			throws JSONException, InterruptedException {
		sync();
		String account = token == null ? null : sessions.get(token);
		if (account == null) {
			return error(NOT_LOGGED_IN, "not logged in");
		}
		switch (path) {
		case "/chat/logout":
			sessions.remove(token);
			notifyAll();
			break;
		case "/chat/receive":
			long end = System.currentTimeMillis() + HOLD_MILLIS;
			while (account.equals(sessions.get(token)) && inboxes.getOrDefault(account, List.of()).isEmpty()
					&& System.currentTimeMillis() < end) {
				wait(Math.max(1, end - System.currentTimeMillis()));
			}
			if (!account.equals(sessions.get(token))) {
				return error(NOT_LOGGED_IN, "not logged in");
			}
			return new JSONObject().put("error", 0).put("messages", take(account));
		case "/chat/send":
			body.put("from", account);
			String to = body.getString("to");
			if ("Chat".equals(body.optString("chatType"))) {
				deliver(to, body);
			} else {
				for (String member : rooms.getOrDefault(to, Set.of())) {
					if (!member.equals(account)) {
						deliver(member, body);
					}
				}
			}
			break;
		case "/chat/rooms/join":
			rooms.computeIfAbsent(body.getString("room"), k -> new LinkedHashSet<>()).add(account);
			break;
		case "/chat/rooms/leave":
			rooms.getOrDefault(body.getString("room"), new LinkedHashSet<>()).remove(account);
			break;
		default:
			return error(404, "no such call: " + path);
		}
		return new JSONObject().put("error", 0);
	}

	private JSONArray take(String account) {
		JSONArray messages = new JSONArray();
		List<JSONObject> inbox = inboxes.remove(account);
		if (inbox != null) {
			for (JSONObject message : inbox) {
				messages.put(message);
			}
		}
		return messages;
	}

	private static JSONObject error(int code, String message) throws JSONException {
		return new JSONObject().put("error", code).put("message", message);
	}
}
