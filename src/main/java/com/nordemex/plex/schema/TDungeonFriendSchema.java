/*
 * Column names of the dungeon friend records, a user id with its unit data.
 */
package com.nordemex.plex.schema;

public interface TDungeonFriendSchema {
	String[] COLUM_LIST = {"USER_ID", "UNIT_DATA"};
}
