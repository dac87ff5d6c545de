/*
 * Shows a short toast via Global.baseActivity's application context, so callers need no Context.
 */
package com.nordemex.plex.util;

import android.widget.Toast;

/**
 * トースト表示
 */
public class ToastUtil {

	/**
	 * 表示中のActivityでトーストを出す
	 */
	public static void showToast(String msg) {
		Toast.makeText(Global.baseActivity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
