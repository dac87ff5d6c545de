package com.tenjin.android;

import android.content.Context;

/**
 * Stand-in for the Tenjin attribution SDK (not usable here): connect records nothing.
 */
public class TenjinSDK {

	/**
	 * インスタンス取得
	 */
	public static TenjinSDK getInstance(Context context, String apiKey) {
		return new TenjinSDK();
	}

	/**
	 * 接続 (何も記録しない)
	 */
	public void connect() {
	}
}
