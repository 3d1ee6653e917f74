/*
 * Opens the app's SQLite file appbible.db at schema version 1 and creates the download and
 * installed-app tables when the database is first created.
 */
package com.veldania.appbible.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 建立下载信息表download_info与已安装应用表installed_info
 */
final class DatabaseHelper extends SQLiteOpenHelper {

	DatabaseHelper(Context context) {
		super(context, "appbible.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Neither table has a primary key or a unique constraint, so the same appId or packName
		// can be stored in several rows.
		db.execSQL("create table if not exists download_info(appId INTEGER, link TEXT, name TEXT,"
				+ " packName TEXT, operatorType INTEGER, downloadStatus INTEGER, total INTEGER,"
				+ " progress INTEGER, localPath TEXT, verName TEXT, verCode INTEGER, size TEXT,"
				+ " logoPath TEXT, addTime INTEGER)");
		db.execSQL("create table if not exists installed_info(packName TEXT, name TEXT,"
				+ " verName TEXT, verCode INTEGER, size TEXT, insd INTEGER, signature TEXT,"
				+ " appIcon BLOB)");
	}

	/**
	 * With the version fixed at 1 this is not reached. Raising the version while this stays empty
	 * leaves the existing tables as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
