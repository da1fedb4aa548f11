package com.hyphenate;

/** Stand-in for the Hyphenate chat SDK (not its code): the connection to the chat server. */
public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int error);
}
