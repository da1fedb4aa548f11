/*
 * Keeps friend requests in a per-user SQLite file through DataBaseOpenHelper. addInviteFriendData
 * and delete hand their database work to SingleThreadExecutor as Runnables, while
 * getAllInviteFriendData queries directly on the caller's thread. Database errors are caught and
 * printed, never thrown to the caller.
 */
package com.ct108.tcysdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.tools.LogTcy;
import com.beldaro.tools.SingleThreadExecutor;

import java.util.ArrayList;

/**
 * 好友申请数据库，每个用户一个文件，例如"1001_invitelist.db"，每个FriendId一行
 */
public class InvitelistOperator {

	/**
	 * Stays null if the constructor failed. Later calls then throw NullPointerException, which
	 * each method's catch block prints.
	 */
	private DataBaseOpenHelper dbOpenHelper = null;

	/**
	 * The file is chosen from the user id at construction time, so an operator created before a
	 * user switch keeps using the earlier user's file. Any exception here, for example from
	 * missing user info, is printed and leaves dbOpenHelper null.
	 */
	public InvitelistOperator(Context context) {
		try {
			dbOpenHelper = new DataBaseOpenHelper(context, GlobalData.getInstance().getUserBasicInfo().getUserID() + "_invitelist.db", 5);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新或是插入申请数据
	 */
	public void addInviteFriendData(final InviteFriendData data) {
		// The fields are copied into ContentValues inside the task, so whatever data holds when
		// the task runs is what gets stored.
		SingleThreadExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				ContentValues cv = new ContentValues();
				cv.put("FriendId", data.FriendId);
				cv.put("FriendName", data.FriendName);
				cv.put("PortraitUrl", data.PortraitUrl);
				cv.put("PortraitStatus", data.PortraitStatus);
				cv.put("Sex", data.Sex);
				cv.put("State", data.State);
				cv.put("InviteInfo", data.InviteInfo);
				cv.put("Source", data.Source);
				cv.put("SourceName", data.SourceName);
				cv.put("FromAppId", data.FromAppId);
				cv.put("FromAppName", data.FromAppName);
				cv.put("ExtInfo", data.ExtInfo);
				cv.put("CreateTime", data.CreateTime);
				cv.put("TimeSpan", data.TimeSpan);
				cv.put("isRead", data.isRead);
				try {
					SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
					// Works as an upsert: all rows with this FriendId are updated first, and a row
					// is inserted only when none changed. While rows are added only here, this
					// keeps at most one row per FriendId.
					if (db.update("invitelist", cv, "FriendId=?", new String[] { data.FriendId }) == 0) {
						db.insert("invitelist", null, cv);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取所有申请数据，最新的在前
	 * 
	 * @return 数据列表，没有数据或出错时为null
	 */
	public ArrayList<InviteFriendData> getAllInviteFriendData() {
		ArrayList<InviteFriendData> list = null;
		try {
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			Cursor c = db.query("invitelist", null, null, null, null, null, null);
			// An empty table returns null rather than an empty list, so callers must check for
			// null.
			if (!c.moveToFirst()) {
				c.close();
				return null;
			}
			list = new ArrayList<InviteFriendData>();
			do {
				InviteFriendData data = new InviteFriendData();
				data.FriendId = c.getString(c.getColumnIndex("FriendId"));
				data.FriendName = c.getString(c.getColumnIndex("FriendName"));
				data.PortraitUrl = c.getString(c.getColumnIndex("PortraitUrl"));
				data.PortraitStatus = c.getInt(c.getColumnIndex("PortraitStatus"));
				data.Sex = c.getInt(c.getColumnIndex("Sex"));
				data.State = c.getString(c.getColumnIndex("State"));
				data.InviteInfo = c.getString(c.getColumnIndex("InviteInfo"));
				data.Source = c.getString(c.getColumnIndex("Source"));
				data.SourceName = c.getString(c.getColumnIndex("SourceName"));
				data.FromAppId = c.getString(c.getColumnIndex("FromAppId"));
				data.FromAppName = c.getString(c.getColumnIndex("FromAppName"));
				data.ExtInfo = c.getString(c.getColumnIndex("ExtInfo"));
				data.CreateTime = c.getString(c.getColumnIndex("CreateTime"));
				data.TimeSpan = c.getString(c.getColumnIndex("TimeSpan"));
				data.isRead = c.getInt(c.getColumnIndex("isRead"));
				// Adding at index 0 reverses cursor order: rows read as A, B, C give [C, B, A].
				// The query sets no ORDER BY, and an update keeps a row in its place, so first
				// means the row SQLite returns last, not the one most recently updated.
				list.add(0, data);
			} while (c.moveToNext());
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
			// A failure partway through discards rows already read, so callers see null just as
			// for an empty table.
			list = null;
		}
		return list;
	}

	/**
	 * Queues removal of every row with this FriendId. The log line is written even when no row
	 * matched.
	 */
	public void delete(final String friendid) {
		SingleThreadExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				try {
					SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
					db.delete("invitelist", "FriendId=?", new String[] { friendid });
					LogTcy.LogD("invite deleted : friendid = " + friendid);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Closes the helper's open database. A later get...Database call on the same helper opens it
	 * again.
	 */
	public void closeDB() {
		try {
			dbOpenHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
