/*
 * SQLiteOpenHelper used by the friend, request and recent-game stores, where the database file
 * name decides by its suffix which table onCreate makes. onCreate runs only when the file is first
 * created, so a name that matches no suffix opens a database with no table.
 */
package com.ct108.tcysdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 好友、好友申请、最近游戏数据库，按文件名建表
 */
public class DataBaseOpenHelper extends SQLiteOpenHelper {

	/**
	 * Kept so that onCreate, which SQLiteOpenHelper calls later, can choose the table by file
	 * name.
	 */
	private String name;

	public DataBaseOpenHelper(Context context, String name, int version) {
		super(context, name, null, version);
		this.name = name;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The suffix checks are independent ifs. "_friendlist.db" and "_invitelist.db" match
		// per-user file names, while "recentlyinfo.db" matches the one shared file.
		if (name.endsWith("_friendlist.db")) {
			db.execSQL("CREATE TABLE IF NOT EXISTS friendlist(FriendId varchar,FriendName varchar,Remark varchar"
					+ ",PortraitUrl varchar,PortraitStatus integer,Sex integer,State integer,OnAppName varchar"
					+ ",GameCode varchar,Source varchar,SourceName varchar,FromAppId varchar,FromAppName varchar"
					+ ",AddState integer,isDeleted integer)");
		}
		if (name.endsWith("_invitelist.db")) {
			db.execSQL("CREATE TABLE IF NOT EXISTS invitelist(FriendId varchar,FriendName varchar,PortraitUrl varchar"
					+ ",PortraitStatus integer,Sex integer,State varchar,InviteInfo varchar,Source varchar"
					+ ",SourceName varchar,FromAppId varchar,FromAppName varchar,ExtInfo varchar,CreateTime varchar"
					+ ",TimeSpan varchar,isRead integer)");
		}
		if (name.endsWith("recentlyinfo.db")) {
			db.execSQL("CREATE TABLE IF NOT EXISTS recentlyinfo(userid integer,GID integer,Gcode varchar,GName varchar"
					+ ",Win integer,Loss integer,Standoff integer,Lname varchar,Score integer,Deposit integer"
					+ ",GType integer,TreasureLevel varchar,timespan long)");
		}
	}

	/**
	 * Upgrade does nothing, so raising the version an operator passes keeps the existing tables as
	 * they are and does not rerun onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
