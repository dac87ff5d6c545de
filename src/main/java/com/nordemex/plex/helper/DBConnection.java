package com.nordemex.plex.helper;

import android.content.Context;

import com.nordemex.plex.constant.Constant;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * DB接続. One helper per application. The tables come from the SQL that create_get.php returns,
 * so onCreate and onUpgrade do nothing.
 */
public class DBConnection extends SQLiteOpenHelper {

	/** DB名 */
	private static final String DATABASE_NAME = "plex.db";

	private static DBConnection instance;

	private final Context context;

	/**
	 * コンストラクタ
	 *
	 * @param context application context
	 */
	private DBConnection(Context context) {
		super(context, DATABASE_NAME, null, Constant.DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * インスタンス取得
	 *
	 * @param context
	 * @return DBConnection
	 */
	public static synchronized DBConnection getInstance(Context context) {
		// A new application (a new process, or a new test) gets its own helper.
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.context != appContext) {
			instance = new DBConnection(appContext);
		}
		return instance;
	}

	/**
	 * 作成時
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * バージョンアップ時
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
