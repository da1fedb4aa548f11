/*
 * Tests BeldaRoUser.login. The chat password fetched at first login is saved in the default
 * SharedPreferences under pwd and reused later without asking the server again. A user id of 0
 * fails at once with 10001, and a token the server refuses fails the login. A saved password the
 * chat server refuses (error 202) is cleared, so the next login fetches a fresh one.
 */
package com.beldaro.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.beldaro.ChatTests;
import com.beldaro.ChatTests.Result;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeldaRoUserTest {

	@Before
	public void setUp() throws Exception {
		ChatTests.server();
	}

	@After
	public void tearDown() {
		ChatTests.clearUser();
	}

	private SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(ChatTests.app());
	}

	@Test
	public void loginGetsTheChatAccountOnceAndReusesTheSavedOne() {
		ChatTests.signIn(1001);
		assertTrue(BeldaRoManager.getInstance().isConnected());
		assertEquals("1001", BeldaRoUser.getInstance().getCurrentUserId());
		// The saved password is the one the server issued for user 1001.
		assertEquals("chat-1001", preferences().getString("pwd", ""));

		// The client drops its login (as after a restart); the server would now refuse the account,
		// so only the saved one can log in.
		EMClient.getInstance().logout(true);
		// With the token refused, a successful login can only have used the saved password.
		System.setProperty("standin.user.token", "expired");
		Result result = ChatTests.login(new Result());
		ChatTests.await(result::ended);
		assertTrue(result.succeeded);
	}

	@Test
	public void loginFailsForNoUserAndForAnAccountTheServerRefuses() {
		ChatTests.setUser(0);
		Result result = ChatTests.login(new Result());
		// There is no await here because the failure for user 0 is reported before login returns.
		assertEquals(Integer.valueOf(10001), result.error);

		ChatTests.setUser(1001);
		System.setProperty("standin.user.token", "expired");
		result = ChatTests.login(new Result());
		ChatTests.await(result::ended);
		assertNotNull(result.error);
		// A failed login must leave the manager disconnected.
		assertFalse(BeldaRoManager.getInstance().isConnected());
	}

	@Test
	public void aRefusedSavedPasswordIsDroppedAndTheNextLoginGetsTheAccountAgain() {
		ChatTests.setUser(1001);
		// A saved username paired with a password the chat server will not accept.
		preferences().edit().putString("username", "ct1001").putString("pwd", "stale").commit();
		Result result = ChatTests.login(new Result());
		ChatTests.await(result::ended);
		assertEquals(Integer.valueOf(202), result.error);
		// The password is blanked to an empty string rather than removed, since a null default
		// still reads back as "".
		assertEquals("", preferences().getString("pwd", null));

		result = ChatTests.login(new Result());
		ChatTests.await(result::ended);
		assertTrue(result.succeeded);
	}
}
