/*
 * Lists the column names of world shop rows: the reward columns and the gem and coin prices.
 */
package com.nordemex.plex.schema;

public interface MWorldShopSchema {
	String[] COLUM_LIST = {"WORLD_SHOP_ID", "UNIT_ID", "EQUIP_ID", "SKILL_ID", "SKILL_TYPE", "SKILL_LV", "ITEM_TYPE", "GEM", "COIN"};
}
