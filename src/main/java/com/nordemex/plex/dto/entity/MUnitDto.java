package com.nordemex.plex.dto.entity;

import java.io.Serializable;

/**
 * M_UNIT row: a unit's master data. Up values are growth per level in 1/100 points.
 */
public class MUnitDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** ユニットID */
	public Integer unitId;

	/** 名前 */
	public String name;

	/** ランク(1-4) */
	public int rank;

	/** 種族 */
	public Integer raceType;

	/** 飛行フラグ */
	public int flyFlg;

	/** 水上移動フラグ */
	public int waterFlg;

	/** 移動力 */
	public int move;

	/** HP */
	public int hp;

	/** AP */
	public int ap;

	/** 物理攻撃力 */
	public int pAtk;

	/** 魔法攻撃力 */
	public int mAtk;

	/** 物理防御力 */
	public int pDef;

	/** 魔法防御力 */
	public int mDef;

	/** 命中力 */
	public int hit;

	/** 回避力 */
	public int avd;

	/** クリティカル率 */
	public int crt;

	/** 火属性抵抗 */
	public int resistFi;

	/** 水属性抵抗 */
	public int resistWa;

	/** 雷属性抵抗 */
	public int resistTh;

	/** 風属性抵抗 */
	public int resistWi;

	/** 闇属性抵抗 */
	public int resistDa;

	/** 光属性抵抗 */
	public int resistLi;

	/** 毒BS抵抗 */
	public int resistPo;

	/** 麻痺BS抵抗 */
	public int resistPh;

	/** 睡眠BS抵抗 */
	public int resistSt;

	/** 呪いBS抵抗 */
	public int resistCu;

	/** 沈黙BS抵抗 */
	public int resistSi;

	/** 暗闇BS抵抗 */
	public int resistEl;

	/** A技名 */
	public String aSkillName;

	/** A技特効(1 = against flyers) */
	public int aSkillSp;

	/** A技タイプ(1 = physical, 2 = magic) */
	public int aSkillType;

	/** A技威力(%) */
	public int aSkillAtk;

	/** A技ヒット数 */
	public int aSkillHitCnt;

	/** A技属性 */
	public int aSkillAttr;

	/** A技範囲(始点) */
	public int aSkillFrom;

	/** A技範囲(終点) */
	public int aSkillTo;

	/** A技威力上昇値(%/Lv) */
	public int aSkillAtkUp;

	/** アシスト回数 */
	public int assistCnt;

	/** アシストスキルID */
	public int assistSkillId;

	/** アシストスキルタイプ */
	public int assistSkillType;

	/** アシストスキルLv */
	public int assistSkillLv;

	/** AI行動 */
	public int aiAction;

	/** HP上昇値 */
	public int upHp;

	/** AP上昇値 */
	public int upAp;

	/** 物理攻撃力上昇値 */
	public int upPAtk;

	/** 魔法攻撃力上昇値 */
	public int upMAtk;

	/** 物理防御力上昇値 */
	public int upPDef;

	/** 魔法防御力上昇値 */
	public int upMDef;

	/** 命中力上昇値 */
	public int upHit;

	/** 回避力上昇値 */
	public int upAvd;

	/** クリティカル率上昇値 */
	public int upCrt;
}
