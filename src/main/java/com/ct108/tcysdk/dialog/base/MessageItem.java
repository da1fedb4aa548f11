/*
 * Builds one row of the conversation list from a conversation. The friend data is resolved by the
 * conversation name, and the row shows portrait, display name, unread count, last message time and
 * a preview. A click opens DialogChat for that friend and then refreshes the parent dialog. A long
 * click opens DialogDelete with this row as its listener; confirming deletes the conversation and,
 * when the parent is DialogMain, refreshes its message list.
 */
package com.ct108.tcysdk.dialog.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.PlayerInfo;
import com.ct108.tcysdk.dialog.DialogChat;
import com.ct108.tcysdk.dialog.DialogDelete;
import com.ct108.tcysdk.dialog.DialogMain;
import com.ct108.tcysdk.listener.OnDeleteButtonClickedListener;
import com.ct108.tcysdk.presenter.FriendsListPresenter;
import com.ct108.tcysdk.presenter.FriendsListPresenterImpl;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.LogTcy;
import com.ct108.tcysdk.tools.PortraitHelper;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.ctchatenum.Type;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatTextMessageBody;
import com.beldaro.tools.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * 聊天列表中每个Item都抽象成一个MessageItem对象
 *
 */
public class MessageItem extends DialogBase implements View.OnClickListener,View.OnLongClickListener, OnDeleteButtonClickedListener{

	private RelativeLayout layout;  //主layout
	private ImageView head; //头像
	private TextView name;  //好友昵称
	private TextView lastmessage; //最后一条聊天信息
	private TextView time;  //最后一条聊天信息的时间
	private TextView count; //未读信息数量

	private FriendData data;  //对应的好友数据
	private BeldaRoConversation conversation;  //BeldaRoConversation对象
	private DialogBase dialog;
	/**
	 * A field initializer runs before the constructor body, so the presenter is ready when the
	 * constructor looks up the friend.
	 */
	private FriendsListPresenter friendsListPresenter = new FriendsListPresenterImpl();

	public MessageItem(BeldaRoConversation conversation,DialogBase dialog){
		this.conversation = conversation;
		//根据会话名获取对应的好友数据
		this.data = friendsListPresenter.getFriendDataByFriendID(conversation.getConversationName());
		this.dialog = dialog;
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView(){
		layout = (RelativeLayout) findLayoutByName("tcy_message_item");
		// onClick forwards this object and the view id to onExcuteClick; onClickItem carries the
		// matching "messageitem" name.
		layout.setOnClickListener(this);
		layout.setOnLongClickListener(this);

		head = (ImageView) findViewByName(layout, "head");
		name = (TextView) findViewByName(layout, "name");
		lastmessage = (TextView) findViewByName(layout, "message");
		time = (TextView) findViewByName(layout, "time");
		count = (TextView) findViewByName(layout, "count");

		initData();
	}

	private void initData(){
		if(data != null){
			PortraitHelper.showPortrait(head,
					data.FriendId,
					data.Sex,
					data.PortraitUrl,
					data.PortraitStatus,
					data.State);

			//显示备注名字
			if(data.Remark!=null && !data.Remark.equals("")){
				name.setText(data.Remark);
			}else{
				name.setText(data.FriendName);
			}

			if(conversation.getUnreadMsgCount() > 0){
				// Counts above 99 show "99+", so 150 shows "99+" and 7 shows "7". With zero
				// unread, visibility is left as the layout sets it.
				count.setText(conversation.getUnreadMsgCount()>99? "99+":""+conversation.getUnreadMsgCount());
				count.setVisibility(View.VISIBLE);
			}

			List<ChatMessage> messages = conversation.getMessages();
			// The preview uses the last entry of getMessages; an empty list leaves time and
			// preview untouched.
			if(messages.size() > 0){
				ChatMessage message = messages.get(messages.size() - 1);
				time.setText(	DateUtils.getTimestampString(new Date(message.getMsgTime())));  //最后一条消息的时间
				setLastMessageString(message);
			}
		}
	}

	/**
	 * 根据最后一条消息的类型，显示不同的消息内容
	 */
	private void setLastMessageString(ChatMessage message){
		String text = "";
		if(message.getType() == Type.TXT){
			ChatTextMessageBody textbody = (ChatTextMessageBody) message.getMessageBody();
			text = textbody.getMessage();

			// Prefixes are only checked for texts of 16 or more characters. The emotion marker is
			// 16 characters; the invite marker is 15 and is compared against the first 15.
			if (text.length() >= 16) {
				//1. 如果是表情消息，则显示为“[表情]”
				if (text.substring(0, 16).equals("[tcysdk_emotion]")) {
					text = "[表情]";
				}
				//2. 如果是邀请信息，则根据分割字符获取到邀请信息
				else if (text.substring(0, 15).equals("[tcysdk_invite]")) {
					try {
						// Takes the piece between the first and second "="; for example,
						// "[tcysdk_invite]=abc" gives "abc". A text with no "=" throws, and the
						// catch shows the failure text instead.
						String playerinfostring = text.split("=")[1];
						PlayerInfo info = PlayerInfo.stringToPlayerInfo(playerinfostring);
						text = info.getStringFromPlayerInfo();
					} catch (Exception e) {
						e.printStackTrace();
						text = "[获取邀请信息失败]";
					}
				}
			}
		}else if(message.getType() == Type.VOICE){
			text = "[语音]";
		}else if(message.getType() == Type.IMAGE){
			text = "[图片]";
		}

		lastmessage.setText(text);
	}

	public RelativeLayout getLayout(){
		return layout;
	}

	@Override
	public void onClick(View v) {
		onExcuteClick(this, v.getId());
	}

	/**
	 * 点击一个Item，弹出对应的聊天窗口
	 */
	@InjectHandlerEvent(name="messageitem")
	private void onClickItem(){
		// Times how long constructing and showing DialogChat takes, only for the debug log.
		long timebefore = System.currentTimeMillis();
		DialogChat chat = new DialogChat("DIALOG_MAIN_MESSAGE", data);
		chat.show(false);
		long time = System.currentTimeMillis() - timebefore;
		LogTcy.LogD("打开DialogChat时间："+time);
		// The parent is refreshed after the chat opens, so the list can redraw, for example its
		// unread counts.
		dialog.refreshUI();
	}

	@Override
	public boolean onLongClick(View v) {
		DialogDelete del = new DialogDelete(this, "删除该聊天");
		del.show();
		// Returning true consumes the long press, so onClick is not also fired for it.
		return true;
	}

	@Override
	public void onDeleteButtonClicked() {
		//删除当前conversation
		conversation.deleteConversation();
		// Only a DialogMain parent is told to refresh; other parents keep the deleted row until
		// they redraw.
		if(dialog instanceof DialogMain){
			DialogMain dm = (DialogMain) dialog;
			dm.refreshMessage();
		}
	}


}
