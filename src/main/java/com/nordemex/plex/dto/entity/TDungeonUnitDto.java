package com.nordemex.plex.dto.entity;

import java.io.Serializable;

/**
 * T_DUNGEON_UNIT row: a unit of the dungeon run. Numbers are boxed: TDungeonUnitDao.update writes only non-null fields.
 */
public class TDungeonUnitDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** ユニットID */
	public Integer unitId;

	/** レベル */
	public Integer lv;

	/** HP */
	public Integer hp;

	/** 最大HP */
	public Integer maxHp;

	/** AP */
	public Integer ap;

	/** 最大AP */
	public Integer maxAp;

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

	/** アシストフラグ */
	public Integer assistFlg;

	/** スロット(1-4) */
	public Integer sort;
}
