package com.nordemex.plex.api.response;

import java.io.Serializable;

/**
 * 共有登録のレスポンス: the text and url to share, at the top level.
 */
public class UserShareInsertResponse extends BaseResponse implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** text */
	public String text;
	/** url */
	public String url;

}
