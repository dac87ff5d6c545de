/*
 * Drives the fight mode through the host: entry, the pairing of two users, the refusal of an empty
 * party, and units converted to the upload row format and back. A second user is made by the
 * host's reinstall command followed by register on the same host, and the second user's entry then
 * meets the first user's uploaded units. The row helper builds an upload as a client would, with
 * unit and debuff data as Base64 JSON, so the round trip runs without the server. Global holds the
 * entry state that the quest button and the result checks read.
 */
package com.nordemex.plex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.nordemex.plex.R;
import com.nordemex.plex.api.response.child.FightUnit;
import com.nordemex.plex.constant.Constant;
import com.nordemex.plex.dao.entity.TPartyDao;
import com.nordemex.plex.dao.entity.TUnitDao;
import com.nordemex.plex.dao.entity.TUnitSkillDao;
import com.nordemex.plex.dao.entity.TUserDao;
import com.nordemex.plex.dto.KeepSkillEffectDto;
import com.nordemex.plex.dto.UnitDto;
import com.nordemex.plex.dto.entity.TPartyDto;
import com.nordemex.plex.dto.entity.TUnitDto;
import com.nordemex.plex.dto.entity.TUnitSkillDto;
import com.nordemex.plex.host.Host;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.PreferenceUtils;
import com.nordemex.plex.util.UnitStatusUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Fight: an entry waits for a partner (and quests are refused meanwhile); a second user's entry is
 * paired and fought against the first user's uploaded units; an empty party is refused; the unit
 * data round trip through UnitData and DebuffData.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FightActivityTest {
	Host host;

	/** 新規ユーザーでホームまで */
	public static void register(Host host, String name) {
		// The opening flag is set first, so registration starts at the nickname screen.
		PreferenceUtils.setBoolean(context(), "IS_OPENING", true);
		host.run("wait", "type edt_nickname " + name, "tap btn_register", "wait");
		// Dialogs shown on reaching home are closed, so later taps land on the home screen.
		BattleActivityTest.closeDialogs(host);
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	@Before
	public void setUp() throws Exception {
		host = new Host(false);
		register(host, "Taro");
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	@Test
	public void entryWaitsAndQuestsAreRefused() {
		host.run("tap rl_fight", "wait", "tap btn_entry", "wait");
		// The first entry gets id 1, and while waiting the status shows the entry time.
		assertEquals("1", Global.fightEntryId);
		assertTrue(host.text("txt_status").startsWith("Entered at"));
		// The uploaded fight_unit parameter is a JSON array of the three party units.
		assertEquals(3, new Gson().fromJson(host.server.lastParams("fight_entry_insert").get("fight_unit"), FightUnit[].class).length);

		host.run("tap btn_home", "tap rl_quest");
		assertTrue(host.activity() instanceof HomeActivity);
		// While an entry waits, the quest button leaves the user at home with the fight_entry_info
		// toast.
		assertEquals(context().getString(R.string.fight_entry_info), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void secondUserFightsTheFirstUsersUnits() {
		// Taro's Aldo: Lv9 with battle skill 1
		TUnitDto aldo = new TUnitDto();
		aldo.unitId = 1;
		aldo.lv = 9;
		new TUnitDao(context()).update(null, aldo);
		TUnitSkillDto skill = new TUnitSkillDto();
		skill.unitId = 1;
		skill.skillId = 1;
		skill.skillType = Constant.SKILL_TYPE_BATTLE;
		skill.skillLv = 1;
		// Aldo is raised to Lv 9 with battle skill 1, so his copy can be told apart from a default
		// unit.
		new TUnitSkillDao(context()).insert(null, skill);
		host.run("tap rl_fight", "wait", "tap btn_entry", "wait");

		host.run("reinstall");
		register(host, "Jiro");
		// Jiro's entry is paired with Taro's waiting one and a battle starts; one frame runs
		// before the battle state is read.
		host.run("tap rl_fight", "wait", "tap btn_entry", "wait", "frames 1");
		assertTrue(host.activity() instanceof BattleActivity);
		assertEquals(Constant.BATTLE_TYPE_FIGHT, Global.battleInfoDto.stageInfoDto.battleType);
		List<UnitDto> enemies = Global.battleInfoDto.enemyUnitDtoList;
		assertEquals(3, enemies.size());
		assertEquals("Aldo", enemies.get(0).name);
		assertEquals(9, enemies.get(0).lv);
		assertEquals(1, enemies.get(0).battleSkillList.get(0).battleSkillId);
		assertEquals(1, enemies.get(1).lv);
		// Jiro's entry id, 2, is carried on the allies.
		assertEquals("2", Global.battleInfoDto.allyUnitDtoList.get(0).fightEntryId);

		Global.frameRate = 0;
		for (UnitDto unitDto : Global.battleInfoDto.allyUnitDtoList) {
			unitDto.pAtk = unitDto.mAtk = 99999;
			// The frame delay is turned off and the allies are made overwhelming, so the fight
			// ends in a win.
			unitDto.hit = unitDto.avd = 999;
		}
		BattleActivityTest.fight(host);
		assertEquals("YOU WIN", host.text("txt_result"));
		assertEquals(1, new TUserDao(context()).select(null).fightCnt.intValue());
		assertNull(Global.fightEntryId);
		// A win adds one fight and clears both the entry id and the wait date.
		assertNull(Global.fightWaitDate);
		host.run("wait");
		// The server receives result 0 for this win.
		assertEquals("0", host.server.lastParams("fight_result_update").get("result"));

		host.run("tap btn_result");
		assertTrue(host.activity() instanceof FightActivity);
		assertEquals("YOU WIN", host.text("txt_status"));
		assertEquals("FIGHTS 1", host.text("txt_header_option"));
	}

	@Test
	public void emptyPartyIsRefused() {
		TPartyDao tPartyDao = new TPartyDao(context());
		for (TPartyDto dto : tPartyDao.selectAll(null)) {
			// Deleting every party row leaves the active party with no units.
			tPartyDao.delete(null, dto.partyNo, dto.unitId);
		}
		host.run("tap rl_fight", "wait", "tap btn_entry", "wait");
		assertEquals(context().getString(R.string.fight_no_party), ShadowToast.getTextOfLatestToast());
		assertNull(Global.fightEntryId);
		// Null means no entry request ever reached the server.
		assertNull(host.server.lastParams("fight_entry_insert"));
	}

	/** 送信形式の行 (Base64 JSON) */
	static FightUnit row(int userId, UnitDto unitDto) {
		Gson gson = new Gson();
		FightUnit fightUnit = new FightUnit();
		fightUnit.user_id = Integer.toString(userId);
		fightUnit.unit_id = Integer.toString(unitDto.mUnitDto.unitId);
		// The fixed entry id 7 comes back below as the ally's fightEntryId.
		fightUnit.fight_entry_id = "7";
		// Each part is JSON encoded as Base64, the format the server rows carry.
		fightUnit.unit_data = new String(Base64.encodeBase64(gson.toJson(UnitStatusUtil.convertFightUnitData(unitDto)).getBytes()));
		fightUnit.debuff_data = new String(Base64.encodeBase64(gson.toJson(UnitStatusUtil.convertFightDebuffData(unitDto)).getBytes()));
		return fightUnit;
	}

	static KeepSkillEffectDto keep(int skillId) {
		// Only skillId is set; it is the field the debuff conversion filters on.
		KeepSkillEffectDto dto = new KeepSkillEffectDto();
		dto.skillId = skillId;
		return dto;
	}

	@Test
	public void unitDataRoundTrip() {
		UnitDto aldo = UnitStatusUtil.getAllyUnitList(context(), 1, null, true, 0, 0).get(0);
		aldo.battleSkillList.add(Global.mBattleSkillDtoMap.get(2));
		aldo.hp = 0;
		// Battle skill 2, 0 HP and posX 8 are set so each of them can be seen after the round
		// trip.
		aldo.posX = 8;
		// only the lasting effects above 10000 travel; none of them gives no DebuffData
		aldo.keepSupportSkillEffectList = new ArrayList<KeepSkillEffectDto>(Arrays.asList(keep(5)));
		assertNull(UnitStatusUtil.convertFightDebuffData(aldo));
		aldo.keepSupportSkillEffectList.add(keep(10010));
		assertEquals(1, UnitStatusUtil.convertFightDebuffData(aldo).keepSupportSkillEffectList.size());

		// another user's row: an enemy with the uploaded level, stats and skills
		UnitDto enemy = UnitStatusUtil.getEnemyFightUnitData(context(), Arrays.asList(row(Global.tUserDto.userId + 1, aldo))).get(0);
		// 0 HP travels across as a dead unit.
		assertTrue(enemy.enemyFlg && enemy.deadFlg);
		assertEquals(aldo.lv, enemy.lv);
		assertEquals(aldo.pAtk, enemy.pAtk);
		assertEquals(aldo.hpMax, enemy.hpMax);
		assertEquals(8, enemy.posX);
		assertEquals(7, enemy.unitNumber);
		assertEquals(2, enemy.battleSkillList.get(0).battleSkillId);
		assertEquals(1, enemy.skillDtoList.size());

		// the user's own row: its state on the ally, the lasting effect merged into the ally's own
		List<UnitDto> allies = UnitStatusUtil.getAllyUnitList(context(), 1, null, true, 0, 0);
		allies.get(0).keepSupportSkillEffectList = new ArrayList<KeepSkillEffectDto>(Arrays.asList(keep(5)));
		// The row carries the user's own id, so it updates the matching ally instead: dead,
		// tmpPosX 8 and entry id 7.
		assertTrue(UnitStatusUtil.setAllyFightUnitData(allies, Arrays.asList(row(Global.tUserDto.userId, aldo))));
		assertTrue(allies.get(0).deadFlg);
		assertEquals(8, allies.get(0).tmpPosX);
		assertEquals("7", allies.get(0).fightEntryId);
		// Skill 5, already on the ally, plus 10010 from the row gives 2.
		assertEquals(2, allies.get(0).keepSupportSkillEffectList.size());
		// and in force: Weaken lowers P.ATK, Magic Up raises M.ATK
		assertEquals(-50, allies.get(0).pAtkUp);
		assertEquals(50, allies.get(0).mAtkUp);
		// An ally with no matching row keeps its own state and stays alive.
		assertTrue(!allies.get(1).deadFlg);
	}
}
