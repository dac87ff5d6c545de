/*
 * Tests the unit list and detail dialog, starting from a freshly registered user on Home. giveSp
 * pays SP through RewardUtil as a reward, and unit() finds an owned unit's T_UNIT row. Tests seed
 * equipment, achievements or SP, open a unit's detail dialog, and compare the screen text with
 * T_UNIT_SKILL, the cached user and the unit's sp column.
 */
package com.nordemex.plex.activity;

import static com.nordemex.plex.activity.SummonActivityTest.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.LightingColorFilter;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.nordemex.plex.R;
import com.nordemex.plex.constant.Constant;
import com.nordemex.plex.dao.entity.TAchieveDao;
import com.nordemex.plex.dao.entity.TUnitDao;
import com.nordemex.plex.dao.entity.TUnitSkillDao;
import com.nordemex.plex.dto.entity.TUnitDto;
import com.nordemex.plex.dto.entity.TUnitSkillDto;
import com.nordemex.plex.host.Host;
import com.nordemex.plex.util.CacheUtil;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.RewardUtil;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Unit list: the master units with the owned ones in colour, a unit's computed details and skills,
 * and learning skills for the player's SP.
 */
@RunWith(RobolectricTestRunner.class)
public class UnitListActivityTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = SummonActivityTest.home();
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	/** SPを得る（報酬として） */
	private static void giveSp(int sp) {
		// The SP goes into the third of the nine amount arguments to getReward; the rest are zero.
		// The cache is then refreshed from the database.
		RewardUtil.reflectReward(context(), null, RewardUtil.getReward(context(), 0, 0, sp, 0, 0, 0, 0, 0, 0));
		CacheUtil.setUser(context());
	}

	private static TUnitDto unit(int unitId) {
		for (TUnitDto dto : new TUnitDao(context()).selectAll(null)) {
			if (dto.unitId == unitId) {
				return dto;
			}
		}
		// Returns null when the unit is not owned.
		return null;
	}

	@Test
	public void listShowsOwnedStartersAndOtherUnitsAsSilhouettes() {
		String screen = host.run("tap rl_unit", "show");
		// All 21 master units are listed. The starters show Lv 1, and unowned units show "Lv -".
		assertTrue(screen.contains("gv_unit (21 rows)"));
		assertTrue(screen.contains("[0] C Lv 1 Aldo\n") && screen.contains("[2] C Lv 1 Cyril\n"));
		assertTrue(screen.contains("[3] C Lv - Goblin\n") && screen.contains("[20] S Lv - Zephyr\n"));
		GridView grid = (GridView) host.find("gv_unit");
		assertFalse(((ImageView) grid.getChildAt(0).findViewById(R.id.img_unit)).getColorFilter() instanceof LightingColorFilter);
		// Owned units have no LightingColorFilter, while unowned ones get one.
		assertTrue(((ImageView) grid.getChildAt(3).findViewById(R.id.img_unit)).getColorFilter() instanceof LightingColorFilter);
		// 未所持はタップしても詳細なし
		host.run("tap gv_unit 3");
		assertNull(host.dialog());
	}

	@Test
	public void detailsShowComputedStatsWithEquipmentPassiveAndAchievementAndTheSkills() {
		// Iron Sword (Strength Lv1: P.ATK +10) on Aldo, achievement 1 (HP +10)
		RewardUtil.reflectReward(context(), null, RewardUtil.getEquip(context(), 1));
		TUnitDto tUnitDto = new TUnitDto();
		tUnitDto.unitId = 1;
		tUnitDto.equipId1 = 1;
		new TUnitDao(context()).update(null, tUnitDto);
		new TAchieveDao(context()).insert(null, 1);

		String detail = host.run("tap rl_unit", "tap gv_unit 0", "show");
		assertTrue(detail.contains("dialog: UnitDetailDialog\n"));
		assertTrue(detail.contains("txt_name: Aldo\n") && detail.contains("txt_rank: C\n") && detail.contains("txt_lv: 1\n"));
		// HP 1010 is 1000 plus 10 from achievement 1. P.ATK 230 is 220 plus the sword's Strength
		// Lv1 bonus of 10.
		assertTrue(detail.contains("txt_hp: 1010/1010\n") && detail.contains("txt_p_atk: 230\n") && detail.contains("txt_m_atk: 80\n"));
		assertTrue(detail.contains("lv_skill (4 rows)"));
		assertTrue(detail.contains("[0] EQUIP Strength Lv 1 "));
		assertTrue(detail.contains("[1] Fire Edge AP 10 The attack takes the fire attribute. SP to learn 100\n"));

		// the equipment skill's row, reused for a plain skill, takes the plain background back
		ListView list = (ListView) host.find("lv_skill");
		// Passing the row built for position 0 as convertView for position 1 imitates ListView
		// recycling. The reused row must get back back_general_list, compared by ConstantState.
		View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertSame(context().getDrawable(R.drawable.back_general_list).getConstantState(), row.findViewById(R.id.ll_skill).getBackground().getConstantState());
	}

	@Test
	public void learningTakesTheSpAndTooLittleSpIsRefused() {
		host.run("tap rl_unit", "tap gv_unit 0");
		// With no SP, learning Fire Edge (100 SP) is refused, and no skill row is written.
		assertTrue(host.run("tap lv_skill 0").contains("toast: Not enough SP.\n"));
		assertTrue(new TUnitSkillDao(context()).selectAll(null, 1).isEmpty());

		giveSp(150);
		String screen = host.run("back", "tap gv_unit 0", "tap lv_skill 0", "show");
		// 150 SP minus 100 leaves 50, and the unit's own sp records the 100 spent.
		assertTrue(screen.contains("txt_skill: SKILL  SP 50\n"));
		assertTrue(screen.contains("[0] Fire Edge AP 10 The attack takes the fire attribute.\n"));
		List<TUnitSkillDto> learned = new TUnitSkillDao(context()).selectAll(null, 1);
		assertEquals(1, learned.size());
		assertEquals(1, (int) learned.get(0).skillId);
		assertEquals(Constant.SKILL_TYPE_BATTLE, (int) learned.get(0).skillType);
		assertEquals(50, (int) Global.tUserDto.sp);
		assertEquals(100, (int) unit(1).sp);

		// Heal costs 150: refused, nothing changes
		assertTrue(host.run("tap lv_skill 1").contains("toast: Not enough SP.\n"));
		assertEquals(1, new TUnitSkillDao(context()).selectAll(null, 1).size());
		assertEquals(50, (int) Global.tUserDto.sp);
	}

	@Test
	public void passiveLevelsUpForItsSpUpToItsLimitAndRaisesTheStat() {
		giveSp(600);
		host.run("tap rl_unit", "tap gv_unit 0");
		// Strength (row 2): learn, then Lv 2..5 for 100 SP each
		for (int i = 0; i < 5; i++) {
			// Strength is learned from row 2 and then appears at row 0, so the four level-ups tap
			// row 0. That is 5 × 100 = 500 of the 600 SP, leaving 100, and P.ATK reaches 220 + 5 ×
			// 10 = 270.
			host.run("tap lv_skill " + (i == 0 ? 2 : 0));
		}
		String screen = host.run("show");
		assertTrue(screen.contains("[0] Strength Lv 5 Strength +10 per level.\n"));
		assertTrue(screen.contains("txt_p_atk: 270\n") && screen.contains("SP 100\n"));
		// at its limit a tap does nothing
		host.run("tap lv_skill 0");
		assertEquals(100, (int) Global.tUserDto.sp);
		assertEquals(5, (int) new TUnitSkillDao(context()).selectAll(null, 1).get(0).skillLv);
		assertEquals(500, (int) unit(1).sp);
		assertFalse(host.run("show").contains("SP to next Lv"));
	}
}
