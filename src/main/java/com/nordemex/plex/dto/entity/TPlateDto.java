package com.nordemex.plex.dto.entity;

import java.io.Serializable;

/**
 * T_PLATE row: an owned skill plate.
 */
public class TPlateDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** プレートID */
	public Integer plateId;

	/** スキルID */
	public Integer skillId;

	/** スキルタイプ */
	public Integer skillType;

	/** スキルLv */
	public Integer skillLv;

	/** ランク */
	public Integer rank;
}
