/*
 * Stores friend entries in T_DUNGEON_FRIEND as a user id plus a unit data string, with a read of
 * all rows and a single-row insert. Each method uses the caller's handle if one is given and
 * otherwise opens its own, wrapping the insert in its own transaction.
 */
package com.nordemex.plex.dao.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.plex.dao.AbstractDao;
import com.nordemex.plex.dto.entity.TDungeonFriendDto;
import com.nordemex.plex.helper.DBConnection;
import com.nordemex.plex.schema.TDungeonFriendSchema;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class TDungeonFriendDao extends AbstractDao implements TDungeonFriendSchema {

	/**
	 * コンストラクタ
	 *
	 * @param context
	 */
	public TDungeonFriendDao(Context context) {
		if (null == super.con) {
			SQLiteDatabase.loadLibs(context);
			super.con = DBConnection.getInstance(context);
		}
	}

	/**
	 * TDungeonFriend全件取得
	 *
	 * @param db
	 * @return List<TDungeonFriendDto>
	 */
	public List<TDungeonFriendDto> selectAll(SQLiteDatabase db) {
		Cursor cs = null;
		TDungeonFriendDto entity = new TDungeonFriendDto();

		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ");
		for (int idx = 0; idx < this.COLUM_LIST.length; idx++) {
			sb.append(this.COLUM_LIST[idx]);
			if (idx < this.COLUM_LIST.length - 1) {
				sb.append(",");
			}
		}
		sb.append(" FROM ");
		sb.append("T_DUNGEON_FRIEND");
		// No condition follows, so every friend row is returned, in no order set by the query.
		sb.append(" WHERE 1=1 ");

		if (null == db) {
			cs = con.getReadableDatabase("YOUR_DB_PASSPHRASE").rawQuery(sb.toString(), null);
		} else {
			cs = db.rawQuery(sb.toString(), null);
		}

		List<TDungeonFriendDto> list = new ArrayList<>();
		if (cs.moveToFirst()) {
			do {
				entity.userId = cs.getInt(cs.getColumnIndex("USER_ID"));
				entity.unitData = cs.getString(cs.getColumnIndex("UNIT_DATA"));
				list.add(entity);
				// A new DTO per row stops the list entries from all pointing at one object.
				entity = new TDungeonFriendDto();
			} while (cs.moveToNext());
		}
		cs.close();

		return list;
	}

	/**
	 * TDungeonFriend登録
	 *
	 * @param db
	 * @param userId
	 * @param unitData
	 */
	public void insert(SQLiteDatabase db, int userId, String unitData) {
		ContentValues val = new ContentValues();
		val.put("USER_ID", userId);
		val.put("UNIT_DATA", unitData);

		// Without a caller handle, the insert commits by itself. An exception from insertOrThrow
		// skips setTransactionSuccessful, so endTransaction discards the row.
		if (null == db) {
			db = con.getWritableDatabase("YOUR_DB_PASSPHRASE");
			db.beginTransaction();
			try {
				db.insertOrThrow("T_DUNGEON_FRIEND", null, val);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} else {
			db.insertOrThrow("T_DUNGEON_FRIEND", null, val);
		}
	}
}
