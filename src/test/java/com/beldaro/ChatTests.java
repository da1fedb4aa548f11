package com.beldaro;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.beldaro.chat.BeldaRoManager;
import com.beldaro.chat.BeldaRoUser;
import com.beldaro.chat.callback.ChatCallBack;
import com.beldaro.chat.ctchatenum.ChatType;
import com.beldaro.chat.ctchatenum.Type;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatMessageBody;
import com.beldaro.chat.model.ChatTextMessageBody;

import com.hyphenate.chat.EMClient;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.server.ServerData;
import standin.server.StandInServer;

/**
 * Test helper: the stand-in server, signing in as a seed user the way the SDK does it
 * (BeldaRoManager.onInit, CtSnsGlobalData.init, BeldaRoUser.login), sending, and waiting.
 */
public final class ChatTests {

	/** A ChatCallBack that records how it ended. */
	public static class Result implements ChatCallBack {
		/**
		 * volatile because callbacks may run on other threads while await polls.
		 */
		public volatile boolean succeeded;
		public volatile Integer error;

		@Override
		public void onSuccess() {
			succeeded = true;
		}

		@Override
		public void onProgress(int progress, String status) {
		}

		@Override
		public void onError(int code, String message) {
			error = code;
		}

		/**
		 * True for either outcome. await waits on this, and the caller then asserts which outcome
		 * it was.
		 */
		public boolean ended() {
			return succeeded || error != null;
		}
	}

	private ChatTests() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Starts the stand-in server (once) and clears what earlier tests left in it and in the chat
	 * client, which keeps each user's conversations for the life of the process, as a device does.
	 */
	public static ServerData server() throws Exception {
		ServerData data = StandInServer.start();
		data.reset();
		((Map<?, ?>) ReflectionHelpers.getField(EMClient.getInstance().chatManager(), "stores")).clear();
		return data;
	}

	/** Makes userId the platform's signed-in user and opens its stores, as Tcysdk.login does. */
	public static void setUser(int userId) {
		// The properties are set first so that onInit and init below run as this user.
		System.setProperty("standin.user.id", "" + userId);
		System.setProperty("standin.user.token", "token-" + userId);
		BeldaRoManager.getInstance().onInit(app(), app().getPackageName());
		CtSnsGlobalData.getInstance().init(app());
	}

	public static Result login(Result result) {
		BeldaRoUser.getInstance().login(result);
		return result;
	}

	/** Signs userId in and waits until the chat client is logged in. */
	public static void signIn(int userId) {
		setUser(userId);
		// login is asynchronous. await runs the main looper until a callback ends it.
		Result result = login(new Result());
		await(result::ended);
		// A failed login puts the error code in the assertion message.
		assertTrue("login of " + userId + " failed: " + result.error, result.succeeded);
	}

	public static void signOut() {
		BeldaRoManager.getInstance().logOut();
	}

	public static void clearUser() {
		// Signs out first so the next test starts logged out and with no user set.
		signOut();
		System.clearProperty("standin.user.id");
		System.clearProperty("standin.user.token");
	}

	public static ChatMessage message(Type type, String to, ChatMessageBody body) {
		ChatMessage message = ChatMessage.getInstance(true, type);
		message.setTo(to);
		// Always a one-to-one chat.
		message.setChatType(ChatType.Chat);
		message.setMessageBody(body);
		return message;
	}

	/** Sends through BeldaRoManager and waits until the server took it. */
	public static ChatMessage send(ChatMessage message) {
		Result result = new Result();
		BeldaRoManager.getInstance().sendMessage(message, result);
		await(result::ended);
		// A failed send fails the test here, so tests that expect failure call sendMessage
		// directly.
		assertTrue("send failed: " + result.error, result.succeeded);
		return message;
	}

	public static ChatMessage sendText(String to, String text) {
		return send(message(Type.TXT, to, new ChatTextMessageBody(text)));
	}

	public static String text(ChatMessage message) {
		return ((ChatTextMessageBody) message.getMessageBody()).getMessage();
	}

	/** Runs the main looper and waits (10 s at most) until the condition holds. */
	public static void await(BooleanSupplier condition) {
		// 10 000 ms deadline.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Robolectric's main looper does not run on its own. idle runs the queued callbacks
			// before each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				// 20 ms between polls gives background threads time to work.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt becomes a test failure.
				throw new AssertionError(e);
			}
		}
	}
}
