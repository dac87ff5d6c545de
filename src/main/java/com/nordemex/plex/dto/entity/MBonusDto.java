package com.nordemex.plex.dto.entity;

import java.io.Serializable;

/**
 * M_BONUS row: the login bonus of one day (BONUS_ID = day 1, 2, ...).
 */
public class MBonusDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** ボーナスID */
	public int bonusId;

	/** コイン */
	public int coin;

	/** ジェム */
	public int gem;

	/** SP */
	public int sp;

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
