package com.hyphenate.chat;

/** Stand-in for the Hyphenate chat SDK (not its code): a chat room joined. */
public class EMChatRoom {
}
