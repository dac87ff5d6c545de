/*
 * Column names of a dungeon map square: position, placed object and activation count.
 */
package com.nordemex.plex.schema;

public interface TDungeonMapSchema {
	String[] COLUM_LIST = {"DUNGEON_MAP_ID", "POS_X", "POS_Y", "DUNGEON_OBJECT_ID", "ACTIVATE_CNT"};
}
