package com.nordemex.plex.activity;

import static com.nordemex.plex.activity.SummonActivityTest.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nordemex.plex.constant.Constant;
import com.nordemex.plex.dto.entity.TUserDto;
import com.nordemex.plex.host.Host;
import com.nordemex.plex.util.RewardUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Items and equipment: a plate into a slot of an equipment and the equipment to a unit, seen in the
 * unit's details; one unit holds an equipment at a time; nothing happens without a choice.
 */
@RunWith(RobolectricTestRunner.class)
public class EquipActivityTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = SummonActivityTest.home();
		// Magic Rod (Intellect +10 M.ATK) and an Accuracy Lv2 plate (+10 HIT)
		RewardUtil.reflectReward(context(), null, RewardUtil.getEquip(context(), 2));
		RewardUtil.reflectReward(context(), null, RewardUtil.getPlateLv(7, Constant.SKILL_TYPE_PASSIVE, 2));
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	@Test
	public void plateIntoSlotThenEquipmentToUnitSeenInDetails() {
		// the plate row shows its level and text
		assertTrue(host.run("tap rl_item", "tap lst_equip 0", "tap btn_slot_2", "show").contains("[0] Accuracy Lv 2 Accuracy +5 per level.\n"));
		host.run("tap lst_plate 0");
		assertEquals("Accuracy Lv2", host.text("btn_slot_2"));
		assertEquals("-", host.text("btn_slot_1"));
		assertTrue(host.run("show").contains("lst_plate (0 rows)"));

		host.run("tap lst_unit 0");
		assertTrue(host.run("show").contains("[0] Aldo  Magic Rod / -\n"));
		String detail = host.run("tap btn_home", "tap rl_unit", "tap gv_unit 0", "show");
		assertTrue(detail.contains("screen: UnitListActivity\ndialog: UnitDetailDialog\n"));
		assertTrue(detail.contains("EQUIP Intellect Lv 1"));
		assertTrue(detail.contains("EQUIP Accuracy Lv 2"));
		assertTrue(detail.contains("txt_m_atk: 90\n"));
		assertTrue(detail.contains("txt_hit: 105\n"));
	}

	@Test
	public void oneUnitHoldsAnEquipmentAtATime() {
		RewardUtil.reflectReward(context(), null, RewardUtil.getEquip(context(), 1));
		// Iron Sword is row 0, Magic Rod row 1
		host.run("tap rl_item", "tap lst_equip 1", "tap lst_unit 0", "tap lst_unit 1", "tap lst_equip 0", "tap lst_unit 1");
		String screen = host.run("show");
		assertTrue(screen.contains("[0] Aldo  - / -\n"));
		assertTrue(screen.contains("[1] Bria  Magic Rod / Iron Sword\n"));
	}

	@Test
	public void nothingHappensWithoutAChoiceAndItemCountsShow() {
		TUserDto dto = new TUserDto();
		dto.itemSummon = 2;
		dto.itemExp = 3;
		SummonActivityTest.user(dto);
		host.run("tap rl_item", "tap btn_slot_1", "tap lst_plate 0", "tap lst_unit 0", "tap lst_equip 0", "tap lst_plate 0");
		String screen = host.run("show");
		assertTrue(screen.contains("Summon Ticket x2 |") && screen.contains("EXP Up Item x3 |"));
		assertTrue(screen.contains("lst_plate (1 rows)"));
		assertTrue(screen.contains("button btn_slot_1: -\n"));
		assertTrue(screen.contains("[0] Aldo  - / -\n"));
	}
}
