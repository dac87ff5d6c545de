package com.nordemex.plex.api.response;

import com.nordemex.plex.api.response.child.Mail;

import java.io.Serializable;
import java.util.List;

/**
 * ユーザ更新のレスポンス. A new user gets user_id, token and code; a sync gets the new mails
 * and sync_date (yyyyMMddHHmmss).
 */
public class UserUpdateResponse extends BaseResponse implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/**
	 * レスポンス
	 */
	public UserUpdateResult result;

	/**
	 * Non-static inner class, like the other results.
	 */
	public class UserUpdateResult implements Serializable {

		/** serialVersionUID */
		private static final long serialVersionUID = 1L;

		/** user_id */
		public String user_id;
		/** token */
		public String token;
		/** code */
		public String code;
		/** mail */
		public List<Mail> mail;
		/** sync_date */
		public String sync_date;
	}
}
