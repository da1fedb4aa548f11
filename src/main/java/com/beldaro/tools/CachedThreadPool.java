package com.beldaro.tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A shared pool for work that may run in parallel (requests, housekeeping after login).
 */
public class CachedThreadPool {

	private static ExecutorService instance;

	/**
	 * Made on first use; synchronized so only one pool is ever created.
	 */
	public static synchronized ExecutorService getInstance() {
		if (instance == null) {
			instance = Executors.newCachedThreadPool();
		}
		return instance;
	}
}
