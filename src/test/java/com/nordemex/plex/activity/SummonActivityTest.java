/*
 * Tests the summon screen and holds the helpers that the other activity tests import. home()
 * registers a fresh user and ends on Home, context() returns the Robolectric application, and
 * user() writes chosen T_USER fields for that user. owned() counts stored units plus their limit
 * breaks. Each test seeds gems or tickets with user(), taps a summon button, then checks the
 * header, the T_USER row and owned().
 */
package com.nordemex.plex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.nordemex.plex.dao.entity.MUnitDao;
import com.nordemex.plex.dao.entity.TUnitDao;
import com.nordemex.plex.dao.entity.TUserDao;
import com.nordemex.plex.dto.entity.TUnitDto;
import com.nordemex.plex.dto.entity.TUserDto;
import com.nordemex.plex.host.Host;
import com.nordemex.plex.util.CacheUtil;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Summon: for gems, for a ticket, refused without them; the featured units from the server; what a
 * summon stores (a new unit, or one more limit break) and the rare ticket's ranks.
 */
@RunWith(RobolectricTestRunner.class)
public class SummonActivityTest {
	private Host host;

	/** 新規ユーザーでホームまで (オープニングは見た扱い、ログインボーナスを閉じる) */
	static Host home() throws Exception {
		Host host = new Host(false);
		PreferenceUtils.setBoolean(context(), "IS_OPENING", true);
		// The final tap closes the login bonus dialog shown after registration, leaving Home ready
		// for the next tap.
		host.run("wait", "type edt_nickname Taro", "tap btn_register", "wait", "tap btn_close");
		return host;
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** ユーザーの値を設定 (userId以外のnullでない項目) */
	static void user(TUserDto dto) {
		// Only the id is taken from the cached user, so the registered user's row is updated. As
		// TUserDaoTest shows, update writes only non-null fields, so the others keep their values.
		dto.userId = Global.tUserDto.userId;
		new TUserDao(context()).update(null, dto);
		// After the direct write, CacheUtil.setUser sets the cached user again from the context.
		CacheUtil.setUser(context());
	}

	/** 所持ユニット数と限界突破数の合計 */
	private static int owned() {
		int n = 0;
		for (TUnitDto t : new TUnitDao(context()).selectAll(null)) {
			// A unit counts 1 plus its limit breaks, so each summon adds exactly one whether it
			// stores a new unit or breaks an owned one's limit. A new user counts 3.
			n += 1 + t.limitCnt;
		}
		return n;
	}

	@Before
	public void setUp() throws Exception {
		host = home();
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	@Test
	public void summonWithGems() {
		TUserDto dto = new TUserDto();
		dto.gem = 35;
		user(dto);
		host.run("tap rl_summon", "wait");
		assertTrue(host.run("show").contains("lst_main (5 rows)"));
		assertEquals("35 Gem", host.text("txt_header_option"));

		host.run("tap btn_summon_gem");
		// A gem summon costs 30: 35 becomes 5, while 29 is refused in the next-but-one test.
		assertEquals("5 Gem", host.text("txt_header_option"));
		assertEquals(5, new TUserDao(context()).select(null).gem.intValue());
		assertTrue(host.text("txt_result").startsWith("You got "));
		assertEquals(4, owned());
	}

	@Test
	public void summonWithTicket() {
		TUserDto dto = new TUserDto();
		dto.itemSummon = 1;
		user(dto);
		host.run("tap rl_summon", "wait", "tap btn_summon_ticket");
		// The only ticket is used up, and one unit is added (3 to 4).
		assertEquals("Summon Ticket x0\nRare Summon Ticket x0", host.text("txt_item"));
		assertEquals(4, owned());
	}

	@Test
	public void refusedWithoutGemsOrTicket() {
		TUserDto dto = new TUserDto();
		dto.gem = 29;
		user(dto);
		host.run("tap rl_summon", "wait");
		assertTrue(host.run("tap btn_summon_gem").contains("toast: Not enough gems."));
		assertTrue(host.run("tap btn_summon_ticket").contains("toast: You have no ticket."));
		assertTrue(host.run("tap btn_summon_rare").contains("toast: You have no ticket."));
		assertEquals(29, new TUserDao(context()).select(null).gem.intValue());
		assertEquals("", host.text("txt_result"));
		assertEquals(3, owned());
	}

	@Test
	public void eachSummonStoresOneUnitAndRareTicketsDrawRankThreeAndAbove() {
		TUserDto dto = new TUserDto();
		dto.itemSummonRare = 12;
		user(dto);
		host.run("tap rl_summon", "wait");
		for (int i = 0; i < 12; i++) {
			host.run("tap btn_summon_rare");
		}
		// a new unit is stored, an owned one is limit-broken: 12 summons, 12 more
		assertEquals(15, owned());
		for (TUnitDto t : new TUnitDao(context()).selectAll(null)) {
			// Any unit beyond the starters 1 to 3 must have master rank 3 or above.
			assertTrue(t.unitId <= 3 || new MUnitDao(context()).select(null, t.unitId).rank >= 3);
		}
		assertEquals(0, Global.tUserDto.itemSummonRare.intValue());
	}
}
