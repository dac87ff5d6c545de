/*
 * Lists the column names of owned equipment: its id and three skill slots of id, type and level.
 */
package com.nordemex.plex.schema;

public interface TEquipSchema {
	String[] COLUM_LIST = {"EQUIP_ID", "SKILL_ID1", "SKILL_TYPE1", "LV1", "SKILL_ID2", "SKILL_TYPE2", "LV2", "SKILL_ID3", "SKILL_TYPE3", "LV3"};
}
