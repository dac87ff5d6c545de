/*
 * Drives the dungeon battle screen through a Host: the tests tap views, touch squares of the GL
 * view and run frames. They read the shared Global battle state and the DAO tables to check the
 * result. wave builds a new user and starts wave 1. place closes the banner and puts object 1
 * down. fight plays allied turns through attack and free until the stage ends. Tests tune unit
 * stats in Global first so each outcome is forced.
 */
package com.nordemex.plex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.View;

import com.nordemex.plex.constant.Constant;
import com.nordemex.plex.dao.entity.TDungeonDao;
import com.nordemex.plex.dao.entity.TDungeonMapDao;
import com.nordemex.plex.dao.entity.TDungeonUnitDao;
import com.nordemex.plex.dao.entity.TUserDao;
import com.nordemex.plex.dialog.BattleStartDialog;
import com.nordemex.plex.dialog.DungeonStartDialog;
import com.nordemex.plex.dialog.UnitDetailDialog;
import com.nordemex.plex.dto.MovePosDto;
import com.nordemex.plex.dto.UnitDto;
import com.nordemex.plex.dto.entity.TDungeonDto;
import com.nordemex.plex.dto.entity.TDungeonMapDto;
import com.nordemex.plex.dto.entity.TDungeonUnitDto;
import com.nordemex.plex.dto.entity.TUserDto;
import com.nordemex.plex.host.GlDriver;
import com.nordemex.plex.host.Host;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.PreferenceUtils;
import com.nordemex.plex.view.BattleRenderer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A dungeon wave from the dungeon screen's start: the banner, placing an object, moving and
 * attacking through the battle start dialog, enemy turns, a win and a loss, unit details and
 * ranges, speed and skip, and a pause.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BattleActivityTest {
	Host host;

	/** 新規ユーザーでダンジョンのウェーブを始める (バナー表示中、1フレーム描画済み) */
	public static Host wave() throws Exception {
		Host host = new Host(false);
		PreferenceUtils.setBoolean(context(), "IS_OPENING", true);
		// closeDialogs runs after each screen change, so the next tap starts from the bare screen.
		host.run("wait", "type edt_nickname Taro", "tap btn_register", "wait");
		closeDialogs(host);
		host.run("tap rl_trial", "wait");
		closeDialogs(host);
		host.run("tap btn_start", "wait", "frames 1");
		// no frame pacing in tests
		Global.frameRate = 0;
		// frameRate is set only after the first frame. The speed test shows that tapping btn_speed
		// sets it to 10.
		return host;
	}

	/** バナーを閉じ、オブジェクト1を(1,15)に置いてマップパートへ */
	public static void place(Host host) {
		// The first tap closes the DungeonStartDialog banner. bannerThenObjectPlaced checks that
		// the object then lands at (1,15) and the map part begins.
		host.run("tap root");
		closeDialogs(host);
		host.run("tap btn_object_1");
		touch(host, 1, 15);
		host.run("tap btn_place");
	}

	public static void closeDialogs(Host host) {
		// host.dialog() is asked again after each dismiss, since closing one dialog can leave
		// another on top.
		while (host.dialog() != null) {
			host.dialog().dismiss();
		}
	}

	/** マス(cx, cy)をタッチ */
	public static void touch(Host host, int cx, int cy) {
		View view = host.find("gl_battle");
		// Aims at the square's centre (cx + 0.5). x runs right from the left edge. y is height
		// minus the offset, because rows count up from the bottom. If squareSizeX were 0.2 on a
		// 480-wide view, cx = 1 gives 1.5 * 0.2 / 2 * 480 = 72.
		host.run("touch " + (cx + 0.5f) * Global.battleInfoDto.squareSizeX / 2 * view.getWidth() + " " + (view.getHeight() - (cy + 0.5f) * Global.battleInfoDto.squareSizeY / 3 * view.getHeight()));
	}

	/** ユニットを置く */
	public static void put(UnitDto unitDto, int x, int y) {
		// Both the position and its tmp copy are written, so code reading either one sees the new
		// square.
		unitDto.posX = unitDto.tmpPosX = x;
		unitDto.posY = unitDto.tmpPosY = y;
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** 決着まで: 味方は届く敵を攻撃し、いなければ手番を終える */
	static void fight(Host host) {
		// Capped at 500 rounds, so a stuck battle ends the loop instead of hanging the test. The
		// loop stops as soon as stageStartFlg goes false.
		for (int i = 0; i < 500 && Global.battleInfoDto.stageStartFlg; i++) {
			UnitDto active = Global.battleInfoDto.activeUnitDto;
			// Only an allied unit in the map part is steered: it attacks if it can, else it ends
			// its turn. The 20 frames run either way and play out enemy turns and battle
			// animations.
			if (active != null && !active.enemyFlg && Global.battleInfoDto.battlePart == Constant.BATTLE_MAP_PART && !attack(host, active)) {
				host.run("tap btn_turn_end");
			}
			host.run("frames 20");
		}
	}

	/** 移動できる空きマスから射程内の敵を攻撃 */
	static boolean attack(Host host, UnitDto active) {
		for (MovePosDto pos : active.mMovePosDtoList) {
			for (UnitDto enemy : Global.battleInfoDto.enemyUnitDtoList) {
				// Manhattan distance from the move square. It is in range when atkSizeFrom <= d <=
				// atkSizeTo, so from (3,15) an enemy at (3,16) is d = 1.
				int d = Math.abs(enemy.posX - pos.posX) + Math.abs(enemy.posY - pos.posY);
				if (!enemy.deadFlg && d >= active.atkSizeFrom && d <= active.atkSizeTo && free(pos)) {
					// The first fitting pair wins: move squares in list order, then enemies in
					// list order. The move square is touched first, then the enemy, which opens
					// the BattleStartDialog whose ll_assist_off starts the fight.
					touch(host, pos.posX, pos.posY);
					touch(host, enemy.posX, enemy.posY);
					host.run("tap ll_assist_off");
					return true;
				}
			}
		}
		// Also false when enemies live but none can be reached from a free square this turn.
		return false;
	}

	static boolean free(MovePosDto pos) {
		for (UnitDto unitDto : Global.battleInfoDto.unitList) {
			// Only living units block a square, so a dead unit's square counts as free. The active
			// unit's own square counts as taken.
			if (!unitDto.deadFlg && unitDto.posX == pos.posX && unitDto.posY == pos.posY) {
				return false;
			}
		}
		return true;
	}

	@Before
	public void setUp() throws Exception {
		host = wave();
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	@Test
	public void bannerThenObjectPlaced() {
		assertTrue(host.activity() instanceof BattleActivity);
		assertTrue(host.dialog() instanceof DungeonStartDialog);
		// The banner text has two spaces between WAVE and the number.
		assertEquals("WAVE  1", host.text("txt_wave"));

		place(host);
		assertEquals(Constant.BATTLE_MAP_PART, Global.battleInfoDto.battlePart);
		// The stored map holds exactly one row, with object 1's id at (1,15), and the in-memory
		// list matches it.
		List<TDungeonMapDto> map = new TDungeonMapDao(context()).selectList(null, null);
		assertEquals(1, map.size());
		assertEquals(1, map.get(0).posX);
		assertEquals(15, map.get(0).posY);
		assertEquals(Global.battleInfoDto.mDungeonObjectDto1.dungeonObjectId, map.get(0).dungeonObjectId);
		assertEquals(1, Global.battleInfoDto.dungeonMapDtoList.size());
	}

	@Test
	public void moveAndAttackThroughTheBattleStartDialog() {
		place(host);
		UnitDto aldo = Global.battleInfoDto.allyUnitDtoList.get(0);
		UnitDto enemy = Global.battleInfoDto.enemyUnitDtoList.get(0);
		// actForce 100 makes Aldo act first. hit 999 and crt 0 make the hit land without a
		// critical, so the damage dealt equals the preview in txt_dmg_ally.
		aldo.actForce = 100;
		aldo.hit = 999;
		aldo.crt = 0;
		aldo.pAtk = 400;
		aldo.ap = 15;
		aldo.battleSkillList.add(Global.mBattleSkillDtoMap.get(1));
		aldo.battleSkillList.add(Global.mBattleSkillDtoMap.get(2));
		put(enemy, 3, 16);
		// One frame lets the turn order pick the active unit after the stats change.
		host.run("frames 1");
		assertSame(aldo, Global.battleInfoDto.activeUnitDto);

		// (3,16) is 5 squares off, beyond Aldo's move 4 and range 1: the move brings it in range
		assertTrue(!enemy.atkTargetFlg);
		touch(host, 3, 15);
		assertEquals(15, aldo.tmpPosY);
		assertTrue(enemy.atkTargetFlg);
		touch(host, 3, 16);
		assertTrue(host.dialog() instanceof BattleStartDialog);
		// skills as far as the AP goes: 10 of 15, not another 10
		host.run("tap grd_skill 0", "tap grd_skill 1");
		int damage = Integer.parseInt(host.text("txt_dmg_ally"));
		int apMax = aldo.apMax;

		host.run("tap ll_assist_off");
		assertEquals(Constant.BATTLE_BATTLE_PART, Global.battleInfoDto.battlePart);
		// Runs up to 30 × 10 frames until the battle part hands back to the map.
		for (int i = 0; i < 30 && Global.battleInfoDto.battlePart == Constant.BATTLE_BATTLE_PART; i++) {
			host.run("frames 10");
		}
		// Assumes the enemy started at full HP: a preview of 120 on hpMax 300 leaves 180.
		assertEquals(enemy.hpMax - damage, enemy.hp);
		// 15 less the skills' 10, plus what a level-up from the EXP added
		assertEquals(5 + aldo.apMax - apMax, aldo.ap);
		assertTrue(host.text("txt_info").startsWith("Aldo EXP +"));
		assertEquals(15, aldo.posY);
		assertEquals(Constant.BATTLE_MAP_PART, Global.battleInfoDto.battlePart);
		// One action ends Aldo's turn, and the stage moves on to turn 2.
		assertEquals(2, Global.battleInfoDto.stageInfoDto.turn);
	}

	@Test
	public void enemyTurnActsByItself() {
		place(host);
		UnitDto enemy = Global.battleInfoDto.enemyUnitDtoList.get(0);
		// actForce 100 and the normal AI pattern make the enemy act first and pick a target on its
		// own.
		enemy.actForce = 100;
		enemy.mDeployDto.aiAction = Constant.ENEMY_AI_PTN_NORMAL;
		put(enemy, 3, 14);
		host.run("frames 25");
		assertEquals(Constant.BATTLE_BATTLE_PART, Global.battleInfoDto.battlePart);
		// After 25 frames the enemy is the battle's active unit and its target is an ally.
		assertSame(enemy, Global.battleDto.activeUnitDto);
		assertTrue(!Global.battleDto.targetUnitDto.enemyFlg);
		host.run("frames 150");
		// Compared with >= because the 150 frames can pass more than one turn.
		assertTrue(Global.battleInfoDto.stageInfoDto.turn >= 2);
	}

	@Test
	public void winStoresTheNextWave() {
		place(host);
		for (UnitDto unitDto : Global.battleInfoDto.allyUnitDtoList) {
			// Huge attack, plus hit and avoid at 999, so the allies kill every enemy and dodge the
			// replies.
			unitDto.pAtk = unitDto.mAtk = 99999;
			unitDto.hit = unitDto.avd = 999;
		}
		fight(host);
		assertEquals("WAVE 1 CLEAR", host.text("txt_result"));
		// the header shows the final state: no enemy left
		assertEquals("", host.text("txt_enemy"));
		TDungeonDto dungeon = new TDungeonDao(context()).select(null);
		// The next wave is stored as 2, the best wave as 1, and turn and totalDamage are copied
		// from the battle state.
		assertEquals(2, dungeon.wave.intValue());
		assertEquals(1, dungeon.bestWave.intValue());
		assertEquals(Global.battleInfoDto.stageInfoDto.turn, dungeon.turn.intValue());
		assertEquals(Global.battleInfoDto.damageTotal, dungeon.totalDamage.intValue());
		assertTrue(PreferenceUtils.getBoolean(context(), "IS_DUNGEON_UPDATE"));
		// a kill at Lv1 is worth a level
		int lv = 0;
		for (TDungeonUnitDto unit : new TDungeonUnitDao(context()).selectAll(null)) {
			lv = Math.max(lv, unit.lv);
		}
		assertTrue(lv > 1);

		// The result button returns to the dungeon screen, which now shows wave 2.
		host.run("tap btn_result");
		assertTrue(host.activity() instanceof DungeonActivity);
		assertEquals("WAVE  2", host.text("txt_name"));
	}

	@Test
	public void lossCountsAChallenge() {
		place(host);
		// the back key does not leave the wave
		host.run("back");
		assertTrue(host.activity() instanceof BattleActivity);
		for (UnitDto unitDto : Global.battleInfoDto.allyUnitDtoList) {
			// One HP and no avoid, so any enemy hit kills.
			unitDto.hp = 1;
			unitDto.avd = 0;
		}
		fight(host);
		assertEquals("GAME OVER", host.text("txt_result"));
		// A loss counts one challenge and leaves the stored wave at 1.
		assertEquals(1, PreferenceUtils.getInt(context(), "CHALLENGE_DUNGEON_COUNT"));
		assertEquals(1, new TDungeonDao(context()).select(null).wave.intValue());

		host.run("tap btn_result");
		assertTrue(host.activity() instanceof DungeonActivity);
		assertEquals("WAVE  1", host.text("txt_name"));

		// a new run from wave 1 starts on an empty map
		host.run("tap btn_start", "wait");
		assertTrue(host.activity() instanceof BattleActivity);
		// Both the map table and the in-memory list are empty for the new run.
		assertEquals(0, new TDungeonMapDao(context()).selectList(null, null).size());
		assertEquals(0, Global.battleInfoDto.dungeonMapDtoList.size());
	}

	@Test
	public void unitDetailsOpenFromTheMap() {
		place(host);
		// An ally gets the turn after one frame. Touching the enemy then opens its details.
		Global.battleInfoDto.allyUnitDtoList.get(0).actForce = 100;
		host.run("frames 1");
		UnitDto enemy = Global.battleInfoDto.enemyUnitDtoList.get(0);
		touch(host, enemy.posX, enemy.posY);
		assertTrue(host.dialog() instanceof UnitDetailDialog);
		assertEquals("UNIT", host.text("txt_header_title"));
		// its ranges show until the next touch
		assertTrue(enemy.dispOtherAtkMoveBoxFlg);
		assertFalse(enemy.mMovePosDtoList.isEmpty() || enemy.mAtkPosDtoList.isEmpty());
		closeDialogs(host);
		// Touching another square after closing the dialog clears the enemy's ranges.
		touch(host, 0, 0);
		assertFalse(enemy.dispOtherAtkMoveBoxFlg);
		assertTrue(enemy.mMovePosDtoList.isEmpty() && enemy.mAtkPosDtoList.isEmpty());
	}

	@Test
	public void speedAndSkipToggledSkipOnlyWithTheTicket() {
		place(host);
		// Speed is stored as speedFlg 1 and sets the frame rate to 10.
		host.run("tap btn_speed");
		assertEquals(1, new TUserDao(context()).select(null).speedFlg.intValue());
		assertEquals(10, Global.frameRate);
		assertEquals("SPEED x2", host.text("btn_speed"));
		// Without the ticket, skip only shows a toast and battleSkip stays 0.
		assertTrue(host.run("tap btn_skip").contains("toast: Buy the Skip Ticket to skip battles."));
		assertEquals(0, Global.battleSkip);

		// the world shop's Skip Ticket
		TUserDto dto = new TUserDto();
		dto.coin = 5000;
		// Gives the user 5000 coins, so the first shop row can be bought before skip is tapped
		// again.
		SummonActivityTest.user(dto);
		host.run("start SecretActivity", "tap lst_main 0", "tap btn_positive", "back", "tap btn_skip");
		assertEquals(1, new TUserDao(context()).select(null).skipFlg.intValue());
		assertEquals(1, Global.battleSkip);
		assertEquals("SKIP ON", host.text("btn_skip"));
	}

	@Test
	public void pauseDropsTheTexturesAndResumeLoadsThemAgain() throws Exception {
		place(host);
		// The renderer behind the GL view, whose drawEndFlg shows whether textures are loaded.
		BattleRenderer renderer = (BattleRenderer) GlDriver.of((GLSurfaceView) host.find("gl_battle")).renderer();
		int texMap = Global.battleInfoDto.texMap;
		assertTrue(renderer.drawEndFlg);
		host.run("start SecretActivity");
		// Starting another activity pauses the battle and clears the flag.
		assertFalse(renderer.drawEndFlg);
		host.run("back", "frames 1");
		assertTrue(renderer.drawEndFlg);
		// A different texture id after resume shows that the map texture was loaded anew, not
		// kept.
		assertNotEquals(texMap, Global.battleInfoDto.texMap);
	}
}
