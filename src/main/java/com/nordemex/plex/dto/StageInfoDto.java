package com.nordemex.plex.dto;

import com.nordemex.plex.dto.entity.MStageDto;
import com.nordemex.plex.dto.entity.MStageMapDto;
import com.nordemex.plex.dto.entity.TStageDto;

import java.io.Serializable;
import java.util.List;

/**
 * ステージ情報DTO（未クリアはtStageDtoがnull）
 */
public class StageInfoDto implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** バトル種別（1:通常 2:対戦 3:ダンジョン） */
	public int battleType;
	/** ステージマスタ */
	public MStageDto mStageDto;
	/** マップ */
	public List<MStageMapDto> mStageMapDtoList;
	/** クリア状態 */
	public TStageDto tStageDto;
	/** ターン数 */
	public int turn;
}
