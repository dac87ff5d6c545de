/*
 * Lists the column names of achievement master rows: id, name, comment and nine status values.
 */
package com.nordemex.plex.schema;

public interface MAchieveSchema {
	String[] COLUM_LIST = {"ACHIEVE_ID", "NAME", "COMMENT", "HP", "AP", "P_ATK", "M_ATK", "P_DEF", "M_DEF", "HIT", "AVD", "CRT"};
}
