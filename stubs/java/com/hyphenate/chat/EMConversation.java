package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Hyphenate chat SDK's conversation (not its code): the messages with one peer or
 * room, in time order, as the client keeps them; all are in memory, so "loading from the
 * database" gives the older ones.
 */
public class EMConversation {

	public enum EMConversationType {
		Chat, ChatRoom, GroupChat, HelpDesk, DiscussionGroup
	}

	private final String userName;
	private final EMConversationType type;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String userName, EMConversationType type) {
		this.userName = userName;
		this.type = type;
	}

	public String getUserName() {
		return userName;
	}

	public EMConversationType getType() {
		return type;
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	/** Up to pageSize messages older than startMsgId (all but the newest when it is null). */
	public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
		int end = messages.size();
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).getMsgId().equals(startMsgId)) {
				end = i;
			}
		}
		return new ArrayList<EMMessage>(messages.subList(Math.max(0, end - pageSize), end));
	}

	public synchronized void markAllMessagesAsRead() {
		for (EMMessage message : messages) {
			message.setUnread(false);
		}
	}

	public synchronized int getAllMsgCount() {
		return messages.size();
	}

	public synchronized int getUnreadMsgCount() {
		int count = 0;
		for (EMMessage message : messages) {
			if (message.isUnread()) {
				count++;
			}
		}
		return count;
	}

	public synchronized void removeMessage(String msgId) {
		messages.remove(getMessage(msgId, false));
	}

	/** Adds the message in time order, unless it is there already. */
	public synchronized void insertMessage(EMMessage message) {
		if (messages.contains(message)) {
			return;
		}
		int i = messages.size();
		while (i > 0 && messages.get(i - 1).getMsgTime() > message.getMsgTime()) {
			i--;
		}
		messages.add(i, message);
	}

	public synchronized EMMessage getMessage(String msgId, boolean markAsRead) {
		for (EMMessage message : messages) {
			if (message.getMsgId().equals(msgId)) {
				if (markAsRead) {
					message.setUnread(false);
				}
				return message;
			}
		}
		return null;
	}
}
