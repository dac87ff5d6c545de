/*
 * Reads, updates and inserts the dungeon progress row in T_DUNGEON: best and current wave, turn
 * and damage, HP, AP, a unit data string, status and reward term. Each method works on the
 * caller's SQLiteDatabase handle and leaves commits to the caller. When that handle is null, it
 * opens one through con, and writes then run in their own transaction.
 */
package com.nordemex.plex.dao.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.plex.dao.AbstractDao;
import com.nordemex.plex.dto.entity.TDungeonDto;
import com.nordemex.plex.helper.DBConnection;
import com.nordemex.plex.schema.TDungeonSchema;

import net.sqlcipher.database.SQLiteDatabase;

public class TDungeonDao extends AbstractDao implements TDungeonSchema {

	/**
	 * コンストラクタ
	 *
	 * @param context
	 */
	public TDungeonDao(Context context) {
		if (null == super.con) {
			SQLiteDatabase.loadLibs(context);
			super.con = DBConnection.getInstance(context);
		}
	}

	/**
	 * TDungeon取得
	 *
	 * @param db
	 * @return TDungeonDto
	 */
	public TDungeonDto select(SQLiteDatabase db) {
		Cursor cs = null;
		TDungeonDto entity = null;

		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ");
		for (int idx = 0; idx < this.COLUM_LIST.length; idx++) {
			sb.append(this.COLUM_LIST[idx]);
			if (idx < this.COLUM_LIST.length - 1) {
				sb.append(",");
			}
		}
		sb.append(" FROM ");
		sb.append("T_DUNGEON");
		// No filter follows, so the query covers every row of T_DUNGEON.
		sb.append(" WHERE 1=1 ");

		if (null == db) {
			cs = con.getReadableDatabase("YOUR_DB_PASSPHRASE").rawQuery(sb.toString(), null);
		} else {
			cs = db.rawQuery(sb.toString(), null);
		}

		// Only the first row the query yields is mapped. With no rows, entity stays null and null
		// is returned, so callers have to check for it.
		if (cs.moveToFirst()) {
			entity = new TDungeonDto();
			entity.dungeonId = cs.getInt(cs.getColumnIndex("DUNGEON_ID"));
			entity.bestWave = cs.getInt(cs.getColumnIndex("BEST_WAVE"));
			entity.bestTurn = cs.getInt(cs.getColumnIndex("BEST_TURN"));
			entity.bestMaxDamage = cs.getInt(cs.getColumnIndex("BEST_MAX_DAMAGE"));
			entity.bestTotalDamage = cs.getInt(cs.getColumnIndex("BEST_TOTAL_DAMAGE"));
			entity.wave = cs.getInt(cs.getColumnIndex("WAVE"));
			entity.turn = cs.getInt(cs.getColumnIndex("TURN"));
			entity.maxDamage = cs.getInt(cs.getColumnIndex("MAX_DAMAGE"));
			entity.totalDamage = cs.getInt(cs.getColumnIndex("TOTAL_DAMAGE"));
			entity.hp = cs.getInt(cs.getColumnIndex("HP"));
			entity.ap = cs.getInt(cs.getColumnIndex("AP"));
			entity.unitData = cs.getString(cs.getColumnIndex("UNIT_DATA"));
			entity.status = cs.getInt(cs.getColumnIndex("STATUS"));
			entity.rewardTerm = cs.getInt(cs.getColumnIndex("REWARD_TERM"));
		}
		cs.close();

		return entity;
	}

	/**
	 * TDungeon更新
	 *
	 * @param db
	 * @param entity
	 */
	public void update(SQLiteDatabase db, TDungeonDto entity) {
		ContentValues val = new ContentValues();
		// Each field is written only when it is non-null. For example, a DTO with just wave and
		// turn set changes those two columns and leaves the rest as stored.
		if(null != entity.bestWave) {
			val.put("BEST_WAVE", entity.bestWave);
		}
		if(null != entity.bestTurn) {
			val.put("BEST_TURN", entity.bestTurn);
		}
		if(null != entity.bestMaxDamage) {
			val.put("BEST_MAX_DAMAGE", entity.bestMaxDamage);
		}
		if(null != entity.bestTotalDamage) {
			val.put("BEST_TOTAL_DAMAGE", entity.bestTotalDamage);
		}
		if(null != entity.wave) {
			val.put("WAVE", entity.wave);
		}
		if(null != entity.turn) {
			val.put("TURN", entity.turn);
		}
		if(null != entity.maxDamage) {
			val.put("MAX_DAMAGE", entity.maxDamage);
		}
		if(null != entity.totalDamage) {
			val.put("TOTAL_DAMAGE", entity.totalDamage);
		}
		if(null != entity.hp) {
			val.put("HP", entity.hp);
		}
		if(null != entity.ap) {
			val.put("AP", entity.ap);
		}
		if(null != entity.unitData) {
			val.put("UNIT_DATA", entity.unitData);
		}
		if(null != entity.status) {
			val.put("STATUS", entity.status);
		}
		if(null != entity.rewardTerm) {
			val.put("REWARD_TERM", entity.rewardTerm);
		}
		// The row is picked by the entity's dungeonId; for example, dungeonId 1 gives the
		// condition DUNGEON_ID = 1.
		StringBuilder where = new StringBuilder();
		where.append("DUNGEON_ID = ").append(entity.dungeonId);

		// Without a caller handle, the update runs in its own transaction. It commits only if
		// setTransactionSuccessful is reached; an exception skips that call, so endTransaction
		// rolls the change back.
		if (null == db) {
			db = con.getWritableDatabase("YOUR_DB_PASSPHRASE");
			db.beginTransaction();
			try {
				db.update("T_DUNGEON", val, where.toString(), null);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} else {
			// The caller's handle is used without a transaction of its own, so the caller decides
			// when the change commits.
			db.update("T_DUNGEON", val, where.toString(), null);
		}
	}

	/**
	 * TDungeon登録
	 *
	 * @param db
	 * @param entity
	 */
	public void insert(SQLiteDatabase db, TDungeonDto entity) {
		// Every field is put unconditionally, and ContentValues keeps a null value, which becomes
		// SQL NULL in the inserted row.
		ContentValues val = new ContentValues();
		val.put("DUNGEON_ID", entity.dungeonId);
		val.put("BEST_WAVE", entity.bestWave);
		val.put("BEST_TURN", entity.bestTurn);
		val.put("BEST_MAX_DAMAGE", entity.bestMaxDamage);
		val.put("BEST_TOTAL_DAMAGE", entity.bestTotalDamage);
		val.put("WAVE", entity.wave);
		val.put("TURN", entity.turn);
		val.put("MAX_DAMAGE", entity.maxDamage);
		val.put("TOTAL_DAMAGE", entity.totalDamage);
		val.put("HP", entity.hp);
		val.put("AP", entity.ap);
		val.put("UNIT_DATA", entity.unitData);
		val.put("STATUS", entity.status);
		val.put("REWARD_TERM", entity.rewardTerm);

		if (null == db) {
			db = con.getWritableDatabase("YOUR_DB_PASSPHRASE");
			db.beginTransaction();
			try {
				// insertOrThrow raises an SQLException on failure, such as a constraint conflict.
				// The transaction then ends without success and no row is kept.
				db.insertOrThrow("T_DUNGEON", null, val);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} else {
			db.insertOrThrow("T_DUNGEON", null, val);
		}
	}

}
