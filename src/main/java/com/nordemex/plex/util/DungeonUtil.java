/*
 * Gives a terrain-based evasion bonus and move cost for a map type, and checks whether a unit's
 * position holds a usable dungeon object of a given id during a dungeon battle, optionally using
 * up one activation.
 */
package com.nordemex.plex.util;

import com.nordemex.plex.constant.Constant;
import com.nordemex.plex.dto.DungeonMapDto;
import com.nordemex.plex.dto.UnitDto;

public class DungeonUtil {
	
	/** 回避取得 */
	public static int getMapAvd(DungeonMapDto dungeonMapDto) {
		return getMapAvd(dungeonMapDto.mDungeonObjectDto.mapType);
	}
	
	/** 回避取得: by terrain type, which stage map squares share (MapUtil) */
	public static int getMapAvd(int mapType) {
		
		// Unlisted map types give 0; types 11 and 12 share the bonus of type 2.
		int avd = 0;
		
		switch (mapType) {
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
	public static int getMapMove(UnitDto unitDto, DungeonMapDto dungeonMapDto) {
		return getMapMove(unitDto, dungeonMapDto.mDungeonObjectDto.mapType);
	}
	
	/** 移動コスト取得: by terrain type, which stage map squares share (MapUtil) */
	public static int getMapMove(UnitDto unitDto, int mapType) {
		
		// Unlisted types keep 99, above every listed cost.
		int mapMove = 99;
		
		switch (mapType) {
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
			// Type 5 costs 1 only for units whose waterFlg is 1; others get 98.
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
	
	/** ダンジョンオブジェクト判定 */
	public static boolean isDungeonObject(UnitDto unitDto, int dungeonObjectId, boolean calclateFlg) {
		
		// Outside a dungeon battle, or with no map list, nothing matches.
		if (unitDto == null ||
				Global.battleInfoDto == null ||
				Global.battleInfoDto.stageInfoDto == null ||
				Global.battleInfoDto.stageInfoDto.battleType != Constant.BATTLE_TYPE_DUNGEON ||
				Global.battleInfoDto.dungeonMapDtoList == null) {
			return false;
		}
		
		for (DungeonMapDto dungeonMapDto : Global.battleInfoDto.dungeonMapDtoList) {
			// A square matches on tmpPosX and tmpPosY, object id, and either targetType 3 or a
			// positive activateCnt, so type 3 matches even with no count left.
			if (unitDto.tmpPosX == dungeonMapDto.tDungeonMapDto.posX &&
					unitDto.tmpPosY == dungeonMapDto.tDungeonMapDto.posY &&
					dungeonMapDto.mDungeonObjectDto.dungeonObjectId == dungeonObjectId &&
					(dungeonMapDto.mDungeonObjectDto.targetType == 3 || dungeonMapDto.tDungeonMapDto.activateCnt > 0)) {
				// targetType 1 rejects enemy units and 2 rejects the others; this returns false at
				// the first matching square without searching further.
				if (dungeonMapDto.mDungeonObjectDto.targetType != 3 &&
						(dungeonMapDto.mDungeonObjectDto.targetType == 1 && unitDto.enemyFlg ||
						dungeonMapDto.mDungeonObjectDto.targetType == 2 && !unitDto.enemyFlg)) {
					return false;
				}
				// With calclateFlg false the count is left unchanged; for type 3 the count can go
				// below zero.
				if (calclateFlg) {
					dungeonMapDto.tDungeonMapDto.activateCnt--;
				}
				return true;
			}
		}
		return false;
	}
}
