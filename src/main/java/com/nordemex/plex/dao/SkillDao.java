package com.nordemex.plex.dao;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.plex.dto.ConditionDto;
import com.nordemex.plex.dto.SkillDto;
import com.nordemex.plex.helper.DBConnection;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Units' skills as SkillDto rows.
 */
public class SkillDao extends AbstractDao {

	/**
	 * コンストラクタ
	 *
	 * @param context
	 */
	public SkillDao(Context context) {
		if (null == super.con) {
			SQLiteDatabase.loadLibs(context);
			super.con = DBConnection.getInstance(context);
		}
	}

	/**
	 * 習得スキルリスト取得
	 *
	 * @param db
	 * @param cond generalIdList: the unit ids
	 * @return the learned skills of those units (tid = T_UNIT_SKILL id), by id
	 */
	public List<SkillDto> selectUnitSkillList(SQLiteDatabase db, ConditionDto cond) {
		List<String> args = new ArrayList<String>();
		String sql = "SELECT * FROM T_UNIT_SKILL WHERE UNIT_ID IN (" + placeholders(cond.generalIdList, args) + ") ORDER BY UNIT_SKILL_ID";
		Cursor cs = query(db, sql, args.toArray(new String[0]));

		List<SkillDto> list = new ArrayList<SkillDto>();
		if (cs.moveToFirst()) {
			do {
				SkillDto dto = new SkillDto();
				dto.tid = getInt(cs, "UNIT_SKILL_ID");
				dto.unitId = getInt(cs, "UNIT_ID");
				dto.skillId = getInt(cs, "SKILL_ID");
				dto.skillType = getInt(cs, "SKILL_TYPE");
				dto.skillLv = getInt(cs, "SKILL_LV");
				dto.isLearn = true;
				list.add(dto);
			} while (cs.moveToNext());
		}
		cs.close();

		return list;
	}

	/**
	 * ユニットスキルリスト取得: every skill the unit can learn (M_UNIT_SKILL), learned or not.
	 *
	 * @param db
	 * @param unitId
	 * @return SkillDto list; a learned skill has isLearn, its T_UNIT_SKILL id and level, an
	 *         unlearned one level 0
	 */
	public List<SkillDto> selectMasterSkillList(SQLiteDatabase db, int unitId) {
		String sql = "SELECT A.UNIT_ID, A.SKILL_ID, A.SKILL_TYPE, B.UNIT_SKILL_ID, B.SKILL_LV FROM M_UNIT_SKILL A"
				+ " LEFT JOIN T_UNIT_SKILL B ON B.UNIT_ID = A.UNIT_ID AND B.SKILL_ID = A.SKILL_ID AND B.SKILL_TYPE = A.SKILL_TYPE"
				+ " WHERE A.UNIT_ID = ? ORDER BY A.UNIT_SKILL_ID";
		Cursor cs = query(db, sql, new String[] {String.valueOf(unitId)});

		List<SkillDto> list = new ArrayList<SkillDto>();
		if (cs.moveToFirst()) {
			do {
				SkillDto dto = new SkillDto();
				dto.unitId = getInt(cs, "UNIT_ID");
				dto.skillId = getInt(cs, "SKILL_ID");
				dto.skillType = getInt(cs, "SKILL_TYPE");
				dto.isLearn = !cs.isNull(cs.getColumnIndex("UNIT_SKILL_ID"));
				dto.tid = getInt(cs, "UNIT_SKILL_ID");
				dto.skillLv = getInt(cs, "SKILL_LV");
				list.add(dto);
			} while (cs.moveToNext());
		}
		cs.close();

		return list;
	}
}
