package com.nordemex.plex.api.response.child;

import java.io.Serializable;

/**
 * システムメール. Every value is held as a String; absent ones stay null.
 */
public class Mail implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** id */
	public String id;
	/** title */
	public String title;
	/** comment */
	public String comment;
	/** coin */
	public String coin;
	/** gem */
	public String gem;
	/** buy_gem */
	public String buy_gem;
	/** unit_id */
	public String unit_id;
	/** equip_id */
	public String equip_id;
	/** skill_id */
	public String skill_id;
	/** skill_type */
	public String skill_type;
	/** skill_lv */
	public String skill_lv;
	/** item_type */
	public String item_type;
	/** is_skill_reset */
	public String is_skill_reset;
	/** sp */
	public String sp;

}
