/*
 * Receives message batches through newMessage, cmeMessage and offlineMessage, plus signals for
 * read acks, delivery acks and conversation list changes.
 */
package com.beldaro.chat.callback;

import com.beldaro.chat.model.ChatMessage;

import java.util.List;

public interface EventCallBack {
	void newMessage(List<ChatMessage> messages);

	void cmeMessage(List<ChatMessage> messages);

	void offlineMessage(List<ChatMessage> messages);

	void readAck();

	void deliveryAck();

	void conversationListChanged();
}
