/*
 * SQLite store of FriendData rows in the table "friendlist" of a database file named after the
 * current user id, with rows looked up by FriendId. addFriendData, delete and deleteFriendDatabase
 * queue their work on the shared SingleThreadExecutor and return at once. getAllFriendData, query
 * and update run on the caller's thread. Every database error is caught and printed, so callers
 * see null or no change instead of an exception. The queued add task does an upsert: it queries by
 * id, inserts when no row exists and updates when the stored row differs.
 */
package com.ct108.tcysdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.tools.LogTcy;
import com.beldaro.tools.SingleThreadExecutor;

import java.util.ArrayList;

public class FriendlistOperator {

	/**
	 * Stays null when construction fails. Each later use then throws inside its own try block and
	 * is printed, so operations silently do nothing.
	 */
	private DataBaseOpenHelper dbOpenHelper = null;
	
	public FriendlistOperator(Context context){
		try {
			// One file per user, e.g. user 1024 uses "1024_friendlist.db".
			dbOpenHelper = new DataBaseOpenHelper(context, GlobalData.getInstance().getUserBasicInfo().getUserID() + "_friendlist.db", 5);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void addFriendData(final FriendData data) {
		updateFriendData(data);
	}
	/**
	 * 更新或是插入Friend数据
	 * 
	 * @param data
	 */
	private void updateFriendData(final FriendData data) {
		// The lookup and the write run in one queued task, so no other task on this executor can
		// run between them.
		SingleThreadExecutor.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				FriendData fdata = query(data.FriendId);
				if (fdata == null) {
					insert(data);
					
				}
				else if (!data.equals(fdata)) {
					update(data);
					
				}
			}
		});
		
	}

	/**
	 * 插入Friend数据
	 * 
	 * @param data
	 */
	private void insert(FriendData data) {
		ContentValues cv = new ContentValues();
		cv.put("PortraitUrl", data.PortraitUrl);
		cv.put("FriendId", data.FriendId);
		cv.put("FriendName", data.FriendName);
		cv.put("Remark", data.Remark);
		cv.put("FromAppId", data.FromAppId);
		cv.put("Sex", data.Sex);
		cv.put("OnAppName", data.OnAppName);
		cv.put("Source", data.Source);
		cv.put("SourceName", data.SourceName);
		cv.put("AddState", data.AddState);
		// Booleans stored here are read back by getFriendDataFormCursor, where 1 means true.
		cv.put("isDeleted", data.isDeleted);
		cv.put("PortraitStatus", data.PortraitStatus);
		cv.put("State", data.State);
		cv.put("FromAppName", data.FromAppName);
		cv.put("GameCode", data.GameCode);
		
		try {
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			if (db!=null)
				db.insert("friendlist", null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取所有Friend数据
	 * 
	 * @return 数据列表，没有数据或出错时为null
	 */
	public ArrayList<FriendData> getAllFriendData() {
		ArrayList<FriendData> list = null;
		try {
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			if (db == null) {
				LogTcy.LogD("friend query getAllFriendData db == null");
				return null;
			}
			Cursor c = db.query("friendlist", null, null, null, null, null,
					null);
			// An empty table gives null, not an empty list, so callers must treat null as having
			// no friends.
			if (!c.moveToFirst()) {
				c.close();
				return null;
			}

			list = new ArrayList<FriendData>();
			do {
				// Each row is put at index 0, so the list is the reverse of cursor order. For
				// example, rows r1, r2, r3 become [r3, r2, r1].
				list.add(0, getFriendDataFormCursor(c));

			} while (c.moveToNext());
			c.close();

		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * 查询Friend数据
	 * 
	 * @param friendid
	 * @return 查到的数据，没有或出错时为null
	 */
	public FriendData query(String friendid) {
		FriendData data = null;
		try {
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			if (db == null) {
				LogTcy.LogD("friend query db == null");
				return null;
			}
			Cursor c = db.query("friendlist", null, "FriendId=?",
					new String[] { friendid }, null, null, null);
			// If several rows share an id, only the first row the cursor returns is used.
			if (!c.moveToFirst()) {
				c.close();
				return null;
			}

			data = getFriendDataFormCursor(c);
			c.close();

		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	/**
	 * 更新Friend数据
	 * 
	 * @param data
	 */
	public void update(FriendData data) {

		ContentValues cv = new ContentValues();
		cv.put("PortraitUrl", data.PortraitUrl);
		cv.put("FriendId", data.FriendId);
		cv.put("FriendName", data.FriendName);
		cv.put("Remark", data.Remark);
		cv.put("FromAppId", data.FromAppId);
		cv.put("Sex", data.Sex);
		cv.put("OnAppName", data.OnAppName);
		cv.put("Source", data.Source);
		cv.put("SourceName", data.SourceName);
		cv.put("AddState", data.AddState);
		cv.put("isDeleted", data.isDeleted);
		cv.put("PortraitStatus", data.PortraitStatus);
		cv.put("State", data.State);
		cv.put("FromAppName", data.FromAppName);
		cv.put("GameCode", data.GameCode);
		

		try {
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			if (db == null) {
				LogTcy.LogD("friend update db == null");
				return;
			}
			// Every column is rewritten on rows whose FriendId matches. This runs synchronously,
			// not on the executor.
			db.update("friendlist", cv, "FriendId=?",
					new String[] { data.FriendId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * 根据id删除Friend数据
	 * 
	 * @param friendid
	 */
	public void delete(final String friendid) {
		// Queued on the executor after any addFriendData for the same id, so a write still queued
		// cannot bring the row back.
		SingleThreadExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				try {
					SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
					if (db == null) {
						LogTcy.LogD("friend delete db == null");
						return;
					}
					db.delete("friendlist", "FriendId=?", new String[] { friendid });
					LogTcy.LogD("friend deleted : friendid = " + friendid);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
		

	/**
	 * 删除数据库文件
	 * 
	 */
	public void deleteFriendDatabase() {
		SingleThreadExecutor.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				// The file name is built when the task runs, from the user id at that moment.
				Tcysdk.getInstance().getContext().deleteDatabase(GlobalData.getInstance().getUserBasicInfo().getUserID() + "_friendlist.db");
				LogTcy.LogD("friend deleted");
			}
		});
	}

	/**
	 * cursor转换为FriendData
	 * 
	 * @param c
	 * @return 当前行的FriendData
	 */
	private FriendData getFriendDataFormCursor(Cursor c) {
		FriendData data = new FriendData();
		
		// 1 maps to true and any other value to false. isDeleted below is read the same way.
		data.AddState = (c.getInt(c.getColumnIndex("AddState")) == 1) ? true : false;
		data.FriendId = c.getString(c.getColumnIndex("FriendId"));
		data.FriendName = c.getString(c.getColumnIndex("FriendName"));
		data.FromAppId = c.getString(c.getColumnIndex("FromAppId"));
		data.OnAppName = c.getString(c.getColumnIndex("OnAppName"));
		data.PortraitUrl = c.getString(c.getColumnIndex("PortraitUrl"));
		data.Remark = c.getString(c.getColumnIndex("Remark"));
		data.Sex = c.getInt(c.getColumnIndex("Sex"));
		data.Source = c.getString(c.getColumnIndex("Source"));
		data.SourceName = c.getString(c.getColumnIndex("SourceName"));
		data.isDeleted = (c.getInt(c.getColumnIndex("isDeleted")) == 1 ? true : false);
		data.PortraitStatus = c.getInt(c.getColumnIndex("PortraitStatus"));
		data.State = c.getInt(c.getColumnIndex("State"));
		data.FromAppName = c.getString(c.getColumnIndex("FromAppName"));
		data.GameCode = c.getString(c.getColumnIndex("GameCode"));

		return data;
	}
	
	

	public void closeDB() {
		try {
			// getWritableDatabase is called only to obtain the handle to close, and any failure is
			// printed.
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
