package com.nordemex.plex.dao.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.plex.dao.AbstractDao;
import com.nordemex.plex.dto.ConditionDto;
import com.nordemex.plex.dto.EquipDto;
import com.nordemex.plex.dto.entity.TEquipDto;
import com.nordemex.plex.helper.DBConnection;
import com.nordemex.plex.schema.MEquipSchema;
import com.nordemex.plex.schema.TEquipSchema;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Access to T_EQUIP (the owned equipment), keyed by EQUIP_ID.
 */
public class TEquipDao extends AbstractDao implements TEquipSchema {

	/**
	 * コンストラクタ
	 *
	 * @param context
	 */
	public TEquipDao(Context context) {
		if (null == super.con) {
			SQLiteDatabase.loadLibs(context);
			super.con = DBConnection.getInstance(context);
		}
	}

	/**
	 * TEquip全取得
	 *
	 * @param db
	 * @return every owned equipment, by id
	 */
	public List<TEquipDto> selectAll(SQLiteDatabase db) {
		String sql = "SELECT " + columns("B", COLUM_LIST) + " FROM T_EQUIP B ORDER BY B.EQUIP_ID";
		Cursor cs = query(db, sql, null);

		List<TEquipDto> list = new ArrayList<TEquipDto>();
		if (cs.moveToFirst()) {
			do {
				list.add(getEntity(cs, "B_"));
			} while (cs.moveToNext());
		}
		cs.close();

		return list;
	}

	/**
	 * 装備リスト取得: owned equipment with its master row.
	 *
	 * @param db
	 * @param cond generalIdList holds the equipment ids; a null cond or list reads every owned one
	 * @return EquipDto list with mEquipDto and tEquipDto, by id
	 */
	public List<EquipDto> selectList(SQLiteDatabase db, ConditionDto cond) {
		List<String> args = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ").append(columns("A", MEquipSchema.COLUM_LIST)).append(",").append(columns("B", COLUM_LIST));
		sb.append(" FROM T_EQUIP B INNER JOIN M_EQUIP A ON A.EQUIP_ID = B.EQUIP_ID");
		if (null != cond && null != cond.generalIdList) {
			sb.append(" WHERE B.EQUIP_ID IN (").append(placeholders(cond.generalIdList, args)).append(")");
		}
		sb.append(" ORDER BY B.EQUIP_ID");
		Cursor cs = query(db, sb.toString(), args.toArray(new String[0]));

		List<EquipDto> list = new ArrayList<EquipDto>();
		if (cs.moveToFirst()) {
			do {
				EquipDto dto = new EquipDto();
				dto.mEquipDto = MEquipDao.getEntity(cs, "A_");
				dto.tEquipDto = getEntity(cs, "B_");
				list.add(dto);
			} while (cs.moveToNext());
		}
		cs.close();

		return list;
	}

	/**
	 * TEquip登録 (every column; used for restore and for newly got equipment)
	 *
	 * @param db
	 * @param entity
	 */
	public void insertBackup(SQLiteDatabase db, TEquipDto entity) {
		ContentValues val = new ContentValues();
		val.put("EQUIP_ID", entity.equipId);
		val.put("SKILL_ID1", entity.skillId1);
		val.put("SKILL_TYPE1", entity.skillType1);
		val.put("LV1", entity.lv1);
		val.put("SKILL_ID2", entity.skillId2);
		val.put("SKILL_TYPE2", entity.skillType2);
		val.put("LV2", entity.lv2);
		val.put("SKILL_ID3", entity.skillId3);
		val.put("SKILL_TYPE3", entity.skillType3);
		val.put("LV3", entity.lv3);
		insertRow(db, "T_EQUIP", val);
	}

	/**
	 * TEquip更新: only non-null fields are written, for the row of entity.equipId.
	 *
	 * @param db
	 * @param entity
	 */
	public void update(SQLiteDatabase db, TEquipDto entity) {
		ContentValues val = new ContentValues();
		if (null != entity.skillId1) {
			val.put("SKILL_ID1", entity.skillId1);
		}
		if (null != entity.skillType1) {
			val.put("SKILL_TYPE1", entity.skillType1);
		}
		if (null != entity.lv1) {
			val.put("LV1", entity.lv1);
		}
		if (null != entity.skillId2) {
			val.put("SKILL_ID2", entity.skillId2);
		}
		if (null != entity.skillType2) {
			val.put("SKILL_TYPE2", entity.skillType2);
		}
		if (null != entity.lv2) {
			val.put("LV2", entity.lv2);
		}
		if (null != entity.skillId3) {
			val.put("SKILL_ID3", entity.skillId3);
		}
		if (null != entity.skillType3) {
			val.put("SKILL_TYPE3", entity.skillType3);
		}
		if (null != entity.lv3) {
			val.put("LV3", entity.lv3);
		}
		updateRow(db, "T_EQUIP", val, "EQUIP_ID = ?", new String[] {String.valueOf(entity.equipId)});
	}

	/**
	 * Reads a T_EQUIP row whose columns were selected as prefix + COLUMN.
	 *
	 * @param cs
	 * @param prefix column alias prefix, e.g. "B_"
	 * @return TEquipDto
	 */
	public static TEquipDto getEntity(Cursor cs, String prefix) {
		TEquipDto entity = new TEquipDto();
		entity.equipId = getInt(cs, prefix + "EQUIP_ID");
		entity.skillId1 = getInt(cs, prefix + "SKILL_ID1");
		entity.skillType1 = getInt(cs, prefix + "SKILL_TYPE1");
		entity.lv1 = getInt(cs, prefix + "LV1");
		entity.skillId2 = getInt(cs, prefix + "SKILL_ID2");
		entity.skillType2 = getInt(cs, prefix + "SKILL_TYPE2");
		entity.lv2 = getInt(cs, prefix + "LV2");
		entity.skillId3 = getInt(cs, prefix + "SKILL_ID3");
		entity.skillType3 = getInt(cs, prefix + "SKILL_TYPE3");
		entity.lv3 = getInt(cs, prefix + "LV3");
		return entity;
	}
}
