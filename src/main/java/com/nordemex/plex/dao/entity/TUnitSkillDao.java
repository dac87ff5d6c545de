package com.nordemex.plex.dao.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.plex.dao.AbstractDao;
import com.nordemex.plex.dto.entity.TUnitSkillDto;
import com.nordemex.plex.helper.DBConnection;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Access to T_UNIT_SKILL (the skills units have learned).
 */
public class TUnitSkillDao extends AbstractDao {

	/**
	 * コンストラクタ
	 *
	 * @param context
	 */
	public TUnitSkillDao(Context context) {
		if (null == super.con) {
			SQLiteDatabase.loadLibs(context);
			super.con = DBConnection.getInstance(context);
		}
	}

	/**
	 * TUnitSkill全取得
	 *
	 * @param db
	 * @param unitId one unit's skills; null reads every row
	 * @return rows by id
	 */
	public List<TUnitSkillDto> selectAll(SQLiteDatabase db, Integer unitId) {
		Cursor cs = null;
		if (null == unitId) {
			cs = query(db, "SELECT * FROM T_UNIT_SKILL ORDER BY UNIT_SKILL_ID", null);
		} else {
			cs = query(db, "SELECT * FROM T_UNIT_SKILL WHERE UNIT_ID = ? ORDER BY UNIT_SKILL_ID", new String[] {String.valueOf(unitId)});
		}

		List<TUnitSkillDto> list = new ArrayList<TUnitSkillDto>();
		if (cs.moveToFirst()) {
			do {
				TUnitSkillDto entity = new TUnitSkillDto();
				entity.unitSkillId = getInt(cs, "UNIT_SKILL_ID");
				entity.unitId = getInt(cs, "UNIT_ID");
				entity.skillId = getInt(cs, "SKILL_ID");
				entity.skillType = getInt(cs, "SKILL_TYPE");
				entity.skillLv = getInt(cs, "SKILL_LV");
				list.add(entity);
			} while (cs.moveToNext());
		}
		cs.close();

		return list;
	}

	/**
	 * TUnitSkill登録: a null unitSkillId takes the next id.
	 *
	 * @param db
	 * @param entity
	 */
	public void insert(SQLiteDatabase db, TUnitSkillDto entity) {
		ContentValues val = new ContentValues();
		if (null != entity.unitSkillId) {
			val.put("UNIT_SKILL_ID", entity.unitSkillId);
		}
		if (null != entity.unitId) {
			val.put("UNIT_ID", entity.unitId);
		}
		if (null != entity.skillId) {
			val.put("SKILL_ID", entity.skillId);
		}
		if (null != entity.skillType) {
			val.put("SKILL_TYPE", entity.skillType);
		}
		if (null != entity.skillLv) {
			val.put("SKILL_LV", entity.skillLv);
		}
		insertRow(db, "T_UNIT_SKILL", val);
	}

	/**
	 * TUnitSkill更新: the level of one row (by unitSkillId).
	 *
	 * @param db
	 * @param entity
	 */
	public void update(SQLiteDatabase db, TUnitSkillDto entity) {
		ContentValues val = new ContentValues();
		val.put("SKILL_LV", entity.skillLv);
		updateRow(db, "T_UNIT_SKILL", val, "UNIT_SKILL_ID = ?", new String[] {String.valueOf(entity.unitSkillId)});
	}

	/**
	 * TUnitSkill削除: every skill of one unit.
	 *
	 * @param db
	 * @param unitId
	 */
	public void delete(SQLiteDatabase db, int unitId) {
		deleteRow(db, "T_UNIT_SKILL", "UNIT_ID = ?", new String[] {String.valueOf(unitId)});
	}
}
