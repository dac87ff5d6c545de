/*
 * Drives the world shop screen through the Host script runner, starting from a freshly registered
 * user that SummonActivityTest.home() leaves on Home. Each test first writes a coin amount into
 * T_USER with SummonActivityTest.user, then taps an item and checks the screen, the toast and the
 * rows read back through the DAOs.
 */
package com.nordemex.plex.activity;

import static com.nordemex.plex.activity.SummonActivityTest.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nordemex.plex.dao.entity.TUnitDao;
import com.nordemex.plex.dao.entity.TUserDao;
import com.nordemex.plex.dao.entity.TWorldShopDao;
import com.nordemex.plex.dto.entity.TUserDto;
import com.nordemex.plex.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The world shop (no launcher in this build: started by its Intent): an item bought with coin, and
 * refused for lack of coin.
 */
@RunWith(RobolectricTestRunner.class)
public class SecretActivityTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		// Every test gets a new registered user, and tearDown stops that host's server.
		host = SummonActivityTest.home();
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	@Test
	public void itemBoughtWithCoin() {
		TUserDto dto = new TUserDto();
		dto.coin = 3500;
		SummonActivityTest.user(dto);
		// Row 1 is the item bought: 3500 coin before and 500 after means it cost 3000.
		host.run("start SecretActivity", "show", "tap lst_main 1");
		assertTrue(host.run("show").contains("Buy Fenn?"));
		assertTrue(host.run("tap btn_positive").contains("toast: You got Fenn."));
		assertEquals("500 G", host.text("txt_header_option"));
		assertEquals(500, new TUserDao(context()).select(null).coin.intValue());
		// The purchase adds one unit to T_UNIT and records world shop id 2 in T_WORLD_SHOP; the
		// last check confirms the bought item leaves the list.
		assertEquals(4, new TUnitDao(context()).getCount(null));
		assertEquals(2, new TWorldShopDao(context()).selectAll(null).get(0).worldShopId.intValue());
		assertFalse(host.run("show").contains("Fenn"));
	}

	@Test
	public void refusedForLackOfCoin() {
		TUserDto dto = new TUserDto();
		dto.coin = 4999;
		SummonActivityTest.user(dto);
		host.run("start SecretActivity");
		// Row 0 costs more than 4999 coin. The tap only toasts, opens no dialog, and leaves coin
		// and T_WORLD_SHOP unchanged.
		assertTrue(host.run("tap lst_main 0").contains("toast: Not enough coin."));
		assertEquals(null, host.dialog());
		assertEquals(4999, new TUserDao(context()).select(null).coin.intValue());
		assertEquals(0, new TWorldShopDao(context()).selectAll(null).size());
	}
}
