/*
 * List adapter for the chat messages. For each position it builds a new ChatItem subclass picked
 * by message type. It passes the previous message's time so the item can decide whether to show a
 * timestamp. The list can be replaced through setList; the adapter does not notify the list view
 * itself.
 */
package com.ct108.tcysdk.dialog.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ct108.tcysdk.data.struct.FriendData;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.ctchatenum.Type;
import com.beldaro.chat.model.ChatMessage;

import java.util.ArrayList;

/**
 * 聊天消息列表：按消息类型生成文本、语音、图片的ChatItem
 */
public class ChatMessageAdapter extends BaseAdapter {
	private ArrayList<ChatMessage> list;
	private FriendData data;
	private DialogBase dialog;
	private BeldaRoConversation conversation;

	public ChatMessageAdapter(ArrayList<ChatMessage> list, FriendData data, DialogBase dialog,
			BeldaRoConversation conversation) {
		this.list = list;
		this.data = data;
		this.dialog = dialog;
		this.conversation = conversation;
	}

	public ArrayList<ChatMessage> getList() {
		return list;
	}

	public void setList(ArrayList<ChatMessage> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item ID.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMessage message = list.get(position);
		// The first message is compared against 0, so its time shows whenever its timestamp
		// exceeds five minutes.
		long lasttimestamp = position > 0 ? list.get(position - 1).getMsgTime() : 0;
		ChatItem item;
		// VOICE and IMAGE get their own item types; every other type falls through to text.
		if (message.getType() == Type.VOICE) {
			item = new ChatVoiceItem(message, data, lasttimestamp, dialog, conversation);
		} else if (message.getType() == Type.IMAGE) {
			item = new ChatImageItem(message, data, lasttimestamp, dialog, conversation);
		} else {
			item = new ChatTextItem(message, data, lasttimestamp, dialog, conversation);
		}
		// convertView is not reused, so every call builds and returns a new layout.
		return item.getLayout();
	}
}
