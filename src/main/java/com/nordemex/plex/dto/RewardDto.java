/*
 * Describes one reward, which may be a unit, an equip, a skill or a typed amount, and can carry a
 * mail, dungeon reward, shop entry or bonus; getName turns it into display text.
 */
package com.nordemex.plex.dto;

import android.content.Context;

import com.nordemex.plex.R;
import com.nordemex.plex.dto.entity.MBonusDto;
import com.nordemex.plex.dto.entity.MEquipDto;
import com.nordemex.plex.dto.entity.MUnitDto;
import com.nordemex.plex.dto.entity.TMailDto;

import java.io.Serializable;

public class RewardDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public MUnitDto mUnitDto;
	public MEquipDto mEquipDto;
	public SkillDto skillDto;
	
	public int type;
	public int value;
	
	public TMailDto tMailDto;
	public DungeonRewardDto dungeonRewardDto;
	
	public boolean isBonusPosition;
	
	public WorldShopDto worldShopDto;
	public MBonusDto mBonusDto;
	
	/**
	 * Checks mUnitDto, mEquipDto and skillDto in that order and names the first non-null one, so
	 * type is ignored whenever any is set. Otherwise type picks the text: 4, 5 and 6 put value
	 * before a unit, e.g. type 4 with value 500 gives "500 G"; 7 to 13 and 99 map to string
	 * resources; any other type gives an empty string.
	 */
	public String getName(Context context) {
		if (mUnitDto != null) {
			return mUnitDto.name;
		}
		
		if (mEquipDto != null) {
			return mEquipDto.name;
		}
		
		if (skillDto != null) {
			return skillDto.getName() + " " + context.getResources().getString(R.string.plate);
		}
		
		if (type == 4) {
			return value + " G";
		} else if (type == 5) {
			return value + " " + context.getResources().getString(R.string.gem);
		} else if (type == 6) {
			return value + " SP";
		} else if (type == 7) {
			return context.getResources().getString(R.string.item_type_7);
		} else if (type == 8) {
			return context.getResources().getString(R.string.item_type_8);
		} else if (type == 9) {
			return context.getResources().getString(R.string.item_type_9);
		} else if (type == 10) {
			return context.getResources().getString(R.string.item_type_10);
		} else if (type == 11) {
			return context.getResources().getString(R.string.item_type_11);
		} else if (type == 12) {
			return context.getResources().getString(R.string.item_type_12);
		} else if (type == 13) {
			return context.getResources().getString(R.string.item_type_13);
		} else if (type == 99) {
			return context.getResources().getString(R.string.item_type_99);
		}
		
		return "";
	}
	
}
