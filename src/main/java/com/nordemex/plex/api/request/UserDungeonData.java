/*
 * Carries one dungeon run's result in a request: a token plus wave, turn, maximum and total
 * damage, and the unit id, as ints.
 */
package com.nordemex.plex.api.request;

import java.io.Serializable;

public class UserDungeonData implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** token */
	public String token;
	/** wave */
	public int wave;
	/** turn */
	public int turn;
	/** maxDamage */
	public int maxDamage;
	/** totalDamage */
	public int totalDamage;
	/** unitId */
	public int unitId;

}
