/*
 * Keeps the tutorial flags in T_TUTORIAL, whose nineteen TUTORIAL columns are read and written as
 * a single row. selectAll copies every row it finds into DTOs. insert and update both build their
 * values through values, which keeps only non-null fields, so a partial DTO changes only the flags
 * it sets. update names no row, so it relies on the table holding just one.
 */
package com.nordemex.plex.dao.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.plex.dao.AbstractDao;
import com.nordemex.plex.dto.entity.TTutorialDto;
import com.nordemex.plex.helper.DBConnection;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Access to T_TUTORIAL, which holds one row of shown flags.
 */
public class TTutorialDao extends AbstractDao {

	/**
	 * コンストラクタ
	 *
	 * @param context
	 */
	public TTutorialDao(Context context) {
		if (null == super.con) {
			SQLiteDatabase.loadLibs(context);
			super.con = DBConnection.getInstance(context);
		}
	}

	/**
	 * TTutorial全取得
	 *
	 * @param db
	 * @return the row (one once the user exists)
	 */
	public List<TTutorialDto> selectAll(SQLiteDatabase db) {
		// No ORDER BY is used because the table holds one row; before that row is inserted, the
		// list is empty rather than null.
		Cursor cs = query(db, "SELECT * FROM T_TUTORIAL", null);

		List<TTutorialDto> list = new ArrayList<TTutorialDto>();
		if (cs.moveToFirst()) {
			do {
				TTutorialDto entity = new TTutorialDto();
				entity.tutorial1 = getInt(cs, "TUTORIAL1");
				entity.tutorial2 = getInt(cs, "TUTORIAL2");
				entity.tutorial3 = getInt(cs, "TUTORIAL3");
				entity.tutorial4 = getInt(cs, "TUTORIAL4");
				entity.tutorial5 = getInt(cs, "TUTORIAL5");
				entity.tutorial6 = getInt(cs, "TUTORIAL6");
				entity.tutorial7 = getInt(cs, "TUTORIAL7");
				entity.tutorial8 = getInt(cs, "TUTORIAL8");
				entity.tutorial9 = getInt(cs, "TUTORIAL9");
				entity.tutorial10 = getInt(cs, "TUTORIAL10");
				entity.tutorial11 = getInt(cs, "TUTORIAL11");
				entity.tutorial12 = getInt(cs, "TUTORIAL12");
				entity.tutorial13 = getInt(cs, "TUTORIAL13");
				entity.tutorial14 = getInt(cs, "TUTORIAL14");
				entity.tutorial15 = getInt(cs, "TUTORIAL15");
				entity.tutorial16 = getInt(cs, "TUTORIAL16");
				entity.tutorial17 = getInt(cs, "TUTORIAL17");
				entity.tutorial18 = getInt(cs, "TUTORIAL18");
				entity.tutorial19 = getInt(cs, "TUTORIAL19");
				list.add(entity);
			} while (cs.moveToNext());
		}
		cs.close();

		return list;
	}

	/**
	 * TTutorial登録
	 *
	 * @param db
	 * @param entity the row to store; null stores a row with no tutorial shown
	 */
	public void insert(SQLiteDatabase db, TTutorialDto entity) {
		// A null entity is replaced by a fresh DTO, whose fields then go through values like those
		// of any other DTO.
		if (null == entity) {
			entity = new TTutorialDto();
		}
		// With tutorial1 = 1 and tutorial2 = 1 set, val holds those two pairs and the guard below
		// is skipped.
		ContentValues val = values(entity);
		// An insert needs at least one column; the others take their default 0.
		if (val.size() == 0) {
			val.put("TUTORIAL1", 0);
		}
		insertRow(db, "T_TUTORIAL", val);
	}

	/**
	 * TTutorial更新: only non-null fields are written.
	 *
	 * @param db
	 * @param entity
	 */
	public void update(SQLiteDatabase db, TTutorialDto entity) {
		ContentValues val = values(entity);
		// No where clause or arguments are passed, so the change is not limited to one key; with
		// the single row of this table, that row is the one updated.
		updateRow(db, "T_TUTORIAL", val, null, null);
	}

	/** nullでない項目の値 */
	private ContentValues values(TTutorialDto entity) {
		// A null field is left out, so on update its column keeps the value already stored.
		ContentValues val = new ContentValues();
		if (null != entity.tutorial1) {
			val.put("TUTORIAL1", entity.tutorial1);
		}
		if (null != entity.tutorial2) {
			val.put("TUTORIAL2", entity.tutorial2);
		}
		if (null != entity.tutorial3) {
			val.put("TUTORIAL3", entity.tutorial3);
		}
		if (null != entity.tutorial4) {
			val.put("TUTORIAL4", entity.tutorial4);
		}
		if (null != entity.tutorial5) {
			val.put("TUTORIAL5", entity.tutorial5);
		}
		if (null != entity.tutorial6) {
			val.put("TUTORIAL6", entity.tutorial6);
		}
		if (null != entity.tutorial7) {
			val.put("TUTORIAL7", entity.tutorial7);
		}
		if (null != entity.tutorial8) {
			val.put("TUTORIAL8", entity.tutorial8);
		}
		if (null != entity.tutorial9) {
			val.put("TUTORIAL9", entity.tutorial9);
		}
		if (null != entity.tutorial10) {
			val.put("TUTORIAL10", entity.tutorial10);
		}
		if (null != entity.tutorial11) {
			val.put("TUTORIAL11", entity.tutorial11);
		}
		if (null != entity.tutorial12) {
			val.put("TUTORIAL12", entity.tutorial12);
		}
		if (null != entity.tutorial13) {
			val.put("TUTORIAL13", entity.tutorial13);
		}
		if (null != entity.tutorial14) {
			val.put("TUTORIAL14", entity.tutorial14);
		}
		if (null != entity.tutorial15) {
			val.put("TUTORIAL15", entity.tutorial15);
		}
		if (null != entity.tutorial16) {
			val.put("TUTORIAL16", entity.tutorial16);
		}
		if (null != entity.tutorial17) {
			val.put("TUTORIAL17", entity.tutorial17);
		}
		if (null != entity.tutorial18) {
			val.put("TUTORIAL18", entity.tutorial18);
		}
		if (null != entity.tutorial19) {
			val.put("TUTORIAL19", entity.tutorial19);
		}
		// The keys are the column names, so a new tutorial column needs a matching check here and
		// a matching read in selectAll.
		return val;
	}
}
