package com.nordemex.plex.view.battle;

import com.nordemex.plex.activity.BattleActivity;
import com.nordemex.plex.constant.Constant;
import com.nordemex.plex.dto.AtkPosDto;
import com.nordemex.plex.dto.BattleDto;
import com.nordemex.plex.dto.BattleInfoDto;
import com.nordemex.plex.dto.MovePosDto;
import com.nordemex.plex.dto.UnitDto;
import com.nordemex.plex.dto.entity.MSupportSkillDto;
import com.nordemex.plex.gl.GraphicUtil;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.SkillUtil;
import com.nordemex.plex.util.UnitUtil;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * マップパート
 * The map phase: draws the map, the active unit's ranges and the units, and runs the turns. The
 * living unit with the highest actForce acts next; every turn the others gain 1 and the one that
 * acted starts again from 0. An ally's turn waits for the player (a move square, a target, a
 * support skill's target, or the turn end); an enemy's turn runs its AI. Attacks go to BattlePart
 * through startBattlePart; a support skill runs here (supportSkillRunFlg, then its effect frames).
 */
public class MapPart {

	/** 敵が動くまでの待ちフレーム */
	private static final int ENEMY_WAIT_FRAME = 20;

	/** 戦闘画面のユニットのY */
	private static final float BATTLE_Y = 1.95f;

	/** サポートスキルの演出フレーム */
	private static final int SUPPORT_SKILL_FRAME = 30;

	/** 敵の待ちカウント */
	private static int enemyWaitCnt = 0;

	/** 使用するサポートスキル */
	private static MSupportSkillDto supportSkillDto;

	/**
	 * マップサイズ設定
	 * @param size 拡大段階（0: the map fills the width of the view; squares stay square on screen）
	 */
	public static void setMapSize(int size) {
		BattleInfoDto info = Global.battleInfoDto;
		info.squareSizeX = 2.0f / info.squareWidth + size * Constant.MAP_PINCH_SIZE;
		info.squareSizeY = info.squareSizeX * info.adjustX / info.adjustY;
		info.unitSizeX = info.squareSizeX;
		info.unitSizeY = info.squareSizeY;
	}

	/**
	 * マップ情報設定（テクスチャ読込後）
	 * Loads the battle sprite sheet (unit_b_NNN) of every unit and assist unit.
	 */
	public static void setMapInfo(GL10 gl) {
		for (UnitDto unitDto : Global.battleInfoDto.unitList) {
			loadTexture(gl, unitDto);
			if (unitDto.assistUnitDto != null) {
				loadTexture(gl, unitDto.assistUnitDto);
			}
		}
		Global.battleInfoDto.stageStartReadyFlg = true;
	}

	/** ユニットのテクスチャ読込 */
	private static void loadTexture(GL10 gl, UnitDto unitDto) {
		unitDto.texture = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), Global.drawableMap.get("unit_b_" + String.format("%03d", unitDto.mUnitDto.unitId)).intValue());
	}

	/**
	 * 実行（毎フレーム）
	 */
	public static void execute(GL10 gl) {
		BattleInfoDto info = Global.battleInfoDto;

		// マップ
		if (info.stageInfoDto.battleType == Constant.BATTLE_TYPE_DUNGEON) {
			// The dungeon map, its grid and its objects are drawn as in the object phase.
			ObjectPart.execute(gl);
		} else {
			GraphicUtil.setBasicTexture(gl, info.squareSizeX * info.squareWidth / 2.0f, info.squareSizeY * info.squareHeight / 2.0f, info.squareSizeX * info.squareWidth, info.squareSizeY * info.squareHeight, 0.0f, info.texMap, 0, 0, info.squareWidth * 0.03125f, info.squareHeight * 0.03125f, 1.0f, 1.0f, 1.0f, 1.0f);
		}

		// 手番ユニットの移動範囲と攻撃範囲、タッチしたユニットの範囲、スキル対象
		UnitDto active = info.activeUnitDto;
		if (active != null && info.stageStartFlg) {
			drawRange(gl, active);
			for (AtkPosDto atkPosDto : new ArrayList<AtkPosDto>(active.mAtkPosDtoSingleList)) {
				if (!atkPosDto.deadFlg) {
					drawSquare(gl, atkPosDto.posX, atkPosDto.posY, active.enemyFlg ? info.texEnemyAtk : info.texAllyAtk);
				}
			}
		}
		for (UnitDto unitDto : info.unitList) {
			if (unitDto.dispOtherAtkMoveBoxFlg) {
				drawRange(gl, unitDto);
			}
			if (unitDto.skillTargetFlg || (info.supportSkillEffectFlg && unitDto == info.supportUnitDto)) {
				drawSquare(gl, unitDto.tmpPosX, unitDto.tmpPosY, info.texAllySkill);
			}
		}

		// ユニット（the unit on its turn walks, the others stand）
		for (UnitDto unitDto : info.unitList) {
			if (!unitDto.deadFlg) {
				GraphicUtil.setBasicTexture(gl, info.squareSizeX * (unitDto.tmpPosX + 0.5f), info.squareSizeY * (unitDto.tmpPosY + 0.5f), info.unitSizeX, info.unitSizeY, 0.0f, unitDto.texture, UnitUtil.getMoveMotionX(unitDto.enemyFlg), UnitUtil.getMoveMotionY(unitDto.turnFlg ? info.animCnt / 10 % 3 + 1 : 0), 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
			}
		}

		// 進行（after the banner, and not after the end）
		if (!info.stageStartFlg) {
			return;
		}
		if (info.supportSkillRunFlg) {
			runSupportSkill();
		} else if (info.supportSkillEffectFlg) {
			// 演出が終われば手番終了
			if (--info.supportSkillEffectFrame <= 0) {
				info.supportSkillEffectFlg = false;
				info.actionTurnEndFlg = false;
				turnEnd();
				turnEndRun();
			}
		} else if (active == null || info.turnEndFlg) {
			turnEnd();
			turnEndRun();
		} else if (info.changeFlg) {
			changeAssist();
		} else if (active.enemyFlg && ++enemyWaitCnt >= ENEMY_WAIT_FRAME) {
			enemyWaitCnt = 0;
			enemyAction(active);
		}
	}

	/** ユニットの攻撃範囲と移動範囲の描画 */
	private static void drawRange(GL10 gl, UnitDto unitDto) {
		BattleInfoDto info = Global.battleInfoDto;
		for (AtkPosDto atkPosDto : new ArrayList<AtkPosDto>(unitDto.mAtkPosDtoList)) {
			if (!atkPosDto.deadFlg) {
				drawSquare(gl, atkPosDto.posX, atkPosDto.posY, unitDto.enemyFlg ? info.texEnemyAtk : info.texAllyAtk);
			}
		}
		synchronized (unitDto.mMovePosDtoList) {
			for (MovePosDto movePosDto : unitDto.mMovePosDtoList) {
				drawSquare(gl, movePosDto.posX, movePosDto.posY, unitDto.enemyFlg ? info.texEnemyMove : info.texMoveRange);
			}
		}
	}

	/** マスの描画 */
	private static void drawSquare(GL10 gl, int posX, int posY, int texture) {
		BattleInfoDto info = Global.battleInfoDto;
		GraphicUtil.setBasicTexture(gl, info.squareSizeX * (posX + 0.5f), info.squareSizeY * (posY + 0.5f), info.squareSizeX, info.squareSizeY, 0.0f, texture, 0, 0, 1, 1, 1.0f, 1.0f, 1.0f, 0.6f);
	}

	/**
	 * マスのタッチ（味方の手番で、指を離した時）
	 * A free square of the move range (or the unit's own square) moves the active ally there and
	 * updates its targets. A touched unit whose turn it is not shows its move and attack ranges
	 * until the next touch.
	 * @return the living unit on the touched square, or null
	 */
	public static synchronized UnitDto touchPosition(float tX, float tY) {
		BattleInfoDto info = Global.battleInfoDto;
		UnitUtil.clearDispOtherAtkMoveBoxFlg();
		int posX = (int) ((tX + info.cameraX) / info.squareSizeX);
		int posY = (int) ((tY + info.cameraY) / info.squareSizeY);
		if (posX >= info.squareWidth || posY >= info.squareHeight) {
			return null;
		}

		UnitDto unitDto = getUnit(posX, posY);
		UnitDto active = info.activeUnitDto;
		if (unitDto != null && !unitDto.turnFlg) {
			unitDto.dispOtherAtkMoveBoxFlg = true;
			UnitUtil.setMovePosition(unitDto);
			UnitUtil.setAtkPosition(unitDto);
		}
		if (unitDto != null || active == null || active.enemyFlg || !info.stageStartFlg) {
			return unitDto;
		}

		boolean moveFlg = posX == active.posX && posY == active.posY;
		synchronized (active.mMovePosDtoList) {
			for (MovePosDto movePosDto : active.mMovePosDtoList) {
				if (movePosDto.posX == posX && movePosDto.posY == posY) {
					moveFlg = true;
				}
			}
		}
		if (moveFlg) {
			active.tmpPosX = posX;
			active.tmpPosY = posY;
			UnitUtil.resetSkillTarget();
			UnitUtil.setTarget(active);
			Global.dispChangeListener.callback("1");
		}
		return null;
	}

	/** マス上の生存ユニット（by tmpPos, which equals pos outside the unit's own turn） */
	private static UnitDto getUnit(int posX, int posY) {
		for (UnitDto unitDto : Global.battleInfoDto.unitList) {
			if (!unitDto.deadFlg && unitDto.tmpPosX == posX && unitDto.tmpPosY == posY) {
				return unitDto;
			}
		}
		return null;
	}

	/**
	 * サポートスキルの対象設定
	 * Marks the living units in the skill's range (RANGE_FROM to RANGE_TO squares from where the
	 * unit stands) on its side (TARGET_TYPE 1) or the other (2) as skill targets.
	 * @return whether a unit is in range
	 */
	public static boolean setSkillTarget(UnitDto unitDto, MSupportSkillDto mSupportSkillDto) {
		UnitUtil.resetSkillTarget();
		boolean targetFlg = false;
		for (UnitDto target : Global.battleInfoDto.unitList) {
			target.skillTargetFlg = isSkillTarget(unitDto, target, mSupportSkillDto);
			targetFlg |= target.skillTargetFlg;
		}
		supportSkillDto = mSupportSkillDto;
		return targetFlg;
	}

	/** サポートスキルの範囲内の対象か */
	private static boolean isSkillTarget(UnitDto unitDto, UnitDto target, MSupportSkillDto mSupportSkillDto) {
		int distance = Math.abs(target.tmpPosX - unitDto.tmpPosX) + Math.abs(target.tmpPosY - unitDto.tmpPosY);
		return !target.deadFlg && (target.enemyFlg == unitDto.enemyFlg) == (mSupportSkillDto.targetType == 1) && distance >= mSupportSkillDto.rangeFrom && distance <= mSupportSkillDto.rangeTo;
	}

	/**
	 * サポートスキル使用（the skill set by setSkillTarget, on the next frame）
	 */
	public static void useSupportSkill(UnitDto target) {
		Global.battleInfoDto.supportUnitDto = target;
		Global.battleInfoDto.supportSkillRunFlg = true;
	}

	/**
	 * サポートスキル実行
	 * The active unit spends the skill's AP and the effect reaches supportUnitDto; the effect
	 * frames follow, then the turn ends.
	 */
	private static void runSupportSkill() {
		BattleInfoDto info = Global.battleInfoDto;
		UnitDto active = info.activeUnitDto;
		info.supportSkillRunFlg = false;
		active.ap -= SkillUtil.getSkillAp(active, supportSkillDto.ap);
		SkillUtil.effectSupportSkill(supportSkillDto, info.supportUnitDto);
		UnitUtil.resetSkillTarget();
		info.supportSkillEffectFlg = true;
		info.supportSkillEffectFrame = SUPPORT_SKILL_FRAME;
		Global.dispChangeListener.callback("5", supportSkillDto);
	}

	/**
	 * 敵のサポートスキル
	 * The first of its support skills that its AP covers and that has a target in range: a heal
	 * only for a hurt unit of its side (pattern 98 only under half HP), the one with the least HP.
	 * @return whether it uses one
	 */
	private static boolean enemySupportSkill(UnitDto enemy, int aiAction) {
		if (enemy.supportSkillList == null) {
			return false;
		}
		for (MSupportSkillDto mSupportSkillDto : enemy.supportSkillList) {
			if (SkillUtil.getSkillAp(enemy, mSupportSkillDto.ap) > enemy.ap) {
				continue;
			}
			UnitDto target = null;
			for (UnitDto unitDto : Global.battleInfoDto.unitList) {
				int hpMax = aiAction == Constant.ENEMY_AI_PTN_HP_2_RECOVERY ? unitDto.hpMax / 2 : unitDto.hpMax;
				if (isSkillTarget(enemy, unitDto, mSupportSkillDto) && (!SkillUtil.isHealSkill(mSupportSkillDto) || unitDto.hp < hpMax) && (target == null || unitDto.hp < target.hp)) {
					target = unitDto;
				}
			}
			if (target != null) {
				supportSkillDto = mSupportSkillDto;
				useSupportSkill(target);
				return true;
			}
		}
		return false;
	}

	/**
	 * 敵の行動
	 * A support skill first (enemySupportSkill). Then WAIT attacks only from where it stands;
	 * ATK_POINT and ATK_POINT_SECOND move only to attack; the others (NORMAL, and the recovery
	 * patterns when no one needs a heal) attack if they can reach a target, or else move towards
	 * the nearest ally. The target is the reachable ally with the least HP. A unit with waitTurn
	 * left only waits.
	 */
	private static void enemyAction(UnitDto enemy) {
		if (enemy.mDeployDto != null && enemy.mDeployDto.waitTurn > 0) {
			enemy.mDeployDto.waitTurn--;
			turnEnd();
			turnEndRun();
			return;
		}
		int aiAction = enemy.mDeployDto != null ? enemy.mDeployDto.aiAction : Constant.ENEMY_AI_PTN_NORMAL;
		if (enemySupportSkill(enemy, aiAction)) {
			return;
		}

		List<MovePosDto> posList = new ArrayList<MovePosDto>();
		MovePosDto here = new MovePosDto();
		here.posX = enemy.posX;
		here.posY = enemy.posY;
		posList.add(here);
		if (aiAction != Constant.ENEMY_AI_PTN_WAIT) {
			posList.addAll(enemy.mMovePosDtoList);
		}

		UnitDto target = null;
		MovePosDto atkPos = null;
		MovePosDto nearPos = here;
		int nearDistance = Integer.MAX_VALUE;
		for (MovePosDto movePosDto : posList) {
			UnitDto unitDto = getUnit(movePosDto.posX, movePosDto.posY);
			if (unitDto != null && unitDto != enemy) {
				continue;
			}
			enemy.tmpPosX = movePosDto.posX;
			enemy.tmpPosY = movePosDto.posY;
			UnitUtil.setTarget(enemy);
			for (UnitDto ally : Global.battleInfoDto.allyUnitDtoList) {
				if (ally.deadFlg) {
					continue;
				}
				if (ally.atkTargetFlg && (target == null || ally.hp < target.hp)) {
					target = ally;
					atkPos = movePosDto;
				}
				int distance = Math.abs(ally.posX - movePosDto.posX) + Math.abs(ally.posY - movePosDto.posY);
				if (distance < nearDistance) {
					nearDistance = distance;
					nearPos = movePosDto;
				}
			}
		}

		if (target != null) {
			enemy.tmpPosX = atkPos.posX;
			enemy.tmpPosY = atkPos.posY;
			UnitUtil.setTarget(enemy);
			enemy.attackedFlg = true;
			target.attackedFlg = UnitUtil.isCounterAttackReserveUnit(enemy, target, false);
			startBattlePart(enemy, target, false);
			return;
		}

		if (aiAction == Constant.ENEMY_AI_PTN_ATK_POINT || aiAction == Constant.ENEMY_AI_PTN_ATK_POINT_SECOND) {
			nearPos = here;
		}
		enemy.tmpPosX = nearPos.posX;
		enemy.tmpPosY = nearPos.posY;
		turnEnd();
		turnEndRun();
	}

	/**
	 * 戦闘開始（the attack exchange: BattlePart from the next frame）
	 * The target counters only if BattleStartDialog (or the enemy AI) marked it attackedFlg; the
	 * assist unit chases only when asked. The ally stands on the right, the enemy on the left, the
	 * chasing assist just behind the ally.
	 */
	public static void startBattlePart(UnitDto activeUnitDto, UnitDto targetUnitDto, boolean assistFlg) {
		BattleDto battleDto = new BattleDto();
		battleDto.activeUnitDto = activeUnitDto;
		battleDto.targetUnitDto = targetUnitDto;
		battleDto.targetActType = targetUnitDto.attackedFlg ? 0 : 9;
		battleDto.chaseActType = 9;

		UnitDto ally = activeUnitDto.enemyFlg ? targetUnitDto : activeUnitDto;
		setBattlePos(ally, 1.5f);
		setBattlePos(activeUnitDto.enemyFlg ? activeUnitDto : targetUnitDto, 0.5f);
		if (assistFlg && activeUnitDto.assistUnitDto != null) {
			battleDto.chaseUnitDto = activeUnitDto.assistUnitDto;
			battleDto.chaseActType = 0;
			// The assist fights from the active unit's square.
			battleDto.chaseUnitDto.tmpPosX = activeUnitDto.tmpPosX;
			battleDto.chaseUnitDto.tmpPosY = activeUnitDto.tmpPosY;
			setBattlePos(battleDto.chaseUnitDto, ally.battleX + 0.2f);
			battleDto.chaseUnitDto.unitMotion.init();
		}
		activeUnitDto.unitMotion.init();
		targetUnitDto.unitMotion.init();

		Global.battleDto = battleDto;
		Global.battleInfoDto.battlePart = Constant.BATTLE_BATTLE_PART;

		// 戦闘BGM
		Global.baseActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (Global.baseActivity instanceof BattleActivity) {
					((BattleActivity) Global.baseActivity).changeMusicPlayer();
					Global.baseActivity.setMusic();
				}
			}
		});
	}

	/** 戦闘画面の位置 */
	private static void setBattlePos(UnitDto unitDto, float battleX) {
		unitDto.battleX = battleX;
		unitDto.battleY = BATTLE_Y;
		unitDto.battleUnitSizeX = Constant.UNIT_SIZE_X;
		unitDto.battleUnitSizeY = Constant.UNIT_SIZE_Y;
	}

	/**
	 * ターン終了
	 * The active unit stays where it moved; its move, status turns and flags are reset, its lasting
	 * support skill effects end (unless it gave itself one now), and its actForce goes back to 0
	 * unless a defeat gave it the next action (BattlePart's reaction).
	 */
	public static void turnEnd() {
		BattleInfoDto info = Global.battleInfoDto;
		UnitDto unitDto = info.activeUnitDto;
		info.turnEndFlg = false;
		if (unitDto == null) {
			return;
		}
		clearMove(true);
		unitDto.posX = unitDto.tmpPosX;
		unitDto.posY = unitDto.tmpPosY;
		unitDto.turnFlg = false;
		unitDto.removeFlg = false;
		unitDto.isResonance = false;
		unitDto.move = unitDto.baseMove + unitDto.moveUp;
		SkillUtil.keepSkillEdit(info.supportUnitDto == unitDto);
		info.supportUnitDto = null;
		if (unitDto.statusTurn > 0 && --unitDto.statusTurn == 0) {
			unitDto.statusType = 0;
		}
		if (!info.isReaction || getNextUnit() != unitDto) {
			unitDto.actForce = 0;
		}
		info.isReaction = false;
	}

	/**
	 * 次のターン開始
	 * Ends the battle when it is decided (dispChangeListener "9" with the result); otherwise counts
	 * the turn and gives it to the next unit (dispChangeListener "1").
	 */
	public static void turnEndRun() {
		BattleInfoDto info = Global.battleInfoDto;
		int result = getResult();
		if (result >= 0) {
			info.stageStartFlg = false;
			Global.dispChangeListener.callback("9", result);
			return;
		}
		info.stageInfoDto.turn++;
		for (UnitDto unitDto : info.unitList) {
			if (!unitDto.deadFlg) {
				unitDto.actForce++;
			}
		}
		enemyWaitCnt = 0;
		setActiveTurn(getNextUnit());
		Global.dispChangeListener.callback("1");
	}

	/**
	 * 勝敗判定
	 * @return Constant.BATTLE_RESULT_WIN, BATTLE_RESULT_LOSE (all allies down, or the turn limit
	 * spent), or -1 while the battle goes on
	 */
	public static int getResult() {
		if (isClear()) {
			return Constant.BATTLE_RESULT_WIN;
		}
		if (isAnnihilation() || Global.battleInfoDto.stageInfoDto.turn >= Global.battleInfoDto.stageInfoDto.mStageDto.turnCnt) {
			return Constant.BATTLE_RESULT_LOSE;
		}
		return -1;
	}

	/** 次に動くユニット（the living unit with the highest actForce; the first of equals） */
	private static UnitDto getNextUnit() {
		UnitDto next = null;
		for (UnitDto unitDto : Global.battleInfoDto.unitList) {
			if (!unitDto.deadFlg && (next == null || unitDto.actForce > next.actForce)) {
				next = unitDto;
			}
		}
		return next;
	}

	/**
	 * 手番設定
	 * Sets the unit's move range, its attack reach from every square of it, and its targets from
	 * where it stands.
	 */
	public static void setActiveTurn(UnitDto unitDto) {
		Global.battleInfoDto.activeUnitDto = unitDto;
		unitDto.turnFlg = true;
		unitDto.tmpPosX = unitDto.posX;
		unitDto.tmpPosY = unitDto.posY;
		UnitUtil.setMovePosition(unitDto);
		UnitUtil.setAtkPosition(unitDto);
		UnitUtil.setTarget(unitDto);
	}

	/**
	 * 移動範囲クリア
	 * @param allFlg also empty the active unit's ranges and targets
	 */
	public static void clearMove(boolean allFlg) {
		UnitUtil.clearMovePostionDown();
		UnitUtil.clearAtkTargetPostionDown();
		UnitUtil.clearUnitPostionDown();
		UnitUtil.clearSkillTargetPostionDown();
		UnitDto unitDto = Global.battleInfoDto.activeUnitDto;
		if (allFlg && unitDto != null) {
			synchronized (unitDto.mMovePosDtoList) {
				unitDto.mMovePosDtoList.clear();
			}
			unitDto.mAtkPosDtoList.clear();
			unitDto.mAtkPosDtoSingleList.clear();
			UnitUtil.resetAtkTarget();
			UnitUtil.resetSkillTarget();
		}
	}

	/**
	 * アシスト交代（UnitDetailDialog's replace）
	 * The assist unit takes the active unit's square, turn and actForce; the main unit becomes its
	 * assist.
	 */
	private static void changeAssist() {
		BattleInfoDto info = Global.battleInfoDto;
		info.changeFlg = false;
		UnitDto main = info.activeUnitDto;
		UnitDto sub = main.assistUnitDto;
		if (sub == null || sub.hp <= 0) {
			return;
		}
		clearMove(true);
		main.turnFlg = false;
		sub.posX = main.posX;
		sub.posY = main.posY;
		sub.actForce = main.actForce;
		sub.assistUnitDto = main;
		main.assistUnitDto = null;
		info.unitList.set(info.unitList.indexOf(main), sub);
		info.allyUnitDtoList.set(info.allyUnitDtoList.indexOf(main), sub);
		setActiveTurn(sub);
		Global.dispChangeListener.callback("1");
	}

	/**
	 * 全滅判定（味方）
	 */
	public static boolean isAnnihilation() {
		for (UnitDto unitDto : Global.battleInfoDto.allyUnitDtoList) {
			if (!unitDto.deadFlg) {
				return false;
			}
		}
		return true;
	}

	/**
	 * クリア判定（clearType 1: every enemy defeated）
	 */
	public static boolean isClear() {
		for (UnitDto unitDto : Global.battleInfoDto.enemyUnitDtoList) {
			if (!unitDto.deadFlg) {
				return false;
			}
		}
		return true;
	}
}
