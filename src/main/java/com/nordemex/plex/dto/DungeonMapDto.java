package com.nordemex.plex.dto;

import com.nordemex.plex.dto.entity.MDungeonObjectDto;
import com.nordemex.plex.dto.entity.TDungeonMapDto;

import java.io.Serializable;

/**
 * ダンジョンマップ（配置オブジェクト）DTO
 */
public class DungeonMapDto implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** 配置 */
	public TDungeonMapDto tDungeonMapDto;
	/** オブジェクトマスタ */
	public MDungeonObjectDto mDungeonObjectDto;
}
