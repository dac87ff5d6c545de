/*
 * Lists the column names of unit master rows: identity, terrain flags, base status, resistances,
 * skill settings and growth.
 */
package com.nordemex.plex.schema;

public interface MUnitSchema {
	/**
	 * The nine UP_ columns pair with the base status columns HP through CRT, and the A_SKILL_
	 * columns describe one skill together.
	 */
	String[] COLUM_LIST = {"UNIT_ID", "NAME", "RANK", "RACE_TYPE", "FLY_FLG", "WATER_FLG", "MOVE", "HP", "AP", "P_ATK", "M_ATK", "P_DEF", "M_DEF", "HIT", "AVD", "CRT", "RESIST_FI", "RESIST_WA", "RESIST_TH", "RESIST_WI", "RESIST_DA", "RESIST_LI", "RESIST_PO", "RESIST_PH", "RESIST_ST", "RESIST_CU", "RESIST_SI", "RESIST_EL", "A_SKILL_NAME", "A_SKILL_SP", "A_SKILL_TYPE", "A_SKILL_ATK", "A_SKILL_HIT_CNT", "A_SKILL_ATTR", "A_SKILL_FROM", "A_SKILL_TO", "A_SKILL_ATK_UP", "ASSIST_CNT", "ASSIST_SKILL_ID", "ASSIST_SKILL_TYPE", "ASSIST_SKILL_LV", "AI_ACTION", "UP_HP", "UP_AP", "UP_P_ATK", "UP_M_ATK", "UP_P_DEF", "UP_M_DEF", "UP_HIT", "UP_AVD", "UP_CRT"};
}
