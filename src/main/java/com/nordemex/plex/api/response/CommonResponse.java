package com.nordemex.plex.api.response;

import java.io.Serializable;

/**
 * 汎用レスポンス: only the status is read.
 */
public class CommonResponse extends BaseResponse implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

}
