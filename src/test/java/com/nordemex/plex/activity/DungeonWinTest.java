package com.nordemex.plex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nordemex.plex.dto.UnitDto;
import com.nordemex.plex.host.Host;
import com.nordemex.plex.util.CommonUtil;
import com.nordemex.plex.util.Global;

import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The player's own way to a dungeon win from a new game: coin from a server mail buys the four
 * statuses, and the Lv1 party clears wave 1 (Lv10 enemies).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DungeonWinTest {
	Host host;

	@After
	public void tearDown() {
		CommonUtil.random = new Random();
		host.server.stop();
	}

	@Test
	public void boughtStatusesWinWaveOne() throws Exception {
		host = new Host(false);
		host.run("wait", "type edt_nickname Taro", "tap btn_register", "wait", "mail coin 16000", "tap root", "wait");
		BattleActivityTest.closeDialogs(host);
		host.run("tap rl_mail", "tap lst_main 0", "tap btn_close", "tap rl_trial", "wait");
		BattleActivityTest.closeDialogs(host);
		host.run("tap ll_status");
		for (int i = 0; i < 4; i++) {
			host.run("tap lst_main " + i, "tap ll_coin", "tap btn_positive");
		}
		assertEquals("0 G", host.text("txt_coin"));

		// the enemies and every roll of the battle from a fixed seed
		CommonUtil.random = new Random(1);
		host.run("back", "tap btn_start", "wait", "frames 1");
		Global.frameRate = 0;
		BattleActivityTest.place(host);
		// wave 1 starts at full HP, the bought HP +2000 included
		for (UnitDto unitDto : Global.battleInfoDto.allyUnitDtoList) {
			assertEquals(unitDto.mUnitDto.hp + 2000, unitDto.hp);
			assertEquals(unitDto.hpMax, unitDto.hp);
		}
		BattleActivityTest.fight(host);
		assertEquals("WAVE 1 CLEAR", host.text("txt_result"));

		host.run("tap btn_result");
		assertTrue(host.activity() instanceof DungeonActivity);
		assertEquals("WAVE  2", host.text("txt_name"));
	}
}
