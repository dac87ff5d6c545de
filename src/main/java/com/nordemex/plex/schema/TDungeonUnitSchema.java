/*
 * Lists the column names of a dungeon unit row: level, current and maximum HP and AP, status
 * values and party placement.
 */
package com.nordemex.plex.schema;

public interface TDungeonUnitSchema {
	String[] COLUM_LIST = {"UNIT_ID", "LV", "HP", "MAX_HP", "AP", "MAX_AP", "P_ATK", "M_ATK", "P_DEF", "M_DEF", "HIT", "AVD", "CRT", "ASSIST_FLG", "SORT"};
}
