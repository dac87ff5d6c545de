/*
 * Keeps dungeon map cells in T_DUNGEON_MAP, each with a position, an object id and an activation
 * count. selectList and delete take an optional map id: when given, they touch that one row, and
 * when null, they cover the whole table. update changes only ACTIVATE_CNT. A null database handle
 * makes each method open its own, and writes then run in their own transaction.
 */
package com.nordemex.plex.dao.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.plex.dao.AbstractDao;
import com.nordemex.plex.dto.entity.TDungeonMapDto;
import com.nordemex.plex.helper.DBConnection;
import com.nordemex.plex.schema.TDungeonMapSchema;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class TDungeonMapDao extends AbstractDao implements TDungeonMapSchema {

	/**
	 * コンストラクタ
	 *
	 * @param context
	 */
	public TDungeonMapDao(Context context) {
		if (null == super.con) {
			SQLiteDatabase.loadLibs(context);
			super.con = DBConnection.getInstance(context);
		}
	}

	/**
	 * TDungeonMap取得（ID指定なしで全件）
	 *
	 * @param db
	 * @param dungeonMapId
	 * @return List<TDungeonMapDto>
	 */
	public List<TDungeonMapDto> selectList(SQLiteDatabase db, Integer dungeonMapId) {
		Cursor cs = null;
		TDungeonMapDto entity = new TDungeonMapDto();

		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ");
		for (int idx = 0; idx < this.COLUM_LIST.length; idx++) {
			sb.append(this.COLUM_LIST[idx]);
			if (idx < this.COLUM_LIST.length - 1) {
				sb.append(",");
			}
		}
		sb.append(" FROM ");
		sb.append("T_DUNGEON_MAP");
		sb.append(" WHERE 1=1 ");

		// The always-true 1=1 lets the optional id be added with a plain AND; for example, id 7
		// gives WHERE 1=1 AND DUNGEON_MAP_ID = 7.
		if (null != dungeonMapId) {
			sb.append(" AND DUNGEON_MAP_ID = ").append(dungeonMapId.toString());
		}
		if (null == db) {
			cs = con.getReadableDatabase("YOUR_DB_PASSPHRASE").rawQuery(sb.toString(), null);
		} else {
			cs = db.rawQuery(sb.toString(), null);
		}

		List<TDungeonMapDto> list = new ArrayList<>();
		if (cs.moveToFirst()) {
			do {
				entity.dungeonMapId = cs.getInt(cs.getColumnIndex("DUNGEON_MAP_ID"));
				entity.posX = cs.getInt(cs.getColumnIndex("POS_X"));
				entity.posY = cs.getInt(cs.getColumnIndex("POS_Y"));
				entity.dungeonObjectId = cs.getInt(cs.getColumnIndex("DUNGEON_OBJECT_ID"));
				entity.activateCnt = cs.getInt(cs.getColumnIndex("ACTIVATE_CNT"));
				list.add(entity);
				// A fresh DTO per row stops every list entry from sharing the last row's values.
				entity = new TDungeonMapDto();
			} while (cs.moveToNext());
		}
		cs.close();

		return list;
	}

	/**
	 * TDungeonMap登録
	 *
	 * @param db
	 * @param entity
	 */
	public void insert(SQLiteDatabase db, TDungeonMapDto entity) {
		ContentValues val = new ContentValues();
		// A null, zero or negative id leaves DUNGEON_MAP_ID out of the insert, so the column takes
		// whatever value the table gives it. Only a positive id is stored as given.
		if (null != entity.dungeonMapId && 0 < entity.dungeonMapId) {
			val.put("DUNGEON_MAP_ID", entity.dungeonMapId);
		}
		val.put("POS_X", entity.posX);
		val.put("POS_Y", entity.posY);
		val.put("DUNGEON_OBJECT_ID", entity.dungeonObjectId);
		val.put("ACTIVATE_CNT", entity.activateCnt);

		// insertOrThrow raises an exception on failure, so the transaction ends without success
		// and the insert is not kept.
		if (null == db) {
			db = con.getWritableDatabase("YOUR_DB_PASSPHRASE");
			db.beginTransaction();
			try {
				db.insertOrThrow("T_DUNGEON_MAP", null, val);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} else {
			db.insertOrThrow("T_DUNGEON_MAP", null, val);
		}
	}

	/**
	 * TDungeonMap更新
	 *
	 * @param db
	 * @param entity
	 */
	public void update(SQLiteDatabase db, TDungeonMapDto entity) {
		// Only ACTIVATE_CNT can change here. When it is null, val is empty and nothing is written.
		ContentValues val = new ContentValues();
		if (null != entity.activateCnt) {
			val.put("ACTIVATE_CNT", entity.activateCnt);
		}
		if (val.size() == 0) {
			return;
		}
		// Only the row whose DUNGEON_MAP_ID equals the entity's id is updated.
		StringBuilder where = new StringBuilder();
		where.append("DUNGEON_MAP_ID = ").append(entity.dungeonMapId);

		if (null == db) {
			db = con.getWritableDatabase("YOUR_DB_PASSPHRASE");
			db.beginTransaction();
			try {
				db.update("T_DUNGEON_MAP", val, where.toString(), null);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} else {
			db.update("T_DUNGEON_MAP", val, where.toString(), null);
		}
	}

	/**
	 * TDungeonMap削除（ID指定なしで全件）
	 *
	 * @param db
	 * @param dungeonMapId
	 */
	public void delete(SQLiteDatabase db, Integer dungeonMapId) {
		StringBuilder where = new StringBuilder();
		// With a null id, the where string stays empty, which delete treats as no condition. Every
		// row of T_DUNGEON_MAP is then removed.
		if (null != dungeonMapId) {
			where.append("DUNGEON_MAP_ID = ").append(dungeonMapId.toString());
		}
		if (null == db) {
			db = con.getWritableDatabase("YOUR_DB_PASSPHRASE");
			db.beginTransaction();
			try {
				db.delete("T_DUNGEON_MAP", where.toString(), null);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} else {
			db.delete("T_DUNGEON_MAP", where.toString(), null);
		}
	}
}
