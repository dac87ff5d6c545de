/*
 * Lists the column names of owned units: level, experience, status, growth, two equipment slots,
 * skill level and counts.
 */
package com.nordemex.plex.schema;

public interface TUnitSchema {
	/**
	 * The nine GLOW_ columns pair with the status columns HP through CRT.
	 */
	String[] COLUM_LIST = {"UNIT_ID", "LV", "EXP", "SP", "HP", "AP", "P_ATK", "M_ATK", "P_DEF", "M_DEF", "HIT", "AVD", "CRT", "GLOW_HP", "GLOW_AP", "GLOW_P_ATK", "GLOW_M_ATK", "GLOW_P_DEF", "GLOW_M_DEF", "GLOW_HIT", "GLOW_AVD", "GLOW_CRT", "EQUIP_ID1", "EQUIP_ID2", "A_SKILL_LV", "LIMIT_CNT", "ENEMY_CNT"};
}
