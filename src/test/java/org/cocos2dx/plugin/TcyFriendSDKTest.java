/*
 * Drives the friend plugin the way the game does, through TcyFriendSDK's methods. It reads what
 * reaches the game from the static TcyFriendWrapper.results list, whose entries record call name,
 * code, session and data. Each test gets a fresh TcysdkTests fixture and plugin. Main-looper work
 * runs only when idle is called, while server and chat replies arrive on other threads and are
 * awaited by polling.
 */
package org.cocos2dx.plugin;

import static com.ct108.tcysdk.TcysdkTests.await;
import static com.ct108.tcysdk.TcysdkTests.http;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.util.SparseArray;

import com.beldaro.chat.BeldaRoManager;
import com.beldaro.tools.SingleThreadExecutor;
import com.ct108.tcysdk.R;
import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.TcysdkTests;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.PlayerInfo;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.ct108.tcysdk.dialog.WindowDialogAddFriend;
import com.ct108.tcysdk.tools.CallFriendWrapper;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.plugin.struct.PositionInfo;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.server.StandInServer;

/** The friend plugin's jobs, through TcyFriendSDK as the game calls it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TcyFriendSDKTest {
	private TcysdkTests sdk;
	private TcyFriendSDK plugin;

	@Before
	public void setUp() throws Exception {
		sdk = new TcysdkTests();
		// The list is static, so entries left by an earlier test would satisfy the waits here; it
		// is emptied before the plugin is created.
		TcyFriendWrapper.results.clear();
		plugin = new TcyFriendSDK(sdk.activity);
		idle();
	}

	@After
	public void tearDown() {
		// Set by the unsupported-SDK test; cleared so it cannot reach later tests.
		System.clearProperty("standin.game.friend.sdk");
		PluginWrapper.onDestroy();
		sdk.tearDown();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Makes the given user current, then passes that user's id, name, token and sex from
	 * UserDataCenter to loginFriend, with 2001 in the game app id argument.
	 */
	private void login(int userId) {
		TcysdkTests.setUser(userId);
		UserDataCenter user = UserDataCenter.getInstance();
		plugin.loginFriend(user.getUserID(), user.getUserName(), 2001, user.getAccessToken(), user.getSex());
	}

	private static List<Integer> codes() {
		List<Integer> codes = new ArrayList<>();
		// Holds the list's own lock while iterating, since entries can be appended while a test
		// polls.
		synchronized (TcyFriendWrapper.results) {
			// Keeps only onTcyFriendResult entries, in arrival order, so portrait and invite calls
			// add no codes.
			for (TcyFriendWrapper.Result result : TcyFriendWrapper.results) {
				if (result.call.equals("onTcyFriendResult")) {
					codes.add(result.code);
				}
			}
		}
		return codes;
	}

	private static TcyFriendWrapper.Result result(String call) {
		synchronized (TcyFriendWrapper.results) {
			for (TcyFriendWrapper.Result result : TcyFriendWrapper.results) {
				if (result.call.equals(call)) {
					return result;
				}
			}
		}
		return null;
	}

	@Test
	public void creatingThePluginInitialisesTheSdkAndLoginMessagesAndRequestsReachTheGame() throws Exception {
		// Destroys the plugin made in setUp and clears the Tcysdk singleton by reflection, so the
		// new plugin's constructor must itself create the SDK with the activity's application
		// context.
		PluginWrapper.onDestroy();
		ReflectionHelpers.setStaticField(Tcysdk.class, "instance", null);
		plugin = new TcyFriendSDK(sdk.activity);
		idle();
		assertSame(sdk.activity.getApplicationContext(), Tcysdk.getInstance().getContext());
		TcyFriendSDK.onResume(sdk.activity);

		login(1001);
		await(() -> codes().contains(8));
		// A chat text from user 1002 to 1001 must produce code 13.
		StandInServer.chat().sendText("ct1002", "ct1001", "hello alice", null);
		await(() -> codes().contains(13));
		// User 1004 posts an invitation to 1001 through the friend API, which must produce code
		// 16.
		http(1004, "http://friendapi.test-b.example:1505/invite/add",
				new JSONObject().put("receviceid", 1001).put("inviteinfo", "play?"));
		await(() -> codes().contains(16));
		// None of these steps may report code 9, the code the next test gets when chat login is
		// refused.
		assertFalse(codes().contains(9));
	}

	@Test
	public void refusedChatLoginGivesTheGame9() {
		// Removing SnsPassWord from user 1001's server record makes the chat login fail.
		sdk.server.user(1001).remove("SnsPassWord");
		login(1001);
		await(() -> codes().contains(9));
		assertFalse(codes().contains(8));
	}

	@Test
	public void theThreeScreensOpen() {
		login(1001);
		await(() -> codes().contains(8));
		plugin.showChatDialogMain();
		idle();
		Dialog main = ShadowDialog.getLatestDialog();
		assertTrue(main.isShowing());
		assertTrue(main.findViewById(R.id.btn_message).isSelected());
		// Closes the main dialog through the first entry of GlobalData's dialog list before the
		// friend list opens.
		GlobalData.getInstance().dialogBaseList.get(0).onClose();

		plugin.showFriendListDialog();
		idle();
		Dialog friends = ShadowDialog.getLatestDialog();
		assertTrue(friends.isShowing());
		assertTrue(friends.findViewById(R.id.btn_friend).isSelected());

		// 1004 is not a friend of 1001, so the add-friend window is expected.
		plugin.addFriend(1004, "game");
		idle();
		assertTrue(WindowDialogAddFriend.getInstance().isWindowDialogAddFriendShowing());
	}

	@Test
	public void queriesAnswerFromTheLoggedInUsersData() throws Exception {
		login(1001);
		// The friend and invite lists load separately from code 8, so the queries below also wait
		// for both flags.
		await(() -> codes().contains(8) && GlobalData.getInstance().isgotfriendlist && GlobalData.getInstance().isgotinvitelist);
		assertTrue(plugin.isFriend(1002));
		assertFalse(plugin.isFriend(1004));
		assertEquals("Bobby", plugin.getRemarkName(1002));
		assertEquals("", plugin.getRemarkName(1004));
		JSONObject unread = new JSONObject(plugin.getAllUnreadMsgInfo());
		assertEquals("0", unread.getString("unReadMessagesCount"));
		assertEquals("1", unread.getString("unReadInviteCount"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void portraitsReachTheGameWithTheSession() {
		// No login here: the requests go out for the user the fixture sets up, 1001 according to
		// the self result below.
		plugin.getSelfPortraitInfo("self");
		plugin.getPortraitInfoByUserIDs(new int[] { 1002, 1003 }, "ids");
		idle();
		// Each result carries back the session string its request passed, which is how the two
		// answers are told apart.
		await(() -> result("onGetSelfPortraitResult") != null && result("onGetfPortraitByIDsResult") != null);
		TcyFriendWrapper.Result self = result("onGetSelfPortraitResult");
		assertEquals("self", self.session);
		assertEquals(0, self.code);
		assertEquals(1, self.totalCount);
		assertEquals(1001, ((PortraitData) self.data).userid);
		assertTrue(((PortraitData) self.data).portraiturl.endsWith("/images/1001.png"));
		TcyFriendWrapper.Result ids = result("onGetfPortraitByIDsResult");
		assertEquals("ids", ids.session);
		assertEquals(4, ids.code);
		// The by-ids data is keyed by user id, one entry for each of the two ids asked.
		SparseArray<PortraitData> portraits = (SparseArray<PortraitData>) ids.data;
		assertEquals(2, portraits.size());
		assertTrue(portraits.get(1003).portraiturl.endsWith("/images/1003.png"));
	}

	@Test
	public void portraitErrorsArriveAsThePluginsCodes() {
		TcysdkTests.setUser(9999);
		plugin.getSelfPortraitInfo("self");
		plugin.getPortraitInfoByUserIDs(new int[] { 1002 }, "ids");
		idle();
		await(() -> result("onGetSelfPortraitResult") != null && result("onGetfPortraitByIDsResult") != null);
		assertEquals(1, result("onGetSelfPortraitResult").code);
		assertEquals(0, result("onGetSelfPortraitResult").totalCount);
		assertEquals(5, result("onGetfPortraitByIDsResult").code);
	}

	@Test
	public void positionFromTheDeviceAndDistance() {
		// Clears any stored position so the wait below ends only once a new position has been
		// stored.
		UserDataCenter.getInstance().setPositionData(null);
		login(1001);
		await(() -> plugin.getPositionInfo() != null);
		PositionInfo position = (PositionInfo) plugin.getPositionInfo();
		assertEquals(30.2799, position.latitude, 0);
		assertEquals(120.1245, position.longitude, 0);
		assertEquals("浙江省", position.provinceName);
		assertEquals("杭州市", position.cityName);
		assertEquals("西湖区", position.districtName);
		assertEquals("文三路", position.streetName);
		// one degree of latitude on the earth's equatorial radius
		assertEquals(111319, plugin.getDistance(30.2799, 120.1245, 31.2799, 120.1245), 1);
	}

	@Test
	public void inviteHandshakeReachesTheGameAndItsAnswerTheCallbackOnce() {
		List<PlayerInfo> rooms = new ArrayList<>();
		List<Integer> agreed = new ArrayList<>();
		List<Integer> received = new ArrayList<>();
		// No login here. Each of the three calls returns true, and their callbacks run only when
		// the main looper is idled.
		assertTrue(CallFriendWrapper.getInstance().getMyRoomInfo(1002, rooms::add));
		PlayerInfo invitation = new PlayerInfo();
		invitation.roomid = 12;
		assertTrue(CallFriendWrapper.getInstance().enterRoomToPlay(invitation, (code, msg) -> agreed.add(code)));
		assertTrue(CallFriendWrapper.getInstance().isHallExcuteInviteMessage(invitation, (code, msg) -> received.add(code)));
		idle();
		assertEquals(1, rooms.size());
		assertEquals(12, rooms.get(0).roomid);
		assertEquals(3, rooms.get(0).tableno);
		assertEquals(1001, rooms.get(0).userid);
		assertEquals("room.test-b.example", rooms.get(0).hostname);
		assertEquals(1, rooms.get(0).roomtype);
		assertEquals(List.of(0), agreed);
		assertEquals(List.of(0), received);
		// The plugin asked the game through sdkInviteFriend, for user 1002 under session "0".
		assertEquals("0", result("sdkInviteFriend").session);
		assertEquals(1002, result("sdkInviteFriend").data);

		// a second answer to the same session, or one to a session never asked, is ignored
		plugin.onInviteFriendBack("0", 0, "", 13, 1, 1001, "", "", 1);
		plugin.onInviteFriendBack("5", 0, "", 14, 1, 1001, "", "", 1);
		plugin.onAgreeToBeInvitedBack("0", 1, "again");
		idle();
		assertEquals(1, rooms.size());
		assertEquals(List.of(0), agreed);
	}

	@Test
	public void unsupportedFriendSdkDoesNothingAndAnswersEmpty() {
		login(1001);
		await(() -> codes().contains(8) && GlobalData.getInstance().isgotfriendlist
				&& plugin.getPositionInfo() != null);
		// Switched off only after login, the friend list and the position have loaded, so each
		// query below must check the setting when it is called rather than rely on empty data.
		System.setProperty("standin.game.friend.sdk", "false");
		assertFalse(plugin.isFriend(1002));
		assertEquals("", plugin.getRemarkName(1002));
		assertNull(plugin.getPositionInfo());
		assertEquals(0, plugin.getDistance(30, 120, 31, 120), 0);
		assertEquals("", FriendWrapper.getInstance().getSharedTitle());

		List<PlayerInfo> rooms = new ArrayList<>();
		CallFriendWrapper.getInstance().getMyRoomInfo(1002, rooms::add);
		plugin.showFriendListDialog();
		plugin.addFriend(1004, "game");
		plugin.getSelfPortraitInfo("self");
		idle();
		assertTrue(rooms.isEmpty());
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(WindowDialogAddFriend.getInstance());
		assertNull(result("onGetSelfPortraitResult"));
	}

	@Test
	public void destroyThroughPluginWrapperLogsOutAndClearsThePlugin() throws Exception {
		login(1001);
		await(() -> codes().contains(8) && GlobalData.getInstance().isgotfriendlist);
		// The executor runs one task at a time in order, so once this empty task completes, every
		// task submitted before it has finished.
		SingleThreadExecutor.getInstance().submit(() -> { }).get(); // the friend list's writes are done
		assertTrue(BeldaRoManager.getInstance().isConnected());
		assertEquals("Play with me", FriendWrapper.getInstance().getSharedTitle());
		assertEquals("http://game.test-b.example:1505/share", CallFriendWrapper.getInstance().getShareUrl());
		assertEquals("Join my table", CallFriendWrapper.getInstance().getSharedContent());
		assertEquals("Example Game", CallFriendWrapper.getInstance().getSharedGameName());

		// Destroying through PluginWrapper must disconnect chat and empty every shared string.
		// Afterwards a room request neither calls back nor asks the game.
		PluginWrapper.onDestroy();
		assertFalse(BeldaRoManager.getInstance().isConnected());
		assertEquals("", FriendWrapper.getInstance().getSharedTitle());
		assertEquals("", CallFriendWrapper.getInstance().getShareUrl());
		assertEquals("", CallFriendWrapper.getInstance().getSharedContent());
		assertEquals("", CallFriendWrapper.getInstance().getSharedGameName());
		List<PlayerInfo> rooms = new ArrayList<>();
		CallFriendWrapper.getInstance().getMyRoomInfo(1002, rooms::add);
		idle();
		assertTrue(rooms.isEmpty());
		assertNull(result("sdkInviteFriend"));
	}
}
