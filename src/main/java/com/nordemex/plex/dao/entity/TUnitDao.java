/*
 * Reads and writes the T_UNIT table of owned units through the shared helpers of AbstractDao.
 * selectAll and selectUnitList build their column lists with columns() under an alias and read
 * each row back with getEntity using the same alias as a prefix. selectUnitList pairs every M_UNIT
 * row with its T_UNIT row, if one exists. insertBackup writes every column, while update writes
 * only the fields that are set. getEntity is static, so code outside this DAO can also map a
 * prefixed cursor row.
 */
package com.nordemex.plex.dao.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.plex.dao.AbstractDao;
import com.nordemex.plex.dto.UnitDto;
import com.nordemex.plex.dto.entity.TUnitDto;
import com.nordemex.plex.helper.DBConnection;
import com.nordemex.plex.schema.MUnitSchema;
import com.nordemex.plex.schema.TUnitSchema;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Access to T_UNIT (the owned units), keyed by UNIT_ID.
 */
public class TUnitDao extends AbstractDao implements TUnitSchema {

	/**
	 * コンストラクタ
	 *
	 * @param context
	 */
	public TUnitDao(Context context) {
		// The SQLCipher native libraries are loaded, and the shared connection is fetched, only
		// when no connection is set yet, so later instances reuse the first one.
		if (null == super.con) {
			SQLiteDatabase.loadLibs(context);
			super.con = DBConnection.getInstance(context);
		}
	}

	/**
	 * TUnit全取得
	 *
	 * @param db
	 * @return every owned unit, by id
	 */
	public List<TUnitDto> selectAll(SQLiteDatabase db) {
		// The alias "B" given to columns() must match the "B_" prefix that getEntity reads back,
		// or every column lookup by name misses.
		String sql = "SELECT " + columns("B", COLUM_LIST) + " FROM T_UNIT B ORDER BY B.UNIT_ID";
		Cursor cs = query(db, sql, null);

		List<TUnitDto> list = new ArrayList<TUnitDto>();
		// An empty table gives an empty list rather than null, because moveToFirst fails and the
		// loop never runs.
		if (cs.moveToFirst()) {
			do {
				list.add(getEntity(cs, "B_"));
			} while (cs.moveToNext());
		}
		cs.close();

		return list;
	}

	/**
	 * ユニット一覧取得: every master unit with its owned row (tUnitDto null when not owned).
	 *
	 * @param db
	 * @param type 一覧種別 (1: all master units, by id)
	 * @return UnitDto list with mUnitDto and tUnitDto
	 */
	public List<UnitDto> selectUnitList(SQLiteDatabase db, int type) {
		// The LEFT JOIN keeps every master unit, and the B_ columns come back NULL for a unit that
		// is not owned. For example, with master units 1, 2 and 3 and only unit 2 owned, the list
		// holds three entries and only the second carries a tUnitDto.
		String sql = "SELECT " + columns("A", MUnitSchema.COLUM_LIST) + "," + columns("B", COLUM_LIST)
				+ " FROM M_UNIT A LEFT JOIN T_UNIT B ON A.UNIT_ID = B.UNIT_ID ORDER BY A.UNIT_ID";
		Cursor cs = query(db, sql, null);

		List<UnitDto> list = new ArrayList<UnitDto>();
		if (cs.moveToFirst()) {
			do {
				UnitDto dto = new UnitDto();
				dto.mUnitDto = MUnitDao.getEntity(cs, "A_");
				// B_UNIT_ID is NULL exactly when the join found no T_UNIT row, so tUnitDto stays
				// null for units that are not owned instead of holding a row of empty values.
				if (!cs.isNull(cs.getColumnIndex("B_UNIT_ID"))) {
					dto.tUnitDto = getEntity(cs, "B_");
				}
				list.add(dto);
			} while (cs.moveToNext());
		}
		cs.close();

		return list;
	}

	/**
	 * 所持ユニット数取得
	 *
	 * @param db
	 * @return number of owned units
	 */
	public int getCount(SQLiteDatabase db) {
		// COUNT(*) returns one row even for an empty table, so an empty table yields 0 from the
		// query itself.
		Cursor cs = query(db, "SELECT COUNT(*) FROM T_UNIT", null);

		int count = 0;
		// The count keeps its starting value of 0 if the cursor has no row.
		if (cs.moveToFirst()) {
			count = cs.getInt(0);
		}
		cs.close();

		return count;
	}

	/**
	 * TUnit登録 (every column; used for restore and for a newly got unit)
	 *
	 * @param db
	 * @param entity
	 */
	public void insertBackup(SQLiteDatabase db, TUnitDto entity) {
		// Every column is put, including UNIT_ID, so the row holds exactly what the DTO holds. A
		// null Integer is written as SQL NULL rather than being left to a column default, which
		// differs from how update treats nulls.
		ContentValues val = new ContentValues();
		val.put("UNIT_ID", entity.unitId);
		val.put("LV", entity.lv);
		val.put("EXP", entity.exp);
		val.put("SP", entity.sp);
		val.put("HP", entity.hp);
		val.put("AP", entity.ap);
		val.put("P_ATK", entity.pAtk);
		val.put("M_ATK", entity.mAtk);
		val.put("P_DEF", entity.pDef);
		val.put("M_DEF", entity.mDef);
		val.put("HIT", entity.hit);
		val.put("AVD", entity.avd);
		val.put("CRT", entity.crt);
		val.put("GLOW_HP", entity.glowHp);
		val.put("GLOW_AP", entity.glowAp);
		val.put("GLOW_P_ATK", entity.glowPAtk);
		val.put("GLOW_M_ATK", entity.glowMAtk);
		val.put("GLOW_P_DEF", entity.glowPDef);
		val.put("GLOW_M_DEF", entity.glowMDef);
		val.put("GLOW_HIT", entity.glowHit);
		val.put("GLOW_AVD", entity.glowAvd);
		val.put("GLOW_CRT", entity.glowCrt);
		val.put("EQUIP_ID1", entity.equipId1);
		val.put("EQUIP_ID2", entity.equipId2);
		val.put("A_SKILL_LV", entity.aSkillLv);
		val.put("LIMIT_CNT", entity.limitCnt);
		val.put("ENEMY_CNT", entity.enemyCnt);
		insertRow(db, "T_UNIT", val);
	}

	/**
	 * TUnit更新: only non-null fields are written, for the row of entity.unitId.
	 *
	 * @param db
	 * @param entity
	 */
	public void update(SQLiteDatabase db, TUnitDto entity) {
		// Each field is added only when it is non-null, so callers set just the stats they change
		// and every other column keeps its stored value. UNIT_ID is never in the set values.
		ContentValues val = new ContentValues();
		if (null != entity.lv) {
			val.put("LV", entity.lv);
		}
		if (null != entity.exp) {
			val.put("EXP", entity.exp);
		}
		if (null != entity.sp) {
			val.put("SP", entity.sp);
		}
		if (null != entity.hp) {
			val.put("HP", entity.hp);
		}
		if (null != entity.ap) {
			val.put("AP", entity.ap);
		}
		if (null != entity.pAtk) {
			val.put("P_ATK", entity.pAtk);
		}
		if (null != entity.mAtk) {
			val.put("M_ATK", entity.mAtk);
		}
		if (null != entity.pDef) {
			val.put("P_DEF", entity.pDef);
		}
		if (null != entity.mDef) {
			val.put("M_DEF", entity.mDef);
		}
		if (null != entity.hit) {
			val.put("HIT", entity.hit);
		}
		if (null != entity.avd) {
			val.put("AVD", entity.avd);
		}
		if (null != entity.crt) {
			val.put("CRT", entity.crt);
		}
		if (null != entity.glowHp) {
			val.put("GLOW_HP", entity.glowHp);
		}
		if (null != entity.glowAp) {
			val.put("GLOW_AP", entity.glowAp);
		}
		if (null != entity.glowPAtk) {
			val.put("GLOW_P_ATK", entity.glowPAtk);
		}
		if (null != entity.glowMAtk) {
			val.put("GLOW_M_ATK", entity.glowMAtk);
		}
		if (null != entity.glowPDef) {
			val.put("GLOW_P_DEF", entity.glowPDef);
		}
		if (null != entity.glowMDef) {
			val.put("GLOW_M_DEF", entity.glowMDef);
		}
		if (null != entity.glowHit) {
			val.put("GLOW_HIT", entity.glowHit);
		}
		if (null != entity.glowAvd) {
			val.put("GLOW_AVD", entity.glowAvd);
		}
		if (null != entity.glowCrt) {
			val.put("GLOW_CRT", entity.glowCrt);
		}
		if (null != entity.equipId1) {
			val.put("EQUIP_ID1", entity.equipId1);
		}
		if (null != entity.equipId2) {
			val.put("EQUIP_ID2", entity.equipId2);
		}
		if (null != entity.aSkillLv) {
			val.put("A_SKILL_LV", entity.aSkillLv);
		}
		if (null != entity.limitCnt) {
			val.put("LIMIT_CNT", entity.limitCnt);
		}
		if (null != entity.enemyCnt) {
			val.put("ENEMY_CNT", entity.enemyCnt);
		}
		// entity.unitId picks the row through the bound argument. It is turned into a string
		// because the selection arguments are strings.
		updateRow(db, "T_UNIT", val, "UNIT_ID = ?", new String[] {String.valueOf(entity.unitId)});
	}

	/**
	 * Reads a T_UNIT row whose columns were selected as prefix + COLUMN.
	 *
	 * @param cs
	 * @param prefix column alias prefix, e.g. "B_"
	 * @return TUnitDto
	 */
	public static TUnitDto getEntity(Cursor cs, String prefix) {
		// prefix is put before each column name, so a plain SELECT * would need an empty prefix
		// and a joined query needs its alias prefix, such as "B_". All 27 columns that
		// insertBackup writes are read back here.
		TUnitDto entity = new TUnitDto();
		entity.unitId = getInt(cs, prefix + "UNIT_ID");
		entity.lv = getInt(cs, prefix + "LV");
		entity.exp = getInt(cs, prefix + "EXP");
		entity.sp = getInt(cs, prefix + "SP");
		entity.hp = getInt(cs, prefix + "HP");
		entity.ap = getInt(cs, prefix + "AP");
		entity.pAtk = getInt(cs, prefix + "P_ATK");
		entity.mAtk = getInt(cs, prefix + "M_ATK");
		entity.pDef = getInt(cs, prefix + "P_DEF");
		entity.mDef = getInt(cs, prefix + "M_DEF");
		entity.hit = getInt(cs, prefix + "HIT");
		entity.avd = getInt(cs, prefix + "AVD");
		entity.crt = getInt(cs, prefix + "CRT");
		entity.glowHp = getInt(cs, prefix + "GLOW_HP");
		entity.glowAp = getInt(cs, prefix + "GLOW_AP");
		entity.glowPAtk = getInt(cs, prefix + "GLOW_P_ATK");
		entity.glowMAtk = getInt(cs, prefix + "GLOW_M_ATK");
		entity.glowPDef = getInt(cs, prefix + "GLOW_P_DEF");
		entity.glowMDef = getInt(cs, prefix + "GLOW_M_DEF");
		entity.glowHit = getInt(cs, prefix + "GLOW_HIT");
		entity.glowAvd = getInt(cs, prefix + "GLOW_AVD");
		entity.glowCrt = getInt(cs, prefix + "GLOW_CRT");
		entity.equipId1 = getInt(cs, prefix + "EQUIP_ID1");
		entity.equipId2 = getInt(cs, prefix + "EQUIP_ID2");
		entity.aSkillLv = getInt(cs, prefix + "A_SKILL_LV");
		entity.limitCnt = getInt(cs, prefix + "LIMIT_CNT");
		entity.enemyCnt = getInt(cs, prefix + "ENEMY_CNT");
		return entity;
	}
}
