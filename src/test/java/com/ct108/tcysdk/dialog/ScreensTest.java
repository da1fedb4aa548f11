/*
 * Drives the SDK's dialogs the way a user would, under Robolectric. Each test builds a fresh SDK
 * through TcysdkTests, logs a seeded user in, opens screens through Tcysdk and taps their views.
 * It then checks what the views show and what the SDK or the server holds afterwards. Messages and
 * friend requests from other users go straight to StandInServer, so the logged-in client sees them
 * arrive. Helpers reach dialog internals by reflection (mainView and the list fields) and run the
 * paused main looper between steps, because the screens post their updates to it.
 */
package com.ct108.tcysdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import com.beldaro.chat.ctchatenum.Status;
import com.beldaro.chat.model.ChatVoiceMessageBody;
import com.beldaro.chat.util.CtSnsVoiceRecorder;
import com.ct108.tcysdk.tools.VoiceHelper;
import java.io.File;
import java.nio.file.Files;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatTextMessageBody;
import com.ct108.tcysdk.R;
import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.TcysdkTests;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.PlayerInfo;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.ct108.tcysdk.sns.SnsBase;
import com.ct108.tcysdk.widget.PulltoRefreshView;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.server.StandInServer;

/** The friend SDK's screens, opened as the game opens them, used against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * Base of the friend service's HTTP API; tests call its paths directly as other users through
	 * TcysdkTests.http.
	 */
	private static final String FRIEND_URL = "http://friendapi.test-b.example:1505/";
	/**
	 * Rebuilt before each test, so every test starts with a new SDK, server data and recorder.
	 */
	private TcysdkTests sdk;
	private Tcysdk tcysdk;

	@Before
	public void setUp() throws Exception {
		sdk = new TcysdkTests();
		tcysdk = Tcysdk.getInstance();
	}

	@After
	public void tearDown() {
		// Destroys the SDK, cancels its retry timer and clears the user properties, so the next
		// test's login starts from nothing.
		sdk.tearDown();
	}

	private void login(int userId) {
		sdk.login(userId);
		// Waits until the recorder holds callback codes 1, 3, 11 and 12, plus 14 for every user
		// except 1004, so that tests open screens only after these have arrived.
		await(() -> sdk.recorder.has(1, 3, 11, 12) && (userId == 1004 || sdk.recorder.has(14)));
	}

	/** Runs the main looper, its clock 50 ms on (the screens post their refreshes a little later). */
	private static void idle() {
		// With the main looper paused, posted work only runs when the test idles it; moving the
		// clock 50 ms on also runs tasks posted with a short delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private static void await(BooleanSupplier condition) {
		// Each poll idles the main looper first, so results the SDK posts to the main thread are
		// applied before the condition is checked again.
		TcysdkTests.await(() -> {
			idle();
			return condition.getAsBoolean();
		});
	}

	private static void send(int from, int to, String text) {
		// Chat accounts are named "ct" plus the user id; the logged-in SDK receives the text as a
		// message from that user.
		StandInServer.chat().sendText("ct" + from, "ct" + to, text, null);
	}

	private static DialogBase top() {
		// The SDK keeps its open dialogs in this list with the newest last; on an empty list
		// get(-1) throws.
		List<DialogBase> dialogs = GlobalData.getInstance().dialogBaseList;
		return dialogs.get(dialogs.size() - 1);
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T view(Object dialog, int id) {
		// Every SDK dialog keeps its inflated layout in a mainView field; the cast to T is
		// unchecked, so a wrong view type fails at the caller's assignment.
		return (T) ((View) ReflectionHelpers.getField(dialog, "mainView")).findViewById(id);
	}

	/** The text of a view in a dialog's layout or in a view. */
	private static String text(Object parent, int id) {
		View root = parent instanceof View ? (View) parent : ReflectionHelpers.getField(parent, "mainView");
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** A tap on a view that the user sees. */
	private static void click(View view) {
		// Fails when the view or any ancestor is hidden, and performClick returns false when no
		// click listener ran, so both a hidden view and one without a listener are caught.
		assertTrue(view.isShown());
		assertTrue(view.performClick());
		idle();
	}

	private static ViewGroup list(DialogMain main, String name) {
		// Reads one of DialogMain's list containers by field name, such as messageList,
		// friendList, applyList or findList.
		return ReflectionHelpers.getField(main, name);
	}

	private static View row(ViewGroup list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			// Matches on each row's name TextView; the first row with exactly that text is
			// returned.
			if (text(list.getChildAt(i), R.id.name).equals(name)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** The chat with a friend, opened from the friends tab. */
	private DialogChat openChat(String name) {
		// Opens the main dialog on its friends tab; tapping the friend's row then puts a
		// DialogChat on top.
		tcysdk.showFriendListDialog();
		click(row(list((DialogMain) top(), "friendList"), name));
		return (DialogChat) top();
	}

	private static ListAdapter messages(DialogChat chat) {
		// The adapter's count is the number of loaded messages, not the number of rows on screen.
		return ((PulltoRefreshView) view(chat, R.id.chatswipelayout)).getAdapter();
	}

	/** The chat's last row as the list shows it. */
	private static View lastRow(DialogChat chat) {
		PulltoRefreshView list = view(chat, R.id.chatswipelayout);
		// getView with no recycled view builds a new row from the adapter's data, so it reflects
		// the last message even before layout; such a row is detached, so it cannot pass click's
		// isShown check.
		return list.getAdapter().getView(list.getCount() - 1, null, list);
	}

	@Test
	public void messagesTabListsConversationsOpensAChatAndDeletesOne() {
		login(1001);
		// The invite body is this room serialized by playerInfoToJsonObject after the invite
		// prefix; its msg is what the conversation row later shows.
		PlayerInfo room = new PlayerInfo();
		room.roomid = 7;
		room.msg = "来打牌";
		send(1002, 1001, "hello alice");
		send(1002, 1001, "[tcysdk_emotion]=tcy_emotion_3");
		// The two messages from 1002, one plain and one emotion, make the unread count 2; the
		// invite from 1003 then raises it to 3.
		await(() -> tcysdk.getUnreadMsgCount() == 2);
		send(1003, 1001, "[tcysdk_invite]=" + room.playerInfoToJsonObject());
		await(() -> tcysdk.getUnreadMsgCount() == 3);

		tcysdk.showChatDialogMain();
		DialogMain main = (DialogMain) top();
		ViewGroup rows = list(main, "messageList");
		// One row per conversation with the latest on top: 1003 sent last, so its row comes first.
		assertEquals(2, rows.getChildCount());
		assertEquals("carol", text(rows.getChildAt(0), R.id.name));
		// An invite is summed up as a label followed by the room's msg, an emotion as a label
		// alone, and the count shows 1002's two unread messages.
		assertEquals("[邀请]来打牌", text(rows.getChildAt(0), R.id.message));
		View bob = rows.getChildAt(1);
		assertEquals("Bobby", text(bob, R.id.name));
		assertEquals("[表情]", text(bob, R.id.message));
		assertEquals("2", text(bob, R.id.count));
		assertFalse(text(bob, R.id.time).isEmpty());

		click(bob);
		DialogChat chat = (DialogChat) top();
		assertEquals("1002", chat.getFriendData().FriendId);
		// Opening the chat marks that conversation read.
		assertEquals(0, SnsBase.getInstance().getConversation("1002").getUnreadMsgCount());
		click(view(chat, R.id.btn_back));
		assertEquals(main, top());

		// A long press on 1003's row opens a confirmation dialog; confirming removes the row and
		// every message of that conversation.
		assertTrue(rows.getChildAt(0).performLongClick());
		idle();
		click(ShadowDialog.getLatestDialog().findViewById(R.id.suredelete));
		assertEquals(1, rows.getChildCount());
		assertEquals("Bobby", text(rows.getChildAt(0), R.id.name));
		assertEquals(0, SnsBase.getInstance().getConversation("1003").getMsgCount());
	}

	@Test
	public void friendsTabListsFriendsRequestsAndSearchResultsAndOpensAChat() throws Exception {
		// Both calls happen before login, so the friend list loaded at login carries the online
		// state and the remark.
		TcysdkTests.http(1003, FRIEND_URL + "friend/updatestate", new JSONObject()); // carol comes online
		TcysdkTests.http(1001, FRIEND_URL + "friend/excuteremark", new JSONObject().put("FriendId", 1003).put("Remark", "Amy"));
		login(1001);
		tcysdk.showFriendListDialog();
		DialogMain main = (DialogMain) top();
		ViewGroup friends = list(main, "friendList"); // online, then by name
		assertEquals(2, friends.getChildCount());
		// 1003 is listed under the remark Amy that 1001 set, and its state names the game it is
		// online in.
		assertEquals("Amy", text(friends.getChildAt(0), R.id.name));
		assertEquals("(Demo Hall在线)", text(friends.getChildAt(0), R.id.state));
		assertEquals("Bobby", text(friends.getChildAt(1), R.id.name));
		assertEquals("(Demo Cards在线)", text(friends.getChildAt(1), R.id.state));
		View friendTab = ReflectionHelpers.getField(main, "friendLayout");
		// The badge of 1 matches the single pending request listed below, from dave.
		assertEquals("1", text(friendTab, R.id.count));
		ViewGroup requests = list(main, "applyList");
		// Viewing the requests hides the badge and brings the unread invite count the game reads
		// down to zero.
		click(friendTab.findViewById(R.id.friendapplytext));
		assertTrue(requests.isShown());
		assertEquals("dave", text(requests.getChildAt(0), R.id.name));
		assertEquals("待验证", text(requests.getChildAt(0), R.id.statetext));
		assertFalse(friendTab.findViewById(R.id.count).isShown());
		assertEquals(0, tcysdk.getUnreadInviteCount());

		((EditText) view(main, R.id.findfriendtext)).setText("a");
		// Search results come back from the server later, hence the await.
		click(view(main, R.id.findfriend));
		ViewGroup found = list(main, "findList");
		await(() -> found.getChildCount() == 2);
		// A result who is already a friend has no add button; a stranger has one.
		assertEquals(View.GONE, row(found, "Amy").findViewById(R.id.btn_add_friend).getVisibility());
		assertEquals(View.VISIBLE, row(found, "dave").findViewById(R.id.btn_add_friend).getVisibility());

		// Tapping a friend's row on this tab opens the chat with that user.
		click(row(friends, "Bobby"));
		assertEquals("1002", ((DialogChat) top()).getFriendData().FriendId);
	}

	@Test
	public void chatOpensReadSendsTextAndShowsTheFriendsNewMessage() {
		login(1001);
		send(1002, 1001, "hello alice");
		await(() -> tcysdk.getUnreadMsgCount() == 1);
		DialogChat chat = openChat("Bobby");
		// The title joins the friend's name and online state, and opening the chat reads its one
		// message.
		assertEquals("Bobby(Demo Cards在线)", text(chat, R.id.name));
		assertEquals(0, tcysdk.getUnreadMsgCount());
		assertEquals(1, messages(chat).getCount());

		EditText input = view(chat, R.id.input);
		assertFalse(view(chat, R.id.send).isShown()); // empty text: no send button, and the keyboard's send sends nothing
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		input.setText("hi bob");
		click(view(chat, R.id.send));
		// The sent text is appended and the input is cleared; the count of 2 also shows that the
		// empty send added nothing.
		await(() -> messages(chat).getCount() == 2);
		assertEquals("hi bob", text(lastRow(chat), R.id.chattext));
		assertEquals("", input.getText().toString());

		// A message arriving while the chat is open is appended to it directly.
		send(1002, 1001, "are you there?");
		await(() -> messages(chat).getCount() == 3);
		assertEquals("are you there?", text(lastRow(chat), R.id.chattext));

		// Logging in as 1002 shows the server delivered the text: it is the last message of 1002's
		// conversation with 1001.
		sdk.logout();
		login(1002);
		List<ChatMessage> got = SnsBase.getInstance().getConversation("1001").getMessages();
		assertEquals("hi bob", ((ChatTextMessageBody) got.get(got.size() - 1).getMessageBody()).getMessage());
	}

	private static void pull(View list) {
		// Down at y 10, a move to 200, then release at 400 over 100 ms: a downward drag of 390 px,
		// the gesture that makes the list load more.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	@Test
	public void pullingDownLoadsTwentyOlderMessages() {
		login(1001);
		for (int i = 0; i < 45; i++) {
			send(1002, 1001, "message " + i);
		}
		// All 45 messages are stored in the conversation as they arrive.
		await(() -> SnsBase.getInstance().getConversation("1002").getMsgCount() == 45);
		sdk.logout();
		login(1001);
		DialogChat chat = openChat("Bobby");
		// After the new login the chat opens with only the latest 20 of the 45, messages 25 to 44.
		assertEquals(20, messages(chat).getCount());
		PulltoRefreshView list = view(chat, R.id.chatswipelayout);
		assertEquals(19, list.getLastVisiblePosition()); // it opens at the last message
		list.setSelection(0);
		idle();
		pull(list);
		await(() -> messages(chat).getCount() == 40);
		// Twenty older messages are put in front: 40 loaded out of 45 means the first is message
		// 5, and messages 0 to 4 stay unloaded.
		assertEquals("message 5", ((ChatTextMessageBody) ((ChatMessage) messages(chat).getItem(0)).getMessageBody()).getMessage());
	}

	@Test
	public void emotionPickedFromTheBarIsSentAndShownAsItsImage() {
		login(1001);
		DialogChat chat = openChat("Bobby");
		// The emotion button shows the emotion panel; tapping emotion5 sends it at once.
		click(view(chat, R.id.btn_emotion));
		assertEquals(View.VISIBLE, view(chat, R.id.emotionextra).getVisibility());
		click(view(chat, R.id.emotion5));
		await(() -> messages(chat).getCount() == 1);
		ImageView image = lastRow(chat).findViewById(R.id.chatimage);
		assertEquals(View.VISIBLE, image.getVisibility());
		// The row shows the emotion as an image, drawable tcy_emotion_5 for emotion5.
		assertEquals(R.drawable.tcy_emotion_5, shadowOf(image.getDrawable()).getCreatedFromResId());
		click(view(chat, R.id.chatswipelayoutRoot)); // the list's background hides the panel
		assertEquals(View.GONE, view(chat, R.id.emotionextra).getVisibility());
	}

	private static void touch(View view, int action) {
		// The hold-to-talk button is driven by touch events, so down and up are sent one at a
		// time, each followed by an idle.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
		idle();
	}

	@Test
	public void voiceHeldDownIsSentAndPlaysForTheFriendWithItsRedDotCleared() throws Exception {
		login(1002);
		DialogChat chat = openChat("alice");
		// The keyboard button switches the input to hold-to-talk.
		click(view(chat, R.id.btn_keyboard));
		Button hold = view(chat, R.id.voicerecord);
		assertTrue(hold.isShown());
		touch(hold, MotionEvent.ACTION_DOWN); // nothing recorded: no permission
		touch(hold, MotionEvent.ACTION_UP);
		assertEquals("没有录音权限", ShadowToast.getTextOfLatestToast());
		// The recorder is a singleton read by reflection; its voice file path is where the current
		// recording is written.
		CtSnsVoiceRecorder recorder = ReflectionHelpers.getStaticField(CtSnsVoiceRecorder.class, "instance");
		touch(hold, MotionEvent.ACTION_DOWN); // too short
		// A one-byte file released at once is rejected as too short: an error view shows and no
		// message is added.
		Files.write(new File(recorder.getVoiceFilePath()).toPath(), new byte[] { 1 });
		touch(hold, MotionEvent.ACTION_UP);
		assertTrue(view(chat, R.id.tcy_record_error).isShown());
		assertEquals(0, messages(chat).getCount());

		touch(hold, MotionEvent.ACTION_DOWN);
		// While the button is held, its text changes and the recording view shows.
		assertEquals("松开 结束", hold.getText().toString());
		assertEquals(View.VISIBLE, view(chat, R.id.tcy_recording).getVisibility());
		// the microphone's level, handled at once: the recorder's own (silent) levels stay queued
		Handler levels = ReflectionHelpers.getField(recorder, "handler");
		levels.dispatchMessage(Message.obtain(levels, 7));
		// A level of 7 leaves bar 3 visible and bar 4 invisible.
		assertEquals(View.VISIBLE, view(chat, R.id.londness3).getVisibility());
		assertEquals(View.INVISIBLE, view(chat, R.id.londness4).getVisibility());
		Files.write(new File(recorder.getVoiceFilePath()).toPath(), new byte[] { 1, 2, 3 }); // what it recorded
		// Waits just over a second of real time, so the recording is long enough to send and its
		// length reads 1.
		long end = System.currentTimeMillis() + 1100;
		await(() -> System.currentTimeMillis() > end);
		touch(hold, MotionEvent.ACTION_UP);
		assertEquals(View.GONE, view(chat, R.id.tcy_recording).getVisibility());
		await(() -> messages(chat).getCount() == 1);
		// The length is shown in whole seconds followed by a double-quote mark.
		assertEquals("1\"", text(lastRow(chat), R.id.voicelength));
		// Waits for the send to finish with SUCCESS before logging out, so 1001 can receive it.
		await(() -> ((ChatMessage) messages(chat).getItem(0)).getStatus() == Status.SUCCESS);
		sdk.logout();

		login(1001);
		DialogChat got = openChat("Bobby");
		ListView list = view(got, R.id.chatswipelayout);
		// The list's own last child is used rather than lastRow, because click needs a shown view
		// and the red dot must change on the row the list displays.
		View row = list.getChildAt(list.getChildCount() - 1);
		// An unheard voice message from the friend carries a red dot.
		assertEquals(View.VISIBLE, row.findViewById(R.id.reddot).getVisibility());
		ChatMessage voice = (ChatMessage) messages(got).getItem(0);
		// ShadowMediaPlayer needs media info for a data source before it can play it; this
		// registers the received file's local path with a duration of 1000 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(((ChatVoiceMessageBody) voice.getMessageBody()).getLocalUrl()),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Tapping the bubble starts playback, animates the voice icon, hides the red dot and marks
		// the stored message as listened.
		click(row.findViewById(R.id.bubble));
		assertTrue(VoiceHelper.getInstance().isPlaying());
		assertTrue(((ImageView) row.findViewById(R.id.voiceimage)).getDrawable() instanceof AnimationDrawable);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.reddot).getVisibility());
		assertTrue(SnsBase.getInstance().getConversation("1002").getLastMessage().getIsListened());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // played to its end
		assertFalse(VoiceHelper.getInstance().isPlaying());
		// When playback ends, the icon's background is the static frame tcy_voice_icon_left3
		// again.
		assertEquals(R.drawable.tcy_voice_icon_left3, shadowOf(row.findViewById(R.id.voiceimage).getBackground()).getCreatedFromResId());
	}

	@Test
	public void pictureFromTheGalleryIsSentAsAnImage() throws Exception {
		login(1001);
		DialogChat chat = openChat("Bobby");
		click(view(chat, R.id.btn_plus));
		// The image entry in the plus panel starts a picker for REQUEST_CODE_GETPIC; its result
		// returns through Tcysdk.onActivityResult, as the game would pass it on.
		click(view(chat, R.id.image));
		assertEquals(DialogChat.REQUEST_CODE_GETPIC, shadowOf(sdk.activity).getNextStartedActivityForResult().requestCode);
		// a gallery entry that has no row sends nothing
		Uri gone = Uri.parse("content://media/external/images/media/7");
		tcysdk.onActivityResult(DialogChat.REQUEST_CODE_GETPIC, Activity.RESULT_OK, new Intent().setData(gone));
		idle();
		assertEquals(0, messages(chat).getCount());
		File picture = new File(sdk.activity.getFilesDir(), "photo.png");
		// A PNG from the stubs folder is copied into the app's files dir and then returned as a
		// file URI.
		Files.copy(new File("stubs/images/1002.png").toPath(), picture.toPath());
		tcysdk.onActivityResult(DialogChat.REQUEST_CODE_GETPIC, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		await(() -> messages(chat).getCount() == 1);
		assertEquals(View.VISIBLE, lastRow(chat).findViewById(R.id.chatimage).getVisibility());
		await(() -> ((ChatMessage) messages(chat).getItem(0)).getStatus() == Status.SUCCESS);
	}

	@Test
	public void inviteSendsTheRoomTheGameGives() {
		login(1001);
		DialogChat chat = openChat("Bobby");
		// The invite button asks the game for a room; the test gives the game's answer itself by
		// calling onInviteFriend.
		click(view(chat, R.id.invite));
		PlayerInfo room = new PlayerInfo(); // the game's answer, through CallFriendWrapper's callback
		room.roomid = 7;
		room.msg = "来打牌";
		chat.onInviteFriend(room);
		await(() -> messages(chat).getCount() == 1);
		// The invite row shows the label and the room's msg, as in the conversations list.
		assertEquals("[邀请]来打牌", text(lastRow(chat), R.id.chattext));
		click(view(chat, R.id.invite));
		// A second invite straight after is refused with a toast saying invites are sent too
		// often.
		assertEquals("您的邀请发送地过于频繁，请稍后再试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void afterTheFriendDeletedYouASendShowsTheNotFriendsNotice() throws Exception {
		login(1001);
		send(1002, 1001, "bye");
		await(() -> tcysdk.getUnreadMsgCount() == 1);
		DialogChat chat = openChat("Bobby");
		// 1002 removes 1001 from its friends while the chat is open; callback 7 shows the change
		// has reached the SDK.
		TcysdkTests.http(1002, FRIEND_URL + "friend/deletefriend",
				new JSONObject().put("FriendId", 1001).put("os", 6));
		await(() -> sdk.recorder.has(7));
		((EditText) view(chat, R.id.input)).setText("still there?");
		click(view(chat, R.id.send));
		// The list grows by one row, and that row holds the not-friends notice rather than the
		// text that was typed.
		await(() -> messages(chat).getCount() == 2);
		assertEquals("你与他已经不是好友关系了，需要重新验证通过后才能互发消息。。", text(lastRow(chat), R.id.chattext));
	}

	@Test
	public void addFriendOpensTheWindowWhoseInviteTheOtherUserReceives() {
		login(1002);
		// Opens the add-friend window for user 1004.
		tcysdk.addFriend(1004, "game");
		WindowDialogAddFriend first = WindowDialogAddFriend.getInstance();
		assertTrue(first.isWindowDialogAddFriendShowing());
		// A second call replaces the window: the first one closes and getInstance returns a new
		// one that is showing.
		tcysdk.addFriend(1004, "game");
		WindowDialogAddFriend second = WindowDialogAddFriend.getInstance();
		assertFalse(first.isWindowDialogAddFriendShowing());
		assertTrue(second.isWindowDialogAddFriendShowing());
		((EditText) view(second, R.id.inviteinfo)).setText("play with me");
		click(view(second, R.id.send));
		// Sending closes the window once the request has gone out, then a toast says it was sent.
		await(() -> !second.isWindowDialogAddFriendShowing());
		assertEquals("好友申请已发送", ShadowToast.getTextOfLatestToast());
		sdk.logout();

		login(1004);
		// The request reaches 1004 as the first entry of its invite list, with 1002 as sender and
		// the typed text.
		assertEquals("1002", GlobalData.getInstance().getInviteList().get(0).FriendId);
		assertEquals("play with me", GlobalData.getInstance().getInviteList().get(0).InviteInfo);
	}

	private static Dialog window(String name) {
		// A dialog counts only while it is showing, so after its invite is accepted or refused the
		// lookup returns null.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView view = dialog.findViewById(R.id.name);
			if (dialog.isShowing() && view != null && view.getText().toString().equals(name)) {
				return dialog;
			}
		}
		return null;
	}

	@Test
	public void anIncomingInviteOpensTheWindowThatAcceptsOrRefusesIt() throws Exception {
		login(1002);
		String url = FRIEND_URL + "invite/add";
		// Two invites sent straight to the server, by 1004 and by 1003, each open their own window
		// on 1002's screen.
		TcysdkTests.http(1004, url, new JSONObject().put("receviceid", 1002).put("inviteinfo", "dave here"));
		TcysdkTests.http(1003, url, new JSONObject().put("receviceid", 1002).put("inviteinfo", "carol here"));
		await(() -> window("dave") != null && window("carol") != null);
		assertEquals("dave here", text(window("dave").getWindow().getDecorView(), R.id.inviteinfo));
		click(window("dave").findViewById(R.id.accept));
		// Accepting closes that window and brings callback 8, after which 1004 is a friend.
		await(() -> sdk.recorder.has(8) && window("dave") == null);
		assertTrue(tcysdk.isFriend(1004));
		// Refusing only closes the window; 1003 does not become a friend.
		click(window("carol").findViewById(R.id.refuse));
		await(() -> window("carol") == null);
		assertFalse(tcysdk.isFriend(1003));
		sdk.logout();

		// The acceptance reached the server: 1004 now has 1002 as a friend.
		login(1004);
		assertTrue(tcysdk.isFriend(1002));
	}

	@Test
	public void floatingEntryShowsOverTheGameWithItsRedDotOpensTheMainDialogAndGoesOnDestroy() {
		TcysdkTests.setUser(1001);
		// Passing true shows the floating entry in the game's activity.
		tcysdk.login(sdk.recorder, true);
		// Unlike login(), this waits only for codes 1, 3, 11 and 12.
		await(() -> sdk.recorder.has(1, 3, 11, 12));
		View entry = sdk.activity.findViewById(R.id.floatingbutton);
		assertTrue(entry.isShown());
		assertTrue(sdk.activity.findViewById(R.id.redcircle).isShown());
		click(entry);
		assertTrue(top() instanceof DialogMain);
		// The entry hides while the SDK's dialog is open and shows again when it closes.
		assertFalse(entry.isShown());
		click(view(top(), R.id.btn_close));
		assertTrue(entry.isShown());
		tcysdk.onDestroy(sdk.activity);
		idle();
		// onDestroy removes the entry from the activity's views altogether.
		assertNull(sdk.activity.findViewById(R.id.floatingbutton));
	}

	@Test
	public void backReturnsToTheDialogBelowAndCloseClosesAllTellingTheGame() {
		login(1001);
		tcysdk.showChatDialogMain();
		DialogMain main = (DialogMain) top();
		// isTcysdkOpen stays true while any SDK dialog is open.
		assertTrue(tcysdk.isTcysdkOpen());
		click(view(main, R.id.btn_friend));
		click(row(list(main, "friendList"), "Bobby"));
		DialogChat chat = (DialogChat) top();
		// Opening a chat hides the main dialog rather than closing it.
		assertFalse(main.isShowing());
		click(view(chat, R.id.btn_back));
		assertEquals(main, top());
		assertTrue(main.isShowing());
		// Callback 17 has reached the game by the time the main dialog is back.
		assertTrue(sdk.recorder.has(17));
		assertTrue(tcysdk.isTcysdkOpen());

		click(row(list(main, "friendList"), "Bobby"));
		// Close in the chat closes every dialog, not only the chat, and reports callback 16 to the
		// game.
		click(view(top(), R.id.btn_close));
		assertTrue(GlobalData.getInstance().dialogBaseList.isEmpty());
		assertFalse(tcysdk.isTcysdkOpen());
		assertTrue(sdk.recorder.has(16));
	}

	@Test
	public void aFriendCopiedToTheClipboardIsOfferedOnResume() {
		login(1001);
		ClipboardManager clipboard = sdk.activity.getSystemService(ClipboardManager.class);
		// Ordinary clipboard text offers nothing on resume.
		clipboard.setPrimaryClip(ClipData.newPlainText("", "see you at 8"));
		tcysdk.onResume(sdk.activity);
		idle();
		assertNull(ShadowDialog.getLatestDialog());
		// Text of the form [tcysdk_friend]=id,name is read as a friend to offer, here id 1004
		// named dave.
		clipboard.setPrimaryClip(ClipData.newPlainText("", "[tcysdk_friend]=1004,dave"));
		tcysdk.onResume(sdk.activity);
		idle();
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("dave", text(offer.getWindow().getDecorView(), R.id.tv_friendname));
		click(offer.findViewById(R.id.btn_add_friend));
		assertTrue(WindowDialogAddFriend.getInstance().isWindowDialogAddFriendShowing());
	}
}
