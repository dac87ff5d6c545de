// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteOpenHelper (android-database-sqlcipher).
// It hands on to android.database.sqlite.SQLiteOpenHelper; the key is accepted and not used.
package net.sqlcipher.database;

import android.content.Context;

/**
 * Opens, creates and upgrades the database.
 */
public abstract class SQLiteOpenHelper {

	private final android.database.sqlite.SQLiteOpenHelper helper;
	private SQLiteDatabase database;

	/**
	 * コンストラクタ
	 *
	 * @param context
	 * @param name database file name
	 * @param factory not used
	 * @param version schema version
	 */
	public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		helper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
			@Override
			public void onCreate(android.database.sqlite.SQLiteDatabase db) {
				SQLiteOpenHelper.this.onCreate(wrap(db));
			}

			@Override
			public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
				SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
			}
		};
	}

	/**
	 * 作成時
	 */
	public abstract void onCreate(SQLiteDatabase db);

	/**
	 * バージョンアップ時
	 */
	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	/**
	 * 書込用DB取得
	 *
	 * @param password accepted and not used
	 */
	public synchronized SQLiteDatabase getWritableDatabase(String password) {
		return wrap(helper.getWritableDatabase());
	}

	/**
	 * 読込用DB取得
	 *
	 * @param password accepted and not used
	 */
	public synchronized SQLiteDatabase getReadableDatabase(String password) {
		return wrap(helper.getReadableDatabase());
	}

	/**
	 * DBを閉じる (the next get opens it again)
	 */
	public synchronized void close() {
		helper.close();
		database = null;
	}

	/**
	 * One handle per open android database, so every caller shares the same one.
	 */
	private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
		if (database == null || database.getDatabase() != db) {
			database = new SQLiteDatabase(db);
		}
		return database;
	}
}
