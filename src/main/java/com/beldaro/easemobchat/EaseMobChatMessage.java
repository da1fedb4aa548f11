/*
 * Adapts one Easemob SDK EMMessage to the app's ChatMessage model. Each getter and setter reads or
 * writes the wrapped emMessage, translating the app's Type, ChatType, Status and Direct enums to
 * the SDK constants with the same names. The wrapped message comes either from the typed
 * constructor, which creates a fresh send or receive message, or from setEmMessage after the
 * no-argument constructor. On the SDK side, account names carry a two-character "ct" prefix that
 * is stripped on the way out, and custom data travels as one JSON object under a single attribute
 * key. Bodies are converted through ChatMessageTool, and most methods return null or 0, or do
 * nothing, while emMessage is null.
 */
package com.beldaro.easemobchat;

import android.util.Log;

import com.beldaro.chat.callback.ChatCallBack;
import com.beldaro.chat.ctchatenum.ChatType;
import com.beldaro.chat.ctchatenum.Direct;
import com.beldaro.chat.ctchatenum.Status;
import com.beldaro.chat.ctchatenum.Type;
import com.beldaro.chat.model.ChatCmdMessageBody;
import com.beldaro.chat.model.ChatImageMessageBody;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatMessageBody;
import com.beldaro.chat.model.ChatTextMessageBody;
import com.beldaro.chat.model.ChatVoiceMessageBody;
import com.beldaro.tools.ChatMessageTool;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONException;
import org.json.JSONObject;

public class EaseMobChatMessage extends ChatMessage {
    /**
     * The wrapped SDK message, which every accessor delegates to. It stays null after the
     * no-argument constructor until setEmMessage is called, and also when the typed constructor
     * gets null or a Type it has no branch for.
     */
    private EMMessage emMessage;
    /**
     * Name of the one SDK attribute that holds the whole custom JSON object, shared by
     * getAttributes and both setAttributes overloads.
     */
    private static final String ATTRIBUTE_KEY = "ExtJson";
    private static final int CT_LENGTH = 2; //用户名前缀"ct"的长度
    public EMMessage getEmMessage() {
        return emMessage;
    }

    public void setEmMessage(EMMessage emMessage) {
        this.emMessage = emMessage;
    }


    /**
     * isSendMessage picks an outgoing (createSendMessage) or incoming (createReceiveMessage) SDK
     * message, and type picks the SDK type with the same name as the app Type.
     */
    public EaseMobChatMessage(boolean isSendMessage, Type type)
    {
        if (type == Type.TXT)
        {
            createMessage(isSendMessage, EMMessage.Type.TXT);
        }
        else if (type == Type.VOICE)
        {
            createMessage(isSendMessage, EMMessage.Type.VOICE);
        }
        else if (type == Type.IMAGE)
        {
            createMessage(isSendMessage, EMMessage.Type.IMAGE);
        }
        else if (type == Type.FILE)
        {
            createMessage(isSendMessage, EMMessage.Type.FILE);
        }
        else if (type == Type.LOCATION)
        {
            createMessage(isSendMessage, EMMessage.Type.LOCATION);
        }
        else if (type == Type.CMD)
        {
            createMessage(isSendMessage, EMMessage.Type.CMD);
        }
        else if (type == Type.VIDEO) {
            createMessage(isSendMessage, EMMessage.Type.VIDEO);
        }
    }
    /**
     * Leaves emMessage null. isRead, setRead, the listened accessors, downloadAttachment and
     * setMessageStatusCallback use emMessage without a null check, so setEmMessage must be called
     * before any of them.
     */
    public EaseMobChatMessage()
    {

    }

    private void createMessage(boolean isSendMessage, EMMessage.Type type)
    {
        if (isSendMessage)
        {
            emMessage = EMMessage.createSendMessage(type);
        }
        else {
            emMessage = EMMessage.createReceiveMessage(type);
        }
    }

    /**
     * typeId is an inherited field held on this object; unlike the other properties it is not
     * stored in emMessage.
     */
    @Override
    public int getTypeId() {
        return typeId;
    }

    @Override
    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    @Override
    public boolean isRead() {
        // The SDK keeps an unread flag, so read is its negation: an unread message reports false,
        // and setRead(true) clears the flag.
        return !emMessage.isUnread();
    }

    @Override
    public void setRead(boolean read)
    {
        emMessage.setUnread(!read);
    }

    @Override
    public boolean getIsListened() {
        return emMessage.isListened();
    }

    @Override
    public void setIsListened(boolean islistened) {
        emMessage.setListened(islistened);
    }


    @Override
    public Type getType()
    {
        // Stays null when emMessage is null or its SDK type matches none of the seven branches.
        Type type = null;
        if (emMessage != null)
        {
            if (emMessage.getType() == EMMessage.Type.TXT)
            {
                type = Type.TXT;
            }
            else if (emMessage.getType() == EMMessage.Type.VOICE)
            {
                type = Type.VOICE;
            }
            else if (emMessage.getType() == EMMessage.Type.IMAGE)
            {
                type = Type.IMAGE;
            }
            else if (emMessage.getType() == EMMessage.Type.FILE)
            {
                type = Type.FILE;
            }
            else if (emMessage.getType() == EMMessage.Type.LOCATION)
            {
                type = Type.LOCATION;
            }
            else if (emMessage.getType() == EMMessage.Type.CMD)
            {
                type = Type.CMD;
            }
            else if (emMessage.getType() == EMMessage.Type.VIDEO)
            {
                type = Type.VIDEO;
            }
        }
        return type;
    }

    @Override
    public String getMsgId() {
        // Null-safe: without a wrapped message the id is null and the time is 0, and the matching
        // setters do nothing.
        return emMessage==null?null:emMessage.getMsgId();
    }

    @Override
    public void setMsgId(String msgId) {
        if (emMessage!=null)
        {
            emMessage.setMsgId(msgId);
        }
    }

    @Override
    public long getMsgTime() {
        return emMessage==null?0:emMessage.getMsgTime();
    }

    @Override
    public void setMsgTime(long msgTime) {
        if (emMessage!=null)
        {
            emMessage.setMsgTime(msgTime);
        }
    }

    @Override
    public ChatType getChatType()
    {
        // Stays null when emMessage is null or the SDK chat type is none of Chat, ChatRoom or
        // GroupChat.
        ChatType type  = null;
        if (emMessage!=null)
        {
            if (emMessage.getChatType() == EMMessage.ChatType.Chat) {
                type = ChatType.Chat;
            }
            else if (emMessage.getChatType() == EMMessage.ChatType.ChatRoom) {
                type = ChatType.ChatRoom;
            }
            else if (emMessage.getChatType() == EMMessage.ChatType.GroupChat) {
                type = ChatType.GroupChat;
            }
        }
        return type;
    }

    @Override
    public void setChatType(ChatType chatType) {
        // A null or unmatched chatType leaves the SDK chat type unchanged.
        if (emMessage!=null)
        {
            if (chatType  == ChatType.Chat)
            {
                emMessage.setChatType(EMMessage.ChatType.Chat);
            }
            else if (chatType  == ChatType.ChatRoom)
            {
                emMessage.setChatType(EMMessage.ChatType.ChatRoom);
            }
            else if (chatType  == ChatType.GroupChat)
            {
                emMessage.setChatType(EMMessage.ChatType.GroupChat);
            }
        }

    }


    /**
     * Account names carry the two-character "ct" prefix that setFrom adds, and this strips it:
     * "ct1024" gives "1024". "admin", the bare "ct" and names without the prefix are returned as
     * they are.
     */
    @Override
    public String getFrom() {
        if (emMessage == null || emMessage.getFrom() == null)
        {
            return null;
        }

        if (emMessage.getFrom().equals("admin"))
        {
            return emMessage.getFrom();
        }

        if (emMessage.getFrom().startsWith("ct")&&emMessage.getFrom().length()>CT_LENGTH)
        {
            return emMessage.getFrom().substring(CT_LENGTH);
        }
        else
        {
            return emMessage.getFrom();
        }
    }

    @Override
    public void setFrom(String from) {
        if (emMessage !=null)
        {
            // Adds the prefix that getFrom strips again, so setFrom("1024") stores "ct1024" and
            // getFrom returns "1024".
            emMessage.setFrom("ct" + from);
        }
    }

    @Override
    public String getTo() {
        // Same stripping as getFrom: "ct1024" gives "1024", while "admin" and the bare "ct" come
        // back unchanged; a null emMessage or recipient gives null.
        if (emMessage == null || emMessage.getTo() == null)
        {
            return null;
        }
        if (emMessage.getTo().equals("admin"))
        {
            return emMessage.getTo();
        }
        if (emMessage.getTo().startsWith("ct")&&emMessage.getTo().length()>CT_LENGTH)
        {
            return emMessage.getTo().substring(CT_LENGTH);
        }
        else
        {
            return emMessage.getTo();
        }
    }

    @Override
    public void setTo(String to) {
        if (emMessage!=null)
        {
            // Stores the value as given without adding "ct", while getTo strips a leading "ct". A
            // bare id such as "1024" comes back unchanged, and "ct1024" comes back as "1024".
            emMessage.setTo(to);
        }
    }

    /**
     * All custom data sits under the single key ATTRIBUTE_KEY. Returns null when emMessage is null
     * or the SDK throws while reading it.
     */
    @Override
    public JSONObject getAttributes() {
        JSONObject object = null;
        if (emMessage!= null)
        {
            try {
                object = emMessage.getJSONObjectAttribute(ATTRIBUTE_KEY);
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    @Override
    public void setAttributes(JSONObject attribute) {
        if (emMessage!=null)
        {
            // Replaces whatever object is under ATTRIBUTE_KEY, so callers pass the complete custom
            // data rather than a partial update.
            emMessage.setAttribute(ATTRIBUTE_KEY,attribute);
        }
    }

    @Override
    public void setAttributes(String jsonstring) {
        // A null string is ignored. Text that is not valid JSON is printed by printStackTrace and
        // leaves the existing attribute untouched.
        if (emMessage!=null &&jsonstring!= null)
        {
            try {
                emMessage.setAttribute(ATTRIBUTE_KEY,new JSONObject(jsonstring));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public ChatMessageBody getMessageBody() {
        ChatMessageBody body = null;
        if (emMessage == null)
            return  null;

        // Text and command bodies are rebuilt directly from their message text or action, and
        // image and voice bodies go through ChatMessageTool. Any other body type, or a missing
        // body, yields null.
        if (emMessage.getBody() instanceof EMTextMessageBody)
        {
            body = new ChatTextMessageBody(((EMTextMessageBody)(emMessage.getBody())).getMessage());
        }
        else if (emMessage.getBody() instanceof EMImageMessageBody)
        {
            body = ChatMessageTool.createChatImageMessageBody(((EMImageMessageBody)(emMessage.getBody())));
        }
        else if (emMessage.getBody() instanceof EMVoiceMessageBody)
        {
            body = ChatMessageTool.createChatVoiceMessageBody(((EMVoiceMessageBody)(emMessage.getBody())));
        }
        else if (emMessage.getBody() instanceof EMCmdMessageBody)
        {
            body = new ChatCmdMessageBody(((EMCmdMessageBody)emMessage.getBody()).action());
        }

        return body;
    }

    /**
     * Only text, voice, image and command bodies are converted. All other bodies are ignored.
     */
    @Override
    public void setMessageBody(ChatMessageBody messageBody) {

        if (emMessage != null)
        {
            if (messageBody instanceof ChatTextMessageBody)
            {
                // Each branch builds the matching SDK body and hands it to addBody;
                // ChatMessageTool does the voice and image conversion.
                emMessage.addBody(new EMTextMessageBody(((ChatTextMessageBody)messageBody).getMessage()));
            }
            else if (messageBody instanceof ChatVoiceMessageBody)
            {
                EMVoiceMessageBody emVoiceMessageBody = ChatMessageTool.getEMVoiceBodyFromChatVoiceBody(
                    (ChatVoiceMessageBody)messageBody);
                emMessage.addBody(emVoiceMessageBody);
            }
            else if (messageBody instanceof ChatImageMessageBody)
            {
                emMessage.addBody(ChatMessageTool.getEMImageBodyFromChatImageBody((ChatImageMessageBody)messageBody));
            }
            else if (messageBody instanceof ChatCmdMessageBody)
            {
                emMessage.addBody(new EMCmdMessageBody(((ChatCmdMessageBody)messageBody).action));
            }

        }
    }

    @Override
    public void downloadAttachment() {
        // Hands the wrapped message to the SDK chat manager to fetch its attachment; emMessage
        // must be set beforehand.
        EMClient.getInstance().chatManager().downloadAttachment(emMessage);
    }

    @Override
    public void setMessageStatusCallback(final ChatCallBack callBack) {
        Log.d("TCYSDK","setMessageStatusCallback");
        // Wraps the app callback in an SDK EMCallBack that logs each event under the TCYSDK tag
        // and forwards it with unchanged arguments. callBack must not be null, because every event
        // calls it directly.
        emMessage.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.d("TCYSDK","setMessageStatusCallback onSuccess");
                callBack.onSuccess();
            }

            @Override
            public void onError(int code, String error) {
                Log.d("TCYSDK","setMessageStatusCallback onError");
                callBack.onError(code,error);
            }

            @Override
            public void onProgress(int progress, String status) {
                Log.d("TCYSDK","setMessageStatusCallback onProgress:"+progress);
                callBack.onProgress(progress,status);
            }
        });
    }



    @Override
    public Status getStatus() {
        // Null when emMessage is null or the SDK status is none of the four mapped values.
        Status status = null;
        if (emMessage!= null)
        {
            if (emMessage.status() == EMMessage.Status.SUCCESS)
            {
                status = Status.SUCCESS;
            } else if (emMessage.status() == EMMessage.Status.FAIL)
            {
                status = Status.FAIL;
            }else if (emMessage.status() == EMMessage.Status.INPROGRESS)
            {
                status = Status.INPROGRESS;
            }else if (emMessage.status() == EMMessage.Status.CREATE)
            {
                status = Status.CREATE;
            }
        }
        return status;
    }

    @Override
    public void setStatus(Status status) {
        // A null or unmapped status leaves the SDK status unchanged.
        if (emMessage != null)
        {
            if (status == Status.SUCCESS)
            {
                emMessage.setStatus(EMMessage.Status.SUCCESS);
            }else
            if (status == Status.FAIL)
            {
                emMessage.setStatus(EMMessage.Status.FAIL);
            }else
            if (status == Status.INPROGRESS)
            {
                emMessage.setStatus(EMMessage.Status.INPROGRESS);
            }else
            if (status == Status.CREATE)
            {
                emMessage.setStatus(EMMessage.Status.CREATE);
            }
        }
    }

    @Override
    public Direct getDirect() {
        // Only RECEIVE and SEND are mapped; a null emMessage or any other direction gives null.
        Direct direct = null;
        if (emMessage != null)
        {
            if (emMessage.direct() == EMMessage.Direct.RECEIVE)
            {
                direct = Direct.RECEIVE;
            }else
                if (emMessage.direct() == EMMessage.Direct.SEND)
            {
                direct = Direct.SEND;
            }
        }
        return direct;
    }
}
