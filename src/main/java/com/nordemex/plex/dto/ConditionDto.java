package com.nordemex.plex.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 検索条件DTO（nullの条件は使わない）
 */
public class ConditionDto implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** 第2条件ID（パーティ番号） */
	public Integer secGeneralId;
	/** 条件ID（ユニットID・ステージID） */
	public Integer generalId;
	/** 条件IDリスト */
	public List<Integer> generalIdList;
	/** 編成を結合する */
	public boolean isGeneralJoin;
}
