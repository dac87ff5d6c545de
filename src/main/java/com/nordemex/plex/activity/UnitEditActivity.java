/*
 * Edits the five parties: each pager page is one party with four slots, and each slot holds a main
 * unit and an optional assist. A slot button sets slot and isAssist, and a tap on the owned-unit
 * grid passes a unit id to editParty. editParty rewrites that party's T_PARTY rows, reloads the
 * party's UnitEditDto and redraws through setPage. setPage also makes the shown party the active
 * one when it holds any unit. page, slot, isAssist and unitEditDtoList are the state that every
 * handler reads.
 */
package com.nordemex.plex.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.nordemex.plex.R;
import com.nordemex.plex.adapter.StageUnitPagerAdapter;
import com.nordemex.plex.adapter.UnitGridAdapter;
import com.nordemex.plex.dao.UnitDao;
import com.nordemex.plex.dao.entity.TPartyDao;
import com.nordemex.plex.dao.entity.TUserDao;
import com.nordemex.plex.dto.ConditionDto;
import com.nordemex.plex.dto.UnitDto;
import com.nordemex.plex.dto.UnitEditDto;
import com.nordemex.plex.dto.entity.TPartyDto;
import com.nordemex.plex.dto.entity.TUserDto;
import com.nordemex.plex.util.CommonUtil;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.SoundUtil;
import com.nordemex.plex.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 編成画面: the five parties as pages, four slots each (a main unit and its assist). Choose a slot
 * (again for its assist), then an owned unit; a member of the slot tapped again leaves it.
 */
public class UnitEditActivity extends BaseActivity {

	/** viewpager */
	private ViewPager vpMain;

	/** viewpagerドット */
	private View[] vwPagers;

	/** 枠ボタン */
	private Button[] btnSlots;

	/** 所持ユニット */
	private GridView gvUnit;
	/**
	 * Grid positions index this list when a unit is picked.
	 */
	private List<UnitDto> unitDtoList;

	/** 編成リスト（パーティ1～5） */
	private List<UnitEditDto> unitEditDtoList;

	/** 表示中のページ（パーティ番号-1） */
	private int page;

	/** 選択中の枠（1～4、0は未選択）とアシスト選択 */
	private int slot;
	/**
	 * Tells editParty to fill the chosen slot's assist instead of its main; editParty clears it
	 * when the slot has no main.
	 */
	private boolean isAssist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!isCache()) {
			return;
		}

		// タイトル非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.act_unit_edit);

		// 共通レイアウト設定
		root = (RelativeLayout) findViewById(R.id.root);

		// ヘッダタイトル
		CommonUtil.setFontSegText(root, R.id.txt_header_title, "EDIT");

		vpMain = (ViewPager) findViewById(R.id.vp_main);
		// Turns off the overscroll effect at the first and last pages.
		vpMain.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// One dot per party, highlighted by setPage for the shown page.
		vwPagers = new View[] {findViewById(R.id.vw_pager_1), findViewById(R.id.vw_pager_2), findViewById(R.id.vw_pager_3), findViewById(R.id.vw_pager_4), findViewById(R.id.vw_pager_5)};

		// 枠: a tap chooses the slot's main; a second tap, with the main filled, its assist
		btnSlots = new Button[] {(Button) findViewById(R.id.btn_slot_1), (Button) findViewById(R.id.btn_slot_2), (Button) findViewById(R.id.btn_slot_3), (Button) findViewById(R.id.btn_slot_4)};
		for (int i = 0; i < 4; i++) {
			final int no = i + 1;
			btnSlots[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SoundUtil.button();
					// Uses the slot before it is overwritten: tapping slot 2 chooses MAIN, a
					// second tap on 2 with a main present chooses ASSIST, and a third tap returns
					// to MAIN; tapping a different slot always chooses MAIN.
					isAssist = slot == no && !isAssist && getSlotUnit(no) != null;
					slot = no;
					setSlot();
				}
			});
		}

		// 所持ユニット
		unitDtoList = new UnitDao(getApplicationContext()).selectAllyUnitList(null, new ConditionDto());
		gvUnit = (GridView) findViewById(R.id.gv_unit);
		gvUnit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// slot is 0 at start and after every page change, so a slot must be chosen before
				// a unit can be placed.
				if (slot == 0) {
					ToastUtil.showToast(getResources().getString(R.string.select_slot));
					return;
				}
				SoundUtil.button();
				editParty(unitDtoList.get(position).mUnitDto.unitId);
			}
		});

		// Pages are 0-based and parties are 1 to 5, so active party 3 opens on page 2.
		page = Global.tUserDto.actPartyNo - 1;
		unitEditDtoList = new ArrayList<UnitEditDto>();
		for (int partyNo = 1; partyNo <= 5; partyNo++) {
			// List index equals page, and getSlotUnit and setPage read the entry for the shown
			// page.
			unitEditDtoList.add(DungeonActivity.getUnitEditDto(getApplicationContext(), partyNo));
		}
		vpMain.setAdapter(new StageUnitPagerAdapter(this, unitEditDtoList));
		// Jumps to the active party without animation before the page listener is attached.
		vpMain.setCurrentItem(page, false);
		setPage();

		vpMain.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int id) {
				// editParty resets the adapter and calls setCurrentItem(page); if that reports the
				// same page, this check keeps the chosen slot.
				if (id == page) {
					return;
				}
				page = id;
				// A new page starts with no slot chosen.
				slot = 0;
				setPage();
			}
		});
	}

	/**
	 * ページ表示: dots, slots and the grid of the shown party; a shown party with units
	 * becomes the active one.
	 */
	private void setPage() {
		for (int i = 0; i < 5; i++) {
			vwPagers[i].setBackgroundResource((i == page) ? R.drawable.back_unit_edit_pager_on : R.drawable.back_unit_edit_pager_off);
		}
		setSlot();
		// The grid is rebuilt with the shown party's UnitEditDto along with the owned units.
		gvUnit.setAdapter(new UnitGridAdapter(this, R.layout.grd_unit, unitDtoList, unitEditDtoList.get(page)));

		// 出撃ユニットがいる場合は本隊にする
		if (Global.tUserDto.actPartyNo != page + 1 && (getSlotUnit(1) != null || getSlotUnit(2) != null || getSlotUnit(3) != null || getSlotUnit(4) != null)) {
			// An empty party never becomes active, so swiping across empty parties keeps the last
			// active one; for example, with party 1 active, showing party 2 with a unit writes
			// actPartyNo 2 outside any transaction.
			TUserDto tUserDto = new TUserDto();
			tUserDto.userId = Global.tUserDto.userId;
			tUserDto.actPartyNo = page + 1;
			new TUserDao(getApplicationContext()).update(null, tUserDto);
			// Keeps the in-memory user in step with the row just written.
			Global.tUserDto.actPartyNo = tUserDto.actPartyNo;
		}
	}

	/**
	 * 枠表示: each slot's main and assist names, the chosen one marked
	 */
	private void setSlot() {
		for (int i = 0; i < 4; i++) {
			UnitDto unitDto = getSlotUnit(i + 1);
			String main = unitDto == null ? "-" : unitDto.name;
			// A slot without a main shows "-" for both lines.
			String assist = unitDto == null || unitDto.assistUnitDto == null ? "-" : unitDto.assistUnitDto.name;
			btnSlots[i].setText(main + "\n" + assist);
			btnSlots[i].setBackgroundResource(slot == i + 1 ? R.drawable.back_selected : R.drawable.back_button);
		}
		// With no slot chosen the header shows the party number; otherwise it shows party, slot
		// and MAIN or ASSIST.
		CommonUtil.setFontSegText(root, R.id.txt_header_option, slot == 0 ? "PARTY " + (page + 1)
				: getResources().getString(R.string.edit_slot, page + 1, slot, isAssist ? "ASSIST" : "MAIN"));
	}

	/**
	 * 編成: the unit takes the chosen slot (main or assist) of the shown party, leaving any other
	 * slot of it; tapped again in the same slot it leaves the party.
	 */
	private void editParty(int unitId) {
		int partyNo = page + 1;
		TPartyDao tPartyDao = new TPartyDao(getApplicationContext());
		List<TPartyDto> rows = new ArrayList<TPartyDto>();
		TPartyDto mine = null;
		TPartyDto main = null;
		TPartyDto assist = null;
		// One pass over all party rows keeps this party's rows, the picked unit's own row, and the
		// main and assist rows of the chosen slot.
		for (TPartyDto dto : tPartyDao.selectAll(null)) {
			if (dto.partyNo.intValue() != partyNo) {
				continue;
			}
			rows.add(dto);
			if (dto.unitId.intValue() == unitId) {
				mine = dto;
			}
			if (dto.sort.intValue() == slot) {
				if (dto.assistFlg.intValue() == 0) {
					main = dto;
				} else {
					assist = dto;
				}
			}
		}

		if (mine != null) {
			// The unit first leaves wherever it stands in this party, so it is never in two slots.
			removeUnit(tPartyDao, rows, mine);
		}
		// Placement is skipped only when the unit was already in the chosen slot, which makes that
		// tap a removal. For example, unit 12 in slot 1, tapped with slot 3 chosen, leaves slot 1
		// (its assist moving up) and then takes slot 3.
		if (mine == null || mine.sort.intValue() != slot) {
			// アシストは本体がいる枠のみ
			isAssist &= main != null;
			// Without a main in the slot the unit becomes the main even when the assist was
			// requested.
			TPartyDto target = isAssist ? assist : main;
			if (target != null) {
				// The unit being replaced is deleted from the party, not moved elsewhere.
				tPartyDao.delete(null, partyNo, target.unitId);
			}
			TPartyDto dto = new TPartyDto();
			dto.partyNo = partyNo;
			dto.unitId = unitId;
			dto.sort = slot;
			dto.assistFlg = isAssist ? 1 : 0;
			tPartyDao.insert(null, dto);
		}

		// Only this party is reloaded, and a new adapter rebuilds the pages from the updated list.
		unitEditDtoList.set(page, DungeonActivity.getUnitEditDto(getApplicationContext(), partyNo));
		vpMain.setAdapter(new StageUnitPagerAdapter(this, unitEditDtoList));
		vpMain.setCurrentItem(page, false);
		setPage();
	}

	/**
	 * 編成から外す: a main's assist takes its place
	 */
	private void removeUnit(TPartyDao tPartyDao, List<TPartyDto> rows, TPartyDto row) {
		tPartyDao.delete(null, row.partyNo, row.unitId);
		// An assist leaves alone; a main's removal continues below.
		if (row.assistFlg.intValue() != 0) {
			return;
		}
		for (TPartyDto dto : rows) {
			if (dto.sort.intValue() == row.sort.intValue() && dto.assistFlg.intValue() == 1) {
				tPartyDao.delete(null, dto.partyNo, dto.unitId);
				dto.assistFlg = 0;
				// Promotion is a delete and a re-insert of the same row with assistFlg 0, keeping
				// its slot number.
				tPartyDao.insert(null, dto);
			}
		}
	}

	/**
	 * 表示中のパーティの枠のユニット（アシストはassistUnitDto）
	 */
	private UnitDto getSlotUnit(int no) {
		// Any number other than 1 to 3 falls through to slot 4.
		UnitEditDto dto = unitEditDtoList.get(page);
		return no == 1 ? dto.unitDto1 : no == 2 ? dto.unitDto2 : no == 3 ? dto.unitDto3 : dto.unitDto4;
	}
}
