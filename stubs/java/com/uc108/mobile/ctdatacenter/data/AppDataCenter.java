package com.uc108.mobile.ctdatacenter.data;

import standin.Settings;

/**
 * Stand-in for the platform's data centre (AppDataCenter), which the platform's sign-in fills in
 * the real product: the app ids and the debug flag come from stubs/settings.properties.
 */
public class AppDataCenter {
	private static final AppDataCenter instance = new AppDataCenter();

	public static AppDataCenter getInstance() {
		return instance;
	}

	public String getAppID() {
		return Settings.get("app.id", null);
	}

	public String getGameAppID() {
		return Settings.get("game.app.id", null);
	}

	public boolean isDebug() {
		return Settings.getBoolean("debug", false);
	}
}
