/*
 * The chat kind that ChatMessage carries through getChatType and setChatType.
 */
package com.beldaro.chat.ctchatenum;

public enum ChatType {
	Chat, ChatRoom, GroupChat
}
