package com.nordemex.plex.dao.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.plex.dao.AbstractDao;
import com.nordemex.plex.dto.entity.TPlateDto;
import com.nordemex.plex.helper.DBConnection;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Access to T_PLATE (the owned skill plates).
 */
public class TPlateDao extends AbstractDao {

	/**
	 * コンストラクタ
	 *
	 * @param context
	 */
	public TPlateDao(Context context) {
		if (null == super.con) {
			SQLiteDatabase.loadLibs(context);
			super.con = DBConnection.getInstance(context);
		}
	}

	/**
	 * TPlate全取得
	 *
	 * @param db
	 * @return every plate, by id
	 */
	public List<TPlateDto> selectAll(SQLiteDatabase db) {
		Cursor cs = query(db, "SELECT * FROM T_PLATE ORDER BY PLATE_ID", null);

		List<TPlateDto> list = new ArrayList<TPlateDto>();
		if (cs.moveToFirst()) {
			do {
				TPlateDto entity = new TPlateDto();
				entity.plateId = getInt(cs, "PLATE_ID");
				entity.skillId = getInt(cs, "SKILL_ID");
				entity.skillType = getInt(cs, "SKILL_TYPE");
				entity.skillLv = getInt(cs, "SKILL_LV");
				entity.rank = getInt(cs, "RANK");
				list.add(entity);
			} while (cs.moveToNext());
		}
		cs.close();

		return list;
	}

	/**
	 * TPlate登録: a null plateId takes the next id.
	 *
	 * @param db
	 * @param entity
	 */
	public void insert(SQLiteDatabase db, TPlateDto entity) {
		ContentValues val = new ContentValues();
		if (null != entity.plateId) {
			val.put("PLATE_ID", entity.plateId);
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
		if (null != entity.rank) {
			val.put("RANK", entity.rank);
		}
		insertRow(db, "T_PLATE", val);
	}

	/**
	 * TPlate削除: a plate is used up.
	 *
	 * @param db
	 * @param plateId
	 */
	public void delete(SQLiteDatabase db, int plateId) {
		deleteRow(db, "T_PLATE", "PLATE_ID = ?", new String[] {String.valueOf(plateId)});
	}
}
