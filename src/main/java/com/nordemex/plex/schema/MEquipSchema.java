/*
 * Lists the column names of equipment master rows: id, name, and one skill with its level.
 */
package com.nordemex.plex.schema;

public interface MEquipSchema {
	String[] COLUM_LIST = {"EQUIP_ID", "NAME", "SKILL_ID", "SKILL_TYPE", "LV"};
}
