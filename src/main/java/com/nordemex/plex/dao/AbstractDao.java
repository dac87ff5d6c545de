package com.nordemex.plex.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.nordemex.plex.helper.DBConnection;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * DAO基底クラス. The subclasses set con in their constructors. Every method takes the caller's
 * database first: null opens one from con, and a write then runs in its own transaction; a given
 * database joins whatever transaction the caller holds.
 */
public abstract class AbstractDao {

	/** DBパスワード */
	protected static final String DB_KEY = "YOUR_DB_PASSWORD";

	/** DB接続 */
	protected DBConnection con;

	/**
	 * 検索
	 *
	 * @param db
	 * @param sql
	 * @param args values of the ? in sql
	 * @return cursor
	 */
	protected Cursor query(SQLiteDatabase db, String sql, String[] args) {
		if (null == db) {
			return con.getReadableDatabase(DB_KEY).rawQuery(sql, args);
		}
		return db.rawQuery(sql, args);
	}

	/**
	 * 登録 (throws on a constraint failure)
	 */
	protected void insertRow(SQLiteDatabase db, String table, ContentValues val) {
		if (null == db) {
			db = con.getWritableDatabase(DB_KEY);
			db.beginTransaction();
			try {
				db.insertOrThrow(table, null, val);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} else {
			db.insertOrThrow(table, null, val);
		}
	}

	/**
	 * 更新
	 */
	protected void updateRow(SQLiteDatabase db, String table, ContentValues val, String where, String[] args) {
		if (null == db) {
			db = con.getWritableDatabase(DB_KEY);
			db.beginTransaction();
			try {
				db.update(table, val, where, args);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} else {
			db.update(table, val, where, args);
		}
	}

	/**
	 * 削除
	 */
	protected void deleteRow(SQLiteDatabase db, String table, String where, String[] args) {
		if (null == db) {
			db = con.getWritableDatabase(DB_KEY);
			db.beginTransaction();
			try {
				db.delete(table, where, args);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} else {
			db.delete(table, where, args);
		}
	}

	/**
	 * 数値列取得 (NULL reads as 0)
	 */
	protected static int getInt(Cursor cs, String column) {
		return cs.getInt(cs.getColumnIndex(column));
	}

	/**
	 * 文字列列取得
	 */
	protected static String getString(Cursor cs, String column) {
		return cs.getString(cs.getColumnIndex(column));
	}

	/**
	 * Select list of a join: every column of list as alias.COLUMN AS alias_COLUMN, joined by
	 * commas, so that getColumnIndex can tell the tables apart.
	 *
	 * @param alias table alias
	 * @param list column names
	 * @return select list
	 */
	protected static String columns(String alias, String[] list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(alias).append(".").append(list[i]).append(" AS ").append(alias).append("_").append(list[i]);
		}
		return sb.toString();
	}

	/**
	 * IN句のプレースホルダとその値 ("?,?,?"; empty for an empty list)
	 *
	 * @param ids values
	 * @param args filled with the values as strings
	 * @return placeholders
	 */
	protected static String placeholders(List<Integer> ids, List<String> args) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ids.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("?");
			args.add(String.valueOf(ids.get(i)));
		}
		return sb.toString();
	}
}
