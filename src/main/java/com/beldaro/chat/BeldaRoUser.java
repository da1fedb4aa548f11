/*
 * A current-user facade with a lazily created EaseMobUser singleton. The user id, token and app
 * ids are read from UserDataCenter and AppDataCenter on every call rather than stored. The
 * deprecated setters have empty bodies, so calling them changes nothing those getters return.
 */
package com.beldaro.chat;

import com.beldaro.chat.callback.ChatCallBack;
import com.beldaro.easemobchat.EaseMobUser;
import com.uc108.mobile.ctdatacenter.data.AppDataCenter;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;

public abstract class BeldaRoUser {
	private static BeldaRoUser instance;

	public static BeldaRoUser getInstance() {

		if (instance == null) {
			instance = new EaseMobUser();
		}
		return instance;

	}
	
	public abstract String getCurrentUserId();

	public int getUserId() {
		return UserDataCenter.getInstance().getUserID();
	}

	public String getUserToken() {
		return UserDataCenter.getInstance().getAccessToken();
	}

	public abstract void login(ChatCallBack callback);
	
	@Deprecated
	public void setUserId(int userId){};
	
	@Deprecated
	public void setAppId(String appId){};
	
	public String getAppId(){return AppDataCenter.getInstance().getAppID();};
	
	public String getGameAppid(){return AppDataCenter.getInstance().getGameAppID();};
	
	@Deprecated
	public void setUserToken(String usertoken){};
}
