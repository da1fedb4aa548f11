package com.ct108.tcysdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.beldaro.ChatTests;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.dialog.WindowDialogAddFriend;
import com.ct108.tcysdk.floatingwindow.FloatingWindow;
import com.ct108.tcysdk.sns.SnsBase;
import com.ct108.tcysdk.tools.SensitiveWord;
import com.ct108.tcysdk.tools.TcySharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import com.uc108.mobile.lbs.LBS;

import ct.tcy.location.amap.AmapLocationHelper;
import standin.server.ServerData;

/**
 * Test helper: the SDK as a game drives it (Tcysdk.init, onResume, login) against the stand-in
 * server as a seed user, a listener that records the SDK's callbacks, and requests of other users
 * sent straight to the server.
 */
public final class TcysdkTests {

	/** The SDK's callbacks by code, the last data of each. */
	public static class Recorder implements TcysdkListener {
		/**
		 * Each code keeps only its latest data, so a code called twice holds the second call's
		 * data.
		 */
		public final Map<Integer, Hashtable<String, Object>> calls = new HashMap<>();

		@Override
		public synchronized void onCallback(int code, String msg, Hashtable<String, Object> data) {
			// A callback without data is still recorded, so has() sees its code.
			calls.put(code, data != null ? data : new Hashtable<String, Object>());
		}

		/**
		 * With no codes given this returns true.
		 */
		public synchronized boolean has(int... codes) {
			for (int code : codes) {
				if (!calls.containsKey(code)) {
					return false;
				}
			}
			return true;
		}

		/**
		 * Check has(code) first: a code never called makes this throw NullPointerException.
		 */
		public synchronized Object data(int code, String key) {
			return calls.get(code).get(key);
		}

		public synchronized void clear() {
			calls.clear();
		}
	}

	/** An MCallBack that records its result. */
	public static class Result implements com.ct108.tcysdk.http.MCallBack {
		public volatile Integer code;
		public volatile String msg;
		public volatile HashMap<String, Object> data;

		@Override
		public void onCompleted(int result, String msg, HashMap<String, Object> data) {
			// code is written last. A thread that waits for code != null then also sees msg and
			// data, because code is volatile.
			this.msg = msg;
			this.data = data;
			this.code = result;
		}
	}

	public final Recorder recorder = new Recorder();
	public final ServerData server;
	public final Activity activity;

	/** A fresh SDK (its singletons dropped, as in a new process) and server data. */
	public TcysdkTests() throws Exception {
		server = ChatTests.server();
		for (Class<?> c : new Class<?>[] { Tcysdk.class, GlobalData.class, SnsBase.class, TcysdkListenerWrapper.class,
				FloatingWindow.class, SensitiveWord.class, WindowDialogAddFriend.class, LBS.class, AmapLocationHelper.class }) {
			// AmapLocationHelper keeps its singleton in "_instance"; every other class here uses
			// "instance".
			ReflectionHelpers.setStaticField(c, c == AmapLocationHelper.class ? "_instance" : "instance", null);
		}
		ReflectionHelpers.setStaticField(TcySharedPreferences.class, "instance", null);
		// These statics are outside the singletons just dropped, so each test sets them again: no
		// reconnects counted yet and connections allowed.
		ReflectionHelpers.setStaticField(SnsBase.class, "reconnecTime", 0);
		ReflectionHelpers.setStaticField(SnsBase.class, "isAllowSnsConnection", true);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Tcysdk.getInstance().init(activity, null);
		// init readies the location library in the background; a game logs in later.
		await(() -> ReflectionHelpers.getField(LBS.getInstance(), "context") != null);
		Tcysdk.getInstance().onResume(activity);
	}

	/** Signs in userId as the platform does, then logs the SDK in as the game does. */
	public void login(int userId) {
		setUser(userId);
		Tcysdk.getInstance().login(recorder, false);
	}

	public static void setUser(int userId) {
		// The token follows the form http() sends, so user 1001 gets "token-1001".
		System.setProperty("standin.user.id", "" + userId);
		System.setProperty("standin.user.token", "token-" + userId);
	}

	/** The game's exit: the SDK's onDestroy, then no retry left pending. */
	public void logout() {
		Tcysdk.getInstance().onDestroy(activity);
		// The timer is null when no retry was ever scheduled. A timer left running could fire into
		// the next test.
		Timer retry = ReflectionHelpers.getField(SnsBase.getInstance(), "timer");
		if (retry != null) {
			retry.cancel();
		}
		// Cleared so a later login's awaits can't pass on callbacks from this session.
		recorder.clear();
	}

	public void tearDown() {
		logout();
		System.clearProperty("standin.user.id");
		System.clearProperty("standin.user.token");
	}

	public static void await(BooleanSupplier condition) {
		ChatTests.await(condition);
	}

	/** A request of userId straight to the stand-in server (a POST when body is given). */
	public static JSONObject http(int userId, String url, JSONObject body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestProperty("Authorization",
				"CtUserAuth UserID=" + userId + "&AppID=1880&AccessToken=token-" + userId);
		if (body != null) {
			// With output enabled, HttpURLConnection sends a POST instead of a GET.
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
		}
		// An HTTP error status makes getInputStream throw, which fails the test.
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			in.transferTo(bytes);
			JSONObject reply = new JSONObject(bytes.toString("UTF-8"));
			// A StatusCode other than 0 fails the test, with the whole reply as the message.
			assertEquals(reply.toString(), 0, reply.getInt("StatusCode"));
			return reply;
		}
	}
}
