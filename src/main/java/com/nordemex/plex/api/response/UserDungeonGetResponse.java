/*
 * Response for dungeon standings. Its result holds gem, wave and rank, their last_ counterparts
 * and last_term, all as Strings, plus a list of UserDungeon entries.
 */
package com.nordemex.plex.api.response;

import com.nordemex.plex.api.response.child.UserDungeon;

import java.io.Serializable;
import java.util.List;

public class UserDungeonGetResponse extends BaseResponse implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/**
	 * レスポンス
	 */
	public UserDungeonGetResult result;

	/**
	 * This is a non-static inner class, so each instance is tied to an enclosing
	 * UserDungeonGetResponse.
	 */
	public class UserDungeonGetResult implements Serializable {

		/** serialVersionUID */
		private static final long serialVersionUID = 1L;

		/** gem */
		public String gem;
		/** wave */
		public String wave;
		/** rank */
		public String rank;
		/** last_gem */
		public String last_gem;
		/** last_wave */
		public String last_wave;
		/** last_rank */
		public String last_rank;
		/** last_term */
		public String last_term;
		public List<UserDungeon> user_dungeon;
	}
}
