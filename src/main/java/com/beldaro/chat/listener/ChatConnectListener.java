package com.beldaro.chat.listener;

import com.beldaro.chat.callback.ConnectionCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;

/**
 * Registers itself with the chat client when made, and hands its connects and disconnects on.
 */
public class ChatConnectListener implements EMConnectionListener {

	private ConnectionCallBack callBack;

	/**
	 * callBack is set before registering, because an event may arrive as soon as this is added.
	 */
	public ChatConnectListener(ConnectionCallBack callBack) {
		this.callBack = callBack;
		EMClient.getInstance().addConnectionListener(this);
	}

	@Override
	public void onConnected() {
		callBack.onConnected();
	}

	@Override
	public void onDisconnected(int error) {
		callBack.onDisconnected(error);
	}
}
