package org.cocos2dx.plugin;

import java.util.Hashtable;

/**
 * Stand-in for the game's plugin interface InterfaceTcyFriend (the game's host program, not this
 * project): the friend plugin's methods that the game calls.
 */
public interface InterfaceTcyFriend {
	void configDeveloperInfo(Hashtable<String, String> cpInfo);

	void setDebugMode(boolean debug);

	String getSDKVersion();

	String getPluginVersion();

	void initTcysdkinGame(Hashtable<String, String> paramMap);

	void loginFriend(int userid, String username, int appid, String accesstoken, int usersex);

	void loginFriend(int userid, String username, int appid, String accesstoken, int usersex, boolean needfloating);

	void showChatDialogMain();

	void showFriendListDialog();

	void addFriend(int userid, String friendsource);

	boolean isFriend(int userid);

	String getRemarkName(int userid);

	void getSelfPortraitInfo(String session);

	void getPortraitInfoByUserIDs(int[] userids, String session);

	Object getPositionInfo();

	double getDistance(double Latitude1, double Longitude1, double Latitude2, double Longitude2);

	void onInviteFriendBack(String session, int nErrorCode, String strMsg, int nRoomID, int nTableNO, int nUserID,
			String strHostName, String strExtraInfo, int nRoomType);

	void onAgreeToBeInvitedBack(String session, int errorcode, String msg);

	void onReceiveInvitationBack(String session, int errorcode, String msg);

	void setUserName(String username);

	void setUserSex(int usersex);

	void destoryFriendSDK();

	String getAllUnreadMsgInfo();
}
