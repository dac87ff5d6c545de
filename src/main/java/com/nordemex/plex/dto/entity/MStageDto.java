package com.nordemex.plex.dto.entity;

import java.io.Serializable;

/**
 * M_STAGE row: a quest stage. stageType 1 = normal, 2 = boss; clearType 1 = defeat every enemy.
 */
public class MStageDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** ステージID */
	public Integer stageId;

	/** 名前 */
	public String name;

	/** ステージ種別 */
	public int stageType;

	/** クリア条件 */
	public int clearType;

	/** マップパターンID */
	public int patternId;

	/** リトライフラグ */
	public int retryFlg;

	/** 制限ターン */
	public int turnCnt;

	/** 報酬コイン */
	public int coin;
}
