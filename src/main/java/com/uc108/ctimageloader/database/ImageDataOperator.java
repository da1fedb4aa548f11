/*
 * Keeps image records in one SQLite table keyed by user id and format. As a result, query returns
 * at most one row for a pair, addImageData overwrites any row with the same pair, and delete
 * removes every format of one user. The helper opens the database on first use and creates the
 * table when the database is created; schema version 1 has no upgrade step.
 */
package com.uc108.ctimageloader.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.uc108.ctimageloader.data.ImageData;

import java.util.ArrayList;

/**
 * 用户图片记录数据库: one record per user and format, in "ctimageloader.db"; a new record for the
 * same user and format replaces the old one.
 */
public class ImageDataOperator {
    private final SQLiteOpenHelper dbOpenHelper;

    public ImageDataOperator(Context context) {
        dbOpenHelper = new SQLiteOpenHelper(context, "ctimageloader.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The composite primary key is what makes CONFLICT_REPLACE in addImageData replace
                // a row rather than add a second one.
                db.execSQL("CREATE TABLE IF NOT EXISTS imagedata (userid TEXT, format TEXT, url TEXT, path TEXT, PRIMARY KEY (userid, format))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public ArrayList<ImageData> query(String userid, String format) {
        ArrayList<ImageData> list = new ArrayList<ImageData>();
        // Passing null for the columns selects all of them; the user id and format are bound
        // through the ? placeholders, not pasted into the SQL.
        Cursor c = dbOpenHelper.getReadableDatabase().query("imagedata", null, "userid = ? AND format = ?",
                new String[]{userid, format}, null, null, null);
        while (c.moveToNext()) {
            ImageData data = new ImageData();
            data.userid = c.getString(c.getColumnIndex("userid"));
            data.format = c.getString(c.getColumnIndex("format"));
            data.url = c.getString(c.getColumnIndex("url"));
            data.path = c.getString(c.getColumnIndex("path"));
            list.add(data);
        }
        c.close();
        return list;
    }

    public void addImageData(ImageData data) {
        ContentValues cv = new ContentValues();
        cv.put("userid", data.userid);
        cv.put("format", data.format);
        cv.put("url", data.url);
        cv.put("path", data.path);
        // On a clash of userid and format, CONFLICT_REPLACE removes the old row and inserts this
        // one, so url and path always reflect the latest load.
        dbOpenHelper.getWritableDatabase().insertWithOnConflict("imagedata", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(String userid) {
        // Matches on userid alone, so the records for every format of that user go at once.
        dbOpenHelper.getWritableDatabase().delete("imagedata", "userid = ?", new String[]{userid});
    }
}
