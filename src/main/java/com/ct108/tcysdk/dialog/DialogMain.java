/*
 * Main SDK window with two pages in one container: the message page lists conversations, and the
 * friend page holds search, friend requests and the friend list. The constructor inflates and
 * wires every view, then selects the tab and fills all lists through refreshUI. Conversations and
 * requests are read directly. Friend and search rows are drawn in the FriendsListView and
 * FindFriendView callbacks. onEvent redraws only the part an SDK event touches, and each redraw
 * clears its container and rebuilds every row.
 */
package com.ct108.tcysdk.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.data.struct.SearchUserData;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.ct108.tcysdk.dialog.base.MessageItem;
import com.ct108.tcysdk.model.InviteListModel;
import com.ct108.tcysdk.model.InviteListModelImpl;
import com.ct108.tcysdk.presenter.FindFriendPresenter;
import com.ct108.tcysdk.presenter.FindFriendPresenterImpl;
import com.ct108.tcysdk.presenter.FriendsListPresenter;
import com.ct108.tcysdk.presenter.FriendsListPresenterImpl;
import com.ct108.tcysdk.sns.SnsBase;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.PortraitHelper;
import com.ct108.tcysdk.tools.Tools;
import com.ct108.tcysdk.view.FindFriendView;
import com.ct108.tcysdk.view.FriendsListView;
import com.beldaro.chat.BeldaRoConversation;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * SDK主界面：tab 0 消息（最近会话），tab 1 好友（查找好友、新朋友即好友申请、好友列表）
 */
public class DialogMain extends DialogBase implements FriendsListView, FindFriendView {
	/**
	 * Looked up once in the constructor and reused by every refresh.
	 */
	private View messageLayout;
	private View friendLayout;
	private LinearLayout messageList;
	private LinearLayout friendList;
	private LinearLayout applyList;
	private LinearLayout findList;
	private View findLayout;
	private EditText findText;

	/**
	 * Field initializers run before the constructor body, so the presenters are created while the
	 * views above are still null. Both are given this dialog as their view.
	 */
	private FriendsListPresenter friendsListPresenter = new FriendsListPresenterImpl(this);
	private FindFriendPresenter findFriendPresenter = new FindFriendPresenterImpl(this);
	private InviteListModel inviteListModel = new InviteListModelImpl();

	/**
	 * tab 0 shows messages and tab 1 shows friends; any other value hides both pages.
	 */
	public DialogMain(int tab) {
		super("DIALOG_MAIN");
		mainView = findLayoutByName("tcy_main_dialog");
		setOnClickListener(mainView, "btn_message", this);
		setOnClickListener(mainView, "btn_friend", this);
		setOnClickListener(mainView, "btn_close", this);
		// Both pages are added to this container, and only their visibility changes between tabs,
		// so a tab switch never rebuilds a page.
		ViewGroup pager = (ViewGroup) findViewByName(mainView, "viewpager");

		messageLayout = findLayoutByName("tcy_main_dialog_message");
		messageList = (LinearLayout) findViewByName(messageLayout, "listview");
		pager.addView(messageLayout);

		friendLayout = findLayoutByName("tcy_main_dialog_friend");
		// The top bar is inflated on its own and put into the friend page's topbar slot; its
		// search field and buttons are looked up from the bar itself.
		View topbar = findLayoutByName("tcy_main_dialog_friend_topbar");
		((ViewGroup) findViewByName(friendLayout, "topbar")).addView(topbar);
		findText = (EditText) findViewByName(topbar, "findfriendtext");
		setOnClickListener(topbar, "findfriend", this);
		setOnClickListener(topbar, "friendapplytext", this);
		friendList = (LinearLayout) findViewByName(friendLayout, "listview");
		// The search results layout is nested inside the friend page, so results appear only while
		// the friend tab is shown.
		findLayout = findLayoutByName("tcy_find_friends");
		findList = (LinearLayout) findViewByName(findLayout, "listview");
		((ViewGroup) findViewByName(friendLayout, "relativelayout2")).addView(findLayout);
		applyList = (LinearLayout) findViewByName(friendLayout, "friendapply");
		pager.addView(friendLayout);

		// These run last because they use every view set up above.
		showTab(tab);
		refreshUI();
	}

	/**
	 * For example, tab 1 hides the message page, shows the friend page and marks only the friend
	 * button selected.
	 */
	private void showTab(int tab) {
		messageLayout.setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
		friendLayout.setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
		findViewByName(mainView, "btn_message").setSelected(tab == 0);
		findViewByName(mainView, "btn_friend").setSelected(tab == 1);
	}

	@Override
	public void refreshUI() {
		refreshMessage();
		// Friend rows are not drawn here; the presenter's load leads to onFriendListLoaded, which
		// draws them.
		friendsListPresenter.loadFriendListFromMemory();
		refreshInvite();
	}

	/**
	 * 刷新会话列表：好友的会话，最近的在前
	 */
	public void refreshMessage() {
		// Conversations are first filtered by Tools.deleteIsNotFriendConversation. A null result
		// is treated as an empty list, so the no_message hint shows.
		List<BeldaRoConversation> list = Tools.deleteIsNotFriendConversation(SnsBase.getInstance().getAllConversation());
		if (list == null) {
			list = new ArrayList<BeldaRoConversation>();
		}
		Tools.sortConversationByLastChatTime(list);
		messageList.removeAllViews();
		// The message tab's red dot shows if any listed conversation has unread messages; for
		// example, counts 0, 3, 0 turn it on.
		boolean unread = false;
		for (BeldaRoConversation conversation : list) {
			messageList.addView(new MessageItem(conversation, this).getLayout());
			unread = unread || conversation.getUnreadMsgCount() > 0;
		}
		findViewByName(messageLayout, "no_message").setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
		findViewByName(mainView, "redcircle_message").setVisibility(unread ? View.VISIBLE : View.GONE);
	}

	/**
	 * 好友申请：未读数和申请列表，点击一条申请时处理该申请
	 */
	private void refreshInvite() {
		// The unread count drives both the badge on the friend page and the red dot on the friend
		// tab, and 0 hides both.
		int count = inviteListModel.getUnreadInviteCount();
		TextView countView = (TextView) findViewByName(friendLayout, "count");
		countView.setText("" + count);
		countView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		findViewByName(mainView, "redcircle_friend").setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		applyList.removeAllViews();
		// A null list leaves the request rows empty, after the badge has already been updated
		// above.
		ArrayList<InviteFriendData> invites = inviteListModel.loadInviteListFromMemory();
		if (invites == null) {
			return;
		}
		for (final InviteFriendData invite : invites) {
			View row = findLayoutByName("tcy_friend_apply");
			PortraitHelper.showPortrait((ImageView) findViewByName(row, "head"), invite.FriendId, invite.Sex,
					invite.PortraitUrl, invite.PortraitStatus, FriendData.STATE_ONLINE);
			((TextView) findViewByName(row, "name")).setText(invite.FriendName);
			((TextView) findViewByName(row, "inviteinfo")).setText(invite.InviteInfo);
			((TextView) findViewByName(row, "statetext")).setText(invite.State.equals("0") ? "待验证" : invite.State.equals("1") ? "已添加" : "已拒绝");
			// State "0" reads as pending, "1" as added and anything else as refused. Only pending
			// rows get a click handler that opens the accept and refuse window; the others are
			// display only.
			if (invite.State.equals("0")) {
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new WindowDialogExcuteAddFriend(invite).show();
					}
				});
			}
			applyList.addView(row);
		}
	}

	@Override
	public void onFriendListLoaded(ArrayList<FriendData> friendlist) {
		// Rows are rebuilt from scratch on each load, and the hint shows only for an empty list.
		friendList.removeAllViews();
		for (FriendData friend : friendlist) {
			friendList.addView(friendRow(friend.FriendId, friend.Remark, friend.FriendName, friend.Sex,
					friend.PortraitUrl, friend.PortraitStatus, friend.State, friend.OnAppName, true));
		}
		findViewByName(friendLayout, "hinttext").setVisibility(friendlist.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onFriendFinded(ArrayList<SearchUserData> userDataList) {
		// Results replace any earlier search and make the results panel visible, where "nothing"
		// shows for zero hits.
		findList.removeAllViews();
		for (SearchUserData user : userDataList) {
			findList.addView(friendRow(user.FriendId, user.Remark, user.FriendName, user.Sex, user.PortraitUrl,
					user.PortraitStatus, user.State, user.OnAppName, user.IsFriend));
		}
		findLayout.setVisibility(View.VISIBLE);
		findViewByName(findLayout, "nothing").setVisibility(userDataList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * 一行用户：好友点击打开聊天，不是好友的可以加好友
	 */
	private View friendRow(final String friendId, String remark, String name, int sex, String portraitUrl,
			int portraitStatus, int state, String onAppName, boolean isFriend) {
		// Shared by friend rows and search rows. The name shown is the remark when it is set,
		// otherwise the nickname. The status reads "(离线)" for STATE_OFFLINE, otherwise onAppName
		// in brackets: for example, "A" gives "(A在线)".
		View row = findLayoutByName("tcy_friend_item");
		PortraitHelper.showPortrait((ImageView) findViewByName(row, "head"), friendId, sex, portraitUrl, portraitStatus, state);
		((TextView) findViewByName(row, "name")).setText(Tools.isStringEmpty(remark) ? name : remark);
		((TextView) findViewByName(row, "state")).setText(state == FriendData.STATE_OFFLINE ? "(离线)" : "(" + onAppName + "在线)");
		if (isFriend) {
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The friend is looked up again at click time, so a friend no longer in the
					// presenter's data opens nothing.
					FriendData friend = friendsListPresenter.getFriendDataByFriendID(friendId);
					if (friend != null) {
						new DialogChat("DIALOG_MAIN_FRIEND", friend).show(false);
					}
				}
			});
		} else {
			View add = findViewByName(row, "btn_add_friend");
			add.setVisibility(View.VISIBLE);
			add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// friendId must be numeric, or parseInt throws NumberFormatException. "查找好友"
					// is passed along as the source label.
					Tcysdk.getInstance().addFriend(Integer.parseInt(friendId), "查找好友");
				}
			});
		}
		return row;
	}

	@InjectHandlerEvent(name = "btn_message")
	private void onMessageClicked() {
		showTab(0);
	}

	@InjectHandlerEvent(name = "btn_friend")
	private void onFriendClicked() {
		showTab(1);
	}

	@InjectHandlerEvent(name = "btn_close")
	private void onCloseClicked() {
		onClose();
	}

	@InjectHandlerEvent(name = "findfriend")
	private void onFindFriendClicked() {
		// Empty or whitespace-only input is ignored, and no search is sent.
		String key = findText.getText().toString().trim();
		if (!key.equals("")) {
			findFriendPresenter.searchFriend(key);
		}
	}

	/**
	 * 新朋友：打开或收起好友申请列表，看过的申请都标为已读
	 */
	@InjectHandlerEvent(name = "friendapplytext")
	private void onFriendApplyClicked() {
		// Every press, whether it opens or closes the list, marks all requests read and redraws
		// them, so the badge and red dot clear.
		applyList.setVisibility(applyList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		GlobalDataOperator.makeInviteListRead();
		refreshInvite();
	}

	@Override
	public void onEvent(int resultCode, String msg, Hashtable<String, Object> data) {
		// Message events rebuild the conversations, friend events reload the friend list, and
		// request events rebuild the requests; all other codes are ignored.
		if (resultCode == TcysdkListener.SNS_NEWMESSAGE || resultCode == TcysdkListener.SNSLOGIN_LOADCONVERSATIONS_SUCCEED) {
			refreshMessage();
		} else if (resultCode == TcysdkListener.SNS_DELETEDBYFRIEND || resultCode == TcysdkListener.SNS_ADDFRIEND_SUCCEED
				|| resultCode == TcysdkListener.GET_FRIENDLIST_SUCCEED || resultCode == TcysdkListener.GET_FRIENDSTATE_SUCCEED) {
			friendsListPresenter.loadFriendListFromMemory();
		} else if (resultCode == TcysdkListener.SNS_FRIENDAPPLY_RECEIVED || resultCode == TcysdkListener.GET_INVITELIST_SUCCEED) {
			refreshInvite();
		}
	}

	/**
	 * 主界面只打开一个
	 */
	@Override
	public boolean equals(Object dialog) {
		// Equality ignores state: every DialogMain equals every other one.
		return dialog instanceof DialogMain;
	}

	@Override
	public int hashCode() {
		// A constant per class matches equals, so hashed collections treat all main dialogs as one
		// key.
		return DialogMain.class.hashCode();
	}
}
