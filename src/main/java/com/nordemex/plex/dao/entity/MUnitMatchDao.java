/*
 * Reads the whole M_UNIT_MATCH master table into a list of DTOs ordered by UNIT_MATCH_ID. Each DTO
 * holds a name, five unit id columns and a set of stat values. The constructor only prepares the
 * inherited connection.
 */
package com.nordemex.plex.dao.entity;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.plex.dao.AbstractDao;
import com.nordemex.plex.dto.entity.MUnitMatchDto;
import com.nordemex.plex.helper.DBConnection;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Access to M_UNIT_MATCH.
 */
public class MUnitMatchDao extends AbstractDao {

	/**
	 * コンストラクタ
	 *
	 * @param context
	 */
	public MUnitMatchDao(Context context) {
		if (null == super.con) {
			SQLiteDatabase.loadLibs(context);
			super.con = DBConnection.getInstance(context);
		}
	}

	/**
	 * MUnitMatch全取得
	 *
	 * @param db
	 * @return every row, by id
	 */
	public List<MUnitMatchDto> selectAll(SQLiteDatabase db) {
		// SELECT * leaves the column order to the table; each value is fetched by name, so only
		// the column names used below must exist.
		Cursor cs = query(db, "SELECT * FROM M_UNIT_MATCH ORDER BY UNIT_MATCH_ID", null);

		List<MUnitMatchDto> list = new ArrayList<MUnitMatchDto>();
		if (cs.moveToFirst()) {
			do {
				MUnitMatchDto entity = new MUnitMatchDto();
				entity.unitMatchId = getInt(cs, "UNIT_MATCH_ID");
				entity.name = getString(cs, "NAME");
				// The five unit id columns are copied exactly as stored; this DAO does not check
				// them against M_UNIT or look those units up.
				entity.unitId1 = getInt(cs, "UNIT_ID1");
				entity.unitId2 = getInt(cs, "UNIT_ID2");
				entity.unitId3 = getInt(cs, "UNIT_ID3");
				entity.unitId4 = getInt(cs, "UNIT_ID4");
				entity.unitId5 = getInt(cs, "UNIT_ID5");
				entity.hp = getInt(cs, "HP");
				entity.ap = getInt(cs, "AP");
				entity.pAtk = getInt(cs, "P_ATK");
				entity.mAtk = getInt(cs, "M_ATK");
				entity.pDef = getInt(cs, "P_DEF");
				entity.mDef = getInt(cs, "M_DEF");
				entity.hit = getInt(cs, "HIT");
				entity.avd = getInt(cs, "AVD");
				entity.crt = getInt(cs, "CRT");
				list.add(entity);
			} while (cs.moveToNext());
		}
		cs.close();

		return list;
	}
}
