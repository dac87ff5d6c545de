package com.nordemex.plex.dto;

import com.nordemex.plex.dto.entity.MAchieveDto;
import com.nordemex.plex.dto.entity.TAchieveDto;

import java.io.Serializable;

/**
 * アチーブDTO
 */
public class AchieveDto implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** マスタ */
	public MAchieveDto mAchieveDto;
	/** 達成（未達成はnull） */
	public TAchieveDto tAchieveDto;
}
