/*
 * Sends friend-invitation requests to TcyFriendSDK and routes its later replies back to the
 * caller's callback. Each request kind has its own counter and map. A request stores its callback
 * under the counter's current value as a string, passes that session to the SDK, then increments
 * the counter. The matching *Back method looks the callback up by session, calls it once and
 * removes it. onDestroy nulls the maps and resets the counters, so getInstance must run again
 * before any request or reply method.
 */
package org.cocos2dx.plugin;

import com.ct108.tcysdk.data.struct.PlayerInfo;
import com.ct108.tcysdk.listener.IAgreeToBeInvitedCallback;
import com.ct108.tcysdk.listener.IInviteFriendCallback;

import java.util.HashMap;

public class FriendWrapper {

    protected static String TAG = "FriendWrapper";
    private static FriendWrapper sInstance = null;

    private static long sInviteFriendSession = 0;
    private static long sAgreeToBeInvitedSession = 0;
    private static long sReceiveInvitationSession = 0;

    private static HashMap<String, IInviteFriendCallback> sMapInviteFriend = null;
    private static HashMap<String, IAgreeToBeInvitedCallback> sMapAgreeToBeInvited = null;
    private static HashMap<String, IAgreeToBeInvitedCallback> sMapReceiveInvitation = null;

    public static FriendWrapper getInstance() {
        if (sInstance == null) {
            sInstance = new FriendWrapper();
        }
        if (sMapInviteFriend == null) {
            sMapInviteFriend = new HashMap<String, IInviteFriendCallback>();
        }
        if (sMapAgreeToBeInvited == null) {
            sMapAgreeToBeInvited = new HashMap<String, IAgreeToBeInvitedCallback>();
        }
        if (sMapReceiveInvitation == null) {
            sMapReceiveInvitation = new HashMap<String, IAgreeToBeInvitedCallback>();
        }
        return sInstance;
    }

    /**
     * Pending callbacks are dropped without being called, and after the next getInstance the
     * session ids start again at "0".
     */
    public void onDestroy() {
        sMapInviteFriend = null;
        sMapAgreeToBeInvited = null;
        sMapReceiveInvitation = null;
        sInviteFriendSession = 0;
        sAgreeToBeInvitedSession = 0;
        sReceiveInvitationSession = 0;
    }

    /**
     * 邀请好友
     * 
     * @param userid
     * @param callback
     */
    public void sdkInviteFriend(int userid, final IInviteFriendCallback callback) {
        // The first invite uses session "0" and leaves the counter at 1. The callback is stored
        // before the SDK call, so a reply that comes during that call still finds it.
        String session = String.valueOf(sInviteFriendSession);
        sMapInviteFriend.put(session, callback);
        TcyFriendSDK.sdkInviteFriend(session, userid);
        sInviteFriendSession++;
    }

    /**
     * 同意好友邀请
     * 
     * @param playerInfo
     * @param callback
     */
    public void sdkAgreeToBeInvited(PlayerInfo playerInfo, final IAgreeToBeInvitedCallback callback) {
        String session = String.valueOf(sAgreeToBeInvitedSession);
        sMapAgreeToBeInvited.put(session, callback);
        TcyFriendSDK.sdkAgreeToBeInvited(session, playerInfo);
        sAgreeToBeInvitedSession++;
    }

    /**
     * 接收好友邀请
     * 
     * @param playerInfo
     * @param callback
     */
    public void sdkReceiveInvitation(PlayerInfo playerInfo, final IAgreeToBeInvitedCallback callback) {
        String session = String.valueOf(sReceiveInvitationSession);
        sMapReceiveInvitation.put(session, callback);
        TcyFriendSDK.sdkReceiveInvitation(session, playerInfo);
        sReceiveInvitationSession++;
    }

    public void onInviteFriendBack(String session, PlayerInfo playerInfo) {
        // An unknown or already answered session finds no callback and is ignored, so each
        // callback fires at most once.
        IInviteFriendCallback callback = sMapInviteFriend.get(session);
        if (callback != null) {
            callback.onInviteFriend(playerInfo);
            sMapInviteFriend.remove(session);
        }
    }

    public void onAgreeToBeInvitedBack(String session, int errorcode, String msg) {
        IAgreeToBeInvitedCallback callback = sMapAgreeToBeInvited.get(session);
        if (callback != null) {
            callback.onAgreeToBeInvited(errorcode, msg);
            sMapAgreeToBeInvited.remove(session);
        }
    }

    public void onReceiveInvitationBack(String session, int errorcode, String msg) {
        // Replies to received invitations use the agree callback type and its onAgreeToBeInvited
        // method.
        IAgreeToBeInvitedCallback callback = sMapReceiveInvitation.get(session);
        if (callback != null) {
            callback.onAgreeToBeInvited(errorcode, msg);
            sMapReceiveInvitation.remove(session);
        }
    }

    public String getSharedTitle() {
        return TcyFriendSDK.getSharedTitle();
    }

    public String getSharedUrl() {
        return TcyFriendSDK.getSharedUrl();
    }

    public String getSharedContent() {
        return TcyFriendSDK.getSharedContent();
    }

    public String getSharedGameName() {
        return TcyFriendSDK.getSharedGameName();
    }

}
