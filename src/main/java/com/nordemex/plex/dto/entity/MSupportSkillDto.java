package com.nordemex.plex.dto.entity;

import java.io.Serializable;

/**
 * M_SUPPORT_SKILL row (skill type 2).
 */
public class MSupportSkillDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** サポートスキルID */
	public int supportSkillId;

	/** 名前 */
	public String name;

	/** 説明 */
	public String comment;

	/** 消費AP */
	public int ap;

	/** 習得SP */
	public int sp;

	/** ランク */
	public int rank;

	/** 対象(1 = ally, 2 = enemy) */
	public int targetType;

	/** 範囲(始点) */
	public int rangeFrom;

	/** 範囲(終点) */
	public int rangeTo;

	/** 効果値 */
	public int val;
}
