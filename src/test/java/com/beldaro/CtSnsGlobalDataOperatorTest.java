/*
 * Checks that the quick conversations CtSnsGlobalDataOperator saves while a user is signed in are
 * what BeldaRoManager lists after sign-out. It also checks that a conversation deleted while
 * offline stays gone after the next sign-in. Each test starts from a reset server and chat client
 * store, and ends signed out with the user properties cleared.
 */
package com.beldaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.BeldaRoManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CtSnsGlobalDataOperatorTest {

	@Before
	public void setUp() throws Exception {
		ChatTests.server();
	}

	@After
	public void tearDown() {
		ChatTests.clearUser();
	}

	private static List<String> names(List<BeldaRoConversation> conversations) {
		List<String> names = new ArrayList<String>();
		for (BeldaRoConversation conversation : conversations) {
			names.add(conversation.getConversationName());
		}
		return names;
	}

	@Test
	public void offlineConversationsComeFromTheStoreAndOfflineDeletionsHappenAtLogin() {
		// Sent before 1001 signs in, so it waits on the server and becomes a third, unread
		// conversation. The server names users ct plus the id, while the SDK shows the bare id.
		StandInServer.chat().sendText("ct1004", "ct1001", "from dave", null);
		ChatTests.signIn(1001);
		ChatTests.sendText("1002", "to bob");
		ChatTests.sendText("1003", "to carol");
		// Waits until the store holds all three conversations before signing out, because the
		// store is filled in the background.
		ChatTests.await(() -> CtSnsGlobalDataOperator.getAllQuickConversation().size() == 3);
		ChatTests.signOut();
		assertFalse(BeldaRoManager.getInstance().isConnected());

		assertEquals(new HashSet<String>(Arrays.asList("1002", "1003", "1004")),
				new HashSet<String>(names(BeldaRoManager.getInstance().getAllConversation())));
		BeldaRoConversation bob = BeldaRoManager.getInstance().getConversation("1002");
		assertTrue(bob.isQuickConversation());
		assertEquals("to bob", ChatTests.text(bob.getLastMessage()));
		// The one message that arrived before sign-in is still counted as unread after sign-out.
		assertEquals(1, BeldaRoManager.getInstance().getConversation("1004").getUnreadMsgCount());

		BeldaRoManager.getInstance().getConversation("1003").deleteConversation();
		// Deleting while disconnected shrinks the store to two, and the sign-in below must not
		// bring 1003 back.
		ChatTests.await(() -> CtSnsGlobalDataOperator.getAllQuickConversation().size() == 2);
		ChatTests.signIn(1001);
		assertEquals(new HashSet<String>(Arrays.asList("1002", "1004")),
				new HashSet<String>(names(BeldaRoManager.getInstance().getAllConversation())));
	}
}
