package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Hyphenate chat SDK's conversation (not its code): the messages with one peer or
 * room, in time order, as the client keeps them in its store; of these the newest from index
 * first on are loaded in memory (getAllMessages), and loading from the database loads older ones.
 */
public class EMConversation {

	public enum EMConversationType {
		Chat, ChatRoom, GroupChat, HelpDesk, DiscussionGroup
	}

	private final String userName;
	private final EMConversationType type;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int first;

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
		return new ArrayList<EMMessage>(messages.subList(first, messages.size()));
	}

	/** Keeps only the newest message in memory, as loading the conversations at login does. */
	synchronized void unload() {
		first = Math.max(0, messages.size() - 1);
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	/** Loads up to pageSize messages older than startMsgId (the newest when it is null) in memory. */
	public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
		int end = messages.size();
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).getMsgId().equals(startMsgId)) {
				end = i;
			}
		}
		int start = Math.max(0, end - pageSize);
		first = Math.min(first, start);
		return new ArrayList<EMMessage>(messages.subList(start, end));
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
		int i = messages.indexOf(getMessage(msgId, false));
		if (i >= 0) {
			messages.remove(i);
			first -= i < first ? 1 : 0;
		}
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
		first += i < first ? 1 : 0;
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
