/*
 * Runs BeldaRoManager end to end against the test server. One user signs in, sends and signs out,
 * then a second user signs in to see what arrived. The tests cover text delivery and unread state,
 * and voice and image bodies keeping their length, file name, remote address and bytes. They also
 * cover the 20-message window when a chat opens, joining a chat room with and without a callback,
 * and resending one failed text. setUp resets the server and client stores and tearDown signs out
 * and clears the user, so each test starts with nobody signed in.
 */
package com.beldaro.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.beldaro.ChatTests;
import com.beldaro.chat.ctchatenum.Status;
import com.beldaro.chat.ctchatenum.Type;
import com.beldaro.chat.model.ChatImageMessageBody;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatTextMessageBody;
import com.beldaro.chat.model.ChatVoiceMessageBody;
import com.hyphenate.chat.EMClient;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BeldaRoManagerTest {

	@Before
	public void setUp() throws Exception {
		ChatTests.server();
	}

	@After
	public void tearDown() {
		ChatTests.clearUser();
	}

	@Test
	public void aTextMessageSentToAUserIsUnreadInItsConversationAtItsLogin() {
		ChatTests.signIn(1001);
		ChatMessage sent = ChatTests.sendText("1002", "hello bob");
		assertEquals(Status.SUCCESS, sent.getStatus());
		List<ChatMessage> mine = BeldaRoManager.getInstance().getConversation("1002").getMessages();
		// The sent message must be the newest in the sender's own conversation, matched by message
		// id.
		assertEquals(sent.getMsgId(), mine.get(mine.size() - 1).getMsgId());
		ChatTests.signOut();

		ChatTests.signIn(1002);
		BeldaRoConversation conversation = BeldaRoManager.getInstance().getConversation("1001");
		// 1002 had not opened this chat, so the single message is unread when it arrives.
		assertEquals(1, conversation.getUnreadMsgCount());
		ChatMessage received = conversation.getLastMessage();
		assertEquals("hello bob", ChatTests.text(received));
		assertEquals("1001", received.getFrom());
		assertFalse(received.isRead());
	}

	@Test
	public void voiceAndImageMessagesKeepTheirFileLengthAndRemoteAddress() throws Exception {
		ChatTests.signIn(1001);
		File voice = new File(ChatTests.app().getFilesDir(), "hello.amr");
		Files.write(voice.toPath(), new byte[] { 1, 2, 3, 4 });
		// The voice body takes the file and a length of 3; the file's four bytes are checked again
		// on the receiving side.
		ChatVoiceMessageBody voiceBody = new ChatVoiceMessageBody(voice, 3);
		voiceBody.setLocalUrl(voice.getPath());
		ChatMessage sentVoice = ChatTests.send(ChatTests.message(Type.VOICE, "1002", voiceBody));
		File image = new File(ChatTests.app().getFilesDir(), "photo.png");
		Files.write(image.toPath(), new byte[] { 5, 6, 7 });
		ChatImageMessageBody imageBody = new ChatImageMessageBody(image);
		imageBody.setLocalUrl(image.getPath());
		ChatMessage sentImage = ChatTests.send(ChatTests.message(Type.IMAGE, "1002", imageBody));
		// Both remote addresses are already set when send returns, because send waits until the
		// server has accepted each message.
		String voiceUrl = ((ChatVoiceMessageBody) sentVoice.getMessageBody()).getRemoteUrl();
		String imageUrl = ((ChatImageMessageBody) sentImage.getMessageBody()).getRemoteUrl();
		assertNotNull(voiceUrl);
		assertNotNull(imageUrl);
		ChatTests.signOut();

		ChatTests.signIn(1002);
		List<ChatMessage> messages = BeldaRoManager.getInstance().getConversation("1001").getMessages();
		// The receiver's messages come oldest first: the voice message at index 0 and the image at
		// 1.
		ChatVoiceMessageBody gotVoice = (ChatVoiceMessageBody) messages.get(0).getMessageBody();
		assertEquals(Type.VOICE, messages.get(0).getType());
		assertEquals(3, gotVoice.getLength());
		assertEquals(voiceUrl, gotVoice.getRemoteUrl());
		// A voice body rebuilt from its serialized content must give back the same remote address.
		assertEquals(voiceUrl, new ChatVoiceMessageBody(gotVoice.getMessageContent()).getRemoteUrl());
		// The receiver's local copy must hold exactly the sender's bytes.
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, Files.readAllBytes(new File(gotVoice.getLocalUrl()).toPath()));
		ChatImageMessageBody gotImage = (ChatImageMessageBody) messages.get(1).getMessageBody();
		assertEquals(Type.IMAGE, messages.get(1).getType());
		assertEquals(imageUrl, gotImage.getRemoteUrl());
		assertEquals("photo.png", gotImage.getFileName());
		assertArrayEquals(new byte[] { 5, 6, 7 }, Files.readAllBytes(new File(gotImage.getLocalUrl()).toPath()));
	}

	@Test
	public void openingAChatTopsItsMessagesUpToTheNewestTwenty() {
		ChatTests.signIn(1001);
		// Worked count: 25 old messages plus the 4 sent after sign-in make 29. Opening the chat
		// shows the newest 20, so the oldest 29 − 20 = 9 are left out and the first one shown is
		// old 9.
		for (int i = 0; i < 25; i++) {
			ChatTests.sendText("1002", "old " + i);
		}
		ChatTests.signOut();

		ChatTests.signIn(1002);
		for (int i = 0; i < 4; i++) {
			StandInServer.chat().sendText("ct1001", "ct1002", "new " + i, null);
		}
		// Waits until the chat client's own conversation holds 5 messages, so the 4 new ones have
		// arrived before the chat is opened. The other 15 of the 20 shown must then be filled in
		// from older history.
		ChatTests.await(() -> EMClient.getInstance().chatManager().getConversation("ct1001").getAllMessages().size() == 5);
		List<ChatMessage> shown = BeldaRoManager.getInstance().getConversation("1001").getMessages();
		assertEquals(20, shown.size());
		assertEquals("old 9", ChatTests.text(shown.get(0)));
	}

	@Test
	public void aChatRoomIsJoinedWithoutACallbackAndOpensWithNoMessages() {
		ChatTests.signIn(1001);
		// Catches exceptions thrown on any thread, so a crash caused by joining with a null
		// callback fails the test instead of going unnoticed.
		AtomicReference<Throwable> uncaught = new AtomicReference<Throwable>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.set(e));
		try {
			// A null callback must be accepted; the second join below is the one awaited.
			BeldaRoManager.getInstance().joinChatRoom("room-7", null);
			ChatTests.Result joined = new ChatTests.Result();
			BeldaRoManager.getInstance().joinChatRoom("room-7", joined);
			ChatTests.await(joined::ended);
			assertTrue(joined.succeeded);
			assertNull(uncaught.get());
		} finally {
			// Put back in finally so the previous handler is restored even when an assertion
			// fails.
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		// A room is looked up by its id through getConversationByType, and a newly joined room has
		// no messages.
		assertEquals(0, BeldaRoManager.getInstance().getConversationByType("room-7").getMessages().size());
	}

	@Test
	public void aFailedTextIsResentOnceAndTheOtherFailedOneStaysFailed() {
		ChatTests.signIn(1001);
		ChatMessage[] lost = new ChatMessage[2];
		// While this property is set, sends fail, as the FAIL assertion below requires for both
		// messages.
		System.setProperty("standin.chat.server", "http://chatapi.staging.example:1");
		try {
			for (int i = 0; i < lost.length; i++) {
				lost[i] = ChatTests.message(Type.TXT, "1002", new ChatTextMessageBody("lost " + i));
				ChatTests.Result result = new ChatTests.Result();
				BeldaRoManager.getInstance().sendMessage(lost[i], result);
				ChatTests.await(result::ended);
				assertEquals(Status.FAIL, lost[i].getStatus());
			}
		} finally {
			// Cleared in finally so the resend and any later test reach the working server again.
			System.clearProperty("standin.chat.server");
		}
		ChatTests.Result resent = new ChatTests.Result();
		// Only the second failed message is resent; the first is left as it is.
		BeldaRoManager.getInstance().resendMessage(lost[1], resent);
		ChatTests.await(resent::ended);
		assertTrue("resend failed: " + resent.error, resent.succeeded);
		List<ChatMessage> mine = BeldaRoManager.getInstance().getConversation("1002").getMessages();
		// Resending reuses the same message instead of adding a new one: there are still two
		// entries, the first still FAIL and the second now SUCCESS.
		assertEquals(2, mine.size());
		assertEquals(Status.FAIL, mine.get(0).getStatus());
		assertEquals(Status.SUCCESS, mine.get(1).getStatus());
		ChatTests.signOut();

		ChatTests.signIn(1002);
		List<ChatMessage> received = BeldaRoManager.getInstance().getConversation("1001").getMessages();
		// 1002 receives only the resent text; the message that stayed failed never reached the
		// server.
		assertEquals(1, received.size());
		assertEquals("lost 1", ChatTests.text(received.get(0)));
	}
}
