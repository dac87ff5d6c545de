package com.nordemex.plex.dto;

import com.nordemex.plex.dto.entity.MEquipDto;
import com.nordemex.plex.dto.entity.TEquipDto;

import java.io.Serializable;

/**
 * 装備DTO
 */
public class EquipDto implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** マスタ */
	public MEquipDto mEquipDto;
	/** 所持装備 */
	public TEquipDto tEquipDto;
}
