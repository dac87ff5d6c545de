/*
 * Response whose only added field, result, is a list of strings on top of BaseResponse.
 */
package com.nordemex.plex.api.response;

import java.io.Serializable;
import java.util.List;

public class UnitPickupResponse extends BaseResponse implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/**
	 * レスポンス
	 */
	public List<String> result;

}
