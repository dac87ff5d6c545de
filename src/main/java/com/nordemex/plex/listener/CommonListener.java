package com.nordemex.plex.listener;

/**
 * 汎用コールバック
 */
public interface CommonListener {

	/**
	 * コールバック
	 */
	void callback(Object... obj);
}
