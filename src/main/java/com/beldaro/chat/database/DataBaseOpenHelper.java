/*
 * Opens chat SQLite databases and creates their tables when a database file is first created. The
 * constructor's file name decides the schema: a name containing adminmessages.db gets the
 * adminmessages table, and one containing firstmessage.db gets the firstmessage table. The
 * creation statements use IF NOT EXISTS, and their errors are printed rather than thrown.
 */
package com.beldaro.chat.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataBaseOpenHelper extends SQLiteOpenHelper {
	
	/**
	 * Kept only so that onCreate can tell which tables to create.
	 */
	private String name;

	public DataBaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory cf,
			int version) {
		super(context, name, cf, version);

		this.name = name;
	}

	public DataBaseOpenHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		try {
			// Both checks run, so a name containing both file names gets both tables, and a name
			// containing neither gets none.
			if (name.contains(DataBaseData.DATABASE_NAME_ADMINMESSAGE)) {
				execAdminMessagesSQL(db, DataBaseData.TABLE_NAME_ADMINMESSAGE);
			}
			if (name.contains(DataBaseData.DATABASE_NAME_FIRSTMESSAGE)) {
				execFirstMessagesSQL(db, DataBaseData.TABLE_NAME_FIRSTMESSAGE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void execAdminMessagesSQL(SQLiteDatabase db,
			String tablename) {
		Log.d("TCYSDK", "create table adminMessage");
		try {
			// There is no primary or unique key, so duplicate message ids are prevented only by
			// callers checking first.
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ tablename
					+ "(AdminMessageID varchar,AdminMessageContent varchar,AdminMessageFrom varchar"
					+ ",AdminMessageTo varchar,AdminMessageTime long,AdminMessageBody varchar,TypeID integer,isRead integer)");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void execFirstMessagesSQL(SQLiteDatabase db,
			String tablename) {
		Log.d("TCYSDK", "create table firstMessage");
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ tablename
					+ "(MessageID varchar,MessageContent varchar,OtherUserID varchar,GroupID varchar,MessageTime long,MessageBody varchar,MessageBodyType varchar,MessageSendState varchar,TypeID integer,isRead integer,IsListened integer,Direct integer,ConversationType integer,NoReadNum integer)");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empty, so raising a version number leaves existing tables unchanged. Only newly created
	 * files get the statements above.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
