/*
 * Holds one conversation in memory and picks its behaviour by comparing conversationName with
 * extconversationName. When the extension name is null or differs, the conversation is "quick":
 * reads and deletes go to CtSnsGlobalDataOperator's quick-conversation calls, and deletions are
 * recorded with UserDeleteActionOperator. When the names match, the conversation is tied to the
 * typeId array. In that case, operations find the same-named entry in CtSnsGlobalData's shared
 * user-define conversation list and call the per-type-id operator methods. The message list is
 * created on demand, and its last element is treated as the latest message.
 */
package com.beldaro.easemobchat;

import com.beldaro.CtSnsGlobalData;
import com.beldaro.CtSnsGlobalDataOperator;
import com.beldaro.UserDeleteActionOperator;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.ctchatenum.ConversationType;
import com.beldaro.chat.listener.DatabaseWriteListener;
import com.beldaro.chat.model.ChatMessage;

import java.util.ArrayList;
import java.util.List;

public class EaseMobUserDefineConversation extends BeldaRoConversation{
	private int unreadMsgCount = 0;
	private String conversationName;
	private ConversationType type = ConversationType.Chat;
	private long msgCount = 0;
	private List<ChatMessage> messages;
	
	
	// extend variable
	private String extconversationName;
    private int[] typeId;
	
	
	// extend variable end
	

	public List<ChatMessage> getMessages() {
		// Creating the list here means callers never get null, even after setMessages(null); the
		// next call starts a fresh empty list.
		if (messages == null)
			messages = new ArrayList<ChatMessage>();
		return messages;
	}

	public void setMessages(List<ChatMessage> messages) {
		this.messages = messages;
	}
	
	/**
	 * 获取未读消息数
	 */
	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}



	public String getConversationName() {
		return conversationName;
	}

	public void setConversationName(String conversationName) {
		this.conversationName = conversationName;
	}

	@Override
	public void insertChatMessage(ChatMessage msg) {}

	@Override
	public ChatMessage getLastMessage() {
		// Returns null for a missing or empty list; otherwise the last element, so the newest
		// message is expected at the end.
		return messages == null || messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	@Override
	public void markAllMessagesAsRead() {
		
		// In the quick branch the count is zeroed first, then this conversation is handed to
		// addQuickMessage; the listener's success callback does nothing further.
		if(isQuickConversation())
		{
			setUnreadMsgCount(0);
			CtSnsGlobalDataOperator.addQuickMessage(this, new DatabaseWriteListener() {
				
				@Override
				public void onDatabaseWriteSuccess() {
				}
			});
		}
		// This is exactly the opposite of isQuickConversation, so at most one of the two branches
		// runs.
		if(extconversationName != null && conversationName.equals(extconversationName))
		{
			// The shared global list is searched by name, so the copy stored there is marked read
			// even when it is not this instance; only the first match is changed.
			for(int i = 0; i < CtSnsGlobalData.getInstance().getUserDefineConversations().size(); i++)
			{
				if(CtSnsGlobalData.getInstance().getUserDefineConversations().get(i).getConversationName().equals(conversationName))
				{
					for(int msgIndex = 0; msgIndex < CtSnsGlobalData.getInstance().getUserDefineConversations().get(i).getMessages().size(); msgIndex++)
					{
						CtSnsGlobalData.getInstance().getUserDefineConversations().get(i).getMessages().get(msgIndex).setRead(true);
					}
					break;
				}
			}
			// 标示已经帮标记已读取
			for(int i = 0; typeId != null && i < typeId.length; i++){
				CtSnsGlobalDataOperator.makeMessagesRead(typeId[i]);
			}
			setUnreadMsgCount(0);
		}
	}

	public long getMsgCount() {
		// The count comes from the list size, not from the value passed to setMsgCount.
		return messages == null ? 0 : messages.size();
	}

	public ConversationType getType() {

		return type;
	}

	public void setType(ConversationType type) {
		this.type = type;
	}

	@Override
	public void setMsgCount(long msgCount) {
		this.msgCount = msgCount;
	}

	@Override
	public void setMessageListened(String messageId) {}
	@Override
	public List<ChatMessage> loadMoreMsgFromDB(String startMsgId,
			int pagesize, boolean isGroup) {
		// Only a matching-name conversation loads from storage. It asks for the current size plus
		// pagesize (20 loaded + 10 → 30) and replaces the list with the result. Any other case
		// returns null.
		if(extconversationName != null && conversationName != null){
	         if(conversationName.equals(extconversationName)){
	        	 messages = CtSnsGlobalDataOperator.getAdminMessageBytypeId(typeId, messages.size() + pagesize);
	         }else{
	        	 return null;
	         }
	         return messages;
	    }else{
	    	return null;
	    }
	}

	@Override
	public String getExtconversationName() {
		return extconversationName;
	}
	@Override
	public void setExtconversationName(String extconversationName) {
		this.extconversationName = extconversationName;
	}
	
	@Override
	public int[] getTypeId() {
		return typeId;
	}
	@Override
	public void setTypeId(int[] typeId) {
		this.typeId = typeId;
	}
	
	@Override
	public void deleteMessage(String messageid) {
		// A quick conversation removes its quick record and logs the message id under the
		// conversation name, and nothing is removed from the local list.
		if(isQuickConversation())
		{
			CtSnsGlobalDataOperator.deleteQuickConversation(this, new DatabaseWriteListener() {
				
				@Override
				public void onDatabaseWriteSuccess() {
				}
			});
			UserDeleteActionOperator.getInstance().addDeleteMessageId(conversationName, messageid);
		}
		if(extconversationName != null && conversationName.equals(extconversationName))
		{
			for(int i = 0; i < CtSnsGlobalData.getInstance().getUserDefineConversations().size(); i++)
			{
				if(CtSnsGlobalData.getInstance().getUserDefineConversations().get(i).getConversationName().equals(conversationName))
				{
					for(int msgIndex = 0; msgIndex < CtSnsGlobalData.getInstance().getUserDefineConversations().get(i).getMessages().size(); msgIndex++)
					{
						// Only the first message with a matching id is removed, and the break also
						// stops the index shift after remove from skipping an element.
						if(CtSnsGlobalData.getInstance().getUserDefineConversations().get(i).getMessages().get(msgIndex).getMsgId().equals(messageid))
						{
							CtSnsGlobalData.getInstance().getUserDefineConversations().get(i).getMessages().remove(msgIndex);
							break;
						}
					}
					break;
				}
			}
			// After the in-memory removal, the stored copy is deleted by the same id.
			CtSnsGlobalDataOperator.deleteMessage(messageid);
		}
	}
	
	@Override
	public boolean isQuickConversation() {
		// True when the extension name is null or differs from the conversation name.
		if(extconversationName == null || !conversationName.equals(extconversationName))
		{
			return true;
		}
		return false;
	}
	
	@Override
	public void deleteConversation() {
		if(isQuickConversation())
		{
			CtSnsGlobalDataOperator.deleteQuickConversation(this, new DatabaseWriteListener() {
				
				@Override
				public void onDatabaseWriteSuccess() {
				}
			});
			UserDeleteActionOperator.getInstance().addDeleteConversationName(conversationName);
		}
		if(extconversationName != null && conversationName.equals(extconversationName))
		{
			// A matching-name conversation without type ids returns before the shared list is
			// touched.
			if(typeId == null)
				return;
			for(int i = 0; i < CtSnsGlobalData.getInstance().getUserDefineConversations().size(); i++)
			{
				if(CtSnsGlobalData.getInstance().getUserDefineConversations().get(i).getConversationName().equals(conversationName))
				{
					CtSnsGlobalData.getInstance().getUserDefineConversations().remove(i);
					break;
				}
			}
			// Stored messages are deleted once for each type id.
			for(int i = 0; i < typeId.length; i++){
				CtSnsGlobalDataOperator.deleteMessage(typeId[i]);
			}
		}
	}

	@Override
	public void updateMessage(ChatMessage message) {
		int index = 0;
		// The index is tracked by hand because for-each hides it; set keeps the size the same, so
		// iteration continues, and every entry with the id is replaced.
		for(ChatMessage msg : messages){
			if(msg.getMsgId().equals(message.getMsgId())){
				messages.set(index, message);
			}
			index++;
		}
	}

}
