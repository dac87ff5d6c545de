package com.nordemex.plex.dao.entity;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.plex.dao.AbstractDao;
import com.nordemex.plex.dto.entity.MEquipDto;
import com.nordemex.plex.helper.DBConnection;
import com.nordemex.plex.schema.MEquipSchema;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Access to M_EQUIP.
 */
public class MEquipDao extends AbstractDao implements MEquipSchema {

	/**
	 * コンストラクタ
	 *
	 * @param context
	 */
	public MEquipDao(Context context) {
		if (null == super.con) {
			SQLiteDatabase.loadLibs(context);
			super.con = DBConnection.getInstance(context);
		}
	}

	/**
	 * MEquip取得
	 *
	 * @param db
	 * @param equipId
	 * @return MEquipDto, or null when there is no such equipment
	 */
	public MEquipDto select(SQLiteDatabase db, int equipId) {
		String sql = "SELECT " + columns("A", COLUM_LIST) + " FROM M_EQUIP A WHERE A.EQUIP_ID = ?";
		Cursor cs = query(db, sql, new String[] {String.valueOf(equipId)});

		MEquipDto entity = null;
		if (cs.moveToFirst()) {
			entity = getEntity(cs, "A_");
		}
		cs.close();

		return entity;
	}

	/**
	 * Reads an M_EQUIP row whose columns were selected as prefix + COLUMN.
	 *
	 * @param cs
	 * @param prefix column alias prefix, e.g. "A_"
	 * @return MEquipDto
	 */
	public static MEquipDto getEntity(Cursor cs, String prefix) {
		MEquipDto entity = new MEquipDto();
		entity.equipId = getInt(cs, prefix + "EQUIP_ID");
		entity.name = getString(cs, prefix + "NAME");
		entity.skillId = getInt(cs, prefix + "SKILL_ID");
		entity.skillType = getInt(cs, prefix + "SKILL_TYPE");
		entity.lv = getInt(cs, prefix + "LV");
		return entity;
	}
}
