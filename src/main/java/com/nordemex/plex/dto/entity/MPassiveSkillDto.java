package com.nordemex.plex.dto.entity;

import java.io.Serializable;

/**
 * M_PASSIVE_SKILL row (skill type 3). plusKind is the raised status in PassivePlusKind order from 1 (1 = Hp ... 22 = ResistEl), valType 1 = points, 2 = percent; val is per skill level.
 */
public class MPassiveSkillDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** パッシブスキルID */
	public int passiveSkillId;

	/** 名前 */
	public String name;

	/** 説明 */
	public String comment;

	/** スキルタイプ(3) */
	public int skillType;

	/** ユニットスキルフラグ */
	public int unitSkillFlg;

	/** 最大Lv */
	public int lvLimit;

	/** 習得SP(1Lvごと) */
	public int sp;

	/** ランク */
	public int rank;

	/** 上昇ステータス */
	public int plusKind;

	/** 値種別 */
	public int valType;

	/** 上昇値 */
	public int val;
}
