package com.nordemex.plex.dto.entity;

import java.io.Serializable;

/**
 * M_DUNGEON_STATUS row: a status bonus for dungeon units, bought for coins or gems.
 */
public class MDungeonStatusDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** ダンジョンステータスID */
	public int dungeonStatusId;

	/** 価格コイン */
	public Integer coin;

	/** SP */
	public int sp;

	/** 価格ジェム */
	public Integer gem;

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
