package com.nordemex.plex.api.response;

import java.io.Serializable;
import java.util.List;

/**
 * マスタデータSQLのレスポンス: one SQL statement a line, the last line "EOF".
 */
public class MasterGetResponse extends BaseResponse implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/**
	 * レスポンス
	 */
	public List<String> result;

}
