package com.ct108.sdk.usercenter;

/**
 * Stand-in for the platform sign-in's UserData: the user that Ct108UserSdk signed in (id 0 and
 * no name before a sign-in).
 */
public class UserData {
	private static final UserData instance = new UserData();
	int userId;
	String userName;

	public static UserData getInstance() {
		return instance;
	}

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	/** A test's own call: signed out again. */
	public void clear() {
		userId = 0;
		userName = null;
	}
}
