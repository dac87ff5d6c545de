/*
 * Lists the single column of a world shop row: its world shop id.
 */
package com.nordemex.plex.schema;

public interface TWorldShopSchema {
	String[] COLUM_LIST = {"WORLD_SHOP_ID"};
}
