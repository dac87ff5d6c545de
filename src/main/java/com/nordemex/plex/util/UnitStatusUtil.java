/*
 * Builds the UnitDto objects that battles use, and converts them to and from fight records. The
 * private setUnitInfo is the shared builder. The ally, stage-enemy and dungeon-enemy loaders fetch
 * rows through DAOs, or generate a deployment at random, and pass each row through it. It gathers
 * skills, equipment and assist data and sums stats in a fixed order. convertFightUnitData and
 * convertFightDebuffData turn a built unit into UnitData and DebuffData; setAllyFightUnitData
 * updates existing allies and getEnemyFightUnitData creates opponents, both from Base64-encoded
 * JSON in FightUnit records. setDungeonUnitLvup applies random level growth to a stored dungeon
 * unit.
 */
package com.nordemex.plex.util;

import android.content.Context;

import com.google.gson.Gson;
import com.nordemex.plex.api.response.child.DebuffData;
import com.nordemex.plex.api.response.child.FightUnit;
import com.nordemex.plex.api.response.child.UnitData;
import com.nordemex.plex.constant.Constant;
import com.nordemex.plex.constant.SkillEnums;
import com.nordemex.plex.dao.AchieveDao;
import com.nordemex.plex.dao.SkillDao;
import com.nordemex.plex.dao.UnitDao;
import com.nordemex.plex.dao.entity.MUnitDao;
import com.nordemex.plex.dao.entity.TDungeonStatusDao;
import com.nordemex.plex.dao.entity.TEquipDao;
import com.nordemex.plex.dao.entity.TUnitDao;
import com.nordemex.plex.dto.AchieveDto;
import com.nordemex.plex.dto.AtkSkillDto;
import com.nordemex.plex.dto.ConditionDto;
import com.nordemex.plex.dto.DungeonStatusDto;
import com.nordemex.plex.dto.EquipDto;
import com.nordemex.plex.dto.KeepSkillEffectDto;
import com.nordemex.plex.dto.SkillDto;
import com.nordemex.plex.dto.UnitDto;
import com.nordemex.plex.dto.entity.MBattleSkillDto;
import com.nordemex.plex.dto.entity.MDeployDto;
import com.nordemex.plex.dto.entity.MPassiveSkillDto;
import com.nordemex.plex.dto.entity.MSupportSkillDto;
import com.nordemex.plex.dto.entity.MUnitDto;
import com.nordemex.plex.dto.entity.MUnitMatchDto;
import com.nordemex.plex.dto.entity.TDungeonUnitDto;
import com.nordemex.plex.view.motion.UnitMotion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

/**
 * Every member is static and the class holds no fields. The methods read shared data from Global
 * (the current user, unit-match masters and skill master maps) and draw randomness from
 * CommonUtil.random, so dungeon enemies and level-ups differ from call to call.
 */
public class UnitStatusUtil {

	/** ユニット基本情報セット */
	private static UnitDto setUnitInfo(UnitDto unit, List<EquipDto> equipDtoList, List<SkillDto> skillDtoList, int x, int y, UnitDto assistUnitDto, boolean withAssistSkill, List<AchieveDto> achieveDtoList, List<MUnitMatchDto> mUnitMatchDtoList, List<DungeonStatusDto> dungeonStatusDtoList) {
		// Builds a new UnitDto instead of editing unit. The source supplies mUnitDto plus either
		// tUnitDto (an owned unit, optionally with party or dungeon data) or mDeployDto (a placed
		// enemy). Skills come first, then stats are layered in a fixed order: base and glow or
		// deployment values, flat passives, achieve/match/dungeon bonuses for owned units, percent
		// passives, and last hpMax and apMax. mUnitDto must be non-null because it is read
		// unconditionally.
		UnitDto rtnUnit = new UnitDto();
		rtnUnit.achieveDtoList = achieveDtoList;
		rtnUnit.mUnitMatchDtoList = mUnitMatchDtoList;
		rtnUnit.atkSkillDto = new AtkSkillDto();
		rtnUnit.skillDtoList = new ArrayList<SkillDto>();
		rtnUnit.battleSkillList = new ArrayList<MBattleSkillDto>();
		rtnUnit.supportSkillList = new ArrayList<MSupportSkillDto>();
		rtnUnit.passiveSkillList = new ArrayList<MPassiveSkillDto>();

		// フィールドセット(ユニット)
		rtnUnit.mUnitDto = unit.mUnitDto;
		// The normal attack copies name, SP, type, power, hit count, attribute, range and
		// attack-up from the master row; only its level comes later, from tUnitDto or mDeployDto.
		rtnUnit.atkSkillDto.name = rtnUnit.mUnitDto.aSkillName;
		rtnUnit.atkSkillDto.sp = rtnUnit.mUnitDto.aSkillSp;
		rtnUnit.atkSkillDto.type = rtnUnit.mUnitDto.aSkillType;
		rtnUnit.atkSkillDto.atk = rtnUnit.mUnitDto.aSkillAtk;
		rtnUnit.atkSkillDto.hitCnt = rtnUnit.mUnitDto.aSkillHitCnt;
		rtnUnit.atkSkillDto.attr = rtnUnit.mUnitDto.aSkillAttr;
		rtnUnit.atkSkillDto.from = rtnUnit.mUnitDto.aSkillFrom;
		rtnUnit.atkSkillDto.to = rtnUnit.mUnitDto.aSkillTo;
		rtnUnit.atkSkillDto.atkUp = rtnUnit.mUnitDto.aSkillAtkUp;
		// Party data is carried over only when present, so units from the dungeon and enemy paths
		// never get tPartyDto or partyFlg from here.
		if (unit.tPartyDto != null) {
			rtnUnit.tPartyDto = unit.tPartyDto;
			rtnUnit.partyFlg = unit.partyFlg;
		}
		// フィールドセット(バリアント)
		if (unit.tUnitDto != null) {
			rtnUnit.tUnitDto = unit.tUnitDto;
			rtnUnit.atkSkillDto.lv = rtnUnit.tUnitDto.aSkillLv;
			rtnUnit.tDungeonUnitDto = unit.tDungeonUnitDto;
			// Skills are matched on the master unit id. The one skill list loaded for all allies
			// can be passed to every call, and each unit picks out only its own rows, added as
			// Normal kind with their stored tid.
			if (skillDtoList != null) {
				for(SkillDto skillDto : skillDtoList) {
					if (rtnUnit.mUnitDto.unitId==skillDto.unitId) {
						SkillUtil.addUnitSkillDtoList(rtnUnit, skillDto.tid, skillDto.skillId, skillDto.skillType, skillDto.skillLv, SkillEnums.SkillKind.Normal.getValue(), false);
					}
				}
			}
			if (equipDtoList != null) {
				// Equipment is matched by id against tUnitDto.equipId1 and equipId2. If several
				// rows share an id the last one wins, and if both ids are equal the same EquipDto
				// fills both slots.
				int equipId1 = 0;
				int equipId2 = 0;
				if (unit.tUnitDto != null) {
					equipId1 = unit.tUnitDto.equipId1;
					equipId2 = unit.tUnitDto.equipId2;
				}
				for(EquipDto equipDto : equipDtoList) {
					if (equipId1==equipDto.mEquipDto.equipId) {
						rtnUnit.equipDto1 = equipDto;
					}
					if (equipId2==equipDto.mEquipDto.equipId) {
						rtnUnit.equipDto2 = equipDto;
					}
				}
				// One pass per slot tags that slot's skills as Equip1 or Equip2 kind so the two
				// slots stay apart; an empty slot leaves equipDto null and the pass adds nothing.
				for(int i=0; i < 2; i++) {
					EquipDto equipDto = null;
					int skillKind = 0;
					if (i==0 && rtnUnit.equipDto1 != null) {
						skillKind = SkillEnums.SkillKind.Equip1.getValue();
						equipDto = rtnUnit.equipDto1;
					} else if (i==1 && rtnUnit.equipDto2 != null) {
						skillKind = SkillEnums.SkillKind.Equip2.getValue();
						equipDto = rtnUnit.equipDto2;
					}
					if (equipDto != null) {
						SkillDto skillDto = new SkillDto();
						skillDto.skillId = equipDto.mEquipDto.skillId;						// 装備スキル
						skillDto.skillType = equipDto.mEquipDto.skillType;
						skillDto.skillLv = equipDto.mEquipDto.lv;
						// The equipment's master skill is added without a skillId check. The three
						// per-item skills below are added only when their skillId is positive, so
						// item slots stored as 0 are skipped.
						SkillUtil.addUnitSkillDtoList(rtnUnit, 0, skillDto.skillId, skillDto.skillType, skillDto.skillLv, skillKind, false);
						for(int j=0; j < 3; j++) {
							skillDto = new SkillDto();
							if (j==0){
								skillDto.skillId = equipDto.tEquipDto.skillId1;				// 装備スキル1
								skillDto.skillType = equipDto.tEquipDto.skillType1;
								skillDto.skillLv = equipDto.tEquipDto.lv1;
							} else if (j==1){
								skillDto.skillId = equipDto.tEquipDto.skillId2;				// 装備スキル2
								skillDto.skillType = equipDto.tEquipDto.skillType2;
								skillDto.skillLv = equipDto.tEquipDto.lv2;
							} else if (j==2){
								skillDto.skillId = equipDto.tEquipDto.skillId3;				// 装備スキル3
								skillDto.skillType = equipDto.tEquipDto.skillType3;
								skillDto.skillLv = equipDto.tEquipDto.lv3;
							}
							skillDto.skillKind = skillKind;
							if (skillDto.skillId > 0) {
								SkillUtil.addUnitSkillDtoList(rtnUnit, 0, skillDto.skillId, skillDto.skillType, skillDto.skillLv, skillDto.skillKind, false);
							}
						}
					}
				}
			}
			if (assistUnitDto != null) {
				// The assist unit is built with no assist of its own and withAssistSkill false, so
				// recursion stops at one level. It shares the main unit's x and y.
				rtnUnit.assistUnitDto = setUnitInfo(assistUnitDto, equipDtoList, skillDtoList, x, y, null, false, achieveDtoList, mUnitMatchDtoList, dungeonStatusDtoList);
				// Each side's counter comes from the other unit. The main unit's count is the
				// assist's master assistCnt plus the assist's level divided by 20: assistCnt 2 at
				// level 45 gives 2 + 2 = 4. Both counters start full.
				rtnUnit.assistMaxCnt = rtnUnit.assistUnitDto.mUnitDto.assistCnt + rtnUnit.assistUnitDto.lv / 20;
				rtnUnit.assistCnt = rtnUnit.assistMaxCnt;
				// The main unit's level is read from tUnitDto because rtnUnit.lv is not assigned
				// until the stat block further down.
				rtnUnit.assistUnitDto.assistMaxCnt = rtnUnit.mUnitDto.assistCnt + rtnUnit.tUnitDto.lv / 20;
				rtnUnit.assistUnitDto.assistCnt = rtnUnit.assistUnitDto.assistMaxCnt;
				// With withAssistSkill, each unit receives the partner's master assist skill as an
				// Assist kind skill; party and dungeon callers pass their flag through, while the
				// recursive call above passes false.
				if (withAssistSkill == true) {
					SkillUtil.addUnitSkillDtoList(rtnUnit, 0, assistUnitDto.mUnitDto.assistSkillId, assistUnitDto.mUnitDto.assistSkillType, assistUnitDto.mUnitDto.assistSkillLv, SkillEnums.SkillKind.Assist.getValue(), false);
					SkillUtil.addUnitSkillDtoList(rtnUnit.assistUnitDto, 0, rtnUnit.mUnitDto.assistSkillId, rtnUnit.mUnitDto.assistSkillType, rtnUnit.mUnitDto.assistSkillLv, SkillEnums.SkillKind.Assist.getValue(), false);
				}
			}
		}
		// A deployment row marks the unit as an enemy and supplies seven fixed skill slots, each
		// passed as Normal kind. Slots left at 0, as the dungeon generator leaves unused ones, are
		// passed unchanged.
		if (unit.mDeployDto != null) {
			rtnUnit.mDeployDto = unit.mDeployDto;
			rtnUnit.atkSkillDto.lv = rtnUnit.mDeployDto.aSkillLv;
			rtnUnit.enemyFlg = true;
			int skillKind = SkillEnums.SkillKind.Normal.getValue();
			SkillUtil.addUnitSkillDtoList(rtnUnit, 0, rtnUnit.mDeployDto.skillId1, rtnUnit.mDeployDto.skillType1, rtnUnit.mDeployDto.skillLv1, skillKind, false);
			SkillUtil.addUnitSkillDtoList(rtnUnit, 0, rtnUnit.mDeployDto.skillId2, rtnUnit.mDeployDto.skillType2, rtnUnit.mDeployDto.skillLv2, skillKind, false);
			SkillUtil.addUnitSkillDtoList(rtnUnit, 0, rtnUnit.mDeployDto.skillId3, rtnUnit.mDeployDto.skillType3, rtnUnit.mDeployDto.skillLv3, skillKind, false);
			SkillUtil.addUnitSkillDtoList(rtnUnit, 0, rtnUnit.mDeployDto.skillId4, rtnUnit.mDeployDto.skillType4, rtnUnit.mDeployDto.skillLv4, skillKind, false);
			SkillUtil.addUnitSkillDtoList(rtnUnit, 0, rtnUnit.mDeployDto.skillId5, rtnUnit.mDeployDto.skillType5, rtnUnit.mDeployDto.skillLv5, skillKind, false);
			SkillUtil.addUnitSkillDtoList(rtnUnit, 0, rtnUnit.mDeployDto.skillId6, rtnUnit.mDeployDto.skillType6, rtnUnit.mDeployDto.skillLv6, skillKind, false);
			SkillUtil.addUnitSkillDtoList(rtnUnit, 0, rtnUnit.mDeployDto.skillId7, rtnUnit.mDeployDto.skillType7, rtnUnit.mDeployDto.skillLv7, skillKind, false);
		}

		// The caller's x and y are only the default position. For deployed enemies they are
		// overwritten from mDeployDto below, so the 0, 0 passed by the dungeon generator never
		// survives.
		rtnUnit.posX = x;															// 初期配置X
		rtnUnit.posY = y;															// 初期配置Y
		rtnUnit.tmpPosX = x;														// 作業用初期配置X
		rtnUnit.tmpPosY = y;														// 作業用初期配置Y
		rtnUnit.name = rtnUnit.mUnitDto.name;										// 名前
		rtnUnit.move = rtnUnit.mUnitDto.move;										// 移動力
		rtnUnit.resistFi = rtnUnit.mUnitDto.resistFi;								// 火属性抵抗
		rtnUnit.resistWa = rtnUnit.mUnitDto.resistWa;								// 水属性抵抗
		rtnUnit.resistTh = rtnUnit.mUnitDto.resistTh;								// 風属性抵抗
		rtnUnit.resistWi = rtnUnit.mUnitDto.resistWi;								// 土属性抵抗
		rtnUnit.resistDa = rtnUnit.mUnitDto.resistDa;								// 闇属性抵抗
		rtnUnit.resistLi = rtnUnit.mUnitDto.resistLi;								// 光属性抵抗
		rtnUnit.resistPo = rtnUnit.mUnitDto.resistPo;								// 毒BS抵抗
		rtnUnit.resistPh = rtnUnit.mUnitDto.resistPh;								// 麻痺BS抵抗
		rtnUnit.resistSt = rtnUnit.mUnitDto.resistSt;								// 睡眠BS抵抗
		rtnUnit.resistCu = rtnUnit.mUnitDto.resistCu;								// 呪いBS抵抗
		rtnUnit.resistSi = rtnUnit.mUnitDto.resistSi;								// 沈黙BS抵抗
		rtnUnit.resistEl = rtnUnit.mUnitDto.resistEl;								// 暗闇BS抵抗
		rtnUnit.atkSizeFrom = rtnUnit.mUnitDto.aSkillFrom;							// 攻撃範囲(始点)
		rtnUnit.atkSizeTo = rtnUnit.mUnitDto.aSkillTo;								// 攻撃範囲(終点)
		rtnUnit.masterAttr = rtnUnit.mUnitDto.aSkillAttr;							// ユニット属性
		rtnUnit.attr = rtnUnit.masterAttr;											// ユニット属性

		// Owned units start from stored base stats plus glow values; for example hp 800 with
		// glowHp 120 gives 920 before passives.
		if (rtnUnit.tUnitDto != null) {
			rtnUnit.lv = rtnUnit.tUnitDto.lv;										// レベル
			rtnUnit.sp = rtnUnit.tUnitDto.sp;										// 攻撃SP
			rtnUnit.hp = rtnUnit.tUnitDto.hp;										// HP
			rtnUnit.ap = rtnUnit.tUnitDto.ap;										// AP
			rtnUnit.pAtk = rtnUnit.tUnitDto.pAtk;									// 物理攻撃力（ユニット基礎）
			rtnUnit.mAtk = rtnUnit.tUnitDto.mAtk;									// 魔法攻撃力（ユニット基礎）
			rtnUnit.pDef = rtnUnit.tUnitDto.pDef;									// 物理防御力（ユニット基礎）
			rtnUnit.mDef = rtnUnit.tUnitDto.mDef;									// 魔法防御力（ユニット基礎）
			rtnUnit.hit = rtnUnit.tUnitDto.hit;										// 命中力（ユニット基礎）
			rtnUnit.avd = rtnUnit.tUnitDto.avd;										// 回避力（ユニット基礎）
			rtnUnit.crt = rtnUnit.tUnitDto.crt;										// クリティカル率（ユニット基礎）
			rtnUnit.hp += rtnUnit.tUnitDto.glowHp;									// HP（強化値込み）
			rtnUnit.ap += rtnUnit.tUnitDto.glowAp;									// AP（強化値込み）
			rtnUnit.pAtk += rtnUnit.tUnitDto.glowPAtk;								// 物理攻撃力（強化値込み）
			rtnUnit.mAtk += rtnUnit.tUnitDto.glowMAtk;								// 魔法攻撃力（強化値込み）
			rtnUnit.pDef += rtnUnit.tUnitDto.glowPDef;								// 物理防御力（強化値込み）
			rtnUnit.mDef += rtnUnit.tUnitDto.glowMDef;								// 魔法防御力（強化値込み）
			rtnUnit.hit += rtnUnit.tUnitDto.glowHit;								// 命中力（強化値込み）
			rtnUnit.avd += rtnUnit.tUnitDto.glowAvd;								// 回避力（強化値込み）
			rtnUnit.crt += rtnUnit.tUnitDto.glowCrt;								// クリティカル率（強化値込み）
		}
		// Deployed enemies replace level and combat stats with the deployment's values and take AP
		// from the master row. Their resistances are instead added on top of the master
		// resistances set above.
		if (rtnUnit.mDeployDto != null) {
			rtnUnit.name = rtnUnit.mDeployDto.name;									// 名前
			rtnUnit.posX = rtnUnit.mDeployDto.posX;									// 初期配置X
			rtnUnit.posY = rtnUnit.mDeployDto.posY;									// 初期配置Y
			rtnUnit.tmpPosX = rtnUnit.posX;												// 作業用初期配置X
			rtnUnit.tmpPosY = rtnUnit.posY;												// 作業用初期配置Y
			rtnUnit.lv = rtnUnit.mDeployDto.lv;										// レベル
			rtnUnit.hp = rtnUnit.mDeployDto.hp;										// HP
			rtnUnit.ap = rtnUnit.mUnitDto.ap;										// AP（ユニットマスタ）
			rtnUnit.pAtk = rtnUnit.mDeployDto.pAtk;									// 物理攻撃力（ユニット基礎）
			rtnUnit.mAtk = rtnUnit.mDeployDto.mAtk;									// 魔法攻撃力（ユニット基礎）
			rtnUnit.pDef = rtnUnit.mDeployDto.pDef;									// 物理防御力（ユニット基礎）
			rtnUnit.mDef = rtnUnit.mDeployDto.mDef;									// 魔法防御力（ユニット基礎）
			rtnUnit.hit = rtnUnit.mDeployDto.hit;										// 命中力（ユニット基礎）
			rtnUnit.avd = rtnUnit.mDeployDto.avd;										// 回避力（ユニット基礎）
			rtnUnit.crt = rtnUnit.mDeployDto.crt;										// クリティカル率（ユニット基礎）
			rtnUnit.resistFi += rtnUnit.mDeployDto.resistFi;								// 火属性抵抗
			rtnUnit.resistWa += rtnUnit.mDeployDto.resistWa;								// 水属性抵抗
			rtnUnit.resistTh += rtnUnit.mDeployDto.resistTh;								// 風属性抵抗
			rtnUnit.resistWi += rtnUnit.mDeployDto.resistWi;								// 土属性抵抗
			rtnUnit.resistDa += rtnUnit.mDeployDto.resistDa;								// 闇属性抵抗
			rtnUnit.resistLi += rtnUnit.mDeployDto.resistLi;								// 光属性抵抗
			rtnUnit.resistPo += rtnUnit.mDeployDto.resistPo;								// 毒BS抵抗
			rtnUnit.resistPh += rtnUnit.mDeployDto.resistPh;								// 麻痺BS抵抗
			rtnUnit.resistSt += rtnUnit.mDeployDto.resistSt;								// 睡眠BS抵抗
			rtnUnit.resistCu += rtnUnit.mDeployDto.resistCu;								// 呪いBS抵抗
			rtnUnit.resistSi += rtnUnit.mDeployDto.resistSi;								// 沈黙BS抵抗
			rtnUnit.resistEl += rtnUnit.mDeployDto.resistEl;								// 暗闇BS抵抗
		}

		// パッシブ（ポイント加算）
		rtnUnit.hp += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.Hp, SkillEnums.PassiveValType.Val, rtnUnit);			// HP
		// Flat passive points (Val) are added to every stat, move and resistance, starting with HP
		// on the line above. This runs before the bonus sums and the percent pass, so those later
		// steps receive a unit already carrying the flat points.
		rtnUnit.ap += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.Ap, SkillEnums.PassiveValType.Val, rtnUnit);			// AP
		rtnUnit.pAtk += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.PAtk, SkillEnums.PassiveValType.Val, rtnUnit);		// 物理攻撃力
		rtnUnit.mAtk += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.MAtk, SkillEnums.PassiveValType.Val, rtnUnit);		// 魔法攻撃力
		rtnUnit.pDef += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.PDef, SkillEnums.PassiveValType.Val, rtnUnit);		// 物理防御力
		rtnUnit.mDef += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.MDef, SkillEnums.PassiveValType.Val, rtnUnit);		// 魔法防御力
		rtnUnit.hit += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.Hit, SkillEnums.PassiveValType.Val, rtnUnit);		// 命中力
		rtnUnit.avd += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.Avd, SkillEnums.PassiveValType.Val, rtnUnit);		// 回避力
		rtnUnit.crt += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.Crt, SkillEnums.PassiveValType.Val, rtnUnit);		// クリティカル率
		rtnUnit.move += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.Move, SkillEnums.PassiveValType.Val, rtnUnit);		// 移動
		rtnUnit.resistFi += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.ResistFi, SkillEnums.PassiveValType.Val, rtnUnit);			// 火属性抵抗
		rtnUnit.resistWa += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.ResistWa, SkillEnums.PassiveValType.Val, rtnUnit);			// 水属性抵抗
		rtnUnit.resistTh += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.ResistTh, SkillEnums.PassiveValType.Val, rtnUnit);			// 風属性抵抗
		rtnUnit.resistWi += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.ResistWi, SkillEnums.PassiveValType.Val, rtnUnit);			// 土属性抵抗
		rtnUnit.resistDa += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.ResistDa, SkillEnums.PassiveValType.Val, rtnUnit);			// 闇属性抵抗
		rtnUnit.resistLi += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.ResistLi, SkillEnums.PassiveValType.Val, rtnUnit);			// 光属性抵抗
		rtnUnit.resistPo += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.ResistPo, SkillEnums.PassiveValType.Val, rtnUnit);			// 毒BS抵抗
		rtnUnit.resistPh += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.ResistPh, SkillEnums.PassiveValType.Val, rtnUnit);			// 麻痺BS抵抗
		rtnUnit.resistSt += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.ResistSt, SkillEnums.PassiveValType.Val, rtnUnit);			// 睡眠BS抵抗
		rtnUnit.resistCu += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.ResistCu, SkillEnums.PassiveValType.Val, rtnUnit);			// 呪いBS抵抗
		rtnUnit.resistSi += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.ResistSi, SkillEnums.PassiveValType.Val, rtnUnit);			// 沈黙BS抵抗
		rtnUnit.resistEl += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.ResistEl, SkillEnums.PassiveValType.Val, rtnUnit);			// 暗闇BS抵抗

		// Achievement, unit-match and dungeon-status bonuses apply only to owned units; deployed
		// enemies skip them even if lists were passed. Each list is summed entry by entry, so a
		// repeated entry counts twice.
		if (rtnUnit.tUnitDto != null) {
		// アチーブメントポイント加算
			if (achieveDtoList != null) {
				for (AchieveDto dto : achieveDtoList) {
					rtnUnit.hp += dto.mAchieveDto.hp;
					rtnUnit.ap += dto.mAchieveDto.ap;
					rtnUnit.pAtk += dto.mAchieveDto.pAtk;
					rtnUnit.mAtk += dto.mAchieveDto.mAtk;
					rtnUnit.pDef += dto.mAchieveDto.pDef;
					rtnUnit.mDef += dto.mAchieveDto.mDef;
					rtnUnit.hit += dto.mAchieveDto.hit;
					rtnUnit.avd += dto.mAchieveDto.avd;
					rtnUnit.crt += dto.mAchieveDto.crt;
				}
			}
			// ユニットマッチポイント加算
			if (mUnitMatchDtoList != null) {
				for (MUnitMatchDto dto : mUnitMatchDtoList) {
					rtnUnit.hp += dto.hp;
					rtnUnit.ap += dto.ap;
					rtnUnit.pAtk += dto.pAtk;
					rtnUnit.mAtk += dto.mAtk;
					rtnUnit.pDef += dto.pDef;
					rtnUnit.mDef += dto.mDef;
					rtnUnit.hit += dto.hit;
					rtnUnit.avd += dto.avd;
					rtnUnit.crt += dto.crt;
				}
			}
			// ダンジョンステータスポイント加算
			if (dungeonStatusDtoList != null) {
				for (DungeonStatusDto dto : dungeonStatusDtoList) {
					// Only dungeon-status entries that have a tDungeonStatusDto row add their
					// master values; entries without one add nothing.
					if (dto.tDungeonStatusDto != null) {
						rtnUnit.hp += dto.mDungeonStatusDto.hp;
						rtnUnit.ap += dto.mDungeonStatusDto.ap;
						rtnUnit.pAtk += dto.mDungeonStatusDto.pAtk;
						rtnUnit.mAtk += dto.mDungeonStatusDto.mAtk;
						rtnUnit.pDef += dto.mDungeonStatusDto.pDef;
						rtnUnit.mDef += dto.mDungeonStatusDto.mDef;
						rtnUnit.hit += dto.mDungeonStatusDto.hit;
						rtnUnit.avd += dto.mDungeonStatusDto.avd;
						rtnUnit.crt += dto.mDungeonStatusDto.crt;
					}
				}
			}
		}

		// パッシブ（パーセント加算）
		rtnUnit.hp += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.Hp, SkillEnums.PassiveValType.Per, rtnUnit);			// HP
		// The percent (Per) pass, starting with HP on the line above, runs after every flat
		// addition. The rtnUnit handed to getPassiveStatusPoint therefore already includes base,
		// glow, flat passive and bonus totals, and moving this pass earlier would change what it
		// receives.
		rtnUnit.ap += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.Ap, SkillEnums.PassiveValType.Per, rtnUnit);			// AP
		rtnUnit.pAtk += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.PAtk, SkillEnums.PassiveValType.Per, rtnUnit);		// 物理攻撃力
		rtnUnit.mAtk += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.MAtk, SkillEnums.PassiveValType.Per, rtnUnit);		// 魔法攻撃力
		rtnUnit.pDef += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.PDef, SkillEnums.PassiveValType.Per, rtnUnit);		// 物理防御力
		rtnUnit.mDef += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.MDef, SkillEnums.PassiveValType.Per, rtnUnit);		// 魔法防御力
		rtnUnit.hit += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.Hit, SkillEnums.PassiveValType.Per, rtnUnit);		// 命中力
		rtnUnit.avd += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.Avd, SkillEnums.PassiveValType.Per, rtnUnit);		// 回避力
		rtnUnit.crt += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.Crt, SkillEnums.PassiveValType.Per, rtnUnit);		// クリティカル率
		rtnUnit.move += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.Move, SkillEnums.PassiveValType.Per, rtnUnit);		// 移動
		rtnUnit.resistFi += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.ResistFi, SkillEnums.PassiveValType.Per, rtnUnit);			// 火属性抵抗
		rtnUnit.resistWa += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.ResistWa, SkillEnums.PassiveValType.Per, rtnUnit);			// 水属性抵抗
		rtnUnit.resistTh += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.ResistTh, SkillEnums.PassiveValType.Per, rtnUnit);			// 風属性抵抗
		rtnUnit.resistWi += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.ResistWi, SkillEnums.PassiveValType.Per, rtnUnit);			// 土属性抵抗
		rtnUnit.resistDa += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.ResistDa, SkillEnums.PassiveValType.Per, rtnUnit);			// 闇属性抵抗
		rtnUnit.resistLi += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.ResistLi, SkillEnums.PassiveValType.Per, rtnUnit);			// 光属性抵抗
		rtnUnit.resistPo += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.ResistPo, SkillEnums.PassiveValType.Per, rtnUnit);			// 毒BS抵抗
		rtnUnit.resistPh += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.ResistPh, SkillEnums.PassiveValType.Per, rtnUnit);			// 麻痺BS抵抗
		rtnUnit.resistSt += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.ResistSt, SkillEnums.PassiveValType.Per, rtnUnit);			// 睡眠BS抵抗
		rtnUnit.resistCu += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.ResistCu, SkillEnums.PassiveValType.Per, rtnUnit);			// 呪いBS抵抗
		rtnUnit.resistSi += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.ResistSi, SkillEnums.PassiveValType.Per, rtnUnit);			// 沈黙BS抵抗
		rtnUnit.resistEl += SkillUtil.getPassiveStatusPoint(SkillEnums.PassivePlusKind.ResistEl, SkillEnums.PassiveValType.Per, rtnUnit);			// 暗闇BS抵抗

		// 設定値セット
		rtnUnit.hpMax = rtnUnit.hp;												// HP（強化値＋パッシブ込み）
		// hpMax and apMax are taken from the fully built values, so the unit starts at full HP and
		// AP; baseMove likewise records move with passives included.
		rtnUnit.apMax = rtnUnit.ap;												// AP（強化値＋パッシブ込み）
		rtnUnit.baseMove = rtnUnit.move;										// 移動力(基礎値)
		// The two HP recovery checks are independent, so a unit holding both passives gets 500 +
		// 1500 = 2000.
		if(SkillUtil.isPassiveSkill(rtnUnit, 65)){
			rtnUnit.hpRecUp += 500;												// HP回復量アップ
		}
		if(SkillUtil.isPassiveSkill(rtnUnit, 66)){
			rtnUnit.hpRecUp += 1500;											// HP回復量アップ
		}

		// ユニットモーションセット
		try {
			// The motion class is looked up by name from the master unit id padded to three
			// digits, so id 7 loads UnitMotion007. If lookup or creation throws, the exception is
			// printed and the unit is still returned.
			rtnUnit.unitMotion = (UnitMotion) Class.forName("com.nordemex.plex.view.motion.UnitMotion" + String.format("%03d", unit.mUnitDto.unitId)).newInstance();
			rtnUnit.unitMotion.setUnitDto(rtnUnit);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rtnUnit;
	}

	/** 味方ユニット取得 */
	public static UnitDto getAllyUnit(Context context, int unitId) {
		// This goes through the non-party branch, so unitId acts as the generalId filter and the
		// first unit in query order is returned. get(0) throws when no unit matches.
		return getAllyUnitList(context, null, unitId, false, 0, 0).get(0);
	}

	/** 味方ユニットリスト取得 */
	public static List<UnitDto> getAllyUnitList(Context context, Integer secGeneralId, Integer generalId, boolean withAssistSkill, int x, int y) {
		// Delegates with dungeonFlg false, so this overload reads party or general units and never
		// the dungeon roster.
		return getAllyUnitList(context, secGeneralId, generalId, withAssistSkill, false, x, y);
	}

	/** 味方ユニットリスト取得 */
	public static List<UnitDto> getAllyUnitList(Context context, Integer secGeneralId, Integer generalId, boolean withAssistSkill, boolean dungeonFlg, int x, int y) {

		// ユニットリスト取得
		List<UnitDto> unitDtoList = new ArrayList<UnitDto>();											// ユニットDTOリスト
		// Every DAO is built from the same context. dungeonStatusDtoList stays null outside
		// dungeon mode, so setUnitInfo skips the dungeon bonus there.
		UnitDao unitDao = new UnitDao(context);
		SkillDao skillDao = new SkillDao(context);
		TEquipDao equipDao = new TEquipDao(context);
		AchieveDao achieveDao = new AchieveDao(context);
		TUnitDao tUnitDao = new TUnitDao(context);
		ConditionDto conditionDto = new ConditionDto();
		List<UnitDto> baseUnitDtoList = new ArrayList<UnitDto>();										// 基幹ユニットDTOリスト(スキル情報なし)
		List<SkillDto> secSkillDtoList = new ArrayList<SkillDto>();										// スキルDTOリスト
		List<EquipDto> equipDtoList = new ArrayList<EquipDto>();										// 装備DTOリスト
		List<AchieveDto> achieveDtoList = new ArrayList<AchieveDto>();									// アチーブDTOリスト
		List<UnitDto> tUnitDtoList = new ArrayList<UnitDto>();											// ユニットDTOリスト(マッチチェック用)
		List<MUnitMatchDto> baseMUnitMatchDtoList = new ArrayList<MUnitMatchDto>();						// 基本ユニットマッチDTOリスト
		List<MUnitMatchDto> findMUnitMatchDtoList = new ArrayList<MUnitMatchDto>();						// 発見ユニットマッチDTOリスト
		List<DungeonStatusDto> dungeonStatusDtoList = null;												// ダンジョンステータスDTOリスト

		// secGeneralId also sets isGeneralJoin. Together with the later secGeneralId check it
		// selects the slot-based assembly below, while generalId alone only narrows the query.
		if (secGeneralId!= null) {
			conditionDto.secGeneralId = secGeneralId;
			conditionDto.isGeneralJoin = true;
		}
		if (generalId!= null) {
			conditionDto.generalId = generalId;
		}
		// Dungeon mode ignores both ids and reads the dungeon roster instead of the
		// condition-based ally query.
		if (dungeonFlg) {
			baseUnitDtoList = unitDao.selectDungeonUnitList(null);
		} else {
			baseUnitDtoList = unitDao.selectAllyUnitList(null, conditionDto);
		}
		// With no base units, the empty list is returned before the skill, equipment, achievement
		// and match queries run.
		if (baseUnitDtoList.size()==0) {
			return unitDtoList;
		}
		// スキルリスト
		conditionDto = new ConditionDto();
		// The generalIdList field carries unit ids for the skill query and equipment ids for the
		// equipment query. Each query gets a new ConditionDto so the two filters never mix.
		conditionDto.generalIdList = getUnitIdList(baseUnitDtoList);
		secSkillDtoList = skillDao.selectUnitSkillList(null, conditionDto);
		// 装備リスト取得
		conditionDto = new ConditionDto();
		conditionDto.generalIdList = getEquipIdList(baseUnitDtoList);
		equipDtoList = equipDao.selectList(null, conditionDto);
		// アチーブDTOリスト
		achieveDtoList = achieveDao.selectAchieveList(null, null);
		// ユニットDTOリスト(マッチチェック用)
		tUnitDtoList = tUnitDao.selectUnitList(null, 1);
		// 基本ユニットマッチDTOリスト
		baseMUnitMatchDtoList = Global.mUnitMatchDtoList;
		// 発見ユニットマッチDTOリスト
		findMUnitMatchDtoList = new ArrayList<MUnitMatchDto>();
		// ダンジョンステータスDTOリスト
		if (dungeonFlg) {
			TDungeonStatusDao dungeonStatusDao = new TDungeonStatusDao(context);
			dungeonStatusDtoList = dungeonStatusDao.selectList(null);
		}
		// ユニットマッチチェック
		for (MUnitMatchDto dto : baseMUnitMatchDtoList) {
			int cnt = 0;
			boolean match = true;
			Map<Integer, Integer> matchMap = new HashMap<Integer, Integer>();
			if (dto.unitId1 > 0) matchMap.put(dto.unitId1, 0);
			if (dto.unitId2 > 0) matchMap.put(dto.unitId2, 0);
			if (dto.unitId3 > 0) matchMap.put(dto.unitId3, 0);
			if (dto.unitId4 > 0) matchMap.put(dto.unitId4, 0);
			if (dto.unitId5 > 0) matchMap.put(dto.unitId5, 0);
			for (UnitDto unitDto : tUnitDtoList) {
				// Only rows whose master id is in the map and that have a tUnitDto update it; if
				// several owned units share an id, the last in query order sets the level.
				if (matchMap.get(unitDto.mUnitDto.unitId) != null) {
					if (unitDto.tUnitDto != null) matchMap.put(unitDto.mUnitDto.unitId, unitDto.tUnitDto.lv);
				}
			}
			for (Map.Entry<Integer, Integer> entry : matchMap.entrySet()) {
				if (entry.getValue() == 0) {
					match = false;
					break;
				}
				cnt += entry.getValue();	// レベルの合計値を加算
			}
			if (match && matchMap.size() * 50 <= cnt) {
				findMUnitMatchDtoList.add(dto);
			}
		}

		// Without secGeneralId and outside dungeon mode, every base unit is built on its own with
		// no assist partner; otherwise units are paired by slot.
		if (secGeneralId == null && dungeonFlg == false) {
			for (UnitDto srcUnitDto : baseUnitDtoList) {
				// 基本情報セット
				unitDtoList.add(setUnitInfo(srcUnitDto, equipDtoList, secSkillDtoList, x, y, null, false, achieveDtoList, findMUnitMatchDtoList, dungeonStatusDtoList));
			}
		} else {
			// Slots 1 to 4 are scanned in order. The unit with assistFlg 0 becomes the main unit
			// and the one with assistFlg 1 its assist; if a slot holds several of either, the last
			// in query order wins. A slot with only an assist unit adds nothing, so the result
			// keeps slot order but can hold fewer than four units.
			for (int k=1; k <= 4;k++) {
				UnitDto unitDto1 = null;
				UnitDto unitDto2 = null;
				for (UnitDto srcUnitDto : baseUnitDtoList) {
					if (dungeonFlg) {
						if (srcUnitDto.tDungeonUnitDto != null && srcUnitDto.tDungeonUnitDto.sort == k) {
							if (srcUnitDto.tDungeonUnitDto.assistFlg == 0) unitDto1 = srcUnitDto;
							if (srcUnitDto.tDungeonUnitDto.assistFlg == 1) unitDto2 = srcUnitDto;
						}
					} else {
						if (srcUnitDto.tPartyDto != null && srcUnitDto.tPartyDto.sort == k) {
							if (srcUnitDto.tPartyDto.assistFlg == 0) unitDto1 = srcUnitDto;
							if (srcUnitDto.tPartyDto.assistFlg == 1) unitDto2 = srcUnitDto;
						}
					}
				}
				if (unitDto1 != null) {
					unitDtoList.add(setUnitInfo(unitDto1, equipDtoList, secSkillDtoList, x, y, unitDto2, withAssistSkill, achieveDtoList, findMUnitMatchDtoList, dungeonStatusDtoList));
				}
			}
		}

		// 戻り値用ユニットリストを返却
		return unitDtoList;
	}

	/** 敵ユニットリスト取得 */
	public static List<UnitDto> getEnemyUnitList(Context context, int stageId) {

		// ユニットリスト取得
		List<UnitDto> unitDtoList = new ArrayList<UnitDto>();						// ユニットDTOリスト
		// The stage id is sent through ConditionDto's generalId field. Each enemy is built with no
		// equipment, skill list or bonus lists, so only its deployment and master rows shape it.
		UnitDao unitDao = new UnitDao(context);
		ConditionDto conditionDto = new ConditionDto();
		conditionDto.generalId = stageId;

		List<UnitDto> baseUnitDtoList = unitDao.selectEnemyUnitList(null, conditionDto);
		for (UnitDto baseUnitDto : baseUnitDtoList) {
			unitDtoList.add(setUnitInfo(baseUnitDto, null, null, baseUnitDto.mDeployDto.posX, baseUnitDto.mDeployDto.posY, null, false, null, null, null));
		}

		// 戻り値用ユニットリストを返却
		return unitDtoList;
	}

	/** ユニットIDリスト取得 */
	private static List<Integer> getUnitIdList(List<UnitDto> unitDtoList) {
		// Collects tUnitDto.unitId for units that have one with a positive id; duplicates are kept
		// and order follows the input list.
		List<Integer> unitIdList = new ArrayList<Integer>();
		for (UnitDto unitDto : unitDtoList) {
			int unitId = 0;
			if (unitDto.tUnitDto != null) {
				unitId = unitDto.tUnitDto.unitId;
			}
			if (unitId > 0) {
				unitIdList.add(unitId);
			}
		}
		return unitIdList;
	}

	/** 装備IDリスト取得 */
	private static List<Integer> getEquipIdList(List<UnitDto> unitDtoList) {
		// Both equipment ids of each owned unit are collected when positive, so a unit adds zero,
		// one or two entries and no duplicates are removed.
		List<Integer> equipIdList = new ArrayList<Integer>();
		for (UnitDto unitDto : unitDtoList) {
			int equipId1 = 0;
			int equipId2 = 0;
			if (unitDto.tUnitDto != null) {
				equipId1 = unitDto.tUnitDto.equipId1;
				equipId2 = unitDto.tUnitDto.equipId2;
			}
			if (equipId1 > 0) {
				equipIdList.add(equipId1);
			}
			if (equipId2 > 0) {
				equipIdList.add(equipId2);
			}
		}
		return equipIdList;
	}

	/** 戦闘ユニット情報DTO変換 */
	public static UnitData convertFightUnitData(UnitDto unitDto) {
		// Copies the finished battle state into UnitData. Lists are assigned by reference, so
		// UnitData shares them with the UnitDto. isStealth is sent as the text true or false,
		// which both decoders below accept alongside 0 and 1. Only the master unit id is sent, and
		// getEnemyFightUnitData reloads mUnitDto from it.
		UnitData data = new UnitData();
		data.unitId				= unitDto.mUnitDto.unitId;
		data.atkSkillDto		= unitDto.atkSkillDto;
		data.battleSkillList	= unitDto.battleSkillList;
		data.supportSkillList	= unitDto.supportSkillList;
		data.passiveSkillList	= unitDto.passiveSkillList;
		data.isStealth			= Boolean.toString(unitDto.isStealth);
		data.invBattleSkillList = unitDto.invBattleSkillList;
		data.unitNumber			= unitDto.unitNumber;
		data.posX				= unitDto.posX;
		data.posY				= unitDto.posY;
		data.lv					= unitDto.lv;
		data.masterAttr			= unitDto.masterAttr;
		data.attr				= unitDto.attr;
		data.hp					= unitDto.hp;
		data.sp					= unitDto.sp;
		data.hpMax				= unitDto.hpMax;
		data.ap					= unitDto.ap;
		data.apMax				= unitDto.apMax;
		data.pAtk				= unitDto.pAtk;
		data.mAtk				= unitDto.mAtk;
		data.pDef				= unitDto.pDef;
		data.mDef				= unitDto.mDef;
		data.crt				= unitDto.crt;
		data.hit				= unitDto.hit;
		data.avd				= unitDto.avd;
		data.move				= unitDto.move;
		data.baseMove			= unitDto.baseMove;
		data.resistFi			= unitDto.resistFi;
		data.resistWa			= unitDto.resistWa;
		data.resistTh			= unitDto.resistTh;
		data.resistWi			= unitDto.resistWi;
		data.resistDa			= unitDto.resistDa;
		data.resistLi			= unitDto.resistLi;
		data.resistPo			= unitDto.resistPo;
		data.resistPh			= unitDto.resistPh;
		data.resistSt			= unitDto.resistSt;
		data.resistCu			= unitDto.resistCu;
		data.resistSi			= unitDto.resistSi;
		data.resistEl			= unitDto.resistEl;
		data.pAtkUp				= unitDto.pAtkUp;
		data.mAtkUp				= unitDto.mAtkUp;
		data.pDefUp				= unitDto.pDefUp;
		data.mDefUp				= unitDto.mDefUp;
		data.crtUp				= unitDto.crtUp;
		data.hitUp				= unitDto.hitUp;
		data.avdUp				= unitDto.avdUp;
		data.moveUp				= unitDto.moveUp;
		data.resistFiUp			= unitDto.resistFiUp;
		data.resistWaUp			= unitDto.resistWaUp;
		data.resistThUp			= unitDto.resistThUp;
		data.resistWiUp			= unitDto.resistWiUp;
		data.resistDaUp			= unitDto.resistDaUp;
		data.resistLiUp			= unitDto.resistLiUp;
		data.resistPoUp			= unitDto.resistPoUp;
		data.resistPhUp			= unitDto.resistPhUp;
		data.resistStUp			= unitDto.resistStUp;
		data.resistCuUp			= unitDto.resistCuUp;
		data.resistSiUp			= unitDto.resistSiUp;
		data.resistElUp			= unitDto.resistElUp;
		data.skillAtkUp			= unitDto.skillAtkUp;
		data.decreaseAp			= unitDto.decreaseAp;
		data.statusType			= unitDto.statusType;
		data.statusTurn			= unitDto.statusTurn;
		data.atkSizeFrom		= unitDto.atkSizeFrom;
		data.atkSizeTo			= unitDto.atkSizeTo;
		data.fightEntryId		= unitDto.fightEntryId;
		data.fightUnitId		= unitDto.fightUnitId;
		return data;
	}

	/** 戦闘キープスキル情報DTO変換 */
	public static DebuffData convertFightDebuffData(UnitDto unitDto) {
		// Returns null both when the unit keeps no effects and when none has a skillId strictly
		// above Constant.DEBUFF_ID_BASE, so callers get either null or a non-empty list. The
		// effect objects are shared with the unit, not copied.
		if (unitDto.keepSupportSkillEffectList == null || unitDto.keepSupportSkillEffectList.size() == 0) {
			return null;
		}
		DebuffData debuffData = new DebuffData();
		debuffData.keepSupportSkillEffectList = new ArrayList<KeepSkillEffectDto>();
		for (KeepSkillEffectDto dto : unitDto.keepSupportSkillEffectList) {
			if (dto.skillId > Constant.DEBUFF_ID_BASE) {
				debuffData.keepSupportSkillEffectList.add(dto);
			}
		}
		if (debuffData.keepSupportSkillEffectList.size() == 0) {
			return null;
		}
		return debuffData;
	}

	/** 味方戦闘ユニットデータセット */
	public static boolean setAllyFightUnitData(List<UnitDto> allyList, List<FightUnit> fightUnitList) {

		// One Gson instance decodes every record. Only records whose user_id equals the current
		// user are applied, each to every ally whose master unit id equals unit_id. A non-numeric
		// user_id or unit_id throws NumberFormatException out of this method.
		Gson gson = new Gson();

		// 味方情報セット
		for (FightUnit fightUnit : fightUnitList) {
			if (Global.tUserDto.userId != Integer.parseInt(fightUnit.user_id)) {
				continue;
			}
			UnitData unitData = null;
			try {
				// The payload is Base64 text of JSON: its UTF-8 bytes are decoded, then parsed
				// into UnitData. Any failure returns false at once, and allies updated by earlier
				// records keep their new values.
				byte[] unitDataByte = Base64.decodeBase64(fightUnit.unit_data.getBytes("UTF-8"));
				unitData = gson.fromJson(new String(unitDataByte), UnitData.class);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			for(UnitDto unitDto : allyList) {
				if (unitDto.mUnitDto.unitId != Integer.parseInt(fightUnit.unit_id)) {
					continue;
				}
				// Only changing battle state is copied back: HP, stealth, status, position and
				// fight ids. Stats, skills and maxima keep their locally built values, and
				// isActionEnd is reset to false.
				unitDto.hp					= unitData.hp;
				// Stealth arrives as 0, 1 or a boolean string; any other text, including null,
				// becomes false through Boolean.parseBoolean.
				if ("0".equals(unitData.isStealth)) {
					unitDto.isStealth = false;
				} else if ("1".equals(unitData.isStealth)) {
					unitDto.isStealth = true;
				} else {
					unitDto.isStealth	= Boolean.parseBoolean(unitData.isStealth);
				}
				unitDto.statusType			= unitData.statusType;
				unitDto.statusTurn			= unitData.statusTurn;
				unitDto.posX				= unitData.posX;
				unitDto.posY				= unitData.posY;
				unitDto.tmpPosX				= unitDto.posX;
				unitDto.tmpPosY				= unitDto.posY;
				unitDto.isActionEnd			= false;
				unitDto.fightEntryId		= fightUnit.fight_entry_id;
				unitDto.fightUnitId			= fightUnit.fight_unit_id;
				// A null debuff_data leaves kept effects untouched, while a decode failure returns
				// false just as for the unit payload.
				if (fightUnit.debuff_data != null) {
					DebuffData debuffData = null;
					try {
						byte[] debuffDataByte = Base64.decodeBase64(fightUnit.debuff_data.getBytes("UTF-8"));
						debuffData = gson.fromJson(new String(debuffDataByte, "UTF-8"), DebuffData.class);
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}
					if (debuffData != null) {
						// The list is created on demand so the merge below also works for units
						// that never held an effect.
						if (unitDto.keepSupportSkillEffectList == null) {
							unitDto.keepSupportSkillEffectList = new ArrayList<KeepSkillEffectDto>();
						}
						for (KeepSkillEffectDto srcDto : debuffData.keepSupportSkillEffectList) {
							boolean addFlg = true;
							int i = 0;
							// 同じスキルがあれば最初の1件を置き換え、なければ追加
							for (KeepSkillEffectDto dto : unitDto.keepSupportSkillEffectList) {
								if (srcDto.skillId == dto.skillId) {
									unitDto.keepSupportSkillEffectList.set(i, srcDto);
									addFlg = false;
									break;
								}
								i++;
							}
							if (addFlg) {
								unitDto.keepSupportSkillEffectList.add(srcDto);
							}
						}
						// setKeepSkillEffect runs once after the whole merge, when the list holds
						// both the old and the received effects.
						SkillUtil.setKeepSkillEffect(unitDto);
					}
				}
				// deadFlg is only ever set here, never cleared, so a unit marked dead stays dead
				// even if a later record shows positive HP.
				if (unitDto.hp <= 0) {
					unitDto.deadFlg = true;
				}
				// ユニットモーションセット
				try {
					// The motion is rebuilt and bound to the updated unit for every applied
					// record; a failure is printed and the loop carries on.
					unitDto.unitMotion = (UnitMotion) Class.forName("com.nordemex.plex.view.motion.UnitMotion" + String.format("%03d", unitDto.mUnitDto.unitId)).newInstance();
					unitDto.unitMotion.setUnitDto(unitDto);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	/** 敵戦闘ユニットデータ取得 */
	public static List<UnitDto> getEnemyFightUnitData(Context context, List<FightUnit> fightUnitList)  {

		// 敵用ユニット情報リスト
		List<UnitDto> enemyList = new ArrayList<UnitDto>();

		// Mirrors the ally decoder: records from the current user are skipped, and every other
		// record becomes a new enemy UnitDto taken straight from the received stats rather than
		// recomputed from masters.
		MUnitDao unitDao = new MUnitDao(context);
		Gson gson = new Gson();

		// 敵情報取得
		for (FightUnit fightUnit : fightUnitList) {
			if (Global.tUserDto.userId == Integer.parseInt(fightUnit.user_id)) {
				continue;
			}
			UnitDto unitDto = new UnitDto();
			UnitData unitData = null;
			// A decode failure returns null for the whole call rather than a partial list. Callers
			// must therefore tell null apart from the empty list returned when there are no
			// opponent records.
			try {
				byte[] unitDataByte = Base64.decodeBase64(fightUnit.unit_data.getBytes("UTF-8"));
				unitData = gson.fromJson(new String(unitDataByte, "UTF-8"), UnitData.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			// ユニット情報セット
			unitDto.enemyFlg			= true;
			unitDto.atkSkillDto			= new AtkSkillDto();
			unitDto.skillDtoList		= new ArrayList<SkillDto>();
			// mUnitDto is looked up locally from the sent unit id because UnitData carries no
			// master row. The attack skill and skill lists come from the sender, and skillDtoList
			// starts empty to be filled below.
			unitDto.mUnitDto			= unitDao.select(null, unitData.unitId);
			unitDto.atkSkillDto			= unitData.atkSkillDto;
			unitDto.skillDtoList		= new ArrayList<SkillDto>();
			unitDto.battleSkillList		= unitData.battleSkillList;
			unitDto.supportSkillList	= unitData.supportSkillList;
			unitDto.passiveSkillList	= unitData.passiveSkillList;
			if ("0".equals(unitData.isStealth)) {
				unitDto.isStealth = false;
			} else if ("1".equals(unitData.isStealth)) {
				unitDto.isStealth = true;
			} else {
				unitDto.isStealth		= Boolean.parseBoolean(unitData.isStealth);
			}
			unitDto.invBattleSkillList	= unitData.invBattleSkillList;
			// unitNumber is parsed from fight_entry_id, so that value must be numeric or
			// NumberFormatException leaves the method; fightEntryId below keeps the raw value.
			unitDto.unitNumber			= Integer.parseInt(fightUnit.fight_entry_id);
			unitDto.posX				= unitData.posX;
			unitDto.posY				= unitData.posY;
			unitDto.tmpPosX				= unitData.posX;
			unitDto.tmpPosY				= unitData.posY;
			unitDto.lv					= unitData.lv;
			unitDto.masterAttr			= unitData.masterAttr;
			unitDto.attr				= unitData.attr;
			unitDto.hp					= unitData.hp;
			unitDto.sp					= unitData.sp;
			unitDto.hpMax				= unitData.hpMax;
			unitDto.ap					= unitData.ap;
			unitDto.apMax				= unitData.apMax;
			unitDto.pAtk				= unitData.pAtk;
			unitDto.mAtk				= unitData.mAtk;
			unitDto.pDef				= unitData.pDef;
			unitDto.mDef				= unitData.mDef;
			unitDto.crt					= unitData.crt;
			unitDto.hit					= unitData.hit;
			unitDto.avd					= unitData.avd;
			unitDto.move				= unitData.move;
			unitDto.baseMove			= unitData.baseMove;
			unitDto.resistFi			= unitData.resistFi;
			unitDto.resistWa			= unitData.resistWa;
			unitDto.resistTh			= unitData.resistTh;
			unitDto.resistWi			= unitData.resistWi;
			unitDto.resistDa			= unitData.resistDa;
			unitDto.resistLi			= unitData.resistLi;
			unitDto.resistPo			= unitData.resistPo;
			unitDto.resistPh			= unitData.resistPh;
			unitDto.resistSt			= unitData.resistSt;
			unitDto.resistCu			= unitData.resistCu;
			unitDto.resistSi			= unitData.resistSi;
			unitDto.resistEl			= unitData.resistEl;
			unitDto.pAtkUp				= unitData.pAtkUp;
			unitDto.mAtkUp				= unitData.mAtkUp;
			unitDto.pDefUp				= unitData.pDefUp;
			unitDto.mDefUp				= unitData.mDefUp;
			unitDto.crtUp				= unitData.crtUp;
			unitDto.hitUp				= unitData.hitUp;
			unitDto.avdUp				= unitData.avdUp;
			unitDto.moveUp				= unitData.moveUp;
			unitDto.resistFiUp			= unitData.resistFiUp;
			unitDto.resistWaUp			= unitData.resistWaUp;
			unitDto.resistThUp			= unitData.resistThUp;
			unitDto.resistWiUp			= unitData.resistWiUp;
			unitDto.resistDaUp			= unitData.resistDaUp;
			unitDto.resistLiUp			= unitData.resistLiUp;
			unitDto.resistPoUp			= unitData.resistPoUp;
			unitDto.resistPhUp			= unitData.resistPhUp;
			unitDto.resistStUp			= unitData.resistStUp;
			unitDto.resistCuUp			= unitData.resistCuUp;
			unitDto.resistSiUp			= unitData.resistSiUp;
			unitDto.resistElUp			= unitData.resistElUp;
			unitDto.skillAtkUp			= unitData.skillAtkUp;
			unitDto.decreaseAp			= unitData.decreaseAp;
			unitDto.statusType			= unitData.statusType;
			unitDto.statusTurn			= unitData.statusTurn;
			unitDto.atkSizeFrom			= unitData.atkSizeFrom;
			unitDto.atkSizeTo			= unitData.atkSizeTo;
			unitDto.fightEntryId		= fightUnit.fight_entry_id;
			unitDto.fightUnitId			= fightUnit.fight_unit_id;

			// Received skills are re-registered at level 1 as Normal kind with the last argument
			// true, whatever level the sender held; each list is skipped when null or empty.
			int skillKind = SkillEnums.SkillKind.Normal.getValue();

			// スキルデータセット
			if (unitDto.battleSkillList != null && unitDto.battleSkillList.size() > 0) {
				for (MBattleSkillDto dto : unitDto.battleSkillList) {
					SkillUtil.addUnitSkillDtoList(unitDto, 0, dto.battleSkillId, Constant.SKILL_TYPE_BATTLE, 1, skillKind, true);
				}
			}
			if (unitDto.supportSkillList != null && unitDto.supportSkillList.size() > 0) {
				for (MSupportSkillDto dto : unitDto.supportSkillList) {
					SkillUtil.addUnitSkillDtoList(unitDto, 0, dto.supportSkillId, Constant.SKILL_TYPE_SUPPORT, 1, skillKind, true);
				}
			}
			if (unitDto.passiveSkillList != null && unitDto.passiveSkillList.size() > 0) {
				for (MPassiveSkillDto dto : unitDto.passiveSkillList) {
					SkillUtil.addUnitSkillDtoList(unitDto, 0, dto.passiveSkillId, Constant.SKILL_TYPE_PASSIVE, 1, skillKind, true);
				}
			}

			// As with allies, units arriving with HP at or below zero are marked dead but are
			// still added to the list.
			if (unitDto.hp <= 0) {
				unitDto.deadFlg = true;
			}

			// ユニットモーションセット
			try {
				unitDto.unitMotion = (UnitMotion) Class.forName("com.nordemex.plex.view.motion.UnitMotion" + String.format("%03d", unitDto.mUnitDto.unitId)).newInstance();
				unitDto.unitMotion.setUnitDto(unitDto);
			} catch (Exception e) {
				e.printStackTrace();
			}
			enemyList.add(unitDto);
		}
		return enemyList;
	}

	/** ダンジョン敵ユニットリスト取得 */
	public static List<UnitDto> getDungeonEnemyUnitList(Context context, int stage) {
		// Builds a random enemy wave for a dungeon stage. The candidate pool comes from 50 random
		// master ids, and then limit units are drawn from it with replacement, so one master can
		// appear several times. The pool must be non-empty because its size bounds the draw below.
		List<UnitDto> unitDtoList = new ArrayList<UnitDto>();// ユニットDTOリスト
		MUnitDao unitDao = new MUnitDao(context);

		// ランダムに選んだユニットIDで候補を取得
		List<Integer> unitIdList = new ArrayList<Integer>();
		for (int i = 0; i < 50; i++) {
			unitIdList.add(CommonUtil.randomRange(1, 95));
		}
		List<MUnitDto> unitList = unitDao.selectList(null, unitIdList);

		// Stages below 30 field six enemies; stage 30 and above field eight.
		int limit = 6;
		if (stage >= 30) {
			limit = 8;
		}

		MUnitDto mUnitDto;
		for (int i = 0; i < limit; i++) {
			mUnitDto = unitList.get(CommonUtil.random.nextInt(unitList.size()));
			// Enemy level grows by 5 per stage, so stage 10 gives 55 and stage 30 gives 155.
			int lv = stage * 5 + 5;
			int hpUp = 0;
			int pAtkUp = 0;
			int mAtkUp = 0;
			int pDefUp = 0;
			int mDefUp = 0;
			int hitUp = 0;
			int avdUp = 0;
			int crtUp = 0;

			// レベルアップ上昇値
			for (int k = 1; k < lv; k++) {
				hpUp += mUnitDto.upHp / 100;
				pAtkUp += mUnitDto.upPAtk / 100;
				mAtkUp += mUnitDto.upMAtk / 100;
				pDefUp += mUnitDto.upPDef / 100;
				mDefUp += mUnitDto.upMDef / 100;
				hitUp += mUnitDto.upHit / 100;
				avdUp += mUnitDto.upAvd / 100;
				crtUp += mUnitDto.upCrt / 100;
				if (CommonUtil.random.nextInt(100) < mUnitDto.upHp % 100) hpUp++;
				if (CommonUtil.random.nextInt(100) < mUnitDto.upPAtk % 100) pAtkUp++;
				if (CommonUtil.random.nextInt(100) < mUnitDto.upMAtk % 100) mAtkUp++;
				if (CommonUtil.random.nextInt(100) < mUnitDto.upPDef % 100) pDefUp++;
				if (CommonUtil.random.nextInt(100) < mUnitDto.upMDef % 100) mDefUp++;
				if (CommonUtil.random.nextInt(100) < mUnitDto.upHit % 100) hitUp++;
				if (CommonUtil.random.nextInt(100) < mUnitDto.upAvd % 100) avdUp++;
				if (CommonUtil.random.nextInt(100) < mUnitDto.upCrt % 100) crtUp++;
			}

			// ステージによる追加補正
			if (stage >= 150) {
				hpUp *= 2.0f;
				hitUp += 50;
				pDefUp += 200;
				mDefUp += 200;
			} else if (stage >= 100) {
				hpUp *= 1.5f;
				hitUp += 40;
				pDefUp += 100;
				mDefUp += 100;
			} else if (stage >= 60) {
				if (stage==60) {
					hpUp *= 2.0f;
				} else {
					hpUp *= 1.3f;
				}
				hitUp += 30;
				pDefUp += 50;
				mDefUp += 50;
			} else if (stage >= 50) {
				hpUp *= 1.3f;
				hitUp += 25;
			} else if (stage >= 40) {
				hpUp *= 1.2f;
				hitUp += 20;
			} else if (stage >= 30) {
				hpUp *= 1.1f;
				hitUp += 15;
			} else if (stage >= 20) {
				hitUp += 10;
			} else if (stage >= 10) {
				hitUp += 5;
			}

			// ユニット生成
			UnitDto unitDto = new UnitDto();
			unitDto.mUnitDto = mUnitDto;
			unitDto.mDeployDto = new MDeployDto();
			unitDto.mDeployDto.deployId = 0;
			unitDto.mDeployDto.stageId = 0;
			unitDto.mDeployDto.bossFlg = 0;
			unitDto.mDeployDto.waitTurn = 0;
			unitDto.mDeployDto.aiAction = mUnitDto.aiAction;
			unitDto.mDeployDto.name = mUnitDto.name;
			unitDto.mDeployDto.unitId = mUnitDto.unitId;
			// x runs from 2 to 7 for stages below 20 (six units) and from 1 upward otherwise,
			// reaching 8 when eight units are placed. Below stage 25 the lower y bound is 19 -
			// stage / 10, so 18 at stage 15 and 17 at stage 22; from stage 25 on it is 12.
			unitDto.mDeployDto.posX = stage < 20 ? i + 2 : i + 1;
			unitDto.mDeployDto.posY = CommonUtil.randomRange(stage >= 25 ? 12 : 19 - stage / 10, 19);
			unitDto.mDeployDto.lv = lv;
			// Deployment stats are master values plus level growth, with fixed extras for ranks
			// below 3. The attack extra of 100 goes to physical attack when aSkillType is 1 and to
			// magic attack when it is 2.
			unitDto.mDeployDto.hp = unitDto.mUnitDto.hp + (unitDto.mUnitDto.rank < 3 ? 500 : 0) + hpUp;
			unitDto.mDeployDto.pAtk = unitDto.mUnitDto.pAtk + (unitDto.mUnitDto.aSkillType == 1 && unitDto.mUnitDto.rank < 3 ? 100 : 0) + pAtkUp;
			unitDto.mDeployDto.mAtk = unitDto.mUnitDto.mAtk + (unitDto.mUnitDto.aSkillType == 2 && unitDto.mUnitDto.rank < 3 ? 100 : 0) + mAtkUp;
			unitDto.mDeployDto.pDef = unitDto.mUnitDto.pDef + (unitDto.mUnitDto.rank < 3 ? 50 : 0) + pDefUp;
			unitDto.mDeployDto.mDef = unitDto.mUnitDto.mDef + (unitDto.mUnitDto.rank < 3 ? 50 : 0) + mDefUp;
			unitDto.mDeployDto.hit = unitDto.mUnitDto.hit + (unitDto.mUnitDto.rank < 3 ? 30 : 0) + hitUp;
			unitDto.mDeployDto.avd = unitDto.mUnitDto.avd + (unitDto.mUnitDto.rank < 3 ? 20 : 0) + avdUp;
			unitDto.mDeployDto.crt = unitDto.mUnitDto.crt + (unitDto.mUnitDto.rank < 3 ? 5 : 0) + crtUp;
			// The attack skill level is 1 + lv / 10, capped at 15. Level 55 gives 6, and the cap
			// is reached at level 140, which is stage 27.
			unitDto.mDeployDto.aSkillLv = 1 + lv / 10;
			if (unitDto.mDeployDto.aSkillLv > 15) unitDto.mDeployDto.aSkillLv = 15;
			unitDto.mDeployDto.battleSkillRate = stage >= 25 ? 30 : 20;
			// Resistances and all seven skill slots start at 0, so only slots filled below carry a
			// skill. setUnitInfo adds deployment resistances to the master's, so these zeros leave
			// the master values unchanged.
			unitDto.mDeployDto.resistFi = 0;
			unitDto.mDeployDto.resistWa = 0;
			unitDto.mDeployDto.resistTh = 0;
			unitDto.mDeployDto.resistWi = 0;
			unitDto.mDeployDto.resistDa = 0;
			unitDto.mDeployDto.resistLi = 0;
			unitDto.mDeployDto.resistPo = 0;
			unitDto.mDeployDto.resistPh = 0;
			unitDto.mDeployDto.resistSt = 0;
			unitDto.mDeployDto.resistCu = 0;
			unitDto.mDeployDto.resistSi = 0;
			unitDto.mDeployDto.resistEl = 0;
			unitDto.mDeployDto.skillId1 = 0;
			unitDto.mDeployDto.skillId2 = 0;
			unitDto.mDeployDto.skillId3 = 0;
			unitDto.mDeployDto.skillId4 = 0;
			unitDto.mDeployDto.skillId5 = 0;
			unitDto.mDeployDto.skillId6 = 0;
			unitDto.mDeployDto.skillId7 = 0;
			unitDto.mDeployDto.skillType1 = 0;
			unitDto.mDeployDto.skillType2 = 0;
			unitDto.mDeployDto.skillType3 = 0;
			unitDto.mDeployDto.skillType4 = 0;
			unitDto.mDeployDto.skillType5 = 0;
			unitDto.mDeployDto.skillType6 = 0;
			unitDto.mDeployDto.skillType7 = 0;
			unitDto.mDeployDto.skillLv1 = 0;
			unitDto.mDeployDto.skillLv2 = 0;
			unitDto.mDeployDto.skillLv3 = 0;
			unitDto.mDeployDto.skillLv4 = 0;
			unitDto.mDeployDto.skillLv5 = 0;
			unitDto.mDeployDto.skillLv6 = 0;
			unitDto.mDeployDto.skillLv7 = 0;
			// Units with the HP-recovery AI pattern get a support skill in slot 7 on a draw below
			// 30 of 100, taken from the support master map with a key from randomRange(1, 15).
			if (unitDto.mUnitDto.aiAction == Constant.ENEMY_AI_PTN_HP_RECOVERY && CommonUtil.random.nextInt(100) < 30) {
				MSupportSkillDto dto = Global.mSupportSkillDtoMap.get(CommonUtil.randomRange(1, 15));
				unitDto.mDeployDto.skillId7 = dto.supportSkillId;
				unitDto.mDeployDto.skillType7 = Constant.SKILL_TYPE_SUPPORT;
				unitDto.mDeployDto.skillLv7 = 1;
			}
			// The number of skill rolls is 2 + lv / 20, so 4 at level 55, but only k 0 to 4 map to
			// slots 1 to 5, so at most five are filled. A roll takes a passive on the first true
			// nextBoolean, kept only if that master row is passive, or else a battle skill on a
			// second true. About a quarter of rolls try a battle skill, and a roll may leave its
			// slot empty.
			for (int k = 0; k < (2 + lv / 20); k++) {
				if (k <= 4) {
					int skillId = 0;
					int skillType = 0;
					if (CommonUtil.random.nextBoolean()) {
						MPassiveSkillDto dto = Global.mPassiveSkillDtoMap.get(CommonUtil.randomRange(1, Global.mPassiveSkillDtoMap.size()));
						if (dto != null && dto.skillType == Constant.SKILL_TYPE_PASSIVE) {
							skillId = dto.passiveSkillId;
							skillType = Constant.SKILL_TYPE_PASSIVE;
						}
					} else if (CommonUtil.random.nextBoolean()) {
						MBattleSkillDto dto = Global.mBattleSkillDtoMap.get(CommonUtil.randomRange(1, Global.mBattleSkillDtoMap.size()));
						if (dto != null) {
							skillId = dto.battleSkillId;
							skillType = Constant.SKILL_TYPE_BATTLE;
						}
					}
					if (skillId != 0) {
						switch (k) {
						case 0:
							unitDto.mDeployDto.skillId1 = skillId;
							unitDto.mDeployDto.skillType1 = skillType;
							unitDto.mDeployDto.skillLv1 = 1;
							break;
						case 1:
							unitDto.mDeployDto.skillId2 = skillId;
							unitDto.mDeployDto.skillType2 = skillType;
							unitDto.mDeployDto.skillLv2 = 1;
							break;
						case 2:
							unitDto.mDeployDto.skillId3 = skillId;
							unitDto.mDeployDto.skillType3 = skillType;
							unitDto.mDeployDto.skillLv3 = 1;
							break;
						case 3:
							unitDto.mDeployDto.skillId4 = skillId;
							unitDto.mDeployDto.skillType4 = skillType;
							unitDto.mDeployDto.skillLv4 = 1;
							break;
						case 4:
							unitDto.mDeployDto.skillId5 = skillId;
							unitDto.mDeployDto.skillType5 = skillType;
							unitDto.mDeployDto.skillLv5 = 1;
							break;
						default:
							break;
						}
					}
				}
			}
			// setUnitInfo receives 0, 0 for the position, but the deployment's posX and posY
			// replace them; no equipment, skill list or bonus list is passed.
			unitDtoList.add(setUnitInfo(unitDto, null, null, 0, 0, null, false, null, null, null));
		}
		return unitDtoList;
	}

	/** ダンジョン用強化処理 */
	public static void setDungeonUnitLvup(TDungeonUnitDto tDungeonUnitDto, MUnitDto mUnitDto, int lvup) {
		// Applies lvup level-ups of random growth to the dungeon unit in place and does not save
		// it. Null arguments or lvup 0 return without change, and a negative lvup runs no
		// iterations.
		if (tDungeonUnitDto == null || mUnitDto == null || lvup == 0) {
			return;
		}
		int hpUp = 0;
		int apUp = 0;
		int pAtkUp = 0;
		int mAtkUp = 0;
		int pDefUp = 0;
		int mDefUp = 0;
		int hitUp = 0;
		int avdUp = 0;
		int crtUp = 0;
		// Growth follows the same whole-hundreds plus draw rule as the dungeon enemy generator,
		// but AP grows as well.
		for(int k = 0; k < lvup; k++) {
			hpUp += mUnitDto.upHp / 100;
			apUp += mUnitDto.upAp / 100;
			pAtkUp += mUnitDto.upPAtk / 100;
			mAtkUp += mUnitDto.upMAtk / 100;
			pDefUp += mUnitDto.upPDef / 100;
			mDefUp += mUnitDto.upMDef / 100;
			hitUp += mUnitDto.upHit / 100;
			avdUp += mUnitDto.upAvd / 100;
			crtUp += mUnitDto.upCrt / 100;
			if (CommonUtil.random.nextInt(100) < mUnitDto.upHp % 100) hpUp++;
			if (CommonUtil.random.nextInt(100) < mUnitDto.upAp % 100) apUp++;
			if (CommonUtil.random.nextInt(100) < mUnitDto.upPAtk % 100) pAtkUp++;
			if (CommonUtil.random.nextInt(100) < mUnitDto.upMAtk % 100) mAtkUp++;
			if (CommonUtil.random.nextInt(100) < mUnitDto.upPDef % 100) pDefUp++;
			if (CommonUtil.random.nextInt(100) < mUnitDto.upMDef % 100) mDefUp++;
			if (CommonUtil.random.nextInt(100) < mUnitDto.upHit % 100) hitUp++;
			if (CommonUtil.random.nextInt(100) < mUnitDto.upAvd % 100) avdUp++;
			if (CommonUtil.random.nextInt(100) < mUnitDto.upCrt % 100) crtUp++;
		}
		// 値セット
		if (tDungeonUnitDto.hp > 0) {
			tDungeonUnitDto.hp += hpUp;
		}
		tDungeonUnitDto.maxHp += hpUp;
		tDungeonUnitDto.ap += apUp;
		tDungeonUnitDto.maxAp += apUp;
		tDungeonUnitDto.pAtk += pAtkUp;
		tDungeonUnitDto.mAtk += mAtkUp;
		tDungeonUnitDto.pDef += pDefUp;
		tDungeonUnitDto.mDef += mDefUp;
		tDungeonUnitDto.hit += hitUp;
		tDungeonUnitDto.avd += avdUp;
		tDungeonUnitDto.crt += crtUp;
	}
}
