/*
 * Fills the bubble for a text message. A text starting with the emotion prefix is shown as an
 * image only. A text starting with the invite prefix is parsed into a PlayerInfo and shown as that
 * object's string form. Anything else is shown as plain text. Clicking a parsed invite from the
 * friend enters that room.
 */
package com.ct108.tcysdk.dialog.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.PlayerInfo;
import com.ct108.tcysdk.listener.IAgreeToBeInvitedCallback;
import com.ct108.tcysdk.tools.CallFriendWrapper;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.TypeAnalysisHelper;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatTextMessageBody;

/**
 * 文本消息：普通文本、表情（"[tcysdk_emotion]=tcy_emotion_x"显示为表情图片）、游戏邀请
 * （"[tcysdk_invite]=房间信息"，点击好友的邀请进入房间）
 */
public class ChatTextItem extends ChatItem {
	/**
	 * Set only when an invite text parses; otherwise it stays null and clicking does nothing.
	 */
	private PlayerInfo invite;

	public ChatTextItem(ChatMessage message, FriendData data, long lasttimestamp, DialogBase dialog,
			BeldaRoConversation conversation) {
		super(message, data, lasttimestamp, dialog, conversation);
	}

	@Override
	protected void initChildItem() {
		String text = ((ChatTextMessageBody) message.getMessageBody()).getMessage();
		TextView chattext = (TextView) findViewByName(layout, "chattext");
		// Returns early, so the text view keeps its layout visibility and invite stays null.
		if (text.startsWith(TypeAnalysisHelper.TCY_TYPE_EMOTION)) {
			ImageView chatimage = (ImageView) findViewByName(layout, "chatimage");
			chatimage.setImageDrawable(TypeAnalysisHelper.getEmotionImage(context, text));
			chatimage.setVisibility(View.VISIBLE);
			return;
		}
		if (text.startsWith(TypeAnalysisHelper.TCY_TYPE_INVITE_SENDSTRING)) {
			try {
				// Parses everything after the invite prefix.
				invite = PlayerInfo.stringToPlayerInfo(text.substring(TypeAnalysisHelper.TCY_TYPE_INVITE_SENDSTRING.length()));
				text = invite.getStringFromPlayerInfo();
			} catch (Exception e) {
				e.printStackTrace();
				// On a parse failure invite stays null, so the bubble cannot be clicked through.
				text = "[获取邀请信息失败]";
			}
		}
		chattext.setText(text);
		chattext.setVisibility(View.VISIBLE);
	}

	/**
	 * 点击好友发来的邀请，进入房间
	 */
	@InjectHandlerEvent(name = "bubble")
	private void onChatBubbleClicked() {
		// Invites the user sent are display only; only the friend's parsed invites start a room
		// entry.
		if (invite != null && !ismymessage) {
			CallFriendWrapper.getInstance().enterRoomToPlay(invite, new IAgreeToBeInvitedCallback() {
				@Override
				public void onAgreeToBeInvited(int statusCode, String msg) {
					// Shows a toast only for a non-null, non-empty message; the status code is not
					// checked.
					if (msg != null && !msg.equals("")) {
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	@Override
	protected void onUpdateView() {
	}
}
