package com.nordemex.plex.api.response;

import java.io.Serializable;

/**
 * バージョン取得のレスポンス. Both values are numbers held as Strings.
 */
public class VersionGetResponse extends BaseResponse implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/**
	 * レスポンス
	 */
	public VersionGetResult result;

	/**
	 * Non-static inner class, like the other results.
	 */
	public class VersionGetResult implements Serializable {

		/** serialVersionUID */
		private static final long serialVersionUID = 1L;

		/** app_android: the newest app version */
		public String app_android;
		/** master: the master data version */
		public String master;
	}
}
