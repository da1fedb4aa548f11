package com.ct108.plugin;

import android.util.Log;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Stand-in for the plugin framework's TcyListenerWrapper, which hands a plugin's results on to the
 * game: it keeps and prints them.
 */
public class TcyListenerWrapper {
	private static final TcyListenerWrapper instance = new TcyListenerWrapper();

	/** One result a plugin reported. */
	public static class Result {
		public final int code;
		public final String msg;
		public final Hashtable<String, String> info;

		Result(int code, String msg, Hashtable<String, String> info) {
			this.code = code;
			this.msg = msg;
			this.info = info;
		}
	}

	/** The results reported so far, oldest first. */
	public final List<Result> results = new ArrayList<Result>();

	public static TcyListenerWrapper getInstance() {
		return instance;
	}

	public synchronized void onCallback(int code, String msg, Hashtable<String, String> info) {
		Log.d("TcyListenerWrapper", "onCallback " + code + " " + msg + " " + info);
		results.add(new Result(code, msg, info));
	}
}
