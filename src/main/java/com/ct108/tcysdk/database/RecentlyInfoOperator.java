/*
 * Opens the shared recent-games file at version 1 through DataBaseOpenHelper, which creates the
 * recentlyinfo table for that name; closeDB releases it.
 */
package com.ct108.tcysdk.database;

import android.content.Context;

/**
 * 最近玩过的游戏数据库"recentlyinfo.db"，每行带userid
 */
public class RecentlyInfoOperator {

	private DataBaseOpenHelper dbOpenHelper = null;

	public RecentlyInfoOperator(Context context) {
		dbOpenHelper = new DataBaseOpenHelper(context, "recentlyinfo.db", 1);
	}

	public void closeDB() {
		dbOpenHelper.close();
	}
}
