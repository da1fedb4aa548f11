/*
 * Manages the SDK's chat-service session through one lazily created SnsBase. It logs in, retries a
 * failed login on a timer with a growing delay, and registers the event listener after a
 * successful login. It reports results through TcysdkListenerWrapper callbacks. The send methods
 * for text, invite, voice and image build a ChatMessage and hand it to BeldaRoManager, after
 * checking the login flags in GlobalData. State is shared through static fields (retry delay,
 * reconnection gate, event listener) and through the GlobalData fields issnslogined,
 * isloadsnsconversation and joinChatRoomTime, which the lookup and chat room methods read.
 */
package com.ct108.tcysdk.sns;

import android.content.Context;
import android.widget.Toast;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.ExtConversationInfo;
import com.ct108.tcysdk.data.struct.PlayerInfo;
import com.ct108.tcysdk.floatingwindow.FloatingWindow;
import com.ct108.tcysdk.tools.LogTcy;
import com.ct108.tcysdk.tools.SensitiveWord;
import com.ct108.tcysdk.tools.TestClipBoard;
import com.ct108.tcysdk.tools.Tools;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.BeldaRoManager;
import com.beldaro.chat.BeldaRoUser;
import com.beldaro.chat.callback.ChatCallBack;
import com.beldaro.chat.callback.ConnectionCallBack;
import com.beldaro.chat.ctchatenum.ChatType;
import com.beldaro.chat.ctchatenum.Type;
import com.beldaro.chat.listener.ChatConnectListener;
import com.beldaro.chat.listener.ChatEventListener;
import com.beldaro.chat.model.ChatImageMessageBody;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatRoom;
import com.beldaro.chat.model.ChatTextMessageBody;
import com.beldaro.chat.model.ChatVoiceMessageBody;
import com.beldaro.chat.util.CtSnsVoiceRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Sns基本操作
 * 
 */
public class SnsBase {

    /** 处理消息的全部回调 */
    private static SnsEventCallBack snscallback = new SnsEventCallBack();
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static SnsBase instance = null;
    /**
     * Delay in seconds before the next login retry. It grows by 3 for each failed login up to 30
     * and goes back to 0 after a successful login, so it also tells whether a retry cycle is
     * running.
     */
    private static int reconnecTime = 0;
    /**
     * Timer holding the pending retry. Each new schedule cancels the previous timer first, so a
     * new retry replaces one that is still waiting.
     */
    private Timer timer;
    /**
     * Checked both when a retry is scheduled and again when it fires, so turning it off also stops
     * a retry that is already waiting.
     */
    private static boolean isAllowSnsConnection = true;
    /**
     * Created once and reused. It is registered after each successful login and unregistered in
     * logOut.
     */
    private static ChatEventListener chateventlistener;

    public static SnsBase getInstance() {
        if (instance == null) {
            instance = new SnsBase();
        }
        return instance;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private SnsBase() {
    }
    
    /**
     * 取消断线重连
     */
    public void cancelSnsReconnection() {
        // Only clears the gate. A retry already on the timer still runs, but it skips the login
        // because run() checks the gate again.
        isAllowSnsConnection = false;
    }
    
    /**
     * 开启断线重连
     */
    public void allowSnsReonnection() {
        isAllowSnsConnection = true;
        // Schedules a retry with the current delay. With reconnecTime at 0, the login starts on
        // the timer thread with no wait.
        Snsreconnection();
    }

    /**
     * 环信登陆，失败后自动重连
     */
    public void SnsLogin() {

        // 如果已经登陆，还原回调
        if (GlobalData.getInstance().issnslogined && BeldaRoManager.getInstance().isConnected()
                && BeldaRoUser.getInstance().getCurrentUserId().equals("" + GlobalData.getInstance().getUserBasicInfo().getUserID())) {
            // This fast path needs three things: the flag, a live connection, and a current chat
            // user id equal to the SDK user id as a string. It then only replays the success
            // callback and does no new login.
            TcysdkListenerWrapper.getInstance().onCallback(TcysdkListener.SNSLOGIN_SUCCEED, null, null);
        }

        // 否则登陆
        else {
            // An exception from the id comparison or the logout is printed, and the login below
            // still goes ahead.
            try {
                // 登陆时候先把上次清空重新登陆
                if (!BeldaRoUser.getInstance().getCurrentUserId().equals("" + GlobalData.getInstance().getUserBasicInfo().getUserID())) {
                    BeldaRoManager.getInstance().logOut();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            BeldaRoUser.getInstance().login(new ChatCallBack() {

                @Override
                public void onSuccess() {
                    LogTcy.LogD("snslogin onSuccess");
                    // Sets the flag that the send, join, resend and leave methods check. The
                    // listener is then registered, the loaded flag is set through
                    // loadAllConversation, and the retry delay is reset.
                    GlobalData.getInstance().issnslogined = true;
                    initEventListener();
                    loadAllConversation();
                    // Resetting to 0 makes isSnsReconnection false, so the next failure starts
                    // again at a 3 second delay.
                    reconnecTime = 0;
                    // The clipboard friend check runs only when the SDK shows its own UI. Its
                    // exceptions are printed, so they cannot stop the success callback below.
                    if (Tcysdk.getInstance().needUI()) {
                        try {
                            TestClipBoard testclip = new TestClipBoard(Tcysdk.getInstance().getTopContext());
                            testclip.showAddCopyFriend();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    TcysdkListenerWrapper.getInstance().onCallback(TcysdkListener.SNSLOGIN_SUCCEED, null, null);
                }

                @Override
                public void onProgress(int progress, String status) {
                    LogTcy.LogD("snslogin onProgress");
                }

                @Override
                public void onError(int code, String message) {
                    LogTcy.LogD("snslogin onError," + code + "," + message);
                    // The failure is reported before the retry is scheduled, so listeners get one
                    // SNSLOGIN_FAILED for each failed attempt.
                    TcysdkListenerWrapper.getInstance().onCallback(TcysdkListener.SNSLOGIN_FAILED, message, null);
                    // Worked example: successive failures wait 3, 6, 9 … 30 seconds. Once the
                    // delay reaches 30 this check fails, so every later retry waits 30 seconds
                    // until a login succeeds.
                    if (reconnecTime < 30) {
                        reconnecTime = reconnecTime + 3;
                    }
                    Snsreconnection();
                }
            });
        }
    }

    /**
     * 当前是否在进行重连
     * 
     * @return
     */
    public boolean isSnsReconnection() {
        // True from the first failed login until a successful one resets the delay.
        return reconnecTime > 0;
    }

    private void Snsreconnection() {
        // With reconnection turned off, nothing is scheduled and the delay keeps its value.
        if (isAllowSnsConnection) {
            // Drops any retry still waiting, so that only the timer created below can fire.
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
            // The local copy lets the task cancel its own timer, because by the time it runs the
            // field may already point at a newer timer.
            final Timer retry = timer = new Timer();
            retry.schedule(new TimerTask() {

                @Override
                public void run() {
                    // The timer holds only this task, so its thread ends once the task has run.
                    retry.cancel();
                    // Checked again because cancelSnsReconnection may have been called during the
                    // wait.
                    if (isAllowSnsConnection) {
                        SnsLogin();
                        LogTcy.LogD("开始重连");
                    }
                }
            }, reconnecTime * 1000);
        }
    }

    /**
     * 登陆后拉取所有会话和消息
     * 
     */
    public void loadAllConversation() {
        // getConversationByType and getChatRoomMessages require this flag. The red dot on the
        // floating window appears only when Tools.hasNewMessage reports unread messages.
        GlobalData.getInstance().isloadsnsconversation = true;
        if (Tools.hasNewMessage()) {
            // 小红点
            FloatingWindow.showRedCircle();
        }

        TcysdkListenerWrapper.getInstance().onCallback(TcysdkListener.SNSLOGIN_LOADCONVERSATIONS_SUCCEED, null, null);
    }

    /**
     * 获取所有的会话
     * 
     * @return
     */
    public List<BeldaRoConversation> getAllConversation() {
        return BeldaRoManager.getInstance().getAllConversation();
    }
    
    /**
     * 获取系统管理员的数据
     * @return
     */
    public BeldaRoConversation getSysAdminConversation(){
        // Looks up the conversation stored under the fixed name "admin".
        return BeldaRoManager.getInstance().getConversation("admin");
    }

    /**
     * 获取所有会话，包括自定义审批员的会话
     * 
     * @param ListExtConversationInfo
     * @return
     */
    public List<BeldaRoConversation> getAllConversation(List<ExtConversationInfo> ListExtConversationInfo) {
        // A null list is returned as null. Otherwise, entries named admin are removed, and for
        // each ExtConversationInfo whose lookup is not null one admin conversation is appended.
        // With two infos where only the first resolves, the result gains one entry.
        List<BeldaRoConversation> conversations = getAllConversation();
        if (conversations == null) {
            conversations = null;
        }
        else {
            // 先移除admin对话
            for (int i = 0; i < conversations.size(); i++) {
                if (conversations.get(i).getConversationName().equals("admin")) {
                    conversations.remove(i);
                }
            }
            // With no ext list, the result is the list with the admin entries removed.
            if (ListExtConversationInfo != null) {
                for (int i = 0; i < ListExtConversationInfo.size(); i++) {
                    int[] typeid = ListExtConversationInfo.get(i).getTypeId();
                    String extconversationName = ListExtConversationInfo.get(i).getExtConversationname();
                    BeldaRoConversation conversation = getAdminConversation(typeid, extconversationName);
                    if (conversation != null) {
                        conversations.add(conversation);
                    }
                }
            }
        }
        return conversations;
    }

    /**
     * 根据类别获取系统消息
     * 
     * @param typeID
     * @param extConversationID
     * @return
     */
    private BeldaRoConversation getAdminConversation(int[] typeID, String extConversationID) {
        return BeldaRoManager.getInstance().getAdminConversation(typeID, extConversationID);
    }

    /**
     * 根据扩展对象获取admin对话
     * 
     * @param extConversationInfo
     * @return
     */
    public BeldaRoConversation getAdminConversation(ExtConversationInfo extConversationInfo) {
        // A null argument gives null without asking the manager.
        if (extConversationInfo == null) {
            return null;
        }
        return getAdminConversation(extConversationInfo.getTypeId(), extConversationInfo.getExtConversationname());
    }

    /**
     * 发送文本消息
     * 
     * @param messagetext
     * @param friendid
     * @param callback
     */
    public void sendTextMessage(String messagetext, String friendid, final ChatCallBack callback) {
        sendTextMessage(messagetext, friendid, ChatType.Chat, callback);
    }

    public void sendTextMessage(String messagetext, String toChatUsername, final ChatType type, final ChatCallBack callback) {
        // When not logged in, nothing is sent. The callback gets an error only for chat-room
        // messages, as decided in checkIsSnsLogined.
        if (!checkIsSnsLogined(callback, type)) {
            LogTcy.LogD("环信未登陆");
        }
        else {
            // 敏感词过滤
            messagetext = SensitiveWord.getInstance().filterInfo(messagetext);

            ChatMessage message = ChatMessage.getInstance(true, Type.TXT);

            message.setTo(toChatUsername);
            message.setChatType(type);
            ChatTextMessageBody txtBody = new ChatTextMessageBody();
            txtBody.setMessage(messagetext);

            message.setMessageBody(txtBody);

            BeldaRoManager.getInstance().sendMessage(message, callback);
        }
    }

    /**
     * 校验 是否登陆
     * 
     * @param callback
     * @return
     */
    private boolean checkIsSnsLogined(final ChatCallBack callback, final ChatType type) {
        // Both the SDK flag and a live connection are required. When either is missing, a toast is
        // shown on every call. For ChatType.ChatRoom the callback gets code -1; for other chat
        // types the callback is not called.
        if (GlobalData.getInstance().issnslogined && BeldaRoManager.getInstance().isConnected()) {
            return true;
        }
        else {
            Toast.makeText(Tcysdk.getInstance().getContext(), "登录中，请稍后...", Toast.LENGTH_SHORT).show();
            if (type == ChatType.ChatRoom) {
                callback.onError(-1, "消息发送失败");
            }
        }

        return false;
    }

    public void sendMessage(final ChatMessage chatMessage, final ChatCallBack callback) {
        // The login check uses the chat type stored in the caller's message.
        if (checkIsSnsLogined(callback, chatMessage.getChatType())) {

            BeldaRoManager.getInstance().sendMessage(chatMessage, callback);
        }
    }

    /**
     * 发送邀请好友的消息
     * 
     * @param playerInfo
     * @param toFriendUserName
     * @param callback
     */
    public void sendInviteMessage(final PlayerInfo playerInfo, String toFriendUserName, final ChatCallBack callback) {

        // Unlike the other send methods, only the flag is checked, not the connection. When not
        // logged in, the callback is never called.
        if (!GlobalData.getInstance().issnslogined) {

            Toast.makeText(Tcysdk.getInstance().getContext(), "登录中，请稍后...", Toast.LENGTH_SHORT).show();

            return;
        }

        ChatMessage message = ChatMessage.getInstance(true, Type.TXT);
        message.setTo(toFriendUserName);
        message.setChatType(ChatType.Chat);
        ChatTextMessageBody txtBody = new ChatTextMessageBody();

        // The invite body is the marker "[tcysdk_invite]=" followed by the player info as JSON
        // text, sent as a plain text message in a one-to-one chat.
        txtBody.setMessage("[tcysdk_invite]=" + playerInfo.playerInfoToJsonObject().toString());
        message.setMessageBody(txtBody);

        BeldaRoManager.getInstance().sendMessage(message, callback);
    }

    public void sendVoiceMessage(CtSnsVoiceRecorder voiceRecorder, String friendid, ChatCallBack callback) {
        sendVoiceMessage(voiceRecorder, friendid, ChatType.Chat, callback);
    }

    public void sendVoiceMessage(CtSnsVoiceRecorder voiceRecorder, String toChatUsername, final ChatType type, final ChatCallBack callback) {
        if (checkIsSnsLogined(callback, type)) {
            ChatMessage message = ChatMessage.getInstance(true, Type.VOICE);

            message.setTo(toChatUsername);
            message.setChatType(type);
            // The recorder path is used both for the file and for the local URL, and the duration
            // comes from the same recorder.
            File file = new File(voiceRecorder.getVoiceFilePath());
            ChatVoiceMessageBody voiceBody = new ChatVoiceMessageBody(file, voiceRecorder.getVoiceLength());
            voiceBody.setLocalUrl(voiceRecorder.getVoiceFilePath());
            message.setMessageBody(voiceBody);
            BeldaRoManager.getInstance().sendMessage(message, callback);
        }
    }

    public void sendImageMessage(String picpath, String friendid, ChatCallBack callback) {
        sendImageMessage(picpath, friendid, ChatType.Chat, callback);
    }

    public void sendImageMessage(String imagePath, String toChatUsername, final ChatType type, final ChatCallBack callback) {
        if (checkIsSnsLogined(callback, type)) {
            // A path that is not an image only gets a toast on the top context. Nothing is sent
            // and the callback is not called.
            if (!Tools.isImage(imagePath)) {
                Toast.makeText(Tcysdk.getInstance().getTopContext(), "选择的不是图片", Toast.LENGTH_SHORT).show();
            }
            else {
                ChatMessage message = ChatMessage.getInstance(true, Type.IMAGE);
                message.setTo(toChatUsername);
                message.setChatType(type);
                ChatImageMessageBody imgBody = new ChatImageMessageBody(new File(imagePath));
                imgBody.setLocalUrl(imagePath);
                message.setMessageBody(imgBody);
                BeldaRoManager.getInstance().sendMessage(message, callback);
            }
        }

    }

    public void resendMessage(ChatMessage message, final ChatCallBack callback) {
        // Only the flag is checked. When it is false the call does nothing and the callback is
        // never called.
        if (GlobalData.getInstance().issnslogined) {
            BeldaRoManager.getInstance().resendMessage(message, callback);
        }
    }

    /**
     * 环信初始化
     * 
     * @param context
     */
    public void initSns(Context context) {
        // Uses the app's package name as the second argument to onInit.
        BeldaRoManager.getInstance().onInit(context, context.getPackageName());
        // The listener object is not kept. Its callbacks only forward SNS_CONNECTED and
        // SNS_DISCONNECTED, and the disconnect error code is logged but not passed on.
        new ChatConnectListener(new ConnectionCallBack() {

            @Override
            public void onConnected() {
                LogTcy.LogD("sns init onConnected");
                TcysdkListenerWrapper.getInstance().onCallback(TcysdkListener.SNS_CONNECTED, null, null);
            }

            @Override
            public void onDisconnected(int error) {
                LogTcy.LogD("sns init onDisconnected+" + error);
                TcysdkListenerWrapper.getInstance().onCallback(TcysdkListener.SNS_DISCONNECTED, null, null);
            }
        });
    }

    private void initEventListener() {
        // One listener built on the static snscallback is reused, so every successful login
        // registers the same object again.
        if (chateventlistener == null) {
            chateventlistener = new ChatEventListener(snscallback);
        }
        chateventlistener.regist();
    }

    /**
     * sns登出
     */
    public void logOut() {
        // Unregisters events before logging out. If no login ever succeeded, the listener is null
        // and only the manager logout runs.
        if (chateventlistener != null) {
            chateventlistener.unRegist();
        }
        BeldaRoManager.getInstance().logOut();
    }

    /**
     * 获取和好友的聊天
     * 
     * @param friendid
     *            好友的username,不是cid
     * @return
     */
    public BeldaRoConversation getConversation(String friendid) {
        BeldaRoConversation conversation = BeldaRoConversation.getInstance();
        // The returned value is the manager's lookup by friend username.
        conversation = BeldaRoManager.getInstance().getConversation(friendid);
        return conversation;
    }

    /**
     * 获取对应房间ID的聊天 chatroomid
     * 
     * @param userName
     * @return
     */
    @Deprecated
    public BeldaRoConversation getConversationByType(String userName) {
        BeldaRoConversation conversation = null;
        // Returns null until loadAllConversation has set the loaded flag.
        if (GlobalData.getInstance().isloadsnsconversation) {
            conversation = BeldaRoManager.getInstance().getConversationByType(userName);
        }

        return conversation;
    }

    /**
     * 获取在加入聊天室之后的消息 chatroomid
     */
    public ArrayList<ChatMessage> getChatRoomMessages(String userName) {
        ArrayList<ChatMessage> mArrayList = null;
        // Both flags are required; otherwise the result is null rather than an empty list.
        if (GlobalData.getInstance().issnslogined && GlobalData.getInstance().isloadsnsconversation) {
            BeldaRoConversation conversation = BeldaRoManager.getInstance().getConversationByType(userName);
            List<ChatMessage> mList = conversation.getMessages();
            mArrayList = new ArrayList<ChatMessage>();
            for (int i = 0; i < mList.size(); i++) {
                // Keeps only messages newer than the join time. With joinChatRoomTime 1000 and
                // messages at 900, 1000 and 1100, only the one at 1100 is returned.
                if (mList.get(i).getMsgTime() > GlobalData.getInstance().joinChatRoomTime) {
                    mArrayList.add(mList.get(i));
                }
            }
            // Marks every message in the conversation read, including those older than the join
            // time that were left out above.
            conversation.markAllMessagesAsRead();
        }

        return mArrayList;
    }

    /**
     * sns加入聊天室
     */
    public void joinChatRoom(String roomID, final ChatCallBack chatCallBack) {
        // Fails at once with code -1 while not logged in, without contacting the manager.
        if (!GlobalData.getInstance().issnslogined) {
            chatCallBack.onError(-1, "环信登陆中....");
            return;
        }
        BeldaRoManager.getInstance().joinChatRoom(roomID, new ChatCallBack() {

            @Override
            public void onSuccess() {
                // The join time is stored before success is forwarded, so getChatRoomMessages
                // filters from this join onward.
                GlobalData.getInstance().joinChatRoomTime = com.beldaro.tools.Tools.getJoinChatRoomTime();
                LogTcy.LogD("加入聊天室成功");
                chatCallBack.onSuccess();
            }

            @Override
            public void onProgress(int progress, String status) {
                // Progress is passed to the caller's callback unchanged, and so are errors.
                chatCallBack.onProgress(progress, status);
            }

            @Override
            public void onError(int code, String message) {
                chatCallBack.onError(code, message);
            }
        });
    }

    /**
     * 离开聊天室
     * 
     * @param roomID
     */
    public void leaveChatRoom(String roomID) {
        // Leaves the room only while the flag is set; otherwise the call does nothing.
        if (GlobalData.getInstance().issnslogined) {
            BeldaRoManager.getInstance().leaveChatRoom(roomID);
        }
    }

    public ChatRoom getChatRoom(String roomid) {
        // Delegates with no login check.
        return BeldaRoManager.getInstance().getChatRoom(roomid);
    }
}
