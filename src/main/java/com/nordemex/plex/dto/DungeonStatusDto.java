package com.nordemex.plex.dto;

import com.nordemex.plex.dto.entity.MDungeonStatusDto;
import com.nordemex.plex.dto.entity.TDungeonStatusDto;

import java.io.Serializable;

/**
 * ダンジョンステータスDTO（取得済みはtDungeonStatusDtoあり）
 */
public class DungeonStatusDto implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** マスタ */
	public MDungeonStatusDto mDungeonStatusDto;
	/** 取得状態 */
	public TDungeonStatusDto tDungeonStatusDto;
}
