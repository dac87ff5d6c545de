/*
 * Typed get and set wrappers over one private SharedPreferences file named by PREFERENCE_NAME.
 * Each getter returns a fixed default when the key is missing, and each setter commits at once.
 */
package com.nordemex.plex.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * プリファレンスの読み書き
 */
public class PreferenceUtils {

	/** プリファレンス名 */
	private static final String PREFERENCE_NAME = "plex";

	/** プリファレンス取得 */
	private static SharedPreferences getPreferences(Context context) {
		// MODE_PRIVATE limits the file to this app.
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * boolean取得（なければfalse）
	 */
	public static boolean getBoolean(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}

	/**
	 * boolean保存
	 */
	public static void setBoolean(Context context, String key, boolean value) {
		// commit writes synchronously, so the caller blocks until the value is stored; its boolean
		// result is not read.
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * int取得（なければ0）
	 */
	public static int getInt(Context context, String key) {
		// The default 0 cannot be told apart from a stored 0.
		return getPreferences(context).getInt(key, 0);
	}

	/**
	 * int保存
	 */
	public static void setInt(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	/**
	 * long取得（なければ0）
	 */
	public static long getLong(Context context, String key) {
		return getPreferences(context).getLong(key, 0);
	}

	/**
	 * long保存
	 */
	public static void setLong(Context context, String key, long value) {
		getPreferences(context).edit().putLong(key, value).commit();
	}

	/**
	 * 文字列取得（なければnull）
	 */
	public static String getString(Context context, String key) {
		// A missing key gives null, so callers must check for null before use.
		return getPreferences(context).getString(key, null);
	}

	/**
	 * 文字列保存
	 */
	public static void setString(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}
}
