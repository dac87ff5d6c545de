package com.nordemex.plex.dto.entity;

import java.io.Serializable;

/**
 * T_MAIL row: a system mail and its present.
 */
public class TMailDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** メールID */
	public Integer mailId;

	/** タイトル */
	public String title;

	/** 本文 */
	public String comment;

	/** コイン */
	public Integer coin;

	/** ジェム */
	public Integer gem;

	/** ユニットID */
	public Integer unitId;

	/** 装備ID */
	public Integer equipId;

	/** スキルID */
	public Integer skillId;

	/** スキルタイプ */
	public Integer skillType;

	/** スキルLv */
	public Integer skillLv;

	/** アイテム種別 */
	public Integer itemType;

	/** 受取済みフラグ */
	public Integer getFlg;
}
