package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Hyphenate chat SDK's chat manager (not its code): sends messages through the
 * stand-in server (uploading their files first), keeps each user's conversations with their
 * messages and unread counts (in memory, as the real client keeps them in its local store), fetches
 * the files of the messages received, and tells the message listeners.
 */
public class EMChatManager {
	private final EMClient client;
	private final Map<String, Map<String, EMConversation>> stores = new HashMap<String, Map<String, EMConversation>>();
	private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();

	EMChatManager(EMClient client) {
		this.client = client;
	}

	public void addMessageListener(EMMessageListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeMessageListener(EMMessageListener listener) {
		listeners.remove(listener);
	}

	/** The logged-in user's conversations, by peer or room. */
	private synchronized Map<String, EMConversation> conversations() {
		String user = client.getCurrentUser();
		if (user.isEmpty()) {
			return new LinkedHashMap<String, EMConversation>();
		}
		Map<String, EMConversation> conversations = stores.get(user);
		if (conversations == null) {
			stores.put(user, conversations = new LinkedHashMap<String, EMConversation>());
		}
		return conversations;
	}

	/** Loads the user's conversations, each with its newest message in memory. */
	public synchronized void loadAllConversations() {
		for (EMConversation conversation : conversations().values()) {
			conversation.unload();
		}
	}

	public synchronized Map<String, EMConversation> getAllConversations() {
		return new LinkedHashMap<String, EMConversation>(conversations());
	}

	public synchronized EMConversation getConversation(String id) {
		return conversations().get(id);
	}

	/** The conversation, made when there is none if createIfNotExists is set. */
	public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type,
			boolean createIfNotExists) {
		EMConversation conversation = conversations().get(id);
		if (conversation == null && createIfNotExists) {
			conversations().put(id, conversation = new EMConversation(id, type));
		}
		return conversation;
	}

	/**
	 * deleteMessages is ignored here, so the conversation only leaves memory. In the Hyphenate SDK
	 * a true flag also deletes its messages from the local store.
	 */
	public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
		return conversations().remove(id) != null;
	}

	public synchronized EMMessage getMessage(String msgId) {
		for (EMConversation conversation : conversations().values()) {
			EMMessage message = conversation.getMessage(msgId, false);
			if (message != null) {
				return message;
			}
		}
		return null;
	}

	public void setMessageListened(EMMessage message) {
		if (message != null) {
			message.setListened(true);
		}
	}

	/** The conversation that a message belongs to: the peer's, or the room's. */
	private EMConversation conversationOf(EMMessage message) {
		boolean room = message.getChatType() != EMMessage.ChatType.Chat;
		String id = room || message.direct() == EMMessage.Direct.SEND ? message.getTo() : message.getFrom();
		return getConversation(id, message.getChatType() == EMMessage.ChatType.ChatRoom
				? EMConversation.EMConversationType.ChatRoom : message.getChatType() == EMMessage.ChatType.GroupChat
						? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat, true);
	}

	public void sendMessage(final EMMessage message) {
		final String token = client.token();
		message.setFrom(client.getCurrentUser());
		message.setStatus(EMMessage.Status.INPROGRESS);
		if (message.getType() != EMMessage.Type.CMD) {
			conversationOf(message).insertMessage(message);
		}
		ChatTransport.SERIAL.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (message.getBody() instanceof EMFileMessageBody) {
						EMFileMessageBody body = (EMFileMessageBody) message.getBody();
						if (body.getRemoteUrl() == null) {
							JSONObject file = ChatTransport.upload(new File(body.getLocalUrl()), token);
							body.setRemoteUrl(file.getString("url"));
							body.setSecret(file.getString("secret"));
							if (body instanceof EMImageMessageBody) {
								((EMImageMessageBody) body).setThumbnailUrl(body.getRemoteUrl());
								((EMImageMessageBody) body).setThumbnailSecret(body.getSecret());
							}
						}
					}
					JSONObject reply = ChatTransport.call("/chat/send", token, message.toJson());
					message.finish(reply.optInt("error") == 0, reply.optInt("error"), reply.optString("message"));
				} catch (IOException | JSONException e) {
					message.finish(false, ChatTransport.NETWORK_ERROR, e.toString());
				}
			}
		});
	}

	/**
	 * Keeps messages that reached the user (a command is kept in no conversation), with the file of
	 * a voice or image message fetched into the user's folder.
	 */
	List<EMMessage> store(JSONArray array) {
		List<EMMessage> messages = new ArrayList<EMMessage>();
		for (int i = 0; array != null && i < array.length(); i++) {
			EMMessage message;
			try {
				message = EMMessage.fromJson(array.getJSONObject(i));
			} catch (JSONException e) {
				continue;
			}
			if (message.getBody() instanceof EMFileMessageBody) {
				EMFileMessageBody body = (EMFileMessageBody) message.getBody();
				body.setLocalUrl(new File(client.fileDir(), message.getMsgId() + "_" + body.getFileName()).getPath());
				if (body instanceof EMImageMessageBody) {
					((EMImageMessageBody) body).setThumbnailLocalPath(body.getLocalUrl());
				}
				fetch(message);
			}
			if (message.getType() != EMMessage.Type.CMD) {
				conversationOf(message).insertMessage(message);
			}
			messages.add(message);
		}
		return messages;
	}

	/** Tells the listeners of messages kept by store. */
	void deliver(List<EMMessage> messages) {
		List<EMMessage> chats = new ArrayList<EMMessage>();
		List<EMMessage> commands = new ArrayList<EMMessage>();
		for (EMMessage message : messages) {
			(message.getType() == EMMessage.Type.CMD ? commands : chats).add(message);
		}
		for (EMMessageListener listener : listeners) {
			if (!chats.isEmpty()) {
				listener.onMessageReceived(chats);
			}
			if (!commands.isEmpty()) {
				listener.onCmdMessageReceived(commands);
			}
		}
	}

	/** Fetches the message's file to its local path; the status tells how it went. */
	private void fetch(EMMessage message) {
		EMFileMessageBody body = (EMFileMessageBody) message.getBody();
		message.setStatus(EMMessage.Status.INPROGRESS);
		try {
			ChatTransport.download(body.getRemoteUrl(), Collections.singletonMap("share-secret", body.getSecret()),
					new File(body.getLocalUrl()));
			if (body instanceof EMImageMessageBody) {
				((EMImageMessageBody) body).setThumbnailDownloadStatus(EMFileMessageBody.EMDownloadStatus.SUCCESSED);
			}
			message.finish(true, 0, null);
		} catch (IOException e) {
			if (body instanceof EMImageMessageBody) {
				((EMImageMessageBody) body).setThumbnailDownloadStatus(EMFileMessageBody.EMDownloadStatus.FAILED);
			}
			message.finish(false, ChatTransport.NETWORK_ERROR, e.toString());
		}
	}

	public void downloadAttachment(final EMMessage message) {
		ChatTransport.POOL.execute(new Runnable() {
			@Override
			public void run() {
				fetch(message);
			}
		});
	}

	/** The thumbnail is the image itself (the stand-in server makes none). */
	public void downloadThumbnail(EMMessage message) {
		downloadAttachment(message);
	}

	public void downloadFile(final String remoteUrl, final String localPath, final Map<String, String> headers,
			final EMCallBack callBack) {
		ChatTransport.POOL.execute(new Runnable() {
			@Override
			public void run() {
				try {
					ChatTransport.download(remoteUrl, headers, new File(localPath));
					callBack.onSuccess();
				} catch (IOException e) {
					callBack.onError(ChatTransport.NETWORK_ERROR, e.toString());
				}
			}
		});
	}
}
