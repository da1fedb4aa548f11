/*
 * An abstract chat-service facade with one lazily created instance, which is always an
 * EaseMobChatManager. It declares operations for start-up, connection state, logout, sending,
 * resending and downloading messages, conversation lookup and chat rooms. appContext is a public
 * static field that any code may set or read; nothing here assigns it.
 */
package com.beldaro.chat;

import android.content.Context;

import com.beldaro.chat.callback.ChatCallBack;
import com.beldaro.chat.ctchatenum.ChatType;
import com.beldaro.chat.listener.ChatRoomChangeListener;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatRoom;
import com.beldaro.easemobchat.EaseMobChatManager;

import java.util.List;

public abstract class BeldaRoManager {
	private static BeldaRoManager instance;
	public static Context appContext;

	/**
	 * Synchronized, so concurrent first calls build only one manager instance.
	 */
	public static synchronized BeldaRoManager getInstance() {
		if (instance == null) {
			instance = new EaseMobChatManager();
		}
		return instance;
	}

	public abstract boolean onInit(Context context,String implProcessName);

	public abstract boolean getIsDebug();

	public abstract boolean isConnected();

	public abstract void logOut();

	public abstract String getCurrentAccount();

	// 消息本体
	public abstract ChatMessage getMessage(String messageId);

	// 普通消息
	public abstract void sendMessage(ChatMessage ctMessage,
			final ChatCallBack msgCallback);

	// 重发消息
	public abstract void resendMessage(ChatMessage ctMessage,final ChatCallBack msgCallback);

	// 下载语音或者图片转流，支持网络回调
	public abstract void downLoadFile(String url, String username,
			String messageId, ChatCallBack callBack);

	public abstract void downloadThumbnail(ChatMessage msg);

	// Conversation
	public abstract void loadAllConversations();

	public abstract List<BeldaRoConversation> getAllConversation();

	public abstract void clearConversation(final String conversationId);

	/**
	 * Callers here treat a null result as no such conversation and skip it.
	 */
	public abstract BeldaRoConversation getConversation(String chatName);
	
	public abstract BeldaRoConversation getConversationByType(String chatName,ChatType type);

	public abstract BeldaRoConversation getConversationByType(String chatName);
    
	public abstract BeldaRoConversation getAdminConversation(int[] typeId, String conversationName);
	
	// ChatRoom
	public abstract void joinChatRoom(String roomId,
			final ChatCallBack callBack);

	public abstract void leaveChatRoom(String roomId);

	public abstract ChatRoom getChatRoom(String roomId);

	// Callback
	public abstract void addChatRoomChangeListener(
			final ChatRoomChangeListener listener);
}
