/*
 * Lists the column names of party rows: party number, unit, sort order and assist flag.
 */
package com.nordemex.plex.schema;

public interface TPartySchema {
	String[] COLUM_LIST = {"PARTY_NO", "UNIT_ID", "SORT", "ASSIST_FLG"};
}
