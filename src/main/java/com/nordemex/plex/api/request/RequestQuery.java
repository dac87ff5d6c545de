/*
 * Holds request form name-value pairs; put with a null value removes the key and returns its old
 * value, so put never stores null.
 */
package com.nordemex.plex.api.request;

import java.util.HashMap;

/**
 * リクエストパラメータ (form name -> value).
 */
public class RequestQuery extends HashMap<String, String> {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** 値がnullのパラメータは送らない */
	@Override
	public String put(String key, String value) {
		return null == value ? remove(key) : super.put(key, value);
	}
}
