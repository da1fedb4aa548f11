/*
 * ChatItem subtype for image messages. The base constructor receives the message and conversation,
 * and initChildItem shows the layout's chatimage view and fills it from the message's
 * ChatImageMessageBody.
 */
package com.ct108.tcysdk.dialog.base;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.ct108.tcysdk.data.struct.FriendData;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.model.ChatImageMessageBody;
import com.beldaro.chat.model.ChatMessage;
import com.uc108.ctimageloader.CtImageLoader;

import java.io.File;

/**
 * 图片消息：有本地文件时显示本地文件，否则从服务器地址加载
 */
public class ChatImageItem extends ChatItem {

	public ChatImageItem(ChatMessage message, FriendData data, long lasttimestamp, DialogBase dialog,
			BeldaRoConversation conversation) {
		super(message, data, lasttimestamp, dialog, conversation);
	}

	@Override
	protected void initChildItem() {
		// The cast requires an image body; any other body type throws ClassCastException.
		ChatImageMessageBody body = (ChatImageMessageBody) message.getMessageBody();
		ImageView chatimage = (ImageView) findViewByName(layout, "chatimage");
		chatimage.setVisibility(View.VISIBLE);
		String local = body.getLocalUrl();
		// A local path is used only when it names an existing regular file, otherwise the remote
		// URL is tried. decodeFile loads the image at full size on the calling thread.
		if (local != null && new File(local).isFile()) {
			chatimage.setImageBitmap(BitmapFactory.decodeFile(local));
		} else if (body.getRemoteUrl() != null) {
			// With neither a usable local file nor a remote URL, the view stays visible with no
			// image set here.
			CtImageLoader.getInstance().loadImage(body.getRemoteUrl(), chatimage);
		}
	}

	/**
	 * Image items have nothing to update after they are created.
	 */
	@Override
	protected void onUpdateView() {
	}
}
