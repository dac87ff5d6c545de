/*
 * Column names of the dungeon object records, in order, as one constant array.
 */
package com.nordemex.plex.schema;

public interface MDungeonObjectSchema {
	String[] COLUM_LIST = {"DUNGEON_OBJECT_ID", "NAME", "POS_X", "POS_Y", "MAP_TYPE", "TARGET_TYPE", "ACTIVATE_CNT", "COMMENT"};
}
