package com.nordemex.plex.view.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nordemex.plex.activity.BattleActivityTest;
import com.nordemex.plex.constant.Constant;
import com.nordemex.plex.dto.AtkPosDto;
import com.nordemex.plex.dto.BattleInfoDto;
import com.nordemex.plex.dto.UnitDto;
import com.nordemex.plex.host.Host;
import com.nordemex.plex.util.Global;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rules of the map phase, on a dungeon wave: turn order by actForce, move and attack ranges,
 * and the win, loss and turn-limit checks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapPartTest {
	Host host;
	BattleInfoDto info;

	@Before
	public void setUp() throws Exception {
		host = BattleActivityTest.wave();
		BattleActivityTest.place(host);
		info = Global.battleInfoDto;
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	@Test
	public void turnOrderByActForce() {
		List<UnitDto> units = info.unitList;
		int last = units.size() - 1;
		for (int i = 0; i <= last; i++) {
			units.get(i).actForce = i * 10;
		}
		host.run("frames 1");
		assertSame(units.get(last), info.activeUnitDto);
		assertEquals(1, info.stageInfoDto.turn);

		// the unit that acted starts again from 0, the others gain 1
		MapPart.turnEnd();
		MapPart.turnEndRun();
		assertEquals(1, units.get(last).actForce);
		assertEquals((last - 1) * 10 + 2, units.get(last - 1).actForce);
		assertSame(units.get(last - 1), info.activeUnitDto);

		// a defeat's reaction (BattlePart: the highest actForce + 1) keeps the turn; the dead are skipped
		info.activeUnitDto.actForce = 1000;
		info.isReaction = true;
		units.get(0).actForce = 999;
		units.get(0).deadFlg = true;
		UnitDto again = info.activeUnitDto;
		MapPart.turnEnd();
		MapPart.turnEndRun();
		assertSame(again, info.activeUnitDto);
	}

	@Test
	public void moveAndAttackRanges() {
		// Bria: move 4, range 2 to 3, at (4,11)
		UnitDto bria = info.allyUnitDtoList.get(1);
		UnitDto enemy = info.enemyUnitDtoList.get(0);
		bria.actForce = 100;
		BattleActivityTest.put(enemy, 4, 12);
		host.run("frames 1");
		assertSame(bria, info.activeUnitDto);
		assertFalse(enemy.atkTargetFlg);
		// the attack reach: from every square of the move range, so beyond the move
		int reach = 0;
		for (AtkPosDto pos : bria.mAtkPosDtoList) {
			if (!pos.deadFlg) {
				reach = Math.max(reach, Math.abs(pos.posX - 4) + Math.abs(pos.posY - 11));
			}
		}
		assertEquals(bria.move + bria.atkSizeTo, reach);

		BattleActivityTest.touch(host, 4, 10);
		assertEquals(10, bria.tmpPosY);
		assertTrue(enemy.atkTargetFlg);

		// 6 squares away: beyond the move, so Bria stays
		BattleActivityTest.touch(host, 4, 16);
		assertEquals(10, bria.tmpPosY);
		// back to where the turn began
		BattleActivityTest.touch(host, 4, 11);
		assertEquals(11, bria.tmpPosY);
		assertFalse(enemy.atkTargetFlg);
		MapPart.turnEnd();
		assertTrue(bria.mAtkPosDtoList.isEmpty());
	}

	@Test
	public void winLossAndTurnLimit() {
		assertEquals(-1, MapPart.getResult());
		info.stageInfoDto.turn = info.stageInfoDto.mStageDto.turnCnt;
		assertEquals(Constant.BATTLE_RESULT_LOSE, MapPart.getResult());
		info.stageInfoDto.turn = 0;

		for (UnitDto unitDto : info.allyUnitDtoList) {
			unitDto.deadFlg = true;
		}
		assertTrue(MapPart.isAnnihilation());
		assertEquals(Constant.BATTLE_RESULT_LOSE, MapPart.getResult());
		info.allyUnitDtoList.get(0).deadFlg = false;

		for (UnitDto unitDto : info.enemyUnitDtoList) {
			unitDto.deadFlg = true;
		}
		assertTrue(MapPart.isClear());
		MapPart.turnEndRun();
		assertFalse(info.stageStartFlg);
		assertEquals("WAVE 1 CLEAR", host.text("txt_result"));
	}
}
