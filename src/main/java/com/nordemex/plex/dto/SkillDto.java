/*
 * Wraps one of a unit's skills and reads its display values from the master row for its skillType.
 * A battle type reads the battle master, a support type reads the support master, and any other
 * value is treated as passive. Battle and passive masters come from their field if it is set, or
 * otherwise from the Global map by skillId. Support always comes from the map. If no master is
 * found, the getters throw NullPointerException.
 */
package com.nordemex.plex.dto;

import android.content.Context;

import com.nordemex.plex.constant.Constant;
import com.nordemex.plex.dto.entity.MBattleSkillDto;
import com.nordemex.plex.dto.entity.MPassiveSkillDto;
import com.nordemex.plex.dto.entity.MSupportSkillDto;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.SkillUtil;

import java.io.Serializable;

/**
 * スキルDTO（種別 1:バトル 2:サポート 3:パッシブ）
 */
public class SkillDto implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** T_UNIT_SKILLのID */
	public int tid;
	/** ユニットID */
	public int unitId;
	/** スキルID */
	public int skillId;
	/** スキル種別 */
	public int skillType;
	/** スキルLv */
	public int skillLv;
	/** スキル区分（SkillEnums.SkillKind） */
	public int skillKind;

	/** サブスキル */
	public boolean isSubSkill;
	/** 選択中 */
	public boolean isSelect;
	/** 習得済み */
	public boolean isLearn;

	/** バトルスキルマスタ */
	public MBattleSkillDto mBattleSkillDto;
	/** パッシブスキルマスタ */
	public MPassiveSkillDto mPassiveSkillDto;

	/**
	 * スキル名
	 */
	public String getName() {
		// Any skillType that is neither battle nor support falls through to the passive master, so
		// an unknown type needs a passive row for its skillId.
		if (skillType == Constant.SKILL_TYPE_BATTLE) return getBattleSkill().name;
		if (skillType == Constant.SKILL_TYPE_SUPPORT) return getSupportSkill().name;
		return getPassiveSkill().name;
	}

	/**
	 * 説明
	 */
	public String getComment(Context context) {
		if (skillType == Constant.SKILL_TYPE_BATTLE) return getBattleSkill().comment;
		if (skillType == Constant.SKILL_TYPE_SUPPORT) return getSupportSkill().comment;
		return getPassiveSkill().comment;
	}

	/**
	 * ランク（プレートの絵柄）
	 */
	public int getRank() {
		if (skillType == Constant.SKILL_TYPE_BATTLE) return getBattleSkill().rank;
		if (skillType == Constant.SKILL_TYPE_SUPPORT) return getSupportSkill().rank;
		return getPassiveSkill().rank;
	}

	/**
	 * AP/Lvのラベル（パッシブはLv、それ以外はAP）
	 */
	public String getApLvLabel() {
		// A passive skill shows "Lv" together with its level, and battle and support skills show
		// "AP" together with their cost.
		return skillType == Constant.SKILL_TYPE_PASSIVE ? "Lv" : "AP";
	}

	/**
	 * AP/Lvの値（ユニット指定時はユニットの補正後のAP）
	 */
	public String getApLv(UnitDto unitDto) {
		// A passive skill returns its level, so skillLv 3 gives "3". Battle and support read the
		// base AP from the master; a non-null unit passes it through SkillUtil.getSkillAp, while a
		// null unit leaves the base value.
		if (skillType == Constant.SKILL_TYPE_PASSIVE) return Integer.toString(skillLv);
		int ap = (skillType == Constant.SKILL_TYPE_BATTLE) ? getBattleSkill().ap : getSupportSkill().ap;
		if (unitDto != null) ap = SkillUtil.getSkillAp(unitDto, ap);
		return Integer.toString(ap);
	}

	/**
	 * 習得SP
	 */
	public int getSp() {
		if (skillType == Constant.SKILL_TYPE_BATTLE) return getBattleSkill().sp;
		if (skillType == Constant.SKILL_TYPE_SUPPORT) return getSupportSkill().sp;
		return getPassiveSkill().sp;
	}

	/** バトルスキルマスタ（未設定ならキャッシュから） */
	private MBattleSkillDto getBattleSkill() {
		// This falls back to the Global map by skillId; a missing entry yields null, and the
		// caller then throws on field access.
		return mBattleSkillDto != null ? mBattleSkillDto : Global.mBattleSkillDtoMap.get(skillId);
	}

	/** サポートスキルマスタ */
	private MSupportSkillDto getSupportSkill() {
		// There is no support-master field, so this always reads the Global map.
		return Global.mSupportSkillDtoMap.get(skillId);
	}

	/** パッシブスキルマスタ（未設定ならキャッシュから） */
	private MPassiveSkillDto getPassiveSkill() {
		return mPassiveSkillDto != null ? mPassiveSkillDto : Global.mPassiveSkillDtoMap.get(skillId);
	}
}
