/*
 * Lists the item counts, the owned equipment, the chosen equipment's three plate slots, the owned
 * plates and the units with their two equipment names. The selection lives in equipDto and slot:
 * picking equipment resets slot to 0, a slot button needs equipment, and a plate tap needs both
 * before setPlate runs. setPlate and setEquip each write in one database transaction and then call
 * refresh, which reloads every list from the DAOs and rebinds the adapters, so the lists the click
 * handlers index match the rows last shown.
 */
package com.nordemex.plex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nordemex.plex.R;
import com.nordemex.plex.adapter.PlateListAdapter;
import com.nordemex.plex.adapter.RewardListAdapter;
import com.nordemex.plex.dao.entity.TEquipDao;
import com.nordemex.plex.dao.entity.TPlateDao;
import com.nordemex.plex.dao.entity.TUnitDao;
import com.nordemex.plex.dto.EquipDto;
import com.nordemex.plex.dto.PlateDto;
import com.nordemex.plex.dto.RewardDto;
import com.nordemex.plex.dto.SkillDto;
import com.nordemex.plex.dto.UnitDto;
import com.nordemex.plex.dto.entity.TEquipDto;
import com.nordemex.plex.dto.entity.TPlateDto;
import com.nordemex.plex.dto.entity.TUnitDto;
import com.nordemex.plex.dto.entity.TUserDto;
import com.nordemex.plex.helper.DBConnection;
import com.nordemex.plex.util.CommonUtil;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.RewardUtil;
import com.nordemex.plex.util.SoundUtil;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * アイテム・装備: the item counts; the owned equipment; for the chosen equipment, a plate slot
 * (1..3) and then a plate puts the plate's skill into the slot and uses the plate up, and a unit
 * gets the equipment (its first free equipment slot, else slot 1; no other unit keeps it).
 */
public class EquipActivity extends BaseActivity {

	/** ﾌﾟﾚｰﾄ枠ﾎﾞﾀﾝ */
	private static final int[] SLOT_ID = {R.id.btn_slot_1, R.id.btn_slot_2, R.id.btn_slot_3};

	/** 選択中の装備 */
	private EquipDto equipDto = null;
	/** 選択中のﾌﾟﾚｰﾄ枠 (0: なし) */
	private int slot = 0;

	/**
	 * Rebuilt by each refresh in the same order as its list view's adapter, so a click position
	 * indexes straight into it.
	 */
	private List<EquipDto> equipDtoList;
	private List<PlateDto> plateDtoList;
	private List<UnitDto> unitDtoList;

	/**
	 * (非 Javadoc)
	 * @see com.nordemex.plex.activity.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isCache()) return;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_equip);
		root = (RelativeLayout) findViewById(R.id.root);

		CommonUtil.setFontSegText(root, R.id.txt_header_title, "ITEM");

		// ｱｲﾃﾑ所持数
		TUserDto u = Global.tUserDto;
		// counts and names pair by index, and entry i is shown as the name, " x" and the count,
		// one per line; a count of 3, for example, gives "name x3".
		Integer[] counts = {u.itemSummon, u.itemSummonRare, u.itemLv, u.itemDrop, u.itemRare, u.itemExp, u.itemMaster};
		int[] names = {R.string.item_type_7, R.string.item_type_8, R.string.item_type_9, R.string.item_type_10, R.string.item_type_11, R.string.item_type_12, R.string.item_type_13};
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < names.length; i++) {
			sb.append(i > 0 ? "\n" : "").append(getString(names[i])).append(" x").append(counts[i]);
		}
		CommonUtil.setFontHosoText(root, R.id.txt_item, sb.toString());

		// 装備選択
		((ListView) findViewById(R.id.lst_equip)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SoundUtil.button();
				equipDto = equipDtoList.get(position);
				// A new equipment choice clears the slot, so a plate tap cannot land in a slot
				// picked for the previous equipment.
				slot = 0;
				refresh();
			}
		});

		// ﾌﾟﾚｰﾄ枠選択
		for (int i = 0; i < SLOT_ID.length; i++) {
			// no is captured per button, so the three listeners set slots 1, 2 and 3, the
			// numbering that getSlot and setPlate use.
			final int no = i + 1;
			findViewById(SLOT_ID[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (equipDto == null) return;
					SoundUtil.button();
					slot = no;
					refresh();
				}
			});
		}

		// ﾌﾟﾚｰﾄをはめる
		((ListView) findViewById(R.id.lst_plate)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A plate is placed only once both equipment and a slot are chosen; otherwise the
				// tap is ignored without a sound.
				if (equipDto == null || slot == 0) return;
				SoundUtil.button();
				setPlate(plateDtoList.get(position));
			}
		});

		// ﾕﾆｯﾄに装備
		((ListView) findViewById(R.id.lst_unit)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (equipDto == null) return;
				SoundUtil.button();
				setEquip(unitDtoList.get(position).tUnitDto);
			}
		});

		// ﾎｰﾑﾎﾞﾀﾝ設定
		Button btnHome = (Button) findViewById(R.id.btn_home);
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				Intent intent = new Intent(EquipActivity.this, HomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		});

		refresh();
	}

	/**
	 * 表示更新: equipment, the chosen one's slots, plates and units, read anew
	 */
	private void refresh() {
		// Read first, because getEquipName looks names up in this list when the unit rows are
		// built further down.
		equipDtoList = new TEquipDao(getApplicationContext()).selectList(null, null);
		List<RewardDto> rewardDtoList = new ArrayList<RewardDto>();
		for (EquipDto dto : equipDtoList) {
			rewardDtoList.add(RewardUtil.getEquip(getApplicationContext(), dto.mEquipDto.equipId));
			// equipDto is swapped for the freshly read entry with the same equipId, so the slot
			// buttons show the skills that setPlate has just written.
			if (equipDto != null && dto.mEquipDto.equipId == equipDto.mEquipDto.equipId) equipDto = dto;
		}
		((ListView) findViewById(R.id.lst_equip)).setAdapter(new RewardListAdapter(getApplicationContext(), R.layout.lst_plate, rewardDtoList));

		// 選択中の装備とﾌﾟﾚｰﾄ枠
		CommonUtil.setFontHosoText(root, R.id.txt_equip, equipDto == null ? "" : equipDto.mEquipDto.name);
		for (int i = 0; i < SLOT_ID.length; i++) {
			Button btnSlot = (Button) findViewById(SLOT_ID[i]);
			btnSlot.setBackgroundResource(slot == i + 1 ? R.drawable.back_selected : R.drawable.back_button);
			// With no equipment chosen, every slot reads as {0, 0, 0}; a skill id of 0 marks an
			// empty slot and shows "-".
			int[] skill = equipDto == null ? new int[] {0, 0, 0} : getSlot(equipDto.tEquipDto, i + 1);
			if (skill[0] == 0) {
				btnSlot.setText("-");
			} else {
				// Only the id and type are set on the SkillDto; its name comes from those, and the
				// level is appended, as in "name Lv2".
				SkillDto skillDto = new SkillDto();
				skillDto.skillId = skill[0];
				skillDto.skillType = skill[1];
				btnSlot.setText(skillDto.getName() + " Lv" + skill[2]);
			}
		}

		// 所持ﾌﾟﾚｰﾄ
		plateDtoList = new ArrayList<PlateDto>();
		for (TPlateDto tPlateDto : new TPlateDao(getApplicationContext()).selectAll(null)) {
			PlateDto plateDto = new PlateDto();
			plateDto.tPlateDto = tPlateDto;
			plateDto.skillId = tPlateDto.skillId;
			plateDto.skillType = tPlateDto.skillType;
			plateDto.skillLv = tPlateDto.skillLv;
			plateDtoList.add(plateDto);
		}
		((ListView) findViewById(R.id.lst_plate)).setAdapter(new PlateListAdapter(getApplicationContext(), R.layout.lst_plate, plateDtoList));

		// 所持ﾕﾆｯﾄと装備
		unitDtoList = new ArrayList<UnitDto>();
		List<String> unitList = new ArrayList<String>();
		// Rows without a tUnitDto are skipped in both lists, so unitDtoList positions stay in step
		// with the string rows.
		for (UnitDto unitDto : new TUnitDao(getApplicationContext()).selectUnitList(null, 1)) {
			if (unitDto.tUnitDto == null) continue;
			unitDtoList.add(unitDto);
			unitList.add(unitDto.mUnitDto.name + "  " + getEquipName(unitDto.tUnitDto.equipId1) + " / " + getEquipName(unitDto.tUnitDto.equipId2));
		}
		((ListView) findViewById(R.id.lst_unit)).setAdapter(new ArrayAdapter<String>(getApplicationContext(), R.layout.lst_text, R.id.txt_name, unitList));
	}

	/**
	 * ﾌﾟﾚｰﾄを選択中の枠にはめる (ﾌﾟﾚｰﾄは消費)
	 */
	private void setPlate(PlateDto plateDto) {
		// Only equipId and the chosen slot's skill id, type and level are set on the new TEquipDto
		// before the update; any slot value other than 1 or 2 writes slot 3.
		TEquipDto tEquipDto = new TEquipDto();
		tEquipDto.equipId = equipDto.tEquipDto.equipId;
		if (slot == 1) {
			tEquipDto.skillId1 = plateDto.skillId;
			tEquipDto.skillType1 = plateDto.skillType;
			tEquipDto.lv1 = plateDto.skillLv;
		} else if (slot == 2) {
			tEquipDto.skillId2 = plateDto.skillId;
			tEquipDto.skillType2 = plateDto.skillType;
			tEquipDto.lv2 = plateDto.skillLv;
		} else {
			tEquipDto.skillId3 = plateDto.skillId;
			tEquipDto.skillType3 = plateDto.skillType;
			tEquipDto.lv3 = plateDto.skillLv;
		}

		SQLiteDatabase db = DBConnection.getInstance(getApplicationContext()).getWritableDatabase("YOUR_DB_PASSWORD");
		// The equipment update and the plate delete share one transaction: if either throws,
		// endTransaction runs without setTransactionSuccessful and both are rolled back, so the
		// plate is not consumed unless the skill is written.
		try {
			db.beginTransaction();
			new TEquipDao(getApplicationContext()).update(db, tEquipDto);
			new TPlateDao(getApplicationContext()).delete(db, plateDto.tPlateDto.plateId);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// slot goes back to 0, so the next plate needs a fresh slot choice.
		slot = 0;
		refresh();
	}

	/**
	 * 選択中の装備をﾕﾆｯﾄに装備
	 */
	private void setEquip(TUnitDto tUnitDto) {
		int equipId = equipDto.mEquipDto.equipId;
		// A unit that already holds this equipment in either slot is left unchanged.
		if (tUnitDto.equipId1 == equipId || tUnitDto.equipId2 == equipId) return;

		TUnitDao tUnitDao = new TUnitDao(getApplicationContext());
		SQLiteDatabase db = DBConnection.getInstance(getApplicationContext()).getWritableDatabase("YOUR_DB_PASSWORD");
		try {
			db.beginTransaction();
			// 他のﾕﾆｯﾄから外す
			for (UnitDto unitDto : unitDtoList) {
				TUnitDto other = new TUnitDto();
				other.unitId = unitDto.tUnitDto.unitId;
				if (unitDto.tUnitDto.equipId1 == equipId) other.equipId1 = 0;
				if (unitDto.tUnitDto.equipId2 == equipId) other.equipId2 = 0;
				if (other.equipId1 != null || other.equipId2 != null) tUnitDao.update(db, other);
			}
			// 空いている枠 (両方埋まっていれば枠1)
			TUnitDto update = new TUnitDto();
			update.unitId = tUnitDto.unitId;
			// Slot 1 is used when it is empty or when both slots are filled, which replaces slot
			// 1's equipment; only an empty slot 2 beside a filled slot 1 gets slot 2. For example,
			// equipId1 = 4 with equipId2 = 0 writes slot 2.
			if (tUnitDto.equipId1 == 0 || tUnitDto.equipId2 != 0) {
				update.equipId1 = equipId;
			} else {
				update.equipId2 = equipId;
			}
			tUnitDao.update(db, update);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		refresh();
	}

	/**
	 * ﾌﾟﾚｰﾄ枠の内容 {SKILL_ID, SKILL_TYPE, LV}
	 */
	private static int[] getSlot(TEquipDto tEquipDto, int no) {
		// Any no other than 1 or 2 returns slot 3's fields.
		if (no == 1) return new int[] {tEquipDto.skillId1, tEquipDto.skillType1, tEquipDto.lv1};
		if (no == 2) return new int[] {tEquipDto.skillId2, tEquipDto.skillType2, tEquipDto.lv2};
		return new int[] {tEquipDto.skillId3, tEquipDto.skillType3, tEquipDto.lv3};
	}

	/**
	 * 装備名 ("-": なし)
	 */
	private String getEquipName(int equipId) {
		// An id with no matching equipment, such as the 0 left in an empty unit slot, gives "-".
		for (EquipDto dto : equipDtoList) {
			if (dto.mEquipDto.equipId == equipId) return dto.mEquipDto.name;
		}
		return "-";
	}
}
