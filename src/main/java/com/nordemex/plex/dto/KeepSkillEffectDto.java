package com.nordemex.plex.dto;

import java.io.Serializable;

/**
 * 継続スキル効果DTO（10000超はデバフ）
 */
public class KeepSkillEffectDto implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** スキルID */
	public int skillId;
}
