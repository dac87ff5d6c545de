// Stand-in for SQLCipher's net.sqlcipher.Cursor (android-database-sqlcipher). There is no encryption
// here: it only wraps the android.database.Cursor that android.database.sqlite returns.
package net.sqlcipher;

import android.database.CursorWrapper;

/**
 * Cursor returned by SQLiteDatabase.rawQuery.
 */
public class Cursor extends CursorWrapper {

	/**
	 * コンストラクタ
	 *
	 * @param cursor android cursor
	 */
	public Cursor(android.database.Cursor cursor) {
		super(cursor);
	}
}
