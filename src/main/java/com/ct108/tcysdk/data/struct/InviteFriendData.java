/*
 * Plain record of one friend request whose fields match the invitelist table columns one to one;
 * State is a string, so code compares it with equals against "0" and "1".
 */
package com.ct108.tcysdk.data.struct;

/**
 * 好友申请数据，State："0"未处理，"1"已同意
 */
public class InviteFriendData {
	public String FriendId;
	public String FriendName;
	public String PortraitUrl;
	public int PortraitStatus;
	public int Sex;
	public String State;
	public String InviteInfo;
	public String Source;
	public String SourceName;
	public String FromAppId;
	public String FromAppName;
	public String ExtInfo;
	public String CreateTime;
	public String TimeSpan;
	// 0未读，1已读
	public int isRead;
}
