/*
 * Runs one frame of the battle scene per call to execute, drawing with the given GL context and
 * reading and writing the shared state in Global.battleDto and Global.battleInfoDto. execute
 * chooses and draws a background. It then uses the three action states (attacker, defender and
 * chase) to decide whose attack runs this frame. Once all three are above 3, it plays stand or
 * death motions, waits a set number of frames, and hands control to the experience dialog and the
 * map turn end. unitAction calls damage once when an action's state is 0, which computes hit,
 * critical and damage into Global.battleDto, then sets the state to 1. Each later frame draws the
 * motion and the floating damage numbers, and sets the state to 9 when the attack motion ends.
 */
package com.nordemex.plex.view.battle;

import com.nordemex.plex.activity.BattleActivity;
import com.nordemex.plex.constant.Constant;
import com.nordemex.plex.dto.DamageDto;
import com.nordemex.plex.dto.DungeonMapDto;
import com.nordemex.plex.dto.MovePosDto;
import com.nordemex.plex.dto.SkillDto;
import com.nordemex.plex.dto.UnitDto;
import com.nordemex.plex.dto.entity.MStageMapDto;
import com.nordemex.plex.gl.GraphicUtil;
import com.nordemex.plex.listener.CommonListener;
import com.nordemex.plex.util.CommonUtil;
import com.nordemex.plex.util.DungeonUtil;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.MapUtil;
import com.nordemex.plex.util.SkillUtil;
import com.nordemex.plex.util.SoundUtil;
import com.nordemex.plex.util.UnitUtil;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds only static methods and one constant table; all per-battle state lives in the Global
 * objects, so calls here must run on the thread that renders the battle.
 */
public class BattlePart {

	/**
	 * ダメージ表示を動かすための座標
	 */
	private static final float[] ATK_ACTION_X = {
		0.15f, 0.28f, 0.39f, 0.48f, 0.55f, 0.6f, 0.63f, 0.64f, 0.65f, 0.64f, 0.63f, 0.6f, 0.55f, 0.48f, 0.39f, 0.28f, 0.15f
		, 0, -0.17f, -0.36f
	};


	/**
	 * 戦闘パート
	 * @param gl GL10
	 */
	public static void execute(GL10 gl) {

		//背景が未決定なら決定
		if (Global.battleInfoDto.texBattleBack == 0) {
			//背景
			if (Global.battleInfoDto.stageInfoDto != null && Global.battleInfoDto.stageInfoDto.mStageMapDtoList != null) {
				// The loop has no break, so if several tiles share the active unit's position the
				// last match wins; if none matches, texBattleBack stays 0 and the choice is
				// retried next frame.
				for (MStageMapDto mStageMapDto : Global.battleInfoDto.stageInfoDto.mStageMapDtoList) {
					if (mStageMapDto.posX == Global.battleDto.activeUnitDto.tmpPosX && mStageMapDto.posY == Global.battleDto.activeUnitDto.tmpPosY) {
						// A backId of 7 overrides the tile type entirely.
						if (Global.battleInfoDto.backId == 7) {
							Global.battleInfoDto.texBattleBack = Global.battleInfoDto.texBattleBack07;
						} else {
							// Tile type to texture: 2 gives 04, 5 gives 06, 9 gives 05, 6 and 8
							// give 02, any unlisted type gives 01; type 1 depends on backId.
							switch (mStageMapDto.mapType) {
								case 1:
									if (Global.battleInfoDto.backId == 2) {
										Global.battleInfoDto.texBattleBack = Global.battleInfoDto.texBattleBack02;
									} else if (Global.battleInfoDto.backId == 3) {
										Global.battleInfoDto.texBattleBack = Global.battleInfoDto.texBattleBack03;
									} else {
										// Chosen 50/50, but only once per battle, because
										// texBattleBack is then non-zero and this block is skipped
										// until the end listener resets it to 0.
										if (CommonUtil.random.nextBoolean()) {
											Global.battleInfoDto.texBattleBack = Global.battleInfoDto.texBattleBack01;
										} else {
											Global.battleInfoDto.texBattleBack = Global.battleInfoDto.texBattleBack01_2;
										}
									}
									break;
								case 2:
									Global.battleInfoDto.texBattleBack = Global.battleInfoDto.texBattleBack04;
									break;
								case 5:
									Global.battleInfoDto.texBattleBack = Global.battleInfoDto.texBattleBack06;
									break;
								case 9:
									Global.battleInfoDto.texBattleBack = Global.battleInfoDto.texBattleBack05;
									break;
								case 8:
									Global.battleInfoDto.texBattleBack = Global.battleInfoDto.texBattleBack02;
									break;
								case 6:
									Global.battleInfoDto.texBattleBack = Global.battleInfoDto.texBattleBack02;
									break;

								default:
									Global.battleInfoDto.texBattleBack = Global.battleInfoDto.texBattleBack01;
									break;
							}
						}
					}
				}
			} else {
				// Without stage map data there is no tile to inspect, so the first background is
				// used.
				Global.battleInfoDto.texBattleBack = Global.battleInfoDto.texBattleBack01;
			}
		}

		//背景の表示
		GraphicUtil.setBasicTexture(
			gl, 1.0f, 2.25f, 2.0f, 1.5f, 0, Global.battleInfoDto.texBattleBack
			, 0, 0, 0.875f, 0.625f
			, 1.0f, 1.0f, 1.0f, 1.0f
		);

		// All three action states above 3 means the exchange is finished; this branch shows the
		// result and counts endWaitCnt up to the handoff.
		if (Global.battleDto.activeActType > 3 && Global.battleDto.targetActType > 3 && Global.battleDto.chaseActType > 3) {
			//連携キャラクターは棒立ち
			if (Global.battleDto.chaseUnitDto != null) Global.battleDto.chaseUnitDto.unitMotion.stand(gl, Global.battleDto.chaseUnitDto);

			//攻撃側のユニットアクション
			//HP0 or 戦闘不能であれば死亡アクションを行う
			if (Global.battleDto.activeUnitDto.hp <= 0 || Global.battleDto.activeUnitDto.deadFlg) {
				// Setting deadFlg keeps this branch on the death motion on later frames and makes
				// the wait length below use DEAD_FRAME.
				Global.battleDto.activeUnitDto.deadFlg = true;
				if (Global.battleDto.activeUnitDto.enemyFlg && Global.battleDto.activeUnitDto.mDeployDto != null) {
					Global.battleDto.activeUnitDto.mDeployDto.waitTurn = 0;
				}
				// endWaitCnt is 0 only on the first frame of this phase, so the sound plays once
				// rather than every frame.
				if (Global.battleDto.endWaitCnt == 0) {
					SoundUtil.battleSe(2);
				}
				Global.battleDto.activeUnitDto.unitMotion.dead(gl);
			}
			else {
				Global.battleDto.activeUnitDto.unitMotion.stand(gl, Global.battleDto.activeUnitDto);
			}

			//防御側のユニットアクション
			//HP0 or 戦闘不能であれば死亡アクションを行う
			if (Global.battleDto.targetUnitDto.hp <= 0 || Global.battleDto.targetUnitDto.deadFlg) {
				// Same handling as for the attacker: flag the unit dead and reset an enemy's
				// deploy waitTurn to 0.
				Global.battleDto.targetUnitDto.deadFlg = true;
				if (Global.battleDto.targetUnitDto.enemyFlg && Global.battleDto.targetUnitDto.mDeployDto != null) {
					Global.battleDto.targetUnitDto.mDeployDto.waitTurn = 0;
				}
				if (Global.battleDto.endWaitCnt == 0) {
					SoundUtil.battleSe(2);
				}
				Global.battleDto.targetUnitDto.unitMotion.dead(gl);
			}
			else {
				Global.battleDto.targetUnitDto.unitMotion.stand(gl, Global.battleDto.targetUnitDto);
			}

			// The handoff fires when the counter equals DEAD_FRAME if either unit died, otherwise
			// 10; using equality makes it run on exactly one frame while the counter keeps rising.
			Global.battleDto.endWaitCnt++;
			if (Global.battleDto.endWaitCnt == (Global.battleDto.activeUnitDto.deadFlg || Global.battleDto.targetUnitDto.deadFlg ? Constant.DEAD_FRAME : 10)) {

				//攻撃・防御ユニットの戦闘スキル表示をクリア
				Global.battleSkillRemoveListener.callback("");

				// Stays 0 when no reachable position matches the spot the unit fought from.
				int moveCnt = 0;

				//戦闘終了後に移動コスト判定
				synchronized (Global.battleInfoDto.activeUnitDto.mMovePosDtoList) {
					// Finds the move entry for the unit's battle position while holding the list's
					// monitor. Its tmpMoveCnt becomes moveCnt; if that spot is the unit's starting
					// position, moveCnt becomes move + 1 instead, e.g. 6 for a unit with move 5
					// that did not move.
					for (MovePosDto movePosDto : Global.battleInfoDto.activeUnitDto.mMovePosDtoList) {
						if (movePosDto.posX == Global.battleInfoDto.activeUnitDto.tmpPosX && movePosDto.posY == Global.battleInfoDto.activeUnitDto.tmpPosY) {
							moveCnt = movePosDto.tmpMoveCnt;
							if (movePosDto.posX == Global.battleInfoDto.activeUnitDto.posX && movePosDto.posY == Global.battleInfoDto.activeUnitDto.posY) {
								moveCnt = Global.battleInfoDto.activeUnitDto.move + 1;
							}
							break;
						}
					}
				}

				//移動コスト取得後リスナー
				CommonListener commonListener = getUnitExpBattleListener(moveCnt);

				// expFlg is set in damage whenever a non-enemy attacked. The dialog goes to the
				// living non-enemy unit, attacker first, and gets commonListener to continue.
				// Otherwise the listener runs at once.
				if (Global.battleDto.expFlg) {
					if (!Global.battleDto.activeUnitDto.enemyFlg && !Global.battleDto.activeUnitDto.deadFlg) {
						Global.unitExpDialogListener.callback(Global.battleDto.activeUnitDto, Global.battleDto.targetUnitDto, commonListener);
					} else if (!Global.battleDto.targetUnitDto.enemyFlg && !Global.battleDto.targetUnitDto.deadFlg){
						Global.unitExpDialogListener.callback(Global.battleDto.targetUnitDto, Global.battleDto.activeUnitDto, commonListener);
					} else {
						commonListener.callback();
					}
				} else {
					commonListener.callback();
				}
			}
		}

		//攻撃側の行動
		if (Global.battleDto.activeActType <= 3) {

			//連携キャラクターの表示
			if (Global.battleDto.chaseUnitDto != null) {
				// While assistDefFlg is set, the chase unit is shown in its assist-defence pose
				// rather than standing.
				if (Global.battleDto.assistDefFlg) {
					Global.battleDto.chaseUnitDto.unitMotion.standAssistDef(gl, Global.battleDto.chaseUnitDto);
				} else {
					Global.battleDto.chaseUnitDto.unitMotion.stand(gl, Global.battleDto.chaseUnitDto);
				}
			}

			// actType 1 addresses the attacker's state, 2 the defender's and 3 the chase unit's,
			// matching the unit passed as atkUnitDto.
			unitAction(gl, 1, Global.battleDto.activeUnitDto, Global.battleDto.targetUnitDto);

			//コンボ数表示
			if (Global.battleDto.activeUnitDto.unitNumber == Global.battleInfoDto.activeUnitDto.unitNumber) drawCombo(gl);

		} else {
			//連携攻撃、援護防御攻撃の場合

			//攻撃者が共鳴中かどうかを判断
			if (Global.battleDto.activeUnitDto.isResonance) {

				// With resonance, the chase attack is checked before the counterattack, so it runs
				// first; the non-resonance branch below reverses this order.
				if (Global.battleDto.chaseActType <= 3) {

					//連携攻撃への切り替え演出
					if (Global.battleDto.assistChangeCnt < 5) {

						//キャラクターを移動させる
						Global.battleDto.activeUnitDto.battleX += 0.04f;
						// Over five frames, the attacker and chase unit each move 0.04 per frame,
						// 0.2 in total, which the counterattack branch undoes in one step.
						Global.battleDto.chaseUnitDto.battleX -= 0.04f;

						Global.battleDto.activeUnitDto.unitMotion.stand(gl, Global.battleDto.activeUnitDto);
						Global.battleDto.targetUnitDto.unitMotion.stand(gl, Global.battleDto.targetUnitDto);
						Global.battleDto.chaseUnitDto.unitMotion.stand(gl, Global.battleDto.chaseUnitDto);

						Global.battleDto.assistChangeCnt++;

					} else {
						//攻撃側キャラクター
						Global.battleDto.activeUnitDto.unitMotion.stand(gl, Global.battleDto.activeUnitDto);

						//連携キャラクター行動
						unitAction(gl, 3, Global.battleDto.chaseUnitDto, Global.battleDto.targetUnitDto);

					}

					//コンボ数表示
					drawCombo(gl);

				} else if (Global.battleDto.targetActType <= 3) {

					//防御側の反撃の場合
					if (Global.battleDto.chaseUnitDto != null) {

						// A non-zero count means the swap slide happened; 5 × 0.04 = 0.2 restores
						// both positions, and zeroing the count keeps it from being undone twice.
						if (Global.battleDto.assistChangeCnt > 0) {
							//キャラクターを元の位置へ戻す
							Global.battleDto.activeUnitDto.battleX -= 0.2f;
							Global.battleDto.chaseUnitDto.battleX += 0.2f;

							Global.battleDto.assistChangeCnt = 0;
						}

						//連携キャラクターは棒立ち
						Global.battleDto.chaseUnitDto.unitMotion.stand(gl, Global.battleDto.chaseUnitDto);

					}

					//防御側の行動
					unitAction(gl, 2, Global.battleDto.targetUnitDto, Global.battleDto.activeUnitDto);

					//コンボ数表示
					if (Global.battleDto.targetUnitDto.unitNumber == Global.battleInfoDto.activeUnitDto.unitNumber) drawCombo(gl);

				}

			} else {

				// Without resonance, the defender's counterattack comes before any chase attack.
				if (Global.battleDto.targetActType <= 3) {

					//連携キャラクターは棒立ち
					if (Global.battleDto.chaseUnitDto != null) {
						Global.battleDto.chaseUnitDto.unitMotion.stand(gl, Global.battleDto.chaseUnitDto);
					}

					unitAction(gl, 2, Global.battleDto.targetUnitDto, Global.battleDto.activeUnitDto);

					//コンボ数表示
					if (Global.battleDto.targetUnitDto.unitNumber == Global.battleInfoDto.activeUnitDto.unitNumber) drawCombo(gl);

				} else if (Global.battleDto.chaseActType <= 3) {

					//連携攻撃への切り替え演出
					if (Global.battleDto.assistChangeCnt < 5) {

						//キャラクターを移動させる
						Global.battleDto.activeUnitDto.battleX += 0.04f;
						// Same five-frame slide as in the resonance branch, for a chase attack
						// after the counter.
						Global.battleDto.chaseUnitDto.battleX -= 0.04f;

						Global.battleDto.activeUnitDto.unitMotion.stand(gl, Global.battleDto.activeUnitDto);
						Global.battleDto.targetUnitDto.unitMotion.stand(gl, Global.battleDto.targetUnitDto);
						Global.battleDto.chaseUnitDto.unitMotion.stand(gl, Global.battleDto.chaseUnitDto);

						Global.battleDto.assistChangeCnt++;
					} else {
						//援護攻撃の場合
						//攻撃側キャラクター
						Global.battleDto.activeUnitDto.unitMotion.stand(gl, Global.battleDto.activeUnitDto);

						//連携キャラクター行動
						unitAction(gl, 3, Global.battleDto.chaseUnitDto, Global.battleDto.targetUnitDto);
					}

					//コンボ数表示
					drawCombo(gl);

				}
			}
		}
	}

	/**
	 * ユニットの行動処理
	 * ダメージ計算、攻撃モーション、ダメージ表示など
	 * @param actType 行動インデックス
	 * @param atkUnitDto 攻撃ユニット
	 * @param defUnitDto 防御ユニット
	 */
	private static void unitAction(GL10 gl, int actType, UnitDto atkUnitDto, UnitDto defUnitDto) {

		//戦闘準備
		if (Global.battleDto.getActType(actType) == 0) {
			//HP表示を更新
			Global.dispHpListener.callback("");

			// Runs only while the state is 0, so damage and its skill effects apply once per
			// attack; the state is then set to 1.
			damage(atkUnitDto, defUnitDto);
			Global.battleDto.setActType(actType, 1);
		}

		// With skipping off, critical() draws the attack motion. Otherwise both units stand and
		// addFrameCnt advances the attacker's motion without drawing the attack.
		if (Global.battleSkip == 0) {
			//攻撃モーション
			atkUnitDto.unitMotion.critical(gl, defUnitDto);
		} else {
			//表示のため棒立ちを行う
			defUnitDto.unitMotion.stand(gl, defUnitDto);
			// Drawing order puts the attacker over the defender in skip mode.
			atkUnitDto.unitMotion.stand(gl, atkUnitDto);
			atkUnitDto.unitMotion.addFrameCnt();
		}

		// The extreme-hit frame counter only runs down while a non-enemy unit is attacking.
		if (!atkUnitDto.enemyFlg && Global.battleDto.extremeFlg && Global.battleDto.extremeFrame > 0) Global.battleDto.extremeFrame--;

		// Damage numbers appear only once damage has filled damageDtoList.
		if (Global.battleDto.damageDtoList.size() > 0) drawCharacter(gl, defUnitDto);

		//ユニットの攻撃アクションが終了したか判定
		if (atkUnitDto.unitMotion.isAttackEnd()) {
			//攻撃側の行動を終了
			Global.battleDto.setActType(actType, 9);
			//ダメージ量の判定用(MAX,累積)
			if (Global.battleInfoDto.damageMax < Global.battleInfoDto.damageTmp) Global.battleInfoDto.damageMax = Global.battleInfoDto.damageTmp;
			// Folds this attack's running damage into the battle max and total, e.g. damageTmp 120
			// with damageMax 80 gives max 120, total +120, and tmp back to 0 for the next attack.
			Global.battleInfoDto.damageTotal += Global.battleInfoDto.damageTmp;
			Global.battleInfoDto.damageTmp = 0;
			// Remembers this attack's combo attribute so the next attack can compare against it.
			Global.battleInfoDto.comboAttrTypeBefore = Global.battleInfoDto.comboAttrType;

			//状態異常によるダメージ
			if (atkUnitDto.statusType == 1) {
				// Status 1 costs a fifth of current HP by integer division, e.g. 47 becomes 38.
				// Because of the rounding, this alone never takes a positive HP to 0: 4 stays 4.
				atkUnitDto.hp -= atkUnitDto.hp / 5;
			}

			// The attacker can be at 0 or below from other effects; it is then finished, and
			// setActTypeOther gets the same finished value 9 for the other action.
			if (atkUnitDto.hp <= 0) {
				atkUnitDto.deadFlg = true;
				if (atkUnitDto.enemyFlg && atkUnitDto.mDeployDto != null) atkUnitDto.mDeployDto.waitTurn = 0;
				atkUnitDto.unitMotion.init();
				Global.battleDto.setActTypeOther(actType, 9);
			}

			//HP0になった場合
			if (Global.battleDto.damage > 0 && defUnitDto.hp <= 0) {
				defUnitDto.hp = 0;
				defUnitDto.deadFlg = true;
				if (defUnitDto.enemyFlg && defUnitDto.mDeployDto != null) defUnitDto.mDeployDto.waitTurn = 0;
				defUnitDto.unitMotion.init();
				Global.battleDto.setActTypeOther(actType, 9);

				// Extra-turn checks apply only to normal and dungeon battles: passive 74 with a
				// 40% roll, or dungeon object 51.
				if (Global.battleInfoDto.stageInfoDto.battleType == Constant.BATTLE_TYPE_NORMAL || Global.battleInfoDto.stageInfoDto.battleType == Constant.BATTLE_TYPE_DUNGEON) {
					//撃破時の再行動判定
					if (
						SkillUtil.isPassiveSkill(atkUnitDto, 74) && CommonUtil.isRandomNum(100, 40)
						||
						DungeonUtil.isDungeonObject(atkUnitDto, 51, false)
					) {
						// Counts living units and finds the largest actForce among them, the
						// attacker included; newActForce always equals maxActForce after the loop.
						int actiedCnt = 0;
						int maxActForce = 0;
						int newActForce = 0;

						for (UnitDto unitDto : Global.battleInfoDto.unitList) {
							if (!unitDto.deadFlg) {
								actiedCnt++;
								if (unitDto.actForce > maxActForce) {
									maxActForce = unitDto.actForce;
									newActForce = maxActForce;
								}
							}
						}

						// Needs more than two living units. The attacker's actForce becomes the
						// maximum plus one, e.g. 56 when the living units have 30, 55 and 40.
						if (actiedCnt > 2 && newActForce > 0) {
							//自分自身の行動力を生存ユニットの最大値より大きくする
							atkUnitDto.actForce = newActForce + 1;
							Global.battleInfoDto.isReaction = true;
							DungeonUtil.isDungeonObject(atkUnitDto, 51, true);
						}
					}
				}
			}

			// When the defender survives, skill 49 gives one follow-up attack. Resetting the
			// motion and the state to 0 makes the next frame call damage again. doubleAtkFlg
			// blocks a third attack and is cleared on the pass that does not repeat.
			if (!defUnitDto.deadFlg) {
				if (SkillUtil.isInvBattleSkill(atkUnitDto, 49) && !atkUnitDto.doubleAtkFlg && !atkUnitDto.deadFlg && !defUnitDto.deadFlg) {
					//2回攻撃
					atkUnitDto.unitMotion.init();
					atkUnitDto.doubleAtkFlg = true;
					Global.battleDto.setActType(actType, 0);
				} else {
					atkUnitDto.doubleAtkFlg = false;
					Global.battleDto.assistDefFlg = false;
				}
			}

			// Drops both units' battle-skill lists after each attack; the end listener replaces
			// them with empty lists.
			atkUnitDto.invBattleSkillList = null;
			defUnitDto.invBattleSkillList = null;
		}
	}

	/**
	 * コンボ数の表示
	 * @param gl
	 */
	private static void drawCombo(GL10 gl) {
		// Nothing is drawn at zero combo. The digit count comes from the decimal string length,
		// e.g. 12 gives 2.
		if (Global.battleInfoDto.combo > 0) {

			// Player combos (type 1) are drawn at x 1.8 and hits against the player (type 2) at x
			// 0.2, each only when the attacker's side matches.
			if (!Global.battleDto.activeUnitDto.enemyFlg && Global.battleInfoDto.comboType == 1) {
				//コンボ表示
				//COMBOの文字を表示
				GraphicUtil.setBasicTexture(
					gl, 1.8f, 2.51f, 0.28f, 0.08f, 0, Global.battleInfoDto.texBattleParts01
					, 0.375f, 0.375f, 0.4375f, 0.125f, 1, 1, 0, 1
				);
				//数値を表示
				GraphicUtil.drawNumbers(
					gl, 1.8f, 2.6f, 0.12f, 0.12f, Global.battleInfoDto.texNumber01
					, Global.battleInfoDto.combo, Integer.toString(Global.battleInfoDto.combo).length()
					, 1, 1, 0, 1
				);
			}
			else if (Global.battleDto.activeUnitDto.enemyFlg && Global.battleInfoDto.comboType == 2) {
				//被コンボ表示
				//COMBOの文字を表示
				GraphicUtil.setBasicTexture(
					gl, 0.2f, 2.51f, 0.28f, 0.08f, 0, Global.battleInfoDto.texBattleParts01
					, 0.375f, 0.375f, 0.4375f, 0.125f, 1, 1, 1, 1
				);
				//数値を表示
				GraphicUtil.drawNumbers(
					gl, 0.2f, 2.6f, 0.12f, 0.12f, Global.battleInfoDto.texNumber01
					, Global.battleInfoDto.combo, Integer.toString(Global.battleInfoDto.combo).length()
					, 1, 1, 0, 1
				);
			}
		}
	}

	/**
	 * 対象のキャラクタに対して攻撃を行っている最中のダメージの詳細を表示
	 * @param gl GL10
	 * @param defUnitDto 防御ユニット
	 */
	private static void drawCharacter(GL10 gl, UnitDto defUnitDto) {

		//メインダメージの表示
		for (DamageDto damageDto : Global.battleDto.damageDtoList) {
			// Each entry draws while its count is above 0 and loses 1 per frame, so a count of 20
			// lasts 20 frames; the label for an extreme hit takes precedence over the one for a
			// critical.
			if (damageDto.atkActionDrawCnt > 0) {

				if (damageDto.missFlg) {

					drawMiss(gl, defUnitDto, damageDto);

				} else {

					//会心の一撃、クリティカルだった場合
					if (damageDto.extremeFlg) {
						drawExtreme(gl, defUnitDto, damageDto);
					} else if (damageDto.crtFlg) {
						drawCritical(gl, defUnitDto, damageDto);
					}

					drawDamage(gl, defUnitDto, damageDto);

				}

				damageDto.atkActionDrawCnt--;
			}
		}

		//サブダメージの表示
		for (DamageDto damageDto : Global.battleDto.damageDtoAddList) {
			// Extra hits only show numbers; misses still count down so they expire on schedule.
			if (damageDto.atkActionDrawCnt > 0) {

				if (!damageDto.missFlg) {

					drawDamage(gl, defUnitDto, damageDto);

				}

				damageDto.atkActionDrawCnt--;
			}
		}

		//ダメージトータルの表示
		GraphicUtil.drawNumbers(
			gl, 1.0f, 1.64f, 0.09f, 0.09f, Global.battleInfoDto.texNumber01, Global.battleDto.damageTotal
			, Integer.toString(Global.battleDto.damageTotal).length(), 1, 1, 1, 1
		);

	}

	/**
	 * ダメージ数字のみ表示
	 * @param gl GL10
	 * @param defUnitDto 防御ユニット
	 * @param damageDto 表示するダメージの詳細
	 */
	private static void drawDamage(GL10 gl, UnitDto defUnitDto, DamageDto damageDto) {

		//ダメージを反映
		if (damageDto.atkActionDrawCnt == 20) {
			//ダメージを現在のHPから引く
			defUnitDto.hp -= damageDto.damage;

			// Only negative HP is clamped and flagged here; exactly 0 is handled when unitAction
			// sees the attack end.
			if (defUnitDto.hp < 0) {
				defUnitDto.hp = 0;
				defUnitDto.deadFlg = true;
			}

			//現在のHPの再描画
			Global.dispHpListener.callback("");
		}

		// Position comes from the index 20 − count into ATK_ACTION_X, 0 to 19 for counts 20 to 1.
		// x drifts 0.04 per frame (mirrored for enemies), and y follows an arc that peaks at index
		// 8 and ends below the start. For example, at count 12 a non-enemy defender gets x −0.32
		// and y +0.65/1.5 ≈ 0.43.
		if (damageDto.addHitFlg) {
			//追加ヒットの場合
			GraphicUtil.drawNumbers(
				gl, defUnitDto.battleX + (damageDto.atkActionDrawCnt - 20) * (defUnitDto.enemyFlg ? -0.04f : 0.04f), defUnitDto.battleY + ATK_ACTION_X[(damageDto.atkActionDrawCnt - 20) * -1] / 1.5f, 0.085f, 0.085f
				, Global.battleInfoDto.texNumber01, damageDto.damage, Integer.toString(damageDto.damage).length()
				, 0.9f, 0.5f, 1, 1
			);
		} else {
			// Extreme hits use a flatter arc (divide by 3), a larger size of 0.13 and a purple
			// tint.
			if (damageDto.extremeFlg) {
				//会心の一撃の場合
				GraphicUtil.drawNumbers(
					gl, defUnitDto.battleX + (damageDto.atkActionDrawCnt - 20) * (defUnitDto.enemyFlg ? -0.03f : 0.03f), defUnitDto.battleY + ATK_ACTION_X[(damageDto.atkActionDrawCnt - 20) * -1] / 3.0f, 0.13f, 0.13f
					, Global.battleInfoDto.texNumber01, damageDto.damage, Integer.toString(damageDto.damage).length()
					, 0.8f, 0.3f, 0.7f, 1
				);
			} else {
				// Criticals are 0.12 and tinted (1, 0.7, 0.3); normal hits are 0.1 and untinted.
				GraphicUtil.drawNumbers(
					gl, defUnitDto.battleX + (damageDto.atkActionDrawCnt - 20) * (defUnitDto.enemyFlg ? -0.03f : 0.03f), defUnitDto.battleY + ATK_ACTION_X[(damageDto.atkActionDrawCnt - 20) * -1] / 3.0f, damageDto.crtFlg ? 0.12f : 0.1f, damageDto.crtFlg ? 0.12f : 0.1f
					, Global.battleInfoDto.texNumber01, damageDto.damage, Integer.toString(damageDto.damage).length()
					, 1, damageDto.crtFlg ? 0.7f : 1 , damageDto.crtFlg ? 0.3f : 1, 1
				);
			}
		}
	}

	/**
	 * ミスの表示
	 * @param gl GL10
	 * @param defUnitDto 防御ユニット
	 * @param damageDto 表示するダメージの詳細
	 */
	private static void drawMiss(GL10 gl, UnitDto defUnitDto, DamageDto damageDto) {
		//"ミス"の文字を画像表示
		GraphicUtil.setBasicTexture(
			gl, defUnitDto.battleX + (damageDto.atkActionDrawCnt - 20) * (defUnitDto.enemyFlg ? -0.02f : 0.02f), defUnitDto.battleY + 0.15f + ATK_ACTION_X[(damageDto.atkActionDrawCnt - 20) * -1] / 2.0f, 0.24f * Global.battleInfoDto.adjustX, 0.08f * Global.battleInfoDto.adjustY, 0, Global.battleInfoDto.texBattleParts01
			, 0, 0.375f, 0.375f, 0.125f, 1, 1, 1, 1
		);
	}

	/**
	 * 会心の一撃の表示
	 * @param gl GL10
	 * @param defUnitDto 防御ユニット
	 * @param damageDto 表示するダメージの詳細
	 */
	private static void drawExtreme(GL10 gl, UnitDto defUnitDto, DamageDto damageDto) {
		//会心の一撃の文字を画像表示
		GraphicUtil.setBasicTexture(
			gl, defUnitDto.battleX + (damageDto.atkActionDrawCnt - 20) * (defUnitDto.enemyFlg ? -0.02f : 0.02f), defUnitDto.battleY + 0.15f + ATK_ACTION_X[(damageDto.atkActionDrawCnt - 20) * -1] / 2.0f, 0.5f * Global.battleInfoDto.adjustX, 0.1f * Global.battleInfoDto.adjustY, 0, Global.battleInfoDto.texBattleParts01
			, 0, 0.5f, 0.625f, 0.125f, 1, 1, 1, 1
		);
	}

	/**
	 * クリティカルの表示
	 * @param gl GL10
	 * @param defUnitDto 防御ユニット
	 * @param damageDto 表示するダメージの詳細
	 */
	private static void drawCritical(GL10 gl, UnitDto defUnitDto, DamageDto damageDto) {
		//クリティカルの文字を画像表示
		GraphicUtil.setBasicTexture(
			gl, defUnitDto.battleX + (damageDto.atkActionDrawCnt - 20) * (defUnitDto.enemyFlg ? -0.02f : 0.02f), defUnitDto.battleY + 0.15f + ATK_ACTION_X[(damageDto.atkActionDrawCnt - 20) * -1] / 2.0f, 0.5f * Global.battleInfoDto.adjustX, 0.1f * Global.battleInfoDto.adjustY, 0, Global.battleInfoDto.texBattleParts01
			, 0, 0.25f, 0.625f, 0.125f, 1, 1, 1, 1
		);

		//クリティカルの文字を加算合成で重ねて表示
		GraphicUtil.setAlphaOneTexture(
			gl, defUnitDto.battleX + (damageDto.atkActionDrawCnt - 20) * (defUnitDto.enemyFlg ? -0.02f : 0.02f), defUnitDto.battleY + 0.15f + ATK_ACTION_X[(damageDto.atkActionDrawCnt - 20) * -1] / 2.0f, 0.5f * Global.battleInfoDto.adjustX, 0.1f * Global.battleInfoDto.adjustY, 0, Global.battleInfoDto.texBattleParts01
			, 0, 0.25f, 0.625f, 0.125f, 1, 1, 1, 1
		);
	}

	/**
	 * 移動コストが取得できた後のリスナー
	 */
	private static CommonListener getUnitExpBattleListener(final int moveSize) {
		// The returned listener keeps the move cost in moveSize and runs after the experience
		// dialog, or directly; it resets the battle state and returns play to the map.
		return new CommonListener() {
			@Override
			public void callback(Object... obj) {
				if (obj != null) {
					int length = obj.length;
				}

				// Leaves both units with empty battle-skill lists and no keep skills before the
				// map phase resumes.
				Global.battleDto.activeUnitDto.invBattleSkillList = new ArrayList<>();
				if (Global.battleDto.activeUnitDto.assistUnitDto != null) Global.battleDto.activeUnitDto.assistUnitDto.invBattleSkillList = new ArrayList<>();
				Global.battleDto.targetUnitDto.invBattleSkillList = new ArrayList<>();
				Global.battleDto.activeUnitDto.invKeepSkillList = null;
				Global.battleDto.targetUnitDto.invKeepSkillList = null;

				//背景クリア
				Global.battleInfoDto.texBattleBack = 0;

				//PASSIVE83 攻撃終了後に再移動
				if (SkillUtil.isPassiveSkill(Global.battleInfoDto.activeUnitDto, 83) && (moveSize > 1 || moveSize == 0)) {

					// Passive 83 (re-move after attacking) only applies when moveSize is 0 or
					// above 1. Even then, the turn ends instead if the stage is over or the unit
					// is dead or an enemy.
					if (MapPart.isAnnihilation() || MapPart.isClear() || Global.battleInfoDto.activeUnitDto.deadFlg || Global.battleInfoDto.activeUnitDto.enemyFlg) {
						MapPart.turnEnd();
						MapPart.turnEndRun();
						if (Global.battleInfoDto.battlePart != Constant.BATTLE_OBJECT_PART) Global.battleInfoDto.battlePart = Constant.BATTLE_MAP_PART;
						return;
					}

					// Commits the battle position as the unit's real position before it moves
					// again.
					Global.battleInfoDto.activeUnitDto.posX = Global.battleInfoDto.activeUnitDto.tmpPosX;
					Global.battleInfoDto.activeUnitDto.posY = Global.battleInfoDto.activeUnitDto.tmpPosY;

					if (moveSize > 0) {
						// move − (move − moveSize + 1) simplifies to moveSize − 1, e.g. moveSize 3
						// leaves move 2. Staying in place gives moveSize = move + 1, so move is
						// unchanged; moveSize 0 skips this.
						Global.battleInfoDto.activeUnitDto.move = Global.battleInfoDto.activeUnitDto.move - (Global.battleInfoDto.activeUnitDto.move - moveSize + 1);
					}

					Global.battleInfoDto.activeUnitDto.removeFlg = true;
					MapPart.setActiveTurn(Global.battleInfoDto.activeUnitDto);
					MapPart.clearMove(false);

					SkillUtil.keepSkillEdit(false);

					//再キャラクタ配置
					Global.dispChangeListener.callback("4");
					// Keeps the turn open so the unit can take its extra move.
					Global.battleInfoDto.actionTurnEndFlg = false;

				} else {
					MapPart.turnEnd();
					MapPart.turnEndRun();

				}

				// The object part keeps its own value; any other part returns to the map.
				if (Global.battleInfoDto.battlePart != Constant.BATTLE_OBJECT_PART) Global.battleInfoDto.battlePart = Constant.BATTLE_MAP_PART;

				//マップBGM再オン
				if (Global.mediaPlayer != null) {
					// The battle music player is stopped, reset, released and cleared in that
					// order before the map music is started; any exception is printed and the
					// frame goes on.
					try {
						Global.mediaPlayer.stop();
						Global.mediaPlayer.reset();
						Global.mediaPlayer.release();
						Global.mediaPlayer = null;
						if (Global.baseActivity instanceof BattleActivity) {
							((BattleActivity)Global.baseActivity).changeMusicPlayer();
						}
						Global.baseActivity.setMusic();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
	}

	/**
	 * ダメージ計算、戦闘アニメーションセットなど
	 * @param atkUnitDto 攻撃ユニット
	 * @param defUnitDto 防御ユニット
	 */
	private static void damage(UnitDto atkUnitDto, UnitDto defUnitDto) {

		// Bonuses are split into *All and plain totals, but both kinds are added straight into the
		// same hit, avoidance and critical sums below.
		int hitUpAtk = 0;
		int hitUpAtkAll = 0;
		int avdUpDef = 0;
		int avdUpDefAll = 0;
		int crtUp = 0;
		int crtUpAll = 0;

		//戦闘準備
		Global.battleSkillRemoveListener.callback("");

		//戦闘前に再取得
		Global.battleDto.initDamage();

		//エネミーの場合、発動タイミングのスキルを処理
		if (atkUnitDto.enemyFlg) UnitUtil.setEnemyInvBattleSkill(atkUnitDto, 0);
		// Enemy skills for the trigger timing are loaded with 0 for the attacking side and 1 for
		// the defending side.
		if (defUnitDto.enemyFlg) UnitUtil.setEnemyInvBattleSkill(defUnitDto, 1);

		//キープスキルの分を追加
		if (defUnitDto.invKeepSkillList != null && defUnitDto.invKeepSkillList.size() > 0) {
			// Keep skills are added to the defender's battle skills, creating the list if needed,
			// so the checks below see them.
			if (defUnitDto.invBattleSkillList == null) defUnitDto.invBattleSkillList = new ArrayList<>();
			for (SkillDto skillDto : defUnitDto.invKeepSkillList) {
				defUnitDto.invBattleSkillList.add(skillDto.mBattleSkillDto);
			}
		}
		// Tile avoidance at the defender's battle position; in dungeon battles a matching dungeon
		// tile replaces it, and it stays 0 when no tile matches.
		int mapAvd = 0;
		//マップの回避
		if (Global.battleInfoDto.stageInfoDto.mStageMapDtoList != null) {
			for (MStageMapDto mStageMapDto : Global.battleInfoDto.stageInfoDto.mStageMapDtoList) {
				if (mStageMapDto.posX == defUnitDto.tmpPosX && mStageMapDto.posY == defUnitDto.tmpPosY) {
					mapAvd = MapUtil.getMapAvd(mStageMapDto);
					break;
				}
			}
		}
		//ダンジョンの回避
		if (Global.battleInfoDto.stageInfoDto.battleType == Constant.BATTLE_TYPE_DUNGEON && Global.battleInfoDto.dungeonMapDtoList != null) {
			for (DungeonMapDto dungeonMapDto : Global.battleInfoDto.dungeonMapDtoList) {
				if (dungeonMapDto.tDungeonMapDto.posX == defUnitDto.tmpPosX && dungeonMapDto.tDungeonMapDto.posY == defUnitDto.tmpPosY) {
					mapAvd = DungeonUtil.getMapAvd(dungeonMapDto);
					break;
				}
			}
		}

		//命中UP
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 16)) hitUpAtk += 25;
		// Several of these skills can be present together, in which case their bonuses add up.
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 17)) hitUpAtk += 50;
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 18)) hitUpAtk += 75;
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 19)) hitUpAtk += 100;

		//命中・必殺UP
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 76)) {
			hitUpAtkAll += 70;
			crtUp += 70;
		}

		//回避UP
		if (SkillUtil.isInvBattleSkill(defUnitDto, 20)) avdUpDef += 20;
		if (SkillUtil.isInvBattleSkill(defUnitDto, 21)) avdUpDef += 30;
		if (SkillUtil.isInvBattleSkill(defUnitDto, 22)) avdUpDef += 40;
		if (SkillUtil.isInvBattleSkill(defUnitDto, 23)) avdUpDef += 50;

		//必殺UP
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 13)) crtUp += 30;
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 14)) crtUp += 50;
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 15)) crtUp += 70;
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 86)) crtUp += 30;
		if (SkillUtil.isInvBattleSkill(atkUnitDto, 94)) crtUp += 50;

		// hpMax / 10 is integer division, e.g. hpMax 95 gives 9, so the bonus needs hp of 8 or
		// less.
		if (SkillUtil.isPassiveSkill(atkUnitDto, 101) && atkUnitDto.hp < atkUnitDto.hpMax / 10) {
			hitUpAtkAll += 50;
			crtUp += 50;
		}
		if (SkillUtil.isPassiveSkill(defUnitDto, 101) && defUnitDto.hp < defUnitDto.hpMax / 10) {
			avdUpDefAll += 50;
		}

		if (DungeonUtil.isDungeonObject(atkUnitDto, 21, true)) {
			hitUpAtk += 30;
		}
		if (DungeonUtil.isDungeonObject(atkUnitDto, 22, true)) {
			hitUpAtk += 50;
		}
		if (DungeonUtil.isDungeonObject(atkUnitDto, 23, true)) {
			hitUpAtk += 70;
		}
		if (DungeonUtil.isDungeonObject(defUnitDto, 24, true)) {
			avdUpDef += 20;
		}
		if (DungeonUtil.isDungeonObject(defUnitDto, 25, true)) {
			avdUpDef += 40;
		}
		if (DungeonUtil.isDungeonObject(defUnitDto, 26, true)) {
			avdUpDef += 60;
		}
		if (DungeonUtil.isDungeonObject(atkUnitDto, 27, true)) {
			crtUp += 30;
		}
		if (DungeonUtil.isDungeonObject(atkUnitDto, 28, true)) {
			crtUp += 50;
		}
		if (DungeonUtil.isDungeonObject(atkUnitDto, 29, true)) {
			crtUp += 70;
		}
		if (DungeonUtil.isDungeonObject(atkUnitDto, 31, true)) {
			hitUpAtk += 40;
		}
		if (DungeonUtil.isDungeonObject(defUnitDto, 31, true)) {
			avdUpDef += 40;
		}
		if (DungeonUtil.isDungeonObject(atkUnitDto, 32, false)) {
			// Percent bonuses are truncated from the base stat, e.g. hit 85 with object 33 adds
			// (int) 17.0 = 17.
			hitUpAtk += (int) (atkUnitDto.hit * 0.1f);
		}
		if (DungeonUtil.isDungeonObject(atkUnitDto, 33, false)) {
			hitUpAtk += (int) (atkUnitDto.hit * 0.2f);
		}
		if (DungeonUtil.isDungeonObject(atkUnitDto, 34, false)) {
			hitUpAtk += (int) (atkUnitDto.hit * 0.3f);
		}
		if (DungeonUtil.isDungeonObject(defUnitDto, 32, false)) {
			avdUpDef += (int) (defUnitDto.avd * 0.1f);
		}
		if (DungeonUtil.isDungeonObject(defUnitDto, 33, false)) {
			avdUpDef += (int) (defUnitDto.avd * 0.2f);
		}
		if (DungeonUtil.isDungeonObject(defUnitDto, 34, false)) {
			avdUpDef += (int) (defUnitDto.avd * 0.3f);
		}
		// Objects 32 to 34 also raise the attacker's critical by the same percentage of its base
		// crt.
		if (DungeonUtil.isDungeonObject(atkUnitDto, 32, false)) {
			crtUpAll += (int) (atkUnitDto.crt * 0.1f);
		}
		if (DungeonUtil.isDungeonObject(atkUnitDto, 33, false)) {
			crtUpAll += (int) (atkUnitDto.crt * 0.2f);
		}
		if (DungeonUtil.isDungeonObject(atkUnitDto, 34, false)) {
			crtUpAll += (int) (atkUnitDto.crt * 0.3f);
		}

		// The ids from 80 on are penalties that lower hit, avoidance or critical.
		if (DungeonUtil.isDungeonObject(atkUnitDto, 80, true)) {
			hitUpAtk += -30;
		}
		if (DungeonUtil.isDungeonObject(atkUnitDto, 81, true)) {
			hitUpAtk += -60;
		}
		if (DungeonUtil.isDungeonObject(defUnitDto, 82, true)) {
			avdUpDef += -30;
		}
		if (DungeonUtil.isDungeonObject(defUnitDto, 83, true)) {
			avdUpDef += -60;
		}
		if (DungeonUtil.isDungeonObject(atkUnitDto, 84, true)) {
			crtUp += -100;
		}
		if (DungeonUtil.isDungeonObject(atkUnitDto, 86, true)) {
			hitUpAtkAll += -40;
		}
		if (DungeonUtil.isDungeonObject(defUnitDto, 86, true)) {
			avdUpDefAll += -40;
		}
		if (DungeonUtil.isDungeonObject(atkUnitDto, 87, false)) {
			hitUpAtkAll -= (int) (atkUnitDto.hit * 0.1f);
		}
		if (DungeonUtil.isDungeonObject(atkUnitDto, 88, false)) {
			hitUpAtkAll -= (int) (atkUnitDto.hit * 0.2f);
		}
		if (DungeonUtil.isDungeonObject(defUnitDto, 87, false)) {
			avdUpDefAll -= (int) (defUnitDto.avd * 0.1f);
		}
		if (DungeonUtil.isDungeonObject(defUnitDto, 88, false)) {
			avdUpDefAll -= (int) (defUnitDto.avd * 0.2f);
		}
		if (DungeonUtil.isDungeonObject(atkUnitDto, 87, false)) {
			crtUpAll -= (int) (atkUnitDto.crt * 0.1f);
		}
		if (DungeonUtil.isDungeonObject(atkUnitDto, 88, false)) {
			crtUpAll -= (int) (atkUnitDto.crt * 0.2f);
		}

		//命中・回避補正
		if (Global.battleInfoDto.stageInfoDto.battleType == Constant.BATTLE_TYPE_FIGHT) {
			// Only fight-type battles apply UnitUtil's hit and avoidance corrections.
			hitUpAtkAll += UnitUtil.getCorrectionHit(atkUnitDto, defUnitDto);
			avdUpDefAll += UnitUtil.getCorrectionAvd(defUnitDto, atkUnitDto);
		}

		//命中率計算
		int battleHit = atkUnitDto.hit + atkUnitDto.hitUp + hitUpAtk + hitUpAtkAll - (defUnitDto.avd + defUnitDto.avdUp + mapAvd + avdUpDef + avdUpDefAll);

		// Status 2 on the defender forces a hit rate of 100 whatever the stats. Otherwise, e.g.
		// hit 90 + 10 + 25 against avoidance 30 + 20 + 20 gives 55. Only the lower bound of 0 is
		// enforced, so values above 100 pass through.
		if (defUnitDto.statusType == 2) battleHit = 100;

		//0より小さい場合は0
		if (battleHit < 0) battleHit = 0;

		Global.battleDto.hit = battleHit;
		// Skill and object critical bonuses are summed with the attacker's base crt.
		Global.battleDto.crt = atkUnitDto.crt + atkUnitDto.crtUp + crtUp + crtUpAll;

		//0より小さい場合は0
		if (Global.battleDto.crt < 0) Global.battleDto.crt = 0;

		//連携ユニットとして攻撃する場合は必殺率100%
		if (SkillUtil.isPassiveSkill(atkUnitDto, 104) && Global.battleDto.activeActType > 3 && Global.battleDto.targetActType > 3 && atkUnitDto.unitNumber == Global.battleDto.chaseUnitDto.unitNumber) {
			// Passive 104 sets critical to 100 when the attacker is the chase unit, attacking
			// after the attacker and defender actions have both finished.
			Global.battleDto.crt = 100;
		}

		//地形による必殺率UP
		if (SkillUtil.isPassiveSkill(atkUnitDto, 107) && Global.battleInfoDto.stageInfoDto.mStageMapDtoList != null) {
			// Passive 107 adds 50 critical only when the attacker stands on a tile of type 2, with
			// no upper cap after.
			for (MStageMapDto mStageMapDto : Global.battleInfoDto.stageInfoDto.mStageMapDtoList) {
				if (mStageMapDto.posX == atkUnitDto.tmpPosX && mStageMapDto.posY == atkUnitDto.tmpPosY) {
					if (mStageMapDto.mapType == 2) {
						Global.battleDto.crt += 50;
					}
					break;
				}
			}
		}

		//必殺無効
		if (SkillUtil.isPassiveSkill(defUnitDto, 92)) Global.battleDto.crt = 0;

		//ダメージ計算
		Global.battleDto.damage = UnitUtil.getBattleDamage(atkUnitDto, defUnitDto, true);

		// These calls pass true and discard the result; they come after the damage calculation,
		// whereas the calls for 32 to 34, 87 and 88 above passed false.
		DungeonUtil.isDungeonObject(atkUnitDto, 30, true);
		DungeonUtil.isDungeonObject(defUnitDto, 30, true);

		DungeonUtil.isDungeonObject(atkUnitDto, 85, true);
		DungeonUtil.isDungeonObject(defUnitDto, 85, true);

		DungeonUtil.isDungeonObject(atkUnitDto, 32, true);
		DungeonUtil.isDungeonObject(defUnitDto, 32, true);
		DungeonUtil.isDungeonObject(atkUnitDto, 33, true);
		DungeonUtil.isDungeonObject(defUnitDto, 33, true);
		DungeonUtil.isDungeonObject(atkUnitDto, 34, true);
		DungeonUtil.isDungeonObject(defUnitDto, 34, true);

		DungeonUtil.isDungeonObject(atkUnitDto, 87, true);
		DungeonUtil.isDungeonObject(defUnitDto, 87, true);
		DungeonUtil.isDungeonObject(atkUnitDto, 88, true);
		DungeonUtil.isDungeonObject(defUnitDto, 88, true);

		//BattleSkill
		SkillUtil.effectBattleSkill(atkUnitDto, defUnitDto);

		//味方の攻撃なら経験値取得
		if (!atkUnitDto.enemyFlg) Global.battleDto.expFlg = true;

		//戦闘スキップ
		if (Global.battleSkip == 1) {
			//attack
			atkUnitDto.unitMotion.damage(100);
			//アニメ設置
			atkUnitDto.unitMotion.setSkipFrameCnt();
		} else {
			//戦闘スキル演出
			Global.battleSkillListener.callback(atkUnitDto, defUnitDto);
		}
	}
}
