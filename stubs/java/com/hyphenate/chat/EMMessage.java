package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Hyphenate chat SDK's message (not its code): sender, receiver, time, body and
 * attributes, carried by the stand-in server as JSON; plus what the client keeps of it (direct,
 * status, unread and listened flags).
 */
public class EMMessage {

	public enum Type {
		TXT, VOICE, IMAGE, FILE, LOCATION, CMD, VIDEO
	}

	public enum ChatType {
		Chat, ChatRoom, GroupChat
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	public enum Direct {
		RECEIVE, SEND
	}

	private final Type type;
	private final Direct direct;
	private String msgId = UUID.randomUUID().toString();
	private long msgTime = System.currentTimeMillis();
	private ChatType chatType = ChatType.Chat;
	private String from;
	private String to;
	private JSONObject attributes = new JSONObject();
	private EMMessageBody body;
	private volatile Status status = Status.CREATE;
	private boolean unread;
	private boolean listened;
	private volatile EMCallBack callBack;

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
		unread = direct == Direct.RECEIVE;
	}

	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.SEND);
		message.from = EMClient.getInstance().getCurrentUser();
		return message;
	}

	public static EMMessage createReceiveMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.RECEIVE);
		message.to = EMClient.getInstance().getCurrentUser();
		return message;
	}

	public Type getType() {
		return type;
	}

	public Direct direct() {
		return direct;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public synchronized void setAttribute(String key, JSONObject value) {
		put(key, value);
	}

	public synchronized void setAttribute(String key, String value) {
		put(key, value);
	}

	public synchronized void setAttribute(String key, int value) {
		put(key, value);
	}

	private void put(String key, Object value) {
		try {
			attributes.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public synchronized JSONObject getJSONObjectAttribute(String key) throws HyphenateException {
		JSONObject value = attributes.optJSONObject(key);
		if (value == null) {
			throw new HyphenateException("no JSON attribute " + key);
		}
		return value;
	}

	public EMMessageBody getBody() {
		return body;
	}

	public void addBody(EMMessageBody body) {
		this.body = body;
	}

	public Status status() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public boolean isUnread() {
		return unread;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}

	public boolean isListened() {
		return listened;
	}

	public void setListened(boolean listened) {
		this.listened = listened;
	}

	public void setMessageStatusCallback(EMCallBack callBack) {
		this.callBack = callBack;
	}

	/** Sets the status and tells the status callback (success or failure). */
	void finish(boolean succeeded, int code, String error) {
		status = succeeded ? Status.SUCCESS : Status.FAIL;
		EMCallBack current = callBack;
		if (current != null) {
			if (succeeded) {
				current.onSuccess();
			} else {
				current.onError(code, error);
			}
		}
	}

	synchronized JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject().put("id", msgId).put("from", from).put("to", to).put("time", msgTime)
				.put("chatType", chatType.name()).put("type", type.name()).put("attributes", attributes);
		JSONObject bodyJson = new JSONObject();
		if (body != null) {
			body.write(bodyJson);
		}
		return json.put("body", bodyJson);
	}

	/** A message that reached this client, from the server's JSON. */
	static EMMessage fromJson(JSONObject json) throws JSONException {
		EMMessage message = new EMMessage(Type.valueOf(json.getString("type")), Direct.RECEIVE);
		message.msgId = json.getString("id");
		message.from = json.getString("from");
		message.to = json.getString("to");
		message.msgTime = json.getLong("time");
		message.chatType = ChatType.valueOf(json.getString("chatType"));
		if (json.optJSONObject("attributes") != null) {
			message.attributes = json.getJSONObject("attributes");
		}
		message.body = EMMessageBody.read(message.type, json.getJSONObject("body"));
		message.status = Status.SUCCESS;
		return message;
	}
}
