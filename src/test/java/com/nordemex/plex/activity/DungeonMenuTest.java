/*
 * Checks the dungeon screen's ranking, reward and status lists: what each one shows and what
 * tapping its rows grants. It builds its state with the seeding helpers of the dungeon screen
 * tests. Results reach the host's server through the report that is sent when the dungeon screen
 * opens, so report stores a result, raises the send flag, then opens the screen and leaves it.
 * After the host's term command, the earlier result counts as last term, and its reward can be
 * claimed once.
 */
package com.nordemex.plex.activity;

import static com.nordemex.plex.activity.DungeonActivityTest.context;
import static com.nordemex.plex.activity.DungeonActivityTest.dungeon;
import static com.nordemex.plex.activity.DungeonActivityTest.dungeonUnit;
import static com.nordemex.plex.activity.DungeonActivityTest.open;
import static com.nordemex.plex.activity.DungeonActivityTest.wallet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.nordemex.plex.dao.entity.TDungeonDao;
import com.nordemex.plex.dao.entity.TDungeonRewardDao;
import com.nordemex.plex.dao.entity.TDungeonStatusDao;
import com.nordemex.plex.dao.entity.TDungeonUnitDao;
import com.nordemex.plex.dao.entity.TUserDao;
import com.nordemex.plex.dto.entity.TDungeonDto;
import com.nordemex.plex.dto.entity.TUserDto;
import com.nordemex.plex.host.Host;
import com.nordemex.plex.util.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The dungeon's three lists: the ranking (from what was reported) and last term's reward, the wave
 * rewards (received, ready, not reached) and the status boosts (bought for coin or gems).
 */
@RunWith(RobolectricTestRunner.class)
public class DungeonMenuTest {
	Host host;

	@Before
	public void setUp() throws Exception {
		host = DungeonActivityTest.home();
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	/** 結果を報告 (ダンジョン画面を開くと送信) */
	private void report(int wave, int turn) {
		TDungeonDto dto = new TDungeonDto();
		dto.dungeonId = 1;
		// The stored wave is one above the reported one, because the report sends the stored wave
		// less one: report(5, 40) stores 6 and sends 5.
		dto.wave = wave + 1;
		dto.turn = turn;
		new TDungeonDao(context()).update(null, dto);
		PreferenceUtils.setBoolean(context(), "IS_DUNGEON_UPDATE", true);
		open(host, "rl_trial");
		// Back returns to home, so the next step starts from there.
		host.run("back");
	}

	@Test
	public void rankingAndLastTermsRewardOncePerTerm() {
		dungeonUnit(2, 3, 800, 840, 1, 0);
		report(5, 40);
		host.run("term");
		// Wave 5 was reported in the first term and wave 2 in the new one. The ranking shows the
		// current term, so the user is rank 1 at WAVE 2.
		report(2, 12);

		open(host, "rl_trial");
		host.run("tap ll_ranking", "wait");
		String screen = host.run("show");
		assertTrue(screen, screen.contains("text txt_ranking: 1\n  text txt_wave: WAVE  2\n") && screen.contains("lst_main (2 rows)\n    [0] 1 Taro WAVE 2 TURN 12 100\n"));

		host.run("tap ll_reward");
		// The rank from the earlier term, 1, is shown with the claim button.
		assertEquals("Your rank last term | 1", host.text("txt_last_ranking").replace("\n", " | "));
		assertEquals(View.VISIBLE, host.find("ll_last_reward").getVisibility());
		assertTrue(host.run("tap ll_last_reward").contains("toast: You got 100"));
		assertEquals(100, new TUserDao(context()).select(null).gem.intValue());
		// Claiming pays 100 gems and records term 1 as rewarded, so the claim button is hidden
		// when the list opens again.
		assertEquals(1, new TDungeonDao(context()).select(null).rewardTerm.intValue());
		assertNull(host.dialog());

		host.run("tap ll_reward");
		assertEquals(View.GONE, host.find("ll_last_reward").getVisibility());
	}

	@Test
	public void rewardsByWaveReceivedReadyOrNotReached() {
		// Best wave 2 with reward 1 already stored: wave 1 is received, wave 2 is ready and wave 3
		// is not reached.
		dungeon(1, 1, 2);
		new TDungeonRewardDao(context()).insert(null, 1);
		open(host, "rl_trial");
		host.run("tap ll_reward");
		String screen = host.run("show");
		assertTrue(screen, screen.contains("lst_main (7 rows)\n    [0] 1000 G WAVE 1  Received\n    [1] 5 Ready to receive\n    [2] Dario WAVE 3  Reward\n"));

		// received and not reached: nothing happens
		host.run("tap lst_main 0", "tap lst_main 2");
		assertNull(host.dialog());

		host.run("tap lst_main 1");
		assertEquals("Receive 5 Gem?", host.text("txt_msg"));
		assertTrue(host.run("tap btn_positive").contains("toast: You got 5 Gem."));
		assertEquals(5, new TUserDao(context()).select(null).gem.intValue());
		assertTrue(host.run("show").contains("[1] 5 WAVE 2  Received\n"));
		// Receiving wave 2 adds a second reward row.
		assertEquals(2, new TDungeonRewardDao(context()).selectAll(null).size());
	}

	@Test
	public void statusesBoughtForCoinOrGem() {
		// 10 gems and 3000 coin are exactly enough for HP +2000 by coin and HIT +50 by gems, and
		// too little for P.ATK +300 either way.
		wallet(10, 3000);
		open(host, "rl_trial");
		host.run("tap ll_status");
		assertTrue(host.run("show").contains("lst_main (5 rows)\n    [0] HP +2000\n    [1] P.ATK +300\n"));

		// P.ATK +300 costs 5000 G or 15 gems
		host.run("tap lst_main 1");
		assertTrue(host.run("tap ll_coin").contains("toast: Not enough coin."));
		assertTrue(host.run("tap ll_gem").contains("toast: Not enough gems."));
		host.run("tap btn_close");

		// HP +2000 for 3000 G, HIT +50 for 10 gems
		host.run("tap lst_main 0", "tap ll_coin");
		assertEquals("Coin: 3000", host.text("txt_msg"));
		host.run("tap btn_positive", "tap lst_main 3", "tap ll_gem", "tap btn_positive");
		assertEquals("0 G", host.text("txt_coin"));
		assertEquals("0", host.text("txt_gem"));
		TUserDto user = new TUserDao(context()).select(null);
		assertEquals(0, user.coin.intValue() + user.gem.intValue());
		// Both purchases spent the whole wallet, and both rows are now marked OWNED.
		assertTrue(host.run("show").contains("[0] HP +2000 OWNED\n    [1] P.ATK +300\n    [2] P.DEF +300\n    [3] HIT +50 OWNED\n"));

		// a bought status is not sold again
		host.run("tap lst_main 0");
		assertNull(host.dialog());
		// Two statuses are owned, so T_DUNGEON_STATUS holds two rows and tapping an owned row
		// opens no dialog.
		assertEquals(2, new TDungeonStatusDao(context()).selectAll(null).size());
	}
}
