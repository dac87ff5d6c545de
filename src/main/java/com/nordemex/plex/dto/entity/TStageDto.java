package com.nordemex.plex.dto.entity;

import java.io.Serializable;

/**
 * T_STAGE row: a cleared stage.
 */
public class TStageDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** ステージID */
	public Integer stageId;
}
