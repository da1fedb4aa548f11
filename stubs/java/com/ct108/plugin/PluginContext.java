package com.ct108.plugin;

import standin.Settings;

/**
 * Stand-in for the plugin framework's context of a plugin (PluginProtocol.pluginContext): the
 * game's id (game.app.id) and the extra information for sign-in (plugin.ext.info), from
 * stubs/settings.properties.
 */
public class PluginContext {

	public String getGameId() {
		return Settings.get("game.app.id", "");
	}

	public String getExtInfo() {
		return Settings.get("plugin.ext.info", "");
	}
}
