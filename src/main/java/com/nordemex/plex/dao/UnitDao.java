/*
 * Builds UnitDto lists from joined SELECTs in which columns() aliases M_UNIT as A_, T_UNIT as B_,
 * and T_PARTY, T_DUNGEON_UNIT or M_DEPLOY as C_. Each row's prefixed columns are either handed to
 * the entity getEntity helpers or read one by one. Each method runs its SQL through query() on the
 * caller's database or, given null, a readable one from the shared connection. It then walks the
 * cursor once, closes it and returns a list that is empty, not null, when nothing matches.
 */
package com.nordemex.plex.dao;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.plex.dao.entity.MUnitDao;
import com.nordemex.plex.dao.entity.TPartyDao;
import com.nordemex.plex.dao.entity.TUnitDao;
import com.nordemex.plex.dto.ConditionDto;
import com.nordemex.plex.dto.UnitDto;
import com.nordemex.plex.dto.entity.MDeployDto;
import com.nordemex.plex.dto.entity.TDungeonUnitDto;
import com.nordemex.plex.helper.DBConnection;
import com.nordemex.plex.schema.MDeploySchema;
import com.nordemex.plex.schema.MUnitSchema;
import com.nordemex.plex.schema.TDungeonUnitSchema;
import com.nordemex.plex.schema.TPartySchema;
import com.nordemex.plex.schema.TUnitSchema;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Units as UnitDto rows: the owned ones (with their party slots), the dungeon run's ones and a
 * stage's enemies. Master columns come as A_, owned as B_, party or dungeon or deploy as C_.
 */
public class UnitDao extends AbstractDao {

	/**
	 * コンストラクタ
	 *
	 * @param context
	 */
	public UnitDao(Context context) {
		// SQLCipher's loadLibs loads its native libraries, which has to happen before DBConnection
		// opens the encrypted database.
		if (null == super.con) {
			SQLiteDatabase.loadLibs(context);
			super.con = DBConnection.getInstance(context);
		}
	}

	/**
	 * 味方ユニットリスト取得
	 *
	 * @param db
	 * @param cond isGeneralJoin with secGeneralId: only the units of that party, with tPartyDto;
	 *            generalId: only that unit
	 * @return owned units with mUnitDto and tUnitDto, by slot (party) or by id; never null
	 */
	public List<UnitDto> selectAllyUnitList(SQLiteDatabase db, ConditionDto cond) {
		// Party mode needs both isGeneralJoin and a party number in secGeneralId; with either
		// missing, the query lists owned units with no T_PARTY join and no tPartyDto.
		boolean isParty = cond.isGeneralJoin && null != cond.secGeneralId;
		List<String> args = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		// For a column UNIT_ID, the select list holds A.UNIT_ID AS A_UNIT_ID and B.UNIT_ID AS
		// B_UNIT_ID, so getColumnIndex can tell M_UNIT's value from T_UNIT's.
		sb.append("SELECT ").append(columns("A", MUnitSchema.COLUM_LIST)).append(",").append(columns("B", TUnitSchema.COLUM_LIST));
		if (isParty) {
			sb.append(",").append(columns("C", TPartySchema.COLUM_LIST));
		}
		sb.append(" FROM T_UNIT B INNER JOIN M_UNIT A ON A.UNIT_ID = B.UNIT_ID");
		if (isParty) {
			// The party number's arg is added before the unit id's because its ? comes first in
			// the SQL; args are bound by position, so moving this block after the WHERE filter
			// would swap the two values.
			sb.append(" INNER JOIN T_PARTY C ON C.UNIT_ID = B.UNIT_ID AND C.PARTY_NO = ?");
			args.add(String.valueOf(cond.secGeneralId));
		}
		// WHERE 1=1 lets the optional unit filter start with AND whether or not it is present.
		sb.append(" WHERE 1=1");
		if (null != cond.generalId) {
			sb.append(" AND B.UNIT_ID = ?");
			args.add(String.valueOf(cond.generalId));
		}
		// In party mode, rows follow C.SORT and then, within one SORT value, ASSIST_FLG ascending;
		// otherwise they follow the unit id.
		sb.append(isParty ? " ORDER BY C.SORT, C.ASSIST_FLG" : " ORDER BY B.UNIT_ID");
		Cursor cs = query(db, sb.toString(), args.toArray(new String[0]));

		List<UnitDto> list = new ArrayList<UnitDto>();
		// moveToFirst is false on an empty result, so the loop is skipped and an empty list comes
		// back.
		if (cs.moveToFirst()) {
			do {
				UnitDto dto = new UnitDto();
				dto.mUnitDto = MUnitDao.getEntity(cs, "A_");
				dto.tUnitDto = TUnitDao.getEntity(cs, "B_");
				if (isParty) {
					// tPartyDto is set only in party mode, since the C_ columns exist in the
					// cursor only then.
					dto.tPartyDto = TPartyDao.getEntity(cs, "C_");
				}
				list.add(dto);
			} while (cs.moveToNext());
		}
		cs.close();

		return list;
	}

	/**
	 * ダンジョンユニットリスト取得. The run's own level and stats (the maximum HP and AP) stand in
	 * tUnitDto, with no enhancement values, so that the unit is built at its dungeon strength; the
	 * current HP and AP stay in tDungeonUnitDto.
	 *
	 * @param db
	 * @return dungeon units with mUnitDto, tUnitDto and tDungeonUnitDto, by slot
	 */
	public List<UnitDto> selectDungeonUnitList(SQLiteDatabase db) {
		// Starting from T_DUNGEON_UNIT with inner joins keeps only the dungeon units whose T_UNIT
		// and M_UNIT rows both exist.
		String sql = "SELECT " + columns("A", MUnitSchema.COLUM_LIST) + "," + columns("B", TUnitSchema.COLUM_LIST) + "," + columns("C", TDungeonUnitSchema.COLUM_LIST)
				+ " FROM T_DUNGEON_UNIT C INNER JOIN T_UNIT B ON B.UNIT_ID = C.UNIT_ID INNER JOIN M_UNIT A ON A.UNIT_ID = C.UNIT_ID ORDER BY C.SORT, C.ASSIST_FLG";
		// The SQL has no ?, so no args are passed.
		Cursor cs = query(db, sql, null);

		List<UnitDto> list = new ArrayList<UnitDto>();
		if (cs.moveToFirst()) {
			do {
				UnitDto dto = new UnitDto();
				dto.mUnitDto = MUnitDao.getEntity(cs, "A_");
				// The run's values, current HP and AP included, are copied here first because
				// tUnitDto is built from them below.
				dto.tDungeonUnitDto = new TDungeonUnitDto();
				dto.tDungeonUnitDto.unitId = getInt(cs, "C_UNIT_ID");
				dto.tDungeonUnitDto.lv = getInt(cs, "C_LV");
				dto.tDungeonUnitDto.hp = getInt(cs, "C_HP");
				dto.tDungeonUnitDto.maxHp = getInt(cs, "C_MAX_HP");
				dto.tDungeonUnitDto.ap = getInt(cs, "C_AP");
				dto.tDungeonUnitDto.maxAp = getInt(cs, "C_MAX_AP");
				dto.tDungeonUnitDto.pAtk = getInt(cs, "C_P_ATK");
				dto.tDungeonUnitDto.mAtk = getInt(cs, "C_M_ATK");
				dto.tDungeonUnitDto.pDef = getInt(cs, "C_P_DEF");
				dto.tDungeonUnitDto.mDef = getInt(cs, "C_M_DEF");
				dto.tDungeonUnitDto.hit = getInt(cs, "C_HIT");
				dto.tDungeonUnitDto.avd = getInt(cs, "C_AVD");
				dto.tDungeonUnitDto.crt = getInt(cs, "C_CRT");
				dto.tDungeonUnitDto.assistFlg = getInt(cs, "C_ASSIST_FLG");
				dto.tDungeonUnitDto.sort = getInt(cs, "C_SORT");
				// tUnitDto is read from the owned row, then its level and base stats are replaced
				// with the run's, using the maximum HP and AP. For example, a unit with C_LV 12,
				// C_MAX_HP 300 and C_HP 120 gets tUnitDto.lv 12 and hp 300, while
				// tDungeonUnitDto.hp keeps 120.
				dto.tUnitDto = TUnitDao.getEntity(cs, "B_");
				dto.tUnitDto.lv = dto.tDungeonUnitDto.lv;
				dto.tUnitDto.hp = dto.tDungeonUnitDto.maxHp;
				dto.tUnitDto.ap = dto.tDungeonUnitDto.maxAp;
				dto.tUnitDto.pAtk = dto.tDungeonUnitDto.pAtk;
				dto.tUnitDto.mAtk = dto.tDungeonUnitDto.mAtk;
				dto.tUnitDto.pDef = dto.tDungeonUnitDto.pDef;
				dto.tUnitDto.mDef = dto.tDungeonUnitDto.mDef;
				dto.tUnitDto.hit = dto.tDungeonUnitDto.hit;
				dto.tUnitDto.avd = dto.tDungeonUnitDto.avd;
				dto.tUnitDto.crt = dto.tDungeonUnitDto.crt;
				// Every glow field is set to 0 so that the owned unit's glow values do not add to
				// the run's stats.
				dto.tUnitDto.glowHp = 0;
				dto.tUnitDto.glowAp = 0;
				dto.tUnitDto.glowPAtk = 0;
				dto.tUnitDto.glowMAtk = 0;
				dto.tUnitDto.glowPDef = 0;
				dto.tUnitDto.glowMDef = 0;
				dto.tUnitDto.glowHit = 0;
				dto.tUnitDto.glowAvd = 0;
				dto.tUnitDto.glowCrt = 0;
				list.add(dto);
			} while (cs.moveToNext());
		}
		cs.close();

		return list;
	}

	/**
	 * 敵ユニットリスト取得
	 *
	 * @param db
	 * @param cond generalId: the stage id
	 * @return the stage's enemies with mUnitDto and mDeployDto, by deploy id
	 */
	public List<UnitDto> selectEnemyUnitList(SQLiteDatabase db, ConditionDto cond) {
		// Enemies come from M_DEPLOY with no T_UNIT join, so tUnitDto is not set here, and
		// mDeployDto carries the deploy's level, stats, resistances and seven skill slots.
		String sql = "SELECT " + columns("A", MUnitSchema.COLUM_LIST) + "," + columns("C", MDeploySchema.COLUM_LIST)
				+ " FROM M_DEPLOY C INNER JOIN M_UNIT A ON A.UNIT_ID = C.UNIT_ID WHERE C.STAGE_ID = ? ORDER BY C.DEPLOY_ID";
		// The stage id is bound as text through String.valueOf.
		Cursor cs = query(db, sql, new String[] {String.valueOf(cond.generalId)});

		List<UnitDto> list = new ArrayList<UnitDto>();
		if (cs.moveToFirst()) {
			do {
				UnitDto dto = new UnitDto();
				dto.mUnitDto = MUnitDao.getEntity(cs, "A_");
				dto.mDeployDto = new MDeployDto();
				dto.mDeployDto.deployId = getInt(cs, "C_DEPLOY_ID");
				dto.mDeployDto.stageId = getInt(cs, "C_STAGE_ID");
				dto.mDeployDto.unitId = getInt(cs, "C_UNIT_ID");
				dto.mDeployDto.name = getString(cs, "C_NAME");
				dto.mDeployDto.posX = getInt(cs, "C_POS_X");
				dto.mDeployDto.posY = getInt(cs, "C_POS_Y");
				dto.mDeployDto.lv = getInt(cs, "C_LV");
				dto.mDeployDto.bossFlg = getInt(cs, "C_BOSS_FLG");
				dto.mDeployDto.waitTurn = getInt(cs, "C_WAIT_TURN");
				dto.mDeployDto.aiAction = getInt(cs, "C_AI_ACTION");
				dto.mDeployDto.battleSkillRate = getInt(cs, "C_BATTLE_SKILL_RATE");
				dto.mDeployDto.hp = getInt(cs, "C_HP");
				dto.mDeployDto.pAtk = getInt(cs, "C_P_ATK");
				dto.mDeployDto.mAtk = getInt(cs, "C_M_ATK");
				dto.mDeployDto.pDef = getInt(cs, "C_P_DEF");
				dto.mDeployDto.mDef = getInt(cs, "C_M_DEF");
				dto.mDeployDto.hit = getInt(cs, "C_HIT");
				dto.mDeployDto.avd = getInt(cs, "C_AVD");
				dto.mDeployDto.crt = getInt(cs, "C_CRT");
				dto.mDeployDto.resistFi = getInt(cs, "C_RESIST_FI");
				dto.mDeployDto.resistWa = getInt(cs, "C_RESIST_WA");
				dto.mDeployDto.resistTh = getInt(cs, "C_RESIST_TH");
				dto.mDeployDto.resistWi = getInt(cs, "C_RESIST_WI");
				dto.mDeployDto.resistDa = getInt(cs, "C_RESIST_DA");
				dto.mDeployDto.resistLi = getInt(cs, "C_RESIST_LI");
				dto.mDeployDto.resistPo = getInt(cs, "C_RESIST_PO");
				dto.mDeployDto.resistPh = getInt(cs, "C_RESIST_PH");
				dto.mDeployDto.resistSt = getInt(cs, "C_RESIST_ST");
				dto.mDeployDto.resistCu = getInt(cs, "C_RESIST_CU");
				dto.mDeployDto.resistSi = getInt(cs, "C_RESIST_SI");
				dto.mDeployDto.resistEl = getInt(cs, "C_RESIST_EL");
				dto.mDeployDto.aSkillLv = getInt(cs, "C_A_SKILL_LV");
				dto.mDeployDto.skillId1 = getInt(cs, "C_SKILL_ID1");
				dto.mDeployDto.skillType1 = getInt(cs, "C_SKILL_TYPE1");
				dto.mDeployDto.skillLv1 = getInt(cs, "C_SKILL_LV1");
				dto.mDeployDto.skillId2 = getInt(cs, "C_SKILL_ID2");
				dto.mDeployDto.skillType2 = getInt(cs, "C_SKILL_TYPE2");
				dto.mDeployDto.skillLv2 = getInt(cs, "C_SKILL_LV2");
				dto.mDeployDto.skillId3 = getInt(cs, "C_SKILL_ID3");
				dto.mDeployDto.skillType3 = getInt(cs, "C_SKILL_TYPE3");
				dto.mDeployDto.skillLv3 = getInt(cs, "C_SKILL_LV3");
				dto.mDeployDto.skillId4 = getInt(cs, "C_SKILL_ID4");
				dto.mDeployDto.skillType4 = getInt(cs, "C_SKILL_TYPE4");
				dto.mDeployDto.skillLv4 = getInt(cs, "C_SKILL_LV4");
				dto.mDeployDto.skillId5 = getInt(cs, "C_SKILL_ID5");
				dto.mDeployDto.skillType5 = getInt(cs, "C_SKILL_TYPE5");
				dto.mDeployDto.skillLv5 = getInt(cs, "C_SKILL_LV5");
				dto.mDeployDto.skillId6 = getInt(cs, "C_SKILL_ID6");
				dto.mDeployDto.skillType6 = getInt(cs, "C_SKILL_TYPE6");
				dto.mDeployDto.skillLv6 = getInt(cs, "C_SKILL_LV6");
				dto.mDeployDto.skillId7 = getInt(cs, "C_SKILL_ID7");
				dto.mDeployDto.skillType7 = getInt(cs, "C_SKILL_TYPE7");
				dto.mDeployDto.skillLv7 = getInt(cs, "C_SKILL_LV7");
				list.add(dto);
			} while (cs.moveToNext());
		}
		// The cursor is closed only after every row has been copied into its UnitDto.
		cs.close();

		return list;
	}
}
