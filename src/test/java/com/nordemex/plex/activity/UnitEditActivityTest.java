package com.nordemex.plex.activity;

import static com.nordemex.plex.activity.SummonActivityTest.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.GridView;
import android.widget.TextView;

import com.nordemex.plex.R;
import com.nordemex.plex.dao.entity.TPartyDao;
import com.nordemex.plex.dao.entity.TUserDao;
import com.nordemex.plex.dto.entity.TPartyDto;
import com.nordemex.plex.host.Host;

import org.apache.commons.codec.binary.Base64;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Party editor: a unit into a slot as main or assist and out again, one slot per unit in a party,
 * and the shown party with units as the active one (dungeon pager, Home's share).
 */
@RunWith(RobolectricTestRunner.class)
public class UnitEditActivityTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = SummonActivityTest.home();
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	/** パーティの行 "unitId:sort:assistFlg" */
	private static String party(int partyNo) {
		StringBuilder sb = new StringBuilder();
		for (TPartyDto dto : new TPartyDao(context()).selectAll(null)) {
			if (dto.partyNo == partyNo) {
				sb.append(dto.unitId).append(':').append(dto.sort).append(':').append(dto.assistFlg).append(' ');
			}
		}
		return sb.toString().trim();
	}

	private static int actPartyNo() {
		return new TUserDao(context()).select(null).actPartyNo;
	}

	private int nameColor(int position) {
		return ((TextView) ((GridView) host.find("gv_unit")).getChildAt(position).findViewById(R.id.txt_name)).getCurrentTextColor();
	}

	@Test
	public void unitIntoPartyTwoSlotOneAsMainAndAssistThenOutAndTheDungeonShowsIt() {
		// Cyril as main, Aldo as its assist (second tap on the slot)
		host.run("tap rl_edit", "page vp_main 1", "tap btn_slot_1", "tap gv_unit 2", "tap btn_slot_1", "tap gv_unit 0");
		assertEquals("Cyril\nAldo", host.text("btn_slot_1"));
		assertEquals("3:1:0 1:1:1", party(2));
		assertEquals(context().getResources().getColor(R.color.strong), nameColor(0));
		assertEquals(Color.WHITE, nameColor(1));

		// tapped again, a member of the slot leaves it
		host.run("tap gv_unit 0");
		assertEquals("Cyril\n-", host.text("btn_slot_1"));
		assertEquals("3:1:0", party(2));

		host.run("tap gv_unit 0", "back", "tap rl_trial", "tap btn_close");
		String dungeon = host.run("show");
		assertTrue(dungeon.contains("screen: DungeonActivity\n") && dungeon.contains("vp_main (page 1)"));
		assertTrue(dungeon.contains("txt_name: Cyril\n") && dungeon.contains("txt_assist: Aldo Lv 1\n"));
	}

	@Test
	public void activePartyFollowsThePageShownAndHomeShareUsesIt() throws Exception {
		host.run("tap rl_edit", "page vp_main 1", "tap btn_slot_2", "tap gv_unit 2");
		assertEquals(2, actPartyNo());
		// a party without units does not become active
		host.run("page vp_main 2");
		assertEquals(2, actPartyNo());
		host.run("page vp_main 0");
		assertEquals(1, actPartyNo());
		host.run("page vp_main 1", "back", "tap rl_twitter", "wait");
		assertEquals(2, actPartyNo());

		String data = new String(Base64.decodeBase64(host.server.lastParams("user_share_insert").get("data").getBytes()), "UTF-8");
		assertTrue(data, data.contains("\"mainUnitId1\":0") && data.contains("\"mainUnitId2\":3"));
	}

	@Test
	public void aUnitStandsInOneSlotOfAPartyAndAnAssistNeedsAMain() {
		// party 1: Aldo, Bria, Cyril in slots 1-3
		assertTrue(host.run("tap rl_edit", "tap gv_unit 0").contains("toast: Choose a slot first.\n"));
		host.run("tap btn_slot_4", "tap btn_slot_4");
		assertEquals("PARTY 1 SLOT 4 MAIN", host.text("txt_header_option"));

		// Bria to slot 1's assist leaves slot 2
		host.run("tap btn_slot_1", "tap btn_slot_1", "tap gv_unit 1");
		assertEquals("1:1:0 2:1:1 3:3:0", party(1));
		assertEquals("-\n-", host.text("btn_slot_2"));

		// Aldo to slot 3 replaces Cyril; Bria takes Aldo's place in slot 1
		host.run("tap btn_slot_3", "tap gv_unit 0");
		assertEquals("2:1:0 1:3:0", party(1));
		assertEquals("Bria\n-", host.text("btn_slot_1"));
		assertEquals("Aldo\n-", host.text("btn_slot_3"));
	}
}
