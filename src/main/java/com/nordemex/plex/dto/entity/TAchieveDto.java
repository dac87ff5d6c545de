package com.nordemex.plex.dto.entity;

import java.io.Serializable;

/**
 * T_ACHIEVE row: an achieved achievement.
 */
public class TAchieveDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** アチーブメントID */
	public Integer achieveId;
}
