/*
 * Queues pending deletions and applies them in one batch through BeldaRoManager's conversations.
 * Whole conversations are queued by name, and single messages are queued under their
 * conversation's name. deleteActionStart removes conversations first, then messages, and then
 * drops the singleton so the next getInstance starts with empty queues.
 */
package com.beldaro;

import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.BeldaRoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UserDeleteActionOperator {

	private static UserDeleteActionOperator userActionOperator;
	private Map<String, String> messageIdMap = new HashMap<String, String>();
	private List<String> conversationNameList = new ArrayList<String>();

	private UserDeleteActionOperator() {

	}

	public static UserDeleteActionOperator getInstance() {
		if (userActionOperator == null) {
			userActionOperator = new UserDeleteActionOperator();
		}
		return userActionOperator;
	}

	public void addDeleteMessageId(String conversationName,
			String messageID) {
		// The map is keyed by conversation name, so each conversation keeps only one pending
		// message. Queuing ids "m1" then "m2" for the same conversation leaves only "m2".
		messageIdMap.put(conversationName, messageID);
	}

	public void addDeleteConversationName(String conversationName) {
		conversationNameList.add(conversationName);
	}

	public void deleteActionStart() {
		deleteConversation();
		deleteMessage();
		// Clearing the static reference discards the queues for later getInstance calls. A caller
		// still holding this object keeps the old, already-processed queues.
		userActionOperator = null;
	}

	private void deleteConversation() {
		if (conversationNameList == null || conversationNameList.size() == 0)
			return;

		for (String conversationName : conversationNameList) {
			BeldaRoConversation extConversationInfo = BeldaRoManager
					.getInstance().getConversation(
							conversationName);
			// Names that resolve to no conversation are skipped silently.
			if (extConversationInfo != null)
				extConversationInfo.deleteConversation();
		}

	}

	private void deleteMessage() {
		if (messageIdMap == null || messageIdMap.size() == 0)
			return;

		Iterator<Map.Entry<String, String>> iter = messageIdMap.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			BeldaRoConversation extConversationInfo = BeldaRoManager
					.getInstance().getConversation(
							entry.getKey().toString());
			if (extConversationInfo != null)
				extConversationInfo.deleteMessage(entry.getValue().toString());
		}

	}

}
