package com.beldaro.tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One worker thread for the work that must run in order (database writes, posts).
 */
public class SingleThreadExecutor {

	private static ExecutorService instance;

	public static synchronized ExecutorService getInstance() {
		if (instance == null) {
			// One thread shared by database writes and posts, so a slow post delays the writes
			// queued after it.
			instance = Executors.newSingleThreadExecutor();
		}
		return instance;
	}
}
