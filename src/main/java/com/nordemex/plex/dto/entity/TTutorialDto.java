package com.nordemex.plex.dto.entity;

import java.io.Serializable;

/**
 * T_TUTORIAL row (one): which tutorials have been shown (1) or not (0).
 */
public class TTutorialDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** チュートリアル1 表示済みフラグ */
	public Integer tutorial1;

	/** チュートリアル2 表示済みフラグ */
	public Integer tutorial2;

	/** チュートリアル3 表示済みフラグ */
	public Integer tutorial3;

	/** チュートリアル4 表示済みフラグ */
	public Integer tutorial4;

	/** チュートリアル5 表示済みフラグ */
	public Integer tutorial5;

	/** チュートリアル6 表示済みフラグ */
	public Integer tutorial6;

	/** チュートリアル7 表示済みフラグ */
	public Integer tutorial7;

	/** チュートリアル8 表示済みフラグ */
	public Integer tutorial8;

	/** チュートリアル9 表示済みフラグ */
	public Integer tutorial9;

	/** チュートリアル10 表示済みフラグ */
	public Integer tutorial10;

	/** チュートリアル11 表示済みフラグ */
	public Integer tutorial11;

	/** チュートリアル12 表示済みフラグ */
	public Integer tutorial12;

	/** チュートリアル13 表示済みフラグ */
	public Integer tutorial13;

	/** チュートリアル14 表示済みフラグ */
	public Integer tutorial14;

	/** チュートリアル15 表示済みフラグ */
	public Integer tutorial15;

	/** チュートリアル16 表示済みフラグ */
	public Integer tutorial16;

	/** チュートリアル17 表示済みフラグ */
	public Integer tutorial17;

	/** チュートリアル18 表示済みフラグ */
	public Integer tutorial18;

	/** チュートリアル19 表示済みフラグ */
	public Integer tutorial19;
}
