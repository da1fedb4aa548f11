package com.uc108.mobile.library.mcagent;

import standin.Settings;

/**
 * Stand-in for the game's natives (BusinessUtils, in the game's own code): whether the game
 * supports the friend SDK, its debug mode, the recommend-info path and what the game shares, all
 * from stubs/settings.properties.
 */
public class BusinessUtils {
	public static boolean nativeIsSupportTcyFriendSDK() {
		return Settings.getBoolean("game.friend.sdk", true);
	}

	public static boolean nativeIsTcyFriendSDKDebugMode() {
		return Settings.getBoolean("debug", false);
	}

	public static String getRecommendInfoPath() {
		return Settings.get("game.recommend.info.path", "");
	}

	public static String nativeGetSharedTitle() {
		return Settings.get("game.share.title", "");
	}

	public static String nativeGetSharedUrl() {
		return Settings.get("game.share.url", "");
	}

	public static String nativeGetSharedContent() {
		return Settings.get("game.share.content", "");
	}

	public static String nativeGetSharedGameName() {
		return Settings.get("game.share.game.name", "");
	}
}
