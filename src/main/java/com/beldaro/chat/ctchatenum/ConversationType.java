/*
 * Kinds of conversation; FirstMessageOperator stores them by ordinal, so the constants must keep
 * their order.
 */
package com.beldaro.chat.ctchatenum;

public enum ConversationType {
	Chat, ChatRoom, GroupChat, HelpDesk, DiscussionGroup
}
