/*
 * Wraps DBHelper with insert, query, count, delete and update calls keyed by table name. Write
 * methods open the database, act and close it. The query methods hand back an open Cursor that the
 * caller must close.
 */
package com.example.idol.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBManager {
	private DBHelper helper;

	public DBManager(Context context) {
		helper = new DBHelper(context);
	}

	public boolean insertTable(ContentValues values, String type) { // 插入记录，参数为内容和表名
		boolean result = false;
		SQLiteDatabase db = null;
		long new_id = -1;
		try {
			db = helper.getWritableDatabase();
			// insert returns -1 on failure, which the finally block turns into false.
			new_id = db.insert(type, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
			if (new_id != (-1)) {
				result = true;
			}
		}
		return result;
	}

	public Cursor queryTable(String type) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// Returns all rows and columns with no sort order; the database stays open for the
		// returned cursor.
		Cursor cursor = db.query(type, null, null, null, null, null, null);
		return cursor;
	}

	// 表中的记录数，用过的游标随即关闭
	public int getCount(String type) {
		Cursor cursor = queryTable(type);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	public Cursor queryTableById(String type, String whereClause,
			String[] whereArgs) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(type, null, whereClause, whereArgs, null,
				null, null);
		return cursor;
	}

	public boolean deleteTable(String whereClause, String[] whereArgs) {
		boolean result = false;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// The table is fixed to user_infoo; returns true only when at least one row matched.
			int num01 = db.delete("user_infoo", whereClause, whereArgs);
			if (num01 > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	public boolean clearTable(String type) {
		// 清除表单数据，参数表名
		SQLiteDatabase db = helper.getWritableDatabase();
		// A null where clause deletes every row; an already empty table returns false.
		int num = db.delete(type, null, null); // 返回为删除的条数；
		return num > 0;
	}

	// 更新表单内容，第一个参数为表名，第二个参数为需要更新的内容，第三个参数为条件值
	public void updateTable(String type, ContentValues values, 
			String wherecaluse) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Matches on the id column, so wherecaluse is an id value; of the tables DBHelper creates,
		// only user_infoo has one.
		db.update(type, values, "id=?",
				new String[] { wherecaluse });
		db.close();
	}

}
