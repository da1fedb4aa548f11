package com.ct108.sdk.common;

import standin.Settings;

/**
 * Stand-in for the platform's ConfigReader: whether music is on is the setting music.enabled of
 * stubs/settings.properties (nonzero on).
 */
public class ConfigReader {
	private static final ConfigReader instance = new ConfigReader();

	public static ConfigReader getInstance() {
		return instance;
	}

	public int isMusicEnabled() {
		return Settings.getInt("music.enabled", 1);
	}
}
