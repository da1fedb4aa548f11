package com.ct108.plugin.callback;

/**
 * Stand-in for the plugin framework's LogoutCallback: the game's answer to the exit dialog.
 */
public interface LogoutCallback {
	void onConfirm();

	void onCancel();
}
