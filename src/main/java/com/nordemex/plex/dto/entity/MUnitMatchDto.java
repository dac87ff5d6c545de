package com.nordemex.plex.dto.entity;

import java.io.Serializable;

/**
 * M_UNIT_MATCH row: a bonus for owning up to five units together (ids above 0).
 */
public class MUnitMatchDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** ユニットマッチID */
	public int unitMatchId;

	/** 名前 */
	public String name;

	/** ユニットID1 */
	public int unitId1;

	/** ユニットID2 */
	public int unitId2;

	/** ユニットID3 */
	public int unitId3;

	/** ユニットID4 */
	public int unitId4;

	/** ユニットID5 */
	public int unitId5;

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
}
