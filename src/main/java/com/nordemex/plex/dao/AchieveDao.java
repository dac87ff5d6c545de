package com.nordemex.plex.dao;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.plex.dto.AchieveDto;
import com.nordemex.plex.dto.ConditionDto;
import com.nordemex.plex.dto.entity.MAchieveDto;
import com.nordemex.plex.dto.entity.TAchieveDto;
import com.nordemex.plex.helper.DBConnection;
import com.nordemex.plex.schema.MAchieveSchema;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Achievements (M_ACHIEVE joined with T_ACHIEVE) as AchieveDto rows.
 */
public class AchieveDao extends AbstractDao {

	/**
	 * コンストラクタ
	 *
	 * @param context
	 */
	public AchieveDao(Context context) {
		if (null == super.con) {
			SQLiteDatabase.loadLibs(context);
			super.con = DBConnection.getInstance(context);
		}
	}

	/**
	 * 達成アチーブメントリスト取得
	 *
	 * @param db
	 * @param cond generalId: only that achievement; null reads every achieved one
	 * @return achieved ones with mAchieveDto, by id
	 */
	public List<AchieveDto> selectAchieveList(SQLiteDatabase db, ConditionDto cond) {
		return select(db, cond, "INNER");
	}

	/**
	 * アチーブメントリスト取得
	 *
	 * @param db
	 * @return every achievement, by id, with tAchieveDto on the achieved ones
	 */
	public List<AchieveDto> selectList(SQLiteDatabase db) {
		return select(db, null, "LEFT");
	}

	/**
	 * M_ACHIEVE with T_ACHIEVE by the given join (INNER: achieved only; LEFT: all)
	 */
	private List<AchieveDto> select(SQLiteDatabase db, ConditionDto cond, String join) {
		List<String> args = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ").append(columns("A", MAchieveSchema.COLUM_LIST)).append(",B.ACHIEVE_ID AS B_ACHIEVE_ID");
		sb.append(" FROM M_ACHIEVE A ").append(join).append(" JOIN T_ACHIEVE B ON A.ACHIEVE_ID = B.ACHIEVE_ID");
		if (null != cond && null != cond.generalId) {
			sb.append(" WHERE A.ACHIEVE_ID = ?");
			args.add(String.valueOf(cond.generalId));
		}
		sb.append(" ORDER BY A.ACHIEVE_ID");
		Cursor cs = query(db, sb.toString(), args.toArray(new String[0]));

		List<AchieveDto> list = new ArrayList<AchieveDto>();
		if (cs.moveToFirst()) {
			do {
				AchieveDto dto = new AchieveDto();
				dto.mAchieveDto = new MAchieveDto();
				dto.mAchieveDto.achieveId = getInt(cs, "A_ACHIEVE_ID");
				dto.mAchieveDto.name = getString(cs, "A_NAME");
				dto.mAchieveDto.comment = getString(cs, "A_COMMENT");
				dto.mAchieveDto.hp = getInt(cs, "A_HP");
				dto.mAchieveDto.ap = getInt(cs, "A_AP");
				dto.mAchieveDto.pAtk = getInt(cs, "A_P_ATK");
				dto.mAchieveDto.mAtk = getInt(cs, "A_M_ATK");
				dto.mAchieveDto.pDef = getInt(cs, "A_P_DEF");
				dto.mAchieveDto.mDef = getInt(cs, "A_M_DEF");
				dto.mAchieveDto.hit = getInt(cs, "A_HIT");
				dto.mAchieveDto.avd = getInt(cs, "A_AVD");
				dto.mAchieveDto.crt = getInt(cs, "A_CRT");
				if (!cs.isNull(cs.getColumnIndex("B_ACHIEVE_ID"))) {
					dto.tAchieveDto = new TAchieveDto();
					dto.tAchieveDto.achieveId = getInt(cs, "B_ACHIEVE_ID");
				}
				list.add(dto);
			} while (cs.moveToNext());
		}
		cs.close();

		return list;
	}
}
