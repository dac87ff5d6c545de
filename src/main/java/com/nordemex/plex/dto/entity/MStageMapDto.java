package com.nordemex.plex.dto.entity;

import java.io.Serializable;

/**
 * M_STAGE_MAP row: one map cell of a pattern (0 to 19 each way).
 */
public class MStageMapDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** マップパターンID */
	public int patternId;

	/** X */
	public int posX;

	/** Y */
	public int posY;

	/** 地形 */
	public int mapType;
}
