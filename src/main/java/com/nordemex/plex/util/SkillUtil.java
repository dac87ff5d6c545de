package com.nordemex.plex.util;

import android.content.Context;
import android.widget.TextView;

import com.nordemex.plex.R;
import com.nordemex.plex.constant.Constant;
import com.nordemex.plex.constant.SkillEnums;
import com.nordemex.plex.dto.KeepSkillEffectDto;
import com.nordemex.plex.dto.SkillDto;
import com.nordemex.plex.dto.UnitDto;
import com.nordemex.plex.dto.entity.MBattleSkillDto;
import com.nordemex.plex.dto.entity.MPassiveSkillDto;
import com.nordemex.plex.dto.entity.MSupportSkillDto;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * スキルユーティリティ
 * Skill types: 1 battle, 2 support, 3 passive (Constant.SKILL_TYPE_*).
 */
public class SkillUtil {

	/** 状態異常の継続ターン */
	private static final int STATUS_TURN = 3;

	/** サポートスキル Cleanse */
	private static final int SUPPORT_SKILL_CLEANSE = 15;

	/**
	 * ユニットへのスキル追加
	 * Adds a SkillDto (with its master row) to skillDtoList and, unless masterAddedFlg, the master
	 * row to battleSkillList, supportSkillList or passiveSkillList. Skill id 0 is an empty slot.
	 * @param unitDto ユニット
	 * @param tid T_UNIT_SKILLのID（なければ0）
	 * @param skillId スキルID
	 * @param skillType スキル種別
	 * @param skillLv スキルLv
	 * @param skillKind スキル区分（SkillEnums.SkillKind）
	 * @param masterAddedFlg the master lists already hold the row
	 */
	public static void addUnitSkillDtoList(UnitDto unitDto, int tid, int skillId, int skillType, int skillLv, int skillKind, boolean masterAddedFlg) {

		if (skillId == 0) {
			return;
		}

		SkillDto skillDto = new SkillDto();
		skillDto.tid = tid;
		skillDto.unitId = unitDto.mUnitDto.unitId;
		skillDto.skillId = skillId;
		skillDto.skillType = skillType;
		skillDto.skillLv = skillLv;
		skillDto.skillKind = skillKind;
		skillDto.isLearn = true;

		switch (skillType) {
		case Constant.SKILL_TYPE_BATTLE:
			skillDto.mBattleSkillDto = Global.mBattleSkillDtoMap.get(skillId);
			if (!masterAddedFlg) {
				unitDto.battleSkillList.add(skillDto.mBattleSkillDto);
			}
			break;
		case Constant.SKILL_TYPE_SUPPORT:
			if (!masterAddedFlg) {
				unitDto.supportSkillList.add(Global.mSupportSkillDtoMap.get(skillId));
			}
			break;
		case Constant.SKILL_TYPE_PASSIVE:
			skillDto.mPassiveSkillDto = Global.mPassiveSkillDtoMap.get(skillId);
			if (!masterAddedFlg) {
				unitDto.passiveSkillList.add(skillDto.mPassiveSkillDto);
			}
			break;
		}

		unitDto.skillDtoList.add(skillDto);
	}

	/**
	 * パッシブによるステータス加算値
	 * Val: the sum of val x skill level of the unit's passives raising that status. Per: that
	 * sum taken as a percentage of the status's current value.
	 */
	public static int getPassiveStatusPoint(SkillEnums.PassivePlusKind plusKind, SkillEnums.PassiveValType valType, UnitDto unitDto) {

		int point = 0;

		for (SkillDto skillDto : unitDto.skillDtoList) {
			if (skillDto.skillType != Constant.SKILL_TYPE_PASSIVE) {
				continue;
			}
			MPassiveSkillDto mPassiveSkillDto = skillDto.mPassiveSkillDto;
			if (mPassiveSkillDto.plusKind == plusKind.getValue() && mPassiveSkillDto.valType == valType.getValue()) {
				point += mPassiveSkillDto.val * skillDto.skillLv;
			}
		}

		if (valType == SkillEnums.PassiveValType.Per) {
			point = getStatus(plusKind, unitDto) * point / 100;
		}

		return point;
	}

	/**
	 * ステータス取得
	 */
	private static int getStatus(SkillEnums.PassivePlusKind plusKind, UnitDto unitDto) {

		switch (plusKind) {
		case Hp:
			return unitDto.hp;
		case Ap:
			return unitDto.ap;
		case PAtk:
			return unitDto.pAtk;
		case MAtk:
			return unitDto.mAtk;
		case PDef:
			return unitDto.pDef;
		case MDef:
			return unitDto.mDef;
		case Hit:
			return unitDto.hit;
		case Avd:
			return unitDto.avd;
		case Crt:
			return unitDto.crt;
		case Move:
			return unitDto.move;
		case ResistFi:
			return unitDto.resistFi;
		case ResistWa:
			return unitDto.resistWa;
		case ResistTh:
			return unitDto.resistTh;
		case ResistWi:
			return unitDto.resistWi;
		case ResistDa:
			return unitDto.resistDa;
		case ResistLi:
			return unitDto.resistLi;
		case ResistPo:
			return unitDto.resistPo;
		case ResistPh:
			return unitDto.resistPh;
		case ResistSt:
			return unitDto.resistSt;
		case ResistCu:
			return unitDto.resistCu;
		case ResistSi:
			return unitDto.resistSi;
		default:
			return unitDto.resistEl;
		}
	}

	/**
	 * パッシブスキル所持判定
	 */
	public static boolean isPassiveSkill(UnitDto unitDto, int passiveSkillId) {

		if (unitDto.passiveSkillList == null) {
			return false;
		}

		for (MPassiveSkillDto mPassiveSkillDto : unitDto.passiveSkillList) {
			if (mPassiveSkillDto.passiveSkillId == passiveSkillId) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 発動中バトルスキル判定
	 * invBattleSkillList is null between actions, which counts as no skill.
	 */
	public static boolean isInvBattleSkill(UnitDto unitDto, int battleSkillId) {

		if (unitDto.invBattleSkillList == null) {
			return false;
		}

		for (MBattleSkillDto mBattleSkillDto : unitDto.invBattleSkillList) {
			if (mBattleSkillDto.battleSkillId == battleSkillId) {
				return true;
			}
		}

		return false;
	}

	/**
	 * スキル名の色設定
	 * バトル: strong、サポート: sub、パッシブ: 白
	 */
	public static void setSkillNameColor(Context context, TextView textView, int skillType) {

		int color;

		switch (skillType) {
		case Constant.SKILL_TYPE_BATTLE:
			color = R.color.strong;
			break;
		case Constant.SKILL_TYPE_SUPPORT:
			color = R.color.sub;
			break;
		default:
			color = android.R.color.white;
			break;
		}

		textView.setTextColor(context.getResources().getColor(color));
	}

	/**
	 * 消費AP取得
	 * decreaseAp is the rate of AP the unit saves (0.2 = 20% less).
	 */
	public static int getSkillAp(UnitDto unitDto, int ap) {
		return ap - (int) (ap * unitDto.decreaseAp);
	}

	/**
	 * 攻撃スキルの攻撃補正（%）
	 * The unit's attack skill: its base atk, atkUp for each level above 1, plus skillAtkUp.
	 */
	public static int getSkillAtk(UnitDto unitDto) {
		return unitDto.atkSkillDto.atk + unitDto.atkSkillDto.atkUp * (unitDto.atkSkillDto.lv - 1) + unitDto.skillAtkUp;
	}

	/**
	 * バトルスキルの効果
	 * Battle skills 7 to 12 give the defender status 1 to 6 (poison, paralysis, sleep, curse,
	 * silence, darkness, in the order of the resistances) for STATUS_TURN turns, unless its
	 * resistance (in %) resists it.
	 */
	public static void effectBattleSkill(UnitDto atkUnitDto, UnitDto defUnitDto) {

		int[] resists = {
			defUnitDto.resistPo + defUnitDto.resistPoUp,
			defUnitDto.resistPh + defUnitDto.resistPhUp,
			defUnitDto.resistSt + defUnitDto.resistStUp,
			defUnitDto.resistCu + defUnitDto.resistCuUp,
			defUnitDto.resistSi + defUnitDto.resistSiUp,
			defUnitDto.resistEl + defUnitDto.resistElUp
		};

		for (int i = 0; i < resists.length; i++) {
			if (isInvBattleSkill(atkUnitDto, 7 + i) && !CommonUtil.isRandomNum(100, resists[i])) {
				defUnitDto.statusType = i + 1;
				defUnitDto.statusTurn = STATUS_TURN;
			}
		}
	}

	/**
	 * 継続スキル効果の編集
	 * Unless keepFlg, the continuing support skill effects on the active unit end: the list is
	 * cleared, the raised or lowered values (…Up) go back to 0 and the move to its base.
	 */
	public static void keepSkillEdit(boolean keepFlg) {

		UnitDto unitDto = Global.battleInfoDto.activeUnitDto;

		if (keepFlg || unitDto.keepSupportSkillEffectList == null) {
			return;
		}

		unitDto.keepSupportSkillEffectList = null;
		setKeepSkillEffect(unitDto);
	}

	/**
	 * 回復スキル（Heal, Heal+, Mega Heal）
	 */
	public static boolean isHealSkill(MSupportSkillDto mSupportSkillDto) {
		return mSupportSkillDto.supportSkillId <= 3;
	}

	/**
	 * サポートスキルの効果
	 * A heal restores VAL HP, not above hpMax. Cleanse ends the target's lowered values. The
	 * others raise a value by VAL on an ally, or lower it on an enemy (TARGET_TYPE 2, kept with
	 * its id + Constant.DEBUFF_ID_BASE), in the target's keepSupportSkillEffectList until keepSkillEdit
	 * ends them; the same effect is kept once.
	 */
	public static void effectSupportSkill(MSupportSkillDto mSupportSkillDto, UnitDto unitDto) {

		if (isHealSkill(mSupportSkillDto)) {
			unitDto.hp = Math.min(unitDto.hpMax, unitDto.hp + mSupportSkillDto.val);
			return;
		}

		if (unitDto.keepSupportSkillEffectList == null) {
			unitDto.keepSupportSkillEffectList = new ArrayList<KeepSkillEffectDto>();
		}

		if (mSupportSkillDto.supportSkillId == SUPPORT_SKILL_CLEANSE) {
			Iterator<KeepSkillEffectDto> it = unitDto.keepSupportSkillEffectList.iterator();
			while (it.hasNext()) {
				if (it.next().skillId > Constant.DEBUFF_ID_BASE) {
					it.remove();
				}
			}
		} else {
			int skillId = mSupportSkillDto.supportSkillId + (mSupportSkillDto.targetType == 2 ? Constant.DEBUFF_ID_BASE : 0);
			boolean keptFlg = false;
			for (KeepSkillEffectDto dto : unitDto.keepSupportSkillEffectList) {
				keptFlg |= dto.skillId == skillId;
			}
			if (!keptFlg) {
				KeepSkillEffectDto dto = new KeepSkillEffectDto();
				dto.skillId = skillId;
				unitDto.keepSupportSkillEffectList.add(dto);
			}
		}

		setKeepSkillEffect(unitDto);
	}

	/**
	 * 継続スキル効果の反映
	 * The raised or lowered values (…Up) are those of the kept effects: each adds its skill's
	 * VAL, a lowering one (id above Constant.DEBUFF_ID_BASE) takes it away. The move follows moveUp.
	 */
	public static void setKeepSkillEffect(UnitDto unitDto) {

		unitDto.pAtkUp = 0;
		unitDto.mAtkUp = 0;
		unitDto.pDefUp = 0;
		unitDto.mDefUp = 0;
		unitDto.crtUp = 0;
		unitDto.hitUp = 0;
		unitDto.avdUp = 0;
		unitDto.moveUp = 0;
		unitDto.resistFiUp = 0;
		unitDto.resistWaUp = 0;
		unitDto.resistThUp = 0;
		unitDto.resistWiUp = 0;
		unitDto.resistDaUp = 0;
		unitDto.resistLiUp = 0;
		unitDto.resistPoUp = 0;
		unitDto.resistPhUp = 0;
		unitDto.resistStUp = 0;
		unitDto.resistCuUp = 0;
		unitDto.resistSiUp = 0;
		unitDto.resistElUp = 0;
		unitDto.move = unitDto.baseMove;

		if (unitDto.keepSupportSkillEffectList == null) {
			return;
		}

		for (KeepSkillEffectDto dto : unitDto.keepSupportSkillEffectList) {
			MSupportSkillDto mSupportSkillDto = Global.mSupportSkillDtoMap.get(dto.skillId % Constant.DEBUFF_ID_BASE);
			int val = dto.skillId > Constant.DEBUFF_ID_BASE ? -mSupportSkillDto.val : mSupportSkillDto.val;
			switch (mSupportSkillDto.supportSkillId) {
			case 4:		// Power Up
			case 10:	// Weaken
				unitDto.pAtkUp += val;
				break;
			case 5:		// Magic Up
				unitDto.mAtkUp += val;
				break;
			case 6:		// Guard Up
			case 11:	// Break
				unitDto.pDefUp += val;
				break;
			case 7:		// Barrier
				unitDto.mDefUp += val;
				break;
			case 8:		// Focus
				unitDto.crtUp += val;
				break;
			case 9:		// Haste
			case 12:	// Slow
				unitDto.moveUp += val;
				break;
			case 13:	// Fire Ward
				unitDto.resistFiUp += val;
				break;
			case 14:	// Water Ward
				unitDto.resistWaUp += val;
				break;
			}
		}
		unitDto.move += unitDto.moveUp;
	}
}
