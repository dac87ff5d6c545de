/*
 * Records which world-shop items have been bought in T_WORLD_SHOP and lists the M_WORLD_SHOP
 * catalogue with that state. selectShopList left-joins the master table to the bought table, so
 * every master item appears with a bought row or without one. A purchase is recorded by insert
 * with the item's id alone.
 */
package com.nordemex.plex.dao.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.plex.dao.AbstractDao;
import com.nordemex.plex.dto.WorldShopDto;
import com.nordemex.plex.dto.entity.MWorldShopDto;
import com.nordemex.plex.dto.entity.TWorldShopDto;
import com.nordemex.plex.helper.DBConnection;
import com.nordemex.plex.schema.MWorldShopSchema;
import com.nordemex.plex.schema.TWorldShopSchema;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Access to T_WORLD_SHOP (the bought world-shop items), and the shop list of M_WORLD_SHOP with it.
 */
public class TWorldShopDao extends AbstractDao implements TWorldShopSchema {

	/**
	 * コンストラクタ
	 *
	 * @param context
	 */
	public TWorldShopDao(Context context) {
		// The native libraries and connection are initialised only when none is set yet.
		if (null == super.con) {
			SQLiteDatabase.loadLibs(context);
			super.con = DBConnection.getInstance(context);
		}
	}

	/**
	 * TWorldShop全取得
	 *
	 * @param db
	 * @return every bought item, by id
	 */
	public List<TWorldShopDto> selectAll(SQLiteDatabase db) {
		// Only WORLD_SHOP_ID is selected, so each returned DTO carries nothing but the id of a
		// bought item.
		Cursor cs = query(db, "SELECT WORLD_SHOP_ID FROM T_WORLD_SHOP ORDER BY WORLD_SHOP_ID", null);

		List<TWorldShopDto> list = new ArrayList<TWorldShopDto>();
		if (cs.moveToFirst()) {
			do {
				TWorldShopDto entity = new TWorldShopDto();
				entity.worldShopId = getInt(cs, "WORLD_SHOP_ID");
				list.add(entity);
			} while (cs.moveToNext());
		}
		cs.close();

		return list;
	}

	/**
	 * ショップ一覧取得: every master item, with tWorldShopDto null while not bought.
	 *
	 * @param db
	 * @return WorldShopDto list, by id
	 */
	public List<WorldShopDto> selectShopList(SQLiteDatabase db) {
		// The aliases A and B decide the column names read below, such as A_GEM and
		// B_WORLD_SHOP_ID, so the aliases and those names must change together.
		String sql = "SELECT " + columns("A", MWorldShopSchema.COLUM_LIST) + "," + columns("B", COLUM_LIST)
				+ " FROM M_WORLD_SHOP A LEFT JOIN T_WORLD_SHOP B ON A.WORLD_SHOP_ID = B.WORLD_SHOP_ID ORDER BY A.WORLD_SHOP_ID";
		Cursor cs = query(db, sql, null);

		List<WorldShopDto> list = new ArrayList<WorldShopDto>();
		if (cs.moveToFirst()) {
			do {
				WorldShopDto dto = new WorldShopDto();
				dto.mWorldShopDto = new MWorldShopDto();
				dto.mWorldShopDto.worldShopId = getInt(cs, "A_WORLD_SHOP_ID");
				dto.mWorldShopDto.unitId = getInt(cs, "A_UNIT_ID");
				dto.mWorldShopDto.equipId = getInt(cs, "A_EQUIP_ID");
				dto.mWorldShopDto.skillId = getInt(cs, "A_SKILL_ID");
				dto.mWorldShopDto.skillType = getInt(cs, "A_SKILL_TYPE");
				dto.mWorldShopDto.skillLv = getInt(cs, "A_SKILL_LV");
				dto.mWorldShopDto.itemType = getInt(cs, "A_ITEM_TYPE");
				dto.mWorldShopDto.gem = getInt(cs, "A_GEM");
				dto.mWorldShopDto.coin = getInt(cs, "A_COIN");
				// A NULL B_WORLD_SHOP_ID means the join found no purchase, so tWorldShopDto stays
				// null for that item and is set only for items already bought.
				if (!cs.isNull(cs.getColumnIndex("B_WORLD_SHOP_ID"))) {
					dto.tWorldShopDto = new TWorldShopDto();
					dto.tWorldShopDto.worldShopId = getInt(cs, "B_WORLD_SHOP_ID");
				}
				list.add(dto);
			} while (cs.moveToNext());
		}
		cs.close();

		return list;
	}

	/**
	 * TWorldShop登録
	 *
	 * @param db
	 * @param worldShopId
	 */
	public void insert(SQLiteDatabase db, int worldShopId) {
		// The row carries only the item id, since holding that id is what marks the item as
		// bought.
		ContentValues val = new ContentValues();
		val.put("WORLD_SHOP_ID", worldShopId);
		insertRow(db, "T_WORLD_SHOP", val);
	}
}
