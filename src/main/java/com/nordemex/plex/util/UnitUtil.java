/*
 * Static helpers for a grid battle: they fill each unit's reachable squares and attack squares,
 * mark which opposing units are targets, and compute attack, defense, damage, experience, limit
 * level and display values. All range and target work reads and writes shared state in
 * Global.battleInfoDto (board size, unit list, stage and dungeon maps) and the per-unit lists
 * mMovePosDtoList, mAtkPosDtoList and mAtkPosDtoSingleList. setMovePosition must run before
 * setAtkPosition, because the attack search starts from every square in the move list. setTarget
 * first clears atkTargetFlg on every unit, then sets it on opposing units inside the range.
 * getBattleDamage combines getBattleAtk and getBattleDef. As side effects it can record the attack
 * element in comboAttrType and append entries to invKeepSkillList.
 */
package com.nordemex.plex.util;

import com.nordemex.plex.R;
import com.nordemex.plex.constant.Constant;
import com.nordemex.plex.dto.AtkPosDto;
import com.nordemex.plex.dto.DungeonMapDto;
import com.nordemex.plex.dto.MovePosDto;
import com.nordemex.plex.dto.SkillDto;
import com.nordemex.plex.dto.UnitDto;
import com.nordemex.plex.dto.entity.MBattleSkillDto;
import com.nordemex.plex.dto.entity.MStageMapDto;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * ユニットユーティリティ
 *
 */
public class UnitUtil {

	/**
	 * 移動範囲の取得
	 *
	 * @param unitDto
	 * @param posX
	 * @param posY
	 * @param tmpMoveCnt
	 * @param direction
	 * @param canFlyFlg
	 */
	public static void searchMove(UnitDto unitDto, int posX, int posY, int tmpMoveCnt, int direction, boolean canFlyFlg) {

		// Depth-first flood fill over the grid. Any coordinate outside 0 to squareWidth-1 or 0 to
		// squareHeight-1 ends the branch.
		if (posX < 0 || posX > Global.battleInfoDto.squareWidth - 1 || posY < 0 || posY > Global.battleInfoDto.squareHeight - 1) {
			return;
		}

		// 調査済かチェック
		for (MovePosDto movePosDto : unitDto.mMovePosDtoList) {
			// Prunes a branch when this square was already reached with the same or a larger
			// remaining budget, since nothing new could be found from it. This is what keeps the
			// recursion finite.
			if (movePosDto.posX == posX && movePosDto.posY == posY && movePosDto.tmpMoveCnt >= tmpMoveCnt) {
				return;
			}
		}

		// 敵ユニットがいるマスは移動不可
		for (UnitDto w_unitDto : Global.battleInfoDto.unitList) {
			// Dead units never block a square.
			if (w_unitDto.deadFlg) {
				continue;
			}

			if (w_unitDto.posX != posX || w_unitDto.posY != posY) {
				continue;
			}

			// A living unit of the other side (enemyFlg differs) on this square blocks the branch.
			// Units of the same side can be passed through.
			if (w_unitDto.unitNumber != unitDto.unitNumber && w_unitDto.enemyFlg != unitDto.enemyFlg) {
				return;
			}
		}

		// マップ移動価値取得
		boolean mapFoundFlg = false;
		// This is the cost of entering the square. It stays 0, and mapFoundFlg stays false, when
		// neither map lists the coordinate.
		int mapMove = 0;

		for (MStageMapDto mStageMapDto : Global.battleInfoDto.stageInfoDto.mStageMapDtoList) {

			if (mStageMapDto.posX == posX && mStageMapDto.posY == posY) {
				mapFoundFlg = true;
				mapMove = MapUtil.getMapMove(unitDto, mStageMapDto);
				break;
			}
		}

		// ダンジョンマップの移動価値取得
		if (Global.battleInfoDto.stageInfoDto.battleType == Constant.BATTLE_TYPE_DUNGEON && Global.battleInfoDto.dungeonMapDtoList != null) {

			// In dungeon battles a matching dungeon map entry overrides the stage map cost found
			// above.
			for (DungeonMapDto dungeonMapDto : Global.battleInfoDto.dungeonMapDtoList) {
				if (dungeonMapDto.tDungeonMapDto.posX == posX && dungeonMapDto.tDungeonMapDto.posY == posY) {
					mapFoundFlg = true;
					mapMove = DungeonUtil.getMapMove(unitDto, dungeonMapDto);
					break;
				}
			}
		}

		// 飛行チェック
		if (unitDto.mUnitDto.flyFlg == 1 || canFlyFlg) {
			// Fliers (flyFlg 1 or canFlyFlg) pay 1 for every square except cost 99. That cost
			// keeps its full value, so such a square stays out of reach for any budget below 99.
			if (mapMove != 99) {
				mapMove = 1;
			}
		}

		// マップ未検出の場合はそれ以上動けない
		if (!mapFoundFlg) {
			// This runs after the flying override, so a square absent from both maps is refused
			// even for fliers.
			return;
		}

		// 次移動可能回数取得
		int nextTmpMoveCnt = tmpMoveCnt - mapMove;

		// 移動可能回数0未満は移動不可
		if (nextTmpMoveCnt < 0) {
			// Example: budget 1 entering a cost-2 square gives -1 and stops here. Budget 1
			// entering a cost-1 square gives 0, so the square is recorded but every neighbour then
			// fails.
			return;
		}

		// 移動ゾーン済フラグ
		boolean flg = false;

		// The stored tmpMoveCnt is the budget on arrival, before this square's cost is paid. A
		// later visit with a larger budget raises it.
		for (MovePosDto movePosDto : unitDto.mMovePosDtoList) {
			if (movePosDto.posX == posX && movePosDto.posY == posY) {

				// より大きい時点で更新
				if (movePosDto.tmpMoveCnt < tmpMoveCnt) {
					movePosDto.tmpMoveCnt = tmpMoveCnt;
				}

				flg = true;
				break;
			}
		}

		// 未到達の場合
		if (!flg) {

			// リストに追加
			MovePosDto movePosDto = new MovePosDto();
			movePosDto.posX = posX;
			movePosDto.posY = posY;
			movePosDto.tmpMoveCnt = tmpMoveCnt;

			unitDto.mMovePosDtoList.add(movePosDto);
		}

		// 再帰で設定
		if (direction != 3) {
			// 上を調べる
			searchMove(unitDto, posX, posY - 1, nextTmpMoveCnt, 1, canFlyFlg);
		}

		// direction is the step just taken (1 up, 2 right, 3 down, 4 left). Each branch skips the
		// opposite neighbour so the search never steps straight back. Neighbours receive the
		// budget left after paying this square's cost.
		if (direction != 4) {
			// 右を調べる
			searchMove(unitDto, posX + 1, posY, nextTmpMoveCnt, 2, canFlyFlg);
		}

		if (direction != 1) {
			// 下を調べる
			searchMove(unitDto, posX, posY + 1, nextTmpMoveCnt, 3, canFlyFlg);
		}

		if (direction != 2) {
			// 左を調べる
			searchMove(unitDto, posX - 1, posY, nextTmpMoveCnt, 4, canFlyFlg);
		}

	}

	/**
	 * 攻撃範囲の取得
	 *
	 * @param unitDto
	 * @param posX
	 * @param posY
	 * @param tmpAtkCnt
	 * @param direction
	 * @param fastAtkXStr
	 * @param fastAtkYStr
	 */
	public static void searchAtk(UnitDto unitDto, int posX, int posY, int tmpAtkCnt, int direction, String fastAtkXStr, String fastAtkYStr) {

		// Same flood fill as the move search, but every step costs exactly 1 and neither units nor
		// terrain stop it. Squares up to atkSizeTo steps away are collected.
		if (posX < 0 || posX > Global.battleInfoDto.squareWidth - 1 || posY < 0 || posY > Global.battleInfoDto.squareHeight - 1) {
			return;
		}

		// 調査済かチェック
		for (AtkPosDto atkPosDto : unitDto.mAtkPosDtoList) {
			// A square already reached with an equal or larger remaining count is not searched
			// again.
			if (atkPosDto.posX == posX && atkPosDto.posY == posY && atkPosDto.tmpAtkCnt >= tmpAtkCnt) {
				return;
			}
		}

		// 次攻撃可能回数取得
		int nextTmpAtkCnt = tmpAtkCnt - 1;

		// 攻撃可能回数0未満は攻撃不可
		if (nextTmpAtkCnt < 0) {
			// Example: atkSizeTo 2 records the neighbour with 2 and the square beyond it with 1. A
			// third step arrives with 0, computes -1 and stops before being recorded.
			return;
		}

		// 攻撃ゾーン済フラグ
		boolean flg = false;

		// Unlike the move search, this loop does not break, so every entry with these coordinates
		// is updated.
		for (AtkPosDto atkPosDto : unitDto.mAtkPosDtoList) {
			if (atkPosDto.posX == posX && atkPosDto.posY == posY) {

				// より大きい時点で更新
				if (atkPosDto.tmpAtkCnt < tmpAtkCnt) {
					atkPosDto.tmpAtkCnt = tmpAtkCnt;
				}

				// ループカウントがより少なくなる場合は更新
				if (atkPosDto.fastAtkXStr != null && atkPosDto.fastAtkXStr.length() > fastAtkXStr.length()) {
					atkPosDto.fastAtkXStr = fastAtkXStr;
					atkPosDto.fastAtkYStr = fastAtkYStr;
				}

				flg = true;
			}
		}

		// 未到達の場合
		if (!flg) {

			// リストに追加
			AtkPosDto atkPosDto = new AtkPosDto();
			atkPosDto.posX = posX;
			atkPosDto.posY = posY;
			atkPosDto.tmpAtkCnt = tmpAtkCnt;
			atkPosDto.fastAtkXStr = fastAtkXStr;
			atkPosDto.fastAtkYStr = fastAtkYStr;

			unitDto.mAtkPosDtoList.add(atkPosDto);
		}

		// 再帰で設定
		if (direction != 3) {
			// 上を調べる
			searchAtk(unitDto, posX, posY - 1, nextTmpAtkCnt, direction, fastAtkXStr + "," + String.valueOf(posX), fastAtkYStr + "," + String.valueOf(posY - 1));
		}

		// The recursive calls pass on the direction this chain started with, not the step just
		// taken, so every level skips the same neighbour. Each call appends the next square's
		// coordinates to both path strings.
		if (direction != 4) {
			// 右を調べる
			searchAtk(unitDto, posX + 1, posY, nextTmpAtkCnt, direction, fastAtkXStr + "," + String.valueOf(posX + 1), fastAtkYStr + "," + String.valueOf(posY));
		}

		if (direction != 1) {
			// 下を調べる
			searchAtk(unitDto, posX, posY + 1, nextTmpAtkCnt, direction, fastAtkXStr + "," + String.valueOf(posX), fastAtkYStr + "," + String.valueOf(posY + 1));
		}

		if (direction != 2) {
			// 左を調べる
			searchAtk(unitDto, posX - 1, posY, nextTmpAtkCnt, direction, fastAtkXStr + "," + String.valueOf(posX - 1), fastAtkYStr + "," + String.valueOf(posY));
		}

	}

	/**
	 * 攻撃範囲の取得
	 *
	 * @param unitDto
	 * @param posX
	 * @param posY
	 * @param tmpAtkCnt
	 * @param direction
	 * @param fastAtkXStr
	 * @param fastAtkYStr
	 */
	public static void searchAtkSingle(UnitDto unitDto, int posX, int posY, int tmpAtkCnt, int direction, String fastAtkXStr, String fastAtkYStr) {

		// Same search as searchAtk, but it fills mAtkPosDtoSingleList, which setTarget seeds from
		// the unit's tentative position.
		if (posX < 0 || posX > Global.battleInfoDto.squareWidth - 1 || posY < 0 || posY > Global.battleInfoDto.squareHeight - 1) {
			return;
		}

		// 調査済かチェック
		for (AtkPosDto atkPosDto : unitDto.mAtkPosDtoSingleList) {
			if (atkPosDto.posX == posX && atkPosDto.posY == posY && atkPosDto.tmpAtkCnt >= tmpAtkCnt) {
				return;
			}
		}

		// 次攻撃可能回数取得
		int nextTmpAtkCnt = tmpAtkCnt - 1;

		// 攻撃可能回数0未満は攻撃不可
		if (nextTmpAtkCnt < 0) {
			return;
		}

		// 攻撃ゾーン済フラグ
		boolean flg = false;

		for (AtkPosDto atkPosDto : unitDto.mAtkPosDtoSingleList) {
			if (atkPosDto.posX == posX && atkPosDto.posY == posY) {

				// より大きい時点で更新
				if (atkPosDto.tmpAtkCnt < tmpAtkCnt) {
					atkPosDto.tmpAtkCnt = tmpAtkCnt;
				}

				// ループカウントがより少なくなる場合は更新
				if (atkPosDto.fastAtkXStr != null && atkPosDto.fastAtkXStr.length() > fastAtkXStr.length()) {
					atkPosDto.fastAtkXStr = fastAtkXStr;
					atkPosDto.fastAtkYStr = fastAtkYStr;
				}

				flg = true;
			}
		}

		// 未到達の場合
		if (!flg) {

			// リストに追加
			AtkPosDto atkPosDto = new AtkPosDto();
			atkPosDto.posX = posX;
			atkPosDto.posY = posY;
			atkPosDto.tmpAtkCnt = tmpAtkCnt;
			atkPosDto.fastAtkXStr = fastAtkXStr;
			atkPosDto.fastAtkYStr = fastAtkYStr;

			unitDto.mAtkPosDtoSingleList.add(atkPosDto);
		}

		// 再帰で設定
		if (direction != 3) {
			// 上を調べる
			searchAtkSingle(unitDto, posX, posY - 1, nextTmpAtkCnt, 1, fastAtkXStr + "," + String.valueOf(posX), fastAtkYStr + "," + String.valueOf(posY - 1));
		}

		// Here each call passes the step just taken as direction, as in searchMove, so only the
		// immediate reverse step is skipped.
		if (direction != 4) {
			// 右を調べる
			searchAtkSingle(unitDto, posX + 1, posY, nextTmpAtkCnt, 2, fastAtkXStr + "," + String.valueOf(posX + 1), fastAtkYStr + "," + String.valueOf(posY));
		}

		if (direction != 1) {
			// 下を調べる
			searchAtkSingle(unitDto, posX, posY + 1, nextTmpAtkCnt, 3, fastAtkXStr + "," + String.valueOf(posX), fastAtkYStr + "," + String.valueOf(posY + 1));
		}

		if (direction != 2) {
			// 左を調べる
			searchAtkSingle(unitDto, posX - 1, posY, nextTmpAtkCnt, 4, fastAtkXStr + "," + String.valueOf(posX - 1), fastAtkYStr + "," + String.valueOf(posY));
		}

	}

	/**
	 * 攻撃力取得
	 *
	 * @param atkUnitDto
	 * @param tgtUnitDto
	 * @param noMoveFlg
	 * @return
	 */
	public static int getBattleAtk(UnitDto atkUnitDto, UnitDto tgtUnitDto, boolean noMoveFlg) {

		// Flat bonuses are added first. The percentage bonuses further down then multiply the
		// running total one after another, truncating to int after each.
		int result = 0;

		// 攻撃力設定
		result = atkUnitDto.getAtk();

		// 補正値設定
		result += getCorrectionAtk(atkUnitDto, tgtUnitDto);

		// ダンジョンマップ補正設定
		result += getDungeonAtk(atkUnitDto, noMoveFlg);

		/*
		 *  バトルスキル(加算)
		 */

		// 攻撃力+100
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 31)) {
			result += 100;
		}

		// 攻撃力+200
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 32)) {
			result += 200;
		}

		// 攻撃力+300
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 33)) {
			result += 300;
		}

		// 攻撃力+100(継続スキルに追加)
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 43)) {
			result += 100;
			// Skills 43, 44 and 45 append a new keep-skill entry on every call, so repeated calls
			// for the same unit append repeated entries.
			addInvKeepSkillList(atkUnitDto, 43);
		}

		// 攻撃力+150(継続スキルに追加)
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 44)) {
			result += 150;
			addInvKeepSkillList(atkUnitDto, 44);
		}

		// 攻撃力+200(継続スキルに追加)
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 45)) {
			result += 200;
			addInvKeepSkillList(atkUnitDto, 45);
		}

		// 攻撃力+200
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 73) || SkillUtil.isInvBattleSkill(atkUnitDto, 76) || SkillUtil.isInvBattleSkill(atkUnitDto, 87) || SkillUtil.isInvBattleSkill(atkUnitDto, 88) || SkillUtil.isInvBattleSkill(atkUnitDto, 89) || SkillUtil.isInvBattleSkill(atkUnitDto, 92)) {
			result += 200;
		}

		// 会心値に応じて加算
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 74)) {
			// Example: crt 20 and crtUp 5 add (20 + 5) * 8 = 200.
			result += (atkUnitDto.crt + atkUnitDto.crtUp) * 8;
		}

		// 撃破数に応じて加算(最大500)
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 79) && atkUnitDto.tUnitDto != null) {
			// Adds half of enemyCnt, capped at 500. enemyCnt 1200 gives 600, which is cut to 500;
			// enemyCnt 301 gives 150 by integer division.
			result += atkUnitDto.tUnitDto.enemyCnt / 2 > 500 ? 500 : atkUnitDto.tUnitDto.enemyCnt / 2;
		}

		// ターン数に応じて加算(最大500)
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 80)) {
			// Turn 30 adds 150. From turn 100 on, the bonus stays at 500.
			result += Global.battleInfoDto.stageInfoDto.turn * 5 > 500 ? 500 : Global.battleInfoDto.stageInfoDto.turn * 5;
		}

		// ランダム加算
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 81)) {
			result += CommonUtil.randomRange(100, 500);
		}

		// 種族が異なる場合は+300、同じ場合は+500
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 84)) {
			// Race values are compared through intValue(), not by reference. A different race adds
			// 300 and the same race adds 500.
			result += atkUnitDto.mUnitDto.raceType.intValue() != tgtUnitDto.mUnitDto.raceType.intValue() ? 300 : 500;
		}

		// 攻撃力+300
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 86)) {
			result += 300;
		}

		// アシストユニットのLvに応じて加算
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 91) && atkUnitDto.assistUnitDto != null) {
			// Adds three times the assist unit's level. It is skipped when no assist unit is
			// attached.
			result += (atkUnitDto.assistUnitDto.lv * 3);
		}

		// 攻撃力+1000
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 94)) {
			result += 1000;
		}

		/*
		 * バトルスキル(割合)
		 */

		// コンボ数%増加(最大100%)
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 90)) {
			float value = result;
			// The combo count acts as a percentage capped at 100. Combo 40 on 1000 gives 1400;
			// combo 150 only doubles the value.
			result = (int) (value + (Global.battleInfoDto.combo <= 100 ? Global.battleInfoDto.combo : 100) * value / 100.0f);
		}

		// 攻撃力+20%
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 34)) {
			float value = result;
			// Example: with skills 34 and 35 both active, 1000 becomes 1200 and then 1560, because
			// each rate applies to the already raised value.
			result = (int) (value + value * 0.2f);
		}

		// 攻撃力+30%
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 35)) {
			float value = result;
			result = (int) (value + value * 0.3f);
		}

		// 攻撃力+40%
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 36)) {
			float value = result;
			result = (int) (value + value * 0.4f);
		}

		// 攻撃力+50%
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 37)) {
			float value = result;
			result = (int) (value + value * 0.5f);
		}

		// 攻撃補正 ユニット+10%
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 53)) {
			float value = result;
			result = (int) (value + value * 0.1f);
		}

		// 攻撃補正 ユニット+20%
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 54)) {
			float value = result;
			result = (int) (value + 0.2f * value);
		}

		// 攻撃補正 ユニット+30%
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 55)) {
			float value = result;
			result = (int) (value + 0.3f * value);
		}

		// 攻撃補正 ユニット+40%
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 56)) {
			float value = result;
			result = (int) (value + 0.4f * value);
		}

		// 攻撃力+50%(マップ種別5の上では+80%)
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 75)) {

			float rate = 0.5f;

			// 現在位置のマップ種別取得
			if (Global.battleInfoDto.stageInfoDto.mStageMapDtoList != null) {
				for (MStageMapDto mStageMapDto : Global.battleInfoDto.stageInfoDto.mStageMapDtoList) {
					// Looks up the stage tile under tmpPosX/tmpPosY. mapType 5 raises the rate
					// from 0.5 to 0.8; a missing tile or a null list keeps 0.5.
					if (mStageMapDto.posX == atkUnitDto.tmpPosX && mStageMapDto.posY == atkUnitDto.tmpPosY) {
						if (mStageMapDto.mapType == 5) {
							rate = 0.8f;
						}

						break;
					}
				}
			}

			float value = result;
			result = (int) (value + rate * value);
		}

		// 味方の種族2のユニット数に応じて攻撃補正
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 85)) {

			float rate = 0.0f;

			// Counts units on the attacker's own side, and the attacker itself if it is in that
			// list. Each unit of race 2, and each assist unit of race 2, adds 10%. Example: two
			// such units plus one such assist give about 30%, so 1000 becomes 1300.
			List<UnitDto> unitDtoList = atkUnitDto.enemyFlg ? Global.battleInfoDto.enemyUnitDtoList : Global.battleInfoDto.allyUnitDtoList;

			for (UnitDto unitDto : unitDtoList) {

				if (unitDto.mUnitDto.raceType == 2) {
					rate += 0.1f;
				}

				if (unitDto.assistUnitDto != null && unitDto.assistUnitDto.mUnitDto.raceType == 2) {
					rate += 0.1f;
				}
			}

			float value = result;
			result = (int) (value + rate * value);
		}

		return result;
	}

	/**
	 * 継続スキルリスト追加
	 *
	 * @param unitDto
	 * @param skillId
	 */
	private static void addInvKeepSkillList(UnitDto unitDto, int skillId) {

		// Creates the list lazily on first use. Each call appends a new SkillDto wrapping the
		// master skill looked up by id in Global.mBattleSkillDtoMap, without checking for an
		// existing entry.
		if (unitDto.invKeepSkillList == null) {
			unitDto.invKeepSkillList = new ArrayList<SkillDto>();
		}

		SkillDto skillDto = new SkillDto();
		skillDto.mBattleSkillDto = Global.mBattleSkillDtoMap.get(skillId);

		unitDto.invKeepSkillList.add(skillDto);
	}

	/**
	 * 敵別バトルスキルの設定
	 *
	 * @param unitDto 設定ユニットDto
	 * @param keepFlg キープフラグ
	 */
	public static void setEnemyInvBattleSkill(UnitDto unitDto, int keepFlg) {

		// The list is replaced before any check, so a unit that returns early ends with an empty
		// list rather than the skills of an earlier roll. statusType 4 blocks every battle skill.
		unitDto.invBattleSkillList = new ArrayList<MBattleSkillDto>();

		if (unitDto.mDeployDto == null || unitDto.battleSkillList == null || unitDto.statusType == 4) {
			return;
		}

		for (MBattleSkillDto mBattleSkillDto : unitDto.battleSkillList) {

			// フラグチェック
			if (mBattleSkillDto.keepFlg != keepFlg) {
				// Only skills whose keepFlg equals the requested value are considered.
				continue;
			}

			// 同じ攻撃を再度発動するスキルチェック
			if (unitDto.doubleAtkFlg && mBattleSkillDto.battleSkillId == 49) {
				// Skill 49 is left out while doubleAtkFlg is set.
				continue;
			}

			// 発動率チェック
			if (unitDto.mDeployDto.battleSkillRate <= CommonUtil.random.nextInt(100)) {
				// Each skill rolls on its own and is kept only when random.nextInt(100) returns a
				// value below battleSkillRate. A rate of 30 keeps it on rolls 0 to 29.
				continue;
			}

			unitDto.invBattleSkillList.add(mBattleSkillDto);
		}

	}

	/**
	 * 防御値算出
	 *
	 * @param defUnitDto
	 * @param atkUnitDto
	 * @param noMoveFlg
	 * @return
	 */
	public static int getBattleDef(UnitDto defUnitDto, UnitDto atkUnitDto, boolean noMoveFlg) {

		// The attacker's aSkillType is passed to getDef and to getDungeonDef. In getDungeonDef,
		// type 1 picks pDef-based corrections and any other value picks mDef-based ones.
		int result = 0;

		// 守備力設定
		result = defUnitDto.getDef(atkUnitDto.mUnitDto.aSkillType);

		// 補正値設定
		result += getCorrectionDef(defUnitDto, atkUnitDto);

		// ダンジョンマップ補正設定
		result += getDungeonDef(defUnitDto, atkUnitDto.mUnitDto.aSkillType, noMoveFlg);

		/*
		 * バトルスキル
		 */

		// 防御力+100
		if (SkillUtil.isInvBattleSkill(defUnitDto, 38)) {
			result += 100;
		}

		// 防御力+200
		if (SkillUtil.isInvBattleSkill(defUnitDto, 39)) {
			result += 200;
		}

		// 防御力+300
		if (SkillUtil.isInvBattleSkill(defUnitDto, 40)) {
			result += 300;
		}

		// 防御力+100
		if (SkillUtil.isInvBattleSkill(defUnitDto, 43)) {
			// Skills 43 to 45 also raise defense here, but unlike getBattleAtk this method adds no
			// keep-skill entries.
			result += 100;
		}

		// 防御力+150
		if (SkillUtil.isInvBattleSkill(defUnitDto, 44)) {
			result += 150;
		}

		// 防御力+200
		if (SkillUtil.isInvBattleSkill(defUnitDto, 45)) {
			result += 200;
		}

		// 攻撃側スキルで防御力-20%
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 27)) {
			float value = result;
			// These reductions come from the attacker's skills and chain. 1000 with 27 and 28
			// active becomes 800 and then 560.
			result = (int) (value - 0.2f * value);
		}

		// 攻撃側スキルで防御力-30%
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 28)) {
			float value = result;
			result = (int) (value - 0.3f * value);
		}

		// 攻撃側スキルで防御力-40%
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 29)) {
			float value = result;
			result = (int) (value - 0.4f * value);
		}

		// 攻撃側スキルで防御力-50%
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 30)) {
			float value = result;
			result = (int) (value - 0.5f * value);
		}

		return result;
	}

	/**
	 * 補正値の設定(攻撃)
	 *
	 * @param atkUnitDto
	 * @param defUnitDto
	 * @return
	 */
	public static int getCorrectionAtk(UnitDto atkUnitDto, UnitDto defUnitDto) {

		// バトル種別2の場合は補正値を追加
		if (Global.battleInfoDto != null && Global.battleInfoDto.stageInfoDto.battleType == Constant.BATTLE_TYPE_FIGHT && atkUnitDto.lv < defUnitDto.lv) {
			// Applies only in BATTLE_TYPE_FIGHT when the attacker has the lower level: levels 25
			// against 30 give (30 - 25) * 10 = 50. stageInfoDto must be set whenever battleInfoDto
			// is non-null.
			return (defUnitDto.lv - atkUnitDto.lv) * 10;
		}

		return 0;
	}

	/**
	 * 補正値の設定(防御)
	 *
	 * @param defUnitDto
	 * @param atkUnitDto
	 * @return
	 */
	public static int getCorrectionDef(UnitDto defUnitDto, UnitDto atkUnitDto) {

		// バトル種別2の場合は補正値を追加
		if (Global.battleInfoDto != null && Global.battleInfoDto.stageInfoDto.battleType == Constant.BATTLE_TYPE_FIGHT && defUnitDto.lv > atkUnitDto.lv) {
			// Mirror of the attack correction for a higher-level defender. A gap of 5 levels gives
			// 25.
			return (defUnitDto.lv - atkUnitDto.lv) * 5;
		}

		return 0;
	}

	/**
	 * 命中の補正値の設定
	 *
	 * @param atkUnitDto
	 * @param defUnitDto
	 * @return
	 */
	public static int getCorrectionHit(UnitDto atkUnitDto, UnitDto defUnitDto) {

		// バトル種別2の場合は補正値を追加
		if (Global.battleInfoDto != null && Global.battleInfoDto.stageInfoDto.battleType == Constant.BATTLE_TYPE_FIGHT && atkUnitDto.lv < defUnitDto.lv) {
			// A gap of 5 levels gives 7.5, which is truncated to 7.
			return (int) ((defUnitDto.lv - atkUnitDto.lv) * 1.5f);
		}

		return 0;
	}

	/**
	 * 回避の補正値の設定
	 *
	 * @param defUnitDto
	 * @param atkUnitDto
	 * @return
	 */
	public static int getCorrectionAvd(UnitDto defUnitDto, UnitDto atkUnitDto) {

		// バトル種別2の場合は補正値を追加
		if (Global.battleInfoDto != null && Global.battleInfoDto.stageInfoDto.battleType == Constant.BATTLE_TYPE_FIGHT && defUnitDto.lv > atkUnitDto.lv) {
			// A gap of 5 levels gives 6.5, which is truncated to 6.
			return (int) ((defUnitDto.lv - atkUnitDto.lv) * 1.3f);
		}

		return 0;
	}

	/**
	 * スキルの補正値設定
	 *
	 * @param atkUnitDto
	 * @param defUnitDto
	 * @return
	 */
	public static int getCorrectionSkillAtk(UnitDto atkUnitDto, UnitDto defUnitDto) {

		// バトル種別2の場合は補正値を追加
		if (Global.battleInfoDto != null && Global.battleInfoDto.stageInfoDto.battleType == Constant.BATTLE_TYPE_FIGHT && atkUnitDto.lv < defUnitDto.lv) {

			// Only full steps of ten levels count. A gap of 25 gives 2 * 50 = 100, and a gap of 9
			// gives 0.
			int value = (defUnitDto.lv - atkUnitDto.lv) / 10;
			return value >= 0 ? value * 50 : 0;
		}

		return 0;
	}

	/**
	 * ダンジョン攻撃補正値取得
	 *
	 * @param unitDto
	 * @param noMoveFlg
	 * @return
	 */
	public static int getDungeonAtk(UnitDto unitDto, boolean noMoveFlg) {

		// Outside dungeon battles there is no terrain correction.
		if (Global.battleInfoDto == null || Global.battleInfoDto.stageInfoDto.battleType != Constant.BATTLE_TYPE_DUNGEON) {
			return 0;
		}

		// aSkillType 1 scales pAtk, and any other value scales mAtk. The checks run in a fixed
		// order and the first one that returns true decides the whole result, so effects never
		// stack. pAtk 400 with object 10 gives +200 even when object 72 also matches. Objects 7,
		// 30, 32 to 34, 85, 87 and 88 are checked with noMoveFlg false.
		if (unitDto.mUnitDto.aSkillType == 1) {

			if (DungeonUtil.isDungeonObject(unitDto, 7, false)) {
				return (int) (unitDto.pAtk * 0.3f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 9, noMoveFlg)) {
				return (int) (unitDto.pAtk * 0.3f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 10, noMoveFlg)) {
				return (int) (unitDto.pAtk * 0.5f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 11, noMoveFlg)) {
				return (int) (unitDto.pAtk * 0.7f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 30, false)) {
				return (int) (unitDto.pAtk * 0.4f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 32, false)) {
				return (int) (unitDto.pAtk * 0.1f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 33, false)) {
				return (int) (unitDto.pAtk * 0.2f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 34, false)) {
				return (int) (unitDto.pAtk * 0.3f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 72, noMoveFlg)) {
				// Penalties are truncated before negation. pAtk 333 with object 72 gives 66.6, cut
				// to 66, returned as -66.
				return -(int) (unitDto.pAtk * 0.2f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 73, noMoveFlg)) {
				return -(int) (unitDto.pAtk * 0.4f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 85, false)) {
				return -(int) (unitDto.pAtk * 0.2f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 87, false)) {
				return -(int) (unitDto.pAtk * 0.1f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 88, false)) {
				return -(int) (unitDto.pAtk * 0.2f);
			}

		} else {

			if (DungeonUtil.isDungeonObject(unitDto, 7, false)) {
				return (int) (unitDto.mAtk * 0.3f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 12, noMoveFlg)) {
				return (int) (unitDto.mAtk * 0.3f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 13, noMoveFlg)) {
				return (int) (unitDto.mAtk * 0.5f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 14, noMoveFlg)) {
				return (int) (unitDto.mAtk * 0.7f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 30, false)) {
				return (int) (unitDto.mAtk * 0.4f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 32, false)) {
				return (int) (unitDto.mAtk * 0.1f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 33, false)) {
				return (int) (unitDto.mAtk * 0.2f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 34, false)) {
				return (int) (unitDto.mAtk * 0.3f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 74, noMoveFlg)) {
				return -(int) (unitDto.mAtk * 0.2f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 75, noMoveFlg)) {
				return -(int) (unitDto.mAtk * 0.4f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 85, false)) {
				return -(int) (unitDto.mAtk * 0.2f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 87, false)) {
				return -(int) (unitDto.mAtk * 0.1f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 88, false)) {
				return -(int) (unitDto.mAtk * 0.2f);
			}
		}

		return 0;
	}

	/**
	 * ダンジョン防御補正値取得
	 *
	 * @param unitDto
	 * @param aSkillType
	 * @param noMoveFlg
	 * @return
	 */
	public static int getDungeonDef(UnitDto unitDto, int aSkillType, boolean noMoveFlg) {

		if (Global.battleInfoDto == null || Global.battleInfoDto.stageInfoDto.battleType != Constant.BATTLE_TYPE_DUNGEON) {
			return 0;
		}

		// Same first-match rule as getDungeonAtk, keyed on the attacker's aSkillType. Object 7
		// raises attack there but lowers defense by 30% here. Because the bonus checks come first,
		// when objects 15 and 76 both match only +30% is returned.
		if (aSkillType == 1) {

			if (DungeonUtil.isDungeonObject(unitDto, 15, noMoveFlg)) {
				return (int) (unitDto.pDef * 0.3f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 16, noMoveFlg)) {
				return (int) (unitDto.pDef * 0.5f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 17, noMoveFlg)) {
				return (int) (unitDto.pDef * 0.7f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 30, false)) {
				return (int) (unitDto.pDef * 0.4f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 32, false)) {
				return (int) (unitDto.pDef * 0.1f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 33, false)) {
				return (int) (unitDto.pDef * 0.2f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 34, false)) {
				return (int) (unitDto.pDef * 0.3f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 7, false)) {
				return -(int) (unitDto.pDef * 0.3f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 76, noMoveFlg)) {
				return -(int) (unitDto.pDef * 0.2f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 77, noMoveFlg)) {
				return -(int) (unitDto.pDef * 0.4f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 85, false)) {
				return -(int) (unitDto.pDef * 0.2f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 87, false)) {
				return -(int) (unitDto.pDef * 0.1f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 88, false)) {
				return -(int) (unitDto.pDef * 0.2f);
			}

		} else {

			if (DungeonUtil.isDungeonObject(unitDto, 18, noMoveFlg)) {
				return (int) (unitDto.mDef * 0.3f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 19, noMoveFlg)) {
				return (int) (unitDto.mDef * 0.5f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 20, noMoveFlg)) {
				return (int) (unitDto.mDef * 0.7f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 30, false)) {
				return (int) (unitDto.mDef * 0.4f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 32, false)) {
				return (int) (unitDto.mDef * 0.1f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 33, false)) {
				return (int) (unitDto.mDef * 0.2f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 34, false)) {
				return (int) (unitDto.mDef * 0.3f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 7, false)) {
				return -(int) (unitDto.mDef * 0.3f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 78, noMoveFlg)) {
				return -(int) (unitDto.mDef * 0.2f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 79, noMoveFlg)) {
				return -(int) (unitDto.mDef * 0.4f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 85, false)) {
				return -(int) (unitDto.mDef * 0.2f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 87, false)) {
				return -(int) (unitDto.mDef * 0.1f);
			}

			if (DungeonUtil.isDungeonObject(unitDto, 88, false)) {
				return -(int) (unitDto.mDef * 0.2f);
			}
		}

		return 0;
	}

	/**
	 * ダメージ算出
	 *
	 * @param atkUnitDto
	 * @param defUnitDto
	 * @param noMoveFlg
	 * @return
	 */
	public static int getBattleDamage(UnitDto atkUnitDto, UnitDto defUnitDto, boolean noMoveFlg) {

		// (補正後攻撃力)-(補正後守備力)
		float result = getBattleAtk(atkUnitDto, defUnitDto, noMoveFlg) - getBattleDef(defUnitDto, atkUnitDto, noMoveFlg);

		// When corrected attack does not exceed corrected defense, the method returns 0 at once,
		// before comboAttrType is updated below.
		if (result <= 0.0f) {
			return 0;
		}

		// ((補正後攻撃力)-(補正後守備力))*(100+スキル効果)%
		result = result + ((SkillUtil.getSkillAtk(atkUnitDto) + getCorrectionSkillAtk(atkUnitDto, defUnitDto)) * result) / 100.0f;

		// The difference was scaled by (100 + skill bonus) percent just above. A difference of 500
		// with getSkillAtk 20 and correction 50 gives 500 + 70 * 500 / 100 = 850. The element
		// starts as the unit's attr and may be replaced below.
		int atkAttr = atkUnitDto.attr;

		// ダンジョンオブジェクトによる属性変更(火)
		if (DungeonUtil.isDungeonObject(atkUnitDto, 55, noMoveFlg)) {
			// Dungeon objects 55 to 60 set the element in turn, so when several match, the last
			// one checked wins.
			atkAttr = 1;
		}

		// ダンジョンオブジェクトによる属性変更(水)
		if (DungeonUtil.isDungeonObject(atkUnitDto, 56, noMoveFlg)) {
			atkAttr = 2;
		}

		// ダンジョンオブジェクトによる属性変更(雷)
		if (DungeonUtil.isDungeonObject(atkUnitDto, 57, noMoveFlg)) {
			atkAttr = 3;
		}

		// ダンジョンオブジェクトによる属性変更(風)
		if (DungeonUtil.isDungeonObject(atkUnitDto, 58, noMoveFlg)) {
			atkAttr = 4;
		}

		// ダンジョンオブジェクトによる属性変更(闇)
		if (DungeonUtil.isDungeonObject(atkUnitDto, 59, noMoveFlg)) {
			atkAttr = 5;
		}

		// ダンジョンオブジェクトによる属性変更(光)
		if (DungeonUtil.isDungeonObject(atkUnitDto, 60, noMoveFlg)) {
			atkAttr = 6;
		}

		// バトルスキルによる属性切り替え
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 1)) {
			// Battle skills are checked after the dungeon objects and override them. Skill 92,
			// which also adds 200 in getBattleAtk, forces element 6 here.
			atkAttr = 1;
		}

		if (SkillUtil.isInvBattleSkill(atkUnitDto, 2)) {
			atkAttr = 2;
		}

		if (SkillUtil.isInvBattleSkill(atkUnitDto, 3)) {
			atkAttr = 3;
		}

		if (SkillUtil.isInvBattleSkill(atkUnitDto, 4)) {
			atkAttr = 4;
		}

		if (SkillUtil.isInvBattleSkill(atkUnitDto, 5)) {
			atkAttr = 5;
		}

		if (SkillUtil.isInvBattleSkill(atkUnitDto, 6) || SkillUtil.isInvBattleSkill(atkUnitDto, 92)) {
			atkAttr = 6;
		}

		// コンボ補正用に属性を設定
		Global.battleInfoDto.comboAttrType = atkAttr;

		// 防御側の耐性低下
		int resistDownRate = 0;

		if (DungeonUtil.isDungeonObject(defUnitDto, 90, noMoveFlg)) {
			// Object 90 on the defender lowers the resist by 100 points, which can turn it into
			// extra damage. Resist 20 becomes -80, adding 80%.
			resistDownRate = -100;
		}

		// Only elements 1 to 6 get the crt scaling and resist step; any other value leaves result
		// unchanged. Each case multiplies by 1 + Global.battleDto.crt / 400, then removes the
		// resist percentage of that larger value, and a matching defender object from 61 to 66
		// sets it to 0. Example: 850 with crt 100 becomes 1062.5, and resist 20 removes 212.5,
		// leaving 850.
		switch (atkAttr) {

			// 火
			case 1:
				result = result * (Global.battleDto.crt / 400.0f + 1.0f);

				// 会心補正後のダメージから属性耐性分を減算
				result -= (defUnitDto.resistFi + defUnitDto.resistFiUp + resistDownRate) * result / 100.0f;

				// 完全防御
				if (DungeonUtil.isDungeonObject(defUnitDto, 61, noMoveFlg)) {
					result = 0;
				}

				break;

			// 水
			case 2:
				result = result * (Global.battleDto.crt / 400.0f + 1.0f);

				// 会心補正後のダメージから属性耐性分を減算
				result -= (defUnitDto.resistWa + defUnitDto.resistWaUp + resistDownRate) * result / 100.0f;

				// 完全防御
				if (DungeonUtil.isDungeonObject(defUnitDto, 62, noMoveFlg)) {
					result = 0;
				}

				break;

			// 雷
			case 3:
				result = result * (Global.battleDto.crt / 400.0f + 1.0f);

				// 会心補正後のダメージから属性耐性分を減算
				result -= (defUnitDto.resistTh + defUnitDto.resistThUp + resistDownRate) * result / 100.0f;

				// 完全防御
				if (DungeonUtil.isDungeonObject(defUnitDto, 63, noMoveFlg)) {
					result = 0;
				}

				break;

			// 風
			case 4:
				result = result * (Global.battleDto.crt / 400.0f + 1.0f);

				// 会心補正後のダメージから属性耐性分を減算
				result -= (defUnitDto.resistWi + defUnitDto.resistWiUp + resistDownRate) * result / 100.0f;

				// 完全防御
				if (DungeonUtil.isDungeonObject(defUnitDto, 64, noMoveFlg)) {
					result = 0;
				}

				break;

			// 闇
			case 5:
				result = result * (Global.battleDto.crt / 400.0f + 1.0f);

				// 会心補正後のダメージから属性耐性分を減算
				result -= (defUnitDto.resistDa + defUnitDto.resistDaUp + resistDownRate) * result / 100.0f;

				// 完全防御
				if (DungeonUtil.isDungeonObject(defUnitDto, 65, noMoveFlg)) {
					result = 0;
				}

				break;

			// 光
			case 6:
				result = result * (Global.battleDto.crt / 400.0f + 1.0f);

				// 会心補正後のダメージから属性耐性分を減算
				result -= (defUnitDto.resistLi + defUnitDto.resistLiUp + resistDownRate) * result / 100.0f;

				// 完全防御
				if (DungeonUtil.isDungeonObject(defUnitDto, 66, noMoveFlg)) {
					result = 0;
				}

				break;
		}

		// A total resist of 100 or more, or a full guard object, ends here with 0.
		if (result <= 0.0f) {
			return 0;
		}

		// 攻撃側バトルスキルによる倍率
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 41)) {
			// From here every factor multiplies the running float, so their order changes the
			// result only by float rounding. Truncation to int happens only at the end.
			result *= 1.5f;
		}

		if (SkillUtil.isInvBattleSkill(atkUnitDto, 42)) {
			result *= 2.0f;
		}

		if (SkillUtil.isInvBattleSkill(atkUnitDto, 46)) {
			result *= 1.3f;

			// Skills 46 to 48 also append a keep-skill entry on every call.
			addInvKeepSkillList(atkUnitDto, 46);
		}

		if (SkillUtil.isInvBattleSkill(atkUnitDto, 47)) {
			result *= 1.5f;

			addInvKeepSkillList(atkUnitDto, 47);
		}

		if (SkillUtil.isInvBattleSkill(atkUnitDto, 48)) {
			result *= 1.7f;

			addInvKeepSkillList(atkUnitDto, 48);
		}

		// Skill 77 needs a defender statusType above 0 for its 1.5 factor.
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 77) && defUnitDto.statusType > 0) {
			result *= 1.5f;
		}

		if (SkillUtil.isInvBattleSkill(atkUnitDto, 94)) {
			result *= 3.0f;
		}

		// パッシブスキル(防御側の種族による倍率)
		if (SkillUtil.isPassiveSkill(atkUnitDto, 85) && defUnitDto.mUnitDto.raceType == 1) {
			result *= 1.3f;
		}

		if (SkillUtil.isPassiveSkill(atkUnitDto, 86) && defUnitDto.mUnitDto.raceType == 2) {
			result *= 1.3f;
		}

		if (SkillUtil.isPassiveSkill(atkUnitDto, 87) && defUnitDto.mUnitDto.raceType == 3) {
			result *= 1.3f;
		}

		if (SkillUtil.isPassiveSkill(atkUnitDto, 88) && defUnitDto.mUnitDto.raceType == 4) {
			result *= 1.3f;
		}

		if (SkillUtil.isPassiveSkill(atkUnitDto, 89) && defUnitDto.mUnitDto.raceType == 5) {
			result *= 1.3f;
		}

		// A flying defender takes 1.2 times damage from an attack whose atkSkillDto.sp is 1.
		// atkSkillDto must be set on the attacker whenever this point is reached.
		if (defUnitDto.mUnitDto.flyFlg == 1 && atkUnitDto.atkSkillDto.sp == 1) {
			result *= 1.2f;
		}

		// 攻撃側ダンジョンオブジェクトによる倍率
		if (DungeonUtil.isDungeonObject(atkUnitDto, 38, noMoveFlg)) {
			result *= 1.3f;
		}

		if (DungeonUtil.isDungeonObject(atkUnitDto, 39, noMoveFlg)) {
			result *= 1.6f;
		}

		if (DungeonUtil.isDungeonObject(atkUnitDto, 40, noMoveFlg)) {
			result *= 1.9f;
		}

		if (DungeonUtil.isDungeonObject(atkUnitDto, 41, noMoveFlg)) {
			result *= 3;
		}

		if (DungeonUtil.isDungeonObject(atkUnitDto, 42, noMoveFlg)) {
			result *= 5;
		}

		// 攻撃側の状態種別5の場合は半減
		if (atkUnitDto.statusType == 5) {
			result *= 0.5f;
		}

		/*
		 * 防御側の補正処理
		 */

		if (SkillUtil.isInvBattleSkill(defUnitDto, 24)) {
			// The defender-side factors follow. Skills 24, 25 and 26 stack, so all three together
			// leave 0.75 * 0.5 * 0.25 = 0.09375 of the damage.
			result *= 0.75f;
		}

		if (SkillUtil.isInvBattleSkill(defUnitDto, 25)) {
			result *= 0.5f;
		}

		if (SkillUtil.isInvBattleSkill(defUnitDto, 26)) {
			result *= 0.25f;
		}

		// パッシブスキル
		if (SkillUtil.isPassiveSkill(defUnitDto, 98) && (atkUnitDto.mUnitDto.raceType == 4 || atkUnitDto.mUnitDto.raceType == 5)) {
			result *= 0.7f;
		}

		// Passives 105 and 112 share one 0.85 factor, applied once even when both are present.
		if (SkillUtil.isPassiveSkill(defUnitDto, 105) || SkillUtil.isPassiveSkill(defUnitDto, 112)) {
			result *= 0.85f;
		}

		// 防御側ダンジョンオブジェクトによる軽減
		if (DungeonUtil.isDungeonObject(defUnitDto, 43, noMoveFlg)) {
			result *= 0.8f;
		}

		if (DungeonUtil.isDungeonObject(defUnitDto, 44, noMoveFlg)) {
			result *= 0.6f;
		}

		if (DungeonUtil.isDungeonObject(defUnitDto, 45, noMoveFlg)) {
			result *= 0.4f;
		}

		// The cast truncates toward zero, so 850.9 becomes 850.
		return (int) result;
	}

	/**
	 * 属性相性の算出
	 *
	 * @param atkUnitDto
	 * @param defUnitDto
	 * @return
	 */
	public static int getAttrMatch(UnitDto atkUnitDto, UnitDto defUnitDto) {

		// Uses the unit's own attr, not the element overrides from getBattleDamage. Returns 1 when
		// the defender's total resist for that element is negative, 2 when it is positive, and 0
		// when it is exactly 0 or attr is outside 1 to 6.
		switch (atkUnitDto.attr) {

			// 火属性
			case 1:

				// 耐性による判定(弱点1)
				if (defUnitDto.resistFi + defUnitDto.resistFiUp < 0) {
					return 1;
				}

				// 耐性による判定(耐性2)
				if (defUnitDto.resistFi + defUnitDto.resistFiUp > 0) {
					return 2;
				}

				break;

			// 水属性
			case 2:

				// 耐性による判定(弱点1)
				if (defUnitDto.resistWa + defUnitDto.resistWaUp < 0) {
					return 1;
				}

				// 耐性による判定(耐性2)
				if (defUnitDto.resistWa + defUnitDto.resistWaUp > 0) {
					return 2;
				}

				break;

			// 雷属性
			case 3:

				// 耐性による判定(弱点1)
				if (defUnitDto.resistTh + defUnitDto.resistThUp < 0) {
					return 1;
				}

				// 耐性による判定(耐性2)
				if (defUnitDto.resistTh + defUnitDto.resistThUp > 0) {
					return 2;
				}

				break;

			// 風属性
			case 4:

				// 耐性による判定(弱点1)
				if (defUnitDto.resistWi + defUnitDto.resistWiUp < 0) {
					return 1;
				}

				// 耐性による判定(耐性2)
				if (defUnitDto.resistWi + defUnitDto.resistWiUp > 0) {
					return 2;
				}

				break;

			// 闇属性
			case 5:

				// 耐性による判定(弱点1)
				if (defUnitDto.resistDa + defUnitDto.resistDaUp < 0) {
					return 1;
				}

				// 耐性による判定(耐性2)
				if (defUnitDto.resistDa + defUnitDto.resistDaUp > 0) {
					return 2;
				}

				break;

			// 光属性
			case 6:

				// 耐性による判定(弱点1)
				if (defUnitDto.resistLi + defUnitDto.resistLiUp < 0) {
					return 1;
				}

				// 耐性による判定(耐性2)
				if (defUnitDto.resistLi + defUnitDto.resistLiUp > 0) {
					return 2;
				}

				break;
		}

		return 0;
	}

	/**
	 * drawableリソース名とIDのマップ作成
	 */
	public static void createDrawableMap() {

		// Builds the name-to-id map only once; later calls keep the existing map.
		if (Global.drawableMap != null) {
			return;
		}

		Global.drawableMap = new HashMap<String, Integer>();

		// Reads every public field of the generated R.drawable class by reflection. For a static
		// field, Field.get ignores its argument, so the name passed in has no effect.
		for (Field field : R.drawable.class.getFields()) {
			try {
				// serialVersionUID is skipped so only resource names enter the map.
				if (!"serialVersionUID".equals(field.getName())) {

					Global.drawableMap.put(field.getName(), (Integer) field.get(field.getName()));
				}
			} catch (Exception e) {
				// A field that cannot be read is printed and left out, and the loop goes on with
				// the next field.
				e.printStackTrace();
				System.out.println(field.getName());
			}
		}
	}

	/**
	 * 反撃予約チェック
	 *
	 * @param atkUnitDto
	 * @param defUnitDto
	 * @param noMoveFlg
	 * @return true: 予約する
	 */
	public static boolean isCounterAttackReserveUnit(UnitDto atkUnitDto, UnitDto defUnitDto, boolean noMoveFlg) {

		// Computes the defender's range from its tentative position. setTarget flags each living
		// unit of the other side inside it, so the attacker's atkTargetFlg now says whether it can
		// be hit back.
		setTarget(defUnitDto);

		// 予約フラグ(防御側の攻撃範囲に攻撃側が入っているか)
		boolean flg = atkUnitDto.atkTargetFlg;

		// 防御側パッシブスキルによる反撃可能
		if (SkillUtil.isPassiveSkill(defUnitDto, 100) || SkillUtil.isPassiveSkill(defUnitDto, 112)) {
			// Passives 100 or 112 and object 52 force a counter. The attacker-side checks below
			// run later, so stealth, skill 51 or object 50 still cancel it.
			flg = true;
		}

		// 防御側ダンジョンオブジェクトによる反撃可能
		if (DungeonUtil.isDungeonObject(defUnitDto, 52, noMoveFlg)) {
			flg = true;
		}

		// 攻撃側ステルスは反撃不可
		if (atkUnitDto.isStealth) {
			flg = false;
		}

		// 攻撃側バトルスキルによる反撃不可
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 51)) {
			flg = false;
		}

		// 攻撃側ダンジョンオブジェクトによる反撃不可
		if (DungeonUtil.isDungeonObject(atkUnitDto, 50, noMoveFlg)) {
			flg = false;
		}

		// The defender's temporary range and all target flags are cleared, then the attacker's own
		// targets are rebuilt. The flags end as setTarget(atkUnitDto) alone would leave them.
		defUnitDto.mAtkPosDtoSingleList.clear();

		resetAtkTarget();
		setTarget(atkUnitDto);

		return flg;
	}

	/**
	 * 攻撃予約リセット処理
	 */
	public static void resetAtkTarget() {
		// Clears the flag on every unit in unitList, dead ones included.
		for (UnitDto unitDto : Global.battleInfoDto.unitList) {
			unitDto.atkTargetFlg = false;
		}
	}

	/**
	 * スキル対象リセット処理
	 */
	public static void resetSkillTarget() {

		// Both the confirmed and the tentative skill target flags are cleared on every unit.
		for (UnitDto unitDto : Global.battleInfoDto.unitList) {
			unitDto.skillTargetFlg = false;
			unitDto.tmpSkillTargetFlg = false;
		}

	}

	/**
	 * 移動範囲・攻撃範囲表示ボックス プレーン消去
	 */
	public static void clearDispOtherAtkMoveBoxFlg() {

		for (UnitDto unitDto : Global.battleInfoDto.unitList) {

			unitDto.dispOtherAtkMoveBoxFlg = false;

			// 自分のターンの場合はリストはクリアにしない
			if (unitDto.turnFlg) {
				// Units whose turnFlg is set keep their move and attack lists, so only other
				// units' ranges are dropped.
				continue;
			}

			unitDto.mAtkPosDtoList.clear();
			unitDto.mMovePosDtoList.clear();
		}

	}

	/**
	 * 移動範囲のタッチダウン状態クリア
	 */
	public static void clearMovePostionDown() {

		// タッチダウン処理
		for (UnitDto unitDto : Global.battleInfoDto.unitList) {

			if (!unitDto.turnFlg) {
				continue;
			}

			// Locks the list while resetting downFlg, coordinating with any other code that
			// synchronizes on the same list object.
			synchronized (unitDto.mMovePosDtoList) {
				for (MovePosDto movePosDto : unitDto.mMovePosDtoList) {
					movePosDto.downFlg = false;
				}
			}
		}

	}

	/**
	 * 攻撃予約のタッチダウン状態クリア
	 */
	public static void clearAtkTargetPostionDown() {

		// タッチダウン処理
		for (UnitDto unitDto : Global.battleInfoDto.unitList) {

			// Only units currently flagged as attack targets have their touch state reset.
			if (!unitDto.atkTargetFlg) {
				continue;
			}

			unitDto.atkTargetTouchDownFlg = false;
		}

	}

	/**
	 * ユニットにタッチダウンフラグをfalseにします。
	 */
	public static void clearUnitPostionDown() {
		// Resets the touch flag on every unit, with no filter.
		for (UnitDto unitDto : Global.battleInfoDto.unitList) {
			unitDto.unitTouchDownFlg = false;
		}
	}

	/**
	 * スキル対象のタッチダウン状態クリア
	 */
	public static void clearSkillTargetPostionDown() {

		// タッチダウン処理
		for (UnitDto unitDto : Global.battleInfoDto.unitList) {

			// Only units currently flagged as skill targets have their touch state reset.
			if (!unitDto.skillTargetFlg) {
				continue;
			}

			unitDto.skillTargetTouchDownFlg = false;
		}

	}

	/**
	 * 移動範囲設定
	 *
	 * @param unitDto
	 */
	public static void setMovePosition(UnitDto unitDto) {

		// The list is rebuilt from empty so ranges from an earlier position do not linger.
		unitDto.mMovePosDtoList.clear();

		// Passives 82 or 112 let the unit move as a flier in this search even without flyFlg.
		boolean canFlyFlg = SkillUtil.isPassiveSkill(unitDto, 82) || SkillUtil.isPassiveSkill(unitDto, 112);

		// The search is seeded from the four neighbours with the full move budget and matching
		// directions. The start square itself is not seeded directly.
		searchMove(unitDto, unitDto.posX, unitDto.posY - 1, unitDto.move, 1, canFlyFlg);
		searchMove(unitDto, unitDto.posX + 1, unitDto.posY, unitDto.move, 2, canFlyFlg);
		searchMove(unitDto, unitDto.posX, unitDto.posY + 1, unitDto.move, 3, canFlyFlg);
		searchMove(unitDto, unitDto.posX - 1, unitDto.posY, unitDto.move, 4, canFlyFlg);

	}

	/**
	 * 攻撃範囲設定
	 *
	 * @param unitDto
	 */
	public static void setAtkPosition(UnitDto unitDto) {

		// Cleared first, so a removed unit ends with an empty attack list.
		unitDto.mAtkPosDtoList.clear();

		// 除外されている場合はなにもしない
		if (unitDto.removeFlg) {
			return;
		}

		// 移動可能位置から攻撃範囲の算出
		for (MovePosDto movePosDto : unitDto.mMovePosDtoList) {

			// Reads mMovePosDtoList, so setMovePosition must have run for the current position.
			// Every reachable square seeds a search of atkSizeTo steps, and each path string
			// starts with the first square's coordinates.
			searchAtk(unitDto, movePosDto.posX, movePosDto.posY - 1, unitDto.atkSizeTo, 1, String.valueOf(movePosDto.posX), String.valueOf(movePosDto.posY - 1));
			searchAtk(unitDto, movePosDto.posX + 1, movePosDto.posY, unitDto.atkSizeTo, 2, String.valueOf(movePosDto.posX + 1), String.valueOf(movePosDto.posY));
			searchAtk(unitDto, movePosDto.posX, movePosDto.posY + 1, unitDto.atkSizeTo, 3, String.valueOf(movePosDto.posX), String.valueOf(movePosDto.posY + 1));
			searchAtk(unitDto, movePosDto.posX - 1, movePosDto.posY, unitDto.atkSizeTo, 4, String.valueOf(movePosDto.posX - 1), String.valueOf(movePosDto.posY));
		}

		// 現在の座標から攻撃範囲の算出
		searchAtk(unitDto, unitDto.posX, unitDto.posY - 1, unitDto.atkSizeTo, 1, String.valueOf(unitDto.posX), String.valueOf(unitDto.posY - 1));
		// The current square is a source too, so a unit with no reachable square still gets a
		// range.
		searchAtk(unitDto, unitDto.posX + 1, unitDto.posY, unitDto.atkSizeTo, 2, String.valueOf(unitDto.posX + 1), String.valueOf(unitDto.posY));
		searchAtk(unitDto, unitDto.posX, unitDto.posY + 1, unitDto.atkSizeTo, 3, String.valueOf(unitDto.posX), String.valueOf(unitDto.posY + 1));
		searchAtk(unitDto, unitDto.posX - 1, unitDto.posY, unitDto.atkSizeTo, 4, String.valueOf(unitDto.posX - 1), String.valueOf(unitDto.posY));

		// 削除フラグの設定
		for (AtkPosDto atkPosDto : unitDto.mAtkPosDtoList) {

			// 最小攻撃距離に満たない領域は削除する
			if (StringUtils.split(atkPosDto.fastAtkXStr, ",").length < unitDto.atkSizeFrom) {
				// Entries closer than atkSizeFrom stay in the list but are marked deadFlg.
				// Example: with atkSizeFrom 2, a square whose stored path holds one item is
				// marked.
				atkPosDto.deadFlg = true;
			}

		}

	}

	/**
	 * 攻撃ターゲット設定
	 *
	 * @param unitDto
	 */
	public static void setTarget(UnitDto unitDto) {

		// All target flags are cleared before any check, so even a removed unit leaves no unit
		// flagged.
		resetAtkTarget();

		// 除外されている場合はなにもしない
		if (unitDto.removeFlg) {
			return;
		}

		// Uses tmpPosX/tmpPosY rather than posX/posY, so the range follows the tentative position.
		unitDto.mAtkPosDtoSingleList.clear();

		// 仮位置から攻撃範囲の算出
		searchAtkSingle(unitDto, unitDto.tmpPosX, unitDto.tmpPosY - 1, unitDto.atkSizeTo, 1, String.valueOf(unitDto.tmpPosX), String.valueOf(unitDto.tmpPosY - 1));
		searchAtkSingle(unitDto, unitDto.tmpPosX + 1, unitDto.tmpPosY, unitDto.atkSizeTo, 2, String.valueOf(unitDto.tmpPosX + 1), String.valueOf(unitDto.tmpPosY));
		searchAtkSingle(unitDto, unitDto.tmpPosX, unitDto.tmpPosY + 1, unitDto.atkSizeTo, 3, String.valueOf(unitDto.tmpPosX), String.valueOf(unitDto.tmpPosY + 1));
		searchAtkSingle(unitDto, unitDto.tmpPosX - 1, unitDto.tmpPosY, unitDto.atkSizeTo, 4, String.valueOf(unitDto.tmpPosX - 1), String.valueOf(unitDto.tmpPosY));

		// 範囲から攻撃予約済ユニットの判定
		for (AtkPosDto atkPosDto : unitDto.mAtkPosDtoSingleList) {

			// 最小攻撃距離に満たない領域は削除する
			if (StringUtils.split(atkPosDto.fastAtkXStr, ",").length < unitDto.atkSizeFrom) {
				atkPosDto.deadFlg = true;
				// Squares under atkSizeFrom are marked and skipped, so a unit on them is not
				// flagged.
				continue;
			}

			for (UnitDto w_unitDto : Global.battleInfoDto.unitList) {

				// Units are matched by tentative position. Only living units whose enemyFlg
				// differs from the searcher's are flagged.
				if (atkPosDto.posX == w_unitDto.tmpPosX && atkPosDto.posY == w_unitDto.tmpPosY) {

					if (!w_unitDto.deadFlg && w_unitDto.enemyFlg != unitDto.enemyFlg) {
						w_unitDto.atkTargetFlg = true;
					}

				}

			}

		}
	}

	/**
	 * 獲得経験値の算出
	 *
	 * @param atkUnitDto 自ユニット
	 * @param defUnitDto 相手ユニット
	 * @param flg 算出種別
	 * @return
	 */
	public static int getExp(UnitDto atkUnitDto, UnitDto defUnitDto, int flg) {

		// flg picks the formula (1, 2 or 3), and any other value returns 0. Passive 73 doubles the
		// result, before the level adjustments of case 2.
		int expRate = 5;

		boolean passive73flg = SkillUtil.isPassiveSkill(atkUnitDto, 73);

		switch (flg) {

			case 1:

				// (相手Lv＋5－自Lv)＋5
				int exp = (defUnitDto.lv + 5 - atkUnitDto.lv) + 5;

				// 0以下の場合は最小の1で
				exp = exp <= 0 ? 1 : exp;

				// パッシブスキル73の場合は2倍
				if (passive73flg) {
					// Case 1 reduces to defender level - attacker level + 10, with a floor of 1.
					// Levels 10 against 12 give 8, or 16 with passive 73.
					exp *= 2;
				}

				return exp;

			case 2:

				/**
				 * 獲得経験値＝20 +（相手Lv＋5－自Lv）＊3 / 2
				 */
				exp = (defUnitDto.lv + 5 - atkUnitDto.lv) * 3 / 2 + 20;

				// 4以下の場合は最小の5で
				exp = exp <= 4 ? 5 : exp;

				// パッシブスキル73の場合は2倍
				if (passive73flg) {
					// The floor test uses 4: a result of 4 or less becomes 5. A gap term of -11
					// gives -33 / 2 + 20 = 4 by integer division, which is raised to 5.
					exp *= 2;
				}

				// Lvでの保証値分
				switch (atkUnitDto.lv) {

					// Attacker levels 1 to 3 get a flat 100, dropping both the formula and the
					// passive doubling. Levels 4 and 5 add 30, and 6 to 10 add 20. Example:
					// defender 10 and attacker 8 give (7 * 3) / 2 + 20 = 30, which ends as 50.
					case 1:
					case 2:
					case 3:
						return 100;

					case 4:
					case 5:
						return exp + 30;

					case 6:
					case 7:
					case 8:
					case 9:
					case 10:
						return exp + 20;

					default:
						return exp;
				}

			case 3:

				// Case 3 is a fixed 5 from expRate, or 10 with passive 73.
				exp = expRate;

				if (passive73flg) {
					exp *= 2;
				}

				return exp;

		}

		return 0;

	}

	/**
	 * 限界突破の最大Lv取得
	 *
	 * @param unitDto
	 * @return
	 */
	public static int getLimitLv(UnitDto unitDto) {

		int maxLimitLv = 0;

		// Rank scales limitCnt: by 2 for ranks 1 and 2, by 5 for rank 3 and by 10 for rank 4. Any
		// other rank gives 0 without reading tUnitDto. Example: rank 3 with limitCnt 9 gives 45,
		// which is capped to 40.
		switch (unitDto.mUnitDto.rank) {

			case 1:
			case 2:
				maxLimitLv = unitDto.tUnitDto.limitCnt * 2;
				break;

			case 3:
				maxLimitLv = unitDto.tUnitDto.limitCnt * 5;
				break;

			case 4:
				maxLimitLv = unitDto.tUnitDto.limitCnt * 10;
				break;
		}

		// 40超えたら40とする
		maxLimitLv = maxLimitLv > 40 ? 40 : maxLimitLv;

		return maxLimitLv;
	}

	/**
	 * 攻撃MotionのX軸を設定します。
	 *
	 * @param flipFlg
	 * @return
	 */
	public static float getAtkMotionX(boolean flipFlg) {
		// Returns 0.0 when not flipped and 0.5 when flipped. getHitMotionX and getMoveMotionX use
		// the reverse mapping.
		return !flipFlg ? 0.0f : 0.5f;
	}

	/**
	 * 攻撃MotionのY軸を設定します。
	 *
	 * @param atkType 攻撃種別
	 * @return
	 */
	public static float getAtkMotionY(int atkType) {
		float result = 0.0f;

		// Types 1 to 3 step by 0.1875, from 0.1875 to 0.5625. Any other type gives 0.0.
		switch (atkType) {

			case 1:
				result = 0.1875f;
				break;

			case 2:
				result = 0.375f;
				break;

			case 3:
				result = 0.5625f;
				break;

		}

		return result;
	}

	/**
	 * 攻撃ヒット時のMotionのX軸を設定します。
	 *
	 * @param filpFlg
	 * @return
	 */
	public static float getHitMotionX(boolean filpFlg) {
		return filpFlg ? 0.0f : 0.5f;
	}

	/**
	 * 攻撃ヒット時のMotionのY軸を設定します。
	 *
	 * @return
	 */
	public static float getHitMotionY() {
		// A fixed 0.75, one 0.1875 step past the largest value of getAtkMotionY.
		return 0.75f;
	}

	/**
	 * 移動MotionのX軸を設定します。
	 *
	 * @param flipFlg
	 * @return
	 */
	public static float getMoveMotionX(boolean flipFlg) {
		return !flipFlg ? 0.5f : 0.0f;
	}

	/**
	 * 移動MotionのY軸を設定します。
	 *
	 * @param moveType 移動種別
	 * @return
	 */
	public static float getMoveMotionY(int moveType) {
		float result = 0.0f;

		// Same table as getAtkMotionY: 0.1875, 0.375 or 0.5625 for types 1 to 3, otherwise 0.0.
		switch (moveType) {

			case 1:
				result = 0.1875f;
				break;

			case 2:
				result = 0.375f;
				break;

			case 3:
				result = 0.5625f;
				break;

		}

		return result;
	}

	/**
	 * ランク背景画像リソースIDの取得
	 *
	 * @param rank
	 * @return
	 */
	public static int getRankDrawable(int rank) {

		// Ranks 1 to 4 map to their background resources. Any other rank returns 0 instead of a
		// resource id.
		switch (rank) {

			case 1:
				return R.drawable.back_unit_rank_1;

			case 2:
				return R.drawable.back_unit_rank_2;

			case 3:
				return R.drawable.back_unit_rank_3;

			case 4:
				return R.drawable.back_unit_rank_4;

			default:
				return 0;
		}

	}

	/**
	 * ランク背景画像(編集)リソースIDの取得
	 *
	 * @param rank
	 * @return
	 */
	public static int getRankEditDrawable(int rank) {

		// Same mapping as getRankDrawable but with the edit backgrounds. Any other rank returns 0.
		switch (rank) {

			case 1:
				return R.drawable.back_unit_edit_rank_1;

			case 2:
				return R.drawable.back_unit_edit_rank_2;

			case 3:
				return R.drawable.back_unit_edit_rank_3;

			case 4:
				return R.drawable.back_unit_edit_rank_4;

			default:
				return 0;
		}

	}

	/**
	 * ランクネームの取得
	 *
	 * @param rank
	 * @return
	 */
	public static String getRankName(int rank) {

		// Ranks 1 to 4 read C, B, A and S. Any other value returns a dash.
		switch (rank) {

			case 1:
				return "C";

			case 2:
				return "B";

			case 3:
				return "A";

			case 4:
				return "S";

			default:
				return "-";
		}

	}

}
