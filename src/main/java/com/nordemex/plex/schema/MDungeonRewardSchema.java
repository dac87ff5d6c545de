/*
 * Column names of the dungeon reward records, in order, as one constant array.
 */
package com.nordemex.plex.schema;

public interface MDungeonRewardSchema {
	String[] COLUM_LIST = {"DUNGEON_REWARD_ID", "WAVE", "COIN", "SP" ,"GEM" ,"UNIT_ID" ,"EQUIP_ID" ,"SKILL_ID" ,"SKILL_TYPE" ,"SKILL_LV" ,"ITEM_TYPE"};
}
