/*
 * Single column name for these reward records, which is the reward id.
 */
package com.nordemex.plex.schema;

public interface TDungeonRewardSchema {
	String[] COLUM_LIST = {"DUNGEON_REWARD_ID"};
}
