/*
 * Keeps at most one non-cancelable progress dialog in a static field: on() replaces any dialog
 * already shown, and off() dismisses it and forgets it.
 */
package com.nordemex.plex.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 通信中のくるくる表示
 */
public class ProgressUtil {

	/** 表示中のダイアログ */
	private static ProgressDialog progressDialog;

	/**
	 * 表示（表示中のActivity）
	 */
	public static void on() {
		on(Global.baseActivity);
	}

	/**
	 * 表示
	 */
	public static void on(Activity activity) {
		// Dismisses the earlier dialog first, so that none is left on screen without a reference.
		off();
		progressDialog = new ProgressDialog(activity);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * 非表示
	 */
	public static void off() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}
}
