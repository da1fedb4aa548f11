package com.hyphenate.chat;

import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMValueCallBack;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Hyphenate chat SDK's chat room manager (not its code): joins and leaves rooms
 * on the stand-in server, which hands a room's messages to its members. The server tells of no
 * room changes, so no change listener is called.
 */
public class EMChatRoomManager {
	private final EMClient client;

	EMChatRoomManager(EMClient client) {
		this.client = client;
	}

	public void joinChatRoom(final String roomId, final EMValueCallBack<EMChatRoom> callBack) {
		ChatTransport.SERIAL.execute(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject reply = ChatTransport.call("/chat/rooms/join", client.token(),
							new JSONObject().put("room", roomId));
					if (reply.optInt("error") == 0) {
						callBack.onSuccess(new EMChatRoom());
					} else {
						callBack.onError(reply.optInt("error"), reply.optString("message"));
					}
				} catch (IOException | JSONException e) {
					callBack.onError(ChatTransport.NETWORK_ERROR, e.toString());
				}
			}
		});
	}

	public void leaveChatRoom(final String roomId) {
		ChatTransport.SERIAL.execute(new Runnable() {
			@Override
			public void run() {
				try {
					ChatTransport.call("/chat/rooms/leave", client.token(), new JSONObject().put("room", roomId));
				} catch (IOException | JSONException e) {
					// not in the room any more either way once the session ends
				}
			}
		});
	}

	public void addChatRoomChangeListener(EMChatRoomChangeListener listener) {
	}
}
