/*
 * Receives chat events from the chat library and turns them into SDK listener callbacks,
 * floating-window red-dot hints and local friend data updates. Ordinary messages go from
 * newMessage to dealNewMessage. It sends admin messages outside chat rooms to dealAdminMessage and
 * the rest to dealChatMessage, and both hand the message to TcysdkListenerWrapper under
 * SNS_NEWMESSAGE. While the SDK UI is closed, text messages are checked for an invitation prefix
 * and passed to CallFriendWrapper, whose answer may light the red dot through the shared callback
 * field. Command messages go through cmeMessage, which routes add-friend, accept and delete
 * actions to handlers that update GlobalDataOperator before notifying listeners.
 */
package com.ct108.tcysdk.sns;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.data.struct.PlayerInfo;
import com.ct108.tcysdk.dialog.WindowDialogExcuteAddFriend;
import com.ct108.tcysdk.floatingwindow.FloatingWindow;
import com.ct108.tcysdk.listener.IAgreeToBeInvitedCallback;
import com.ct108.tcysdk.tools.CallFriendWrapper;
import com.ct108.tcysdk.tools.LogTcy;
import com.ct108.tcysdk.tools.Tools;
import com.ct108.tcysdk.tools.TypeAnalysisHelper;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.BeldaRoManager;
import com.beldaro.chat.callback.ChatCallBack;
import com.beldaro.chat.callback.EventCallBack;
import com.beldaro.chat.ctchatenum.ChatType;
import com.beldaro.chat.ctchatenum.Type;
import com.beldaro.chat.model.ChatCmdMessageBody;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatTextMessageBody;

import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SnsEventCallBack implements EventCallBack, ChatCallBack {

    /**
     * Shared answer handler for invitations forwarded by callFriendWrapper; only status code 1
     * lights the floating-window red dot, and other codes are ignored.
     */
    private IAgreeToBeInvitedCallback callback = new IAgreeToBeInvitedCallback() {
        @Override
        public void onAgreeToBeInvited(int statusCode, String msg) {
            if (statusCode == 1) {
                FloatingWindow.showRedCircle();
            }
        }
    };
    /**
     * Offline batches are only logged; their messages are not sent to listeners and do not light
     * the red dot.
     */
    @Override
    public void offlineMessage(List<ChatMessage> msgs) {
        LogTcy.LogD("offlineMessage received");
    }

    @Override
    public void newMessage(List<ChatMessage> msgs) {
        LogTcy.LogD("new message received");
        // Messages are handled one at a time in list order, so listeners see them in the order the
        // library delivered them.
        for (ChatMessage message : msgs) {
            dealNewMessage(message);
        }
    }

    private void dealNewMessage(ChatMessage message) {
        // An admin message that arrives in a chat room is not converted; it takes the ordinary
        // chat path below.
        if (TypeAnalysisHelper.isAdmainMessage(message)&&message.getChatType()!=ChatType.ChatRoom) {
            dealAdminMessage(message);
        } else {
            // A text message whose body exactly equals this fixed notice is removed from the
            // sender's stored conversation, but it is still dispatched below through
            // dealChatMessage.
            if ((message.getMessageBody() instanceof ChatTextMessageBody) &&
                    "你与他已经不是好友关系了，需要重新验证通过后才能互发消息。。".equals(((ChatTextMessageBody) message.getMessageBody()).getMessage())) {
                BeldaRoConversation beldaRoConversation = BeldaRoManager.getInstance().getConversation(message.getFrom());
                beldaRoConversation.deleteMessage(message.getMsgId());
            }
            dealChatMessage(message);
        }
    }

    private void dealAdminMessage(ChatMessage message) {
        // The conversion can return null; then nothing is dispatched and only a log line is
        // written.
        ChatMessage newMessage = TypeAnalysisHelper.chatMessageToAdminMessage(message);
        if (newMessage == null) {
            LogTcy.LogD("转化为系统消息错误");
            return;
        }
        Hashtable<String, Object> outData = new Hashtable<String, Object>();
        outData.put("NewMessage", newMessage);
        TcysdkListenerWrapper.getInstance().onCallback(TcysdkListener.SNS_NEWMESSAGE, null, outData);
    }

    private void dealChatMessage(ChatMessage message) {
        // One-to-one messages from a user already marked as deleted are dropped before any hint or
        // callback. The sender id must parse as an int here, or NumberFormatException leaves the
        // handler.
        if (message.getChatType() == ChatType.Chat && Tcysdk.getInstance().isDeleteFriend(Integer.parseInt(message.getFrom()))) {
            return;
        }
         // Hints are only given while the SDK UI is closed. With it open, the message still goes
         // to listeners below, but no red dot is shown and no invite check is made here.
         if (!Tcysdk.getInstance().isTcysdkOpen()) {
            // 如果tcysdk没有打开时，并且没有判断出消息类型,直接显示小红点
            if (message.getType() == Type.TXT) {
                callFriendWrapper(message);
            } else {
                FloatingWindow.showRedCircle();
            }
        }
        Hashtable<String, Object> outData = new Hashtable<String, Object>();
        outData.put("NewMessage", message);
        LogTcy.LogD(" TcysdkListenerWrapper.getInstance().onCallback(TcysdkListener.SNS_NEWMESSAGE, null, table);");
        TcysdkListenerWrapper.getInstance().onCallback(TcysdkListener.SNS_NEWMESSAGE, null, outData);
        // The flag is cleared after every dispatched chat message, including ones that also went
        // through the invite check.
        GlobalData.getInstance().isgetFriendAgreeMsgAndgetFirstMsg = false;
    }

    /**
     * 判断文本消息是否是邀请
     * 
     * @param message
     */
    private void callFriendWrapper(ChatMessage message) {
        // The caller passes only TXT messages, so the body is cast to a text body without a check.
        ChatTextMessageBody textbody = (ChatTextMessageBody) message.getMessageBody();
        String content = textbody.getMessage();
        // The prefix is exactly 15 characters, so the length check keeps substring from throwing
        // on shorter texts; any text without the prefix just lights the red dot.
        if (content.length() >= 15 && content.substring(0, 15).equals("[tcysdk_invite]")) {
            LogTcy.LogI(content);
            try {
                // Takes the text between the first and second '='; for example
                // "[tcysdk_invite]p=abc" yields "abc". A text with no '=' throws
                // ArrayIndexOutOfBoundsException, which the catch below swallows, so no red dot is
                // shown for it.
                String playerinfostring = content.split("=")[1];
                PlayerInfo playerInfo = PlayerInfo.stringToPlayerInfo(playerinfostring);
                // The host's answer comes back through the shared callback field, which shows the
                // red dot on status code 1.
                CallFriendWrapper.getInstance().isHallExcuteInviteMessage(playerInfo, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            FloatingWindow.showRedCircle();
        }
    }

    @Override
    public void readAck() {
        // do nothing
    }

    @Override
    public void deliveryAck() {
        // do nothing
    }

    @Override
    public void conversationListChanged() {
        // do nothing
    }

    @Override
    public void cmeMessage(List<ChatMessage> msgs) {
        // Each body is cast to a command body; actions other than the three below are logged and
        // ignored.
        for (int i = 0; i < msgs.size(); i++) {
            ChatMessage msg = msgs.get(i);
            JSONObject extJsonObject = msg.getAttributes();
            ChatCmdMessageBody body = (ChatCmdMessageBody) msg.getMessageBody();
            LogTcy.LogD("透传消息:action:" + body.action);
            if (body.action.equals("addfriend")) {
                getAddFriendMessage(extJsonObject);
            } else if (body.action.equals("addfriendAgree")) {
                getAddFriendAgreeMessage(extJsonObject);
            } else if (body.action.equals("deletefriend")) {
                getDeleteFriendMessage(extJsonObject);
            }
        }
    }

    /**
     * 删除好友消息
     * 
     * @param extJsonObject
     */
    private void getDeleteFriendMessage(JSONObject extJsonObject) {
        try {
            // UserId must be an int. A missing key throws JSONException, which is caught, so
            // neither the local removal nor the callback happens.
            int userid = extJsonObject.getInt("UserId");
            // Local friend data is updated before listeners are told, so a listener that reads it
            // already sees the friend removed.
            GlobalDataOperator.deleteFriendByOtherPeople("" + userid);
            Hashtable<String, Object> ht = new Hashtable<String, Object>();
            ht.put("friendid", userid);
            TcysdkListenerWrapper.getInstance().onCallback(TcysdkListener.SNS_DELETEDBYFRIEND, null, ht);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 对方接受好友请求
     * 
     * @param extJsonObject
     */
    private void getAddFriendAgreeMessage(JSONObject extJsonObject) {
        try {
            FriendData data = new FriendData();
            data.PortraitUrl = Tools.getStringFromJason(extJsonObject, "PortraitUrl");
            // The int and boolean fields use the strict getters. A missing or mistyped
            // PortraitStatus, State, Sex or AddState aborts the whole handler before any data is
            // stored or dispatched.
            data.PortraitStatus = extJsonObject.getInt("PortraitStatus");
            data.FriendId = Tools.getStringFromJason(extJsonObject, "UserId");
            data.FriendName = Tools.getStringFromJason(extJsonObject, "UserName");
            data.Remark = Tools.getStringFromJason(extJsonObject, "Remark");
            data.OnAppName = Tools.getStringFromJason(extJsonObject, "OnAppName");
            data.Source = Tools.getStringFromJason(extJsonObject, "Source");
            data.SourceName = Tools.getStringFromJason(extJsonObject, "SourceName");
            data.FromAppId = Tools.getStringFromJason(extJsonObject, "FromAppId");
            data.State = extJsonObject.getInt("State");
            data.Sex = extJsonObject.getInt("Sex");
            data.AddState = extJsonObject.getBoolean("AddState");
            data.FromAppName = Tools.getStringFromJason(extJsonObject, "FromAppName");
            data.isDeleted = false;
            BeldaRoConversation conversation = SnsBase.getInstance().getConversation(data.FriendId);
            // Messages that arrived before acceptance are announced now. If the conversation has
            // unread messages, the red dot is shown and the first message in the list is sent to
            // listeners as new, before the friend is added locally.
            if (conversation.getUnreadMsgCount() > 0) {
                FloatingWindow.showRedCircle();
                List<ChatMessage> lists = conversation.getMessages();
                Hashtable<String, Object> outData = new Hashtable<String, Object>();
                outData.put("NewMessage", lists.get(0));
                TcysdkListenerWrapper.getInstance().onCallback(TcysdkListener.SNS_NEWMESSAGE, null, outData);
            }
            GlobalDataOperator.addFriendData(data);
            // The pending invite for this friend is set to state "1" after the friend record is
            // added, and only then are listeners sent SNS_ADDFRIEND_SUCCEED with the built record.
            GlobalDataOperator.updateInviteData(data.FriendId, "1");
            Hashtable<String, Object> ht = new Hashtable<String, Object>();
            ht.put("FriendData", data);
            TcysdkListenerWrapper.getInstance().onCallback(TcysdkListener.SNS_ADDFRIEND_SUCCEED, null, ht);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取添加好友消息
     * 
     * @param extJsonObject
     */
    private void getAddFriendMessage(JSONObject extJsonObject) {
        try {
            final InviteFriendData data = new InviteFriendData();
            data.FriendId = Tools.getStringFromJason(extJsonObject, "SendId");
            data.TimeSpan = Tools.getStringFromJason(extJsonObject, "TimeSpan");
            // An invite already stored for the same sender is compared by TimeSpan, so an older
            // request cannot overwrite a newer one.
            InviteFriendData localinviteFriendData = GlobalDataOperator.getInviteFriendData(data.FriendId);
            String localtimeSpan = localinviteFriendData==null ? null : localinviteFriendData.TimeSpan;
            if (localtimeSpan != null) {
                long timeSpanLocal = Long.parseLong(localtimeSpan);
                long timeSpan = Long.parseLong(data.TimeSpan);
                // Only a strictly newer stored value wins: stored 200 against incoming 150 drops
                // the message, while equal values let it through. A TimeSpan that is not a number
                // throws NumberFormatException, which is caught and also drops the message.
                if (timeSpanLocal > timeSpan)
                    return;
            }
            data.PortraitUrl = Tools.getStringFromJason(extJsonObject, "PortraitUrl");
            // Requests from users who are already friends stop here, with no storage and no
            // callback; the sender id must parse as an int.
            if (!Tcysdk.getInstance().isFriend(Integer.parseInt(data.FriendId))) {
                data.FriendName = Tools.getStringFromJason(extJsonObject, "SendName");
                data.InviteInfo = Tools.getStringFromJason(extJsonObject, "InviteInfo");
                data.Source = Tools.getStringFromJason(extJsonObject, "Source");
                data.SourceName = Tools.getStringFromJason(extJsonObject, "SourceName");
                data.FromAppId = Tools.getStringFromJason(extJsonObject, "FromAppId");
                data.State = "" + extJsonObject.getInt("State");
                data.Sex = extJsonObject.getInt("Sex");
                data.PortraitStatus = extJsonObject.getInt("PortraitStatus");
                data.FromAppName = Tools.getStringFromJason(extJsonObject, "FromAppName");
                data.ExtInfo = Tools.getStringFromJason(extJsonObject, "ThroughData");
                data.isRead = 0;
                // The request is stored in both the unread list and the invite list before the
                // dialog or listeners see it.
                GlobalDataOperator.addUnreadInviteFriendData(data);
                GlobalDataOperator.addInviteData(data);
                // The dialog is shown only when the host wants SDK UI and the SDK is closed. It is
                // built inside runOnUiThread, which is why data is declared final.
                if (Tcysdk.getInstance().needUI() && !Tcysdk.getInstance().isTcysdkOpen()) {
                    Tcysdk.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new WindowDialogExcuteAddFriend(data).show();
                        }
                    });
                }
                Hashtable<String, Object> ht = new Hashtable<String, Object>();
                ht.put("InviteFriendData", data);
                TcysdkListenerWrapper.getInstance().onCallback(TcysdkListener.SNS_FRIENDAPPLY_RECEIVED, null, ht);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty on purpose: the ChatCallBack error, progress and success notifications are ignored.
     */
    @Override
    public void onError(int code, String error) {

    }

    @Override
    public void onProgress(int progress, String status) {

    }

    @Override
    public void onSuccess() {

    }
}
