/*
 * Reads M_UNIT rows as MUnitDto, either one unit by id or several by an id list. Both queries
 * select the COLUM_LIST columns under the alias A and hand each row to getEntity with the prefix
 * "A_", so the alias and the prefix must change together. getEntity is public and static, so it
 * can read a unit from any cursor whose M_UNIT columns carry a known prefix.
 */
package com.nordemex.plex.dao.entity;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.plex.dao.AbstractDao;
import com.nordemex.plex.dto.entity.MUnitDto;
import com.nordemex.plex.helper.DBConnection;
import com.nordemex.plex.schema.MUnitSchema;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Access to M_UNIT.
 */
public class MUnitDao extends AbstractDao implements MUnitSchema {

	/**
	 * コンストラクタ
	 *
	 * @param context
	 */
	public MUnitDao(Context context) {
		if (null == super.con) {
			SQLiteDatabase.loadLibs(context);
			super.con = DBConnection.getInstance(context);
		}
	}

	/**
	 * MUnit取得
	 *
	 * @param db
	 * @param unitId
	 * @return MUnitDto, or null when there is no such unit
	 */
	public MUnitDto select(SQLiteDatabase db, int unitId) {
		// The id is bound as a string argument rather than pasted into the SQL text.
		String sql = "SELECT " + columns("A", COLUM_LIST) + " FROM M_UNIT A WHERE A.UNIT_ID = ?";
		Cursor cs = query(db, sql, new String[] {String.valueOf(unitId)});

		MUnitDto entity = null;
		// Only the first matching row is read.
		if (cs.moveToFirst()) {
			entity = getEntity(cs, "A_");
		}
		cs.close();

		return entity;
	}

	/**
	 * MUnitリスト取得
	 *
	 * @param db
	 * @param unitIdList ids to read; repeated ids give one row each
	 * @return the units that exist, by id
	 */
	public List<MUnitDto> selectList(SQLiteDatabase db, List<Integer> unitIdList) {
		// args starts empty; placeholders fills it while building the IN list, and the filled list
		// is then bound as the query arguments.
		List<String> args = new ArrayList<String>();
		// ORDER BY gives id order whatever the order of unitIdList; for example, ids [7, 3] give
		// the row for 3 and then the row for 7, and an id with no row is simply absent.
		String sql = "SELECT " + columns("A", COLUM_LIST) + " FROM M_UNIT A WHERE A.UNIT_ID IN (" + placeholders(unitIdList, args) + ") ORDER BY A.UNIT_ID";
		Cursor cs = query(db, sql, args.toArray(new String[0]));

		List<MUnitDto> list = new ArrayList<MUnitDto>();
		if (cs.moveToFirst()) {
			do {
				list.add(getEntity(cs, "A_"));
			} while (cs.moveToNext());
		}
		cs.close();

		return list;
	}

	/**
	 * Reads an M_UNIT row whose columns were selected as prefix + COLUMN.
	 *
	 * @param cs
	 * @param prefix column alias prefix, e.g. "A_"
	 * @return MUnitDto
	 */
	public static MUnitDto getEntity(Cursor cs, String prefix) {
		// Every field is read from the current cursor row by its prefixed name; the cursor is not
		// moved, so the caller positions it first and advances it afterwards.
		MUnitDto entity = new MUnitDto();
		entity.unitId = getInt(cs, prefix + "UNIT_ID");
		entity.name = getString(cs, prefix + "NAME");
		entity.rank = getInt(cs, prefix + "RANK");
		entity.raceType = getInt(cs, prefix + "RACE_TYPE");
		entity.flyFlg = getInt(cs, prefix + "FLY_FLG");
		entity.waterFlg = getInt(cs, prefix + "WATER_FLG");
		entity.move = getInt(cs, prefix + "MOVE");
		entity.hp = getInt(cs, prefix + "HP");
		entity.ap = getInt(cs, prefix + "AP");
		entity.pAtk = getInt(cs, prefix + "P_ATK");
		entity.mAtk = getInt(cs, prefix + "M_ATK");
		entity.pDef = getInt(cs, prefix + "P_DEF");
		entity.mDef = getInt(cs, prefix + "M_DEF");
		entity.hit = getInt(cs, prefix + "HIT");
		entity.avd = getInt(cs, prefix + "AVD");
		entity.crt = getInt(cs, prefix + "CRT");
		entity.resistFi = getInt(cs, prefix + "RESIST_FI");
		entity.resistWa = getInt(cs, prefix + "RESIST_WA");
		entity.resistTh = getInt(cs, prefix + "RESIST_TH");
		entity.resistWi = getInt(cs, prefix + "RESIST_WI");
		entity.resistDa = getInt(cs, prefix + "RESIST_DA");
		entity.resistLi = getInt(cs, prefix + "RESIST_LI");
		entity.resistPo = getInt(cs, prefix + "RESIST_PO");
		entity.resistPh = getInt(cs, prefix + "RESIST_PH");
		entity.resistSt = getInt(cs, prefix + "RESIST_ST");
		entity.resistCu = getInt(cs, prefix + "RESIST_CU");
		entity.resistSi = getInt(cs, prefix + "RESIST_SI");
		entity.resistEl = getInt(cs, prefix + "RESIST_EL");
		// The A_SKILL_ columns already begin with A, so with the prefix "A_" the name looked up
		// here is "A_A_SKILL_NAME".
		entity.aSkillName = getString(cs, prefix + "A_SKILL_NAME");
		entity.aSkillSp = getInt(cs, prefix + "A_SKILL_SP");
		entity.aSkillType = getInt(cs, prefix + "A_SKILL_TYPE");
		entity.aSkillAtk = getInt(cs, prefix + "A_SKILL_ATK");
		entity.aSkillHitCnt = getInt(cs, prefix + "A_SKILL_HIT_CNT");
		entity.aSkillAttr = getInt(cs, prefix + "A_SKILL_ATTR");
		entity.aSkillFrom = getInt(cs, prefix + "A_SKILL_FROM");
		entity.aSkillTo = getInt(cs, prefix + "A_SKILL_TO");
		entity.aSkillAtkUp = getInt(cs, prefix + "A_SKILL_ATK_UP");
		entity.assistCnt = getInt(cs, prefix + "ASSIST_CNT");
		entity.assistSkillId = getInt(cs, prefix + "ASSIST_SKILL_ID");
		entity.assistSkillType = getInt(cs, prefix + "ASSIST_SKILL_TYPE");
		entity.assistSkillLv = getInt(cs, prefix + "ASSIST_SKILL_LV");
		entity.aiAction = getInt(cs, prefix + "AI_ACTION");
		entity.upHp = getInt(cs, prefix + "UP_HP");
		entity.upAp = getInt(cs, prefix + "UP_AP");
		entity.upPAtk = getInt(cs, prefix + "UP_P_ATK");
		entity.upMAtk = getInt(cs, prefix + "UP_M_ATK");
		entity.upPDef = getInt(cs, prefix + "UP_P_DEF");
		entity.upMDef = getInt(cs, prefix + "UP_M_DEF");
		entity.upHit = getInt(cs, prefix + "UP_HIT");
		entity.upAvd = getInt(cs, prefix + "UP_AVD");
		entity.upCrt = getInt(cs, prefix + "UP_CRT");
		return entity;
	}
}
