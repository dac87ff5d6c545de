package com.nordemex.plex.dto;

import java.io.Serializable;

/**
 * ダメージ表示DTO
 */
public class DamageDto implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** ダメージ */
	public int damage;
	/** 表示残フレーム */
	public int atkActionDrawCnt;
	/** ミス */
	public boolean missFlg;
	/** クリティカル */
	public boolean crtFlg;
	/** 会心の一撃 */
	public boolean extremeFlg;
	/** 追加ヒット */
	public boolean addHitFlg;
}
