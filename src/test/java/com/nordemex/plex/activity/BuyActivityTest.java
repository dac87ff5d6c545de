/*
 * Opens the shop from home through the host's command strings, buys the first gem package and
 * checks that the purchase is refused: a toast appears and the header and the cached user both
 * stay at zero gems.
 */
package com.nordemex.plex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nordemex.plex.host.Host;
import com.nordemex.plex.util.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The gem shop: the billing stand-in answers unpaid, so nothing is granted and the user is told.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyActivityTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = SummonActivityTest.home();
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	@Test
	public void gemPurchaseAnsweredUnpaid() {
		String screen = host.run("tap rl_buy", "show");
		// Three rows show the shop list has loaded; row 0 is the package bought below.
		assertTrue(screen.contains("lst_main (3 rows)"));
		assertTrue(host.run("tap lst_main 0").contains("toast: The purchase was not completed. No gems were added."));
		assertEquals("0 Gem", host.text("txt_header_option"));
		// Both the header text and the cached user in Global are checked, so a grant that showed
		// up in either place would fail the test.
		assertEquals(0, Global.tUserDto.gem.intValue());
	}
}
