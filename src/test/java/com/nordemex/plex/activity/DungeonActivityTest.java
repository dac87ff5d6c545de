/*
 * Checks the dungeon screen by writing its state straight into the database and preferences,
 * opening the screen from home, then reading views, DAO rows and the Global user. The static
 * helpers build that state without the UI and take the host as an argument, so the menu tests
 * import and reuse them. setUp gives each test a newly registered user, and tearDown stops the
 * host's server. State has to be seeded before open, because the screen reads it, and sends any
 * stored result, when it opens.
 */
package com.nordemex.plex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nordemex.plex.R;
import com.nordemex.plex.constant.Constant;
import com.nordemex.plex.dao.entity.TDungeonDao;
import com.nordemex.plex.dao.entity.TDungeonStatusDao;
import com.nordemex.plex.dao.entity.TDungeonUnitDao;
import com.nordemex.plex.dao.entity.TPartyDao;
import com.nordemex.plex.dao.entity.TUnitDao;
import com.nordemex.plex.dao.entity.TUserDao;
import com.nordemex.plex.dto.StageInfoDto;
import com.nordemex.plex.dto.entity.TDungeonDto;
import com.nordemex.plex.dto.entity.TDungeonUnitDto;
import com.nordemex.plex.dto.entity.TPartyDto;
import com.nordemex.plex.dto.entity.TUnitDto;
import com.nordemex.plex.dto.entity.TUserDto;
import com.nordemex.plex.host.Host;
import com.nordemex.plex.util.CacheUtil;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.PreferenceUtils;

import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The dungeon screen: the party pages and the active party, the dungeon units past wave 1, the
 * daily tries (three challenges use one), restart, continue for 5 gems, two more tries for 10
 * gems, the stored result sent once, and the start (the party copied at its start levels).
 */
@RunWith(RobolectricTestRunner.class)
public class DungeonActivityTest {
	/**
	 * Set anew in setUp for each test; the static helpers never read it.
	 */
	Host host;

	/** 新規ユーザーでホームまで (オープニングは見た扱い、ダイアログは閉じる) */
	static Host home() throws Exception {
		Host host = new Host(false);
		PreferenceUtils.setBoolean(context(), "IS_OPENING", true);
		// Registers the nickname; the trailing wait lets the registration finish before the host
		// is handed back.
		host.run("wait", "type edt_nickname Taro", "tap btn_register", "wait");
		return host;
	}

	/** ホームからダンジョンを開く (チュートリアルは閉じる) */
	static void open(Host host, String button) {
		// Presses back until no dialog is left, however many are open, so that the button tapped
		// next is reachable.
		while (host.dialog() != null) {
			host.run("back");
		}
		host.run("tap " + button, "wait");
		// Closes the dialog only when one is present, so an open with no dialog does not tap a
		// missing button.
		if (host.dialog() != null) {
			host.run("tap btn_close");
		}
	}

	/**
	 * The Robolectric application is the context for every DAO and preference call in these tests.
	 */
	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** T_DUNGEONの値 */
	static void dungeon(int wave, int status, int bestWave) {
		TDungeonDto dto = new TDungeonDto();
		dto.dungeonId = 1;
		dto.wave = wave;
		dto.status = status;
		dto.bestWave = bestWave;
		// The tests use the status this way: 1 is a run in progress, and 2 is a stopped run that
		// shows the restart button and asks for gems to continue.
		new TDungeonDao(context()).update(null, dto);
	}

	/** ダンジョンユニット (HP と最大HP、他の能力は0) */
	static void dungeonUnit(int unitId, int lv, int hp, int maxHp, int sort, int assistFlg) {
		TDungeonUnitDto dto = new TDungeonUnitDto();
		dto.unitId = unitId;
		dto.lv = lv;
		dto.hp = hp;
		dto.maxHp = maxHp;
		// The other stats are zeroed, so the HP text depends only on hp, maxHp and any bought
		// status.
		dto.ap = dto.maxAp = dto.pAtk = dto.mAtk = dto.pDef = dto.mDef = dto.hit = dto.avd = dto.crt = 0;
		dto.sort = sort;
		// sort is the party slot, and assistFlg 1 makes the unit the assist of the slot with the
		// same sort. Unit 2 with sort 1 shows as "Bria Lv 4" under Aldo in the wave test.
		dto.assistFlg = assistFlg;
		new TDungeonUnitDao(context()).insert(null, dto);
	}

	/** ユーザーのジェムとコイン */
	static void wallet(int gem, int coin) {
		TUserDto dto = new TUserDto();
		dto.userId = Global.tUserDto.userId;
		dto.gem = gem;
		dto.coin = coin;
		new TUserDao(context()).update(null, dto);
		// The cached user is reloaded after the database write, so the cache and the table hold
		// the same gems and coin when the screen checks them.
		CacheUtil.setUser(context());
	}

	@Before
	public void setUp() throws Exception {
		host = home();
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	private boolean dotOn(String id) {
		// A dot counts as on when its background shares the on drawable's constant state.
		// Comparing the drawables directly would not work, because getDrawable hands back a new
		// instance on each call.
		return host.find(id).getBackground().getConstantState() == context().getDrawable(R.drawable.back_unit_edit_pager_on).getConstantState();
	}

	@Test
	public void partyPagesAndTheActiveParty() {
		TPartyDto party = new TPartyDto();
		party.partyNo = 3;
		party.unitId = 3;
		party.sort = 1;
		party.assistFlg = 0;
		// Party 3 gets one unit, Cyril, so page 2 has content while party 2 stays empty.
		new TPartyDao(context()).insert(null, party);

		open(host, "rl_trial");
		assertEquals("BEST WAVE 0", host.text("txt_header_option"));
		assertEquals("WAVE  1", host.text("txt_name"));
		// Tries left are 2 minus DAILY_DUNGEON_COUNT: 0 used leaves 2 on a new user, 1 used leaves
		// 1, and 2 used leave 0.
		assertEquals("Challenges left today: 2", host.text("txt_count"));
		// At wave 1 there is one page per party, five in all. Past wave 1 the pager shrinks to a
		// single page holding the run's dungeon units.
		assertEquals(5, ((ViewPager) host.find("vp_main")).getAdapter().getCount());
		String page = host.run("show");
		assertTrue(page, page.contains("vp_main (page 0)\n  text txt_name: Aldo\n  text txt_rank: C\n  text txt_lv: Lv 1\n  text txt_hp: HP 1000\n"));
		// Dot 1 is on for page 0, and only that dot.
		assertTrue(dotOn("vw_pager_1") && !dotOn("vw_pager_2"));

		// party 2 is empty: the page and the dot move, the active party stays
		host.run("page vp_main 1");
		assertTrue(dotOn("vw_pager_2") && !dotOn("vw_pager_1"));
		assertEquals(1, Global.tUserDto.actPartyNo.intValue());
		host.run("page vp_main 2");
		assertTrue(host.run("show").contains("vp_main (page 2)\n  text txt_name: Cyril\n"));
		// Paging to a party that has units makes it the active party, both in the cached user and
		// in T_USER.
		assertEquals(3, Global.tUserDto.actPartyNo.intValue());
		assertEquals(3, new TUserDao(context()).select(null).actPartyNo.intValue());
	}

	@Test
	public void pastWaveOneTheDungeonUnitsWithTheBoughtStatuses() {
		// Wave 3, in progress, with best wave 2: a run that is past wave 1.
		dungeon(3, 1, 2);
		dungeonUnit(1, 5, 700, 1080, 1, 0);
		dungeonUnit(2, 4, 800, 860, 1, 1);
		// Cyril is at 0 HP but still listed as a fallen unit of the run.
		dungeonUnit(3, 3, 0, 790, 2, 0);
		// Once status 1 is owned, Aldo's max HP of 1080 shows as 3080 and Cyril's 790 as 2790;
		// current HP stays as stored.
		new TDungeonStatusDao(context()).insert(null, 1);

		open(host, "rl_trial");
		assertEquals("BEST WAVE 2", host.text("txt_header_option"));
		assertEquals("WAVE  3", host.text("txt_name"));
		assertEquals(1, ((ViewPager) host.find("vp_main")).getAdapter().getCount());
		// With a single page there is nothing to page through, so the dots are hidden.
		assertEquals(View.INVISIBLE, host.find("vw_pager_1").getVisibility());
		String page = host.run("show");
		// status 1 is HP +2000
		assertTrue(page, page.contains("text txt_name: Aldo\n  text txt_rank: C\n  text txt_lv: Lv 5\n  text txt_hp: HP 700/3080\n  text txt_assist: Bria Lv 4\n"
				+ "  text txt_name: Cyril\n  text txt_rank: C\n  text txt_lv: Lv 3\n  text txt_hp: HP 0/2790\n"));
	}

	@Test
	public void threeChallengesUseOneDailyTry() {
		// two challenges: nothing is used yet
		dungeonUnit(1, 1, 1000, 1000, 1, 0);
		// CHALLENGE_DUNGEON_COUNT counts challenges within one daily try; below 3 no try is
		// charged yet.
		PreferenceUtils.setInt(context(), "CHALLENGE_DUNGEON_COUNT", 2);
		open(host, "rl_trial");
		assertEquals("Challenges left today: 2", host.text("txt_count"));

		// at wave 1 the third clears the dungeon units
		host.run("back");
		PreferenceUtils.setInt(context(), "CHALLENGE_DUNGEON_COUNT", 3);
		open(host, "rl_trial");
		assertEquals("Challenges left today: 1", host.text("txt_count"));
		assertEquals(0, new TDungeonUnitDao(context()).selectAll(null).size());
		// Reaching 3 charges one try, so 2 left becomes 1, and the counter goes back to 0 for the
		// next three challenges.
		assertEquals(0, PreferenceUtils.getInt(context(), "CHALLENGE_DUNGEON_COUNT"));

		// past wave 1 it stops the run
		host.run("back");
		dungeon(4, 1, 3);
		dungeonUnit(1, 2, 500, 1020, 1, 0);
		// One try is already used, so charging another leaves 0.
		PreferenceUtils.setInt(context(), "DAILY_DUNGEON_COUNT", 1);
		PreferenceUtils.setInt(context(), "CHALLENGE_DUNGEON_COUNT", 3);
		open(host, "rl_trial");
		assertEquals("Challenges left today: 0", host.text("txt_count"));
		assertEquals(2, new TDungeonDao(context()).select(null).status.intValue());
		assertEquals(View.VISIBLE, host.find("ll_restart").getVisibility());
		// Stopping sets status 2 and shows restart, and the run's single unit is kept, unlike the
		// clear at wave 1.
		assertEquals(1, new TDungeonUnitDao(context()).selectAll(null).size());
	}

	@Test
	public void restartGoesBackToWaveOne() {
		// A stopped run at wave 4 with best wave 3, so the restart button is shown.
		dungeon(4, 2, 3);
		dungeonUnit(1, 2, 500, 1020, 1, 0);
		open(host, "rl_trial");
		assertEquals(1, ((ViewPager) host.find("vp_main")).getAdapter().getCount());

		host.run("tap ll_restart");
		assertEquals("Start the dungeon again from WAVE 1?", host.text("txt_msg"));
		host.run("tap btn_positive");
		assertEquals("WAVE  1", host.text("txt_name"));
		assertEquals(5, ((ViewPager) host.find("vp_main")).getAdapter().getCount());
		assertEquals(View.INVISIBLE, host.find("ll_restart").getVisibility());
		TDungeonDto dto = new TDungeonDao(context()).select(null);
		assertEquals(1, dto.wave.intValue());
		assertEquals(1, dto.status.intValue());
		assertEquals(3, dto.bestWave.intValue());
		// Restart sets wave 1 and status 1, keeps the best wave of 3 and deletes the run's units.
		// With no units left, the five party pages come back.
		assertEquals(0, new TDungeonUnitDao(context()).selectAll(null).size());
	}

	@Test
	public void aStoppedRunContinuesForFiveGems() {
		// Wave 20 also sets the 300-turn limit checked at the end of the test.
		dungeon(20, 2, 19);
		dungeonUnit(1, 5, 700, 1080, 1, 0);
		// 4 gems is one short of the price of 5, so the first try is refused and the status stays
		// 2.
		wallet(4, 0);
		open(host, "rl_trial");

		host.run("tap btn_start");
		assertEquals("Continue from WAVE 20 for 5 gems?", host.text("txt_msg"));
		assertTrue(host.run("tap btn_positive").contains("toast: Not enough gems."));
		assertEquals(2, new TDungeonDao(context()).select(null).status.intValue());

		host.run("back");
		wallet(5, 0);
		// With exactly 5 gems, continuing spends all of them and sets the status back to 1.
		host.run("tap btn_start", "tap btn_positive");
		assertEquals(0, new TUserDao(context()).select(null).gem.intValue());
		assertEquals(1, new TDungeonDao(context()).select(null).status.intValue());
		// the run's units go on as they are; from wave 20 the turn limit is 300
		assertEquals(700, new TDungeonUnitDao(context()).selectAll(null).get(0).hp.intValue());
		// The stage info is read from the intent of the activity now showing.
		StageInfoDto stage = (StageInfoDto) host.activity().getIntent().getSerializableExtra("ARG_STAGE_INFO_DTO");
		assertEquals(300, stage.mStageDto.turnCnt);
	}

	@Test
	public void noTriesLeftTwoMoreForTenGems() {
		// Both tries are used, and 9 gems is one short of the price of 10.
		PreferenceUtils.setInt(context(), "DAILY_DUNGEON_COUNT", 2);
		wallet(9, 0);
		open(host, "rl_trial");
		assertEquals("Challenges left today: 0", host.text("txt_count"));

		host.run("tap btn_start");
		assertEquals("No challenges left today. Get 2 more for 10 gems?", host.text("txt_msg"));
		assertTrue(host.run("tap btn_positive").contains("toast: Not enough gems."));

		host.run("back");
		wallet(10, 0);
		host.run("tap btn_start", "tap btn_positive");
		assertEquals("Challenges left today: 2", host.text("txt_count"));
		assertEquals(0, new TUserDao(context()).select(null).gem.intValue());
		// Buying takes all 10 gems and sets DAILY_DUNGEON_COUNT back to 0, so the screen reads 2
		// again. The screen stays on the dungeon instead of starting a battle.
		assertEquals(0, PreferenceUtils.getInt(context(), "DAILY_DUNGEON_COUNT"));
		assertTrue(host.activity() instanceof DungeonActivity);
	}

	@Test
	public void aStoredResultIsSentOnce() {
		TDungeonDto dto = new TDungeonDto();
		dto.dungeonId = 1;
		dto.wave = 4;
		dto.turn = 31;
		dto.maxDamage = 500;
		dto.totalDamage = 2200;
		// The stored wave is 4, and the report sends 3, one less than stored.
		new TDungeonDao(context()).update(null, dto);
		dungeonUnit(2, 3, 800, 840, 1, 0);
		// The flag marks a result waiting to be sent. Opening the screen sends it once and clears
		// the flag.
		PreferenceUtils.setBoolean(context(), "IS_DUNGEON_UPDATE", true);

		open(host, "rl_trial");
		Map<String, String> sent = host.server.lastParams("user_dungeon_update");
		// The data parameter holds Base64 of this JSON; the unitId 2 matches the only dungeon unit
		// stored.
		assertEquals("{\"token\":\"" + Global.tUserDto.token + "\",\"wave\":3,\"turn\":31,\"maxDamage\":500,\"totalDamage\":2200,\"unitId\":2}",
				new String(Base64.getDecoder().decode(sent.get("data"))));
		assertFalse(PreferenceUtils.getBoolean(context(), "IS_DUNGEON_UPDATE"));

		host.run("back");
		open(host, "rl_trial");
		// The server's last params are still the same object, so the second open sent nothing.
		assertSame(sent, host.server.lastParams("user_dungeon_update"));
	}

	@Test
	public void startCopiesTheActivePartyAtItsStartLevels() {
		// start level: lv / 5 + 1 + limit breaks x 1 (rank 1-2), x 3 (rank 3), x 5 (rank 4)
		TUnitDto unit = new TUnitDto();
		unit.unitId = 1;
		unit.lv = 42;
		// Aldo: 42 / 5 + 1 = 9, plus 2 limit breaks at x1, gives Lv 11. Starting from 1000 HP at
		// Lv 1 and adding 20 for each of 10 levels gives 1200.
		unit.limitCnt = 2;
		new TUnitDao(context()).update(null, unit);
		unit.unitId = 9;
		// The same values are saved as unit 9, which starts at 9 + 2 x 3 = Lv 15 and is then made
		// the assist of slot 1.
		new TUnitDao(context()).insertBackup(null, unit);
		TPartyDto party = new TPartyDto();
		party.partyNo = 1;
		party.unitId = 9;
		party.sort = 1;
		party.assistFlg = 1;
		new TPartyDao(context()).insert(null, party);

		open(host, "rl_trial");
		host.run("tap btn_start");
		assertTrue(host.activity() instanceof BattleActivity);
		StageInfoDto stage = (StageInfoDto) host.activity().getIntent().getSerializableExtra("ARG_STAGE_INFO_DTO");
		assertEquals(Constant.BATTLE_TYPE_DUNGEON, stage.battleType);
		assertEquals(73, stage.mStageDto.patternId);
		// Wave 1 uses pattern 73 and a 200-turn limit; from wave 20 the limit is 300.
		assertEquals(200, stage.mStageDto.turnCnt);

		List<TDungeonUnitDto> units = new TDungeonUnitDao(context()).selectAll(null);
		// Four rows: the three slot units of party 1 plus the assist, each copied at full HP.
		assertEquals(4, units.size());
		String got = "";
		for (TDungeonUnitDto u : units) {
			// Each unit is flattened to id:sort/assist, lv and hp/max, so the whole copy is
			// compared as one string. Unit 9's max HP is read back instead of being fixed in the
			// expected text.
			got += u.unitId + ":" + u.sort + "/" + u.assistFlg + " lv " + u.lv + " " + u.hp + "/" + u.maxHp + "; ";
		}
		// Aldo grows 20 HP a level
		assertEquals("1:1/0 lv 11 1200/1200; 9:1/1 lv 15 " + units.get(1).maxHp + "/" + units.get(1).maxHp + "; 2:2/0 lv 1 800/800; 3:3/0 lv 1 750/750; ", got);
	}
}
