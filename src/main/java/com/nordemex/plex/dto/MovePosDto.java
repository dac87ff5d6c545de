/*
 * One reachable cell in a unit's move range, with the move points left on arrival and a touch
 * flag.
 */
package com.nordemex.plex.dto;

import java.io.Serializable;

/**
 * 移動位置DTO
 */
public class MovePosDto implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** 位置 */
	public int posX;
	public int posY;
	/** 到達時の残り移動力 */
	public int tmpMoveCnt;
	/** タッチ中 */
	public boolean downFlg;
}
