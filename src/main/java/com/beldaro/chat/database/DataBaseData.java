/*
 * Shared database file names, schema versions and table names. DataBaseOpenHelper.onCreate picks
 * which tables to create by finding these file names inside the helper's name.
 */
package com.beldaro.chat.database;

public class DataBaseData {
	public static final String DATABASE_NAME_FIRSTMESSAGE = "firstmessage.db";
	public static final String DATABASE_NAME_ADMINMESSAGE = "adminmessages.db";
	public static final int DATABASE_VERSION_FIRSTMESSAGE = 5;
	public static final int DATABASE_VERSION_ADMINMESSAGE = 5;
	public static final String TABLE_NAME_FIRSTMESSAGE = "firstmessage";
	public static final String TABLE_NAME_ADMINMESSAGE = "adminmessages";
}
