/*
 * Loads the whole M_PASSIVE_SKILL master table into DTOs, one per row, ordered by
 * PASSIVE_SKILL_ID. The constructor only prepares the inherited connection, and selectAll reads
 * through the database handle the caller passes in.
 */
package com.nordemex.plex.dao.entity;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.plex.dao.AbstractDao;
import com.nordemex.plex.dto.entity.MPassiveSkillDto;
import com.nordemex.plex.helper.DBConnection;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Access to M_PASSIVE_SKILL.
 */
public class MPassiveSkillDao extends AbstractDao {

	/**
	 * コンストラクタ
	 *
	 * @param context
	 */
	public MPassiveSkillDao(Context context) {
		// The SQLCipher library load and the connection lookup run only while the inherited con is
		// still null, and are skipped once it is set.
		if (null == super.con) {
			SQLiteDatabase.loadLibs(context);
			super.con = DBConnection.getInstance(context);
		}
	}

	/**
	 * MPassiveSkill全取得
	 *
	 * @param db
	 * @return every row, by id
	 */
	public List<MPassiveSkillDto> selectAll(SQLiteDatabase db) {
		Cursor cs = query(db, "SELECT * FROM M_PASSIVE_SKILL ORDER BY PASSIVE_SKILL_ID", null);

		List<MPassiveSkillDto> list = new ArrayList<MPassiveSkillDto>();
		// moveToFirst is false on an empty table, so the result is then an empty list, not null;
		// otherwise the cursor already sits on the first row, which is why a do-while reads before
		// advancing.
		if (cs.moveToFirst()) {
			do {
				MPassiveSkillDto entity = new MPassiveSkillDto();
				entity.passiveSkillId = getInt(cs, "PASSIVE_SKILL_ID");
				entity.name = getString(cs, "NAME");
				entity.comment = getString(cs, "COMMENT");
				entity.skillType = getInt(cs, "SKILL_TYPE");
				entity.unitSkillFlg = getInt(cs, "UNIT_SKILL_FLG");
				entity.lvLimit = getInt(cs, "LV_LIMIT");
				entity.sp = getInt(cs, "SP");
				entity.rank = getInt(cs, "RANK");
				entity.plusKind = getInt(cs, "PLUS_KIND");
				entity.valType = getInt(cs, "VAL_TYPE");
				entity.val = getInt(cs, "VAL");
				list.add(entity);
			} while (cs.moveToNext());
		}
		cs.close();

		return list;
	}
}
