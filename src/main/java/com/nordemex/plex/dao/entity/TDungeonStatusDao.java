/*
 * Stores and reads the T_DUNGEON_STATUS table through the SQLCipher connection con that
 * AbstractDao provides and the constructor fills in. selectAll lists the T rows by themselves.
 * selectList left-joins them onto M_DUNGEON_STATUS and pairs each master stat row with its T row
 * when one exists. insert writes one id. When the database argument is null a method uses con on
 * its own, and insert then wraps the write in a private transaction; when it is not null the
 * caller's database and transaction are used.
 */
package com.nordemex.plex.dao.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.plex.dao.AbstractDao;
import com.nordemex.plex.dto.DungeonStatusDto;
import com.nordemex.plex.dto.entity.MDungeonStatusDto;
import com.nordemex.plex.dto.entity.TDungeonStatusDto;
import com.nordemex.plex.helper.DBConnection;
import com.nordemex.plex.schema.MDungeonStatusSchema;
import com.nordemex.plex.schema.TDungeonStatusSchema;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class TDungeonStatusDao extends AbstractDao implements TDungeonStatusSchema {

	//------------------------------------------------------------------------------------------------------------------------
	// コンストラクタ.
	//------------------------------------------------------------------------------------------------------------------------
	public TDungeonStatusDao(Context context) {

		// The connection is created only when con is still null, and loadLibs has to load
		// SQLCipher's native code before DBConnection can open the database.
		if (con == null) {
			SQLiteDatabase.loadLibs(context);
			con = DBConnection.getInstance(context);
		}
	}

	//------------------------------------------------------------------------------------------------------------------------
	// 全取得.
	//------------------------------------------------------------------------------------------------------------------------
	public List<TDungeonStatusDto> selectAll(SQLiteDatabase d) {

		// The DTO is replaced after every add so that list entries never share an object; if the
		// query returns nothing this first DTO goes unused.
		TDungeonStatusDto dto = new TDungeonStatusDto();

		StringBuilder s = new StringBuilder();
		s.append("SELECT ");
		// Builds a comma-separated column list with no trailing comma, e.g. X and Y give SELECT
		// X,Y.
		for (int i = 0; i < COLUM_LIST.length; i ++) {
			s.append(COLUM_LIST[i]);
			if (i < COLUM_LIST.length - 1) {
				s.append(",");
			}
		}
		s.append(" FROM ");
		s.append("T_DUNGEON_STATUS");
		// The always-true 1=1 leaves every row in the result.
		s.append(" WHERE 1=1 ");

		Cursor c = null;
		// A null database means a readable one is opened from con; otherwise the query runs on the
		// caller's database.
		if (d == null) {
			c = con.getReadableDatabase("DB_KEY_PLACEHOLDER").rawQuery(s.toString(), null);
		} else {
			c = d.rawQuery(s.toString(), null);
		}

		List<TDungeonStatusDto> dtoList = new ArrayList<TDungeonStatusDto>();

		if (c.moveToFirst()) {
			do {
				dto.dungeonStatusId = c.getInt(c.getColumnIndex("DUNGEON_STATUS_ID"));
				dtoList.add(dto);
				dto = new TDungeonStatusDto();
			} while (c.moveToNext());
		}
		c.close();

		return dtoList;
	}

	//------------------------------------------------------------------------------------------------------------------------
	// リスト取得.
	//------------------------------------------------------------------------------------------------------------------------
	public List<DungeonStatusDto> selectList(SQLiteDatabase d) {

		DungeonStatusDto dto = new DungeonStatusDto();

		StringBuilder s = new StringBuilder();
		s.append("SELECT ");
		// A. and B. columns are renamed with A_ and B_ prefixes so that DUNGEON_STATUS_ID from
		// each table can be told apart; the comma after every master column is needed because the
		// T column list always follows.
		for (int i = 0; i < MDungeonStatusSchema.COLUM_LIST.length; i ++) {
			s.append("A.");
			s.append(MDungeonStatusSchema.COLUM_LIST[i]);
			s.append(" AS A_");
			s.append(MDungeonStatusSchema.COLUM_LIST[i]);
			s.append(",");
		}
		for (int i = 0; i < COLUM_LIST.length; i ++) {
			s.append("B.");
			s.append(COLUM_LIST[i]);
			s.append(" AS B_");
			s.append(COLUM_LIST[i]);
			if (i != COLUM_LIST.length - 1) {
				s.append(",");
			}
		}
		s.append(" FROM ");
		s.append("M_DUNGEON_STATUS");
		s.append(" A ");
		// The LEFT JOIN returns each M_DUNGEON_STATUS row exactly as many times as it has matches,
		// and once with NULL B_ columns when it has none; rows come sorted by the master id.
		s.append(" LEFT JOIN ");
		s.append("T_DUNGEON_STATUS");
		s.append(" B ");
		s.append("ON");
		s.append(" A.");
		s.append("DUNGEON_STATUS_ID");
		s.append(" = ");
		s.append(" B.");
		s.append("DUNGEON_STATUS_ID");
		s.append(" ORDER BY ");
		s.append("A.");
		s.append("DUNGEON_STATUS_ID");

		net.sqlcipher.Cursor c = null;
		if (d == null) {
			c = con.getReadableDatabase("DB_KEY_PLACEHOLDER").rawQuery(s.toString(), null);
		} else {
			c = d.rawQuery(s.toString(), null);
		}

		List<DungeonStatusDto> dtoList = new ArrayList<DungeonStatusDto>();

		if (c.moveToFirst()) {
			do {
				// A new master DTO is made for each row and filled from the A_ aliases, which must
				// match MDungeonStatusSchema.COLUM_LIST names such as HP or P_ATK.
				dto.mDungeonStatusDto = new MDungeonStatusDto();
				dto.mDungeonStatusDto.dungeonStatusId =
					c.getInt(c.getColumnIndex("A_DUNGEON_STATUS_ID"));
				dto.mDungeonStatusDto.coin =
					c.getInt(c.getColumnIndex("A_COIN"));
				dto.mDungeonStatusDto.sp =
					c.getInt(c.getColumnIndex("A_SP"));
				dto.mDungeonStatusDto.gem =
					c.getInt(c.getColumnIndex("A_GEM"));
				dto.mDungeonStatusDto.hp =
					c.getInt(c.getColumnIndex("A_HP"));
				dto.mDungeonStatusDto.ap =
					c.getInt(c.getColumnIndex("A_AP"));
				dto.mDungeonStatusDto.pAtk =
					c.getInt(c.getColumnIndex("A_P_ATK"));
				dto.mDungeonStatusDto.mAtk =
					c.getInt(c.getColumnIndex("A_M_ATK"));
				dto.mDungeonStatusDto.pDef =
					c.getInt(c.getColumnIndex("A_P_DEF"));
				dto.mDungeonStatusDto.mDef =
					c.getInt(c.getColumnIndex("A_M_DEF"));
				dto.mDungeonStatusDto.hit =
					c.getInt(c.getColumnIndex("A_HIT"));
				dto.mDungeonStatusDto.avd =
					c.getInt(c.getColumnIndex("A_AVD"));
				dto.mDungeonStatusDto.crt =
					c.getInt(c.getColumnIndex("A_CRT"));

				// The T DTO is built only when the joined id is not NULL; e.g. if status 3 has no
				// T row, its entry has mDungeonStatusDto filled and tDungeonStatusDto not
				// assigned.
				if (!c.isNull(c.getColumnIndex("B_DUNGEON_STATUS_ID"))) {
					dto.tDungeonStatusDto = new TDungeonStatusDto();
					dto.tDungeonStatusDto.dungeonStatusId =
						c.getInt(c.getColumnIndex("B_DUNGEON_STATUS_ID"));
				}

				dtoList.add(dto);
				dto = new DungeonStatusDto();
			} while (c.moveToNext());
		}
		c.close();

		return dtoList;
	}

	//------------------------------------------------------------------------------------------------------------------------
	// 新規作成.
	//------------------------------------------------------------------------------------------------------------------------
	public void insert(SQLiteDatabase d, int dungeonStatusId) {

		ContentValues values = new ContentValues();

		values.put("DUNGEON_STATUS_ID", dungeonStatusId);

		// With no caller database the insert gets its own transaction, and finally always ends it,
		// committing only after setTransactionSuccessful; insertOrThrow throws on failure rather
		// than returning -1.
		if (d == null) {
			SQLiteDatabase db = con.getWritableDatabase("DB_KEY_PLACEHOLDER");
			db.beginTransaction();
			try {
				db.insertOrThrow("T_DUNGEON_STATUS", null, values);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} else {
			// On the caller's database no transaction is begun or ended here.
			d.insertOrThrow("T_DUNGEON_STATUS", null, values);
		}
	}
}
