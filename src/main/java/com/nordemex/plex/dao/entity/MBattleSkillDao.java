/*
 * Reads every M_BATTLE_SKILL row into an MBattleSkillDto list ordered by BATTLE_SKILL_ID, on the
 * caller's database or, given null, one opened from the shared connection. An empty table gives an
 * empty list.
 */
package com.nordemex.plex.dao.entity;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.plex.dao.AbstractDao;
import com.nordemex.plex.dto.entity.MBattleSkillDto;
import com.nordemex.plex.helper.DBConnection;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Access to M_BATTLE_SKILL.
 */
public class MBattleSkillDao extends AbstractDao {

	/**
	 * コンストラクタ
	 *
	 * @param context
	 */
	public MBattleSkillDao(Context context) {
		if (null == super.con) {
			SQLiteDatabase.loadLibs(context);
			super.con = DBConnection.getInstance(context);
		}
	}

	/**
	 * MBattleSkill全取得
	 *
	 * @param db
	 * @return every row, by id
	 */
	public List<MBattleSkillDto> selectAll(SQLiteDatabase db) {
		// The SQL has no ? placeholders, so args is null.
		Cursor cs = query(db, "SELECT * FROM M_BATTLE_SKILL ORDER BY BATTLE_SKILL_ID", null);

		List<MBattleSkillDto> list = new ArrayList<MBattleSkillDto>();
		if (cs.moveToFirst()) {
			do {
				MBattleSkillDto entity = new MBattleSkillDto();
				entity.battleSkillId = getInt(cs, "BATTLE_SKILL_ID");
				entity.name = getString(cs, "NAME");
				entity.comment = getString(cs, "COMMENT");
				entity.ap = getInt(cs, "AP");
				// getInt reads a NULL column as 0, so a missing KEEP_FLG, SP or RANK comes back as
				// 0.
				entity.keepFlg = getInt(cs, "KEEP_FLG");
				entity.sp = getInt(cs, "SP");
				entity.rank = getInt(cs, "RANK");
				list.add(entity);
			} while (cs.moveToNext());
		}
		cs.close();

		return list;
	}
}
