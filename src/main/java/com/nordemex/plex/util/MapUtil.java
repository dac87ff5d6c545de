package com.nordemex.plex.util;

import com.nordemex.plex.dto.UnitDto;
import com.nordemex.plex.dto.entity.MStageMapDto;

/**
 * ステージマップユーティリティ
 * Stage map squares use the same terrain types as dungeon objects, so DungeonUtil's tables serve both.
 */
public class MapUtil {

	/** 回避取得 */
	public static int getMapAvd(MStageMapDto mStageMapDto) {
		return DungeonUtil.getMapAvd(mStageMapDto.mapType);
	}

	/** 移動コスト取得 */
	public static int getMapMove(UnitDto unitDto, MStageMapDto mStageMapDto) {
		return DungeonUtil.getMapMove(unitDto, mStageMapDto.mapType);
	}
}
