package com.nordemex.plex.dto.entity;

import java.io.Serializable;

/**
 * M_DUNGEON_REWARD row: the reward for reaching a wave (one kind per row).
 */
public class MDungeonRewardDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** ダンジョン報酬ID */
	public int dungeonRewardId;

	/** WAVE */
	public int wave;

	/** コイン */
	public int coin;

	/** SP */
	public int sp;

	/** ジェム */
	public int gem;

	/** ユニットID */
	public int unitId;

	/** 装備ID */
	public int equipId;

	/** スキルID */
	public int skillId;

	/** スキルタイプ */
	public int skillType;

	/** スキルLv */
	public int skillLv;

	/** アイテム種別 */
	public int itemType;
}
