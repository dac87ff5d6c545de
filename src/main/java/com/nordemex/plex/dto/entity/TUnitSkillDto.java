package com.nordemex.plex.dto.entity;

import java.io.Serializable;

/**
 * T_UNIT_SKILL row: a skill a unit has learned.
 */
public class TUnitSkillDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** ユニットスキルID */
	public Integer unitSkillId;

	/** ユニットID */
	public Integer unitId;

	/** スキルID */
	public Integer skillId;

	/** スキルタイプ */
	public Integer skillType;

	/** スキルLv */
	public Integer skillLv;
}
