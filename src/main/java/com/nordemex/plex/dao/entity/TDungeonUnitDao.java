/*
 * Keeps a list of dungeon units with their level and stats in T_DUNGEON_UNIT of the SQLCipher
 * database, via the con connection from AbstractDao that the constructor sets. selectAll reads
 * every row sorted by SORT then ASSIST_FLG. insert writes all fields of a DTO, update writes only
 * the stat fields that are not null for one UNIT_ID, and delete clears the table. Each method
 * takes an optional database: null makes it use con (writes then run in their own transaction),
 * and a given one leaves the transaction to the caller.
 */
package com.nordemex.plex.dao.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.plex.dao.AbstractDao;
import com.nordemex.plex.dto.entity.TDungeonUnitDto;
import com.nordemex.plex.helper.DBConnection;
import com.nordemex.plex.schema.TDungeonUnitSchema;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class TDungeonUnitDao extends AbstractDao implements TDungeonUnitSchema {

	//------------------------------------------------------------------------------------------------------------------------
	// コンストラクタ.
	//------------------------------------------------------------------------------------------------------------------------
	public TDungeonUnitDao(Context context) {

		// Sets up con only while it is null, loading SQLCipher's native libraries first because
		// the database cannot be opened without them.
		if (con == null) {
			SQLiteDatabase.loadLibs(context);
			con = DBConnection.getInstance(context);
		}
	}

	//------------------------------------------------------------------------------------------------------------------------
	// 全取得.
	//------------------------------------------------------------------------------------------------------------------------
	public List<TDungeonUnitDto> selectAll(SQLiteDatabase d) {

		// A fresh DTO is created after each add so rows never overwrite each other; with no rows
		// this initial DTO is discarded.
		TDungeonUnitDto dto = new TDungeonUnitDto();

		StringBuilder s = new StringBuilder();
		s.append("SELECT ");
		// Comma-joins the column names without a trailing comma, e.g. X and Y give SELECT X,Y.
		for (int i = 0; i < COLUM_LIST.length; i ++) {
			s.append(COLUM_LIST[i]);
			if (i < COLUM_LIST.length - 1) {
				s.append(",");
			}
		}
		s.append(" FROM ");
		s.append("T_DUNGEON_UNIT");
		s.append(" WHERE 1=1 ");
		// Rows come sorted by SORT, and units with the same SORT are ordered by ASSIST_FLG.
		s.append(" ORDER BY ");
		s.append("SORT");
		s.append(", ");
		s.append("ASSIST_FLG ");

		Cursor c = null;
		// A null argument makes the query use a readable database from con; otherwise the caller's
		// database is used.
		if (d == null) {
			c = con.getReadableDatabase("DB_KEY_PLACEHOLDER").rawQuery(s.toString(), null);
		} else {
			c = d.rawQuery(s.toString(), null);
		}

		List<TDungeonUnitDto> dtoList = new ArrayList<TDungeonUnitDto>();

		if (c.moveToFirst()) {
			do {
				dto.unitId = c.getInt(c.getColumnIndex("UNIT_ID"));
				dto.lv = c.getInt(c.getColumnIndex("LV"));
				dto.hp = c.getInt(c.getColumnIndex("HP"));
				dto.maxHp = c.getInt(c.getColumnIndex("MAX_HP"));
				dto.ap = c.getInt(c.getColumnIndex("AP"));
				dto.maxAp = c.getInt(c.getColumnIndex("MAX_AP"));
				dto.pAtk = c.getInt(c.getColumnIndex("P_ATK"));
				dto.mAtk = c.getInt(c.getColumnIndex("M_ATK"));
				dto.pDef = c.getInt(c.getColumnIndex("P_DEF"));
				dto.mDef = c.getInt(c.getColumnIndex("M_DEF"));
				dto.hit = c.getInt(c.getColumnIndex("HIT"));
				dto.avd = c.getInt(c.getColumnIndex("AVD"));
				dto.crt = c.getInt(c.getColumnIndex("CRT"));
				dto.assistFlg = c.getInt(c.getColumnIndex("ASSIST_FLG"));
				dto.sort = c.getInt(c.getColumnIndex("SORT"));

				dtoList.add(dto);
				dto = new TDungeonUnitDto();
			} while (c.moveToNext());
		}
		c.close();

		return dtoList;
	}

	//------------------------------------------------------------------------------------------------------------------------
	// 新規作成.
	//------------------------------------------------------------------------------------------------------------------------
	public void insert(SQLiteDatabase d, TDungeonUnitDto dto) {

		ContentValues values = new ContentValues();

		// Every column, including UNIT_ID, ASSIST_FLG and SORT, is written here, unlike update,
		// which never touches those three.
		values.put("UNIT_ID", dto.unitId);
		values.put("LV", dto.lv);
		values.put("HP", dto.hp);
		values.put("MAX_HP", dto.maxHp);
		values.put("AP", dto.ap);
		values.put("MAX_AP", dto.maxAp);
		values.put("P_ATK", dto.pAtk);
		values.put("M_ATK", dto.mAtk);
		values.put("P_DEF", dto.pDef);
		values.put("M_DEF", dto.mDef);
		values.put("HIT", dto.hit);
		values.put("AVD", dto.avd);
		values.put("CRT", dto.crt);
		values.put("ASSIST_FLG", dto.assistFlg);
		values.put("SORT", dto.sort);

		// Without a caller database the insert runs in its own transaction, committed only if
		// setTransactionSuccessful runs before endTransaction in finally; an exception from
		// insertOrThrow rolls it back.
		if (d == null) {
			SQLiteDatabase db = con.getWritableDatabase("DB_KEY_PLACEHOLDER");
			db.beginTransaction();
			try {
				db.insertOrThrow("T_DUNGEON_UNIT", null, values);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} else {
			d.insertOrThrow("T_DUNGEON_UNIT", null, values);
		}
	}

	//------------------------------------------------------------------------------------------------------------------------
	// 更新.
	//------------------------------------------------------------------------------------------------------------------------
	public void update(SQLiteDatabase d, TDungeonUnitDto dto) {

		ContentValues values = new ContentValues();

		// Only fields that are not null are put, so a DTO with just hp set changes HP alone and
		// leaves the other columns as stored.
		if (dto.lv != null) {
			values.put("LV", dto.lv);
		}
		if (dto.hp != null) {
			values.put("HP", dto.hp);
		}
		if (dto.maxHp != null) {
			values.put("MAX_HP", dto.maxHp);
		}
		if (dto.ap != null) {
			values.put("AP", dto.ap);
		}
		if (dto.maxAp != null) {
			values.put("MAX_AP", dto.maxAp);
		}
		if (dto.pAtk != null) {
			values.put("P_ATK", dto.pAtk);
		}
		if (dto.mAtk != null) {
			values.put("M_ATK", dto.mAtk);
		}
		if (dto.pDef != null) {
			values.put("P_DEF", dto.pDef);
		}
		if (dto.mDef != null) {
			values.put("M_DEF", dto.mDef);
		}
		if (dto.hit != null) {
			values.put("HIT", dto.hit);
		}
		if (dto.avd != null) {
			values.put("AVD", dto.avd);
		}
		if (dto.crt != null) {
			values.put("CRT", dto.crt);
		}

		// The row is chosen by UNIT_ID from the DTO; UNIT_ID, ASSIST_FLG and SORT themselves are
		// never changed by this method.
		String where = "UNIT_ID = " + dto.unitId;

		// Without a caller database the update gets its own transaction; with one, the caller
		// commits.
		if (d == null) {
			SQLiteDatabase db = con.getWritableDatabase("DB_KEY_PLACEHOLDER");
			db.beginTransaction();
			try {
				db.update("T_DUNGEON_UNIT", values, where, null);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} else {
			d.update("T_DUNGEON_UNIT", values, where, null);
		}
	}

	//------------------------------------------------------------------------------------------------------------------------
	// 全削除.
	//------------------------------------------------------------------------------------------------------------------------
	public void delete(SQLiteDatabase d) {

		// Without a caller database the delete is wrapped in its own transaction and committed
		// only if no exception is thrown before setTransactionSuccessful.
		if (d == null) {
			SQLiteDatabase db = con.getWritableDatabase("DB_KEY_PLACEHOLDER");
			db.beginTransaction();
			try {
				db.delete("T_DUNGEON_UNIT", "", null);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} else {
			// On a caller's database the delete joins whatever transaction the caller has open.
			d.delete("T_DUNGEON_UNIT", "", null);
		}
	}
}
