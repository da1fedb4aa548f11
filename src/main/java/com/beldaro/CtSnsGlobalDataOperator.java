/*
 * A static facade over the CtSnsGlobalData singleton. Each method fetches an operator or the
 * conversation list from it and forwards the call. When an operator is missing it substitutes a
 * default: null, 0, an empty list, or an immediate success callback. Admin-message calls go to
 * AdminMessageOperator, quick-conversation calls go to FirstMessageOperator, and user-defined
 * conversations are searched and extended in memory only.
 */
package com.beldaro;

import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.BeldaRoManager;
import com.beldaro.chat.listener.DatabaseWriteListener;
import com.beldaro.chat.model.ChatMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CtSnsGlobalDataOperator {
	
	/*
	 * For BeldaRoMessage
	 */
	public static void addAdminMessage(ChatMessage message,
			DatabaseWriteListener listener) {
		if (CtSnsGlobalData.getInstance().getAdminMessageOperator() != null) {
			CtSnsGlobalData.getInstance().getAdminMessageOperator()
					.addAdminMessage(message, listener);
		}
	}

	public static List<ChatMessage> getAdminMessageBytypeId(int[] typeId,
			int adminMsgNum) {

		// When no operator exists this returns null rather than an empty list, so callers must
		// check for null.
		return CtSnsGlobalData.getInstance().getAdminMessageOperator() == null ? null
				: CtSnsGlobalData.getInstance().getAdminMessageOperator()
						.getAdminMessageBytypeId(typeId, adminMsgNum);
	}

	public static int getUnReadMessageNum(int type_id) {
		// With no operator, the unread count reads as 0.
		return CtSnsGlobalData.getInstance().getAdminMessageOperator() == null ? 0
				: CtSnsGlobalData.getInstance().getAdminMessageOperator()
						.getUnReadMessageNum(type_id);
	}

	public static void makeMessagesRead(int type_id) {
		if (CtSnsGlobalData.getInstance().getAdminMessageOperator() != null) {
			CtSnsGlobalData.getInstance().getAdminMessageOperator()
					.makeMessagesRead(type_id);
		}
	}

	public static void deleteMessage(String messageId) {
		if (CtSnsGlobalData.getInstance().getAdminMessageOperator() != null) {
			CtSnsGlobalData.getInstance().getAdminMessageOperator()
					.delete(messageId);
		}
	}

	public static void deleteMessage(int typeId) {
		if (CtSnsGlobalData.getInstance().getAdminMessageOperator() != null) {
			CtSnsGlobalData.getInstance().getAdminMessageOperator()
					.delete(typeId);
		}
	}

	/*
	 * For UserDefineConversation
	 */
	public static boolean isInUserDefineConversationlist(
			BeldaRoConversation conversation) {
		// A match needs the whole typeId array to be equal element by element, in order. For
		// example, [1,2] matches [1,2] but not [2,1]. Arrays.equals also treats two null arrays as
		// equal.
		boolean iscontains = false;
		List<BeldaRoConversation> extConversationInfos = CtSnsGlobalData
				.getInstance().getUserDefineConversations();
		if (extConversationInfos != null) {
			for (BeldaRoConversation extconversationInfo : extConversationInfos) {
				if (Arrays.equals(conversation.getTypeId(),
						extconversationInfo.getTypeId())) {
					iscontains = true;
					break;
				}
			}
		}

		return iscontains;
	}

	public static void addConversationtoGlobalData(
			BeldaRoConversation extConversation) {

		// The list is created here when missing. Nothing checks for duplicates, so adding the same
		// conversation twice stores it twice.
		if (CtSnsGlobalData.getInstance().getUserDefineConversations() == null) {
			CtSnsGlobalData.getInstance().setUserDefineConversations(
					new ArrayList<BeldaRoConversation>());
		}
		CtSnsGlobalData.getInstance().getUserDefineConversations()
				.add(extConversation);

	}

	public static void addNewMessagetoGlobalAdminConversation(ChatMessage msg) {
		// Precondition: the list must be non-null, which means init or addConversationtoGlobalData
		// has run. The loop does not check it.
		List<BeldaRoConversation> beldaRoConversationList = CtSnsGlobalData
				.getInstance().getUserDefineConversations();
		for (BeldaRoConversation beldaRoConversation:beldaRoConversationList) {
			// binarySearch needs each conversation's typeId sorted in ascending order. For
			// example, with [3,7,9] and a message typeId of 7 it returns index 1, which is a
			// match. A message whose type appears in several conversations is added to each of
			// them.
			if(Arrays.binarySearch(beldaRoConversation.getTypeId(), msg.getTypeId())>=0){
				List<ChatMessage> chatMessages = beldaRoConversation.getMessages();
				chatMessages.add(msg);
				// The unread count rises by one per match, in memory only. It takes effect only if
				// the subclass overrides setUnreadMsgCount.
				beldaRoConversation.setUnreadMsgCount(beldaRoConversation.getUnreadMsgCount()+1);
			}
		}
	}

	/*
	 * For GetUserMessage
	 */
	public static void addQuickMessage(ChatMessage msg,
			DatabaseWriteListener listener) {
		BeldaRoConversation conversation;
		// This picks the other party as the conversation key. If the current account is "alice"
		// and the message goes from alice to bob, the conversation for "bob" is used; otherwise
		// the sender's conversation is used.
		if (msg.getFrom().equals(
				BeldaRoManager.getInstance().getCurrentAccount())) {
			conversation = BeldaRoManager.getInstance().getConversation(
					msg.getTo());
		} else {
			conversation = BeldaRoManager.getInstance().getConversation(
					msg.getFrom());
		}
		addQuickMessage(conversation, listener);
	}

	public static void addQuickMessage(BeldaRoConversation extConversation,
			DatabaseWriteListener listener) {
		// Without an operator, the listener is told the write succeeded even though nothing was
		// written, so the caller's flow continues. The listener must be non-null.
		if (CtSnsGlobalData.getInstance().getFirstMessageOperator() == null) {
			listener.onDatabaseWriteSuccess();
		} else {
			CtSnsGlobalData.getInstance().getFirstMessageOperator()
					.addFirstMessage(extConversation, listener);
		}
	}
	
	public static BeldaRoConversation getQuickConversation(String username) {
		return CtSnsGlobalData.getInstance().getFirstMessageOperator() == null ? null
				: CtSnsGlobalData.getInstance().getFirstMessageOperator()
						.getQuickConversation(username);
	}

	public static void deleteQuickConversation(BeldaRoConversation conversation,
			DatabaseWriteListener listener) {
		if (CtSnsGlobalData.getInstance().getFirstMessageOperator() == null) {
			listener.onDatabaseWriteSuccess();
		} else {
			CtSnsGlobalData.getInstance().getFirstMessageOperator()
					.delete(conversation, listener);
		}
	}

	public static List<BeldaRoConversation> getAllQuickConversation() {
		// Unlike the other lookups, a missing operator yields a new empty list instead of null.
		return CtSnsGlobalData.getInstance().getFirstMessageOperator() == null ? new ArrayList<BeldaRoConversation>()
				: CtSnsGlobalData.getInstance().getFirstMessageOperator()
						.getAllQuickConversation();

	}

}
