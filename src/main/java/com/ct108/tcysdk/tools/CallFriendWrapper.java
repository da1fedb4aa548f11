/*
 * Bridges the SDK to a host class, org.cocos2dx.plugin.FriendWrapper, that is looked up by name at
 * run time rather than linked. Each public operation repeats the same steps: load the class, call
 * its static getInstance, find the target method by exact name and parameter types, and invoke it.
 * Any failure along the way is caught and printed, whether a missing class or method or an
 * exception thrown by the host method. The boolean methods then return false, and the config
 * getters return an empty string.
 */
package com.ct108.tcysdk.tools;

import com.ct108.tcysdk.data.struct.PlayerInfo;
import com.ct108.tcysdk.listener.IAgreeToBeInvitedCallback;
import com.ct108.tcysdk.listener.IInviteFriendCallback;

import java.lang.reflect.Method;

public class CallFriendWrapper {
    /**
     * Created on the first getInstance call and reused afterwards; the creation is not guarded by
     * a lock.
     */
    private static CallFriendWrapper instance = null;

    public static CallFriendWrapper getInstance() {
        if (instance == null) {
            instance = new CallFriendWrapper();
        }
        return instance;
    }
    /**
     * 开始邀请好友并开启房间
     * 
     * @param touserid
     * @param inviteFriendCallback
     *            邀请回调类
     * @return 是否成功调用
     */
    public boolean getMyRoomInfo(int touserid, IInviteFriendCallback inviteFriendCallback) {
        boolean bSuccess = true;

        try {
            Class<?> clazz = Class.forName("org.cocos2dx.plugin.FriendWrapper");
            Method getInstanceMethod = clazz.getDeclaredMethod("getInstance");
            // getInstance is static, so the object passed to invoke is ignored; obj is the host
            // singleton that receives the call below.
            Object obj = getInstanceMethod.invoke(clazz);
            // The host method must take exactly a primitive int and an IInviteFriendCallback;
            // getDeclaredMethod matches neither other signatures nor inherited methods.
            Method inviteFriendMethod = clazz.getDeclaredMethod("sdkInviteFriend", int.class, IInviteFriendCallback.class);
            inviteFriendMethod.invoke(obj, touserid, inviteFriendCallback);
        } catch (Exception e) {
            e.printStackTrace();
            // A true result only means the host method was reached and returned without throwing;
            // the invite's outcome arrives through the callback.
            bSuccess = false;
        }
        return bSuccess;
    }

    /**
     * 进入到房间里开始游戏
     * 
     * @param playerInfo
     *            加入房间信息
     * @param agreeToBeInvitedCallback
     *            同意加入房间回调类
     * @return 是否成功调用
     */
    public boolean enterRoomToPlay(PlayerInfo playerInfo, IAgreeToBeInvitedCallback agreeToBeInvitedCallback) {
        boolean bSuccess = true;
        try {
            Class<?> clazz = Class.forName("org.cocos2dx.plugin.FriendWrapper");
            Method getInstanceMethod = clazz.getDeclaredMethod("getInstance");
            Object obj = getInstanceMethod.invoke(clazz);
            Method sdkAgreeToBeInvitedMethod = clazz.getDeclaredMethod("sdkAgreeToBeInvited", PlayerInfo.class,
                    IAgreeToBeInvitedCallback.class);
            sdkAgreeToBeInvitedMethod.invoke(obj, playerInfo, agreeToBeInvitedCallback);
        } catch (Exception e) {
            e.printStackTrace();
            bSuccess = false;
        }
        return bSuccess;
    }

    /**
     * 进入到房间里开始游戏(使用于大厅直接进入)
     * 
     * @param playerInfo
     *            加入房间信息
     * @param agreeToBeInvitedCallback
     *            同意加入房间回调类
     * @return 是否成功调用
     */
    public boolean isHallExcuteInviteMessage(PlayerInfo playerInfo, IAgreeToBeInvitedCallback agreeToBeInvitedCallback) {
        boolean bSuccess = true;
        try {
            Class<?> clazz = Class.forName("org.cocos2dx.plugin.FriendWrapper");
            Method getInstanceMethod = clazz.getDeclaredMethod("getInstance");
            Object obj = getInstanceMethod.invoke(clazz);
            // Same argument types as enterRoomToPlay, but this reaches the host's
            // sdkReceiveInvitation instead.
            Method sdkAgreeToBeInvitedMethod = clazz.getDeclaredMethod("sdkReceiveInvitation", PlayerInfo.class,
                    IAgreeToBeInvitedCallback.class);
            sdkAgreeToBeInvitedMethod.invoke(obj, playerInfo, agreeToBeInvitedCallback);
        } catch (Exception e) {
            e.printStackTrace();
            bSuccess = false;
        }
        return bSuccess;
    }

    /**
     * Each getter passes a host method name to getConfig; getShareUrl maps to the host's
     * getSharedUrl.
     */
    public String getSharedContent() {
        return getConfig("getSharedContent");
    }

    public String getShareUrl() {
        return getConfig("getSharedUrl");
    }

    public String getSharedGameName() {
        return getConfig("getSharedGameName");
    }

    private String getConfig(String method) {
        String content = "";
        try {
            Class<?> clazz = Class.forName("org.cocos2dx.plugin.FriendWrapper");
            Method getInstanceMethod = clazz.getDeclaredMethod("getInstance");
            Object obj = getInstanceMethod.invoke(clazz);
            Method getter = clazz.getDeclaredMethod(method);
            // A null result makes toString throw, which is caught, so the caller gets an empty
            // string just as it would for a missing class.
            content = getter.invoke(obj).toString();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return content;
    }
}
