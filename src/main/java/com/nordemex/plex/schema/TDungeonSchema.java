/*
 * Column names of a dungeon run record: best results, current wave, turn and damage, HP, AP,
 * units, status.
 */
package com.nordemex.plex.schema;

public interface TDungeonSchema {
	String[] COLUM_LIST = {"DUNGEON_ID", "BEST_WAVE", "BEST_TURN", "BEST_MAX_DAMAGE", "BEST_TOTAL_DAMAGE", "WAVE", "TURN", "MAX_DAMAGE", "TOTAL_DAMAGE", "HP", "AP", "UNIT_DATA", "STATUS", "REWARD_TERM"};
}
