package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Hyphenate chat SDK's client (not its code), working against the stand-in chat
 * server: logs in with account and password, then receives what is sent to the user (first what
 * came while it was away) until it logs out, telling the connection listeners when the link to the
 * server goes and comes back.
 */
public class EMClient {
	/** Hyphenate's error codes used here. */
	static final int USER_ALREADY_LOGIN = 200;

	private static final EMClient instance = new EMClient();
	private final EMChatManager chatManager = new EMChatManager(this);
	private final EMChatRoomManager chatroomManager = new EMChatRoomManager(this);
	private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
	private Context context;
	private volatile String currentUser;
	private volatile String token;
	private volatile boolean connected;

	public static EMClient getInstance() {
		return instance;
	}

	/**
	 * The options are ignored here, unlike the Hyphenate SDK, whose init takes the app key and the
	 * other settings from them.
	 */
	public void init(Context context, EMOptions options) {
		this.context = context;
	}

	public EMChatManager chatManager() {
		return chatManager;
	}

	public EMChatRoomManager chatroomManager() {
		return chatroomManager;
	}

	public void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
	}

	/** The logged-in account, "" while nobody is logged in. */
	public String getCurrentUser() {
		return currentUser == null ? "" : currentUser;
	}

	public boolean isLoggedInBefore() {
		return currentUser != null;
	}

	public boolean isConnected() {
		return connected;
	}

	String token() {
		return token;
	}

	/** Where the files of the user's received messages go. */
	File fileDir() {
		return new File(context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir")),
				"chat/" + currentUser);
	}

	public void login(final String userName, final String password, final EMCallBack callBack) {
		ChatTransport.SERIAL.execute(new Runnable() {
			@Override
			public void run() {
				if (currentUser != null) {
					callBack.onError(USER_ALREADY_LOGIN, "User is already login");
					return;
				}
				JSONObject reply;
				try {
					reply = ChatTransport.call("/chat/login",
							null, new JSONObject().put("username", userName).put("password", password));
				} catch (IOException | JSONException e) {
					callBack.onError(ChatTransport.NETWORK_ERROR, e.toString());
					return;
				}
				if (reply.optInt("error") != 0) {
					callBack.onError(reply.optInt("error"), reply.optString("message"));
					return;
				}
				String session = reply.optString("token");
				currentUser = userName;
				token = session;
				List<EMMessage> away = chatManager.store(reply.optJSONArray("messages"));
				setConnected(true);
				callBack.onSuccess();
				chatManager.deliver(away);
				receive(session);
			}
		});
	}

	public void logout(boolean unbindDeviceToken) {
		String current = token;
		token = null;
		currentUser = null;
		connected = false;
		if (current != null) {
			try {
				ChatTransport.call("/chat/logout", current, null);
			} catch (IOException e) {
				// logged out here either way
			}
		}
	}

	/** Asks the server for new messages (it holds the question until some come) while logged in. */
	private void receive(final String session) {
		ChatTransport.POOL.execute(new Runnable() {
			@Override
			public void run() {
				while (session.equals(token)) {
					try {
						JSONObject reply = ChatTransport.call("/chat/receive", session, null);
						if (!session.equals(token)) {
							return;
						}
						if (reply.optInt("error") != 0) {
							setConnected(false);
							return;
						}
						setConnected(true);
						chatManager.deliver(chatManager.store(reply.optJSONArray("messages")));
					} catch (IOException e) {
						setConnected(false);
						try {
							Thread.sleep(1000);
						} catch (InterruptedException stop) {
							return;
						}
					}
				}
			}
		});
	}

	private void setConnected(boolean now) {
		if (connected == now) {
			return;
		}
		connected = now;
		for (EMConnectionListener listener : connectionListeners) {
			if (now) {
				listener.onConnected();
			} else {
				listener.onDisconnected(ChatTransport.NETWORK_ERROR);
			}
		}
	}
}
