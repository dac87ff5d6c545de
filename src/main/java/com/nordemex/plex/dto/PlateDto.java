package com.nordemex.plex.dto;

import com.nordemex.plex.dto.entity.TPlateDto;

/**
 * プレートDTO（スキル表示はSkillDtoと同じ）
 */
public class PlateDto extends SkillDto {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** 所持プレート */
	public TPlateDto tPlateDto;
}
