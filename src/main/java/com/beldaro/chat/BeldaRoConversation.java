/*
 * An abstract conversation API whose factories return EaseMob-backed objects. getInstance always
 * gives a plain EaseMobConversation, while createConversation gives the user-defined variant when
 * asked. The setters and the typeId and extended-name accessors have empty bodies here and do
 * nothing unless a subclass overrides them.
 */
package com.beldaro.chat;

import com.beldaro.chat.ctchatenum.ConversationType;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.easemobchat.EaseMobConversation;
import com.beldaro.easemobchat.EaseMobUserDefineConversation;

import java.util.List;

public abstract class BeldaRoConversation {
	private static final String TAG = "ctshschat";
	/** 起始管理消息条数 **/
	public static final int START_ADMINMESSAGE_NUM = 20;

	public static BeldaRoConversation getInstance() {
		return new EaseMobConversation();
	}
	
	/**
	 * true selects EaseMobUserDefineConversation; false gives the same type as getInstance.
	 */
	public static BeldaRoConversation createConversation(boolean isUserDefinedConversation){
		if(isUserDefinedConversation){
			return new EaseMobUserDefineConversation();
		}
		return new EaseMobConversation();
		
	}

	public abstract ConversationType getType();

	public abstract String getConversationName();

	public abstract List<ChatMessage> getMessages();

	public abstract void insertChatMessage(ChatMessage message);

	public abstract void deleteMessage(String msgID);

	@Deprecated
	public abstract void updateMessage(ChatMessage ctchatMessage);

	public abstract long getMsgCount();

	/**
	 * @Title: isQuickConversation
	 * @Description: 判断是否是快捷会话
	 * @return true代表是快捷会话，false代表不是快捷会话
	 */
	public abstract boolean isQuickConversation();

	public abstract ChatMessage getLastMessage();

	public abstract int getUnreadMsgCount();

	public abstract void markAllMessagesAsRead();

	public abstract void deleteConversation();

	public abstract List<ChatMessage> loadMoreMsgFromDB(String start,
			int pageSize, boolean admin);

	public void setTypeId(int[] typeId){};
		
	/**
	 * This default of null matters to callers. Arrays.equals counts two null typeIds as equal, and
	 * Arrays.binarySearch on a null array throws.
	 */
	public int[] getTypeId(){return null;};

	public String getExtconversationName(){return null;};
	
	public void setExtconversationName(String conversationName){};
	
	public void setType(ConversationType type){};
	
	public void setConversationName(String conversationName){};
	
	public void setMsgCount(long count){};
	
	/**
	 * The body is empty, so unread counts set through the base type change nothing unless a
	 * subclass overrides this.
	 */
	public void setUnreadMsgCount(int count){};
	
	public void setMessages(List<ChatMessage> messages) {};
	
	public abstract void setMessageListened(String msgId);
}
