package com.nordemex.plex.dto.entity;

import java.io.Serializable;

/**
 * M_DUNGEON_OBJECT row. mapType is the terrain; targetType 1 = allies, 2 = enemies, 3 = both and never used up; posX/posY is the cell in the dungeon_parts texture.
 */
public class MDungeonObjectDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** ダンジョンオブジェクトID */
	public int dungeonObjectId;

	/** 名前 */
	public String name;

	/** 画像X */
	public int posX;

	/** 画像Y */
	public int posY;

	/** 地形 */
	public int mapType;

	/** 対象 */
	public int targetType;

	/** 発動回数 */
	public int activateCnt;

	/** 説明 */
	public String comment;
}
