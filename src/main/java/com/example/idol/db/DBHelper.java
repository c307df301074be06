/*
 * Creates the local idol.db schema on first open: a user profile table and two address tables, all
 * with plain VARCHAR columns and no keys or constraints. The version stays at 1 and onUpgrade does
 * nothing, so a changed schema here only reaches devices that have no database yet.
 */
package com.example.idol.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * 创建数据库
	 * @param context
	 */
	public DBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	private static final String DB_NAME = "idol.db";
	private static final int VERSION = 1;

	@Override
	public void onCreate(SQLiteDatabase db) {
		//建用户信息表
		String sql = "CREATE TABLE user_infoo ("
				+ "bornDate VARCHAR(20),"
				+ "createTime VARCHAR(20),"
				+ "email VARCHAR(50),"
				+ "emailStatus VARCHAR(200),"
				+ "id VARCHAR(20),"
				+ "lastModifyTime VARCHAR(50),"
				+ "mobile VARCHAR(20),"
				+ "password VARCHAR(50)," 
				+ "realname VARCHAR(20)," 
				+ "sex VARCHAR(20)," 
				+ "username VARCHAR(20)" 
				+ ")";

		// The fragments read the id column of this table's first row as the current user.
		db.execSQL(sql);
		//建用户地点表
		sql =  "CREATE TABLE user_address ("
				+ "provicename VARCHAR(50),"
				+ "cityname VARCHAR(50),"
				+ "districtname VARCHAR(50),"
				+ "code VARCHAR(20)"
				+ ")";
		db.execSQL(sql);
		
		//建用户详细地址表
		sql =  "CREATE TABLE user_addresss ("
				+ "address VARCHAR(100),"
				+ "name VARCHAR(20),"
				+ "mobile VARCHAR(20),"
				+ "areacode VARCHAR(20)"
				+ ")";
		db.execSQL(sql);
		
		
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
