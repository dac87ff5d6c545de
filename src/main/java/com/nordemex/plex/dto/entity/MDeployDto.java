package com.nordemex.plex.dto.entity;

import java.io.Serializable;

/**
 * M_DEPLOY row: an enemy placed on a stage. Resistances are added to the unit's master ones.
 */
public class MDeployDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 配置ID */
	public int deployId;

	/** ステージID */
	public int stageId;

	/** ユニットID */
	public int unitId;

	/** 名前 */
	public String name;

	/** X */
	public int posX;

	/** Y */
	public int posY;

	/** レベル */
	public int lv;

	/** ボスフラグ */
	public int bossFlg;

	/** 待機ターン */
	public int waitTurn;

	/** AI行動 */
	public int aiAction;

	/** バトルスキル発動率(%) */
	public int battleSkillRate;

	/** HP */
	public int hp;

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

	/** A技レベル */
	public int aSkillLv;

	/** スキルID1 */
	public int skillId1;

	/** スキルタイプ1 */
	public int skillType1;

	/** スキルLv1 */
	public int skillLv1;

	/** スキルID2 */
	public int skillId2;

	/** スキルタイプ2 */
	public int skillType2;

	/** スキルLv2 */
	public int skillLv2;

	/** スキルID3 */
	public int skillId3;

	/** スキルタイプ3 */
	public int skillType3;

	/** スキルLv3 */
	public int skillLv3;

	/** スキルID4 */
	public int skillId4;

	/** スキルタイプ4 */
	public int skillType4;

	/** スキルLv4 */
	public int skillLv4;

	/** スキルID5 */
	public int skillId5;

	/** スキルタイプ5 */
	public int skillType5;

	/** スキルLv5 */
	public int skillLv5;

	/** スキルID6 */
	public int skillId6;

	/** スキルタイプ6 */
	public int skillType6;

	/** スキルLv6 */
	public int skillLv6;

	/** スキルID7 */
	public int skillId7;

	/** スキルタイプ7 */
	public int skillType7;

	/** スキルLv7 */
	public int skillLv7;
}
