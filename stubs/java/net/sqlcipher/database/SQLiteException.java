// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteException (android-database-sqlcipher).
// SQLiteDatabase.execSQL raises it in place of android.database.sqlite.SQLiteException.
package net.sqlcipher.database;

import android.database.SQLException;

/**
 * SQL error of the database.
 */
public class SQLiteException extends SQLException {

	private static final long serialVersionUID = 1L;

	/**
	 * コンストラクタ
	 *
	 * @param error message
	 */
	public SQLiteException(String error) {
		super(error);
	}
}
