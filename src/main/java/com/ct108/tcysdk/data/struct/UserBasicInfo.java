/*
 * Read-only view of the current app and user identity that fetches every value from AppDataCenter
 * or UserDataCenter on each call, so nothing is stored here and the setters do nothing.
 * getAuthorization joins these values into one authorization string.
 */
package com.ct108.tcysdk.data.struct;

import com.uc108.mobile.ctdatacenter.data.AppDataCenter;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;

public class UserBasicInfo {
	/**
	 * 什么都不要操作，建议删除
	 * @param appID
	 */
	@Deprecated
	public void setAppID(int appID) {
	}

	/**
	 * @return AppID，未设置时为0
	 */
	public int getAppID() {
		String appID = AppDataCenter.getInstance().getAppID();
		// A null ID gives 0. A non-numeric string makes Integer.parseInt throw
		// NumberFormatException, which is not caught here.
		if (appID != null) {
			return Integer.parseInt(appID);
		}
		return 0;
	}

	/**
	 * @return GameAppID，未设置时为0
	 */
	public int getGameAppID() {
		String gameAppID = AppDataCenter.getInstance().getGameAppID();
		// Same conversion as getAppID: null gives 0, and digits are parsed to an int.
		if (gameAppID != null) {
			return Integer.parseInt(gameAppID);
		}
		return 0;
	}

	/**
	 * 什么都不要操作，建议删除
	 * @param userID
	 */
	@Deprecated
	public void setUserID(int userID) {
	}

	/**
	 * @return UserID
	 */
	public int getUserID() {
		return UserDataCenter.getInstance().getUserID();
	}

	/**
	 * 什么都不要操作，建议删除
	 * @param userName
	 */
	@Deprecated
	public void setUserName(String userName) {
	}

	/**@return 昵称*/
	public String getUserName() {
		return UserDataCenter.getInstance().getUserName();
	}

	/**
	 * 什么都不要操作，建议删除
	 * @param sex
	 */
	@Deprecated
	public void setSex(int sex) {
	}

	/**@return 性别*/
	public int getSex(){
		return UserDataCenter.getInstance().getSex();
	}

	/**
	 * 什么都不要操作，建议删除
	 * @param accessToken
	 */
	@Deprecated
	public void setAccessToken(String accessToken) {
	}

	/**
	 * @return AccessToken
	 */
	public String getAccessToken() {
		return UserDataCenter.getInstance().getAccessToken();
	}

	/**
	 * @return 权限字符串
	 */
	public String getAuthorization() {
		// For example, UserID 5, AppID 7 and token "t" give "CtUserAuth
		// UserID=5&AppID=7&AccessToken=t".
		String authorization = "CtUserAuth " + "UserID=" + getUserID()
				+ "&AppID=" + getAppID() + "&AccessToken="
				+ getAccessToken();
		return authorization;
	}
}
