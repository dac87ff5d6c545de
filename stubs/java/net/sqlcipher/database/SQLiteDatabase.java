// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase (android-database-sqlcipher).
// Every call is handed on to android.database.sqlite.SQLiteDatabase; there is no encryption here,
// loadLibs does nothing and the key given to SQLiteOpenHelper is accepted and not used.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;

import net.sqlcipher.Cursor;

/**
 * Database handle.
 */
public class SQLiteDatabase {

	/**
	 * Cursor factory (always null here).
	 */
	public interface CursorFactory {
	}

	private final android.database.sqlite.SQLiteDatabase db;

	/**
	 * コンストラクタ
	 *
	 * @param db android database
	 */
	SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Android database this handle hands on to.
	 */
	android.database.sqlite.SQLiteDatabase getDatabase() {
		return db;
	}

	/**
	 * ネイティブライブラリ読込 (nothing to load here)
	 *
	 * @param context
	 */
	public static void loadLibs(Context context) {
	}

	/**
	 * SQL実行(結果あり)
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return new Cursor(db.rawQuery(sql, selectionArgs));
	}

	/**
	 * SQL実行(結果なし)
	 */
	public void execSQL(String sql) throws SQLiteException {
		try {
			db.execSQL(sql);
		} catch (android.database.sqlite.SQLiteException e) {
			throw new SQLiteException(e.getMessage());
		}
	}

	/**
	 * トランザクション開始
	 */
	public void beginTransaction() {
		db.beginTransaction();
	}

	/**
	 * トランザクション成功
	 */
	public void setTransactionSuccessful() {
		db.setTransactionSuccessful();
	}

	/**
	 * トランザクション終了
	 */
	public void endTransaction() {
		db.endTransaction();
	}

	/**
	 * 登録 (throws on failure)
	 */
	public long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
		return db.insertOrThrow(table, nullColumnHack, values);
	}

	/**
	 * 更新
	 */
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return db.update(table, values, whereClause, whereArgs);
	}

	/**
	 * 削除
	 */
	public int delete(String table, String whereClause, String[] whereArgs) {
		return db.delete(table, whereClause, whereArgs);
	}
}
