package com.nordemex.plex.api.response.child;

import java.io.Serializable;

/**
 * 対戦ユニット: one unit of a fight entry. unit_data and debuff_data are Base64 of the Gson JSON
 * of UnitData and DebuffData. Every value is held as a String.
 */
public class FightUnit implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** fight_unit_id */
	public String fight_unit_id;
	/** fight_entry_id */
	public String fight_entry_id;
	/** user_id */
	public String user_id;
	/** unit_id */
	public String unit_id;
	/** unit_data */
	public String unit_data;
	/** debuff_data */
	public String debuff_data;

}
