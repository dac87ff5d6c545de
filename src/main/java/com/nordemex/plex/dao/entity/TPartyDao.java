package com.nordemex.plex.dao.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.plex.dao.AbstractDao;
import com.nordemex.plex.dto.entity.TPartyDto;
import com.nordemex.plex.helper.DBConnection;
import com.nordemex.plex.schema.TPartySchema;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Access to T_PARTY: which unit stands in which slot of which party.
 */
public class TPartyDao extends AbstractDao implements TPartySchema {

	/**
	 * コンストラクタ
	 *
	 * @param context
	 */
	public TPartyDao(Context context) {
		if (null == super.con) {
			SQLiteDatabase.loadLibs(context);
			super.con = DBConnection.getInstance(context);
		}
	}

	/**
	 * TParty全取得
	 *
	 * @param db
	 * @return every row, by party, slot and assist flag
	 */
	public List<TPartyDto> selectAll(SQLiteDatabase db) {
		String sql = "SELECT " + columns("C", COLUM_LIST) + " FROM T_PARTY C ORDER BY C.PARTY_NO, C.SORT, C.ASSIST_FLG";
		Cursor cs = query(db, sql, null);

		List<TPartyDto> list = new ArrayList<TPartyDto>();
		if (cs.moveToFirst()) {
			do {
				list.add(getEntity(cs, "C_"));
			} while (cs.moveToNext());
		}
		cs.close();

		return list;
	}

	/**
	 * TParty登録
	 *
	 * @param db
	 * @param entity
	 */
	public void insert(SQLiteDatabase db, TPartyDto entity) {
		ContentValues val = new ContentValues();
		val.put("PARTY_NO", entity.partyNo);
		val.put("UNIT_ID", entity.unitId);
		val.put("SORT", entity.sort);
		val.put("ASSIST_FLG", entity.assistFlg);
		insertRow(db, "T_PARTY", val);
	}

	/**
	 * TParty削除: takes a unit out of a party.
	 *
	 * @param db
	 * @param partyNo
	 * @param unitId
	 */
	public void delete(SQLiteDatabase db, int partyNo, int unitId) {
		deleteRow(db, "T_PARTY", "PARTY_NO = ? AND UNIT_ID = ?", new String[] {String.valueOf(partyNo), String.valueOf(unitId)});
	}

	/**
	 * Reads a T_PARTY row whose columns were selected as prefix + COLUMN.
	 *
	 * @param cs
	 * @param prefix column alias prefix, e.g. "C_"
	 * @return TPartyDto
	 */
	public static TPartyDto getEntity(Cursor cs, String prefix) {
		TPartyDto entity = new TPartyDto();
		entity.partyNo = getInt(cs, prefix + "PARTY_NO");
		entity.unitId = getInt(cs, prefix + "UNIT_ID");
		entity.sort = getInt(cs, prefix + "SORT");
		entity.assistFlg = getInt(cs, prefix + "ASSIST_FLG");
		return entity;
	}
}
