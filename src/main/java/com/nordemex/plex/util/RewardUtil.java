package com.nordemex.plex.util;

import android.content.Context;

import com.nordemex.plex.dao.entity.MEquipDao;
import com.nordemex.plex.dao.entity.MUnitDao;
import com.nordemex.plex.dao.entity.TEquipDao;
import com.nordemex.plex.dao.entity.TPlateDao;
import com.nordemex.plex.dao.entity.TUnitDao;
import com.nordemex.plex.dao.entity.TUserDao;
import com.nordemex.plex.dto.RewardDto;
import com.nordemex.plex.dto.SkillDto;
import com.nordemex.plex.dto.entity.MUnitDto;
import com.nordemex.plex.dto.entity.TEquipDto;
import com.nordemex.plex.dto.entity.TPlateDto;
import com.nordemex.plex.dto.entity.TUnitDto;
import com.nordemex.plex.dto.entity.TUserDto;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Rewards (mail, login bonus, shop, dungeon): building them for display and granting them.
 * RewardDto.type: 1 unit, 2 equipment, 3 plate, 4 coin, 5 gem, 6 SP, 7 summon ticket, 8 rare
 * summon ticket, 9 level item, 10 drop item, 11 rare item, 12 EXP item, 13 master item, 99 skip.
 */
public class RewardUtil {

	/**
	 * ユニット報酬
	 *
	 * @param context
	 * @param unitId
	 * @return RewardDto of type 1
	 */
	public static RewardDto getUnit(Context context, int unitId) {
		RewardDto rewardDto = new RewardDto();
		rewardDto.type = 1;
		rewardDto.value = 1;
		rewardDto.mUnitDto = new MUnitDao(context).select(null, unitId);
		return rewardDto;
	}

	/**
	 * 装備報酬: with the equipment's own skill as skillDto.
	 *
	 * @param context
	 * @param equipId
	 * @return RewardDto of type 2
	 */
	public static RewardDto getEquip(Context context, int equipId) {
		RewardDto rewardDto = new RewardDto();
		rewardDto.type = 2;
		rewardDto.value = 1;
		rewardDto.mEquipDto = new MEquipDao(context).select(null, equipId);
		rewardDto.skillDto = new SkillDto();
		rewardDto.skillDto.skillId = rewardDto.mEquipDto.skillId;
		rewardDto.skillDto.skillType = rewardDto.mEquipDto.skillType;
		rewardDto.skillDto.skillLv = rewardDto.mEquipDto.lv;
		return rewardDto;
	}

	/**
	 * プレート報酬
	 *
	 * @param skillId
	 * @param skillType
	 * @param skillLv
	 * @return RewardDto of type 3
	 */
	public static RewardDto getPlateLv(int skillId, int skillType, int skillLv) {
		RewardDto rewardDto = new RewardDto();
		rewardDto.type = 3;
		rewardDto.value = 1;
		rewardDto.skillDto = new SkillDto();
		rewardDto.skillDto.skillId = skillId;
		rewardDto.skillDto.skillType = skillType;
		rewardDto.skillDto.skillLv = skillLv;
		return rewardDto;
	}

	/**
	 * 報酬取得: the one reward of a row with coin, gem, SP, unit, equipment, plate and item columns
	 * (mail, login bonus); as with the dungeon rewards, a later kind wins over an earlier one.
	 *
	 * @return RewardDto, of type 0 when the row holds nothing
	 */
	public static RewardDto getReward(Context context, int coin, int gem, int sp, int unitId, int equipId, int skillId, int skillType, int skillLv, int itemType) {
		RewardDto rewardDto = new RewardDto();
		if (coin > 0) {
			rewardDto.type = 4;
			rewardDto.value = coin;
		}
		if (sp > 0) {
			rewardDto.type = 6;
			rewardDto.value = sp;
		}
		if (gem > 0) {
			rewardDto.type = 5;
			rewardDto.value = gem;
		}
		if (unitId > 0) {
			rewardDto = getUnit(context, unitId);
		}
		if (equipId > 0) {
			rewardDto = getEquip(context, equipId);
		}
		if (skillId > 0 && skillType > 0 && skillLv > 0) {
			rewardDto = getPlateLv(skillId, skillType, skillLv);
		}
		if (itemType > 0) {
			rewardDto.type = itemType;
			rewardDto.value = 1;
		}
		return rewardDto;
	}

	/**
	 * 報酬反映: grants the reward inside the caller's transaction; throws on failure. A unit
	 * already owned gets one more limit break, and equipment already owned is not added again.
	 *
	 * @param context
	 * @param db
	 * @param rewardDto
	 */
	public static void reflectReward(Context context, SQLiteDatabase db, RewardDto rewardDto) {
		switch (rewardDto.type) {
			case 1:
				reflectUnit(context, db, rewardDto.mUnitDto);
				return;
			case 2:
				reflectEquip(context, db, rewardDto.mEquipDto.equipId);
				return;
			case 3:
				TPlateDto tPlateDto = new TPlateDto();
				tPlateDto.skillId = rewardDto.skillDto.skillId;
				tPlateDto.skillType = rewardDto.skillDto.skillType;
				tPlateDto.skillLv = rewardDto.skillDto.skillLv;
				tPlateDto.rank = rewardDto.skillDto.getRank();
				new TPlateDao(context).insert(db, tPlateDto);
				return;
		}

		TUserDao tUserDao = new TUserDao(context);
		TUserDto userDto = tUserDao.select(db);
		TUserDto updateDto = new TUserDto();
		updateDto.userId = userDto.userId;
		int value = rewardDto.value;

		switch (rewardDto.type) {
			case 4:
				updateDto.coin = userDto.coin + value;
				updateDto.totalCoin = userDto.totalCoin + value;
				break;
			case 5:
				updateDto.gem = userDto.gem + value;
				break;
			case 6:
				updateDto.sp = userDto.sp + value;
				updateDto.totalSp = userDto.totalSp + value;
				break;
			case 7:
				updateDto.itemSummon = userDto.itemSummon + value;
				break;
			case 8:
				updateDto.itemSummonRare = userDto.itemSummonRare + value;
				break;
			case 9:
				updateDto.itemLv = userDto.itemLv + value;
				break;
			case 10:
				updateDto.itemDrop = userDto.itemDrop + value;
				break;
			case 11:
				updateDto.itemRare = userDto.itemRare + value;
				break;
			case 12:
				updateDto.itemExp = userDto.itemExp + value;
				break;
			case 13:
				updateDto.itemMaster = userDto.itemMaster + value;
				break;
			case 99:
				updateDto.skipValidFlg = 1;
				break;
			default:
				return;
		}
		tUserDao.update(db, updateDto);
	}

	/**
	 * ユニット入手: a new unit starts at level 1 with its master status; an owned one gets one
	 * more limit break.
	 */
	private static void reflectUnit(Context context, SQLiteDatabase db, MUnitDto mUnitDto) {
		TUnitDao tUnitDao = new TUnitDao(context);
		for (TUnitDto owned : tUnitDao.selectAll(db)) {
			if (owned.unitId.intValue() == mUnitDto.unitId.intValue()) {
				TUnitDto updateDto = new TUnitDto();
				updateDto.unitId = owned.unitId;
				updateDto.limitCnt = owned.limitCnt + 1;
				tUnitDao.update(db, updateDto);
				return;
			}
		}

		TUnitDto tUnitDto = new TUnitDto();
		tUnitDto.unitId = mUnitDto.unitId;
		tUnitDto.lv = 1;
		tUnitDto.exp = 0;
		tUnitDto.sp = 0;
		tUnitDto.hp = mUnitDto.hp;
		tUnitDto.ap = mUnitDto.ap;
		tUnitDto.pAtk = mUnitDto.pAtk;
		tUnitDto.mAtk = mUnitDto.mAtk;
		tUnitDto.pDef = mUnitDto.pDef;
		tUnitDto.mDef = mUnitDto.mDef;
		tUnitDto.hit = mUnitDto.hit;
		tUnitDto.avd = mUnitDto.avd;
		tUnitDto.crt = mUnitDto.crt;
		tUnitDto.glowHp = 0;
		tUnitDto.glowAp = 0;
		tUnitDto.glowPAtk = 0;
		tUnitDto.glowMAtk = 0;
		tUnitDto.glowPDef = 0;
		tUnitDto.glowMDef = 0;
		tUnitDto.glowHit = 0;
		tUnitDto.glowAvd = 0;
		tUnitDto.glowCrt = 0;
		tUnitDto.equipId1 = 0;
		tUnitDto.equipId2 = 0;
		tUnitDto.aSkillLv = 1;
		tUnitDto.limitCnt = 0;
		tUnitDto.enemyCnt = 0;
		tUnitDao.insertBackup(db, tUnitDto);
	}

	/**
	 * 装備入手: new equipment has its three plate slots empty.
	 */
	private static void reflectEquip(Context context, SQLiteDatabase db, int equipId) {
		TEquipDao tEquipDao = new TEquipDao(context);
		for (TEquipDto owned : tEquipDao.selectAll(db)) {
			if (owned.equipId.intValue() == equipId) {
				return;
			}
		}

		TEquipDto tEquipDto = new TEquipDto();
		tEquipDto.equipId = equipId;
		tEquipDto.skillId1 = 0;
		tEquipDto.skillType1 = 0;
		tEquipDto.lv1 = 0;
		tEquipDto.skillId2 = 0;
		tEquipDto.skillType2 = 0;
		tEquipDto.lv2 = 0;
		tEquipDto.skillId3 = 0;
		tEquipDto.skillType3 = 0;
		tEquipDto.lv3 = 0;
		tEquipDao.insertBackup(db, tEquipDto);
	}
}
