package com.nordemex.plex.dao.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.plex.dao.AbstractDao;
import com.nordemex.plex.dto.StageInfoDto;
import com.nordemex.plex.dto.entity.MStageDto;
import com.nordemex.plex.dto.entity.TStageDto;
import com.nordemex.plex.helper.DBConnection;
import com.nordemex.plex.schema.MStageSchema;
import com.nordemex.plex.schema.TStageSchema;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Access to T_STAGE (the cleared stages), and the stage list of M_STAGE with it.
 */
public class TStageDao extends AbstractDao implements TStageSchema {

	/**
	 * コンストラクタ
	 *
	 * @param context
	 */
	public TStageDao(Context context) {
		if (null == super.con) {
			SQLiteDatabase.loadLibs(context);
			super.con = DBConnection.getInstance(context);
		}
	}

	/**
	 * TStage全取得
	 *
	 * @param db
	 * @return every cleared stage, by id
	 */
	public List<TStageDto> selectAll(SQLiteDatabase db) {
		Cursor cs = query(db, "SELECT STAGE_ID FROM T_STAGE ORDER BY STAGE_ID", null);

		List<TStageDto> list = new ArrayList<TStageDto>();
		if (cs.moveToFirst()) {
			do {
				TStageDto entity = new TStageDto();
				entity.stageId = getInt(cs, "STAGE_ID");
				list.add(entity);
			} while (cs.moveToNext());
		}
		cs.close();

		return list;
	}

	/**
	 * ステージ一覧取得: the stages of one kind in order, with tStageDto null for a stage not
	 * cleared yet.
	 *
	 * @param db
	 * @param stageType 1: normal stages, 2: boss stages
	 * @return StageInfoDto list with mStageDto and tStageDto
	 */
	public List<StageInfoDto> selectAllList(SQLiteDatabase db, int stageType) {
		String sql = "SELECT " + columns("A", MStageSchema.COLUM_LIST) + "," + columns("B", COLUM_LIST)
				+ " FROM M_STAGE A LEFT JOIN T_STAGE B ON A.STAGE_ID = B.STAGE_ID WHERE A.STAGE_TYPE = ? ORDER BY A.STAGE_ID";
		Cursor cs = query(db, sql, new String[] {String.valueOf(stageType)});

		List<StageInfoDto> list = new ArrayList<StageInfoDto>();
		if (cs.moveToFirst()) {
			do {
				StageInfoDto dto = new StageInfoDto();
				dto.mStageDto = new MStageDto();
				dto.mStageDto.stageId = getInt(cs, "A_STAGE_ID");
				dto.mStageDto.name = getString(cs, "A_NAME");
				dto.mStageDto.stageType = getInt(cs, "A_STAGE_TYPE");
				dto.mStageDto.clearType = getInt(cs, "A_CLEAR_TYPE");
				dto.mStageDto.patternId = getInt(cs, "A_PATTERN_ID");
				dto.mStageDto.retryFlg = getInt(cs, "A_RETRY_FLG");
				dto.mStageDto.turnCnt = getInt(cs, "A_TURN_CNT");
				dto.mStageDto.coin = getInt(cs, "A_COIN");
				if (!cs.isNull(cs.getColumnIndex("B_STAGE_ID"))) {
					dto.tStageDto = new TStageDto();
					dto.tStageDto.stageId = getInt(cs, "B_STAGE_ID");
				}
				list.add(dto);
			} while (cs.moveToNext());
		}
		cs.close();

		return list;
	}

	/**
	 * TStage登録 (restore, and a newly cleared stage)
	 *
	 * @param db
	 * @param entity
	 */
	public void insertBackup(SQLiteDatabase db, TStageDto entity) {
		ContentValues val = new ContentValues();
		val.put("STAGE_ID", entity.stageId);
		insertRow(db, "T_STAGE", val);
	}
}
