/*
 * Builds the row view for one chat message from the left or right layout, depending on who sent
 * it. The constructor sets the fields, fills in the time, avatar and resend button, and then hands
 * off to the subclass through initChildItem. Clicks reach the methods marked with
 * InjectHandlerEvent through DialogBase.onClick.
 */
package com.ct108.tcysdk.dialog.base;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.sns.SnsBase;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.PortraitHelper;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.callback.ChatCallBack;
import com.beldaro.chat.ctchatenum.Status;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.tools.DateUtils;

import java.util.Date;

/**
 * 聊天列表中的一条消息：自己的消息在右，好友的在左；与上一条相隔超过5分钟时显示时间。
 * 子类填充气泡（bubble）的内容，点击气泡交给子类中@InjectHandlerEvent(name = "bubble")的方法
 */
public abstract class ChatItem extends DialogBase {
	/**
	 * Five minutes in milliseconds (300000).
	 */
	private static final long SHOW_TIME_INTERVAL = 5 * 60 * 1000;

	protected ChatMessage message;
	protected FriendData data;
	protected DialogBase dialog;
	protected BeldaRoConversation conversation;
	/**
	 * True when the sender is not the friend's ID, so the message is shown as the user's own.
	 */
	protected boolean ismymessage;
	protected View layout;
	protected View bubble;
	protected View reddot;

	/**
	 * lasttimestamp is the time of the previous message in the list, or 0 for the first one.
	 */
	public ChatItem(ChatMessage message, FriendData data, long lasttimestamp, DialogBase dialog, BeldaRoConversation conversation) {
		this.message = message;
		this.data = data;
		this.dialog = dialog;
		this.conversation = conversation;
		// The context comes from the owning dialog, so the layout lookups below use that dialog's
		// context.
		this.context = dialog.context;
		ismymessage = !data.FriendId.equals(message.getFrom());

		layout = findLayoutByName(ismymessage ? "tcy_chat_item_right" : "tcy_chat_item_left");
		bubble = setOnClickListener(layout, "bubble", this);
		reddot = findViewByName(layout, "reddot");

		TextView time = (TextView) findViewByName(layout, "time");
		// The time appears only when the gap is strictly greater than five minutes. For example, a
		// gap of 420000 against 300000 shows it, while exactly 300000 hides it. The first row gets
		// 0 as its previous time, so it shows the time.
		if (message.getMsgTime() - lasttimestamp > SHOW_TIME_INTERVAL) {
			time.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
			time.setVisibility(View.VISIBLE);
		}
		ImageView head = (ImageView) findViewByName(layout, "head");
		if (ismymessage) {
			PortraitHelper.showMyPortrait(head);
			// Only the user's own messages that failed to send get a clickable resend button.
			if (message.getStatus() == Status.FAIL) {
				setOnClickListener(layout, "resend", this).setVisibility(View.VISIBLE);
			}
		} else {
			PortraitHelper.showPortrait(head, data.FriendId, data.Sex, data.PortraitUrl, data.PortraitStatus, data.State);
		}
		// Runs last, so layout, bubble and ismymessage are already set. Field initialisers in a
		// subclass have not run yet at this point.
		initChildItem();
	}

	public View getLayout() {
		return layout;
	}

	/**
	 * 重发发送失败的消息
	 */
	@InjectHandlerEvent(name = "resend")
	private void onResendClicked() {
		// Hides the button before the request starts, so it cannot be clicked again while the
		// resend is pending.
		findViewByName(layout, "resend").setVisibility(View.GONE);
		// Both success and error post this runnable to the main looper, so refreshUI runs on the
		// UI thread whatever thread the callback arrives on.
		final Runnable refresh = new Runnable() {
			@Override
			public void run() {
				dialog.refreshUI();
			}
		};
		SnsBase.getInstance().resendMessage(message, new ChatCallBack() {
			@Override
			public void onSuccess() {
				new Handler(Looper.getMainLooper()).post(refresh);
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String error) {
				new Handler(Looper.getMainLooper()).post(refresh);
			}
		});
	}

	/**
	 * Fills the bubble for the specific message type. Called from the ChatItem constructor.
	 */
	protected abstract void initChildItem();

	protected abstract void onUpdateView();
}
