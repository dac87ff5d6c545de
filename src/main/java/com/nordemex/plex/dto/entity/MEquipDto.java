package com.nordemex.plex.dto.entity;

import java.io.Serializable;

/**
 * M_EQUIP row: an equipment and its own skill.
 */
public class MEquipDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 装備ID */
	public int equipId;

	/** 名前 */
	public String name;

	/** スキルID */
	public int skillId;

	/** スキルタイプ */
	public int skillType;

	/** スキルLv */
	public int lv;
}
