/*
 * Adapts an SDK EMConversation to the app's BeldaRoConversation. Message lists are converted
 * through ChatMessageTool, names lose their "ct" prefix, and SDK conversation types are mapped to
 * ConversationType. Marking read and deleting act on the SDK conversation and also pass this
 * conversation to the quick-conversation store in CtSnsGlobalDataOperator, with listeners that do
 * nothing on success. An unread count set by the app is kept locally and combined with the SDK's
 * count. The SDK conversation comes from setEmConversation, and most methods fall back to empty,
 * zero or null results while it is null.
 */
package com.beldaro.easemobchat;

import com.beldaro.CtSnsGlobalDataOperator;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.ctchatenum.ConversationType;
import com.beldaro.chat.listener.DatabaseWriteListener;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.tools.ChatMessageTool;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

public class EaseMobConversation extends BeldaRoConversation {
    private EMConversation emConversation;
    private static final int CT_LENGTH = 2; //用户名前缀"ct"的长度
    /**
     * Unread count set through setUnreadMsgCount. getUnreadMsgCount reports the larger of this and
     * the SDK count, so setting it below the SDK count has no visible effect.
     */
    private int unreadCountbyUser = 0;

    @Override
    public List<ChatMessage> getMessages() {
        return emConversation!=null? ChatMessageTool.emMessagesTochatMessages(emConversation.getAllMessages()):new ArrayList<ChatMessage>();
    }

    public void setEmConversation(EMConversation emConversation) {
        this.emConversation = emConversation;
    }

    @Override
    public int getUnreadMsgCount() {
        // With unreadCountbyUser 5 and an SDK count of 2 this returns 5; with 0 and 2 it returns
        // 2; a null emConversation gives 0.
        return emConversation!= null?(unreadCountbyUser > emConversation.getUnreadMsgCount()?unreadCountbyUser:emConversation.getUnreadMsgCount()):0;
    }

    @Override
    public void setUnreadMsgCount(int unreadMsgCount) {
        unreadCountbyUser = unreadMsgCount;
    }

    @Override
    public String getConversationName() {
        // "admin" is returned whole, and every other user name loses its first two characters, so
        // "ct1024" gives "1024".
        return emConversation!=null?(emConversation.getUserName().equals("admin")?
            emConversation.getUserName():emConversation.getUserName().substring(CT_LENGTH)):null;
    }

    @Override
    public ConversationType getType() {
        // Null when emConversation is null or its type matches none of the five branches.
        ConversationType type = null;
        if (emConversation!=null)
        {
            if (emConversation.getType() == EMConversation.EMConversationType.Chat)
            {
                type = ConversationType.Chat;
            }else
            if (emConversation.getType() == EMConversation.EMConversationType.ChatRoom)
            {
                type = ConversationType.ChatRoom;
            }
            else
            if (emConversation.getType() == EMConversation.EMConversationType.GroupChat)
            {
                type = ConversationType.GroupChat;
            }
            else
            if (emConversation.getType() == EMConversation.EMConversationType.HelpDesk)
            {
                type = ConversationType.HelpDesk;
            }
            else
            if (emConversation.getType() == EMConversation.EMConversationType.DiscussionGroup)
            {
                type = ConversationType.DiscussionGroup;
            }

        }
        return type;
    }

    @Override
    public long getMsgCount() {
        return emConversation!=null?emConversation.getAllMessages().size():0;
    }

    @Override
    public void markAllMessagesAsRead() {
        if (emConversation!=null)
        {
            emConversation.markAllMessagesAsRead();
        }
        // Runs whether or not emConversation is set, passing this conversation to the
        // quick-message store.
        CtSnsGlobalDataOperator.addQuickMessage(this, new DatabaseWriteListener() {
            @Override
            public void onDatabaseWriteSuccess() {

            }
        });
    }

    @Override
    public List<ChatMessage> loadMoreMsgFromDB(String messageId, int pageSize,boolean isGroup) {
        // emConversation must be set here. After the page before messageId is loaded, the result
        // holds every message the SDK conversation now has, not just the new page.
        emConversation.loadMoreMsgFromDB(messageId,pageSize);
        List<EMMessage> emMessages = emConversation.getAllMessages();
        return ChatMessageTool.emMessagesTochatMessages(emMessages);
    }

    @Override
    public void deleteMessage(String messageId)
    {
        if (emConversation!=null)
        {
            emConversation.removeMessage(messageId);
        }
        // Runs after the SDK removal: the quick conversation is deleted first and addQuickMessage
        // is called second, each with this conversation.
        CtSnsGlobalDataOperator.deleteQuickConversation(this, new DatabaseWriteListener() {
            @Override
            public void onDatabaseWriteSuccess() {

            }
        });
        CtSnsGlobalDataOperator.addQuickMessage(this, new DatabaseWriteListener() {
            @Override
            public void onDatabaseWriteSuccess() {
            }
        });
    }

    @Override
    public void deleteConversation()
    {
        CtSnsGlobalDataOperator.deleteQuickConversation(this, new DatabaseWriteListener() {
            @Override
            public void onDatabaseWriteSuccess() {
            }
        });
        if (emConversation!=null)
        {
            // The true argument also deletes the conversation's stored messages in the SDK.
            EMClient.getInstance().chatManager().deleteConversation(emConversation.getUserName(),true);
        }

    }


    @Override
    public void insertChatMessage(ChatMessage chatMessage)
    {
        if (emConversation!=null)
        {
            // The cast accepts only EaseMobChatMessage; any other ChatMessage throws
            // ClassCastException.
            emConversation.insertMessage(((EaseMobChatMessage)chatMessage).getEmMessage());
        }
    }

    @Override
    public void setMessageListened(String messageId) {
        if (emConversation!=null)
        {
            // The false argument fetches the message without marking it read.
            EMMessage em = emConversation.getMessage(messageId,false);
            EMClient.getInstance().chatManager().setMessageListened(em);
        }
    }

    @Override
    public ChatMessage getLastMessage() {
        List<ChatMessage> messages = getMessages();
        // Builds the full converted list only to take its last element; an empty list gives null.
        return messages!=null &&messages.size()>=1 ? messages.get(messages.size()-1):null;
    }

    @Override
    public boolean isQuickConversation() {
        return false;
    }

    @Override
    public void updateMessage(ChatMessage message) {

    }
}
