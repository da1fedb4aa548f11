/*
 * Text message body that wraps an EMTextMessageBody; its content string is the raw text itself,
 * not JSON, so serializing and parsing both pass the text through unchanged.
 */
package com.beldaro.chat.model;

import com.hyphenate.chat.EMTextMessageBody;

public class ChatTextMessageBody extends ChatMessageBody {

    private EMTextMessageBody emTextMessageBody;

    public ChatTextMessageBody(String msg) {
        emTextMessageBody = new EMTextMessageBody(msg);
    }

    public ChatTextMessageBody() {
        emTextMessageBody = new EMTextMessageBody("");
    }

    private EMTextMessageBody getEmTextMessageBody() {
        return emTextMessageBody;
    }

    private void setEmTextMessageBody(EMTextMessageBody emTextMessageBody) {
        this.emTextMessageBody = emTextMessageBody;
    }

    /**
     * The null check covers a wrapped body set to null through the private setter; both
     * constructors create one.
     */
    public String getMessage() {
        return emTextMessageBody == null ? null : emTextMessageBody.getMessage();
    }

    /**
     * Replaces the wrapped SDK body instead of changing the existing one.
     */
    public void setMessage(String message) {
        emTextMessageBody = new EMTextMessageBody(message);
    }

    @Override
    public String getMessageBodyDepict() {
        return getMessage();
    }

    /**
     * Same value as getMessageBodyDepict, so the preview shows the full text.
     */
    @Override
    public String getMessageContent() {
        return getMessage();
    }

    @Override
    public int getMessageBodyType() {
        return TEXT;
    }

    @Override
    public void parseMessageContent(String messageContent) {
        emTextMessageBody = new EMTextMessageBody(messageContent);

    }

}
