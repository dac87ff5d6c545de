package com.nordemex.plex.dto.entity;

import java.io.Serializable;

/**
 * T_UNIT row (an owned unit, keyed by UNIT_ID). Numbers are boxed: TUnitDao.update writes only non-null fields.
 */
public class TUnitDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** ユニットID */
	public Integer unitId;

	/** レベル */
	public Integer lv;

	/** 経験値 */
	public Integer exp;

	/** SP */
	public Integer sp;

	/** HP */
	public Integer hp;

	/** AP */
	public Integer ap;

	/** 物理攻撃力 */
	public Integer pAtk;

	/** 魔法攻撃力 */
	public Integer mAtk;

	/** 物理防御力 */
	public Integer pDef;

	/** 魔法防御力 */
	public Integer mDef;

	/** 命中力 */
	public Integer hit;

	/** 回避力 */
	public Integer avd;

	/** クリティカル率 */
	public Integer crt;

	/** HP強化値 */
	public Integer glowHp;

	/** AP強化値 */
	public Integer glowAp;

	/** 物理攻撃力強化値 */
	public Integer glowPAtk;

	/** 魔法攻撃力強化値 */
	public Integer glowMAtk;

	/** 物理防御力強化値 */
	public Integer glowPDef;

	/** 魔法防御力強化値 */
	public Integer glowMDef;

	/** 命中力強化値 */
	public Integer glowHit;

	/** 回避力強化値 */
	public Integer glowAvd;

	/** クリティカル率強化値 */
	public Integer glowCrt;

	/** 装備ID1 (0 = none) */
	public Integer equipId1;

	/** 装備ID2 (0 = none) */
	public Integer equipId2;

	/** A技レベル */
	public Integer aSkillLv;

	/** 限界突破回数 */
	public Integer limitCnt;

	/** 撃破数 */
	public Integer enemyCnt;
}
