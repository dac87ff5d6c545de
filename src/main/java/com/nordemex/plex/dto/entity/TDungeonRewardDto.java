package com.nordemex.plex.dto.entity;

import java.io.Serializable;

/**
 * T_DUNGEON_REWARD row: a received dungeon reward.
 */
public class TDungeonRewardDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** ダンジョン報酬ID */
	public Integer dungeonRewardId;
}
