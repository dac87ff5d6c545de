package com.nordemex.plex.dto;

import java.io.Serializable;

/**
 * チュートリアルDTO
 */
public class TutorialDto implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** タイトル */
	public String name;
	/** 画像（0はなし） */
	public int drawableId;
	/** 本文 */
	public int stringId;
}
