package com.nordemex.plex.api.response;

import java.io.Serializable;

/**
 * レスポンス基底: the status every answer carries ("NG" means failure).
 */
public class BaseResponse implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** status */
	public String status;

}
