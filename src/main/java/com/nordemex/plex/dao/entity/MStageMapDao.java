package com.nordemex.plex.dao.entity;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.plex.dao.AbstractDao;
import com.nordemex.plex.dto.entity.MStageMapDto;
import com.nordemex.plex.helper.DBConnection;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Reads the map cells of a pattern from M_STAGE_MAP.
 */
public class MStageMapDao extends AbstractDao {

	/**
	 * コンストラクタ
	 *
	 * @param context
	 */
	public MStageMapDao(Context context) {
		if (null == super.con) {
			SQLiteDatabase.loadLibs(context);
			super.con = DBConnection.getInstance(context);
		}
	}

	/**
	 * パターンのマップ取得
	 *
	 * @param db
	 * @param patternId
	 * @return the cells of the pattern, by Y then X
	 */
	public List<MStageMapDto> selectList(SQLiteDatabase db, int patternId) {
		Cursor cs = query(db, "SELECT PATTERN_ID, POS_X, POS_Y, MAP_TYPE FROM M_STAGE_MAP WHERE PATTERN_ID = ? ORDER BY POS_Y, POS_X", new String[] {String.valueOf(patternId)});

		List<MStageMapDto> list = new ArrayList<MStageMapDto>();
		if (cs.moveToFirst()) {
			do {
				MStageMapDto entity = new MStageMapDto();
				entity.patternId = getInt(cs, "PATTERN_ID");
				entity.posX = getInt(cs, "POS_X");
				entity.posY = getInt(cs, "POS_Y");
				entity.mapType = getInt(cs, "MAP_TYPE");
				list.add(entity);
			} while (cs.moveToNext());
		}
		cs.close();

		return list;
	}
}
