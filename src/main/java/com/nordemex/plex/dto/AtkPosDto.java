/*
 * One cell in a unit's attack range, with the range left at that cell and the route reaching it as
 * comma-separated X and Y strings.
 */
package com.nordemex.plex.dto;

import java.io.Serializable;

/**
 * 攻撃位置DTO
 */
public class AtkPosDto implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** 位置 */
	public int posX;
	public int posY;
	/** 残り射程 */
	public int tmpAtkCnt;
	/** 経路（カンマ区切り） */
	public String fastAtkXStr;
	public String fastAtkYStr;
	/** 最小射程の内側 */
	public boolean deadFlg;
}
