package com.ct108.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import standin.Settings;

/**
 * Stand-in for the plugin framework's TcyPluginWrapper: the switch from the start Activity to the
 * game's Activity (plugin.game.activity of stubs/settings.properties), and the top context, which
 * the host program hands in as its Activity comes to the front.
 */
public class TcyPluginWrapper {
	private static Context topContext;

	public static void SwitchToGameActivity(Activity context) {
		context.startActivity(new Intent().setClassName(context, Settings.get("plugin.game.activity", "")));
		context.finish();
	}

	public static Context getTopContext() {
		return topContext;
	}

	/** The host program's call: its Activity on top. */
	public static void setTopContext(Context context) {
		topContext = context;
	}
}
