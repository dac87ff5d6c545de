package com.nordemex.plex.dto.entity;

import java.io.Serializable;

/**
 * M_BATTLE_SKILL row (skill type 1).
 */
public class MBattleSkillDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** バトルスキルID */
	public int battleSkillId;

	/** 名前 */
	public String name;

	/** 説明 */
	public String comment;

	/** 消費AP */
	public int ap;

	/** キープフラグ(1 = used when defending) */
	public int keepFlg;

	/** 習得SP */
	public int sp;

	/** ランク */
	public int rank;
}
