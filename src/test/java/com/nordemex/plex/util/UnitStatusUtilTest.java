package com.nordemex.plex.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.nordemex.plex.constant.Constant;
import com.nordemex.plex.constant.SkillEnums;
import com.nordemex.plex.dao.entity.TAchieveDao;
import com.nordemex.plex.dao.entity.TEquipDao;
import com.nordemex.plex.dao.entity.TPartyDao;
import com.nordemex.plex.dao.entity.TUnitDao;
import com.nordemex.plex.dao.entity.TUnitSkillDao;
import com.nordemex.plex.dto.SkillDto;
import com.nordemex.plex.dto.UnitDto;
import com.nordemex.plex.dto.entity.TEquipDto;
import com.nordemex.plex.dto.entity.TPartyDto;
import com.nordemex.plex.dto.entity.TUnitDto;
import com.nordemex.plex.dto.entity.TUnitSkillDto;
import com.nordemex.plex.host.Host;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A unit's stats as the screens get them: flat bonuses (enhancement, passives with equipment ones,
 * achievements, the unit match) before the percent passives; a party slot's assist.
 */
@RunWith(RobolectricTestRunner.class)
public class UnitStatusUtilTest {
	private Host host;
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		host = new Host(false);
		host.run("wait", "type edt_nickname Taro", "tap btn_register", "wait");
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	private void unit(int unitId, int lv, int glowPAtk, int equipId1) {
		TUnitDto dto = new TUnitDto();
		dto.unitId = unitId;
		dto.lv = lv;
		dto.glowPAtk = glowPAtk;
		dto.equipId1 = equipId1;
		new TUnitDao(context).update(null, dto);
	}

	private void party(int partyNo, int unitId, int sort, int assistFlg) {
		TPartyDto dto = new TPartyDto();
		dto.partyNo = partyNo;
		dto.unitId = unitId;
		dto.sort = sort;
		dto.assistFlg = assistFlg;
		new TPartyDao(context).insert(null, dto);
	}

	@Test
	public void flatBonusesAddUpBeforeThePercentPassive() {
		// Iron Sword: Strength Lv1 (+10 P.ATK), with Might Lv2 (+10% P.ATK) in its first slot
		RewardUtil.reflectReward(context, null, RewardUtil.getEquip(context, 1));
		TEquipDto equip = new TEquipDto();
		equip.equipId = 1;
		equip.skillId1 = 12;
		equip.skillType1 = Constant.SKILL_TYPE_PASSIVE;
		equip.lv1 = 2;
		new TEquipDao(context).update(null, equip);
		// HP Up Lv2 (+100 HP), achievement 2 (+5 P.ATK, +5 M.ATK)
		TUnitSkillDto skill = new TUnitSkillDto();
		skill.unitId = 1;
		skill.skillId = 1;
		skill.skillType = Constant.SKILL_TYPE_PASSIVE;
		skill.skillLv = 2;
		new TUnitSkillDao(context).insert(null, skill);
		new TAchieveDao(context).insert(null, 2);
		// the match of units 1-3 needs their levels to total 150 (+50 HP, +10 P.ATK, +10 M.ATK)
		unit(1, 50, 5, 1);
		unit(2, 50, 0, 0);
		unit(3, 50, 0, 0);

		UnitDto aldo = UnitStatusUtil.getAllyUnit(context, 1);
		assertEquals((220 + 5 + 10 + 5 + 10) * 110 / 100, aldo.pAtk);
		assertEquals(80 + 5 + 10, aldo.mAtk);
		assertEquals(1000 + 100 + 50, aldo.hpMax);
		assertEquals(50, aldo.lv);
		// the sword's own skill and its slot's skill both count as the first equipment's
		int equip1 = 0;
		for (SkillDto dto : aldo.skillDtoList) {
			equip1 += dto.skillKind == SkillEnums.SkillKind.Equip1.getValue() ? 1 : 0;
		}
		assertEquals(2, equip1);

		unit(3, 49, 0, 0);
		aldo = UnitStatusUtil.getAllyUnit(context, 1);
		assertEquals((220 + 5 + 10 + 5) * 110 / 100, aldo.pAtk);
		assertEquals(1000 + 100, aldo.hpMax);
	}

	@Test
	public void aSlotCarriesItsAssistWithItsCountAndSkillAndALoneAssistIsDropped() {
		party(2, 1, 1, 0);
		party(2, 2, 1, 1);
		party(2, 3, 2, 1);
		unit(2, 40, 0, 0);

		List<UnitDto> list = UnitStatusUtil.getAllyUnitList(context, 2, null, true, 0, 0);
		assertEquals(1, list.size());
		UnitDto aldo = list.get(0);
		assertEquals("Bria", aldo.assistUnitDto.name);
		// partner's assist count + partner's level / 20
		assertEquals(1 + 40 / 20, aldo.assistMaxCnt);
		assertEquals(1 + 1 / 20, aldo.assistUnitDto.assistMaxCnt);
		// Bria's assist skill, Accuracy Lv1 (+5 HIT)
		assertEquals(95 + 5, aldo.hit);
		SkillDto assist = aldo.skillDtoList.get(aldo.skillDtoList.size() - 1);
		assertEquals(7, assist.skillId);

		assertEquals(95, UnitStatusUtil.getAllyUnitList(context, 2, null, false, 0, 0).get(0).hit);
	}
}
