package com.nordemex.plex.dto.entity;

import java.io.Serializable;

/**
 * T_DUNGEON_STATUS row: a bought dungeon status.
 */
public class TDungeonStatusDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** ダンジョンステータスID */
	public Integer dungeonStatusId;
}
