package com.uc108.mobile.ctdatacenter.data;

import standin.Settings;

/**
 * Stand-in for the platform's data centre (UserDataCenter), which the platform's sign-in fills in
 * the real product: the signed-in identity comes from stubs/settings.properties; the portrait and
 * position that the SDK sets are kept as given.
 */
public class UserDataCenter {
	private static final UserDataCenter instance = new UserDataCenter();
	private Object portraitData;
	private Object positionData;

	public static UserDataCenter getInstance() {
		return instance;
	}

	public int getUserID() {
		return Settings.getInt("user.id", 0);
	}

	public String getUserName() {
		return Settings.get("user.name", "");
	}

	public int getSex() {
		return Settings.getInt("user.sex", 0);
	}

	public String getAccessToken() {
		return Settings.get("user.token", "");
	}

	public void setPortraitData(Object portraitData) {
		this.portraitData = portraitData;
	}

	@SuppressWarnings("unchecked")
	public <T> T getPortraitData() {
		return (T) portraitData;
	}

	public void setPositionData(Object positionData) {
		this.positionData = positionData;
	}

	@SuppressWarnings("unchecked")
	public <T> T getPositionData() {
		return (T) positionData;
	}
}
