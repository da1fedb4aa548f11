package org.cocos2dx.plugin;

import android.content.Intent;

/**
 * Stand-in for the cocos2d-x plugin framework's PluginListener (the game's host program, not this
 * project): what a plugin hears of the game Activity's lifecycle through PluginWrapper.
 */
public interface PluginListener {
	void onResume();

	void onPause();

	void onDestroy();

	boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
