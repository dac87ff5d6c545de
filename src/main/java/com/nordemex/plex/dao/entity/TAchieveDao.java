/*
 * Records and lists achievements in T_ACHIEVE, which is read here only through its ACHIEVE_ID
 * column. selectAll returns the ids in ascending order, each wrapped in a DTO, and insert adds one
 * id per call.
 */
package com.nordemex.plex.dao.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.plex.dao.AbstractDao;
import com.nordemex.plex.dto.entity.TAchieveDto;
import com.nordemex.plex.helper.DBConnection;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Access to T_ACHIEVE (the achieved achievements).
 */
public class TAchieveDao extends AbstractDao {

	/**
	 * コンストラクタ
	 *
	 * @param context
	 */
	public TAchieveDao(Context context) {
		if (null == super.con) {
			SQLiteDatabase.loadLibs(context);
			super.con = DBConnection.getInstance(context);
		}
	}

	/**
	 * TAchieve全取得
	 *
	 * @param db
	 * @return every achieved one, by id
	 */
	public List<TAchieveDto> selectAll(SQLiteDatabase db) {
		// Only ACHIEVE_ID is selected, so any other TAchieveDto fields keep the DTO's own
		// defaults.
		Cursor cs = query(db, "SELECT ACHIEVE_ID FROM T_ACHIEVE ORDER BY ACHIEVE_ID", null);

		List<TAchieveDto> list = new ArrayList<TAchieveDto>();
		if (cs.moveToFirst()) {
			do {
				TAchieveDto entity = new TAchieveDto();
				entity.achieveId = getInt(cs, "ACHIEVE_ID");
				list.add(entity);
			} while (cs.moveToNext());
		}
		cs.close();

		return list;
	}

	/**
	 * TAchieve登録
	 *
	 * @param db
	 * @param achieveId
	 */
	public void insert(SQLiteDatabase db, int achieveId) {
		ContentValues val = new ContentValues();
		// The new row carries only the id, so any other T_ACHIEVE column takes its table default.
		val.put("ACHIEVE_ID", achieveId);
		insertRow(db, "T_ACHIEVE", val);
	}
}
