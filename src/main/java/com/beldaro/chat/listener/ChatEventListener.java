/*
 * Bridges incoming chat SDK events to the app's EventCallBack: normal messages are converted to
 * ChatMessage, stored, and then reported, while command messages are converted and reported
 * without being stored. Registration is manual: regist must run before any event arrives, and
 * unRegist detaches the same instance. For normal messages, dealMessages splits admin messages
 * from the rest. Each admin message is added to the global admin conversation and written to the
 * database, and the "admin" conversation is then marked read and deleted. Only after that does
 * newMessage fire, and it receives the full converted list, admin messages included.
 */
package com.beldaro.chat.listener;

import android.util.Log;

import com.beldaro.CtSnsGlobalDataOperator;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.BeldaRoManager;
import com.beldaro.chat.callback.CompleteCallback;
import com.beldaro.chat.callback.EventCallBack;
import com.beldaro.chat.ctchatenum.ChatType;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.tools.ChatMessageTool;
import com.beldaro.tools.TypeAnalysisHelper;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatEventListener implements EMMessageListener {

    /**
     * Receiver for converted messages; it is set once in the constructor and never null-checked,
     * so passing null fails on the first event.
     */
    EventCallBack callBack;

    public ChatEventListener(EventCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        List<ChatMessage> chatMessages = ChatMessageTool.emMessagesTochatMessages(messages);
        // newMessage is deferred until dealMessages signals completion, which for admin messages
        // happens inside a database-write callback, so delivery can be asynchronous.
        dealMessages(chatMessages, new CompleteCallback() {
            @Override
            public void onComplete() {
                callBack.newMessage(chatMessages);
            }
        });
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        Log.d("TCYSDK","onCmdMessageReceived");
        List<ChatMessage> chatMessages = ChatMessageTool.emMessagesTochatMessages(messages);
        // Command messages skip dealMessages entirely, so nothing is stored and no admin handling
        // applies.
        callBack.cmeMessage(chatMessages);
    }

    @Override
    public void onMessageReadAckReceived(List<EMMessage> messages) {

    }

    @Override
    public void onMessageDeliveryAckReceived(List<EMMessage> messages) {

    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {

    }

    /**
     * Listening starts only after this call; calling it twice on the same instance is left to the
     * SDK's listener list.
     */
    public void regist() {
        EMClient.getInstance().chatManager().addMessageListener(this);
    }

    public void unRegist() {
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    /**
     * Completion fires at once when no admin message is found; otherwise it fires from the write
     * callback of the last admin message in list order.
     */
    private void dealMessages(List<ChatMessage> messages, CompleteCallback completeCallback) {
        int adminMessageCount = 0;
        List<ChatMessage> adminMessages = new ArrayList<>();
        for (final ChatMessage message : messages) {
            // Admin-looking messages in chat rooms are treated as ordinary messages and stored
            // through addQuickMessage.
            if (TypeAnalysisHelper.isAdmainMessage(message)&&(message.getChatType() != ChatType.ChatRoom)) {
                Log.d("TCYSDK", message.getFrom() + ":" + message.getTo() + ":" + message.getMessageBody().toString());
                final ChatMessage adminMessage = TypeAnalysisHelper.chatMessageToAdminMessage(message);
                // A failed conversion is logged and skipped before the count is bumped, so
                // adminMessageCount matches adminMessages.size().
                if(adminMessage == null) {
                    Log.d("beldaro","系统消息转化错误");
                    continue;
                }
                adminMessages.add(adminMessage);
                adminMessageCount ++;
            } else{
                // Ordinary messages are written with an empty listener, so completion never waits
                // for these writes.
                CtSnsGlobalDataOperator.addQuickMessage(message,new DatabaseWriteListener() {
                    @Override
                    public void onDatabaseWriteSuccess() {

                    }
                });
            }
        }
        if(adminMessageCount == 0) {
            completeCallback.onComplete();
        } else {
            int adminMessageofNum = 0;
            // Copied into an effectively final local so the anonymous callbacks can read it.
            int finalAdminMessageCount = adminMessageCount;
            for(final ChatMessage adminMessage : adminMessages) {
                adminMessageofNum++;
                final int num = adminMessageofNum;
                CtSnsGlobalDataOperator.addNewMessagetoGlobalAdminConversation(adminMessage);
                // Each callback captures its 1-based position; with three admin messages the
                // positions are 1, 2 and 3, and only the callback holding 3 (equal to
                // finalAdminMessageCount) finishes. Completion follows that one callback, not a
                // count of finished writes, and if it never runs newMessage is never sent.
                CtSnsGlobalDataOperator.addAdminMessage(adminMessage,new DatabaseWriteListener() {
                    @Override
                    public void onDatabaseWriteSuccess() {
                        // Finish once the last admin message has been written
                        if(num == finalAdminMessageCount) {
                            // When no "admin" conversation exists, the read-marking and deletion
                            // are skipped but completion still fires.
                            BeldaRoConversation conversation = BeldaRoManager.getInstance().getConversation("admin");
                            if(conversation != null) {
                                conversation.markAllMessagesAsRead();
                                deleteSnsAdminMessage();
                            }
                            completeCallback.onComplete();
                        }
                    }
                });
            }
        }
    }

    /**
     * Looks the conversation up again and does not null-check it; it relies on the caller having
     * just found it.
     */
    private void deleteSnsAdminMessage() {
        BeldaRoConversation beldaRoConversation = BeldaRoManager.getInstance().getConversation("admin");
        beldaRoConversation.deleteConversation();
    }
}
