package com.ct108.sdk.usercenter;

import android.util.Log;

import com.ct108.sdk.usercnter.UserSdkCallback;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;

import standin.Settings;

/**
 * Stand-in for the platform's sign-in (Ct108UserSdk): each sign-in (automatic, silent or through
 * the login dialog) signs in the identity of stubs/settings.properties, as the data centre holds
 * it; the account screens are a plain stand-in that only notes and logs the screen asked for;
 * whether the account's information is complete is the setting user.account.completed.
 */
public class Ct108UserSdk {
	/** The listener handed to init. */
	public static UserSdkCallback callback;
	/** The last call that reached the stand-in. */
	public static String lastCall;

	public static void init(UserSdkCallback userSdkCallback) {
		callback = userSdkCallback;
	}

	public static void AutoLogin(String gameId, String extInfo) {
		signIn("AutoLogin", gameId);
	}

	public static void ShowLoginDialog(String gameId, String extInfo) {
		signIn("ShowLoginDialog", gameId);
	}

	public static void silentLogin(String gameId, String extInfo) {
		signIn("silentLogin", gameId);
	}

	private static void signIn(String call, String gameId) {
		UserData.getInstance().userId = UserDataCenter.getInstance().getUserID();
		UserData.getInstance().userName = UserDataCenter.getInstance().getUserName();
		show(call + " " + gameId);
	}

	public static void ShowUserCenter() {
		show("ShowUserCenter");
	}

	public static void ShowModifyNameDialog() {
		show("ShowModifyNameDialog");
	}

	public static void ShowModifyPasswordDialog() {
		show("ShowModifyPasswordDialog");
	}

	public static void ShowBindUnbindPhoneDialog() {
		show("ShowBindUnbindPhoneDialog");
	}

	public static void ShowUnbindPhoneDialog() {
		show("ShowUnbindPhoneDialog");
	}

	public static void ShowModifySexDialog() {
		show("ShowModifySexDialog");
	}

	public static void ShowOpenMobileLoginDialog() {
		show("ShowOpenMobileLoginDialog");
	}

	public static void ShowModifyMobileLoginDialog() {
		show("ShowModifyMobileLoginDialog");
	}

	public static void ShowVerifyHadBindDialog() {
		show("ShowVerifyHadBindDialog");
	}

	public static boolean isAccountInfoCompleted() {
		return Settings.getBoolean("user.account.completed", true);
	}

	public static void completeAccountInfo() {
		show("completeAccountInfo");
	}

	private static void show(String call) {
		Log.d("Ct108UserSdk", call);
		lastCall = call;
	}
}
