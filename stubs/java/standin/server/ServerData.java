package standin.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.Settings;

/**
 * Stand-in server's memory (not the product's code): the seed data of stubs/users.json, and the
 * users by id. reset() goes back to the seed.
 */
public final class ServerData {
	private JSONObject seed;
	private final Map<Integer, JSONObject> users = new LinkedHashMap<>();

	ServerData() throws IOException {
		reset();
	}

	public synchronized void reset() throws IOException {
		String path = Settings.get("server.data", "stubs/users.json");
		try {
			seed = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
			users.clear();
			JSONArray list = seed.getJSONArray("users");
			for (int i = 0; i < list.length(); i++) {
				JSONObject user = list.getJSONObject(i);
				users.put(user.getInt("UserID"), user);
			}
		} catch (JSONException e) {
			throw new IOException("bad stand-in data: " + path, e);
		}
	}

	/** The seed data file as read, for a service's own part of it. */
	public JSONObject seed() {
		return seed;
	}

	public synchronized JSONObject user(int userId) {
		return users.get(userId);
	}

	public synchronized Map<Integer, JSONObject> users() {
		return users;
	}

	/**
	 * The user that an "Authorization: CtUserAuth UserID=..&AppID=..&AccessToken=.." header names,
	 * when the token is that user's; else null.
	 */
	public synchronized JSONObject authorized(String authorization) {
		if (authorization == null || !authorization.startsWith("CtUserAuth ")) {
			return null;
		}
		Map<String, String> fields = new LinkedHashMap<>();
		for (String pair : authorization.substring("CtUserAuth ".length()).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
			}
		}
		try {
			JSONObject user = users.get(Integer.parseInt(fields.get("UserID")));
			return user != null && user.optString("AccessToken").equals(fields.get("AccessToken")) ? user : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
