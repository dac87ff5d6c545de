/*
 * Loads the whole M_BONUS table, one MBonusDto per row ordered by BONUS_ID, through the shared
 * query helper. The caller's database is used when given; otherwise one comes from the connection.
 */
package com.nordemex.plex.dao.entity;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.plex.dao.AbstractDao;
import com.nordemex.plex.dto.entity.MBonusDto;
import com.nordemex.plex.helper.DBConnection;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Access to M_BONUS (the login bonus of each day).
 */
public class MBonusDao extends AbstractDao {

	/**
	 * コンストラクタ
	 *
	 * @param context
	 */
	public MBonusDao(Context context) {
		if (null == super.con) {
			SQLiteDatabase.loadLibs(context);
			super.con = DBConnection.getInstance(context);
		}
	}

	/**
	 * MBonus取得
	 *
	 * @param db
	 * @return every row, by id
	 */
	public List<MBonusDto> select(SQLiteDatabase db) {
		Cursor cs = query(db, "SELECT * FROM M_BONUS ORDER BY BONUS_ID", null);

		List<MBonusDto> list = new ArrayList<MBonusDto>();
		if (cs.moveToFirst()) {
			do {
				MBonusDto entity = new MBonusDto();
				entity.bonusId = getInt(cs, "BONUS_ID");
				entity.coin = getInt(cs, "COIN");
				entity.gem = getInt(cs, "GEM");
				entity.sp = getInt(cs, "SP");
				// The reward columns are read alike: a NULL UNIT_ID, EQUIP_ID or skill column
				// becomes 0, so a row without such a reward reads 0 there.
				entity.unitId = getInt(cs, "UNIT_ID");
				entity.equipId = getInt(cs, "EQUIP_ID");
				entity.skillId = getInt(cs, "SKILL_ID");
				entity.skillType = getInt(cs, "SKILL_TYPE");
				entity.skillLv = getInt(cs, "SKILL_LV");
				entity.itemType = getInt(cs, "ITEM_TYPE");
				list.add(entity);
			} while (cs.moveToNext());
		}
		// The cursor is closed once, after every row has been copied.
		cs.close();

		return list;
	}
}
