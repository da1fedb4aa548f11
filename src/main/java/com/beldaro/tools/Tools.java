package com.beldaro.tools;

public class Tools {

	/**
	 * The time of joining a chat room: messages of the room sent after it are the ones shown.
	 */
	public static long getJoinChatRoomTime() {
		// The device clock at the moment of the call.
		return System.currentTimeMillis();
	}
}
