package com.nordemex.plex.dto.entity;

import java.io.Serializable;

/**
 * T_DUNGEON_MAP row: a dungeon object placed on a map cell. The cell is int, since the battle code compares it with ==.
 */
public class TDungeonMapDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** ダンジョンマップID */
	public Integer dungeonMapId;

	/** X */
	public int posX;

	/** Y */
	public int posY;

	/** ダンジョンオブジェクトID */
	public int dungeonObjectId;

	/** 残り発動回数 */
	public Integer activateCnt;
}
