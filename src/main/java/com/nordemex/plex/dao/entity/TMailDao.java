/*
 * Lists, adds and updates rows of T_MAIL. selectList builds its SQL from an optional get-flag
 * filter and returns the mails in descending MAIL_ID order. insert writes only the fields that are
 * set, and update changes only GET_FLG of the mail found by MAIL_ID.
 */
package com.nordemex.plex.dao.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.plex.dao.AbstractDao;
import com.nordemex.plex.dto.entity.TMailDto;
import com.nordemex.plex.helper.DBConnection;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Access to T_MAIL, keyed by MAIL_ID.
 */
public class TMailDao extends AbstractDao {

	/**
	 * コンストラクタ
	 *
	 * @param context
	 */
	public TMailDao(Context context) {
		if (null == super.con) {
			SQLiteDatabase.loadLibs(context);
			super.con = DBConnection.getInstance(context);
		}
	}

	/**
	 * TMailリスト取得
	 *
	 * @param db
	 * @param cond a non-null getFlg filters by it; a null cond reads every mail
	 * @return mails, newest first
	 */
	public List<TMailDto> selectList(SQLiteDatabase db, TMailDto cond) {
		List<String> args = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		// "WHERE 1=1" lets the optional filter below always begin with AND, whether or not it is
		// added.
		sb.append("SELECT * FROM T_MAIL WHERE 1=1");
		if (null != cond && null != cond.getFlg) {
			sb.append(" AND GET_FLG = ?");
			// With getFlg 0 the SQL becomes "SELECT * FROM T_MAIL WHERE 1=1 AND GET_FLG = ? ORDER
			// BY MAIL_ID DESC" with args {"0"}; with no filter, args stays empty and query
			// receives a zero-length array.
			args.add(String.valueOf(cond.getFlg));
		}
		sb.append(" ORDER BY MAIL_ID DESC");
		Cursor cs = query(db, sb.toString(), args.toArray(new String[0]));

		List<TMailDto> list = new ArrayList<TMailDto>();
		if (cs.moveToFirst()) {
			do {
				TMailDto entity = new TMailDto();
				entity.mailId = getInt(cs, "MAIL_ID");
				entity.title = getString(cs, "TITLE");
				entity.comment = getString(cs, "COMMENT");
				entity.coin = getInt(cs, "COIN");
				entity.gem = getInt(cs, "GEM");
				entity.unitId = getInt(cs, "UNIT_ID");
				entity.equipId = getInt(cs, "EQUIP_ID");
				entity.skillId = getInt(cs, "SKILL_ID");
				entity.skillType = getInt(cs, "SKILL_TYPE");
				entity.skillLv = getInt(cs, "SKILL_LV");
				entity.itemType = getInt(cs, "ITEM_TYPE");
				entity.getFlg = getInt(cs, "GET_FLG");
				list.add(entity);
			} while (cs.moveToNext());
		}
		cs.close();

		return list;
	}

	/**
	 * TMail登録: the fields left null take the column defaults (0, and GET_FLG 0).
	 *
	 * @param db
	 * @param entity
	 */
	public void insert(SQLiteDatabase db, TMailDto entity) {
		ContentValues val = new ContentValues();
		if (null != entity.mailId) {
			val.put("MAIL_ID", entity.mailId);
		}
		if (null != entity.title) {
			val.put("TITLE", entity.title);
		}
		if (null != entity.comment) {
			val.put("COMMENT", entity.comment);
		}
		if (null != entity.coin) {
			val.put("COIN", entity.coin);
		}
		if (null != entity.gem) {
			val.put("GEM", entity.gem);
		}
		if (null != entity.unitId) {
			val.put("UNIT_ID", entity.unitId);
		}
		if (null != entity.equipId) {
			val.put("EQUIP_ID", entity.equipId);
		}
		if (null != entity.skillId) {
			val.put("SKILL_ID", entity.skillId);
		}
		if (null != entity.skillType) {
			val.put("SKILL_TYPE", entity.skillType);
		}
		if (null != entity.skillLv) {
			val.put("SKILL_LV", entity.skillLv);
		}
		if (null != entity.itemType) {
			val.put("ITEM_TYPE", entity.itemType);
		}
		if (null != entity.getFlg) {
			val.put("GET_FLG", entity.getFlg);
		}
		insertRow(db, "T_MAIL", val);
	}

	/**
	 * TMail更新: only GET_FLG changes after the insert.
	 *
	 * @param db
	 * @param entity mailId and getFlg
	 */
	public void update(SQLiteDatabase db, TMailDto entity) {
		ContentValues val = new ContentValues();
		// getFlg is put here without a null check, unlike in insert, so callers must set it
		// together with mailId.
		val.put("GET_FLG", entity.getFlg);
		// The mail id is bound as text, so only rows with that MAIL_ID change.
		updateRow(db, "T_MAIL", val, "MAIL_ID = ?", new String[] {String.valueOf(entity.mailId)});
	}
}
