/*
 * Lists the column names of a deployment row: the stage and unit, its place, level, boss and AI
 * settings, status, resistances and skills.
 */
package com.nordemex.plex.schema;

public interface MDeploySchema {
	/**
	 * Skill columns come in seven numbered groups of id, type and level, from SKILL_ID1,
	 * SKILL_TYPE1, SKILL_LV1 to SKILL_ID7, SKILL_TYPE7, SKILL_LV7.
	 */
	String[] COLUM_LIST = {"DEPLOY_ID", "STAGE_ID", "UNIT_ID", "NAME", "POS_X", "POS_Y", "LV", "BOSS_FLG", "WAIT_TURN", "AI_ACTION", "BATTLE_SKILL_RATE", "HP", "P_ATK", "M_ATK", "P_DEF", "M_DEF", "HIT", "AVD", "CRT", "RESIST_FI", "RESIST_WA", "RESIST_TH", "RESIST_WI", "RESIST_DA", "RESIST_LI", "RESIST_PO", "RESIST_PH", "RESIST_ST", "RESIST_CU", "RESIST_SI", "RESIST_EL", "A_SKILL_LV", "SKILL_ID1", "SKILL_TYPE1", "SKILL_LV1", "SKILL_ID2", "SKILL_TYPE2", "SKILL_LV2", "SKILL_ID3", "SKILL_TYPE3", "SKILL_LV3", "SKILL_ID4", "SKILL_TYPE4", "SKILL_LV4", "SKILL_ID5", "SKILL_TYPE5", "SKILL_LV5", "SKILL_ID6", "SKILL_TYPE6", "SKILL_LV6", "SKILL_ID7", "SKILL_TYPE7", "SKILL_LV7"};
}
