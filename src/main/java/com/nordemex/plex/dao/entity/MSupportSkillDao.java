/*
 * Copies every row of the M_SUPPORT_SKILL master table into a list of DTOs in SUPPORT_SKILL_ID
 * order. The constructor only prepares the inherited connection, and the caller supplies the
 * database handle for the read.
 */
package com.nordemex.plex.dao.entity;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.plex.dao.AbstractDao;
import com.nordemex.plex.dto.entity.MSupportSkillDto;
import com.nordemex.plex.helper.DBConnection;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Access to M_SUPPORT_SKILL.
 */
public class MSupportSkillDao extends AbstractDao {

	/**
	 * コンストラクタ
	 *
	 * @param context
	 */
	public MSupportSkillDao(Context context) {
		if (null == super.con) {
			SQLiteDatabase.loadLibs(context);
			super.con = DBConnection.getInstance(context);
		}
	}

	/**
	 * MSupportSkill全取得
	 *
	 * @param db
	 * @return every row, by id
	 */
	public List<MSupportSkillDto> selectAll(SQLiteDatabase db) {
		// SELECT * means every value below is found by column name, so a renamed column in
		// M_SUPPORT_SKILL must be renamed in these lookups too.
		Cursor cs = query(db, "SELECT * FROM M_SUPPORT_SKILL ORDER BY SUPPORT_SKILL_ID", null);

		List<MSupportSkillDto> list = new ArrayList<MSupportSkillDto>();
		if (cs.moveToFirst()) {
			do {
				MSupportSkillDto entity = new MSupportSkillDto();
				entity.supportSkillId = getInt(cs, "SUPPORT_SKILL_ID");
				entity.name = getString(cs, "NAME");
				entity.comment = getString(cs, "COMMENT");
				entity.ap = getInt(cs, "AP");
				entity.sp = getInt(cs, "SP");
				entity.rank = getInt(cs, "RANK");
				entity.targetType = getInt(cs, "TARGET_TYPE");
				entity.rangeFrom = getInt(cs, "RANGE_FROM");
				entity.rangeTo = getInt(cs, "RANGE_TO");
				entity.val = getInt(cs, "VAL");
				list.add(entity);
			} while (cs.moveToNext());
		}
		// The cursor is closed only after every row has been copied into a DTO, so the returned
		// list no longer depends on it.
		cs.close();

		return list;
	}
}
