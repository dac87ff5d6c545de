/*
 * A process-wide lock against double taps: on() claims it and returns false while it is held, and
 * off() releases it.
 */
package com.nordemex.plex.util;

/**
 * ボタンの二度押し防止
 */
public class ButtonUtil {

	/** 処理中 */
	private static boolean isLock = false;

	/**
	 * 押下開始（処理中ならfalse）
	 */
	public static synchronized boolean on() {
		if (isLock) {
			return false;
		}
		isLock = true;
		return true;
	}

	/**
	 * 押下終了
	 */
	public static synchronized void off() {
		isLock = false;
	}
}
