/*
 * Stores and reads the T_DUNGEON_REWARD table in the SQLCipher database, using the con connection
 * that AbstractDao provides and the constructor sets up. selectAll returns the table's rows alone.
 * selectList left-joins them onto M_DUNGEON_REWARD, so each master row comes back with its T row
 * when one exists. insert adds a single id. Each method takes an optional open database: when it
 * is null the method works on con itself, and when one is given the work runs on the caller's
 * database and the caller owns any transaction.
 */
package com.nordemex.plex.dao.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.plex.dao.AbstractDao;
import com.nordemex.plex.dto.DungeonRewardDto;
import com.nordemex.plex.dto.entity.MDungeonRewardDto;
import com.nordemex.plex.dto.entity.TDungeonRewardDto;
import com.nordemex.plex.helper.DBConnection;
import com.nordemex.plex.schema.MDungeonRewardSchema;
import com.nordemex.plex.schema.TDungeonRewardSchema;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class TDungeonRewardDao extends AbstractDao implements TDungeonRewardSchema {

	//------------------------------------------------------------------------------------------------------------------------
	// コンストラクタ.
	//------------------------------------------------------------------------------------------------------------------------
	public TDungeonRewardDao(Context context) {

		// con is set only while it is still null, so a connection already present is reused;
		// loadLibs loads the SQLCipher native libraries before DBConnection opens the database.
		if (con == null) {
			SQLiteDatabase.loadLibs(context);
			con = DBConnection.getInstance(context);
		}
	}

	//------------------------------------------------------------------------------------------------------------------------
	// 全取得.
	//------------------------------------------------------------------------------------------------------------------------
	public List<TDungeonRewardDto> selectAll(SQLiteDatabase d) {

		// One DTO is made before the loop and a fresh one after each add, so every row gets its
		// own object; on an empty result this first DTO is simply dropped and an empty list is
		// returned.
		TDungeonRewardDto dto = new TDungeonRewardDto();

		StringBuilder s = new StringBuilder();
		s.append("SELECT ");
		// Joins the schema's column names with a comma between entries and none after the last,
		// e.g. two names X and Y give SELECT X,Y.
		for (int i = 0; i < COLUM_LIST.length; i ++) {
			s.append(COLUM_LIST[i]);
			if (i < COLUM_LIST.length - 1) {
				s.append(",");
			}
		}
		s.append(" FROM ");
		s.append("T_DUNGEON_REWARD");
		// 1=1 is always true, so no row is filtered out.
		s.append(" WHERE 1=1 ");

		Cursor c = null;
		// With no database passed in, a readable one is opened from con; otherwise the caller's
		// database runs the query.
		if (d == null) {
			c = con.getReadableDatabase("DB_KEY_PLACEHOLDER").rawQuery(s.toString(), null);
		} else {
			c = d.rawQuery(s.toString(), null);
		}

		List<TDungeonRewardDto> dtoList = new ArrayList<TDungeonRewardDto>();

		if (c.moveToFirst()) {
			do {
				dto.dungeonRewardId = c.getInt(c.getColumnIndex("DUNGEON_REWARD_ID"));
				dtoList.add(dto);
				dto = new TDungeonRewardDto();
			} while (c.moveToNext());
		}
		c.close();

		return dtoList;
	}

	//------------------------------------------------------------------------------------------------------------------------
	// リスト取得.
	//------------------------------------------------------------------------------------------------------------------------
	public List<DungeonRewardDto> selectList(SQLiteDatabase d) {

		DungeonRewardDto dto = new DungeonRewardDto();

		StringBuilder s = new StringBuilder();
		s.append("SELECT ");
		// Master columns get an A_ alias and T columns a B_ alias, so a name both tables share,
		// such as DUNGEON_REWARD_ID, stays distinct in the cursor; this loop always appends a
		// comma because the T columns follow it.
		for (int i = 0; i < MDungeonRewardSchema.COLUM_LIST.length; i ++) {
			s.append("A.");
			s.append(MDungeonRewardSchema.COLUM_LIST[i]);
			s.append(" AS A_");
			s.append(MDungeonRewardSchema.COLUM_LIST[i]);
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
		s.append("M_DUNGEON_REWARD");
		s.append(" A ");
		// LEFT JOIN keeps every M_DUNGEON_REWARD row, and where no T row has the same
		// DUNGEON_REWARD_ID the B_ columns come back NULL; results are ordered by the master id.
		s.append(" LEFT JOIN ");
		s.append("T_DUNGEON_REWARD");
		s.append(" B ");
		s.append("ON");
		s.append(" A.");
		s.append("DUNGEON_REWARD_ID");
		s.append(" = ");
		s.append(" B.");
		s.append("DUNGEON_REWARD_ID");
		s.append(" ORDER BY ");
		s.append("A.");
		s.append("DUNGEON_REWARD_ID");

		net.sqlcipher.Cursor c = null;
		if (d == null) {
			c = con.getReadableDatabase("DB_KEY_PLACEHOLDER").rawQuery(s.toString(), null);
		} else {
			c = d.rawQuery(s.toString(), null);
		}

		List<DungeonRewardDto> dtoList = new ArrayList<DungeonRewardDto>();

		if (c.moveToFirst()) {
			do {
				// Each name read here must match an entry of MDungeonRewardSchema.COLUM_LIST with
				// the A_ prefix added above, or getColumnIndex will not find it.
				dto.mDungeonRewardDto = new MDungeonRewardDto();
				dto.mDungeonRewardDto.dungeonRewardId =
					c.getInt(c.getColumnIndex("A_DUNGEON_REWARD_ID"));
				dto.mDungeonRewardDto.wave =
					c.getInt(c.getColumnIndex("A_WAVE"));
				dto.mDungeonRewardDto.coin =
					c.getInt(c.getColumnIndex("A_COIN"));
				dto.mDungeonRewardDto.sp =
					c.getInt(c.getColumnIndex("A_SP"));
				dto.mDungeonRewardDto.gem =
					c.getInt(c.getColumnIndex("A_GEM"));
				dto.mDungeonRewardDto.unitId =
					c.getInt(c.getColumnIndex("A_UNIT_ID"));
				dto.mDungeonRewardDto.equipId =
					c.getInt(c.getColumnIndex("A_EQUIP_ID"));
				dto.mDungeonRewardDto.skillId =
					c.getInt(c.getColumnIndex("A_SKILL_ID"));
				dto.mDungeonRewardDto.skillType =
					c.getInt(c.getColumnIndex("A_SKILL_TYPE"));
				dto.mDungeonRewardDto.skillLv =
					c.getInt(c.getColumnIndex("A_SKILL_LV"));
				dto.mDungeonRewardDto.itemType =
					c.getInt(c.getColumnIndex("A_ITEM_TYPE"));

				// A NULL B_ id means the join found no T row, so tDungeonRewardDto is not assigned
				// for that entry; e.g. master ids 1 and 2 with only 2 in the T table give a T DTO
				// on the second entry only.
				if (!c.isNull(c.getColumnIndex("B_DUNGEON_REWARD_ID"))) {
					dto.tDungeonRewardDto = new TDungeonRewardDto();
					dto.tDungeonRewardDto.dungeonRewardId =
						c.getInt(c.getColumnIndex("B_DUNGEON_REWARD_ID"));
				}

				dtoList.add(dto);
				dto = new DungeonRewardDto();
			} while (c.moveToNext());
		}
		c.close();

		return dtoList;
	}

	//------------------------------------------------------------------------------------------------------------------------
	// 新規作成.
	//------------------------------------------------------------------------------------------------------------------------
	public void insert(SQLiteDatabase d, int dungeonRewardId) {

		ContentValues values = new ContentValues();

		values.put("DUNGEON_REWARD_ID", dungeonRewardId);

		// Without a caller database the insert runs in its own transaction: endTransaction in
		// finally commits only if setTransactionSuccessful was reached, so an exception from
		// insertOrThrow rolls the write back.
		if (d == null) {
			SQLiteDatabase db = con.getWritableDatabase("DB_KEY_PLACEHOLDER");
			db.beginTransaction();
			try {
				db.insertOrThrow("T_DUNGEON_REWARD", null, values);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} else {
			// With a caller database no transaction is started here, so committing is left to the
			// caller.
			d.insertOrThrow("T_DUNGEON_REWARD", null, values);
		}
	}
}
