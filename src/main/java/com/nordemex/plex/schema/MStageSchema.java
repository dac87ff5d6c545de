/*
 * Lists the column names of stage master rows: id, name, types, pattern, retry, turns and coin.
 */
package com.nordemex.plex.schema;

public interface MStageSchema {
	String[] COLUM_LIST = {"STAGE_ID", "NAME", "STAGE_TYPE", "CLEAR_TYPE", "PATTERN_ID", "RETRY_FLG", "TURN_CNT", "COIN"};
}
