/*
 * Command message body that carries only an action string; every ChatMessageBody method returns an
 * empty value or type 0.
 */
package com.beldaro.chat.model;

public class ChatCmdMessageBody extends ChatMessageBody {

    public String action;

    public ChatCmdMessageBody(String action) {
        this.action = action;
    }

    private ChatCmdMessageBody() {

    }

    @Override
    public String getMessageBodyDepict() {
        return "";
    }

    @Override
    public String getMessageContent() {
        return "";
    }

    @Override
    public int getMessageBodyType() {
        return 0;
    }

    /**
     * Ignores its input, so the action does not survive a content round trip.
     */
    @Override
    public void parseMessageContent(String messageContent) {

    }
}
