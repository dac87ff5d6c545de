/*
 * Loads every row of M_DUNGEON_OBJECT into a list of MDungeonObjectDto, sorted by
 * DUNGEON_OBJECT_ID. selectList uses the caller's database handle when one is given and otherwise
 * opens a readable one through con.
 */
package com.nordemex.plex.dao.entity;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.plex.dao.AbstractDao;
import com.nordemex.plex.dto.entity.MDungeonObjectDto;
import com.nordemex.plex.helper.DBConnection;
import com.nordemex.plex.schema.MDungeonObjectSchema;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class MDungeonObjectDao extends AbstractDao implements MDungeonObjectSchema {

	/**
	 * コンストラクタ
	 *
	 * @param context
	 */
	public MDungeonObjectDao(Context context) {
		// When con is already set, the SQLCipher native library load and the connection lookup are
		// both skipped.
		if (null == super.con) {
			SQLiteDatabase.loadLibs(context);
			super.con = DBConnection.getInstance(context);
		}
	}

	/**
	 * MDungeonObject全件取得
	 *
	 * @param db
	 * @return List<MDungeonObjectDto>
	 */
	public List<MDungeonObjectDto> selectList(SQLiteDatabase db) {
		Cursor cs = null;
		MDungeonObjectDto entity = new MDungeonObjectDto();

		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ");
		// Joins the names with commas and leaves none after the last; for example, three names A,
		// B and C give SELECT A,B,C.
		for (int idx = 0; idx < this.COLUM_LIST.length; idx++) {
			sb.append(this.COLUM_LIST[idx]);
			if (idx < this.COLUM_LIST.length - 1) {
				sb.append(",");
			}
		}
		sb.append(" FROM ");
		sb.append("M_DUNGEON_OBJECT");
		sb.append(" WHERE 1=1 ");
		sb.append(" ORDER BY DUNGEON_OBJECT_ID");

		// A null db means the caller passed no handle, so a readable database is opened here. The
		// query is the same either way.
		if (null == db) {
			cs = con.getReadableDatabase("YOUR_DB_PASSPHRASE").rawQuery(sb.toString(), null);
		} else {
			cs = db.rawQuery(sb.toString(), null);
		}

		List<MDungeonObjectDto> list = new ArrayList<>();
		if (cs.moveToFirst()) {
			do {
				entity.dungeonObjectId = cs.getInt(cs.getColumnIndex("DUNGEON_OBJECT_ID"));
				entity.name = cs.getString(cs.getColumnIndex("NAME"));
				entity.posX = cs.getInt(cs.getColumnIndex("POS_X"));
				entity.posY = cs.getInt(cs.getColumnIndex("POS_Y"));
				entity.mapType = cs.getInt(cs.getColumnIndex("MAP_TYPE"));
				entity.targetType = cs.getInt(cs.getColumnIndex("TARGET_TYPE"));
				entity.activateCnt = cs.getInt(cs.getColumnIndex("ACTIVATE_CNT"));
				entity.comment = cs.getString(cs.getColumnIndex("COMMENT"));
				list.add(entity);
				// A fresh DTO per row keeps the list entries distinct. Reusing one object would
				// leave every entry holding the last row's values.
				entity = new MDungeonObjectDto();
			} while (cs.moveToNext());
		}
		cs.close();

		return list;
	}

}
