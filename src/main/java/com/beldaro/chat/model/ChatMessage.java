/*
 * Abstract message of the chat layer, with accessors for ids, parties, time, body, state and read
 * flags, plus attachment download and status callbacks. Every instance created here is an
 * EaseMobChatMessage. ChatMessageTool casts to that class to reach the client message, so any
 * other subclass would fail there.
 */
package com.beldaro.chat.model;

import com.beldaro.chat.callback.ChatCallBack;
import com.beldaro.chat.ctchatenum.ChatType;
import com.beldaro.chat.ctchatenum.Direct;
import com.beldaro.chat.ctchatenum.Status;
import com.beldaro.chat.ctchatenum.Type;
import com.beldaro.easemobchat.EaseMobChatMessage;

import org.json.JSONObject;

/**
 * A chat message of the layer. getInstance gives the EaseMob implementation, as
 * BeldaRoConversation.getInstance does for conversations.
 */
public abstract class ChatMessage {

	/**
	 * Shared with subclasses; FirstMessageOperator stores and restores this value as an int
	 * column.
	 */
	protected int typeId;

	/**
	 * The direction flag and type go straight to the EaseMobChatMessage constructor.
	 */
	public static ChatMessage getInstance(boolean isSendMessage, Type type) {
		return new EaseMobChatMessage(isSendMessage, type);
	}

	public abstract int getTypeId();

	public abstract void setTypeId(int typeId);

	public abstract boolean isRead();

	public abstract void setRead(boolean read);

	public abstract boolean getIsListened();

	public abstract void setIsListened(boolean islistened);

	public abstract Type getType();

	public abstract String getMsgId();

	public abstract void setMsgId(String msgId);

	public abstract long getMsgTime();

	public abstract void setMsgTime(long msgTime);

	public abstract ChatType getChatType();

	public abstract void setChatType(ChatType chatType);

	public abstract String getFrom();

	public abstract void setFrom(String from);

	public abstract String getTo();

	public abstract void setTo(String to);

	public abstract JSONObject getAttributes();

	public abstract void setAttributes(JSONObject attribute);

	public abstract void setAttributes(String jsonstring);

	public abstract ChatMessageBody getMessageBody();

	public abstract void setMessageBody(ChatMessageBody messageBody);

	public abstract void downloadAttachment();

	public abstract void setMessageStatusCallback(ChatCallBack callBack);

	public abstract Status getStatus();

	public abstract void setStatus(Status status);

	public abstract Direct getDirect();
}
