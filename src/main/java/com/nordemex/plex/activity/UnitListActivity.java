/*
 * Shows every master unit in a grid and lets the player learn skills for owned units. onCreate
 * builds the grid from selectUnitList(null, 1); tapping an owned unit opens UnitDetailDialog,
 * whose skill list setSkillMenu fills. A tap on a skill calls learnSkill, which pays SP in one
 * transaction. On success setSkillMenu runs again with the reloaded unit, and the SP header is
 * redrawn.
 */
package com.nordemex.plex.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.nordemex.plex.R;
import com.nordemex.plex.adapter.UnitGridAdapter;
import com.nordemex.plex.constant.Constant;
import com.nordemex.plex.constant.SkillEnums;
import com.nordemex.plex.dao.SkillDao;
import com.nordemex.plex.dao.entity.TUnitDao;
import com.nordemex.plex.dao.entity.TUnitSkillDao;
import com.nordemex.plex.dao.entity.TUserDao;
import com.nordemex.plex.dialog.UnitDetailDialog;
import com.nordemex.plex.dto.SkillDto;
import com.nordemex.plex.dto.UnitDto;
import com.nordemex.plex.dto.entity.TUnitDto;
import com.nordemex.plex.dto.entity.TUnitSkillDto;
import com.nordemex.plex.dto.entity.TUserDto;
import com.nordemex.plex.helper.DBConnection;
import com.nordemex.plex.helper.UnitDetailHelper;
import com.nordemex.plex.helper.holder.UnitDetailViewHolder;
import com.nordemex.plex.util.CommonUtil;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.SoundUtil;
import com.nordemex.plex.util.ToastUtil;
import com.nordemex.plex.util.UnitStatusUtil;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * ユニット一覧画面（全マスタユニット、未所持はシルエット）。所持ユニットのタップで詳細とスキル習得
 */
public class UnitListActivity extends BaseActivity {

	/** ユニットリスト */
	private List<UnitDto> unitDtoList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!isCache()) {
			return;
		}

		// タイトル非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.act_unit_list);

		// 共通レイアウト設定
		root = (RelativeLayout) findViewById(R.id.root);

		// ヘッダタイトル
		CommonUtil.setFontSegText(root, R.id.txt_header_title, "UNIT");
		setSp();

		// ユニット一覧
		unitDtoList = new TUnitDao(getApplicationContext()).selectUnitList(null, 1);
		GridView gvUnit = (GridView) findViewById(R.id.gv_unit);
		// null is passed in place of a party.
		gvUnit.setAdapter(new UnitGridAdapter(this, R.layout.grd_unit, unitDtoList, null));
		gvUnit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UnitDto dto = unitDtoList.get(position);
				// 未所持は詳細なし
				if (dto.tUnitDto == null) {
					return;
				}
				SoundUtil.button();

				// The unit is reloaded with its full status and skills instead of reusing the grid
				// entry.
				UnitDto unitDto = UnitStatusUtil.getAllyUnit(getApplicationContext(), dto.mUnitDto.unitId);
				UnitDetailDialog dialog = new UnitDetailDialog(UnitListActivity.this, unitDto, false);
				// The skill menu is filled in the dialog's views before it is shown.
				setSkillMenu(UnitDetailHelper.getUnitDetailViewHolder((RelativeLayout) dialog.findViewById(R.id.root)), unitDto);
				dialog.show();
			}
		});
	}

	/**
	 * ヘッダのSP
	 */
	private void setSp() {
		CommonUtil.setFontSegText(root, R.id.txt_header_option, "SP " + Global.tUserDto.sp);
	}

	/**
	 * 詳細のスキルをメニューにする: the unit's skills (equipment ones as sub skills), then the ones it
	 * can still learn; a tap learns.
	 */
	private void setSkillMenu(final UnitDetailViewHolder holder, final UnitDto unitDto) {
		final List<SkillDto> skillDtoList = new ArrayList<SkillDto>();
		for (SkillDto dto : unitDto.skillDtoList) {
			// Any skill kind other than Normal is marked as a sub skill, and learnSkill never
			// levels such skills up.
			dto.isSubSkill = dto.skillKind != SkillEnums.SkillKind.Normal.getValue();
			skillDtoList.add(dto);
		}
		for (SkillDto dto : new SkillDao(getApplicationContext()).selectMasterSkillList(null, unitDto.mUnitDto.unitId)) {
			// Master skills the unit has not learned follow its own skills; a passive one gets its
			// passive master so the level limit and details are available.
			if (!dto.isLearn) {
				if (dto.skillType == Constant.SKILL_TYPE_PASSIVE) {
					dto.mPassiveSkillDto = Global.mPassiveSkillDtoMap.get(dto.skillId);
				}
				skillDtoList.add(dto);
			}
		}

		UnitDetailHelper.setView(getApplicationContext(), holder, unitDto, skillDtoList, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Nothing is redrawn when learning is refused.
				if (learnSkill(unitDto, skillDtoList.get(position))) {
					// 習得後のステータスとスキルで再表示
					setSkillMenu(holder, UnitStatusUtil.getAllyUnit(getApplicationContext(), unitDto.mUnitDto.unitId));
				}
			}
		});
	}

	/**
	 * スキル習得（習得済みのパッシブはLvアップ）。The user's SP pays; T_UNIT.SP keeps what was spent on
	 * the unit (a skill reset clears it with the unit's skills).
	 * @return 習得したか
	 */
	private boolean learnSkill(UnitDto unitDto, SkillDto dto) {
		// A level-up needs a learned passive main skill below its limit; at lv 2 of 5 it rises to
		// 3, while at lv 5 of 5 the tap is refused.
		boolean isLvUp = dto.isLearn && !dto.isSubSkill && dto.skillType == Constant.SKILL_TYPE_PASSIVE
				&& dto.skillLv < dto.mPassiveSkillDto.lvLimit;
		if (dto.isLearn && !isLvUp) {
			return false;
		}
		// The cost comes from the skill's getSp, checked against the user's SP before anything is
		// written.
		int sp = dto.getSp();
		if (Global.tUserDto.sp < sp) {
			ToastUtil.showToast(getResources().getString(R.string.sp_shortage));
			return false;
		}
		SoundUtil.button();

		SQLiteDatabase db = DBConnection.getInstance(getApplicationContext()).getWritableDatabase("DB_PASSWORD");
		// The skill row, the unit's spent SP and the user's SP are written in one transaction;
		// there is no catch, so an exception rolls back and reaches the caller.
		try {
			db.beginTransaction();

			TUnitSkillDto tUnitSkillDto = new TUnitSkillDto();
			TUnitSkillDao tUnitSkillDao = new TUnitSkillDao(getApplicationContext());
			if (isLvUp) {
				tUnitSkillDto.unitSkillId = dto.tid;
				tUnitSkillDto.skillLv = dto.skillLv + 1;
				tUnitSkillDao.update(db, tUnitSkillDto);
			} else {
				tUnitSkillDto.unitId = unitDto.mUnitDto.unitId;
				tUnitSkillDto.skillId = dto.skillId;
				tUnitSkillDto.skillType = dto.skillType;
				tUnitSkillDto.skillLv = 1;
				tUnitSkillDao.insert(db, tUnitSkillDto);
			}

			TUnitDto tUnitDto = new TUnitDto();
			tUnitDto.unitId = unitDto.mUnitDto.unitId;
			// Adds this cost to the unit's total; for example, 30 spent before plus 10 now writes
			// 40.
			tUnitDto.sp = unitDto.tUnitDto.sp + sp;
			new TUnitDao(getApplicationContext()).update(db, tUnitDto);

			TUserDto tUserDto = new TUserDto();
			tUserDto.userId = Global.tUserDto.userId;
			tUserDto.sp = Global.tUserDto.sp - sp;
			new TUserDao(getApplicationContext()).update(db, tUserDto);

			db.setTransactionSuccessful();
			// The in-memory SP changes only after the writes were marked successful.
			Global.tUserDto.sp = tUserDto.sp;
		} finally {
			db.endTransaction();
		}

		setSp();
		return true;
	}
}
