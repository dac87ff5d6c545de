/*
 * Tells whether a table exists by counting its sqlite_master entries. The query runs on the
 * caller's database or, given null, on a readable one from the shared connection.
 */
package com.nordemex.plex.dao;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.plex.helper.DBConnection;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * テーブルに依存しない問い合わせ.
 */
public class CommonDao extends AbstractDao {

	/**
	 * コンストラクタ
	 *
	 * @param context
	 */
	public CommonDao(Context context) {
		if (null == super.con) {
			SQLiteDatabase.loadLibs(context);
			super.con = DBConnection.getInstance(context);
		}
	}

	/**
	 * テーブル存在チェック
	 *
	 * @param db
	 * @param tableName
	 * @return true when the table exists
	 */
	public boolean existsTable(SQLiteDatabase db, String tableName) {
		String sql = "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?";
		String[] args = {tableName};

		Cursor cs = null;
		if (null == db) {
			cs = con.getReadableDatabase(DB_KEY).rawQuery(sql, args);
		} else {
			cs = db.rawQuery(sql, args);
		}

		boolean exists = false;
		if (cs.moveToFirst()) {
			// COUNT(*) yields one row even with no match, and any count of 1 or more means the
			// table exists.
			exists = cs.getInt(0) > 0;
		}
		cs.close();

		return exists;
	}
}
