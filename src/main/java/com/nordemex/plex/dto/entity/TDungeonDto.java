package com.nordemex.plex.dto.entity;

import java.io.Serializable;

/**
 * T_DUNGEON row (one, DUNGEON_ID 1). Numbers are boxed: TDungeonDao.update writes only non-null fields.
 */
public class TDungeonDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** ダンジョンID */
	public Integer dungeonId;

	/** 最高WAVE */
	public Integer bestWave;

	/** 最高WAVE時ターン */
	public Integer bestTurn;

	/** 最高WAVE時最大ダメージ */
	public Integer bestMaxDamage;

	/** 最高WAVE時総ダメージ */
	public Integer bestTotalDamage;

	/** 現在WAVE */
	public Integer wave;

	/** ターン */
	public Integer turn;

	/** 最大ダメージ */
	public Integer maxDamage;

	/** 総ダメージ */
	public Integer totalDamage;

	/** HP */
	public Integer hp;

	/** AP */
	public Integer ap;

	/** ユニットデータ */
	public String unitData;

	/** 状態 (1 = running, 2 = stopped) */
	public Integer status;

	/** ランキング報酬受取期 */
	public Integer rewardTerm;
}
