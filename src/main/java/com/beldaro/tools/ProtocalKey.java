/*
 * String keys naming the fields of chat-message and admin-message records, plus the unread-count
 * key and one numeric status code. Keeping them in one place lets readers and writers of those
 * records agree on the same field names.
 */
package com.beldaro.tools;

public class ProtocalKey {
	
	// message
	public static final String MESSAGEID = "MessageID";
	/**
	 * The body's kind and its content are stored under separate keys.
	 */
	public static final String MESSAGEBODYTYPE = "MessageBodyType";
	public static final String MESSAGEBODY = "MessageBody";
	public static final String DIRECT = "Direct";
	public static final String GROUPID = "GroupID";
	public static final String CONVERSATIONTYPE = "ConversationType";
	public static final String MESSAGETIME = "MessageTime";
	public static final String MESSAGECONTENT = "MessageContent";
	public static final String ISREAD = "isRead";
	public static final String MESSAGESENDSTATE = "MessageSendState";
	public static final String ISLISTENED = "IsListened";
	/**
	 * Type id key, pairing with the type ids used to group admin conversations.
	 */
	public static final String TYPEID = "TypeID";
	public static final String OTHERUSERID = "OtherUserID";
	
	// admin message
	public static final String ADMINMESSAGETIME = "AdminMessageTime";// message创建时间
	public static final String ADMINMESSAGEBOYD = "AdminMessageBody";// message内容
	public static final String ADMINMESSAGETO = "AdminMessageTo";// 信息发送到的地方
	public static final String ADMINMESSAGEID = "AdminMessageID";
	public static final String ADMINMESSAGEFROM = "AdminMessageFrom";// 信息来自的地方
	public static final String ADMINMESSAGECONTENT = "AdminMessageContent";// 信息的内容

	
	/**
	 * An int compared against status codes, unlike the string keys around it.
	 */
	public static final int ACCESSTOKENOVER_CODE = 10003;// token出现问题
	public static final String NOREADNUM = "NoReadNum";// 接口里的未读消息数
}
