/*
 * Opens the achievement list from the home screen prepared by SummonActivityTest.home. It checks
 * that the list has three rows and that only the achievement stored beforehand carries the
 * ACHIEVED mark next to its bonus.
 */
package com.nordemex.plex.activity;

import static com.nordemex.plex.activity.SummonActivityTest.context;
import static org.junit.Assert.assertTrue;

import com.nordemex.plex.dao.entity.TAchieveDao;
import com.nordemex.plex.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Achievements: every one with its bonus, the achieved ones marked.
 */
@RunWith(RobolectricTestRunner.class)
public class AchieveActivityTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = SummonActivityTest.home();
	}

	@After
	public void tearDown() {
		// Stops the server the host started, after every test.
		host.server.stop();
	}

	@Test
	public void achievementsListedAchievedMarked() {
		// Stores achievement 2 before the screen opens. Row [1], "Collector", then shows ACHIEVED,
		// while row [0] does not.
		new TAchieveDao(context()).insert(null, 2);
		String screen = host.run("tap ll_achieve", "show");
		assertTrue(screen.contains("lst_main (3 rows)"));
		assertTrue(screen.contains("[0] First Victory | Clear a stage. | HP +10\n"));
		assertTrue(screen.contains("[1] Collector  ACHIEVED | Own ten units. | P.ATK +5  M.ATK +5\n"));
	}
}
