package org.cocos2dx.plugin;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cocos2d-x plugin framework's PluginWrapper (the game's host program, not this
 * project): keeps the plugins' listeners, hands the game Activity's lifecycle on to them (the
 * Activity calls onResume, onPause, onActivityResult and onDestroy), and runs a plugin's work on
 * the main thread.
 */
public class PluginWrapper {
	private static final List<PluginListener> listeners = new ArrayList<PluginListener>();

	public static synchronized void addListener(PluginListener listener) {
		listeners.add(listener);
	}

	public static synchronized void removeListener(PluginListener listener) {
		listeners.remove(listener);
	}

	public static void runOnMainThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	// A listener may remove itself while it is told, so each is told from a copy of the list.
	private static synchronized List<PluginListener> listeners() {
		return new ArrayList<PluginListener>(listeners);
	}

	public static void onResume() {
		for (PluginListener listener : listeners()) {
			listener.onResume();
		}
	}

	public static void onPause() {
		for (PluginListener listener : listeners()) {
			listener.onPause();
		}
	}

	public static void onDestroy() {
		for (PluginListener listener : listeners()) {
			listener.onDestroy();
		}
	}

	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean handled = false;
		for (PluginListener listener : listeners()) {
			handled |= listener.onActivityResult(requestCode, resultCode, data);
		}
		return handled;
	}
}
