package com.nordemex.plex.dto;

import java.io.Serializable;

/**
 * スキルエフェクトDTO
 */
public class SkillEffectDto implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
}
