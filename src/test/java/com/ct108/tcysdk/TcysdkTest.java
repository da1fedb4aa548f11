/*
 * Runs the friend SDK end to end under Robolectric against StandInServer, through Tcysdk and
 * through the actions, presenters and Requests a game would call. TcysdkTests supplies the server,
 * an activity, login and logout for a given user id, and a recorder of callback events keyed by
 * number. Its static await polls until a condition holds, because every request and chat event
 * completes off the test thread. Tests sign users in and out in turn to see both sides of invites,
 * deletions and messages. Other users' actions are sent straight to the friend API with
 * http(userId, ...). tearDown releases what TcysdkTests set up so the next test starts fresh.
 */
package com.ct108.tcysdk;

import static com.ct108.tcysdk.TcysdkTests.await;
import static com.ct108.tcysdk.TcysdkTests.http;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;
import android.widget.ImageView;

import com.beldaro.ChatTests;
import com.beldaro.chat.BeldaRoManager;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatTextMessageBody;
import com.beldaro.tools.SingleThreadExecutor;
import com.ct108.tcysdk.TcysdkTests.Result;
import com.ct108.tcysdk.action.ActionExcuteAddFriend;
import com.ct108.tcysdk.action.ActionModifyRemark;
import com.ct108.tcysdk.broadcastReceiver.NetBroadcastReceiver;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.ct108.tcysdk.data.struct.SearchUserData;
import com.ct108.tcysdk.http.Requests;
import com.ct108.tcysdk.http.base.HttpRequest;
import com.ct108.tcysdk.model.FindFriendModelImpl;
import com.ct108.tcysdk.presenter.FindFriendPresenterImpl;
import com.ct108.tcysdk.sns.SnsBase;
import com.ct108.tcysdk.tools.PortraitHelper;
import com.ct108.tcysdk.tools.SensitiveWord;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.server.StandInServer;

/** The friend SDK's jobs, through Tcysdk's calls as a game makes them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TcysdkTest {
	/**
	 * Base of the friend API that http(...) posts to on behalf of a user other than the one signed
	 * in.
	 */
	private static final String FRIEND_URL = "http://friendapi.test-b.example:1505/";
	private TcysdkTests sdk;
	private Tcysdk tcysdk;

	@Before
	public void setUp() throws Exception {
		sdk = new TcysdkTests();
		tcysdk = Tcysdk.getInstance();
	}

	@After
	public void tearDown() {
		sdk.tearDown();
	}

	/**
	 * Linear search of GlobalData's friend list by FriendId string; returns null when the id is
	 * not there.
	 */
	private FriendData friend(String id) {
		for (FriendData friend : GlobalData.getInstance().getFriendList()) {
			if (friend.FriendId.equals(id)) {
				return friend;
			}
		}
		return null;
	}

	@Test
	public void loginLoadsConversationsFriendsInvitesStatesPortraitAndPosition() {
		// Waits for every event the reads below depend on; GlobalData is filled as those loads
		// finish, so reading it earlier could see partial lists.
		sdk.login(1001);
		await(() -> sdk.recorder.has(1, 3, 10, 11, 12, 13, 14));
		GlobalData data = GlobalData.getInstance();
		assertEquals(2, data.getFriendList().size());
		assertEquals("Bobby", friend("1002").Remark);
		assertEquals(FriendData.STATE_ONLINE, friend("1002").State);
		assertEquals("Demo Cards", friend("1002").OnAppName);
		assertEquals(FriendData.STATE_OFFLINE, friend("1003").State);
		assertEquals("1004", data.getInviteList().get(0).FriendId);
		assertEquals(1, data.getUnreadedInviteList().size());
		assertEquals(1001, data.getMyPortraitData().userid);
		assertEquals(PortraitData.STATUS_AUDINGSUCCEED, data.getMyPortraitData().status);
		// A delta of 0 demands the exact latitude the server returns.
		assertEquals(30.2799, data.getMyPositionData().Latitude, 0);
	}

	@Test
	public void refusedChatLoginCallsBackAndIsRetried() throws Exception {
		// Without SnsPassWord the chat login is refused (event 2 arrives, event 1 does not);
		// putting it back lets the SDK's own retry succeed with no new login call.
		Object password = sdk.server.user(1001).remove("SnsPassWord");
		sdk.login(1001);
		await(() -> sdk.recorder.has(2));
		assertFalse(sdk.recorder.has(1));
		sdk.server.user(1001).put("SnsPassWord", password);
		await(() -> sdk.recorder.has(1));
		assertTrue(GlobalData.getInstance().issnslogined);
	}

	@Test
	public void friendQueriesAnswerFromTheServersList() {
		sdk.login(1001);
		await(() -> sdk.recorder.has(11));
		assertTrue(tcysdk.isFriend(1002));
		// 1004 has only a pending invite, so isFriend is false and isDeleteFriend is true even
		// though no deletion happened, while the friend 1003 is not deleted.
		assertFalse(tcysdk.isFriend(1004));
		assertFalse(tcysdk.isDeleteFriend(1003));
		assertTrue(tcysdk.isDeleteFriend(1004));
		assertEquals("Bobby", tcysdk.getRemark(1002));
		// getRemark gives an empty string, not null, for someone outside the friend list.
		assertEquals("", tcysdk.getRemark(1004));
	}

	@Test
	public void messagesAndInvitesRaiseTheUnreadCounts() throws Exception {
		sdk.login(1002);
		await(() -> sdk.recorder.has(1, 11, 12));
		assertEquals(0, tcysdk.getUnreadMsgCount());
		assertEquals(0, tcysdk.getUnreadInviteCount());

		// The server sends a chat message from 1001 to the signed-in 1002, and event 6 marks its
		// arrival.
		StandInServer.chat().sendText("ct1001", "ct1002", "hello bob", null);
		await(() -> sdk.recorder.has(6));
		assertEquals(1, tcysdk.getUnreadMsgCount());
		// getAllUnreadMsgInfo returns JSON, and the counts inside it are strings.
		assertEquals("1", new JSONObject(tcysdk.getAllUnreadMsgInfo()).getString("unReadMessagesCount"));

		// User 1003 invites 1002 directly on the friend API; event 9 reports the invite to 1002.
		http(1003, FRIEND_URL + "invite/add", new JSONObject().put("receviceid", 1002).put("inviteinfo", "hi"));
		await(() -> sdk.recorder.has(9));
		assertEquals(1, tcysdk.getUnreadInviteCount());
		assertEquals("1", new JSONObject(tcysdk.getAllUnreadMsgInfo()).getString("unReadInviteCount"));
	}

	@Test
	public void inviteAcceptedMakesBothFriends() {
		sdk.login(1001);
		await(() -> sdk.recorder.has(1));
		HashMap<String, Object> invite = new HashMap<>();
		invite.put("receviceid", 1004);
		invite.put("inviteinfo", "let's play");
		Result sent = new Result();
		// 1001 sends the invite, and the test waits for the server's reply before logging out.
		Requests.addFriend(invite, sent);
		await(() -> sent.code != null);
		assertEquals(Integer.valueOf(0), sent.code);
		sdk.logout();

		sdk.login(1004);
		await(() -> sdk.recorder.has(9, 11));
		InviteFriendData received = (InviteFriendData) sdk.recorder.data(9, "InviteFriendData");
		assertEquals("1001", received.FriendId);
		assertEquals("let's play", received.InviteInfo);
		AtomicBoolean accepted = new AtomicBoolean();
		// 1004 accepts 1001's invite; success needs both the callback and event 8 before isFriend
		// is checked.
		new ActionExcuteAddFriend((ok, msg, data) -> accepted.set(ok)).excuteAddFriend(1001, "1");
		await(() -> accepted.get() && sdk.recorder.has(8));
		assertTrue(tcysdk.isFriend(1001));
		sdk.logout();

		sdk.login(1001);
		// On 1001's next login, event 8 reports 1004 as a new friend, so both sides see the
		// friendship.
		await(() -> sdk.recorder.has(8));
		assertEquals("1004", ((FriendData) sdk.recorder.data(8, "FriendData")).FriendId);
		assertTrue(tcysdk.isFriend(1004));
	}

	@Test
	public void inviteAcceptedWithARemarkMakesAFriend() {
		sdk.login(1001);
		await(() -> sdk.recorder.has(11));
		AtomicBoolean accepted = new AtomicBoolean();
		// 1001 already holds an invite from 1004 at login, and the overload with a remark accepts
		// it.
		new ActionExcuteAddFriend((ok, msg, data) -> accepted.set(ok)).excuteAddFriend(1004, "1", "from the game");
		await(() -> accepted.get() && sdk.recorder.has(8));
		assertTrue(tcysdk.isFriend(1004));
	}

	@Test
	public void answeringAnInviteThatIsNotThereFailsAndMakesNoFriend() {
		sdk.login(1002);
		await(() -> sdk.recorder.has(11));
		AtomicReference<String> answer = new AtomicReference<>();
		// 1002 holds no invite from 1004, so the callback reports failure with the server's
		// message and no friend event follows.
		new ActionExcuteAddFriend((ok, msg, data) -> answer.set(ok + " " + msg)).excuteAddFriend(1004, "1");
		await(() -> answer.get() != null);
		assertEquals("false 好友申请不存在", answer.get());
		assertFalse(tcysdk.isFriend(1004));
		assertFalse(sdk.recorder.has(8));
	}

	@Test
	public void deletedByAFriendIsTold() throws Exception {
		sdk.login(1002);
		await(() -> sdk.recorder.has(1, 11));
		assertFalse(tcysdk.isDeleteFriend(1001));
		// User 1001 deletes 1002 on the server; the signed-in 1002 receives event 7 carrying 1001
		// as an Integer.
		http(1001, FRIEND_URL + "friend/deletefriend", new JSONObject().put("FriendId", 1002).put("os", 6));
		await(() -> sdk.recorder.has(7));
		assertEquals(1001, sdk.recorder.data(7, "friendid"));
		assertTrue(tcysdk.isDeleteFriend(1001));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void portraitsAndTheirErrors() throws Exception {
		Result mine = new Result();
		// No login is needed here: the request is made as the user TcysdkTests sets, and setUser
		// later switches it.
		tcysdk.getPortraitInfo(mine);
		await(() -> mine.code != null);
		assertEquals(Integer.valueOf(0), mine.code);
		assertEquals(1, mine.data.get("PendingAuditShow"));
		assertTrue(((PortraitData) mine.data.get("UserPortraitInfo")).portraiturl.endsWith("/images/1001.png"));

		Result theirs = new Result();
		tcysdk.getPortraitInfoByUserID(new int[] { 1002, 1003 }, theirs);
		await(() -> theirs.code != null);
		SparseArray<PortraitData> portraits = (SparseArray<PortraitData>) theirs.data.get("UserPortraitInfos");
		assertEquals(2, portraits.size());
		assertTrue(portraits.get(1003).portraiturl.endsWith("/images/1003.png"));
		ImageView head = new ImageView(sdk.activity);
		// showPortrait loads the image asynchronously, hence the await; the call with a null URL
		// clears the view at once.
		PortraitHelper.showPortrait(head, "1003", 0, portraits.get(1003).portraiturl, PortraitData.STATUS_AUDINGSUCCEED, FriendData.STATE_ONLINE);
		await(() -> head.getDrawable() != null);
		PortraitHelper.showPortrait(head, "1004", 1, null, 0, FriendData.STATE_ONLINE);
		assertNull(head.getDrawable());

		// An id the server does not know gets code -1 with its authentication message.
		TcysdkTests.setUser(9999);
		Result unknown = new Result();
		tcysdk.getPortraitInfo(unknown);
		await(() -> unknown.code != null);
		assertEquals(Integer.valueOf(-1), unknown.code);
		assertEquals("身份验证失败", unknown.msg);

		TcysdkTests.setUser(1001);
		// Stopping the server makes the request fail with the network-failure text; finally
		// restarts it so later tests still have a server if an assertion fails.
		StandInServer.stop();
		try {
			Result unreachable = new Result();
			tcysdk.getPortraitInfo(unreachable);
			await(() -> unreachable.code != null);
			assertEquals(Integer.valueOf(-1), unreachable.code);
			assertEquals("网络请求失败", unreachable.msg);
		} finally {
			StandInServer.start();
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void searchFindsUsersByNameAndRemarkIsChanged() {
		sdk.login(1001);
		await(() -> sdk.recorder.has(11));
		AtomicReference<ArrayList<SearchUserData>> found = new AtomicReference<>();
		// Searching "a" returns carol, already a friend, and dave, not a friend, in that order.
		new FindFriendPresenterImpl(found::set).searchFriend("a");
		await(() -> found.get() != null);
		assertEquals(2, found.get().size());
		assertEquals("carol", found.get().get(0).FriendName);
		assertTrue(found.get().get(0).IsFriend);
		assertEquals("dave", found.get().get(1).FriendName);
		assertFalse(found.get().get(1).IsFriend);
		AtomicReference<HashMap<String, Object>> local = new AtomicReference<>();
		// The local lookup answers synchronously, so local is read with no await.
		new FindFriendModelImpl((ok, msg, data) -> local.set(data)).getSerachFriendFromLocal("1002");
		assertTrue(((List<SearchUserData>) local.get().get("UserDataBySearch")).get(0).IsFriend);
		assertFalse(tcysdk.isDeleteFriend(1002));

		AtomicBoolean changed = new AtomicBoolean();
		// Renames friend 1003; getRemark reflects the new remark once the callback reports
		// success.
		new ActionModifyRemark((ok, msg) -> changed.set(ok)).modifyRemark(1003, "Caro");
		await(changed::get);
		assertEquals("Caro", tcysdk.getRemark(1003));
	}

	@Test
	public void transportPostsAMapAsAFormAndReportsARequestItCannotBuild() throws Exception {
		AtomicReference<String> body = new AtomicReference<>();
		// An echo server on a free loopback port records the request body and replies with "{}".
		HttpServer echo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		echo.createContext("/", exchange -> {
			body.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// The declared length 2 matches the two bytes written.
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
			exchange.close();
		});
		echo.start();
		try {
			String url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + echo.getAddress().getPort() + "/";
			HashMap<String, String> form = new HashMap<>();
			form.put("name", "a b");
			AtomicReference<String> answer = new AtomicReference<>();
			// A map sent with type 1 is posted form-encoded, with the space becoming '+'.
			new HttpRequest.CustomHttpRequest().request(1, url, form, json -> answer.set("ok"), answer::set);
			await(() -> answer.get() != null);
			assertEquals("ok", answer.get());
			assertEquals("name=a+b", body.get());

			answer.set(null);
			// Type 0 with a JSON string reaches the error callback with the unknown-error text
			// instead of success.
			new HttpRequest.CustomHttpRequest().request(0, url, "{\"name\":\"a\"}", json -> answer.set("ok"), answer::set);
			await(() -> answer.get() != null);
			assertEquals("未知错误", answer.get());
		} finally {
			echo.stop(0);
		}
	}

	@Test
	public void sensitiveWordsArriveMasked() {
		sdk.login(1001);
		// Waits until the sensitive-word list has loaded, shown by filterInfo changing "badword",
		// so that sending does not race the list.
		await(() -> sdk.recorder.has(1) && !SensitiveWord.getInstance().filterInfo("badword").equals("badword"));
		ChatTests.Result sent = new ChatTests.Result();
		SnsBase.getInstance().sendTextMessage("no badword here", "1002", sent);
		await(() -> sent.succeeded);
		sdk.logout();

		sdk.login(1002);
		await(() -> sdk.recorder.has(1));
		List<ChatMessage> messages = SnsBase.getInstance().getConversation("1001").getMessages();
		ChatMessage last = messages.get(messages.size() - 1);
		// 1002 receives the message with each of the seven letters of badword replaced by an
		// asterisk.
		assertEquals("no ******* here", ((ChatTextMessageBody) last.getMessageBody()).getMessage());
	}

	@Test
	public void destroyLogsOutAndClosesTheDatabasesAndANewLoginWorks() throws Exception {
		sdk.login(1001);
		await(() -> sdk.recorder.has(1, 11, 14));
		SingleThreadExecutor.getInstance().submit(() -> { }).get(); // the friend list's writes are done
		tcysdk.onDestroy(sdk.activity);
		assertFalse(BeldaRoManager.getInstance().isConnected());
		// Reads the friend-list helper's open database by reflection; null or closed both show
		// that onDestroy released it.
		Object database = ReflectionHelpers.getField(
				ReflectionHelpers.getField(GlobalData.getInstance().friendlistOperator, "dbOpenHelper"),
				"mDatabase");
		assertTrue(database == null || !((SQLiteDatabase) database).isOpen());

		// Cleared so that event 1 below can only come from the new login.
		sdk.recorder.clear();
		sdk.login(1001);
		// Checked before any await, so a login after onDestroy must have the friend list filled by
		// the time login returns.
		assertEquals(2, GlobalData.getInstance().getFriendList().size());
		await(() -> sdk.recorder.has(1));
		assertTrue(BeldaRoManager.getInstance().isConnected());
	}

	@Test
	public void networkLossStopsTheChatReconnectionAndItsReturnResumesIt() throws Exception {
		// The game's last run ended with onDestroy, which disables the receiver; this run enables it.
		sdk.login(1001);
		await(() -> sdk.recorder.has(1));
		// A new TcysdkTests after tearDown plays the next run of the game, and the receiver must
		// be back in its default state.
		sdk.tearDown();
		sdk = new TcysdkTests();
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, sdk.activity.getPackageManager()
				.getComponentEnabledSetting(new ComponentName(sdk.activity, NetBroadcastReceiver.class)));

		// Refusing the chat login keeps the SDK retrying; once the password is restored, only the
		// network state decides whether reconnection happens.
		Object password = sdk.server.user(1001).remove("SnsPassWord");
		sdk.login(1001);
		await(() -> sdk.recorder.has(2));
		sdk.server.user(1001).put("SnsPassWord", password);

		ConnectivityManager connectivity = sdk.activity.getSystemService(ConnectivityManager.class);
		// With no active network, the broadcast must halt retries: for four seconds the looper
		// runs and event 1 must never appear.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		sdk.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		long end = System.currentTimeMillis() + 4000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse("reconnected without a network", sdk.recorder.has(1));
			Thread.sleep(50);
		}

		// A connected wifi network broadcast resumes reconnection, and event 1 follows.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		sdk.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		await(() -> sdk.recorder.has(1));
	}
}
