/*
 * Adapts the abstract BeldaRoManager operations to the Hyphenate EMClient SDK, with
 * CtSnsGlobalDataOperator as a local store beside it. onInit must succeed first: it sets
 * appContext, which getAppName needs, and initializes the SDK only in the matching process.
 * loadAllConversations moves the SDK's "admin" conversation into the global admin message store,
 * and getAdminConversation later rebuilds views of those messages filtered by type ids. Outgoing
 * messages gain app and OS attributes, and each send status event is mirrored into the quick
 * store. Chat rooms use their ids unchanged and are handled through getConversationByType.
 */
package com.beldaro.easemobchat;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.beldaro.CtSnsGlobalData;
import com.beldaro.CtSnsGlobalDataOperator;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.BeldaRoManager;
import com.beldaro.chat.callback.ChatCallBack;
import com.beldaro.chat.ctchatenum.ChatType;
import com.beldaro.chat.ctchatenum.Status;
import com.beldaro.chat.listener.ChatRoomChangeListener;
import com.beldaro.chat.listener.DatabaseWriteListener;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatRoom;
import com.beldaro.tools.ChatMessageTool;
import com.beldaro.tools.TypeAnalysisHelper;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.uc108.mobile.ctdatacenter.data.AppDataCenter;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Maps BeldaRoManager onto EMClient. Single-chat peers are stored in the SDK with a "ct" prefix.
 * When the SDK is not connected, conversations come from the CtSnsGlobalDataOperator quick store.
 */
public class EaseMobChatManager extends BeldaRoManager {

    private static final String TAG = "ctshschat";
    /**
     * Set only after a process-name match, so a call from the wrong process leaves it false and a
     * later call from the right process can still initialize.
     */
    private boolean sdkInited = false;

    /**
     * Attribute keys set on every message sent through sendMessage, with the game app ID and
     * OS_ANDROID_ID as values.
     */
    private static final String APPID = "AppID";
    private static final String OPERATINGSYSTEM = "OperatingSystem";

    private static final int OS_ANDROID_ID = 6;


    public EaseMobChatManager() {
    }


    /**
     * Returns true at once when already initialized; otherwise returns false without touching the
     * SDK unless the current process name equals implProcessName, ignoring case.
     */
    @Override
    public boolean onInit(Context context, String implProcessName) {
        appContext = context;
        if (!sdkInited) {
            //只有当前进程名与指定进程名一致时才初始化
            int pid = android.os.Process.myPid();
            String processAppName = getAppName(pid);
            Log.d(TAG, "process app name : " + processAppName);
            // A null name means the pid was not found among the running processes or their lookups
            // failed.
            if (processAppName == null || !processAppName.equalsIgnoreCase(implProcessName)) {
                Log.e(TAG, "enter the service process!");
                return false;
            }
            EMOptions options = new EMOptions();
            // 默认添加好友时，是不需要验证的，改成需要验证
            options.setAcceptInvitationAlways(false);
            // Read, delivery and server acknowledgements are all disabled, as is auto-accepting
            // group invitations.
            options.setRequireAck(false);
            options.setRequireDeliveryAck(false);
            options.setAutoAcceptGroupInvitation(false);
            options.setRequireServerAck(false);

            EMClient.getInstance().init(appContext, options);


            sdkInited = true;
        }
        return true;
    }

    /**
     * An exception from the login check is printed and treated as "not logged in", so nothing is
     * cleared. The local user info is deleted before the SDK logout.
     */
    @Override
    public void logOut() {
        boolean isLoggedInBefore = false;
        try {
            isLoggedInBefore = EMClient.getInstance().isLoggedInBefore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isLoggedInBefore) {

            EaseMobUser.deleteUserInfo();
            // logout chat sdk
            EMClient.getInstance().logout(true);
        }
    }

    /**
     * Returns the SDK connection state, or false if the query throws.
     */
    @Override
    public boolean isConnected() {
        boolean isLoggedInBefore = false;
        try {
            isLoggedInBefore = EMClient.getInstance().isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isLoggedInBefore;
    }

    /**
     * The SDK conversations must be in memory before dealwithAdminMessages reads the admin one.
     */
    @Override
    public void loadAllConversations() {
        EMClient.getInstance().chatManager().loadAllConversations();
        dealwithAdminMessages();
    }


    /**
     * Copies the SDK admin conversation into the admin message store and then deletes it from the
     * SDK. The deletion does not wait for the write listeners.
     */
    private void dealwithAdminMessages() {
        BeldaRoConversation conversation = getConversation("admin");

        if (conversation != null) {
            List<ChatMessage> messages = conversation.getMessages();
            Log.d("beldaro", "adminConversation.getUnreadMsgCount():" + conversation.getUnreadMsgCount());
            // With more than 20 unread, older messages are loaded so that the list covers all
            // unread ones. For example, 35 unread with 10 in memory requests 25 more before the
            // first message id.
            if (conversation.getUnreadMsgCount() > 20) {
                conversation.loadMoreMsgFromDB(conversation.getMessages().get(0).getMsgId(), conversation.getUnreadMsgCount() - messages.size(), false);
                conversation = getConversation("admin");
                Log.d("beldaro", "大于20加载过后adminConversation.getUnreadMsgCount():" + conversation.getUnreadMsgCount());
            }
            messages = conversation.getMessages();
            // i runs from size down to 1, so the index size - i goes 0, 1, 2 for three messages,
            // which converts them in list order.
            for (int i = messages.size(); i > 0; i--) {

                ChatMessage cm = messages.get(messages.size() - i);
                final ChatMessage am = TypeAnalysisHelper.chatMessageToAdminMessage(cm);
                CtSnsGlobalDataOperator.addAdminMessage(am, new DatabaseWriteListener() {
                    @Override
                    public void onDatabaseWriteSuccess() {

                    }
                });
            }
            conversation.deleteConversation();
        }

    }

    /**
     * userAccount is passed unchanged, without the ct prefix that getConversation adds. The true
     * flag asks the SDK to remove the messages as well.
     */
    @Override
    public void clearConversation(String userAccount) {
        EMClient.getInstance().chatManager().deleteConversation(userAccount, true);
    }

    /**
     * "admin" is looked up without a prefix and is always wrapped, although the SDK conversation
     * is attached only if it exists. When disconnected, other names come from the quick store or
     * get a new empty conversation.
     */
    @Override
    public BeldaRoConversation getConversation(String username) {
        BeldaRoConversation conversation = null;
        EMConversation emConversation = null;
        if ("admin".equals(username)) {


            emConversation = EMClient.getInstance().chatManager().getConversation(username);
            conversation = BeldaRoConversation.createConversation(false);
            if (emConversation != null) {
                ((EaseMobConversation) conversation).setEmConversation(emConversation);
            }
        } else {
            if (!EMClient.getInstance().isConnected()) {
                conversation = CtSnsGlobalDataOperator.getQuickConversation(username);
                if (conversation == null) {
                    conversation = BeldaRoConversation.createConversation(false);
                }
            } else {
                emConversation = EMClient.getInstance().chatManager().getConversation("ct" + username);
                // Only a conversation that has messages is topped up to 20 from the DB. For
                // example, 7 in memory requests 13 older ones before the oldest id.
                if (emConversation != null && emConversation.getLastMessage() != null) {
                    if (emConversation.getAllMessages().size() < 20) {
                        emConversation.loadMoreMsgFromDB(emConversation.getAllMessages().get(0).getMsgId(), 20 - emConversation.getAllMessages().size());
                    }
                }

                // In this branch the SDK conversation is attached even when the lookup returned
                // null.
                conversation = BeldaRoConversation.createConversation(false);
                ((EaseMobConversation) conversation).setEmConversation(emConversation);

            }


        }
        return conversation;
    }

    /**
     * The lock serializes concurrent listings. When connected, every entry of the SDK map is
     * wrapped with no filtering by type or prefix.
     */
    @Override
    public synchronized List<BeldaRoConversation> getAllConversation() {
        if (!EMClient.getInstance().isConnected()) {
            return CtSnsGlobalDataOperator.getAllQuickConversation();
        }

        List<BeldaRoConversation> conversations = new ArrayList<>();

        Map<String, EMConversation> allconversations = EMClient.getInstance().chatManager().getAllConversations();
        Iterator it = allconversations.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            EMConversation emConversation = allconversations.get(key);
            BeldaRoConversation conversation = BeldaRoConversation.getInstance();
            ((EaseMobConversation) conversation).setEmConversation(emConversation);
            conversations.add(conversation);
        }
        return conversations;
    }

    /**
     * shareSecret travels as the "share-secret" request header. The three callbacks are forwarded
     * unchanged, and callBack is invoked without a null check.
     */
    @Override
    public void downLoadFile(String remoteUrl, String localPath, String shareSecret, final ChatCallBack callBack) {
        Map<String, String> header = new HashMap<>();
        header.put("share-secret", shareSecret);
        EMClient.getInstance().chatManager().downloadFile(remoteUrl, localPath, header, new EMCallBack() {
            @Override
            public void onSuccess() {
                callBack.onSuccess();
            }

            @Override
            public void onProgress(int progress, String status) {
                callBack.onProgress(progress, status);
            }

            @Override
            public void onError(int code, String error) {
                callBack.onError(code, error);
            }
        });
    }


    /**
     * A null cb is only logged. The join still proceeds, and its result is then dropped.
     */
    @Override
    public void joinChatRoom(String chatRoomID, final ChatCallBack cb) {
        if (cb == null) {
            Log.d("TCYSDK", "callBack==null");
        }
        EMClient.getInstance().chatroomManager().joinChatRoom(chatRoomID, new EMValueCallBack<EMChatRoom>() {

            @Override
            public void onSuccess(EMChatRoom value) {
                if (cb != null) cb.onSuccess();
            }

            @Override
            public void onError(int error, String errorMsg) {
                if (cb != null) cb.onError(error, errorMsg);
            }
        });
    }

    @Override
    public void leaveChatRoom(String chatRoomID) {
        // The leave runs without a callback, so its outcome is not reported.
        EMClient.getInstance().chatroomManager().leaveChatRoom(chatRoomID);
    }

    @Override
    public ChatMessage getMessage(String msgId) {
        EMMessage msg = EMClient.getInstance().chatManager().getMessage(msgId);
        return ChatMessageTool.createChatMessage(msg);
    }

    /**
     * The public send always starts from Status.CREATE.
     */
    @Override
    public void sendMessage(final ChatMessage message, final ChatCallBack callBack) {
        sendMessage(message, callBack, Status.CREATE);
    }

    /**
     * message must be an EaseMobChatMessage, because the cast throws otherwise. A message that
     * carries no SDK message fails at once with -1.
     */
    private void sendMessage(final ChatMessage message, final ChatCallBack callBack, Status status) {

        EaseMobChatMessage chatMessage = (EaseMobChatMessage) message;
        EMMessage msg = chatMessage.getEmMessage();
        if (msg == null) {
            callBack.onError(-1, "send fail");
        } else {
            if (message.getChatType() == ChatType.Chat) {//单聊消息的接收方加上ct前缀
                // This rewrites the SDK message's own recipient, e.g. peer 123 becomes ct123.
                msg.setTo("ct" + msg.getTo());
            }
            //发送消息需要加入appid和osid
            msg.setAttribute(APPID, AppDataCenter.getInstance().getGameAppID());
            msg.setAttribute(OPERATINGSYSTEM, OS_ANDROID_ID);
            // Each status event, including every progress tick, first goes to the caller and then
            // rewrites the message into the quick store with a listener that does nothing.
            msg.setMessageStatusCallback(new EMCallBack() {
                @Override
                public void onSuccess() {
                    callBack.onSuccess();
                    CtSnsGlobalDataOperator.addQuickMessage(message, new DatabaseWriteListener() {
                        @Override
                        public void onDatabaseWriteSuccess() {
                        }
                    });
                }

                @Override
                public void onError(int i, String s) {
                    callBack.onError(i, s);
                    CtSnsGlobalDataOperator.addQuickMessage(message, new DatabaseWriteListener() {
                        @Override
                        public void onDatabaseWriteSuccess() {
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String s) {
                    callBack.onProgress(progress, s);
                    CtSnsGlobalDataOperator.addQuickMessage(message, new DatabaseWriteListener() {
                        @Override
                        public void onDatabaseWriteSuccess() {
                        }
                    });
                }
            });

            // The status callback is registered before sending so that no event is missed.
            EMClient.getInstance().chatManager().sendMessage(msg);
        }

    }

    /**
     * The SDK conversation key is rebuilt as in sendMessage: a single-chat peer 123 gives ct123,
     * and a chat room id is used as is. The stored SDK message is sent again by id. This path does
     * not change the recipient, the attributes or the quick store.
     */
    @Override
    public void resendMessage(final ChatMessage message, final ChatCallBack callBack) {

        EMConversation conversation = EMClient.getInstance().chatManager().getConversation((message.getChatType() == ChatType.Chat ? "ct" : "") + message.getTo());

        if (conversation == null) {
            // A missing conversation and a missing message both fail with -1 and an empty message.
            callBack.onError(-1, "");
        } else {

            EMMessage msg = conversation.getMessage(message.getMsgId(), false);

            if (msg == null) {
                callBack.onError(-1, "");
            } else {
                msg.setMessageStatusCallback(new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        callBack.onSuccess();
                    }

                    @Override
                    public void onProgress(int i, String s) {
                        callBack.onProgress(i, s);
                    }

                    @Override
                    public void onError(int i, String s) {
                        callBack.onError(i, s);
                    }
                });
                EMClient.getInstance().chatManager().sendMessage(msg);
            }
        }

    }


    /**
     * The user ID is turned into a plain string without the ct prefix, e.g. 42 becomes "42".
     */
    @Override
    public String getCurrentAccount() {
        return "" + UserDataCenter.getInstance().getUserID();
    }


    /**
     * Scans the running processes for pID and returns that entry's process name, or null if the
     * list is empty or holds no match.
     */
    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        if (l != null && l.size() != 0) {
            Iterator i = l.iterator();
            PackageManager pm = appContext.getPackageManager();
            while (i.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
                try {
                    if (info.pid == pID) {
                        // The label is thrown away. If getApplicationInfo throws, the entry is
                        // skipped silently and the scan goes on.
                        pm.getApplicationLabel(pm.getApplicationInfo(info.processName,
                                PackageManager.GET_META_DATA));
                        processName = info.processName;
                        return processName;
                    }
                } catch (Exception e) {
                }
            }
            return processName;
        }
        return null;

    }

    @Override
    @Deprecated
    public boolean getIsDebug() {
        return AppDataCenter.getInstance().isDebug();
    }


    /**
     * The one-argument form treats the id as a chat room.
     */
    @Override
    public BeldaRoConversation getConversationByType(String conversationId) {
        return getConversationByType(conversationId, ChatType.ChatRoom);
    }


    /**
     * Only ChatRoom is handled, and every other type returns null. The SDK is asked to create the
     * room conversation if it is absent, and all of its messages are marked read before loading.
     */
    @Override
    public BeldaRoConversation getConversationByType(String conversationId, ChatType chatType) {
        EMConversation emConversation = null;
        BeldaRoConversation conversation = null;
        if (chatType == ChatType.ChatRoom) {
            emConversation = EMClient.getInstance().chatManager().getConversation(conversationId, EMConversation.EMConversationType.ChatRoom, true);
            emConversation.markAllMessagesAsRead();
            List<EMMessage> emMessages = emConversation.getAllMessages();
            Log.d("TCYSDK", ("emConversation长度:" + emMessages.size()));
            Log.d("TCYSDK", ("emConversation.getAllMsgCount():" + emConversation.getAllMsgCount()));
            // Loads only while the DB holds more messages than memory and fewer than 20 are
            // loaded. For example, 5 of 100 in memory loads 20 older ones, giving 25. With nothing
            // in memory the start id is null.
            if (emMessages.size() < emConversation.getAllMsgCount() && emMessages.size() < 20) {
                String startMsgId = null;
                if (emMessages != null && emMessages.size() > 0) {
                    startMsgId = emMessages.get(0).getMsgId();
                }
                emConversation.loadMoreMsgFromDB(startMsgId, 20);

            }
            Log.d("TCYSDK", ("emConversation长度:" + emConversation.getAllMessages().size()));
            conversation = BeldaRoConversation.getInstance();
            ((EaseMobConversation) conversation).setEmConversation(emConversation);
        }
        return conversation;
    }

    /**
     * Every call registers a separate SDK listener, which forwards the four room events to the
     * given listener unchanged.
     */
    @Override
    public void addChatRoomChangeListener(final ChatRoomChangeListener chatRoomChangeListener) {


        EMClient.getInstance().chatroomManager().addChatRoomChangeListener(new EMChatRoomChangeListener() {
            @Override
            public void onChatRoomDestroyed(String roomId, String roomName) {
                chatRoomChangeListener.onChatRoomDestroyed(roomId, roomName);
            }

            @Override
            public void onMemberJoined(String roomId, String participant) {
                chatRoomChangeListener.onMemberJoined(roomId, participant);
            }

            @Override
            public void onMemberExited(String roomId, String roomName, String participant) {
                chatRoomChangeListener.onMemberExited(roomId, roomName, participant);
            }

            @Override
            public void onMemberKicked(String roomId, String roomName, String participant) {
                chatRoomChangeListener.onMemberKicked(roomId, roomName, participant);

            }
        });


    }

    /**
     * Builds the ChatRoom from the id alone without asking the SDK.
     */
    @Override
    public ChatRoom getChatRoom(String chatRoomID) {
        return new ChatRoom(chatRoomID);
    }


    /**
     * Returns a cached conversation when one matches typeid. Otherwise it builds one from the
     * admin store, counts unread messages, registers it in the global list, and names it. When the
     * store returns null, the method returns null.
     */
    @Override
    public BeldaRoConversation getAdminConversation(int[] typeid, String name) {

        BeldaRoConversation adminMessageChatConversation = getAdminConversationFromMemory(typeid);
        List<ChatMessage> list = null;
        if (adminMessageChatConversation == null) {

            list = CtSnsGlobalDataOperator.getAdminMessageBytypeId(typeid, BeldaRoConversation.START_ADMINMESSAGE_NUM);

            adminMessageChatConversation = BeldaRoConversation.createConversation(true);
            if (list != null) {

                adminMessageChatConversation.setMessages(list);

                if (list.size() < BeldaRoConversation.START_ADMINMESSAGE_NUM) {
                    adminMessageChatConversation.setMessages(list);
                } else {
                    // Keeps only the newest START_ADMINMESSAGE_NUM entries as a view. For example,
                    // a limit of 10 with 12 rows keeps indices 2 to 11.
                    list = list.subList(list.size() - BeldaRoConversation.START_ADMINMESSAGE_NUM, list.size());
                    adminMessageChatConversation.setMessages(list);
                }

                int unReadAdminMessageNum =0;
                // Unread counts are summed per type id, e.g. types {3, 5} with 2 and 4 unread give
                // 6.
                for(int i = 0; i<typeid.length; i++){
                    unReadAdminMessageNum += CtSnsGlobalDataOperator.getUnReadMessageNum(typeid[i]);
                }
                adminMessageChatConversation.setUnreadMsgCount(unReadAdminMessageNum);

                if (!CtSnsGlobalDataOperator.isInUserDefineConversationlist(adminMessageChatConversation)) {
                    CtSnsGlobalDataOperator.addConversationtoGlobalData(adminMessageChatConversation);
                }

                adminMessageChatConversation.setConversationName(name);
                adminMessageChatConversation.setExtconversationName(name);
                adminMessageChatConversation.setTypeId(typeid);

            } else {
                adminMessageChatConversation = null;
            }


        }


        return adminMessageChatConversation;
    }


    /**
     * Arrays.equals means order matters, so {3, 5} does not match {5, 3}. Conversations whose
     * message list is null are skipped.
     */
    private BeldaRoConversation getAdminConversationFromMemory(int []typeId) {
        List<BeldaRoConversation> list = CtSnsGlobalData.getInstance().getUserDefineConversations();
        if (list != null) {
            Iterator<BeldaRoConversation> iterator = list.iterator();
            while (iterator.hasNext()) {
                BeldaRoConversation conversation = iterator.next();
                if (Arrays.equals(typeId, conversation.getTypeId()) && conversation.getMessages() != null) {
                    return conversation;
                }
            }
        }
        return null;
    }


    /**
     * The download is started with no callback, so its completion is not reported here.
     */
    @Override
    public void downloadThumbnail(ChatMessage chatMessage){
        EMMessage wrapper = ChatMessageTool.getEMMsgFromChatMsg(chatMessage);
        EMClient.getInstance().chatManager().downloadThumbnail(wrapper);
    }


}
