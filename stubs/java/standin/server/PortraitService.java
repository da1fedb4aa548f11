package standin.server;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import standin.Settings;

/**
 * Stand-in for the portrait service (not the product's code), on the portrait host
 * (portraitapi.test-a.example:1505): the signed-in user's portrait (GET portrait/getportrait),
 * users' portraits (POST portrait/getuserportraits with {"UserIDs":[..]}), and the avatar upload
 * (POST portrait/upload, the picture's bytes as the body) that AvatarUploader sends. The user comes
 * from the Authorization header. A seed user's portrait is its PortraitUrl with Status 1 (audit
 * passed); an upload becomes the user's portrait with Status 0 (pending audit), served back at
 * portrait/images/&lt;key&gt;. Uploads are forgotten when ServerData.reset() reloads the seed.
 */
public final class PortraitService {
	private static final int STATUS_PENDING = 0;
	private static final int STATUS_PASSED = 1;
	private static final Pattern APP_ID = Pattern.compile("AppID=(\\d+)");

	private final ServerData data;
	private final Map<Integer, JSONObject> uploaded = new HashMap<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private JSONObject seenSeed;

	PortraitService(ServerData data) {
		this.data = data;
	}

	public void register(HttpServer server) {
		server.createContext("/portrait/getportrait", exchange -> {
			JSONObject user = data.authorized(exchange.getRequestHeaders().getFirst("Authorization"));
			if (user == null) {
				Http.send(exchange, unauthorized());
				return;
			}
			Http.send(exchange, Http.envelope(0, "", reply("UserPortraitInfo", portrait(user.optInt("UserID")))));
		});
		server.createContext("/portrait/getuserportraits", exchange -> {
			if (data.authorized(exchange.getRequestHeaders().getFirst("Authorization")) == null) {
				Http.send(exchange, unauthorized());
				return;
			}
			JSONArray ids = Http.json(exchange).optJSONArray("UserIDs");
			JSONArray list = new JSONArray();
			for (int i = 0; ids != null && i < ids.length(); i++) {
				JSONObject portrait = portrait(ids.optInt(i));
				if (portrait != null) {
					list.put(portrait);
				}
			}
			Http.send(exchange, Http.envelope(0, "", reply("UserPortraitInfos", list)));
		});
		server.createContext("/portrait/upload", this::upload);
		server.createContext("/portrait/images/", exchange -> {
			// The image loader's "@!<format>" suffix is dropped, as ImageService drops it.
			String key = exchange.getRequestURI().getPath().replaceAll(".*/|@!.*", "");
			byte[] image;
			synchronized (this) {
				image = images.get(key);
			}
			if (image == null) {
				Http.send(exchange, 404, "text/plain", new byte[0]);
			} else {
				Http.send(exchange, 200, "image/jpeg", image);
			}
		});
	}

	private void upload(HttpExchange exchange) throws IOException {
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		JSONObject user = data.authorized(authorization);
		byte[] image = Http.body(exchange);
		if (user == null) {
			Http.send(exchange, unauthorized());
			return;
		}
		if (image.length == 0) {
			Http.send(exchange, Http.envelope(1, "图片为空", null));
			return;
		}
		int userId = user.optInt("UserID");
		Matcher appId = APP_ID.matcher(authorization);
		JSONObject portrait;
		synchronized (this) {
			syncWithSeed();
			String key = userId + "-" + (images.size() + 1) + ".jpg";
			images.put(key, image);
			portrait = portrait(userId, key, STATUS_PENDING, System.currentTimeMillis(),
					appId.find() ? Integer.parseInt(appId.group(1)) : 0,
					"http://" + exchange.getRequestHeaders().getFirst("Host") + "/portrait/images/" + key);
			uploaded.put(userId, portrait);
		}
		Http.send(exchange, Http.envelope(0, "", portrait));
	}

	/** The user's portrait: the last upload, else the seed's PortraitUrl; null for none. */
	private synchronized JSONObject portrait(int userId) {
		syncWithSeed();
		if (uploaded.containsKey(userId)) {
			return uploaded.get(userId);
		}
		JSONObject user = data.user(userId);
		String url = user == null ? "" : user.optString("PortraitUrl");
		return url.isEmpty() ? null
				: portrait(userId, url.substring(url.lastIndexOf('/') + 1), STATUS_PASSED, 0, 0, url);
	}

	private void syncWithSeed() {
		if (data.seed() != seenSeed) {
			seenSeed = data.seed();
			uploaded.clear();
			images.clear();
		}
	}

	private static JSONObject portrait(int userId, String key, int status, long time, int appId, String url) {
		try {
			return new JSONObject().put("UserID", userId).put("PortraitKey", key).put("Status", status)
					.put("UpdateTimestamp", time).put("FromAppID", appId).put("PortraitUrl", url);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static JSONObject reply(String key, Object value) {
		try {
			return new JSONObject().put("PendingAuditShow", Settings.getInt("portrait.pending.audit.show", 1))
					.put(key, value == null ? JSONObject.NULL : value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static JSONObject unauthorized() {
		return Http.envelope(10003, "身份验证失败", null);
	}
}
