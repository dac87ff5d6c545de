package com.nordemex.plex.util;

import com.nordemex.plex.dto.UnitDto;
import com.nordemex.plex.dto.entity.MStageMapDto;

/**
 * ステージマップユーティリティ
 * Stage map squares use the same terrain types as dungeon objects (DungeonUtil).
 */
public class MapUtil {

	/** 回避取得 */
	public static int getMapAvd(MStageMapDto mStageMapDto) {

		// Map types not listed give 0 evasion.
		int avd = 0;

		switch (mStageMapDto.mapType) {
		case 2:
			avd = 10;
			break;
		case 3:
			avd = 20;
			break;
		case 5:
			avd = 5;
			break;
		case 11:
		case 12:
			avd = 10;
			break;
		}

		return avd;
	}

	/** 移動コスト取得 */
	public static int getMapMove(UnitDto unitDto, MStageMapDto mStageMapDto) {

		// Map types not listed cost 99 (impassable). Water (5) costs 1 for units with waterFlg 1
		// and 98 for the others.
		int mapMove = 99;

		switch (mStageMapDto.mapType) {
		case 1:
			mapMove = 1;
			break;
		case 2:
			mapMove = 2;
			break;
		case 3:
			mapMove = 3;
			break;
		case 5:
			if (unitDto.mUnitDto.waterFlg == 1) {
				mapMove = 1;
			} else {
				mapMove = 98;
			}
			break;
		case 11:
			mapMove = 2;
			break;
		case 12:
			mapMove = 5;
			break;
		}

		return mapMove;
	}
}
