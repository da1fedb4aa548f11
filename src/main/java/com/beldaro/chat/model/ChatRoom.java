/*
 * Holds only a room id, set at construction, with no accessor.
 */
package com.beldaro.chat.model;

public class ChatRoom {

	private String roomId;

	public ChatRoom(String roomId) {
		this.roomId = roomId;
	}
}
