/*
 * Response body for a backup fetch. Its result holds one String per table name, from t_user
 * through the t_dungeon tables, so a whole backup arrives as seventeen strings.
 */
package com.nordemex.plex.api.response;

import java.io.Serializable;

public class BackupGetResponse extends BaseResponse implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/**
	 * レスポンス
	 */
	public BackupGetResult result;

	/**
	 * This is a non-static inner class, so creating an instance needs an enclosing
	 * BackupGetResponse. Any field that is never assigned stays null.
	 */
	public class BackupGetResult implements Serializable {

		/** serialVersionUID */
		private static final long serialVersionUID = 1L;

		/** t_user */
		public String t_user;
		/** t_stage */
		public String t_stage;
		/** t_equip */
		public String t_equip;
		/** t_party */
		public String t_party;
		/** t_plate */
		public String t_plate;
		/** t_tutorial */
		public String t_tutorial;
		/** t_unit */
		public String t_unit;
		/** t_unit_skill */
		public String t_unit_skill;
		/** t_world_shop */
		public String t_world_shop;
		/** t_achieve */
		public String t_achieve;
		/** t_mail */
		public String t_mail;
		/** t_dungeon */
		public String t_dungeon;
		/** t_dungeon_map */
		public String t_dungeon_map;
		/** t_dungeon_unit */
		public String t_dungeon_unit;
		/** t_dungeon_status */
		public String t_dungeon_status;
		/** t_dungeon_friend */
		public String t_dungeon_friend;
		/** t_dungeon_reward */
		public String t_dungeon_reward;

	}
}
