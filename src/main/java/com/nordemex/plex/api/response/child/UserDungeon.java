/*
 * One entry of a dungeon listing: a user's id and name with wave, unit, gem, turn and damage
 * figures. All of them are kept as Strings, so any numeric use needs parsing.
 */
package com.nordemex.plex.api.response.child;

import java.io.Serializable;

public class UserDungeon implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** user_id */
	public String user_id;
	/** name */
	public String name;
	/** wave */
	public String wave;
	/** unit_id */
	public String unit_id;
	/** gem */
	public String gem;
	/** turn */
	public String turn;
	/** max_damage */
	public String max_damage;
	/** total_damage */
	public String total_damage;

}
