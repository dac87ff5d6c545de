/*
 * Plays quests from Home's quest button: the stage list and which stages are open, and a stage
 * fought to a win or a loss, with what each stores in the database. setUp registers a new game
 * with the opening already seen and closes Home's dialogs; start opens a stage row; fight advances
 * frames until the stage ends, acting for the allies; clear marks a stage cleared by inserting a
 * T_STAGE row. Tests alter Global.battleInfoDto's units to force an outcome before fighting, and
 * tearDown stops the fake server after each test.
 */
package com.nordemex.plex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ListView;

import com.nordemex.plex.constant.Constant;
import com.nordemex.plex.dao.entity.TStageDao;
import com.nordemex.plex.dao.entity.TUnitDao;
import com.nordemex.plex.dao.entity.TUserDao;
import com.nordemex.plex.dialog.TutorialDialog;
import com.nordemex.plex.dto.UnitDto;
import com.nordemex.plex.dto.entity.TStageDto;
import com.nordemex.plex.dto.entity.TUnitDto;
import com.nordemex.plex.dto.entity.TUserDto;
import com.nordemex.plex.host.Host;
import com.nordemex.plex.listener.CommonListener;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.PreferenceUtils;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Quests from Home's quest button: the stage list, a stage played to a win or a loss in
 * BattleActivity and what each stores, and the locked stages.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuestActivityTest {
	/**
	 * Created fresh for each test in setUp.
	 */
	Host host;
	Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		host = new Host(false);
		PreferenceUtils.setBoolean(context, "IS_OPENING", true);
		host.run("wait", "type edt_nickname Taro", "tap btn_register", "wait");
		// Closes whatever dialogs Home shows after registering, before any quest is opened.
		BattleActivityTest.closeDialogs(host);
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	/** クエスト画面を開き、行Nのステージを始める (1フレーム描画済み) */
	void start(int row) {
		// One frame is drawn so the battle state exists before the tests change it.
		host.run("tap rl_quest", "tap lst_main " + row, "frames 1");
		// no frame pacing in tests
		Global.frameRate = 0;
	}

	/** 行Nの文字列 */
	String row(int n) {
		// A row's text holds the stage name, its reward and OPEN, LOCKED or CLEAR.
		return ((ListView) host.find("lst_main")).getItemAtPosition(n).toString();
	}

	/** 決着まで (BattleActivityTest.fight), closing the tutorial that stage 1 shows over the first battle start dialog */
	void fight() {
		// At most 500 rounds of 20 frames, so a battle that never ends stops the loop.
		for (int i = 0; i < 500 && Global.battleInfoDto.stageStartFlg; i++) {
			UnitDto active = Global.battleInfoDto.activeUnitDto;
			// On an ally's turn in the map part, the ally attacks; if no attack is made, the turn
			// is ended.
			if (active != null && !active.enemyFlg && Global.battleInfoDto.battlePart == Constant.BATTLE_MAP_PART && !BattleActivityTest.attack(host, active)) {
				host.run("tap btn_turn_end");
			}
			// Stage 1's tutorial is closed with assist turned off.
			if (host.dialog() instanceof TutorialDialog) {
				host.run("tap btn_close", "tap ll_assist_off");
			}
			host.run("frames 20");
		}
	}

	void clear(int stageId) {
		// Only the stage id is set; the row alone marks the stage cleared.
		TStageDto dto = new TStageDto();
		dto.stageId = stageId;
		new TStageDao(context).insertBackup(null, dto);
	}

	@Test
	public void listOpensStageOneOnly() {
		host.run("tap rl_quest");
		assertTrue(host.activity() instanceof QuestActivity);
		// For a new user only stage 1 is open.
		assertEquals("1. Meadow 500 G\nOPEN", row(0));
		assertEquals("2. Forest Edge 700 G\nLOCKED", row(1));
		assertEquals("3. Old Bridge 900 G\nLOCKED", row(2));
		assertEquals("4. BOSS Goblin King 2000 G\nLOCKED", row(3));
	}

	@Test
	public void lockedStageCannotBeStarted() {
		host.run("tap rl_quest");
		// A locked stage gives a toast instead of a battle.
		assertTrue(host.run("tap lst_main 1").contains("toast: Clear the stages before it first."));
		// The locked boss row also keeps the quest screen.
		host.run("tap lst_main 3");
		assertTrue(host.activity() instanceof QuestActivity);
	}

	@Test
	public void winOpensTheNextStageAndPays() {
		// The lifetime coin total before the fight, to measure the reward.
		int totalCoin = new TUserDao(context).select(null).totalCoin;
		start(0);
		assertTrue(host.activity() instanceof BattleActivity);
		fight();
		assertEquals("STAGE CLEAR +500 G", host.text("txt_result"));
		// a kill at Lv1 is worth a level
		int lv = 0;
		for (TUnitDto unit : new TUnitDao(context).selectAll(null)) {
			lv = Math.max(lv, unit.lv);
		}
		// Some unit must have risen above level 1.
		assertTrue(lv > 1);

		host.run("tap btn_result");
		assertTrue(host.activity() instanceof QuestActivity);
		assertEquals("1,500 G", host.text("txt_coin"));
		assertEquals("1. Meadow 500 G\nCLEAR", row(0));
		assertEquals("2. Forest Edge 700 G\nOPEN", row(1));
		TUserDto user = new TUserDao(context).select(null);
		assertEquals(1500, user.coin.intValue());
		assertEquals(totalCoin + 500, user.totalCoin.intValue());
		// The win records 2 in enemyCnt.
		assertEquals(2, user.enemyCnt.intValue());

		// Home's next sync (past 5 minutes) sends the stage reached
		PreferenceUtils.setLong(context, "SYSTEM_DATE", System.currentTimeMillis() - 6 * 60 * 1000);
		host.run("back", "wait");
		// The sync reports 1 as the stage reached.
		assertEquals("1", host.server.lastParams("user_update").get("stage_id"));
	}

	@Test
	public void lossStoresNothingButExp() {
		start(0);
		// HP 1 and no evasion make the allies fall quickly, and no hit means no kills; EXP 30 is a
		// baseline to check EXP is kept.
		for (UnitDto unitDto : Global.battleInfoDto.allyUnitDtoList) {
			unitDto.hp = 1;
			unitDto.avd = 0;
			unitDto.hit = 0;
			unitDto.tUnitDto.exp = 30;
		}
		fight();
		assertEquals("GAME OVER", host.text("txt_result"));
		host.run("tap btn_result");
		assertTrue(host.activity() instanceof QuestActivity);
		assertEquals("1. Meadow 500 G\nOPEN", row(0));
		assertEquals("1,000 G", host.text("txt_coin"));
		// A loss writes no T_STAGE row.
		assertEquals(0, new TStageDao(context).selectAll(null).size());
		TUserDto user = new TUserDao(context).select(null);
		assertEquals(1000, user.coin.intValue());
		assertEquals(0, user.enemyCnt.intValue());
		for (TUnitDto unit : new TUnitDao(context).selectAll(null)) {
			assertTrue(unit.exp >= 30);
		}
	}

	/** 開放: the cleared stages and the first uncleared one, the boss after every normal stage */
	@Test
	public void clearedStagesAndTheNextAreOpen() {
		// Stages 1 and 2 cleared open stage 3, while the boss stays locked until stage 3 is
		// cleared too.
		clear(1);
		clear(2);
		host.run("tap rl_quest");
		assertEquals("1. Meadow 500 G\nCLEAR", row(0));
		assertEquals("3. Old Bridge 900 G\nOPEN", row(2));
		assertEquals("4. BOSS Goblin King 2000 G\nLOCKED", row(3));
		host.run("back");
		clear(3);
		host.run("tap rl_quest");
		assertEquals("4. BOSS Goblin King 2000 G\nOPEN", row(3));
	}

	/** 勝利の保存: a cleared stage played again pays again and is stored once; EXP makes levels up to the maximum */
	@Test
	public void winStoresLevelsAndPaysAgain() {
		clear(1);
		start(0);
		UnitDto ally = Global.battleInfoDto.allyUnitDtoList.get(0);
		UnitDto enemy = Global.battleInfoDto.enemyUnitDtoList.get(0);
		// A callback that does nothing, so the EXP listener can be called directly.
		CommonListener next = new CommonListener() {
			@Override
			public void callback(Object... obj) {
			}
		};
		// a defeat at Lv1 gives 100: one level, and the stats grow with it
		enemy.deadFlg = true;
		int hpMax = ally.hpMax;
		int tHp = ally.tUnitDto.hp;
		// From 40 EXP, the 100 gained yields exactly one level and leaves 40 again.
		ally.tUnitDto.exp = 40;
		Global.unitExpDialogListener.callback(ally, enemy, next);
		assertEquals(2, ally.lv);
		assertEquals(40, ally.tUnitDto.exp.intValue());
		// The stored HP grows by the same amount as the battle's maximum HP.
		assertEquals(ally.hpMax - hpMax, ally.tUnitDto.hp - tHp);
		assertTrue(ally.hpMax > hpMax);
		// at the maximum level the EXP is kept and no level is added (101 from a Lv99 defeat)
		UnitDto other = Global.battleInfoDto.allyUnitDtoList.get(1);
		other.lv = other.tUnitDto.lv = other.getMaxLv();
		enemy.lv = 99;
		Global.unitExpDialogListener.callback(other, enemy, next);
		assertEquals(50, other.tUnitDto.lv.intValue());
		assertEquals(101, other.tUnitDto.exp.intValue());
		// The enemy is revived so the battle continues.
		enemy.deadFlg = false;

		// Huge attack and hit make the win certain.
		for (UnitDto unitDto : Global.battleInfoDto.allyUnitDtoList) {
			unitDto.pAtk = unitDto.mAtk = 99999;
			unitDto.hit = 999;
		}
		fight();
		host.run("tap btn_result");
		// A replayed stage pays its 500 coins again.
		assertEquals("1,500 G", host.text("txt_coin"));
		List<TStageDto> stages = new TStageDao(context).selectAll(null);
		// The cleared stage is still stored as a single row.
		assertEquals(1, stages.size());
		for (TUnitDto unit : new TUnitDao(context).selectAll(null)) {
			if (unit.unitId.intValue() == ally.tUnitDto.unitId.intValue()) {
				assertTrue(unit.lv >= 2);
				assertEquals(ally.tUnitDto.hp, unit.hp);
			}
			if (unit.unitId.intValue() == other.tUnitDto.unitId.intValue()) {
				assertEquals(50, unit.lv.intValue());
			}
		}
	}
}
