package standin.server;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ct108.tcysdk.data.GlobalData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the friend service (not the product's code): friends, friend requests, search,
 * online states, remarks, a user's recent games and the sensitive-word list, in memory, seeded from
 * the top-level keys "apps", "friends", "invites", "states", "recentGames" and "sensitiveWords" of
 * stubs/users.json; a new seed (ServerData.reset()) brings it back to the seed. The user is the one
 * the Authorization header names. Like the real service it tells the other user of a change through
 * the chat server's command messages: "addfriend", "addfriendAgree", "deletefriend".
 */
public final class FriendService {

	private interface Handler {
		/** The reply to the user's request; notices for other users go into after. */
		JSONObject handle(JSONObject user, HttpExchange exchange, List<Runnable> after) throws IOException, JSONException;
	}

	private final ServerData data;
	private JSONObject seed;
	/** owner's id -> (friend's id -> the owner's row for that friend) */
	private final Map<Integer, Map<Integer, JSONObject>> friends = new LinkedHashMap<>();
	/** receiver's id -> (sender's id -> the request) */
	private final Map<Integer, Map<Integer, JSONObject>> invites = new LinkedHashMap<>();
	private final Map<Integer, JSONObject> states = new LinkedHashMap<>();
	private long clock;

	FriendService(ServerData data) {
		this.data = data;
	}

	public void register(HttpServer server) {
		context(server, "/friend/getallfriends", this::allFriends);
		context(server, "/friend/getcount", this::friendCount);
		context(server, "/friend/search", this::search);
		context(server, "/friend/getstatelist", this::stateList);
		context(server, "/friend/updatestate", this::updateState);
		context(server, "/friend/excuteremark", this::remark);
		context(server, "/friend/deletefriend", this::deleteFriend);
		context(server, "/invite/add", this::addInvite);
		context(server, "/invite/getinvitelist", this::inviteList);
		context(server, "/invite/GetInviteListByTime", this::inviteList);
		context(server, "/invite/excute", this::excuteInvite);
		context(server, "/invite/delete", this::deleteInvite);
		context(server, "/userrecentlyongame/getusergame", this::recentGames);
		context(server, "/filterword/testcheckversion", this::wordVersion);
		context(server, "/filterword/words", (user, exchange, after) -> Http.envelope(0, "", seed.getJSONObject("sensitiveWords").getJSONArray("words")));
	}

	private void context(HttpServer server, String path, Handler handler) {
		server.createContext(path, exchange -> {
			List<Runnable> after = new ArrayList<>();
			JSONObject reply;
			try {
				synchronized (this) {
					if (seed != data.seed()) {
						load(data.seed());
					}
					JSONObject user = data.authorized(exchange.getRequestHeaders().getFirst("Authorization"));
					reply = user == null ? Http.envelope(10003, "登录已失效，请重新登录", null) : handler.handle(user, exchange, after);
				}
			} catch (JSONException e) {
				reply = Http.envelope(-1, "请求参数错误: " + e.getMessage(), null);
			}
			Http.send(exchange, reply);
			for (Runnable notice : after) {
				notice.run();
			}
		});
	}

	private void load(JSONObject seed) throws JSONException {
		this.seed = seed;
		friends.clear();
		invites.clear();
		states.clear();
		JSONArray list = seed.getJSONArray("friends");
		for (int i = 0; i < list.length(); i++) {
			JSONObject row = new JSONObject(list.getJSONObject(i).toString());
			rows(friends, row.getInt("UserID")).put(row.getInt("FriendId"), row);
		}
		list = seed.getJSONArray("invites");
		for (int i = 0; i < list.length(); i++) {
			JSONObject invite = new JSONObject(list.getJSONObject(i).toString());
			invite.put("TimeSpan", tick()).put("CreateTime", now()).put("State", invite.optString("State", "0"));
			rows(invites, invite.getInt("ReceiveId")).put(invite.getInt("SendId"), invite);
		}
		list = seed.getJSONArray("states");
		for (int i = 0; i < list.length(); i++) {
			JSONObject state = new JSONObject(list.getJSONObject(i).toString());
			states.put(state.getInt("UserID"), state);
		}
	}

	private static Map<Integer, JSONObject> rows(Map<Integer, Map<Integer, JSONObject>> table, int owner) {
		return table.computeIfAbsent(owner, k -> new LinkedHashMap<>());
	}

	/** A time stamp in milliseconds that never repeats, for the requests' TimeSpan. */
	private long tick() {
		clock = Math.max(clock + 1, System.currentTimeMillis());
		return clock;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private String appName(String appId) throws JSONException {
		return seed.getJSONObject("apps").optString(appId, "");
	}

	private JSONObject state(int userId) throws JSONException {
		JSONObject state = states.get(userId);
		return state != null ? state : new JSONObject().put("UserID", userId).put("State", 0);
	}

	private JSONObject friendRow(int owner, int friendId) {
		Map<Integer, JSONObject> rows = friends.get(owner);
		return rows == null ? null : rows.get(friendId);
	}

	private boolean isFriend(int owner, int friendId) throws JSONException {
		JSONObject row = friendRow(owner, friendId);
		return row != null && !row.optBoolean("DeleteState");
	}

	/**
	 * A user as the friend list shows him to owner, with key idKey for his id. The list carries no
	 * online state (friend/getstatelist does): State 0.
	 */
	private JSONObject friendItem(int owner, int friendId, String idKey, String nameKey) throws JSONException {
		JSONObject user = data.user(friendId);
		JSONObject row = friendRow(owner, friendId);
		String fromAppId = row.optString("FromAppId");
		return new JSONObject().put(idKey, String.valueOf(friendId)).put(nameKey, user.getString("UserName"))
				.put("PortraitUrl", user.optString("PortraitUrl")).put("PortraitStatus", user.optInt("PortraitStatus", 1))
				.put("Sex", user.getInt("Sex")).put("Remark", row.optString("Remark"))
				.put("Source", row.optString("Source")).put("SourceName", row.optString("Source"))
				.put("FromAppId", fromAppId).put("FromAppName", appName(fromAppId))
				.put("State", 0).put("OnAppName", "").put("GameCode", "").put("AddState", true)
				.put("DeleteState", row.optBoolean("DeleteState"));
	}

	private JSONObject allFriends(JSONObject user, HttpExchange exchange, List<Runnable> after) throws JSONException {
		int me = user.getInt("UserID");
		JSONArray list = new JSONArray();
		for (int friendId : rows(friends, me).keySet()) {
			list.put(friendItem(me, friendId, "FriendId", "FriendName"));
		}
		return Http.envelope(0, "", new JSONObject().put("timespan", tick()).put("list", list));
	}

	private JSONObject friendCount(JSONObject user, HttpExchange exchange, List<Runnable> after) throws JSONException {
		int me = user.getInt("UserID");
		int count = 0;
		for (int friendId : rows(friends, me).keySet()) {
			count += isFriend(me, friendId) ? 1 : 0;
		}
		return Http.envelope(0, "", count);
	}

	private JSONObject search(JSONObject user, HttpExchange exchange, List<Runnable> after) throws JSONException {
		int me = user.getInt("UserID");
		String key = Http.query(exchange).getOrDefault("key", "").trim();
		JSONArray list = new JSONArray();
		for (JSONObject other : data.users().values()) {
			int id = other.getInt("UserID");
			boolean byId = String.valueOf(id).equals(key);
			if (id == me || key.isEmpty() || !byId && !other.getString("UserName").toLowerCase().contains(key.toLowerCase())) {
				continue;
			}
			JSONObject row = friendRow(me, id);
			JSONObject state = state(id);
			list.put(new JSONObject().put("FriendId", String.valueOf(id)).put("FriendName", other.getString("UserName"))
					.put("PortraitUrl", other.optString("PortraitUrl")).put("PortraitStatus", other.optInt("PortraitStatus", 1))
					.put("Sex", other.getInt("Sex")).put("Remark", row == null ? "" : row.optString("Remark"))
					.put("State", state.getInt("State")).put("OnAppName", appName(state.optString("OnAppId")))
					.put("IsFriend", isFriend(me, id)).put("Way", byId ? "ID" : "昵称"));
		}
		return Http.envelope(0, "", list);
	}

	private JSONObject stateList(JSONObject user, HttpExchange exchange, List<Runnable> after) throws IOException, JSONException {
		int me = user.getInt("UserID");
		List<Integer> ids = new ArrayList<>();
		String asked = Http.json(exchange).optString("friendsId");
		if (asked.isEmpty()) {
			ids.addAll(rows(friends, me).keySet());
		} else {
			for (String id : asked.split(",")) {
				ids.add(Integer.parseInt(id.trim()));
			}
		}
		JSONArray list = new JSONArray();
		for (int id : ids) {
			JSONObject state = state(id);
			list.put(new JSONObject().put("UserId", id).put("State", state.getInt("State"))
					.put("OnAppName", appName(state.optString("OnAppId"))).put("GameCode", state.optString("GameCode")));
		}
		return Http.envelope(0, "", list);
	}

	private JSONObject updateState(JSONObject user, HttpExchange exchange, List<Runnable> after) throws JSONException {
		String appId = exchange.getRequestHeaders().getFirst("Authorization").replaceAll(".*AppID=([^&]*).*", "$1");
		states.put(user.getInt("UserID"), new JSONObject().put("UserID", user.getInt("UserID")).put("State", 1).put("OnAppId", appId));
		return Http.envelope(0, "", null);
	}

	private JSONObject remark(JSONObject user, HttpExchange exchange, List<Runnable> after) throws IOException, JSONException {
		JSONObject body = Http.json(exchange);
		JSONObject row = friendRow(user.getInt("UserID"), body.getInt("FriendId"));
		if (row == null) {
			return Http.envelope(-1, "对方不是你的好友", null);
		}
		row.put("Remark", body.optString("Remark"));
		return Http.envelope(0, "", null);
	}

	private JSONObject deleteFriend(JSONObject user, HttpExchange exchange, List<Runnable> after) throws IOException, JSONException {
		int me = user.getInt("UserID");
		int friendId = Http.json(exchange).getInt("FriendId");
		if (rows(friends, me).remove(friendId) == null) {
			return Http.envelope(-1, "对方不是你的好友", null);
		}
		JSONObject theirs = friendRow(friendId, me);
		if (theirs != null) {
			theirs.put("DeleteState", true);
		}
		JSONObject ext = new JSONObject().put("UserId", me);
		after.add(() -> StandInServer.chat().sendCmd("ct" + me, "ct" + friendId, "deletefriend", ext));
		return Http.envelope(0, "", null);
	}

	private JSONObject addInvite(JSONObject user, HttpExchange exchange, List<Runnable> after) throws IOException, JSONException {
		int me = user.getInt("UserID");
		JSONObject body = Http.json(exchange);
		int to = body.getInt("receviceid");
		if (data.user(to) == null || to == me) {
			return Http.envelope(-1, "用户不存在", null);
		}
		if (isFriend(me, to)) {
			return Http.envelope(-1, "你们已经是好友了", null);
		}
		String fromAppId = body.optString("FromAppId");
		JSONObject invite = new JSONObject().put("SendId", me).put("ReceiveId", to).put("State", "0")
				.put("InviteInfo", body.optString("inviteinfo")).put("Source", body.optString("Source"))
				.put("FromAppId", fromAppId).put("Remark", body.optString("Remark"))
				.put("ThroughData", body.optString("ThroughData")).put("TimeSpan", tick()).put("CreateTime", now());
		rows(invites, to).put(me, invite);
		JSONObject ext = new JSONObject().put("SendId", String.valueOf(me)).put("SendName", user.getString("UserName"))
				.put("TimeSpan", String.valueOf(invite.getLong("TimeSpan"))).put("State", 0).put("Sex", user.getInt("Sex"))
				.put("PortraitUrl", user.optString("PortraitUrl")).put("PortraitStatus", user.optInt("PortraitStatus", 1))
				.put("InviteInfo", invite.getString("InviteInfo")).put("Source", invite.getString("Source"))
				.put("SourceName", invite.getString("Source")).put("FromAppId", fromAppId)
				.put("FromAppName", appName(fromAppId)).put("ThroughData", invite.getString("ThroughData"));
		after.add(() -> StandInServer.chat().sendCmd("ct" + me, "ct" + to, "addfriend", ext));
		return Http.envelope(0, "", null);
	}

	private JSONObject inviteList(JSONObject user, HttpExchange exchange, List<Runnable> after) throws JSONException {
		long since = Long.parseLong(Http.query(exchange).getOrDefault("timespan", "0"));
		JSONArray list = new JSONArray();
		for (JSONObject invite : rows(invites, user.getInt("UserID")).values()) {
			if (invite.getLong("TimeSpan") > since) {
				JSONObject sender = data.user(invite.getInt("SendId"));
				String fromAppId = invite.optString("FromAppId");
				list.put(new JSONObject().put("FriendId", String.valueOf(invite.getInt("SendId")))
						.put("FriendName", sender.getString("UserName")).put("PortraitUrl", sender.optString("PortraitUrl"))
						.put("PortraitStatus", sender.optInt("PortraitStatus", 1)).put("Sex", sender.getInt("Sex"))
						.put("State", invite.getString("State")).put("InviteInfo", invite.optString("InviteInfo"))
						.put("Source", invite.optString("Source")).put("SourceName", invite.optString("Source"))
						.put("FromAppId", fromAppId).put("FromAppName", appName(fromAppId))
						.put("ThroughData", invite.optString("ThroughData")).put("CreateTime", invite.getString("CreateTime"))
						.put("TimeSpan", String.valueOf(invite.getLong("TimeSpan"))));
			}
		}
		return Http.envelope(0, "", new JSONObject().put("timespan", tick()).put("list", list));
	}

	private JSONObject excuteInvite(JSONObject user, HttpExchange exchange, List<Runnable> after) throws IOException, JSONException {
		int me = user.getInt("UserID");
		JSONObject body = Http.json(exchange);
		int from = body.getInt("receviceid");
		JSONObject invite = rows(invites, me).get(from);
		if (invite == null) {
			return Http.envelope(-1, "好友申请不存在", null);
		}
		String state = body.getString("State");
		invite.put("State", state);
		if (!state.equals("1")) {
			return Http.envelope(0, "", null);
		}
		JSONObject source = new JSONObject().put("Source", invite.optString("Source")).put("FromAppId", invite.optString("FromAppId"));
		rows(friends, me).put(from, new JSONObject(source.toString()).put("UserID", me).put("FriendId", from).put("Remark", body.optString("Remark")));
		rows(friends, from).put(me, new JSONObject(source.toString()).put("UserID", from).put("FriendId", me).put("Remark", invite.optString("Remark")));
		JSONObject ext = friendItem(from, me, "UserId", "UserName");
		boolean tell = body.optBoolean("isSendChatMessage");
		after.add(() -> {
			if (tell) {
				StandInServer.chat().sendText("ct" + me, "ct" + from, GlobalData.ADD_FRIEND_SUCCEED_STRING, null);
			}
			StandInServer.chat().sendCmd("ct" + me, "ct" + from, "addfriendAgree", ext);
		});
		return Http.envelope(0, "", friendItem(me, from, "FriendId", "FriendName"));
	}

	private JSONObject deleteInvite(JSONObject user, HttpExchange exchange, List<Runnable> after) throws IOException, JSONException {
		String sendId = Http.json(exchange).optString("SendId");
		if (rows(invites, user.getInt("UserID")).remove(Integer.valueOf(sendId.isEmpty() ? "0" : sendId)) == null) {
			return Http.envelope(-1, "好友申请不存在", null);
		}
		return Http.envelope(0, "", null);
	}

	/** The recent games, in their own envelope {"Status": 1 on success, "Message", "Data"}. */
	private JSONObject recentGames(JSONObject user, HttpExchange exchange, List<Runnable> after) throws JSONException {
		Map<String, String> query = Http.query(exchange);
		int userId = Integer.parseInt(query.getOrDefault("UserId", "0"));
		int count = Integer.parseInt(query.getOrDefault("Count", "3"));
		if (data.user(userId) == null) {
			return new JSONObject().put("Status", 0).put("Message", "用户不存在").put("Data", JSONObject.NULL);
		}
		JSONArray games = seed.getJSONArray("recentGames");
		JSONArray list = new JSONArray();
		for (int i = 0; i < games.length() && list.length() < count; i++) {
			if (games.getJSONObject(i).getInt("UserID") == userId) {
				list.put(games.getJSONObject(i));
			}
		}
		return new JSONObject().put("Status", 1).put("Message", "").put("Data", list);
	}

	/** The word list's version ("" when the caller has it already) and address. */
	private JSONObject wordVersion(JSONObject user, HttpExchange exchange, List<Runnable> after) throws JSONException {
		String version = seed.getJSONObject("sensitiveWords").getString("versionnum");
		boolean known = version.equals(Http.query(exchange).get("versionnum"));
		String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/filterword/words";
		return Http.envelope(0, "", new JSONObject().put("versionnum", known ? "" : version).put("url", url));
	}
}
