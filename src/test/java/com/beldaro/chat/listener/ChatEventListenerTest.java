/*
 * Tests ChatEventListener, which passes incoming chat messages to an EventCallBack. Ordinary
 * messages go to newMessage and command messages to cmeMessage, both for messages waiting from
 * before sign-in and for ones arriving after. It also checks admin messages that carry a TypeId in
 * their ext: the client keeps no conversation named admin for them, and they are gathered into one
 * conversation per set of type ids with its own unread count. The listener is registered only once
 * login succeeds and is unregistered in tearDown.
 */
package com.beldaro.chat.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.beldaro.ChatTests;
import com.beldaro.ChatTests.Result;
import com.beldaro.CtSnsGlobalDataOperator;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.BeldaRoManager;
import com.beldaro.chat.callback.EventCallBack;
import com.beldaro.chat.ctchatenum.Type;
import com.beldaro.chat.model.ChatCmdMessageBody;
import com.beldaro.chat.model.ChatMessage;
import com.hyphenate.chat.EMClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ChatService;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChatEventListenerTest {

	/**
	 * Thread-safe lists, because the callbacks add to them while await is polling them.
	 */
	private final List<ChatMessage> messages = new CopyOnWriteArrayList<ChatMessage>();
	private final List<ChatMessage> commands = new CopyOnWriteArrayList<ChatMessage>();
	private final ChatEventListener listener = new ChatEventListener(new EventCallBack() {
		@Override
		public void newMessage(List<ChatMessage> list) {
			messages.addAll(list);
		}

		@Override
		public void cmeMessage(List<ChatMessage> list) {
			commands.addAll(list);
		}

		@Override
		public void offlineMessage(List<ChatMessage> list) {
		}

		@Override
		public void readAck() {
		}

		@Override
		public void deliveryAck() {
		}

		@Override
		public void conversationListChanged() {
		}
	});
	private ChatService chat;

	@Before
	public void setUp() throws Exception {
		ChatTests.server();
		chat = StandInServer.chat();
	}

	@After
	public void tearDown() {
		// Unregistered before the user is cleared, so this instance stops receiving events before
		// the next test begins.
		listener.unRegist();
		ChatTests.clearUser();
	}

	/** Logs 1001 in and registers the listener on success, as SnsBase does. */
	private void signInListening() {
		ChatTests.setUser(1001);
		Result result = ChatTests.login(new Result() {
			@Override
			public void onSuccess() {
				// Registered before super.onSuccess marks the result as ended, so no message
				// arriving just after login can slip past the wait.
				listener.regist();
				super.onSuccess();
			}
		});
		ChatTests.await(result::ended);
	}

	@Test
	public void messagesAndCommandsSentToTheUserReachTheEventCallBack() {
		ChatTests.signIn(1003);
		// 1003 sends a command to 1001 while 1001 is not signed in.
		ChatTests.send(ChatTests.message(Type.CMD, "1001", new ChatCmdMessageBody("poke")));
		ChatTests.signOut();
		// The server sends as ct1002, and the callback must report the sender as plain 1002.
		chat.sendText("ct1002", "ct1001", "while you were away", null);
		signInListening();
		// Messages waiting from before sign-in must come through newMessage and cmeMessage; this
		// callback ignores offlineMessage, so the wait would time out if they went there.
		ChatTests.await(() -> messages.size() == 1 && commands.size() == 1);
		assertEquals("poke", ((ChatCmdMessageBody) commands.get(0).getMessageBody()).action);
		assertEquals("1003", commands.get(0).getFrom());
		chat.sendText("ct1003", "ct1001", "now", null);
		ChatTests.await(() -> messages.size() == 2);
		assertEquals("1002", messages.get(0).getFrom());
		assertEquals("while you were away", ChatTests.text(messages.get(0)));
		assertEquals("1003", messages.get(1).getFrom());

		chat.sendCmd("ct1002", "ct1001", "refresh", null);
		ChatTests.await(() -> commands.size() == 2);
		assertEquals("refresh", ((ChatCmdMessageBody) commands.get(1).getMessageBody()).action);
		// The command must not also show up as an ordinary message.
		assertEquals(2, messages.size());
	}

	@Test
	public void systemMessagesAreKeptByTypeIdAndReadThroughTheAdminConversation() throws Exception {
		// A TypeId of 5 marks the message as a system message, and the fields of ExtData become
		// its attributes, as the Title check below shows.
		JSONObject ext = new JSONObject().put("TypeId", 5).put("ExtData", new JSONObject().put("Title", "t"));
		chat.sendText("admin", "ct1001", "first notice", ext);
		signInListening();
		ChatTests.await(() -> messages.size() == 1);
		chat.sendText("admin", "ct1001", "second notice", ext);
		ChatTests.await(() -> messages.size() == 2);
		// The client keeps no conversation named admin; these messages are reached only by type
		// id.
		assertNull(EMClient.getInstance().chatManager().getConversation("admin"));

		// Gathers the messages with any of the given type ids under the name notices.
		BeldaRoConversation notices = BeldaRoManager.getInstance().getAdminConversation(new int[] { 5 }, "notices");
		assertEquals(2, notices.getMessages().size());
		assertEquals("second notice", ChatTests.text(notices.getLastMessage()));
		assertEquals("t", notices.getLastMessage().getAttributes().getString("Title"));
		assertEquals(2, notices.getUnreadMsgCount());
		notices.markAllMessagesAsRead();
		assertEquals(0, notices.getUnreadMsgCount());
		// Marking the conversation as read also clears the unread count stored for type id 5.
		assertEquals(0, CtSnsGlobalDataOperator.getUnReadMessageNum(5));

		// A later one joins the conversation already made, unread.
		chat.sendText("admin", "ct1001", "third notice", ext);
		ChatTests.await(() -> messages.size() == 3);
		// Asking again returns the same object, which now holds the third message and one unread.
		assertSame(notices, BeldaRoManager.getInstance().getAdminConversation(new int[] { 5 }, "notices"));
		assertEquals(3, notices.getMessages().size());
		assertEquals(1, notices.getUnreadMsgCount());
		// There are no messages of type 6, so no conversation is made and null comes back.
		assertNull(BeldaRoManager.getInstance().getAdminConversation(new int[] { 6 }, "none"));

		// one made with no messages and no type ids yet
		BeldaRoConversation made = BeldaRoConversation.createConversation(true);
		assertNull(made.getLastMessage());
		made.setConversationName("others");
		made.setExtconversationName("others");
		made.setUnreadMsgCount(2);
		made.markAllMessagesAsRead();
		assertEquals(0, made.getUnreadMsgCount());
	}
}
