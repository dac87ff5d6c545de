package com.nordemex.plex.view.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nordemex.plex.activity.BattleActivityTest;
import com.nordemex.plex.activity.FightActivityTest;
import com.nordemex.plex.constant.Constant;
import com.nordemex.plex.dao.entity.TStageDao;
import com.nordemex.plex.dao.entity.TUnitSkillDao;
import com.nordemex.plex.dto.BattleInfoDto;
import com.nordemex.plex.dto.UnitDto;
import com.nordemex.plex.dto.entity.TStageDto;
import com.nordemex.plex.dto.entity.TUnitSkillDto;
import com.nordemex.plex.host.Host;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.SkillUtil;
import com.nordemex.plex.util.UnitStatusUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Support skills in a quest battle: Aldo has learned Heal and Power Up (T_UNIT_SKILL) and they are
 * offered on his turn; using one, the refusals, the enemy healer of stage 2, an effect's end, and
 * the rules of range, side and lasting effects.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SupportSkillTest {
	Host host;
	BattleInfoDto info;
	UnitDto aldo;
	UnitDto bria;

	@Before
	public void setUp() throws Exception {
		host = new Host(false);
		FightActivityTest.register(host, "Taro");
		learn(1);
		learn(4);
		TStageDto stage = new TStageDto();
		stage.stageId = 1;
		new TStageDao(RuntimeEnvironment.getApplication()).insertBackup(null, stage);
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	/** Aldo learns support skill N */
	static void learn(int skillId) {
		TUnitSkillDto dto = new TUnitSkillDto();
		dto.unitId = 1;
		dto.skillId = skillId;
		dto.skillType = Constant.SKILL_TYPE_SUPPORT;
		dto.skillLv = 1;
		new TUnitSkillDao(RuntimeEnvironment.getApplication()).insert(null, dto);
	}

	/** 行Nのステージを始める: Aldo (3,11) acts first, Bria stands at (4,11) */
	void start(int row) {
		host.run("tap rl_quest", "tap lst_main " + row);
		Global.frameRate = 0;
		info = Global.battleInfoDto;
		aldo = info.allyUnitDtoList.get(0);
		bria = info.allyUnitDtoList.get(1);
		aldo.actForce = 100;
		host.run("frames 1");
	}

	@Test
	public void allyHealsAnotherInRangeAndSpendsAp() {
		start(0);
		bria.hp = 100;
		host.run("frames 1");
		assertSame(aldo, info.activeUnitDto);
		assertTrue(host.run("show").contains("lv_support (2 rows)"));

		host.run("tap lv_support 0");
		assertTrue(bria.skillTargetFlg);
		BattleActivityTest.touch(host, 4, 11);
		host.run("frames 1");
		assertEquals(400, bria.hp);
		assertEquals(aldo.apMax - 10, aldo.ap);
		assertEquals("Aldo: Heal on Bria", host.text("txt_info"));
		host.run("frames 30");
		assertNotSame(aldo, info.activeUnitDto);
	}

	@Test
	public void refusedWithoutApOrTarget() {
		// Weaken reaches enemies 1 to 3 squares away: the nearest stands at (8,15)
		learn(10);
		start(0);
		assertTrue(host.run("tap lv_support 2").contains("toast: No target in range."));
		aldo.ap = 5;
		assertTrue(host.run("tap lv_support 0").contains("toast: Not enough AP."));
		assertFalse(bria.skillTargetFlg);
		assertEquals(5, aldo.ap);
	}

	@Test
	public void raisedValueEndsAfterItsUnitsNextAction() {
		start(0);
		bria.actForce = 50;
		host.run("tap lv_support 1");
		BattleActivityTest.touch(host, 4, 11);
		host.run("frames 31");
		assertEquals(50, bria.pAtkUp);
		assertSame(bria, info.activeUnitDto);
		BattleActivityTest.touch(host, 4, 11);
		assertEquals(Integer.toString(bria.pAtk + 50), host.text("txt_p_atk"));
		BattleActivityTest.closeDialogs(host);

		host.run("tap btn_turn_end", "frames 1");
		assertEquals(0, bria.pAtkUp);
		assertNull(bria.keepSupportSkillEffectList);
	}

	@Test
	public void enemyHealerHealsItsSide() {
		// stage 2: Dario (pattern 99, Heal) at (10,17) behind the Slime at (10,16)
		start(1);
		UnitDto slime = info.enemyUnitDtoList.get(1);
		UnitDto dario = info.enemyUnitDtoList.get(3);
		assertEquals("Dario", dario.name);
		slime.hp = 100;
		dario.actForce = 1000;
		host.run("tap btn_turn_end", "frames 22");
		assertSame(dario, info.activeUnitDto);
		assertEquals(400, slime.hp);
		assertEquals(dario.apMax - 10, dario.ap);
	}

	@Test
	public void rangeSideAndLastingEffects() {
		start(0);
		UnitDto goblin = info.enemyUnitDtoList.get(0);
		// Heal: its own side, 0 to 1 squares away
		assertTrue(MapPart.setSkillTarget(aldo, Global.mSupportSkillDtoMap.get(1)));
		assertTrue(aldo.skillTargetFlg && bria.skillTargetFlg);
		assertFalse(info.allyUnitDtoList.get(2).skillTargetFlg);
		// Weaken: the other side, 1 to 3 squares away
		BattleActivityTest.put(goblin, 3, 14);
		assertTrue(MapPart.setSkillTarget(aldo, Global.mSupportSkillDtoMap.get(10)));
		assertTrue(goblin.skillTargetFlg);
		assertFalse(aldo.skillTargetFlg || bria.skillTargetFlg || info.enemyUnitDtoList.get(1).skillTargetFlg);

		// a heal stops at hpMax; a lowering effect is kept once, with its id + 10000, and uploaded
		SkillUtil.effectSupportSkill(Global.mSupportSkillDtoMap.get(3), bria);
		assertEquals(bria.hpMax, bria.hp);
		SkillUtil.effectSupportSkill(Global.mSupportSkillDtoMap.get(10), bria);
		SkillUtil.effectSupportSkill(Global.mSupportSkillDtoMap.get(10), bria);
		SkillUtil.effectSupportSkill(Global.mSupportSkillDtoMap.get(9), bria);
		assertEquals(-50, bria.pAtkUp);
		assertEquals(bria.baseMove + 1, bria.move);
		assertEquals(10010, UnitStatusUtil.convertFightDebuffData(bria).keepSupportSkillEffectList.get(0).skillId);
		// Cleanse ends the lowered values only
		SkillUtil.effectSupportSkill(Global.mSupportSkillDtoMap.get(15), bria);
		assertEquals(0, bria.pAtkUp);
		assertEquals(1, bria.moveUp);
		assertNull(UnitStatusUtil.convertFightDebuffData(bria));
	}
}
