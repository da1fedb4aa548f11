/*
 * One search hit. DialogMain uses IsFriend to decide whether tapping the row opens a chat or an
 * add-friend button is shown.
 */
package com.ct108.tcysdk.data.struct;

/**
 * 查找到的用户
 */
public class SearchUserData {
	public String FriendId;
	public String FriendName;
	public String PortraitUrl;
	public int PortraitStatus;
	public String Remark;
	public int Sex;
	public int State;
	public String OnAppName;
	public boolean IsFriend;
	public String way;
	public long time;
}
